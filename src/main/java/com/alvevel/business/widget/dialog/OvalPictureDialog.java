/*
 * Shows a picture dialog with up to two rounded tip buttons and an optional close icon, configured
 * by an OvalPictureParams. The static helpers build a one-button params set and put a new dialog
 * into DialogManager's queue. onReadArguments keeps the model, and initViews finds the views, then
 * styles, resizes and wires them from params. Each click dismisses the dialog before reporting
 * close, negative or positive to listener, if one is set.
 */
package com.alvevel.business.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.util.DrawableUtils;

import lib.base.util.DisplayUtil;

import res.ResourceIds;
import app.ids.StringIds;
import app.ids.LayoutIds;
public class OvalPictureDialog extends BaseDialog {

    private ConstraintLayout contentLayout;

    private ImageView pictureView;
    private TextView leftTipView;
    private TextView rightTipView;

    private ImageView closeView;

    private OvalPictureParams params;

    /**
     * Shorthand for showBlurred with blurring on.
     */
    public static void show(FragmentActivity activity, int imageRes) {
        showBlurred(activity, imageRes, true);
    }

    /**
     * Builds a dialog with only a left button, labeled from the dialog_button_i_see string, no
     * close icon and fixed ratios, then enqueues it instead of showing it directly.
     */
    public static void showBlurred(FragmentActivity activity, int imageRes, boolean isBlurred) {
        OvalPictureParams params = new OvalPictureParams();
        params.leftText = activity.getResources().getString(StringIds.dialog_button_i_see);
        params.leftTextColor = "#FFFFFF";
        params.leftBackgroundColor = "#FF5532";
        params.showClose = false;
        params.imageRes = imageRes;
        params.hideRightTip = true;
        params.contentRatio = "325:430";
        params.pictureRatio = "325:336";
        // 设置是否模糊化状态栏
        params.setmIsBlurredStatusBar(isBlurred);
        DialogManager.getInstance().enqueue(new OvalPictureDialog(), activity, params, null);
    }

    public OvalPictureDialog() {
    }

    @Override
    protected void onReadArguments(Bundle bundle) {
        // A model of another type leaves params null, which makes initViews stop right after
        // finding the views.
        if(model != null && model instanceof OvalPictureParams) {
            params = (OvalPictureParams) model;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.by_dlg_oval_picdlg;
    }

    @Override
    protected void initViews(View view) {
        contentLayout = view.findViewById(ResourceIds.vg_body);

        leftTipView = view.findViewById(ResourceIds.dlg_tip_left);
        rightTipView = view.findViewById(ResourceIds.dlg_tip_right);

        pictureView = view.findViewById(ResourceIds.picbook_dlg_vip_tip);

        closeView = view.findViewById(ResourceIds.dlg_tip_close);

        // Without params the views keep their layout defaults and get no click listeners.
        if(params == null) return;

        GradientDrawable leftDrawable = DrawableUtils.createRoundedColorDrawable(DisplayUtil.dpToPx(60, getContext()), params.leftBackgroundColor);
        leftTipView.setBackground(leftDrawable);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so every color
        // field must be a valid value such as "#FFFFFF".
        leftTipView.setTextColor(Color.parseColor(params.leftTextColor));
        leftTipView.setText(params.leftText);

        if(!TextUtils.isEmpty(params.contentRatio)) {
            // Inside this block the local params shadows the field, which is why the field is
            // reached as this.params. Where the layout lets the ratio apply, "325:430" gives a
            // height of 430px for a width of 325px.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
            params.dimensionRatio = this.params.contentRatio;
            contentLayout.setLayoutParams(params);
        }

        if(!TextUtils.isEmpty(this.params.pictureRatio)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pictureView.getLayoutParams();
            params.dimensionRatio = this.params.pictureRatio;
            pictureView.setLayoutParams(params);
        }

        if(params.hideRightTip) {
            rightTipView.setVisibility(View.GONE);

            // 只剩左按钮时，让其水平居中并按比例占宽
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) leftTipView.getLayoutParams();
            // 0 is the parent id and -1 is unset, so the left tip is pinned to both parent edges,
            // unlinked from the right tip, and sized to about 87.7% of the parent width.
            params.leftToLeft = 0;
            params.rightToRight = 0;
            params.rightToLeft = -1;
            params.matchConstraintPercentWidth = 0.8769231f;
            leftTipView.setLayoutParams(params);
        } else {
            // The right tip is styled only in two-button mode; its click listener is still set
            // below, but a GONE view gets no clicks.
            GradientDrawable rightDrawable = DrawableUtils.createRoundedColorDrawable(DisplayUtil.dpToPx(60, getContext()), params.rightBackgroundColor);
            rightTipView.setBackground(rightDrawable);
            rightTipView.setTextColor(Color.parseColor(params.rightTextColor));
            rightTipView.setText(params.rightText);
        }

        pictureView.setImageResource(params.imageRes);
        // Visibility alone gates the close icon; its listener is attached either way.
        closeView.setVisibility(params.showClose ? View.VISIBLE : View.GONE);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only after dismiss() has been requested.
                dismiss();
                if (listener != null) listener.onCloseClicked(OvalPictureDialog.this);
            }
        });
        leftTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onNegativeClicked(OvalPictureDialog.this);
            }
        });
        rightTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onPositiveClicked(OvalPictureDialog.this);
            }
        });
    }
}
