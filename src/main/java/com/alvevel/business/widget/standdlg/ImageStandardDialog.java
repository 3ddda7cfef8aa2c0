/*
 * Shows an image with an optional title and up to two buttons, configured from an ImageDialogModel
 * passed as the dialog options. dialogOnCreate copies the model fields, and initDialogView then
 * binds the views, loads the image and keeps its aspect ratio. It applies the colours and icons,
 * and wires the right, left and close buttons to listener callbacks. Empty texts hide their views,
 * and zero colours or icon ids leave the layout's defaults.
 */
package com.alvevel.business.widget.standdlg;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.image.ImageLoader2;
import app.image.ImageLoaderManager;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.IconTextView;

/**
 * Uses the base dialog's lifecycle; only content setup and dim are specific here.
 */
public class ImageStandardDialog extends BaseStandardDialog {
    private ConstraintLayout rootLayout;
    private ImageView closeButton;
    private CornerImageView iconImage;
    private TextView titleView;
    private IconTextView leftButton;
    private IconTextView rightButton;
    // Stays an empty model, with every colour and icon unset, when none is given.
    private ImageDialogModel model = new ImageDialogModel();
    /**
     * Remote image; when non-empty it takes priority over imageResId.
     */
    private String  imageUrl;
    /**
     * Placeholder shown while imageUrl loads; 0 means no placeholder.
     */
    private int defaultImageResId;
    private int imageResId;
    private String title;
    private String rightButtonText;
    private String leftButtonText;

    @Override
    protected void dialogOnCreate(Bundle savedInstanceState) {
        // Options of any other type leave the empty model and null texts, so the title and both
        // buttons end up hidden.
        if (mDialogBaseMode != null && mDialogBaseMode instanceof ImageDialogModel) {
            model = (ImageDialogModel) mDialogBaseMode;
            imageUrl = model.imageUrl;
            defaultImageResId = model.defaultImageResId;
            imageResId = model.imageResId;
            title = model.title;
            rightButtonText = model.rightButtonText;
            leftButtonText = model.leftButtonText;
        }
    }

    @Override
    protected int getDialogLayoutRes() {
        return LayoutIds.imageStandardDialog;
    }

    @Override
    protected void initDialogView(View view) {
        rootLayout = view.findViewById(ViewIds.dialogRoot);
        closeButton = view.findViewById(ViewIds.dialogClose);
        iconImage = view.findViewById(ViewIds.dialogImage);
        titleView = view.findViewById(ViewIds.dialogContent);
        leftButton = view.findViewById(ViewIds.dialogLeftButton);
        rightButton = view.findViewById(ViewIds.dialogRightButton);

        // 24 dp converted to pixels for the image corners.
        int radius = DeviceUtils.dpToPx(24.0F, getContext());

        // The radius goes to the first two corner arguments and zero to the other two.
        iconImage.setCornerRadii(radius, radius, 0, 0);

        if (!TextUtils.isEmpty(imageUrl)) {
            // The placeholder's intrinsic size sets the image's aspect ratio until the real bitmap
            // arrives.
            if (defaultImageResId != 0) {
                iconImage.setImageResource(defaultImageResId);

                Drawable iconImageDrawable = iconImage.getDrawable();
                // Drawables with no intrinsic size, such as colours, report 0 or less, so the
                // ratio is left alone for them.
                if (iconImageDrawable != null && iconImageDrawable.getIntrinsicWidth() != 0 && iconImageDrawable.getIntrinsicHeight() != 0) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iconImage.getLayoutParams();
                    params.dimensionRatio = iconImageDrawable.getIntrinsicWidth() + ":" + iconImageDrawable.getIntrinsicHeight();
                }
            }

            // On success the bitmap's own size replaces the ratio; for example, 750×420 gives
            // "750:420". On failure the placeholder and its ratio stay.
            ImageLoaderManager.getInstance().load(imageUrl, new ImageLoader2.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                    if (success && null != bitmap) {
                        // 更新 ConstraintLayout 的 LayoutParams
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iconImage.getLayoutParams();
                        params.dimensionRatio = bitmap.getWidth() + ":" + bitmap.getHeight();
                        iconImage.setImageBitmap(bitmap);
                    }
                }
            });
        } else if (imageResId != 0) {
            // Used only when no URL is set; a zero id leaves the layout's image.
            iconImage.setImageResource(imageResId);

            Drawable drawable = iconImage.getDrawable();
            if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iconImage.getLayoutParams();
                params.dimensionRatio = drawable.getIntrinsicWidth() + ":" + drawable.getIntrinsicHeight();
            }
        }

         // The text is set even when empty; it is hidden further down.
         titleView.setText(title);

        // Zero colour values mean unset, since the model's int fields default to 0.
        if (model.rightButtonBackgroundColor != 0) {
            rightButton.setBackgroundTintList(ColorStateList.valueOf(model.rightButtonBackgroundColor));
        }
        if (model.leftButtonBackgroundColor != 0) {
            leftButton.setBackgroundTintList(ColorStateList.valueOf(model.leftButtonBackgroundColor));
        }

        // Button texts can be null, and those buttons are hidden just below.
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        if (model.titleTextColor != 0) {
            titleView.setTextColor(model.titleTextColor);
        }

        if (TextUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.GONE);
        }

        // Icons apply only for positive resource ids.
        if (model.rightButtonIconResId > 0) {
            rightButton.setImageResource(model.rightButtonIconResId);
        }

        if (model.leftButtonIconResId > 0) {
            leftButton.setImageResource(model.leftButtonIconResId);
        }

        // Applied after titleTextColor, so this colour wins when both are set.
        if (model.titleTextColorFallback != 0) {
            titleView.setTextColor(model.titleTextColorFallback);
        }

        if (model.rightButtonTextColor != 0) {
            rightButton.setTextColor(model.rightButtonTextColor);
        }

        if (model.leftButtonTextColor != 0) {
            leftButton.setTextColor(model.leftButtonTextColor);
        }

        // The right button reports onDialogCreate, the left reports onDialogConfirm and close
        // reports onDialogCancel; none of them dismiss the dialog, so the listener has to.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDlgListener != null){
                    mDlgListener.onDialogCreate(ImageStandardDialog.this);
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDlgListener != null){
                    mDlgListener.onDialogConfirm(ImageStandardDialog.this);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDlgListener != null){
                    mDlgListener.onDialogCancel(ImageStandardDialog.this);
                }
            }
        });
    }

    @Override
    public float getDimAmount() {
        return 0.7f;
    }
}
