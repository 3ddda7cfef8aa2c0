/*
 * In-layout dialog for entering filter strings. showInActivity inflates it from dialog_set_filter
 * into an activity's root view. Add passes the trimmed text to the listener and clears the field,
 * and can be pressed repeatedly. Complete submits the current text once more and then dismisses.
 * The editText field and both click methods are wired up by SetFilterDialog_ViewBinding.
 */
package com.alvevel.business.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;

import res.R;

public class SetFilterDialog extends NewStandardDlg {

    @BindView(R.id.edit_text)
    EditText editText;

    public SetFilterDialog(@NonNull Context context) {
        super(context);
    }

    public SetFilterDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SetFilterDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnAddFilterListener addFilterListener;

    public void setOnAddFilterListener(OnAddFilterListener listener) {
        addFilterListener = listener;
    }

    public static void showInActivity(Activity activity, OnAddFilterListener listener) {
        // Returns without showing anything for an activity that BaseActivity reports as destroyed.
        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        Activity topActivity = activity;
        // For an activity embedded in a parent, the dialog is added to the parent's root view
        // instead.
        if (activity.getParent() != null) {
            topActivity = activity.getParent();
        }
        ViewGroup rootView;
        rootView = ActivityUtil.getRootView(topActivity);
        if (null != rootView) {
            // The cast holds only if the layout's root element is this class. Inflating with
            // attachToRoot false and then calling addView attaches the dialog exactly once.
            SetFilterDialog dlg = (SetFilterDialog) LayoutInflater.from(topActivity).inflate(R.layout.dialog_set_filter, rootView, false);
            dlg.setOnAddFilterListener(listener);
            rootView.addView(dlg);
        }
    }

    @Override
    public void handleScreenChange(Activity activity) {

    }

    @OnClick(R.id.btn_add)
    public void onAdd() {
        // Whitespace-only input trims to empty and is not passed on; the field is cleared either
        // way.
        String target = editText.getText().toString().trim();

        if (!TextUtils.isEmpty(target) && addFilterListener != null) {
            addFilterListener.onFilterAdded(target);
        }

        editText.setText("");
    }

    public interface OnAddFilterListener {
        void onFilterAdded(String target);
    }

    @OnClick(R.id.btn_complete)
    public void onComplete() {
        // Submits any text still in the field before dismissing, so a typed but un-added filter is
        // not dropped.
        onAdd();
        dismiss();
    }
}
