/*
 * Fetches four required child views from the inflated root of a BookMainActivity by resource id
 * and writes them into that activity's fields. unbind later sets those fields back to null. The
 * constructor has to run before the activity reads any of the fields, and each instance can be
 * unbound only once.
 */
package com.obvalia.daltenix.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.daltenix.main.ui.BookMainBottomVipView;

import app.module.res.ResIds;

public class BookMainActivity_ViewBinding implements Unbinder {
    private BookMainActivity target;
    /**
     * Each lookup throws straight away if the id is missing from source or the view is a different
     * class, and the quoted field name appears in the error message.
     */
    @UiThread
    public BookMainActivity_ViewBinding(BookMainActivity target, View source) {
        this.target = target;
        target.backView = Utils.findRequiredViewAsType(source, ResIds.ivClose, "field 'backView'", ImageView.class);
        target.listView = Utils.findRequiredViewAsType(source, ResIds.qv_list, "field 'listView'", QueryListView.class);
        target.bottomVipView = Utils.findRequiredViewAsType(source, ResIds.view_bottom_vip, "field 'bottomVipView'", BookMainBottomVipView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, ResIds.searchRoot, "field 'searchLayout'", ConstraintLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        BookMainActivity target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.backView = null;
        target.listView = null;
        target.bottomVipView = null;
        target.searchLayout = null;
    }
}
