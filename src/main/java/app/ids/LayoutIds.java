/*
 * Lists layout resource ids as static int fields that callers read by name, with no methods and no
 * state beyond the fields. layoutId1 to layoutId42 are fixed literals in two ascending runs, while
 * every field after the constructor reads an entry of the generated R class. Values are set by
 * initializers when the class is initialized, and since the fields are not final none of them can
 * be a switch case label.
 */
package app.ids;

public final class LayoutIds {

  /**
   * layoutId1 to layoutId16 ascend from 2131493296 to 2131493433; the first three are consecutive,
   * 2131493296 to 2131493298.
   */
  public static int layoutId1 = 2131493296;
  public static int layoutId2 = 2131493297;
  public static int layoutId3 = 2131493298;
  public static int layoutId4 = 2131493306;
  public static int layoutId5 = 2131493323;
  public static int layoutId6 = 2131493371;
  public static int layoutId7 = 2131493386;
  public static int layoutId8 = 2131493388;
  public static int layoutId9 = 2131493391;
  public static int layoutId10 = 2131493392;
  public static int layoutId11 = 2131493404;
  public static int layoutId12 = 2131493419;
  public static int layoutId13 = 2131493422;
  public static int layoutId14 = 2131493424;
  public static int layoutId15 = 2131493432;
  public static int layoutId16 = 2131493433;
  /**
   * layoutId17 to layoutId42 form a second ascending run, 2131492917 to 2131493294, ending just
   * below layoutId1's 2131493296, so field order and numeric order differ across the two runs;
   * layoutId17 is the smallest literal in the class.
   */
  public static int layoutId17 = 2131492917;
  public static int layoutId18 = 2131492943;
  public static int layoutId19 = 2131492946;
  public static int layoutId20 = 2131492965;
  public static int layoutId21 = 2131492969;
  public static int layoutId22 = 2131492973;
  public static int layoutId23 = 2131493073;
  public static int layoutId24 = 2131493080;
  /**
   * layoutId24 to layoutId26 are consecutive, 2131493080 to 2131493082.
   */
  public static int layoutId25 = 2131493081;
  public static int layoutId26 = 2131493082;
  public static int layoutId27 = 2131493093;
  public static int layoutId28 = 2131493095;
  public static int layoutId29 = 2131493098;
  public static int layoutId30 = 2131493102;
  /**
   * layoutId31 at 2131493136 follows layoutId30 at 2131493102, and the run keeps ascending to
   * layoutId35 at 2131493172 before jumping to 2131493281.
   */
  public static int layoutId31 = 2131493136;
  public static int layoutId32 = 2131493142;
  public static int layoutId33 = 2131493146;
  public static int layoutId34 = 2131493147;
  public static int layoutId35 = 2131493172;
  /**
   * layoutId36 to layoutId40 are consecutive, 2131493281 to 2131493285; layoutId41 skips one
   * number to 2131493287.
   */
  public static int layoutId36 = 2131493281;
  public static int layoutId37 = 2131493282;
  public static int layoutId38 = 2131493283;
  public static int layoutId39 = 2131493284;
  public static int layoutId40 = 2131493285;
  public static int layoutId41 = 2131493287;
  public static int layoutId42 = 2131493294;

  /**
   * The private constructor stops other classes from making instances; all members are static.
   */
  private LayoutIds() {}

