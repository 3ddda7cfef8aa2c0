/*
 * Holds drawable resource ids as public static ints, so other classes can read an id from one
 * place. The first part is literal numbers named by letter, mostly in 0 and 1 pairs. The second
 * part copies R.drawable entries when the class is first initialized. No field is final, so an
 * assignment anywhere changes the value for all later readers. ShareHelper reads drawableLowerI0
 * here as its fallback thumbnail.
 */
package app.core;

/**
 * drawable 图片资源 ID 统一管理
 *
 */
public final class DrawableIds {
  /**
   * In the upper-case pairs, the 0 members from A to H take the consecutive values 2131231953 to
   * 2131231960. The 1 members are spread out but still rise letter by letter.
   */
  public static int drawableUpperA0 = 2131231953;
  public static int drawableUpperA1 = 2131232253;
  public static int drawableUpperB0 = 2131231954;
  public static int drawableUpperB1 = 2131232279;
  public static int drawableUpperC0 = 2131231955;
  public static int drawableUpperC1 = 2131232358;
  public static int drawableUpperD0 = 2131231956;
  public static int drawableUpperD1 = 2131232359;
  public static int drawableUpperE0 = 2131231957;
  public static int drawableUpperE1 = 2131232364;
  public static int drawableUpperF0 = 2131231958;
  public static int drawableUpperF1 = 2131232387;
  public static int drawableUpperG0 = 2131231959;
  public static int drawableUpperG1 = 2131232438;
  public static int drawableUpperH0 = 2131231960;
  public static int drawableUpperH1 = 2131232467;
  public static int drawableUpperI0 = 2131232061;
  public static int drawableUpperI1 = 2131232521;
  public static int drawableUpperJ0 = 2131232062;
  public static int drawableUpperJ1 = 2131232534;
  public static int drawableUpperK0 = 2131232063;
  public static int drawableUpperK1 = 2131232535;
  public static int drawableUpperL0 = 2131232064;
  public static int drawableUpperL1 = 2131232536;
  public static int drawableUpperM0 = 2131232065;
  public static int drawableUpperM1 = 2131232537;
  /**
   * The 1 series stops at M. Letters N to Z have only a 0 field, so no drawableUpperN1 through
   * drawableUpperZ1 exists to read.
   */
  public static int drawableUpperN0 = 2131232076;
  public static int drawableUpperO0 = 2131232077;
  public static int drawableUpperP0 = 2131232078;
  public static int drawableUpperQ0 = 2131232082;
  public static int drawableUpperR0 = 2131232102;
  public static int drawableUpperS0 = 2131232106;
  public static int drawableUpperT0 = 2131232107;
  public static int drawableUpperU0 = 2131232108;
  public static int drawableUpperV0 = 2131232109;
  public static int drawableUpperW0 = 2131232112;
  public static int drawableUpperX0 = 2131232113;
  public static int drawableUpperY0 = 2131232115;
  public static int drawableUpperZ0 = 2131232116;
  /**
   * There is one upper-case field without a digit for each letter. Their values rise from
   * 2131231514 to 2131231679 and are all below every numbered upper-case value.
   */
  public static int drawableUpperA = 2131231514;
  public static int drawableUpperB = 2131231515;
  public static int drawableUpperC = 2131231579;
  public static int drawableUpperD = 2131231582;
  public static int drawableUpperE = 2131231590;
  public static int drawableUpperF = 2131231593;
  public static int drawableUpperG = 2131231594;
  public static int drawableUpperH = 2131231595;
  public static int drawableUpperI = 2131231606;
  public static int drawableUpperJ = 2131231608;
  public static int drawableUpperK = 2131231611;
  public static int drawableUpperL = 2131231612;
  public static int drawableUpperM = 2131231627;
  public static int drawableUpperN = 2131231637;
  public static int drawableUpperO = 2131231642;
  public static int drawableUpperP = 2131231644;
  public static int drawableUpperQ = 2131231652;
  public static int drawableUpperR = 2131231653;
  public static int drawableUpperS = 2131231655;
  public static int drawableUpperT = 2131231661;
  public static int drawableUpperU = 2131231662;
  public static int drawableUpperV = 2131231667;
  public static int drawableUpperW = 2131231668;
  public static int drawableUpperX = 2131231669;
  public static int drawableUpperY = 2131231672;
  public static int drawableUpperZ = 2131231679;
  /**
   * The lower-case pairs cover all 26 letters. Every 0 value is smaller than every 1 value; for
   * example, drawableLowerA0 is 2131231683 and drawableLowerA1 is 2131232117.
   */
  public static int drawableLowerA0 = 2131231683;
  public static int drawableLowerA1 = 2131232117;
  public static int drawableLowerB0 = 2131231684;
  public static int drawableLowerB1 = 2131232125;
  public static int drawableLowerC0 = 2131231685;
  public static int drawableLowerC1 = 2131232128;
  public static int drawableLowerD0 = 2131231686;
  public static int drawableLowerD1 = 2131232129;
  public static int drawableLowerE0 = 2131231687;
  public static int drawableLowerE1 = 2131232130;
  public static int drawableLowerF0 = 2131231688;
  public static int drawableLowerF1 = 2131232141;
  public static int drawableLowerG0 = 2131231715;
  public static int drawableLowerG1 = 2131232142;
  public static int drawableLowerH0 = 2131231727;
  public static int drawableLowerH1 = 2131232143;
  /**
   * ShareHelper.shareDalteNixProduct passes drawableLowerI0 to the image loader when a product
   * cover fails to load. Changing this value therefore changes that fallback picture.
   */
  public static int drawableLowerI0 = 2131231759;
  public static int drawableLowerI1 = 2131232145;
  public static int drawableLowerJ0 = 2131231779;
  public static int drawableLowerJ1 = 2131232146;
  public static int drawableLowerK0 = 2131231782;
  public static int drawableLowerK1 = 2131232151;
  public static int drawableLowerL0 = 2131231783;
  public static int drawableLowerL1 = 2131232152;
  public static int drawableLowerM0 = 2131231784;
  public static int drawableLowerM1 = 2131232173;
  public static int drawableLowerN0 = 2131231785;
  public static int drawableLowerN1 = 2131232174;
  public static int drawableLowerO0 = 2131231807;
  public static int drawableLowerO1 = 2131232178;
  public static int drawableLowerP0 = 2131231808;
  public static int drawableLowerP1 = 2131232179;
  public static int drawableLowerQ0 = 2131231813;
  public static int drawableLowerQ1 = 2131232180;
  public static int drawableLowerR0 = 2131231874;
  public static int drawableLowerR1 = 2131232189;
  public static int drawableLowerS0 = 2131231875;
  public static int drawableLowerS1 = 2131232212;
  /**
   * T0 to Z0 are consecutive, from 2131231946 to 2131231952, and run straight into drawableUpperA0
   * at 2131231953.
   */
  public static int drawableLowerT0 = 2131231946;
  public static int drawableLowerT1 = 2131232228;
  public static int drawableLowerU0 = 2131231947;
  public static int drawableLowerU1 = 2131232229;
  public static int drawableLowerV0 = 2131231948;
  public static int drawableLowerV1 = 2131232230;
  public static int drawableLowerW0 = 2131231949;
  public static int drawableLowerW1 = 2131232233;
  public static int drawableLowerX0 = 2131231950;
  public static int drawableLowerX1 = 2131232234;
  public static int drawableLowerY0 = 2131231951;
  public static int drawableLowerY1 = 2131232236;
  public static int drawableLowerZ0 = 2131231952;
  public static int drawableLowerZ1 = 2131232245;
  /**
   * There is one lower-case field without a digit for each letter, rising from 2131230841 to
   * 2131231425. These are the smallest literals in the class.
   */
  public static int drawableLowerA = 2131230841;
  public static int drawableLowerB = 2131230851;
  public static int drawableLowerC = 2131230856;
  public static int drawableLowerD = 2131230858;
  public static int drawableLowerE = 2131230860;
  public static int drawableLowerF = 2131230863;
  public static int drawableLowerG = 2131230903;
  public static int drawableLowerH = 2131230956;
  public static int drawableLowerI = 2131230958;
  public static int drawableLowerJ = 2131230993;
  public static int drawableLowerK = 2131231005;
  public static int drawableLowerL = 2131231010;
  public static int drawableLowerM = 2131231031;
  public static int drawableLowerN = 2131231032;
  public static int drawableLowerO = 2131231088;
  public static int drawableLowerP = 2131231094;
  public static int drawableLowerQ = 2131231095;
  public static int drawableLowerR = 2131231096;
  public static int drawableLowerS = 2131231102;
  public static int drawableLowerT = 2131231103;
  public static int drawableLowerU = 2131231118;
  public static int drawableLowerV = 2131231253;
  public static int drawableLowerW = 2131231270;
  public static int drawableLowerX = 2131231271;
  public static int drawableLowerY = 2131231337;
  public static int drawableLowerZ = 2131231425;

