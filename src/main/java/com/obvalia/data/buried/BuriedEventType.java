package com.obvalia.data.buried;

/**
 * Kind of a buried (tracking) event and its numeric code in the analytics log. The named kinds
 * are shared instances, so they compare with ==; a custom event carries its own code.
 */
public final class BuriedEventType {
    public static final BuriedEventType SHOW = new BuriedEventType(1);
    public static final BuriedEventType CLICK = new BuriedEventType(2);
    public static final BuriedEventType LAUNCH = new BuriedEventType(3);
    public static final BuriedEventType SHARE = new BuriedEventType(4);
    public static final BuriedEventType SCROLL = new BuriedEventType(5);
    public static final BuriedEventType LEAVE = new BuriedEventType(7);

    private final int code;

    private BuriedEventType(int code) {
        this.code = code;
    }

    public static BuriedEventType custom(int code) {
        return new BuriedEventType(code);
    }

    public int getCode() {
        return code;
    }
}
