/*
 * Shows a list of tappable rows as a full-screen layer over an activity, added to the root view
 * that ActivityUtil resolves. show builds the layer from a title and a SheetItem list, and does
 * nothing when a view with the sheet id is already attached, so an activity holds at most one
 * sheet. Tapping a row removes the layer and then reports the row's itemId to the
 * ItemClickListener. A press outside the item container, or a call to dismiss, removes the layer
 * with no callback.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger2;

import cn.cydevex.ui.ActivityUtil;

import res.LayoutResources;
import res.ResourceIds;
import java.util.ArrayList;

public class XCEditSheet extends FrameLayout implements View.OnClickListener {

    private boolean animating = false;
    private Activity activity;

    private View sheetView;
    private ViewGroup itemContainer;

    private ItemClickListener listener;

    /**
     * Setting the fixed id here is what lets findSheet, and so show and dismiss, find this
     * instance later in the root view.
     */
    private XCEditSheet(Activity c, CharSequence title, ArrayList<SheetItem> items,
                       ItemClickListener l, boolean disableMask) {
        super(c);
        this.activity = c;
        this.listener = l;
        this.setId(ResourceIds.xc_edit_sheet_id);
        initViews(c, title, items, disableMask);
    }

    /**
     * Fills the whole root so the layer sits over the activity's content and receives touches
     * anywhere on screen.
     */
    private void attachToActivity() {
        ViewGroup root = ActivityUtil.getRootView(activity);
        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        root.addView(this);
    }

    /**
     * Returns null when the activity has no resolvable root, or when no view with the sheet id is
     * attached.
     */
    private static XCEditSheet findSheet(Activity activity) {
        ViewGroup root = ActivityUtil.getRootView(activity);
        if (root == null) {
            return null;
        }
        return root.findViewById(ResourceIds.xc_edit_sheet_id);
    }

    /**
     * Inflates one row per item, tags it with the boxed itemId that onClick reads back, and routes
     * its clicks to this sheet. After the loop, layout holds the last row, whose bottomLineView is
     * hidden so no divider follows it. With an empty list layout stays null and nothing is hidden.
     */
    private void addItems(LayoutInflater inflater, ArrayList<SheetItem> items) {
        View layout = null;
        for (SheetItem item : items) {
            layout = inflater.inflate(LayoutResources.xc_edit_sheet_item, null);
            layout.setTag(item.itemId);
            layout.setOnClickListener(this);
            // iconResId can only be set from inside the package and defaults to 0, in which case
            // the icon view is left as the layout declares it.
            if (item.iconResId > 0) {
                ImageView iconView = layout.findViewById(ResourceIds.xc_edit_sheet_item_icon);
                iconView.setImageResource(item.iconResId);
                iconView.setVisibility(VISIBLE);
            }
            TextView txtName = layout.findViewById(ResourceIds.xc_edit_sheet_item_name_txt);
            txtName.setText(item.label);
            itemContainer.addView(layout);
        }
        if (layout != null) {
            layout.findViewById(ResourceIds.bottomLineView).setVisibility(GONE);
        }
    }

    /**
     * itemContainer must be found before addItems runs, because each row is added to it and
     * onTouchEvent measures it.
     */
    private void initViews(Activity c, CharSequence title, ArrayList<SheetItem> items,
                           boolean disableMask) {
        LayoutInflater inflater = LayoutInflater.from(c);

        sheetView = inflater.inflate(LayoutResources.xc_edit_sheet, null);
        addView(sheetView);

        itemContainer = findViewById(ResourceIds.xc_edit_sheet_items);
        TextView titleTxt = findViewById(ResourceIds.xc_edit_sheet_title_txt);
        // A null or empty title hides both the title text and the spacer above it.
        if (TextUtils.isEmpty(title)) {
            titleTxt.setVisibility(GONE);
            findViewById(ResourceIds.titleTopMargin).setVisibility(View.GONE);
        } else {
            titleTxt.setText(title);
        }

        addItems(inflater, items);

        // With the mask enabled, the sheet view's own background is cleared and the separate mask
        // view is shown instead. show always passes true, which keeps the layout's default
        // background.
        if (!disableMask) {
            sheetView.setBackgroundResource(0);
            findViewById(ResourceIds.xcEditSheetMaskView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the sheet up on the parent activity, where show attached it, and returns true only if
     * one was found and removed.
     */
    public static boolean dismiss(Activity c) {
        Activity root = ActivityUtil.getParentActivity(c);
        XCEditSheet sheet = findSheet(root);
        if (sheet != null) {
            sheet.removeFromActivity();
            return true;
        } else {
            return false;
        }
    }

    private void removeFromActivity() {
        ViewGroup root = ActivityUtil.getRootView(activity);
        root.removeView(this);
    }

    /**
     * Always keeps the mask disabled; showInternal is the entry point that lets the caller choose.
     */
    public static void show(Activity c, CharSequence title, ArrayList<SheetItem> items,
                            ItemClickListener l) {
        showInternal(c, title, items, l, true);
    }

    /**
     * Logs and returns when no root view can be resolved. If a sheet is already attached the call
     * returns without changing it, so its title, items and listener stay those of the first call.
     */
    public static void showInternal(Activity c, CharSequence title, ArrayList<SheetItem> items,
                                    ItemClickListener l, boolean disableMask) {
        Activity parent = ActivityUtil.getParentActivity(c);
        ViewGroup root = ActivityUtil.getRootView(parent);
        if (root == null) {
            Logger2.debug("getRootView failed: "
                    + parent.getLocalClassName());
            return;
        }
        XCEditSheet sheet = findSheet(parent);
        if (sheet != null) {
            return;
        }
        sheet = new XCEditSheet(parent, title, items, l, disableMask);
        sheet.attachToActivity();
    }

    /**
     * Removes the sheet before notifying the listener, so a listener that opens another sheet does
     * not hit the already-attached check in showInternal.
     */
    @Override
    public void onClick(View v) {
        removeFromActivity();
        int itemId = (Integer) v.getTag();
        listener.onItemClick(itemId);
    }

    /**
     * Consumes every touch that reaches the layer, so views underneath never get it. On
     * ACTION_DOWN the raw touch point is tested against itemContainer's global visible rect, and a
     * press outside it removes the sheet without calling the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            Rect rect = new Rect();
            itemContainer.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                removeFromActivity();
            }
        }
        return true;
    }

    /**
     * itemId is the value handed back to onItemClick; label is the row text.
     */
    public static class SheetItem {
        int itemId;
        String label;
        int iconResId;

        public SheetItem(int itemId, String label) {
            this.itemId = itemId;
            this.label = label;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int itemId);
    }
}
