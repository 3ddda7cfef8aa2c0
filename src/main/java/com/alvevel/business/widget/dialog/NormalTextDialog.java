/*
 * Shows a text dialog with an optional title and content and either two buttons or one single
 * button, all driven by a NormalTextParams model. onReadArguments copies the model's texts into
 * fields and keeps the model. initViews then finds the views, paints rounded backgrounds, fills in
 * texts and picks the button mode. initViews reads params directly, so a NormalTextParams must
 * have been read first. Clicks go to listener as negative, positive or close events, and the
 * dialog never dismisses itself.
 */
package com.alvevel.business.widget.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.util.DrawableUtils;

import lib.base.util.DisplayUtil;

import res.ResourceIds;
import app.ids.LayoutIds;
public class NormalTextDialog extends BaseDialog {
    // 内容区域主底
    private ConstraintLayout bodyLayout;
    // 关闭按钮
    private ImageView closeButton;
    // 标题
    private TextView titleView;
    // 内容
    private TextView contentView;
    // 左按钮
    private TextView leftButton;
    // 右按钮
    private TextView rightButton;
    // 唯一按钮
    private TextView singleButton;

    // 标题
    private String title;
    // 内容
    private String content;
    // 左侧文字
    private String leftText;
    // 右侧文字
    private String rightText;

    /**
     * Kept whole because initViews still reads singleButton and the two colors from it.
     */
    private NormalTextParams params;

    public NormalTextDialog() {
    }

    @Override
    protected void onReadArguments(Bundle bundle) {
        // A model of any other type is ignored, leaving params and all the texts null.
        if(model != null && model instanceof NormalTextParams) {
            params = (NormalTextParams) model;
            title = params.title;
            content = params.content;
            leftText = params.leftText;
            rightText = params.rightText;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.dlg_normal_text;
    }

    @Override
    protected void initViews(View view) {
        bodyLayout = view.findViewById(ResourceIds.vg_body);
        closeButton = view.findViewById(ResourceIds.common_dlg_close);
        titleView = view.findViewById(ResourceIds.body_title);
        contentView = view.findViewById(ResourceIds.body_content);
        leftButton = view.findViewById(ResourceIds.body_left_button);
        rightButton = view.findViewById(ResourceIds.body_right_button);
        singleButton = view.findViewById(ResourceIds.body_single_button);

        // Corner radii are given in dp and converted to pixels for the current display: 24dp for
        // the body and 60dp for every button.
        int bodyRadius = DisplayUtil.dpToPx(24, getContext());
        int buttonRadius = DisplayUtil.dpToPx(60, getContext());
        GradientDrawable bodyDrawable = DrawableUtils.createRoundedColorDrawable(bodyRadius, "#FFFFFF");
        GradientDrawable leftDrawable = DrawableUtils.createRoundedColorDrawable(buttonRadius, "#D6F6FF");
        GradientDrawable rightDrawable = DrawableUtils.createRoundedColorDrawable(buttonRadius, "#32D2FF");
        bodyLayout.setBackground(bodyDrawable);
        leftButton.setBackground(leftDrawable);
        rightButton.setBackground(rightDrawable);
        // The single button shares the right button's drawable instance, and below also its text
        // and color, so it looks like the positive button.
        singleButton.setBackground(rightDrawable);

        titleView.setText(title);
        contentView.setText(content);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        singleButton.setText(rightText);

        // A null or empty title or content is set to GONE, so it takes no space in the layout.
        if(TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        }
        // A color of 0 counts as unset and keeps the layout's text color, so fully transparent
        // text cannot be chosen this way.
        if(params.leftTextColor != 0) {
            leftButton.setTextColor(params.leftTextColor);
        }
        if(params.rightTextColor != 0) {
            rightButton.setTextColor(params.rightTextColor);
            singleButton.setTextColor(params.rightTextColor);
        }

        // In single mode the pair becomes INVISIBLE rather than GONE, so they still hold their
        // space, and only the single button reports a positive click.
        if(params.singleButton) {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPositiveClicked(NormalTextDialog.this);
                }
            });
        } else {
            // In two-button mode the left button reports negative and the right reports positive;
            // each listener call is skipped when no listener is set.
            singleButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onNegativeClicked(NormalTextDialog.this);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPositiveClicked(NormalTextDialog.this);
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCloseClicked(NormalTextDialog.this);
            }
        });
    }

    /**
     * Overrides the base value with a fixed 0.7.
     */
    @Override
    public float getDimAmount() {
        return 0.7f;
    }
}
