/*
 * Collects view ids as public static, non-final fields shared by the login screens and adapters.
 * The first group holds fixed literal numbers, and the second copies R.id values when the class
 * loads. Because nothing is final, a reassignment anywhere changes what every later lookup by that
 * field finds.
 */
package com.obvalia.login;

public final class LoginViewIds {

  public static int ivImage = 2131296945;

  public static int textSelectBagNum = 2131297027;

  public static int listviewClass = 2131297044;

  public static int titleView = 2131297118;

  public static int clockView = 2131297159;

  public static int endTipContent = 2131297169;

  public static int sentenceLayout = 2131297181;

  public static int tvTitle = 2131297210;

  /**
   * Found by SetPasswordNewActivity as its submit button, which stays disabled until the trimmed
   * password reaches six characters.
   */
  public static int submitButtonId = 2131297214;

  public static int textLastPrice = 2131297215;

  /**
   * Looked up as the password input both by SetPasswordNewActivity and by
   * SetPasswordActivity_ViewBinding, which requires the view to be a NormalInputView.
   */
  public static int passwordInputId = 2131297216;

  public static int tvType = 2131297217;

  public static int ivQue = 2131297218;

  public static int showCommentsNumLayout = 2131297224;

  public static int contactListEmptyView = 2131297256;

  public static int tvPending = 2131297267;

  public static int textGetBenefit = 2131297325;

  public static int rlDetail = 2131297328;

  public static int rlFromMe = 2131297329;

  public static int svContent = 2131297338;

  public static int textValue = 2131297340;

  /**
   * SetPasswordNewActivity applies status bar padding to the view with this id.
   */
  public static int navBarId = 2131297353;

  public static int ivHeadKw = 2131297564;

  /**
   * Shared by BaseNickNameActivity, which both finds its confirm view and compares click ids
   * against this value, and by SetPasswordActivity_ViewBinding, which binds text_confirm with it.
   */
  public static int confirmButtonId = 2131297566;

  public static int bottomContentView = 2131297568;

  public static int wholeView = 2131297570;

  /**
   * SetPasswordNewActivity's back control; a click on it only finishes the activity.
   */
  public static int navBackButtonId = 2131296366;

  public static int slOrderResourceSelector = 2131297574;

  public static int textBottom = 2131296482;

  public static int llMessageLayer = 2131297585;

  public static int listStories = 2131296486;

  /**
   * Bound to SetPasswordActivity.textTips as a required TextView, so the binding fails if the
   * layout lacks it.
   */
  public static int tipsTextId = 2131297592;

  public static int textGender = 2131296496;

  /**
   * Bound to SetPasswordActivity.textTitle as a required TextView.
   */
  public static int titleTextId = 2131297593;

  public static int contactListView = 2131296516;

  public static int ivType = 2131297624;

  public static int llNotice = 2131296520;

  public static int textTime = 2131297625;

  public static int llOnline = 2131296521;

  public static int textDesc = 2131297642;

  public static int textPickedOrderTitle = 2131296642;

  public static int tvNewTip = 2131297685;

  public static int textSouceBenefit = 2131296656;

  /**
   * BaseNickNameActivity writes initialText into the view with this id during initViews.
   */
  public static int nickTitleTextId = 2131297698;

  /**
   * BaseNickNameActivity's input, cast to InputNickNameView. It receives the hint and the
   * keyboard, and its text is what submitNickName gets.
   */
  public static int nickInputId = 2131296657;

  public static int liveNoticeTv = 2131297706;

  public static int llCommentText = 2131296659;

  public static int cvAdView = 2131297711;

  public static int tvCommentInput = 2131296660;

  public static int showOrderSelectorTv = 2131297717;

  public static int listContact = 2131296664;

  public static int tvOldProperty = 2131297755;

  public static int miniOrderPriceLayout = 2131296665;

  public static int tvOldTip = 2131297758;

  public static int textPickedOrderDesc = 2131296707;

  public static int contentView = 2131297770;

  /**
   * The back image in SetPasswordActivity; the binding attaches a debounced click listener to it
   * that calls onBack.
   */
  public static int backImgId = 2131296817;

  public static int llSetMinPrice = 2131297815;

  public static int btnStatusBarAttach = 2131296819;

  public static int rlStars = 2131297869;

  public static int llContent = 2131296826;

  /**
   * CountryAdapter finds each newly inflated row's name TextView by this id and caches it in the
   * row's holder.
   */
  public static int countryNameId = 2131297880;

  public static int textConfirmAccept = 2131296835;

  public static int pullRl = 2131297948;

  public static int bagPreviewTitle = 2131296851;

  public static int llOrderPractice = 2131297963;

  public static int cashTitleTip = 2131296853;

  public static int llGoodsOvertime = 2131298009;

  public static int titleContent = 2131296865;

  public static int receiveMoneyOperator = 2131298064;

  public static int tvSelector1 = 2131296915;

  public static int tvSelector2 = 2131296916;

  public static int ivStoryMexHead = 2131296928;

  public static int editInputLayout = 2131296944;

  /**
   * The private constructor keeps this a pure holder of static ids.
   */
  private LoginViewIds() {}

  // Named ids that callers read, from R.
  public static int bottomLineId = R.id.bottomLineId;
  public static int cancelButtonId = R.id.cancelButtonId;
  public static int clearButtonId = R.id.clearButtonId;
  public static int close = R.id.close;
  public static int closeButtonId = R.id.closeButtonId;
  public static int codeErrorTipsId = R.id.codeErrorTipsId;
  public static int codeInputId = R.id.codeInputId;
  public static int codeStatusId = R.id.codeStatusId;
  public static int descTextId = R.id.descTextId;
  public static int errorHintId = R.id.errorHintId;
  public static int etInputId = R.id.etInputId;
  public static int etVerifyCode = R.id.etVerifyCode;
  public static int forceBindPhoneDlgId = R.id.forceBindPhoneDlgId;
  public static int imageCodeInputId = R.id.imageCodeInputId;
  public static int imageCodeViewId = R.id.imageCodeViewId;
  public static int imgHeadId = R.id.imgHeadId;
  public static int imgRightId = R.id.imgRightId;
  public static int inputBgId = R.id.inputBgId;
  public static int ivClose = R.id.ivClose;
  public static int ivVerifyImage = R.id.ivVerifyImage;
  public static int lvZone = R.id.lvZone;
  public static int notReceiveTextId = R.id.notReceiveTextId;
  public static int resend_sms = R.id.resend_sms;
  public static int right_letter = R.id.right_letter;
  public static int textLeftId = R.id.textLeftId;
  public static int textRightId = R.id.textRightId;
  public static int title = R.id.title;
  public static int tvOk = R.id.tvOk;
  public static int use_phone_or_email = R.id.use_phone_or_email;
  public static int verifyCodeCancel = R.id.verifyCodeCancel;
  public static int verifyCodeConfirm = R.id.verifyCodeConfirm;
  public static int verifyCodeSend = R.id.verifyCodeSend;
  public static int verifyCodeTitle = R.id.verifyCodeTitle;
  public static int viewIdSlot21 = R.id.viewIdSlot21;
  public static int viewIdSlot4 = R.id.viewIdSlot4;
  public static int zoneClose = R.id.zoneClose;
  public static int zoneGroupId = R.id.zoneGroupId;
  public static int zoneLetterSort = R.id.zoneLetterSort;
  public static int zoneList = R.id.zoneList;
  public static int zoneTextId = R.id.zoneTextId;
  public static int cancel = R.id.cancel;
}
