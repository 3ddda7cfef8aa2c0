/*
 * A full-size overlay that holds the picture catalog list, inflated from a layout into itself. The
 * hosting SelectLocalPicturesActivity gets the list through getListCatalog. A touch that reaches
 * this frame and lands outside the list closes the overlay through the activity.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class PictureCatalogsView extends FrameLayout {
    private final ListView listView;
    private final SelectLocalPicturesActivity activity;

    public PictureCatalogsView(SelectLocalPicturesActivity activity, Context context) {
        super(context);
        this.activity = activity;
        LayoutInflater.from(context).inflate(LayoutIds.viewPictureCatalogs, this, true);
        this.listView = this.findViewById(ViewIds.listCatalog);
    }

    public ListView getListCatalog() {
        return this.listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down outside the catalog list is handed to the activity
        if (event.getAction() == 0) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            this.listView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                this.activity.toggleCatalogs();
                return true;
            }
        }

        return false;
    }
}
