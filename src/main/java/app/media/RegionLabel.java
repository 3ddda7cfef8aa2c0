/*
 * Pairs an android.graphics.Rect with a string label, both assigned in the constructor.
 */
package app.media;

import android.graphics.Rect;

public final class RegionLabel {

    private Rect bounds;            // region's location
    private String label;

    public RegionLabel(Rect bb, String cat) {
        bounds = bb;
        label = cat;

    }
}
