/*
 * Declares an empty abstract base with no members of its own.
 */
package com.obvalia.login;

public abstract class LoginBase {}
