/*
 * Shows a title and message with either one button or a pair, configured from a TextDialogModel
 * passed as the dialog options. dialogOnCreate copies the texts, and initDialogView then binds the
 * views, paints the rounded backgrounds and applies the texts and colours. It chooses the button
 * layout from singleButton and wires each button to a listener callback. Empty title or message
 * hides that view.
 */
package com.alvevel.business.widget.standdlg;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.util.DrawableUtils;

public class TextStandardDialog extends BaseStandardDialog {
    private ConstraintLayout rootLayout;
    private ImageView closeButton;
    private TextView titleText;
    private TextView messageText;
    private TextView confirmButton;
    private TextView singleButton;
    private TextView cancelButton;

    /**
     * Read directly in initDialogView, so the options given must be a TextDialogModel.
     */
    private TextDialogModel model;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;

    @Override
    protected void dialogOnCreate(Bundle savedInstanceState) {
        if (mDialogBaseMode != null && mDialogBaseMode instanceof TextDialogModel) {
            model = (TextDialogModel) mDialogBaseMode;
            title = model.title;
            message = model.message;
            confirmText = model.confirmText;
            cancelText = model.cancelText;
        }
    }

    @Override
    protected int getDialogLayoutRes() {
        return LayoutIds.textStandardDialog;
    }

    @Override
    protected void initDialogView(View view) {
        rootLayout = view.findViewById(ViewIds.dialogRoot);
        closeButton = view.findViewById(ViewIds.dialogClose);
        titleText = view.findViewById(ViewIds.dialogTitle);
        messageText = view.findViewById(ViewIds.dialogContent);
        confirmButton = view.findViewById(ViewIds.dialogFirstButton);
        // The field names do not match the ids: singleButton is bound to the second button and
        // cancelButton to the single button.
        singleButton = view.findViewById(ViewIds.dialogSecondButton);
        cancelButton = view.findViewById(ViewIds.dialogSingleButton);
        // The root gets a white background with 24 dp corners, and the buttons get 60 dp corners;
        // the second and single buttons share one drawable.
        GradientDrawable whiteDrawable = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(24.0F, getContext()), "#FFFFFF");
        GradientDrawable confirmDrawable = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(60.0F, getContext()), "#D6F6FF");
        GradientDrawable cancelDrawable = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(60.0F, getContext()), "#32D2FF");
        rootLayout.setBackground(whiteDrawable);
        confirmButton.setBackground(confirmDrawable);
        singleButton.setBackground(cancelDrawable);
        cancelButton.setBackground(cancelDrawable);

        titleText.setText(title);
        messageText.setText(message);
        confirmButton.setText(confirmText);
        // Both the second button and the single button show cancelText; which of them is visible
        // depends on the mode.
        singleButton.setText(cancelText);
        cancelButton.setText(cancelText);

        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        }
        // Zero colour values mean unset and keep the layout's colours.
        if (model.confirmTextColor != 0) {
            confirmButton.setTextColor(model.confirmTextColor);
        }
        if (model.cancelTextColor != 0) {
            singleButton.setTextColor(model.cancelTextColor);
            cancelButton.setTextColor(model.cancelTextColor);
        }

        if(model.singleButton){
            // INVISIBLE keeps the two-button row's space in the layout, while only the single
            // button is shown and reports onDialogConfirm.
            confirmButton.setVisibility(View.INVISIBLE);
            singleButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDlgListener != null) {
                        mDlgListener.onDialogConfirm(TextStandardDialog.this);
                    }
                }
            });
        }else{
            // Two-button mode: the single button is removed entirely, the first reports
            // onDialogCreate and the second reports onDialogConfirm.
            cancelButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDlgListener != null) {
                        mDlgListener.onDialogCreate(TextStandardDialog.this);
                    }
                }
            });
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDlgListener != null) {
                        mDlgListener.onDialogConfirm(TextStandardDialog.this);
                    }
                }
            });
        }

        // Close reports onDialogCancel in both modes; dismissal is left to the listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDlgListener != null) {
                    mDlgListener.onDialogCancel(TextStandardDialog.this);
                }
            }
        });
    }

    /**
     * Same 70% dim as the base default.
     */
    @Override
    public float getDimAmount() {
        return 0.7f;
    }
}
