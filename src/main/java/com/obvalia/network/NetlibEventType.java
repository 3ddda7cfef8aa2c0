package com.obvalia.network;

/**
 * Types of the EventBus events the network layer posts (wrapped in app.util.TypedValue2).
 */
public enum NetlibEventType {
    /** A request of a signed-in user was refused for a stale token. */
    kEventAuthFail,
    /** A request of a guest (visitor) was refused for a stale token. */
    kVisitorAuthFail
}
