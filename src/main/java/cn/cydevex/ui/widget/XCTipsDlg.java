/*
 * Shows a text message as a full-screen layer that removes itself when the user presses outside
 * its content frame. The layer carries a fixed id, so dismiss can find it in the root view of the
 * parent activity. Removal goes through the root view of the activity the layer was built with.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.ui.ActivityUtil;

import res.LayoutResources;
import res.ResourceIds;
public class XCTipsDlg extends FrameLayout {
    private Activity activity;

    private View contentView;

    /**
     * The id is set first so findTips can find this instance once it is attached.
     */
    private XCTipsDlg(Activity parent, String message) {
        super(parent);
        this.activity = parent;
        setId(ResourceIds.xc_tips_dlg_id);
        initView(parent, message);
    }

    private static XCTipsDlg findTips(Activity activity) {
        ViewGroup root = ActivityUtil.getRootView(activity);
        if (root == null) {
            return null;
        }
        return root.findViewById(ResourceIds.xc_tips_dlg_id);
    }

    private void initView(Activity parent, String message) {
        LayoutInflater inflater = LayoutInflater.from(parent);

        // Inflating with this view as root makes the layout the layer's own children, which is
        // where contentView and the message text are then looked up.
        inflater.inflate(LayoutResources.xc_tips, this);

        contentView = findViewById(ResourceIds.xc_tips_af_fl);

        TextView textView = findViewById(ResourceIds.xc_tips_message_txt);
        textView.setText(message);
    }

    /**
     * Returns true only if a tips layer was attached and has now been removed.
     */
    public static boolean dismiss(Activity activity) {
        Activity parent = ActivityUtil.getParentActivity(activity);
        XCTipsDlg dlg = findTips(parent);
        if (dlg != null) {
            dlg.removeFromActivity();
            return true;
        }
        return false;
    }

    private void removeFromActivity() {
        ViewGroup root = ActivityUtil.getRootView(activity);
        root.removeView(this);
    }

    /**
     * Consumes every touch. An ACTION_DOWN whose raw point lies outside contentView's global
     * visible rect removes the layer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect rect = new Rect();
            contentView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                removeFromActivity();
            }
        }
        return true;
    }
}
