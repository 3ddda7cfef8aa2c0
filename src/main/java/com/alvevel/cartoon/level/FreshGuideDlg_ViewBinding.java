/*
 * Connects a FreshGuideDlg to the three views in its inflated layout by id, and clears those
 * fields again on unbind. Each lookup throws if the id is missing or the view has the wrong type.
 */
package com.alvevel.cartoon.level;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import res.ResourceIds;
public class FreshGuideDlg_ViewBinding implements Unbinder {
    private FreshGuideDlg target;

    @UiThread
    public FreshGuideDlg_ViewBinding(FreshGuideDlg target, View source) {
        this.target = target;

        target.imgBg = Utils.findRequiredViewAsType(source, ResourceIds.img_bg, "field 'imgBg'", ImageView.class);
        target.textGuide = Utils.findRequiredViewAsType(source, ResourceIds.text_guide, "field 'textGuide'", TextView.class);
        target.textConfirm = Utils.findRequiredViewAsType(source, ResourceIds.text_confirm, "field 'textConfirm'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FreshGuideDlg target = this.target;
        // A second unbind throws, because the first one nulls target before it clears the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBg = null;
        target.textGuide = null;
        target.textConfirm = null;
    }
}
