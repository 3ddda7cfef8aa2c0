/*
 * Holds three shared int values read by name; they are static but not final.
 */
package com.obvalia.image;

public final class DrawableIds {
    private DrawableIds() {}
    public static int placeholderImage = 2131231425;
    public static int errorImage = 2131232126;
    public static int loadingImage = 2131232127;
}
