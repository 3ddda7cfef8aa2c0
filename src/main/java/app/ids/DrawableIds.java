/*
 * Collects drawable resource ids as static int fields for callers to read by name; there are no
 * methods and no shared logic. The numbered fields drawableId1 to drawableId84 mix fixed literals
 * with references into the generated R class, and the literal runs noted below keep an order by
 * value. Every named field after the constructor comes from R. All values are set by initializers
 * when the class is initialized, and since the fields are not final none of them can be a switch
 * case label.
 */
package app.ids;

public final class DrawableIds {

  /**
   * In drawableId1 to drawableId13 the odd fields ascend from 2131231866 to 2131232181, while the
   * even fields are consecutive, 2131232509 for drawableId2 up to 2131232514 for drawableId12.
   */
  public static int drawableId1 = 2131231866;
  /**
   * drawableId2 at 2131232509 is one more than drawableId84's 2131232508, so this even run carries
   * on from where the even run below ends.
   */
  public static int drawableId2 = 2131232509;
  public static int drawableId3 = 2131231877;
  public static int drawableId4 = 2131232510;
  public static int drawableId5 = 2131231880;
  public static int drawableId6 = 2131232511;
  public static int drawableId7 = 2131232134;
  public static int drawableId8 = 2131232512;
  public static int drawableId9 = 2131232137;
  public static int drawableId10 = 2131232513;
  public static int drawableId11 = 2131232149;
  public static int drawableId12 = 2131232514;
  public static int drawableId13 = 2131232181;
  public static int drawableId14 = 2131232241;
  /**
   * drawableId14 through drawableId32 (but the heart frames 17 to 25) ascend without interleaving, from 2131232241 to 2131232370.
   */
  public static int drawableId15 = 2131232262;
  /**
   * drawableId15 and drawableId16, at 2131232262 and 2131232284, are the last literals before the
   * heart frames interrupt the run.
   */
  public static int drawableId16 = 2131232284;
  /**
   * drawableId17 through drawableId25 are the like button's heart frames, in playing order.
   */
  public static int drawableId17 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_1;
  public static int drawableId18 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_2;
  public static int drawableId19 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_3;
  public static int drawableId20 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_4;
  /**
   * A heart frame's number is its field number minus 16: like_heart_frame_1 is drawableId17,
   * like_heart_frame_5 is drawableId21 and like_heart_frame_9 is drawableId25.
   */
  public static int drawableId21 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_5;
  public static int drawableId22 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_6;
  public static int drawableId23 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_7;
  public static int drawableId24 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_8;
  public static int drawableId25 = com.alvevel.reading.overseas.R.drawable.like_heart_frame_9;
  /**
   * drawableId26 to drawableId28 are consecutive, 2131232336 to 2131232338; drawableId29 and
   * drawableId30 resume at 2131232341 and 2131232342.
   */
  public static int drawableId26 = 2131232336;
  public static int drawableId27 = 2131232337;
  public static int drawableId28 = 2131232338;
  public static int drawableId29 = 2131232341;
  public static int drawableId30 = 2131232342;
  /**
   * drawableId32 ends this run at 2131232370, and drawableId34 below picks up at the very next
   * number, 2131232371.
   */
  public static int drawableId31 = 2131232369;
  public static int drawableId32 = 2131232370;
  /**
   * From here to drawableId84 the odd fields ascend from 2131230823 to 2131231809, while the even
   * fields ascend from 2131232371 to 2131232508 (but the waiting animation's frames, drawableId48
   * to drawableId68, and the like button's 75 and 77, which name the app's drawables).
   */
  public static int drawableId33 = 2131230823;
  public static int drawableId34 = 2131232371;
  public static int drawableId35 = 2131230824;
  public static int drawableId36 = 2131232372;
  public static int drawableId37 = 2131230826;
  public static int drawableId38 = 2131232373;
  public static int drawableId39 = 2131230836;
  public static int drawableId40 = 2131232374;
  public static int drawableId41 = 2131230837;
  public static int drawableId42 = 2131232375;
  public static int drawableId43 = 2131230995;
  public static int drawableId44 = 2131232376;
  public static int drawableId45 = 2131231017;
  public static int drawableId46 = 2131232377;
  public static int drawableId47 = 2131231066;
  /**
   * Waving frame k sits on field drawableId(48 + 2k): frame 0 is drawableId48, frame 7 is
   * drawableId62 and frame 10 is drawableId68, with odd-numbered fields between them.
   */
  public static int drawableId48 = com.alvevel.reading.overseas.R.drawable.waving_frame_0;
  public static int drawableId49 = 2131231071;
  public static int drawableId50 = com.alvevel.reading.overseas.R.drawable.waving_frame_1;
  public static int drawableId51 = 2131231072;
  public static int drawableId52 = com.alvevel.reading.overseas.R.drawable.waving_frame_2;
  public static int drawableId53 = 2131231108;
  public static int drawableId54 = com.alvevel.reading.overseas.R.drawable.waving_frame_3;
  public static int drawableId55 = 2131231109;
  public static int drawableId56 = com.alvevel.reading.overseas.R.drawable.waving_frame_4;
  public static int drawableId57 = 2131231134;
  public static int drawableId58 = com.alvevel.reading.overseas.R.drawable.waving_frame_5;
  public static int drawableId59 = 2131231135;
  public static int drawableId60 = com.alvevel.reading.overseas.R.drawable.waving_frame_6;
  // the search bar's input icon: its number (type 0x7f08) is another resource type in this build
  public static int drawableId61 = com.alvevel.reading.overseas.R.drawable.search_bar_icon;
  public static int drawableId62 = com.alvevel.reading.overseas.R.drawable.waving_frame_7;
  /**
   * drawableId63, drawableId65 and drawableId67 are consecutive literals, 2131231456 to
   * 2131231458.
   */
  public static int drawableId63 = 2131231456;
  public static int drawableId64 = com.alvevel.reading.overseas.R.drawable.waving_frame_8;
  public static int drawableId65 = 2131231457;
  public static int drawableId66 = com.alvevel.reading.overseas.R.drawable.waving_frame_9;
  public static int drawableId67 = 2131231458;
  public static int drawableId68 = com.alvevel.reading.overseas.R.drawable.waving_frame_10;
  public static int drawableId69 = 2131231583;
  /**
   * drawableId70 at 2131232490 is the next even literal after drawableId46 at 2131232377, since
   * the waving frames fill every even field in between.
   */
  public static int drawableId70 = 2131232490;
  public static int drawableId71 = 2131231590;
  public static int drawableId72 = 2131232500;
  public static int drawableId73 = 2131231591;
  public static int drawableId74 = 2131232501;
  /**
   * like_heart and like_heart_liked take the odd slots drawableId75 and drawableId77, so the odd
   * literals step from 2131231591 at drawableId73 to 2131231696 at drawableId79.
   */
  public static int drawableId75 = com.alvevel.reading.overseas.R.drawable.like_heart;
  public static int drawableId76 = 2131232502;
  public static int drawableId77 = com.alvevel.reading.overseas.R.drawable.like_heart_liked;
  public static int drawableId78 = 2131232505;
  public static int drawableId79 = 2131231696;
  public static int drawableId80 = 2131232506;
  public static int drawableId81 = 2131231776;
  public static int drawableId82 = 2131232507;
  public static int drawableId83 = 2131231809;
  /**
   * drawableId84 closes the even literal run at 2131232508.
   */
  public static int drawableId84 = 2131232508;

