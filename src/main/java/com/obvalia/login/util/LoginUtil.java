/*
 * An abstract class with no members, so it carries no state or behavior.
 */
package com.obvalia.login.util;

public abstract class LoginUtil {
}
