package com.obvalia.login;

/**
 * Drawable resource ids. Each value must match the packaged resources, or loading fails or shows
 * the wrong image.
 */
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
   * The private constructor prevents instances.
   */
  private LoginDrawableIds() {}
}
