package com.obvalia.login;

/**
 * Style resource ids; a single non-final entry.
 */
public final class LoginStyleIds {

  public static int loginDialog = 2131623940;

  private LoginStyleIds() {}

  // Named ids that callers read, from R.
  public static int BookListDialog = R.style.BookListDialog;
  public static int clearIcon = R.drawable.login_clear_icon;
}