  // Named ids that callers read, from R.
  public static int activityDalteNixClick = com.alvevel.reading.overseas.R.layout.activityDalteNixClick;
  public static int activityPalfishShare = com.alvevel.reading.overseas.R.layout.activityPalfishShare;
  public static int activitySelectLocalPictures = com.alvevel.reading.overseas.R.layout.activitySelectLocalPictures;
  public static int activityShowBigPicture = com.alvevel.reading.overseas.R.layout.activityShowBigPicture;
  /**
   * activity_book_main here and fragment_book_main further down are two R entries, each picked
   * separately by whoever reads them.
   */
  public static int activity_book_main = com.alvevel.reading.overseas.R.layout.activity_book_main;
  public static int activity_daily_learn = com.alvevel.reading.overseas.R.layout.activity_daily_learn;
  public static int activity_vip_book_topic_list = com.alvevel.reading.overseas.R.layout.activity_vip_book_topic_list;
  public static int advertiseVipBottomView = com.alvevel.reading.overseas.R.layout.advertiseVipBottomView;
  public static int alertAudioPermission = com.alvevel.reading.overseas.R.layout.alertAudioPermission;
  public static int bookSelectAlertView = com.alvevel.reading.overseas.R.layout.bookSelectAlertView;
  public static int bucketItem = com.alvevel.reading.overseas.R.layout.bucketItem;
  public static int by_dlg_oval_picdlg = com.alvevel.reading.overseas.R.layout.by_dlg_oval_picdlg;
  public static int child_course_video_view2 = com.alvevel.reading.overseas.R.layout.child_course_video_view2;
  public static int child_picture_book_search_result_item = com.alvevel.reading.overseas.R.layout.child_picture_book_search_result_item;
  public static int common_fragment_lazy_wrapper = com.alvevel.reading.overseas.R.layout.common_fragment_lazy_wrapper;
  public static int dalteNixLearnLayout = com.alvevel.reading.overseas.R.layout.dalteNixLearnLayout;
  public static int dialog_vx_share = com.alvevel.reading.overseas.R.layout.dialog_vx_share;
  /**
   * dlgWebView and dlg_normal_text mix camelCase and snake_case because each field copies its R
   * name.
   */
  public static int dlgWebView = com.alvevel.reading.overseas.R.layout.dlgWebView;
  public static int dlg_normal_text = com.alvevel.reading.overseas.R.layout.dlg_normal_text;
  public static int expOpenBoxView = com.alvevel.reading.overseas.R.layout.expOpenBoxView;
  public static int fragmentDalteNix = com.alvevel.reading.overseas.R.layout.fragmentDalteNix;
  public static int fragment_book_difficulty_list = com.alvevel.reading.overseas.R.layout.fragment_book_difficulty_list;
  public static int fragment_book_main = com.alvevel.reading.overseas.R.layout.fragment_book_main;
  public static int fragment_end_page = com.alvevel.reading.overseas.R.layout.fragment_end_page;
  public static int iconTextView = com.alvevel.reading.overseas.R.layout.iconTextView;
  public static int imageStandardDialog = com.alvevel.reading.overseas.R.layout.imageStandardDialog;
  public static int itemComment = com.alvevel.reading.overseas.R.layout.itemComment;
  public static int item_vip_book_theme = com.alvevel.reading.overseas.R.layout.item_vip_book_theme;
  public static int layoutInterpretGuide = com.alvevel.reading.overseas.R.layout.layoutInterpretGuide;
  /**
   * layoutLandscape and layoutPortrait are two separate entries; this class does not choose
   * between them by orientation, so a caller has to.
   */
  public static int layoutLandscape = com.alvevel.reading.overseas.R.layout.layoutLandscape;
  public static int layoutPagerFragment = com.alvevel.reading.overseas.R.layout.layoutPagerFragment;
  public static int layoutPortrait = com.alvevel.reading.overseas.R.layout.layoutPortrait;
  public static int layout_loading = com.alvevel.reading.overseas.R.layout.layout_loading;
  /**
   * layout_refresh_header, layout_refresh_header_view and picbase_recyclerview_refresh_head are
   * three distinct R entries despite the similar names.
   */
  public static int layout_refresh_header = com.alvevel.reading.overseas.R.layout.layout_refresh_header;
  public static int layout_refresh_header_view = com.alvevel.reading.overseas.R.layout.layout_refresh_header_view;
  public static int layout_share_chat_item = com.alvevel.reading.overseas.R.layout.layout_share_chat_item;
  public static int layout_share_dialog = com.alvevel.reading.overseas.R.layout.layout_share_dialog;
  public static int layout_share_option_item = com.alvevel.reading.overseas.R.layout.layout_share_option_item;
  public static int levelBookList = com.alvevel.reading.overseas.R.layout.levelBookList;
  public static int loadingMore = com.alvevel.reading.overseas.R.layout.loadingMore;
  public static int meItemView = com.alvevel.reading.overseas.R.layout.meItemView;
  public static int myActivity = com.alvevel.reading.overseas.R.layout.myActivity;
  public static int myHeadView = com.alvevel.reading.overseas.R.layout.myHeadView;
  public static int my_vip_view = com.alvevel.reading.overseas.R.layout.my_vip_view;
  /**
   * navigationBar and navigatorBarV2 are distinct entries, the second spelled navigator rather
   * than navigation.
   */
  public static int navigationBar = com.alvevel.reading.overseas.R.layout.navigationBar;
  public static int navigatorBarV2 = com.alvevel.reading.overseas.R.layout.navigatorBarV2;
  public static int numIndicator = com.alvevel.reading.overseas.R.layout.numIndicator;
  public static int pbb_recyclerview_placeholder = com.alvevel.reading.overseas.R.layout.pbb_recyclerview_placeholder;
  public static int perusal_activity = com.alvevel.reading.overseas.R.layout.perusal_activity;
  public static int picbase_recyclerview_refresh_head = com.alvevel.reading.overseas.R.layout.picbase_recyclerview_refresh_head;
  public static int pictureReadingCloseDlg = com.alvevel.reading.overseas.R.layout.pictureReadingCloseDlg;
  public static int refreshHint = com.alvevel.reading.overseas.R.layout.refreshHint;
  public static int search_content_user_item = com.alvevel.reading.overseas.R.layout.search_content_user_item;
  public static int shellGetAlert = com.alvevel.reading.overseas.R.layout.shellGetAlert;
  public static int specialOfferDialog = com.alvevel.reading.overseas.R.layout.specialOfferDialog;
  /**
   * standDialog, textStandardDialog and imageStandardDialog are three distinct layouts, each with
   * its own R entry.
   */
  public static int standDialog = com.alvevel.reading.overseas.R.layout.standDialog;
  public static int textStandardDialog = com.alvevel.reading.overseas.R.layout.textStandardDialog;
  /**
   * viewNoData, viewNoNetwork and viewNoTitleAlert are distinct layouts sharing only a view
   * prefix.
   */
  public static int viewNoData = com.alvevel.reading.overseas.R.layout.viewNoData;
  public static int viewNoNetwork = com.alvevel.reading.overseas.R.layout.viewNoNetwork;
  public static int viewNoTitleAlert = com.alvevel.reading.overseas.R.layout.viewNoTitleAlert;
  public static int viewPictureCatalogs = com.alvevel.reading.overseas.R.layout.viewPictureCatalogs;
  /**
   * viewVoicePlay is the only field here whose name differs from its resource, which is
   * view_voice_play.
   */
  public static int viewVoicePlay = com.alvevel.reading.overseas.R.layout.view_voice_play;
  public static int viewZoomAndCover = com.alvevel.reading.overseas.R.layout.viewZoomAndCover;
  public static int view_base_refresh_recycler = com.alvevel.reading.overseas.R.layout.view_base_refresh_recycler;
  public static int view_vip_book_topic_list_header = com.alvevel.reading.overseas.R.layout.view_vip_book_topic_list_header;
  /**
   * vipBookItem and vipBookTopicDetailActivity are camelCase while item_vip_book_theme and
   * activity_vip_book_topic_list above are snake_case; both spellings are the R names themselves.
   */
  public static int vipBookItem = com.alvevel.reading.overseas.R.layout.vipBookItem;
  public static int vipBookTopicDetailActivity = com.alvevel.reading.overseas.R.layout.vipBookTopicDetailActivity;
  public static int vipFooterTip = com.alvevel.reading.overseas.R.layout.vipFooterTip;
  public static int vipSubmarineGuideDlg = com.alvevel.reading.overseas.R.layout.vipSubmarineGuideDlg;
  public static int voice_record_press_and_hold = com.alvevel.reading.overseas.R.layout.voice_record_press_and_hold;
  public static int wavingProcessDialog = com.alvevel.reading.overseas.R.layout.wavingProcessDialog;
  /**
   * base_popup_window and option_popup_item are separate layouts; nothing in this class links one
   * to the other.
   */
  public static int base_popup_window = com.alvevel.reading.overseas.R.layout.base_popup_window;
  public static int option_popup_item = com.alvevel.reading.overseas.R.layout.option_popup_item;
    /**
     * The fields from here to the end keep R's snake_case names unchanged, so each can be found in
     * R by its field name.
     */
    public static int act_daltenix_listening = com.alvevel.reading.overseas.R.layout.act_daltenix_listening;
    public static int act_daltenix_reading = com.alvevel.reading.overseas.R.layout.act_daltenix_reading;
    public static int activity_my_purchase_book = com.alvevel.reading.overseas.R.layout.activity_my_purchase_book;
    public static int daltenix_main_level_item = com.alvevel.reading.overseas.R.layout.daltenix_main_level_item;
    public static int fragment_book_level = com.alvevel.reading.overseas.R.layout.fragment_book_level;
    /**
     * fragment_container is one R entry; what goes into it is decided by the caller, not here.
     */
    public static int fragment_container = com.alvevel.reading.overseas.R.layout.fragment_container;
    public static int item_product_play_list = com.alvevel.reading.overseas.R.layout.item_product_play_list;
    public static int textview_with_scrollbar = com.alvevel.reading.overseas.R.layout.textview_with_scrollbar;
    /**
     * view_item_album_list, view_item_enroll_product, view_item_enroll_rank and
     * view_item_my_purchase_book share a prefix but are four independent R entries.
     */
    public static int view_item_album_list = com.alvevel.reading.overseas.R.layout.view_item_album_list;
    public static int view_item_enroll_product = com.alvevel.reading.overseas.R.layout.view_item_enroll_product;
    public static int view_item_enroll_rank = com.alvevel.reading.overseas.R.layout.view_item_enroll_rank;
    public static int view_item_my_purchase_book = com.alvevel.reading.overseas.R.layout.view_item_my_purchase_book;
}
