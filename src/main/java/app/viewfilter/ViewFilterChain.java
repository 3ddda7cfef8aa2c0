/*
 * A ViewFilter that delegates both checks to nextFilter when one is set. Otherwise it decides with
 * ViewFilterUtils using the anchor point, and also strictMode for the end check. While nextFilter
 * is set, this instance's anchor and strictMode are ignored.
 */
package app.viewfilter;

import android.graphics.PointF;
import android.view.View;

import app.viewfilter.api.ViewFilter;

import app.viewfilter.util.ViewFilterUtils;

public class ViewFilterChain implements ViewFilter {
    public ViewFilter nextFilter;

    /**
     * Read only by acceptsEnd, and only when nextFilter is null.
     */
    public boolean strictMode = true;
    public PointF anchor;

    @Override
    public boolean acceptsStart(View view) {
        if (nextFilter != null) {
            return nextFilter.acceptsStart(view);
        } else {
            return ViewFilterUtils.acceptsStart(view, anchor);
        }
    }

    @Override
    public boolean acceptsEnd(View view) {
        if (nextFilter != null) {
            return nextFilter.acceptsEnd(view);
        } else {
            return ViewFilterUtils.acceptsEnd(view, anchor, strictMode);
        }
    }
}
