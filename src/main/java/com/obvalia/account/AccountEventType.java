package com.obvalia.account;

/**
 * Types of the EventBus events the account session posts (wrapped in app.util.TypedValue2).
 */
public enum AccountEventType {
    /** Posted while the old account is still loaded, right before logout resets it. */
    kBeforeLoggedOut,
    /** Posted after logout has switched to a guest session. */
    kLoggedOut
}
