package com.alvevel.business.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Shares through the system share sheet (chooser titled by the caller): plain text (a link or a
 * share text), or an image, which is first put into the media store so other apps can read it.
 */
public final class SystemShareHelper {
    private SystemShareHelper() {
    }

    public static void share(Activity activity, String title, String text) {
        shareText(activity, title, text);
    }

    public static void shareText(Activity activity, String title, String text) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Nothing opens when the image cannot be stored.
     */
    public static void shareImage(Activity activity, String title, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return;
        }
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
