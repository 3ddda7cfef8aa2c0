/*
 * Holds one mutable static int, assigned by the static initializer when the class loads.
 */
package com.alvevel.overseas;

public final class LayoutIds {
    public static int layoutId = 0;

    static {
        LayoutIds.layoutId = 0x7f040147;
    }

    private LayoutIds() {
    }
}
