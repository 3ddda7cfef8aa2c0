/*
 * Looks up the QueryGridView for an AlbumVideoListActivity by id, throwing if it is missing or of
 * another type, and clears the field again on unbind.
 */
package com.alvevel.cartoon.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import res.ResourceIds;
import cn.cydevex.ui.widget.queryview.QueryGridView;

public class AlbumVideoListActivity_ViewBinding implements Unbinder {
    private AlbumVideoListActivity target;

    @UiThread
    public AlbumVideoListActivity_ViewBinding(AlbumVideoListActivity target, View source) {
        this.target = target;

        target.qgVideos = Utils.findRequiredViewAsType(source, ResourceIds.qg_videos, "field 'qgVideos'", QueryGridView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AlbumVideoListActivity target = this.target;
        // Unbinding twice throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qgVideos = null;
    }
}
