/*
 * Holds a single public, mutable static flag, enabled, which starts true.
 */
package com.obvalia.login;

public abstract class LoginConfig {

  public static boolean enabled = true;
}
