/*
 * Holds three public mutable integer identifiers that ReportCache returns from its resource id
 * getters.
 */
package com.obvalia.log;

/**
 * Resource identifier
 *
 */
public final class ResourceIds {

    public static int firstResId = 2131296361;
    public static int secondResId = 2131296362;
    public static int thirdResId = 2131296363;

    private ResourceIds() {

    }
}
