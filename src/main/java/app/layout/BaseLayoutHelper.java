package app.layout;

import android.graphics.Rect;

/**
 * Layout helper base holding a reusable Rect, an aspect ratio that starts as NaN, and a spacing
 * value.
 */
public abstract class BaseLayoutHelper
extends VLayoutHelperBase {
    protected Rect rect = new Rect();
    float aspectRatio = Float.NaN;
    private int spacing = 0;

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
