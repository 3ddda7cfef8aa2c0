/*
 * Holds two mutable static ints, both assigned by the static initializer when the class loads.
 */
package com.alvevel.overseas;

public final class ResourceIds {
    public static int messageId = 0;
    public static int titleId = 0;

    static {
        ResourceIds.titleId = 0x7f0900e1;
        ResourceIds.messageId = 0x7f090386;
    }

    private ResourceIds() {
    }
}
