/*
 * Starts the uCrop cropping screen with the app's look, and reads back where it wrote its result.
 * startCrop and startCropWithOptions launch the crop from a source uri to a target uri. The caller
 * later passes the activity result intent to getCropResultUri to get the output uri.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import app.ids.ColorIds;

public abstract class PictureCropper {
    public static Uri getCropResultUri(Intent intent) {
        return UCrop.getOutput(intent);
    }

    public static void startCrop(Activity activity, Uri src, Uri target) {
        // Defaults to a rectangular crop and the library's default compression quality.
        startCropWithOptions(activity, src, target, false, UCropActivity.DEFAULT_COMPRESS_QUALITY);
    }

    /**
     * Every crop is locked to a 1:1 aspect ratio with free-style cropping off. The bottom controls
     * and grid are hidden, and all gestures are allowed on every tab. Toolbar, status bar and
     * active widgets take the theme color.
     */
    public static void startCropWithOptions(Activity activity, Uri src, Uri target, boolean bRoundCrop, int quality) {
        int color = activity.getResources().getColor(ColorIds.themeColor);
        UCrop.Options options = new UCrop.Options();
        // bRoundCrop only draws a circular dimmed overlay. The 1:1 ratio set below applies either
        // way.
        options.setCircleDimmedLayer(bRoundCrop);
        options.setToolbarColor(color);
        options.setToolbarWidgetColor(Color.WHITE);
        options.setStatusBarColor(color);
        options.setActiveWidgetColor(color);
        options.setDimmedLayerColor(Color.BLACK);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setCompressionQuality(quality);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropGrid(false);
        UCrop.of(src, target).withAspectRatio(1.0F, 1.0F).withOptions(options).start(activity);
    }
}
