/*
 * Collects layout ids as public static, non-final fields. The literal-valued group carries fixed
 * numbers, and the named group copies R.layout values at class load; some field names there differ
 * from the R entries they copy, such as inputViewLayout and normalInputLayout.
 */
package com.obvalia.login;

public final class LoginLayoutIds {

  public static int wholeScreenImage = 2131492894;

  /**
   * Returned by SetPasswordActivity.getLayoutResId.
   */
  public static int setPasswordLayout = 2131492896;

  public static int viewSetNewPasswordDialog = 2131492906;

  public static int activityInputBagVerificationCode = 2131492907;

  public static int activitySetOrderMinPriceSettingLayout = 2131492908;

  public static int listitemOrderSelectCommonIndexCharacterLayout = 2131492909;

  public static int viewBagLiveEntrance = 2131492910;

  public static int layoutPreviewMoneyBagButton = 2131492911;

  public static int storyCommentsLayout = 2131492912;

  public static int finishedBagRemainTime = 2131492913;

  public static int listFinishedBag = 2131492914;

  /**
   * Returned by BaseNickNameActivity.getLayoutResId, so every nickname screen shares this layout
   * and it must hold the nick input, the nick title and the confirm views.
   */
  public static int nickNameLayout = 2131492926;

  /**
   * Returned by SetPasswordNewActivity.getLayoutResId; that screen looks up its submit button,
   * password input, back button and nav bar in it.
   */
  public static int setPasswordNewLayout = 2131492944;

  public static int alertDialogLikeDetail = 2131493070;

  public static int entranceOrderContactListItemLayout = 2131493078;

  public static int ordersLayoutKi = 2131493132;

  public static int adBannerHoizental = 2131493173;

  public static int fragmentShowStarRememond = 2131493320;

  public static int listItemVoiceLayout = 2131493333;

  public static int layoutStoryCoverShareDialog = 2131493334;

  /**
   * Inflated by CountryAdapter.getView for each row it has to create; the layout must contain the
   * country name view.
   */
  public static int countryItemLayout = 2131493363;

  public static int activityUploadCaptcha = 2131493385;

  private LoginLayoutIds() {}

  // Named ids that callers read, from R.
  public static int dialog_image_verify = R.layout.dialog_image_verify;
  public static int forceBindPhoneDlgLayout = R.layout.forceBindPhoneDlgLayout;
  public static int inputImageCodeLayout = R.layout.inputImageCodeLayout;
  public static int inputVerifyCodeLayout = R.layout.inputVerifyCodeLayout;
  public static int inputViewLayout = R.layout.login_input_view;
  public static int layoutSlot19 = R.layout.layoutSlot19;
  public static int layoutSlot20 = R.layout.layoutSlot20;
  public static int normalInputLayout = R.layout.login_normal_input;
  public static int not_receive_sms_dialog_layout = R.layout.not_receive_sms_dialog_layout;
  public static int select_zone_dialog_layout = R.layout.select_zone_dialog_layout;
  public static int verifyCodeDialog = R.layout.verifyCodeDialog;
  public static int zoneSelectDialog = R.layout.zoneSelectDialog;
}
