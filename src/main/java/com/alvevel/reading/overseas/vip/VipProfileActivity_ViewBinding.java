/*
 * Links VipProfileActivity's vipListView to the R.id.vipList view found in the given root, and
 * unbind nulls that field again. unbind may run only once per binding: it clears target, and a
 * second call throws IllegalStateException.
 */
package com.alvevel.reading.overseas.vip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.vip.view.VipListView;

public class VipProfileActivity_ViewBinding implements Unbinder {
    private VipProfileActivity target;

    @UiThread
    public VipProfileActivity_ViewBinding(VipProfileActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not a VipListView.
        target.vipListView = Utils.findRequiredViewAsType(source,
                R.id.vipList, "field 'vipListView'", VipListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VipProfileActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vipListView = null;
    }
}
