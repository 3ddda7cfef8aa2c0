/*
 * Connects MyVipView's tvStatus to the inflated layout and later clears that link again.
 */
package com.alvevel.reading.my.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.ids.ViewIds;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class MyVipView_ViewBinding implements Unbinder {
    private MyVipView target;

    @UiThread
    public MyVipView_ViewBinding(MyVipView target, View source) {
        this.target = target;

        // The lookup requires the view to exist and be a TextView; the description string names
        // the field in the error.
        target.tvStatus = Utils.findRequiredViewAsType(source, ViewIds.tvStatus, "field 'tvStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        MyVipView target = this.target;
        // unbind works once; a second call throws because target was set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStatus = null;
    }
}
