/*
 * Binds the four TextViews of a BYNoticeDialog from an inflated view by resource id, and clears
 * them again on unbind. Only one unbind is allowed per binding.
 */
package com.alvevel.cartoon.video.v2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import res.ResourceIds;
public class BYNoticeDialog_ViewBinding implements Unbinder {
    private BYNoticeDialog dialog;

    @UiThread
    public BYNoticeDialog_ViewBinding(BYNoticeDialog dialog, View view) {
        this.dialog = dialog;
        // With ButterKnife, findRequiredViewAsType throws if a view is missing or has the wrong
        // type, so the layout must contain all four ids.
        dialog.tvTitle = Utils.findRequiredViewAsType(view, ResourceIds.tv_title, "field 'tvTitle'", TextView.class);
        dialog.tvDesc = Utils.findRequiredViewAsType(view, ResourceIds.tv_content, "field 'tvDesc'", TextView.class);
        dialog.tvLeft = Utils.findRequiredViewAsType(view, ResourceIds.tv_left, "field 'tvLeft'", TextView.class);
        dialog.tvRight = Utils.findRequiredViewAsType(view, ResourceIds.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BYNoticeDialog target = this.dialog;
        // A second unbind finds the dialog already cleared and throws instead of running silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.dialog = null;
            target.tvTitle = null;
            target.tvDesc = null;
            target.tvLeft = null;
            target.tvRight = null;
        }

    }
}
