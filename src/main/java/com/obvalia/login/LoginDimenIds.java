package com.obvalia.login;

/**
 * Dimension resource ids. The fields are not final, so a reassignment affects every reader.
 */
public final class LoginDimenIds {

  public static int avatarSize48px = 2131165344;

  public static int seprater = 2131165595;

  private LoginDimenIds() {}

  // Named ids that callers read, from R.
  public static int textSize = R.dimen.login_input_text_size;
  public static int inputPadding = R.dimen.login_input_padding;
}
