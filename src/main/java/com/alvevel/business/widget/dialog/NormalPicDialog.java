/*
 * Shows a picture, an optional text, up to two buttons and a close button, driven by a
 * ButtonDialogParams model. onReadArguments copies the model's texts and image settings into
 * fields. initViews, which BaseDialog calls after inflation, binds the views, picks the image,
 * hides empty parts and applies optional colours and icons. Each click only passes this dialog to
 * the listener; dismissing is left to the listener.
 */
package com.alvevel.business.widget.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.IconTextView;

import app.image.ImageLoader2;
import app.image.ImageLoaderManager;
import lib.base.util.DisplayUtil;

import res.Layouts;
import res.ResourceIds;
public class NormalPicDialog extends BaseDialog {
    private ConstraintLayout bodyLayout;
    private ImageView closeButton;
    private CornerImageView bodyImage;
    private TextView contentText;
    private IconTextView negativeButton;
    private IconTextView positiveButton;
    // Stays an empty model, with every colour and icon unset, when none is given.
    private ButtonDialogParams picModel = new ButtonDialogParams();
    private String picUrl;
    private int fallbackPicResId;
    private int picResId;
    private String content;
    private String negativeText;
    private String positiveText;


    @Override
    protected void onReadArguments(Bundle arguments) {
        // A missing model, or one of another type, leaves every field at its default: no URL,
        // image ids 0 and null texts. The text and both buttons then end up hidden.
        if (model == null || !(model instanceof ButtonDialogParams)) {
            return;
        }
        picModel = (ButtonDialogParams) model;
        picUrl = picModel.picUrl;
        fallbackPicResId = picModel.fallbackPicResId;
        picResId = picModel.picResId;
        content = picModel.content;
        negativeText = picModel.negativeText;
        positiveText = picModel.positiveText;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.dlg_normal_pic;
    }

    @Override
    protected void initViews(View rootView) {
        bodyLayout = rootView.findViewById(ResourceIds.vg_body);
        closeButton = rootView.findViewById(ResourceIds.common_dlg_close);
        bodyImage = rootView.findViewById(ResourceIds.body_img);
        contentText = rootView.findViewById(ResourceIds.body_content);
        positiveButton = rootView.findViewById(ResourceIds.body_positive_btn);
        negativeButton = rootView.findViewById(ResourceIds.body_negative_btn);

        // 24 dp is converted to pixels for the first two corner radii; the last two are zero.
        int cornerRadius = DisplayUtil.dpToPx(24.0f, getContext());
        bodyImage.setCornerRadii(cornerRadius, cornerRadius, 0, 0);

        if (!TextUtils.isEmpty(picUrl)) {
            // With a URL, picResId is a placeholder shown while loading. Its intrinsic size sets
            // the ConstraintLayout ratio so the view keeps the picture's shape, e.g. 600 by 300
            // gives "600:300". A zero size is skipped because it cannot form a ratio.
            if (picResId != 0) {
                bodyImage.setImageResource(picResId);
                Drawable drawable = bodyImage.getDrawable();
                if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
                    ConstraintLayout.LayoutParams cly = (ConstraintLayout.LayoutParams) bodyImage.getLayoutParams();
                    cly.dimensionRatio = drawable.getIntrinsicWidth() + ":" + drawable.getIntrinsicHeight();
                }
            }

            // On success, the bitmap and a ratio from its own size replace the placeholder. On
            // failure, the placeholder stays, or nothing if none was given.
            ImageLoaderManager.getInstance().loadImage(picUrl, new ImageLoader2.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean success, Bitmap bitmap, String method) {
                    if (success && bitmap != null) {
                        ConstraintLayout.LayoutParams cly = (ConstraintLayout.LayoutParams) bodyImage.getLayoutParams();
                        cly.dimensionRatio = bitmap.getWidth() + ":" + bitmap.getHeight();
                        bodyImage.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            // Without a URL only fallbackPicResId is used and picResId is ignored.
            if (fallbackPicResId != 0) {
                bodyImage.setImageResource(fallbackPicResId);
                Drawable drawable = bodyImage.getDrawable();
                if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
                    ConstraintLayout.LayoutParams cly = (ConstraintLayout.LayoutParams) bodyImage.getLayoutParams();
                    cly.dimensionRatio = drawable.getIntrinsicWidth() + ":" + drawable.getIntrinsicHeight();
                }
            }
        }

        contentText.setText(content);

        // Colour 0 counts as unset, so fully transparent black cannot be chosen for any of these
        // colours.
        if (picModel.negativeBackgroundColor != 0) {
            negativeButton.setBackgroundTintList(ColorStateList.valueOf(picModel.negativeBackgroundColor));
        }

        if (picModel.positiveBackgroundColor != 0) {
            positiveButton.setBackgroundTintList(ColorStateList.valueOf(picModel.positiveBackgroundColor));
        }

        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        // Empty or null text hides the view; each button below follows the same rule.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        }

        if (picModel.contentTextColor != 0) {
            contentText.setTextColor(picModel.contentTextColor);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        }

        // Icon ids must be positive to be applied.
        if (picModel.negativeIconResId > 0) {
            negativeButton.setImageResource(picModel.negativeIconResId);
        }

        if (picModel.positiveIconResId > 0) {
            positiveButton.setImageResource(picModel.positiveIconResId);
        }

        // Applied after contentTextColor, so this colour wins when both are set.
        if (picModel.contentTextColorExtra != 0) {
            contentText.setTextColor(picModel.contentTextColorExtra);
        }

        if (picModel.negativeTextColor != 0) {
            negativeButton.setTextColor(picModel.negativeTextColor);
        }

        if (picModel.positiveTextColor != 0) {
            positiveButton.setTextColor(picModel.positiveTextColor);
        }

        // Clicks only notify the listener; with no listener they do nothing and the dialog stays
        // open.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClicked(NormalPicDialog.this);
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClicked(NormalPicDialog.this);
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked(NormalPicDialog.this);
                }
            }
        });
    }

    /**
     * Same value as BaseDialog's default.
     */
    @Override
    public float getDimAmount() {
        return 0.7f;
    }
}
