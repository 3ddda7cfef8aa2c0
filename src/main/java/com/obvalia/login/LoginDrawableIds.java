/*
 * Collects drawable ids as public static, non-final fields, so any code can reassign either group.
 * The first group holds fixed literal numbers, and the second copies values from R.drawable when
 * the class loads.
 */
package com.obvalia.login;

public final class LoginDrawableIds {

  public static int alertDialogBg = 2131230873;

  public static int btnBookCarUg = 2131230929;

  public static int btnBookCarUg1 = 2131230931;

  public static int contactListEmptyIcon = 2131231425;

  public static int icDialogBtnCancelLongtouch = 2131231483;

  public static int icDialogBtnLongtouch = 2131231484;

  public static int icMale = 2131231714;

  public static int icOrderPublishFemaleSelect = 2131231781;

  public static int shapeDp9dp = 2131232215;

  public static int shapeDp6dp = 2131232216;

  public static int shapeRectWhiteR9Solid = 2131232288;

  /**
   * Private constructor: the class only holds static fields and is never instantiated.
   */
  private LoginDrawableIds() {}

  // Named ids that callers read, from R.
  public static int birthdayIcon = R.drawable.birthdayIcon;
  public static int confirmButtonBg = R.drawable.confirmButtonBg;
  public static int countDownBackground = R.drawable.countDownBackground;
  public static int dialogBackground = R.drawable.dialogBackground;
  public static int forceBindHead = R.drawable.forceBindHead;
  /**
   * Its name uses underscores while its neighbours use camel case, matching the R entry it copies.
   */
  public static int fragment_dialog_background = R.drawable.fragment_dialog_background;
  public static int inputBackground = R.drawable.inputBackground;
  public static int phoneZoneIcon = R.drawable.phoneZoneIcon;
  public static int sendCodeBackground = R.drawable.sendCodeBackground;
}
