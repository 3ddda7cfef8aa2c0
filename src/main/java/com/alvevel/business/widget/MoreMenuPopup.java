/*
 * Popup menu whose content view is swapped into a container and which is shown below an anchor.
 * setMenuContent must come before showPointingAt, because it measures the content and fixes the
 * popup width that the placement math reads.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import res.Drawables;
import res.Layouts;
import res.ResourceIds;

import lib.base.util.DisplayUtil;

import org.jetbrains.annotations.NotNull;

public class MoreMenuPopup extends PopupWindow {
    private final Context context;
    private FrameLayout container;

    public MoreMenuPopup(@NotNull Context context) {
        this.context = context;

        setContentView(View.inflate(context, Layouts.window_more_menu, null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent non-null background, together with the outside-touch flag, lets taps
        // outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        View view = getContentView();
        // Later methods null-check this container before using it, since the layout may not
        // contain the id.
        container = view != null ? (FrameLayout) view.findViewById(ResourceIds.llContainer) : null;
    }

    public final void setMenuContent(@NotNull View view) {
        if (container != null) {
            container.removeAllViews();
        }
        if (container != null) {
            container.addView(view);
        }
        if (container != null) {
            container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Integer measuredWidth = container != null ? Integer.valueOf(container.getMeasuredWidth()) : null;
        // The popup width follows the newly measured content, replacing the WRAP_CONTENT set in
        // the constructor.
        setWidth(measuredWidth.intValue());
    }

    public final void showPointingAt(@NotNull View view) {
        Integer measuredWidth = container != null ? Integer.valueOf(container.getMeasuredWidth()) : null;
        int contentWidth = measuredWidth.intValue();
        // Example: with content width 200, anchor width 48 and 19.5dp equal to 39px, the offset is
        // 200 - 24 - 39 = 137. The popup then starts 137px left of the anchor, so its right edge
        // sits 19.5dp right of the anchor's center.
        int offset =  contentWidth - (view.getWidth() / 2) - DisplayUtil.dpToPx(19.5f, context);
        if (container != null) {
            container.setBackgroundResource(Drawables.bg_window_pop_down);
        }

        setAnimationStyle(android.R.style.Animation_Dialog);
        // The offset is negated so the popup shifts left from the anchor's left edge.
        showAsDropDown(view, -offset, 0);
    }
}
