/*
 * Collects Android resource ids from the app's R class into public static fields, so code in other
 * packages can read them by these names. The values are copied when this class is initializes;
 * since the fields are not final they are not compile-time constants, readers fetch the current
 * field value, and the fields can be reassigned at run time. Most entries are view ids, some are
 * drawables, and the int[] entries with their index fields are styleable attribute sets.
 */
package res;

public final class ResourceIds {
    /**
     * Holds a fixed number instead of a reference into R, so it keeps this value even if R's ids
     * change.
     */
    public static int resourceId = 2131298111;

    /**
     * Private constructor: the class holds only static fields and is never instantiated.
     */
    private ResourceIds() {
    }

    // Named ids that callers read, from R.
    public static int actionSheet = R.id.actionSheet;
    /**
     * Because these fields are not final, they cannot serve as switch case labels; compare them
     * with if statements instead.
     */
    public static int actionSheetContainer = R.id.actionSheetContainer;
    public static int actionSheetItemContainer = R.id.actionSheetItemContainer;
    public static int actionSheetItemDivider = R.id.actionSheetItemDivider;
    public static int actionSheetItemText = R.id.actionSheetItemText;
    public static int back_button = R.id.back_button;
    public static int body_content = R.id.body_content;
    public static int body_img = R.id.body_img;
    public static int body_left_button = R.id.body_left_button;
    public static int body_negative_btn = R.id.body_negative_btn;
    public static int body_positive_btn = R.id.body_positive_btn;
    public static int body_right_button = R.id.body_right_button;
    public static int body_single_button = R.id.body_single_button;
    public static int body_title = R.id.body_title;
    public static int bottomLineView = R.id.bottomLineView;
    public static int close_button = R.id.close_button;
    public static int commonView = R.id.commonView;
    public static int common_dlg_close = R.id.common_dlg_close;
    public static int containerView = R.id.containerView;
    /**
     * defaultAvatar, vipIcon and nonVipIcon are drawable ids inside the view-id list; load them as
     * images, since they match no view.
     */
    public static int defaultAvatar = R.drawable.default_avatar;
    public static int vipIcon = R.drawable.user_vip;
    public static int nonVipIcon = R.drawable.user_not_vip;
    public static int dlg_tip_close = R.id.dlg_tip_close;
    public static int dlg_tip_left = R.id.dlg_tip_left;
    public static int dlg_tip_right = R.id.dlg_tip_right;
    /**
     * experienceTriangle is a drawable id, not a view id.
     */
    public static int experienceTriangle = R.drawable.experienceTriangle;
    /**
     * Field name and resource name differ here: imgClose reads img_close, so layouts use the
     * snake_case name.
     */
    public static int imgClose = R.id.img_close;
    public static int imgSplashImage = R.id.imgSplashImage;
    public static int imgSplashLogo = R.id.imgSplashLogo;
    public static int img_head = R.id.img_head;
    public static int ivClose = R.id.ivClose;
    public static int llContainer = R.id.llContainer;
    public static int loadFailMessage = R.id.loadFailMessage;
    public static int loadingAnimation = R.id.loadingAnimation;
    public static int loadingImage = R.id.loadingImage;
    public static int navigation_bar = R.id.navigation_bar;
    public static int openWirelessSetting = R.id.openWirelessSetting;
    public static int open_in_browser_button = R.id.open_in_browser_button;
    public static int picbook_dlg_vip_tip = R.id.picbook_dlg_vip_tip;
    public static int progressIconImg = R.id.progressIconImg;
    public static int progressMessageTxt = R.id.progressMessageTxt;
    public static int progress_bar = R.id.progress_bar;
    public static int right_menu_icon1 = R.id.right_menu_icon1;
    public static int right_menu_icon2 = R.id.right_menu_icon2;
    public static int right_menu_layout = R.id.right_menu_layout;
    public static int rlSplashContent = R.id.rlSplashContent;
    public static int rlSplashTop = R.id.rlSplashTop;
    /**
     * rootContainer and root_container are two different ids; a lookup with one will not find a
     * view that uses the other.
     */
    public static int rootContainer = R.id.rootContainer;
    public static int root_container = R.id.root_container;
    public static int share_button = R.id.share_button;
    public static int stickyNavBar = R.id.stickyNavBar;
    public static int stickyNavInnerScrollView = R.id.stickyNavInnerScrollView;
    public static int stickyNavTopView = R.id.stickyNavTopView;
    public static int stickyNavViewPager = R.id.stickyNavViewPager;
    /**
     * surfaceView and svSplashSurfaceView are likewise separate ids.
     */
    public static int surfaceView = R.id.surfaceView;
    public static int svSplashSurfaceView = R.id.svSplashSurfaceView;
    public static int text_confirm = R.id.text_confirm;
    public static int titleTopMargin = R.id.titleTopMargin;
    public static int tvItem = R.id.tvItem;
    public static int tvSplashMute = R.id.tvSplashMute;
    public static int tvSplashSkip = R.id.tvSplashSkip;
    public static int tv_content = R.id.tv_content;
    public static int tv_title = R.id.tv_title;
    public static int v_placeholder = R.id.v_placeholder;
    public static int vg_body = R.id.vg_body;
    public static int vg_root = R.id.vg_root;
    public static int web_container = R.id.web_container;
    public static int web_view = R.id.web_view;
    public static int xcEditSheetMaskView = R.id.xcEditSheetMaskView;
    public static int xcProgressHUDContainerView = R.id.xcProgressHUDContainerView;
    public static int xc_edit_sheet_id = R.id.xc_edit_sheet_id;
    public static int xc_edit_sheet_item_icon = R.id.xc_edit_sheet_item_icon;
    public static int xc_edit_sheet_item_name_txt = R.id.xc_edit_sheet_item_name_txt;
    public static int xc_edit_sheet_items = R.id.xc_edit_sheet_items;
    public static int xc_edit_sheet_title_txt = R.id.xc_edit_sheet_title_txt;
    public static int xc_progress_hud_id = R.id.xc_progress_hud_id;
    public static int xc_tips_af_fl = R.id.xc_tips_af_fl;
    public static int xc_tips_dlg_id = R.id.xc_tips_dlg_id;
    public static int xc_tips_message_txt = R.id.xc_tips_message_txt;

