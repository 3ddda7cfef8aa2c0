/*
 * A dialog view, added to an activity's root view, that asks the user to bind a phone number
 * before going on with login. show inflates it from its layout, attaches the caller's
 * ActionListener, turns off dismiss-on-touch, adds it to the root and reports a display event.
 * getView loads the header image with rounded corners, and the cancel and confirm handlers each
 * report their own event, dismiss the dialog and notify the listener.
 */
package com.obvalia.login.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.obvalia.login.R;
import butterknife.OnClick;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginViewIds;

import cn.cydevex.util.DeviceUtils;

public class ForceBindPhoneDlg extends NewStandardDlg {

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    @BindView(R.id.imgHeadId)
    CornerImageView imgHead;

    public static void show(Activity activity, ActionListener listener) {
        if (!BaseActivity.isDestroy(activity)) {
            // A child activity's dialog is attached to its parent activity's root view instead.
            if (activity.getParent() != null) {
                activity = activity.getParent();
            }
            ViewGroup curView = ActivityUtil.getRootView(activity);
            if (curView != null) {
                View v = curView.findViewById(LoginViewIds.forceBindPhoneDlgId);
                // An existing view with the dialog's id means one is already shown, so no second
                // one is added.
                if (v != null) {
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflated against the root to get layout params but not attached, then added
                // below; the layout's root element must be a ForceBindPhoneDlg or the cast fails.
                ForceBindPhoneDlg dlg = (ForceBindPhoneDlg) inflater.inflate(LoginLayoutIds.forceBindPhoneDlgLayout, curView, false);
                dlg.setOnActionListener(listener);
                // Touches outside the content do not close it.
                dlg.setDimissOnTouch(false);
                curView.addView(dlg);

                UMAnalyticsHelper.reportEvent(activity, "Login_Page", "绑定手机号挽留弹框_弹出次数");
            }
        }
    }

    public ForceBindPhoneDlg(@NonNull Context context) {
        super(context);
    }

    public ForceBindPhoneDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceBindPhoneDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionListener listener;

    private void setOnActionListener(ActionListener l) {
        this.listener = l;
    }


    @Override
    public void handleScreenChange(Activity activity) {

    }

    @Override
    public void getView() {
        super.getView();
        imgHead.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), LoginDrawableIds.forceBindHead));
        // The 24 dp radius in pixels rounds the first two corners and leaves the other two square.
        int cornerRadius = DeviceUtils.dpToPx(24.0F, getContext());
        imgHead.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
    }

    @OnClick
    public void onCancel() {
        UMAnalyticsHelper.reportEvent(ActivityUtil.getActivity(this), "Login_Page", "绑定手机号挽留弹框_关闭弹框");
        // Dismisses before notifying here, whereas onConfirm notifies first and dismisses after.
        dismiss(false);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @OnClick
    public void onConfirm() {
        UMAnalyticsHelper.reportEvent(ActivityUtil.getActivity(this), "Login_Page", "绑定手机号挽留弹框_点击继续登录");
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }
}
