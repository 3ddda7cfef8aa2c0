/*
 * Shows an image dialog with a blurred background and one button. The static helpers fill a
 * StandDialogParams and pass it, with a new instance, to DialogManager. dialogOnCreate takes that
 * options object from mDialogBaseMode into model, and initDialogView applies it to the views found
 * in the layout. The title, colors, ratios, image and button mode all come from the params. Each
 * click handler dismisses the dialog first and then reports to mDlgListener if one is set.
 */
package com.alvevel.business.widget.standdlg;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.util.DrawableUtils;

public class StandDialog extends BaseStandardDialog {

    /**
     * Same as showWithBlur with blurred set to true.
     */
    public static void show(FragmentActivity activityContext, int imageRes) {
        showWithBlur(activityContext, imageRes, true);
    }

    /**
     * Applies fixed styling: white text on a pill, no close icon and one centered button.
     * activityContext must be non-null because its resources supply the title.
     */
    public static void showWithBlur(FragmentActivity activityContext, int imageRes, boolean blurred) {
        StandDialogParams params = new StandDialogParams();
        params.title = activityContext.getResources().getString(StringIds.standDialogTitle);
        params.titleColor = "#FFFFFF";
        params.titleBackground = "#FF5532";
        params.showClose = false;
        params.imageRes = imageRes;
        params.singleButton = true;
        // Ratios are ConstraintLayout dimensionRatio strings in width:height form and are applied
        // in initDialogView. Here the 325:336 image fits inside the 325:430 container.
        params.containerRatio = "325:430";
        params.imageRatio = "325:336";
        params.setmIsBlurredStatusBar(blurred);
        DialogManager.getInstance().showDialogWithOptions(
                new StandDialog(),
                activityContext,
                params, null);
    }

    private StandDialogParams model;

    private ConstraintLayout container;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView imageView;
    private ImageView closeView;

    @Override
    protected boolean useRenderScript() {
        return true;
    }

    @Override
    protected void dialogOnCreate(Bundle savedInstanceState) {
        // Only a StandDialogParams is accepted. Missing options, or options of any other type,
        // leave model null.
        if (null != this.mDialogBaseMode && this.mDialogBaseMode instanceof StandDialogParams) {
            this.model = (StandDialogParams) this.mDialogBaseMode;
        }
    }

    @Override
    protected int getDialogLayoutRes() {
        return LayoutIds.standDialog;
    }

    @Override
    protected void initDialogView(View localDlg) {
        container = localDlg.findViewById(ViewIds.standDialogContainer);
        confirmButton = localDlg.findViewById(ViewIds.standDialogConfirm);
        cancelButton = localDlg.findViewById(ViewIds.standDialogCancel);
        imageView = localDlg.findViewById(ViewIds.standDialogImage);
        closeView = localDlg.findViewById(ViewIds.standDialogClose);
        // Without params the views keep their layout defaults and get no click listeners.
        if (model == null) {
            return;
        }
        // Builds a pill background whose 60dp radius is converted to pixels for the screen
        // density. Color.parseColor throws IllegalArgumentException if titleColor is not a valid
        // color string such as #FFFFFF.
        GradientDrawable gradientDrawable = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(60f, getContext()), model.titleBackground);
        confirmButton.setBackground(gradientDrawable);
        confirmButton.setTextColor(Color.parseColor(model.titleColor));
        confirmButton.setText(model.title);

        // A null or empty ratio keeps the ratio from the layout. Reassigning the layout params
        // makes the view pick up the changed ratio on the next layout.
        if (!TextUtils.isEmpty(model.containerRatio)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
            layoutParams.dimensionRatio = model.containerRatio;
            container.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(model.imageRatio)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.dimensionRatio = model.imageRatio;
            imageView.setLayoutParams(layoutParams);
        }
        // Single-button mode hides the cancel button and rewires the confirm button's constraints
        // to the parent.
        if (model.singleButton) {
            cancelButton.setVisibility(View.GONE);
            // center the confirm button alone across the parent
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) confirmButton.getLayoutParams();
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            // -1 unsets any right-to-left anchor, so only the two parent constraints position the
            // button.
            layoutParams.rightToLeft = -1;
            // When the button's width is match-constraint, it takes this fraction of the parent's
            // width.
            layoutParams.matchConstraintPercentWidth = 0.8769231f;
            confirmButton.setLayoutParams(layoutParams);
        } else {
            // Two-button mode styles the cancel button from the sub* fields, using the same 60dp
            // pill shape.
            gradientDrawable = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(60f, getContext()), model.subBackground);
        cancelButton.setBackground(gradientDrawable);
        cancelButton.setTextColor(Color.parseColor(model.subTextColor));
            cancelButton.setText(model.subText);
        }
        imageView.setImageResource(model.imageRes);
        // showClose defaults to true, but showWithBlur turns it off.
        closeView.setVisibility(model.showClose ? View.VISIBLE : View.GONE);

        // Each handler dismisses first and then notifies. With no listener set, a click only
        // closes the dialog.
        closeView.setOnClickListener(v -> {
            dismiss();
            if (mDlgListener != null) {
                mDlgListener.onDialogCancel(this);
            }
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (mDlgListener != null) {
                mDlgListener.onDialogCreate(this);
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (mDlgListener != null) {
                mDlgListener.onDialogConfirm(this);
            }
        });
    }
}
