package com.obvalia.login;

/**
 * Style resource ids; a single non-final entry.
 */
public final class LoginStyleIds {

  public static int loginDialog = 2131623940;

  private LoginStyleIds() {}
}
