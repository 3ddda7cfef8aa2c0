/*
 * An alert overlay found in its activity by the fixed id Ids.box_opened_alert: static helpers find
 * and remove whatever view carries that id, and tryDismiss offers the same removal through
 * BaseActivity.DialogDismisser. setData stores a message and a link and wires the action button,
 * which removes the alert and then opens the link through Router when the link is non-empty. Any
 * touch that reaches the alert also removes it.
 */
package com.alvevel.commodity.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.TextViewHelper;
import com.alvevel.business.app.BaseActivity;
import res.Ids;
import res.Strings;
import router.Router;

public class BoxOpenedAlert extends FrameLayout implements BaseActivity.DialogDismisser {

    /**
     * Every lookup searches the activity for this id, so the helpers act on whichever view has it,
     * not on one particular instance.
     */
    private static final int alertViewId = Ids.box_opened_alert;
    private String message;
    private String linkUrl;

    public BoxOpenedAlert(@NonNull Context context) {
        super(context);

    }

    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void removeFromParent() {
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) {
            p.removeView(this);
        }
    }

    /**
     * A destroyed activity counts as not showing, and this is checked before any view lookup.
     */
    public static boolean isShowingIn(Activity activity) {
        if (BaseActivity.isDestroy(activity)) {
            return false;
        }
        return activity.findViewById(alertViewId) != null;
    }

    /**
     * Returns true when a view was removed and false when none was showing.
     */
    public static boolean dismissIfShowing(Activity activity) {
        if (isShowingIn(activity)) {
            View view = activity.findViewById(alertViewId);
            ViewGroup p = (ViewGroup) view.getParent();
            p.removeView(view);
            return true;
        }
        return false;
    }

    @Override
    public boolean tryDismiss(Activity activity) {
        return dismissIfShowing(activity);
    }

    /**
     * Call only after the layout's children exist, since getView looks them up by id and wires the
     * button at once.
     */
    public void setData(String message, String linkUrl) {
        this.message = message;
        this.linkUrl = linkUrl;
        getView();
    }

    protected void getView() {

        Button buttonView = (Button) findViewById(Ids.btn_box_opened_action);

        // With no link the button is relabeled to the close text; with a link it keeps its layout
        // text.
        if (TextUtils.isEmpty(linkUrl)) {
            buttonView.setText(Strings.box_opened_close);
        }

        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The alert is removed on every click; routing also needs an activity found from
                // this view and a non-empty link.
                dismissAlert(BoxOpenedAlert.this);
                Activity activity = ActivityUtil.getActivity(BoxOpenedAlert.this);

                if (activity != null && !TextUtils.isEmpty(linkUrl)) {
                    Router.getInstance()
                            .open(activity, linkUrl);
                }
            }
        });

        TextViewHelper.setText((TextView) findViewById(Ids.tv_box_opened_message), message);
    }

    static void dismissAlert(BoxOpenedAlert alert) {
        alert.removeFromParent();
    }

    static String getLinkUrl(BoxOpenedAlert alert) {
        return alert.linkUrl;
    }

    /**
     * Consumes every touch that reaches it, so the first down event removes the alert.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        removeFromParent();
        return true;
    }
}
