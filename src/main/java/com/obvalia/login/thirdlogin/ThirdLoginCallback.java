package com.obvalia.login.thirdlogin;

/**
 * This interface has no methods and is only passed through to the handler's login calls.
 */
public interface ThirdLoginCallback {
}
