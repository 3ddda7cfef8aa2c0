package com.obvalia.data.buried;

/**
 * Whether an event was placed by hand in the code or recorded by automatic tracking.
 */
public enum BuriedAutoTrack {
    MANUALPOINT(0),
    AUTOPOINT(1);

    private final int code;

    BuriedAutoTrack(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