  /**
   * The private constructor leaves the class as a holder of static fields only; it is never
   * instantiated.
   */
  private DrawableIds() {}

  // Named ids that callers read, from R.
  public static int alertTriangle = R.drawable.alertTriangle;
  /**
   * audioButtonFrame1 and audioButtonFrame2 read the resources with the same numbers. A caller
   * stepping through them by number must stop at 2.
   */
  public static int audioButtonFrame1 = R.drawable.audioButtonFrame1;
  public static int audioButtonFrame2 = R.drawable.audioButtonFrame2;
  public static int audioIdle = R.drawable.audioIdle;
  public static int audioNoRecord = R.drawable.audioNoRecord;
  public static int audioPlaying = R.drawable.audioPlaying;
  /**
   * avatar_default and defaultAvatar (below) are separate fields that read separate resources,
   * avatar_default and default_avatar. Changing one leaves the other as it is.
   */
  public static int avatar_default = R.drawable.avatar_default;
  public static int avatar_more = R.drawable.avatar_more;
  public static int avatar_tip_icon = R.drawable.avatar_tip_icon;
  public static int backIcon = R.drawable.backIcon;
  public static int banner_indicator_selector = R.drawable.banner_indicator_selector;
  public static int bookBackground = R.drawable.bookBackground;
  public static int bookCoverMask = R.drawable.bookCoverMask;
  /**
   * bookCoverPlaceholder reads book_cover_placeholder, while bookPlaceholder reads a resource
   * spelled like the field. They are two distinct ids.
   */
  public static int bookCoverPlaceholder = R.drawable.book_cover_placeholder;
  public static int bookLock = R.drawable.bookLock;
  public static int bookMask = R.drawable.bookMask;
  public static int bookPlaceholder = R.drawable.bookPlaceholder;
  public static int centerIconNormal = R.drawable.centerIconNormal;
  public static int centerIconRetry = R.drawable.centerIconRetry;
  public static int controlAuto = R.drawable.controlAuto;
  public static int controlPointRead = R.drawable.controlPointRead;
  public static int countdownBackground = R.drawable.countdownBackground;
  public static int defaultAvatar = R.drawable.default_avatar;
  public static int defaultBookCover = R.drawable.defaultBookCover;
  public static int defaultShareCover = R.drawable.defaultShareCover;
  public static int defaultShareThumb = R.drawable.defaultShareThumb;
  public static int defaultSweepImage = R.drawable.defaultSweepImage;
  public static int dialogClose = R.drawable.dialogClose;
  /**
   * dictAudioFrame1 to dictAudioFrame3 read resources with matching numbers. dictAudioLoading is a
   * separate resource outside that numbered series.
   */
  public static int dictAudioFrame1 = R.drawable.dictAudioFrame1;
  public static int dictAudioFrame2 = R.drawable.dictAudioFrame2;
  public static int dictAudioFrame3 = R.drawable.dictAudioFrame3;
  public static int dictAudioLoading = R.drawable.dictAudioLoading;
  public static int empty_star = R.drawable.empty_star;
  public static int endPageBannerImage = R.drawable.endPageBannerImage;
  public static int endPageCloseIcon = R.drawable.endPageCloseIcon;
  public static int followBackground = R.drawable.followBackground;
  public static int followingBackground = R.drawable.followingBackground;
  public static int full_star = R.drawable.full_star;
  public static int hotcourse_background_pic = R.drawable.hotcourse_background_pic;
  /**
   * icBack reads ic_back. iconBack and backIcon each read their own resource, which gives three
   * distinct back ids.
   */
  public static int icBack = R.drawable.ic_back;
  /**
   * icCollected/icUncollected and iconCollected/iconUncollected are two separate pairs.
   * iconCollected reads icon_collected, and the other three read resources spelled like the field.
   */
  public static int icCollected = R.drawable.icCollected;
  public static int icUncollected = R.drawable.icUncollected;
  public static int iconBack = R.drawable.iconBack;
  public static int iconCollected = R.drawable.icon_collected;
  public static int iconIntercept = R.drawable.iconIntercept;
  public static int iconTextModeToggle = R.drawable.iconTextModeToggle;
  public static int iconUncollected = R.drawable.iconUncollected;
  public static int iconVoiceModeToggle = R.drawable.iconVoiceModeToggle;
  public static int icon_cover_photo_background = R.drawable.icon_cover_photo_background;
  public static int icon_dot = R.drawable.icon_dot;
  public static int icon_now_player_white_pause = R.drawable.icon_now_player_white_pause;
  public static int icon_now_player_white_play = R.drawable.icon_now_player_white_play;
  public static int icon_once_cycle = R.drawable.icon_once_cycle;
  public static int icon_play_all_cycle = R.drawable.icon_play_all_cycle;
  public static int icon_song_cycle = R.drawable.icon_song_cycle;
  public static int interpretGuideFish = R.drawable.interpretGuideFish;
  public static int interpretGuideStart = R.drawable.interpretGuideStart;
  /**
   * level1 to level14 are listed in text order: 1, then 10 to 14, then 2 to 9. Each field still
   * reads the resource with its own number, so a caller indexing by level gets 1 to 14.
   */
  public static int level1 = R.drawable.level1;
  public static int level10 = R.drawable.level10;
  public static int level11 = R.drawable.level11;
  public static int level12 = R.drawable.level12;
  public static int level13 = R.drawable.level13;
  public static int level14 = R.drawable.level14;
  public static int level2 = R.drawable.level2;
  public static int level3 = R.drawable.level3;
  public static int level4 = R.drawable.level4;
  public static int level5 = R.drawable.level5;
  public static int level6 = R.drawable.level6;
  public static int level7 = R.drawable.level7;
  public static int level8 = R.drawable.level8;
  public static int level9 = R.drawable.level9;
  public static int levelChoiceBackground = R.drawable.levelChoiceBackground;
  public static int levelItemNormal = R.drawable.levelItemNormal;
  public static int levelItemSelected = R.drawable.levelItemSelected;
  public static int listen_mode_badge = R.drawable.listen_mode_badge;
  public static int loadingSpinner = R.drawable.loadingSpinner;
  public static int lockIcon = R.drawable.lockIcon;
  public static int navRightIcon = R.drawable.navRightIcon;
  public static int newBubble = R.drawable.newBubble;
  public static int nodePulse = R.drawable.nodePulse;
  public static int nodeScoreStar = R.drawable.nodeScoreStar;
  public static int notificationIcon = R.drawable.notificationIcon;
  public static int pausedIcon = R.drawable.pausedIcon;
  public static int playAudioBackground = R.drawable.playAudioBackground;
  /**
   * playingFrame1 to playingFrame3 read resources with matching numbers. playingIcon and
   * pausedIcon are separate ids.
   */
  public static int playingFrame1 = R.drawable.playingFrame1;
  public static int playingFrame2 = R.drawable.playingFrame2;
  public static int playingFrame3 = R.drawable.playingFrame3;
  public static int playingIcon = R.drawable.playingIcon;
  public static int progressLoading = R.drawable.progressLoading;
  public static int progressThumb = R.drawable.progressThumb;
  /**
   * The three rank badges are separate fields for first, second and third. No field exists for a
   * fourth rank.
   */
  public static int rankFirstBadge = R.drawable.rankFirstBadge;
  public static int rankSecondBadge = R.drawable.rankSecondBadge;
  public static int rankThirdBadge = R.drawable.rankThirdBadge;
  public static int readBubble = R.drawable.readBubble;
  public static int readBubbleSecond = R.drawable.readBubbleSecond;
  public static int read_left_image = R.drawable.read_left_image;
  public static int read_mode_badge = R.drawable.read_mode_badge;
  public static int read_right_image = R.drawable.read_right_image;
  public static int recordBubble = R.drawable.recordBubble;
  public static int recordBubbleSecond = R.drawable.recordBubbleSecond;
  public static int recordButtonGlow = R.drawable.recordButtonGlow;
  public static int recordButtonIdle = R.drawable.recordButtonIdle;
  public static int recordButtonRecording = R.drawable.recordButtonRecording;
  public static int scoreBadge = R.drawable.scoreBadge;
  public static int scoreStar = R.drawable.scoreStar;
  public static int score_ribbon = R.drawable.score_ribbon;
  public static int score_stamp = R.drawable.score_stamp;
  public static int share_dialog_image = R.drawable.share_dialog_image;
  /**
   * sprayParticle1 to sprayParticle6 map one to one onto six resources of the same names. A
   * numbered loop over them must stay within 1 to 6.
   */
  public static int sprayParticle1 = R.drawable.sprayParticle1;
  public static int sprayParticle2 = R.drawable.sprayParticle2;
  public static int sprayParticle3 = R.drawable.sprayParticle3;
  public static int sprayParticle4 = R.drawable.sprayParticle4;
  public static int sprayParticle5 = R.drawable.sprayParticle5;
  public static int sprayParticle6 = R.drawable.sprayParticle6;
  /**
   * starDim, starEmpty and starFilled are distinct from empty_star and full_star above, and from
   * scoreStar and nodeScoreStar.
   */
  public static int starDim = R.drawable.starDim;
  public static int starEmpty = R.drawable.starEmpty;
  public static int starFilled = R.drawable.starFilled;
  public static int unlockAlertCover = R.drawable.unlockAlertCover;
  public static int vipBubble = R.drawable.vipBubble;
  public static int vipFooterIcon = R.drawable.vipFooterIcon;
  public static int vipGuideCancelBackground = R.drawable.vipGuideCancelBackground;
  public static int vipGuideConfirmBackground = R.drawable.vipGuideConfirmBackground;
  public static int vipTipsBanner = R.drawable.vipTipsBanner;
  public static int vip_pay_icon_default = R.drawable.vip_pay_icon_default;
  public static int virtualGoodsIcon = R.drawable.virtualGoodsIcon;
  /**
   * closeIcon reads close_icon. It is separate from dialogClose and endPageCloseIcon.
   */
  public static int closeIcon = R.drawable.close_icon;
}