    // Named ids that callers read, from R.
    public static int img_bg = R.id.img_bg;
    /**
     * Entries from here on mix view ids, drawables and styleable data, so check the R type in each
     * initializer before use.
     */
    public static int ivQQFriend = R.id.ivQQFriend;
    public static int ivRestart = R.id.ivRestart;
    public static int ivWXCircle = R.id.ivWXCircle;
    public static int ivWXFriend = R.id.ivWXFriend;
    public static int ivWeibo = R.id.ivWeibo;
    public static int iv_image = R.id.iv_image;
    public static int qg_videos = R.id.qg_videos;
    public static int text_guide = R.id.text_guide;
    public static int text_share = R.id.text_share;
    public static int text_share_left = R.id.text_share_left;
    public static int tvRestartNum = R.id.tvRestartNum;
    public static int tv_left = R.id.tv_left;
    public static int tv_right = R.id.tv_right;
    public static int vgRestart = R.id.vgRestart;
    public static int vg_play_list = R.id.vg_play_list;
    public static int viewDlna = R.id.viewDlna;
    public static int imgFullScreen = R.id.imgFullScreen;
    public static int imgPauseOrPlay = R.id.imgPauseOrPlay;
    /**
     * Styleable arrays are passed to obtainStyledAttributes; the int fields after each one are
     * positions inside that array, used on the returned TypedArray, not resource ids.
     */
    public static int[] NewNavigationBar = R.styleable.NewNavigationBar;
    public static int NewNavigationBar_leftImg = R.styleable.NewNavigationBar_leftImg;
    public static int NewNavigationBar_title = R.styleable.NewNavigationBar_title;
    public static int NewNavigationBar_right1Img = R.styleable.NewNavigationBar_right1Img;
    public static int NewNavigationBar_right2Img = R.styleable.NewNavigationBar_right2Img;
    public static int NewNavigationBar_right1ActiveImg = R.styleable.NewNavigationBar_right1ActiveImg;
    public static int NewNavigationBar_right2ActiveImg = R.styleable.NewNavigationBar_right2ActiveImg;
    /**
     * starLayout reads R.styleable.StarLayout, and its index fields are named starLayoutCount,
     * starLayoutEmptyStar and starLayoutFilledStar rather than the R names.
     */
    public static int[] starLayout = R.styleable.StarLayout;
    public static int starLayoutCount = R.styleable.StarLayout_starCount;
    public static int starLayoutEmptyStar = R.styleable.StarLayout_emptyStar;
    public static int starLayoutFilledStar = R.styleable.StarLayout_filledStar;
    /**
     * lightTextviewAttrs is the LightBaseTextview set; firstValue, counter and secondValue index
     * its sweepImage, sweepInterval and sweepStep attributes in that order.
     */
    public static int[] lightTextviewAttrs = R.styleable.LightBaseTextview;
    public static int firstValue = R.styleable.LightBaseTextview_sweepImage;
    public static int counter = R.styleable.LightBaseTextview_sweepInterval;
    public static int secondValue = R.styleable.LightBaseTextview_sweepStep;
    public static int fragment = R.id.fragment;
    /**
     * experienceIcon is a drawable id among view ids.
     */
    public static int experienceIcon = R.drawable.experience_icon;
    public static int ageTv = R.id.ageTv;
    public static int background = R.id.background;
    public static int backview = R.id.backview;
    public static int expanded_menu = R.id.expanded_menu;
    public static int id_indicator = R.id.id_indicator;
    public static int imgBack = R.id.imgBack;
    public static int imvAuthor = R.id.imvAuthor;
    public static int imvCover = R.id.imvCover;
    public static int imvDecoration = R.id.imvDecoration;
    public static int ivBook = R.id.ivBook;
    public static int ivRankTag = R.id.ivRankTag;
    public static int ivSelectIcon = R.id.ivSelectIcon;
    public static int ivVip = R.id.ivVip;
    public static int level = R.id.level;
    public static int levelRecycler = R.id.levelRecycler;
    public static int noscrollViewpager = R.id.noscrollViewpager;
    public static int recView = R.id.recView;
    public static int tvAge = R.id.tvAge;
    public static int tvAuthorName = R.id.tvAuthorName;
    public static int tvDate = R.id.tvDate;
    public static int tvDifficult = R.id.tvDifficult;
    public static int tvLevel = R.id.tvLevel;
    public static int tvLike = R.id.tvLike;
    public static int tvName = R.id.tvName;
    public static int tvRank = R.id.tvRank;
    public static int tvScore = R.id.tvScore;
    public static int tvStatus = R.id.tvStatus;
    public static int tvTitle = R.id.tvTitle;
    public static int tvType = R.id.tvType;
    public static int vgContent = R.id.vgContent;
    public static int vgDelete = R.id.vgDelete;
    public static int vgFragment = R.id.vgFragment;
    public static int viewpager = R.id.viewpager;
    public static int vpContainer = R.id.vpContainer;
}
