package com.alvevel.reading.overseas.app.clipboard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.DialogListeners;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.alvevel.reading.overseas.R;

import org.json.JSONObject;

/**
 * Invitation overlay added into the activity's content view. Its text, button label and avatar
 * come from the server's meta JSON.
 */
public class InvitationDialog extends NewStandardDlg implements View.OnClickListener {

    private static final String KEY_BTN_TEXT = "btntext";
    private static final String KEY_AVATAR = "inviteravatar";
    private static final String KEY_TEXT = "text";

    private ImageView mImgHead, mImgClose;
    private TextView mTvBtn, mTvText;

    private JSONObject mDataJson;

    public InvitationDialog(@NonNull Context context) {
        super(context);
    }

    public InvitationDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvitationDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflation and addView, because it looks up child views. The avatar view may
     * be absent; the close button and the button must exist.
     */
    private void initView(JSONObject info) {
        mDataJson = info;
        mTvText = findViewById(R.id.tv_content);
        mTvBtn = findViewById(R.id.tv_commit);
        mImgHead = findViewById(R.id.img_head);
        mImgClose = findViewById(R.id.dlg_close);

        DialogListeners.setText(mTvText, info.optString(KEY_TEXT));
        mTvBtn.setText(info.optString(KEY_BTN_TEXT));
        if (mImgHead != null) {
            AppHolder.getInstance()
                    .getImageLoader()
                    .displayCircleWithDefault(info.optString(KEY_AVATAR),
                            mImgHead, R.drawable.default_avatar);
        }

        mImgClose.setOnClickListener(this);
        mTvBtn.setOnClickListener(this);
    }

    public static void show(Activity activity, JSONObject info) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        // A child activity shows the dialog in its parent's content.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        ViewGroup parent = ActivityUtil.getContentView(activity);
        if (parent == null) {
            return;
        }

        String avatar = info.optString(KEY_AVATAR);

        try {
            int layout;
            // The avatar decides between the two layout families, and orientation picks the
            // portrait or landscape variant.
            if (TextUtils.isEmpty(avatar)) {
                layout = DeviceUtils.isPortrait(activity) ? R.layout.overseas_dlg_invitation_acctped : R.layout.overseas_dlg_invitation_acctped_land;
            } else {
                layout = DeviceUtils.isPortrait(activity) ? R.layout.overseas_dlg_invitation_passed : R.layout.overseas_dlg_invitation_passed_land;
            }

            // The layout root must be an InvitationDialog. Otherwise the cast fails, the catch
            // below handles it and nothing is shown.
            InvitationDialog v = (InvitationDialog) LayoutInflater.from(activity)
                    .inflate(layout, parent, false);
            // Touches outside do not dismiss it.
            v.setDimissOnTouch(false);
            parent.addView(v);
            v.initView(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleScreenChange(Activity activity) {
        // Rebuilt from the stored JSON so the layout matches the new orientation.
        show(activity, mDataJson);
    }

    @Override
    public void onClick(View v) {

        // Both the close icon and the button only dismiss.
        dismiss();
    }
}
