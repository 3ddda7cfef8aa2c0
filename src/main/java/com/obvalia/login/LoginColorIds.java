/*
 * Collects colour ids as public static fields that are not final, so any code can reassign them.
 * Some fields hold fixed literal numbers, and the others copy values from R when the class loads.
 */
package com.obvalia.login;

public final class LoginColorIds {

  public static int colorAlpha0 = 2131099687;

  /** The date picker's theme colour. */
  public static int datePickerColor = R.color.login_date_picker;

  public static int akButtonDisabledFont = 2131099698;

  public static int tabLooking = 2131099905;

  public static int tabLookingSelect = 2131099907;

  public static int contentSegment = 2131100011;

  public static int mainTextColor = 2131100020;

  public static int seprater = 2131100068;

  /**
   * The private constructor stops instances; only the static fields are meant to be read.
   */
  private LoginColorIds() {}

  // Named ids that callers read, from R.
  public static int hintColor = R.color.login_input_hint;
  public static int textColor = R.color.login_input_text;
  public static int sendCodeEnabledText = R.color.login_send_code_enabled;
  public static int sendCodeDisabledText = R.color.login_send_code_disabled;
  public static int countDownText = R.color.login_count_down_text;
}
