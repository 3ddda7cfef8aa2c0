package com.alvevel.lansavia;

/**
 * Holds the styleable arrays and indexes of the quiz game's own views.
 */
public final class ResourceStyleables {

    private ResourceStyleables() {

    }

    public static final int[] ROUND_IMAGE_VIEW_ATTRS = com.alvevel.reading.overseas.R.styleable.RoundImageView;

    public static final int ROUND_IMAGE_VIEW_RADIUS = com.alvevel.reading.overseas.R.styleable.RoundImageView_cornerRadius;
}