  /**
   * The private constructor keeps other classes from making instances; all members are static.
   */
  private DrawableIds() {}

  // Named ids that callers read, from R.
  public static int adPictureFallback = com.alvevel.reading.overseas.R.drawable.adPictureFallback;
  /**
   * Each R reference here needs its resource to exist: renaming or deleting the drawable removes
   * the R field and this line no longer compiles.
   */
  public static int backIcon = com.alvevel.reading.overseas.R.drawable.backIcon;
  public static int bannerBackground = com.alvevel.reading.overseas.R.drawable.bannerBackground;
  public static int bg_shape_cccccc_5dp = com.alvevel.reading.overseas.R.drawable.bg_shape_cccccc_5dp;
  public static int book_default_cover = com.alvevel.reading.overseas.R.drawable.book_default_cover;
  /**
   * boxClosed, boxOpened and their Type2 variants are four separate R entries; changing one image
   * leaves the other three as they are.
   */
  public static int boxClosed = com.alvevel.reading.overseas.R.drawable.boxClosed;
  public static int boxClosedType2 = com.alvevel.reading.overseas.R.drawable.boxClosedType2;
  public static int boxOpened = com.alvevel.reading.overseas.R.drawable.boxOpened;
  public static int boxOpenedType2 = com.alvevel.reading.overseas.R.drawable.boxOpenedType2;
  public static int bucketItemBackground = com.alvevel.reading.overseas.R.drawable.bucketItemBackground;
  public static int cameraEntry = com.alvevel.reading.overseas.R.drawable.cameraEntry;
  public static int cameraPermissionGuide = com.alvevel.reading.overseas.R.drawable.cameraPermissionGuide;
  public static int defaultSweepImage = com.alvevel.reading.overseas.R.drawable.defaultSweepImage;
  /**
   * iconClose is a different R entry from closeIcon at the end of this class, which reads
   * open_box_close_icon.
   */
  public static int iconClose = com.alvevel.reading.overseas.R.drawable.iconClose;
  public static int iconNoData = com.alvevel.reading.overseas.R.drawable.iconNoData;
  public static int iconNoNetwork = com.alvevel.reading.overseas.R.drawable.iconNoNetwork;
  public static int icon_share_new_friend = com.alvevel.reading.overseas.R.drawable.icon_share_new_friend;
  public static int indicatorDot = com.alvevel.reading.overseas.R.drawable.indicatorDot;
  /**
   * The loading frames are numbered 1 to 9, so a zero-based index i maps to loading_frame_(i + 1);
   * the male series below starts at 0 and needs no shift.
   */
  public static int loading_frame_1 = com.alvevel.reading.overseas.R.drawable.loading_frame_1;
  public static int loading_frame_2 = com.alvevel.reading.overseas.R.drawable.loading_frame_2;
  public static int loading_frame_3 = com.alvevel.reading.overseas.R.drawable.loading_frame_3;
  public static int loading_frame_4 = com.alvevel.reading.overseas.R.drawable.loading_frame_4;
  public static int loading_frame_5 = com.alvevel.reading.overseas.R.drawable.loading_frame_5;
  public static int loading_frame_6 = com.alvevel.reading.overseas.R.drawable.loading_frame_6;
  public static int loading_frame_7 = com.alvevel.reading.overseas.R.drawable.loading_frame_7;
  public static int loading_frame_8 = com.alvevel.reading.overseas.R.drawable.loading_frame_8;
  public static int loading_frame_9 = com.alvevel.reading.overseas.R.drawable.loading_frame_9;
  /**
   * male0 to male9 are ten fields whose suffix matches a zero-based index: index 3 is male3.
   */
  public static int male0 = com.alvevel.reading.overseas.R.drawable.male0;
  public static int male1 = com.alvevel.reading.overseas.R.drawable.male1;
  public static int male2 = com.alvevel.reading.overseas.R.drawable.male2;
  public static int male3 = com.alvevel.reading.overseas.R.drawable.male3;
  public static int male4 = com.alvevel.reading.overseas.R.drawable.male4;
  public static int male5 = com.alvevel.reading.overseas.R.drawable.male5;
  public static int male6 = com.alvevel.reading.overseas.R.drawable.male6;
  public static int male7 = com.alvevel.reading.overseas.R.drawable.male7;
  public static int male8 = com.alvevel.reading.overseas.R.drawable.male8;
  public static int male9 = com.alvevel.reading.overseas.R.drawable.male9;
  public static int permissionCloudCorner = com.alvevel.reading.overseas.R.drawable.permissionCloudCorner;
  public static int permissionGuide = com.alvevel.reading.overseas.R.drawable.permissionGuide;
  public static int playTimesIcon = com.alvevel.reading.overseas.R.drawable.playTimesIcon;
  public static int resultDecor = com.alvevel.reading.overseas.R.drawable.resultDecor;
  public static int selectIndicator = com.alvevel.reading.overseas.R.drawable.selectIndicator;
  public static int selectedMask = com.alvevel.reading.overseas.R.drawable.selectedMask;
  /**
   * These five share fields have namesakes in StringIds that hold string ids, so the class name
   * picks drawable or text.
   */
  public static int sharePalfish = com.alvevel.reading.overseas.R.drawable.sharePalfish;
  public static int shareQq = com.alvevel.reading.overseas.R.drawable.shareQq;
  public static int shareSina = com.alvevel.reading.overseas.R.drawable.shareSina;
  public static int shareWeixin = com.alvevel.reading.overseas.R.drawable.shareWeixin;
  public static int shareWeixinCircle = com.alvevel.reading.overseas.R.drawable.shareWeixinCircle;
  public static int stand_lead_pic_auth = com.alvevel.reading.overseas.R.drawable.stand_lead_pic_auth;
  public static int storagePermissionGuide = com.alvevel.reading.overseas.R.drawable.storagePermissionGuide;
  public static int svipIcon = com.alvevel.reading.overseas.R.drawable.svipIcon;
  /**
   * titleArrowCollapsed and titleArrowExpanded are two distinct R entries.
   */
  public static int titleArrowCollapsed = com.alvevel.reading.overseas.R.drawable.titleArrowCollapsed;
  public static int titleArrowExpanded = com.alvevel.reading.overseas.R.drawable.titleArrowExpanded;
  public static int videoBadge = com.alvevel.reading.overseas.R.drawable.videoBadge;
  public static int vipIcon = com.alvevel.reading.overseas.R.drawable.vipIcon;
  /**
   * The voice play frames are numbered 1 to 3, like the loading frames, not from 0.
   */
  public static int voicePlayFrame1 = com.alvevel.reading.overseas.R.drawable.voicePlayFrame1;
  public static int voicePlayFrame2 = com.alvevel.reading.overseas.R.drawable.voicePlayFrame2;
  public static int voicePlayFrame3 = com.alvevel.reading.overseas.R.drawable.voicePlayFrame3;
  /**
   * closeIcon's field name differs from its R name, open_box_close_icon, so a search by resource
   * name finds only the right-hand side.
   */
  public static int closeIcon = com.alvevel.reading.overseas.R.drawable.open_box_close_icon;
}
