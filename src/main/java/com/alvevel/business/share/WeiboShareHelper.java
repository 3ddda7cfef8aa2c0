/*
 * Lazily created singleton that builds a Weibo multi-message from text plus either a bitmap or an
 * image file path, and sends it through the Weibo SDK. Both public methods go through `share`,
 * which stores the callback and a new SDK handle for the given activity. If the SDK throws,
 * `share` reports the exception as an error through the callback.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboShareHelper {
    /**
     * Kept from the latest share; each share overwrites it and `callback`.
     */
    private IWBAPI shareHandler;
    private WbShareCallback callback;
    private static WeiboShareHelper instance;

    private WeiboShareHelper() {
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bitmap);
        return imageObject;
    }

    private ImageObject buildImageObjectFromPath(String imagePath) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }

    private TextObject buildTextObject(String content) {
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }

    /**
     * Created on the first call, then reused by every later caller.
     */
    public static WeiboShareHelper getInstance() {
        if (instance == null) {
            instance = new WeiboShareHelper();
        }
        return instance;
    }

    /**
     * A fresh handler is created for every share, bound to the given activity. An
     * image path wins over a bitmap when both are given. Empty text sends no text object.
     */
    private void share(final Activity activity, String text, Bitmap bitmap, String imagePath, WbShareCallback callback) {
        this.callback = callback;
        shareHandler = WBAPIFactory.createWBAPI(activity);
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(text)) {
            multiMessage.textObject = buildTextObject(text);
        }

        if (!TextUtils.isEmpty(imagePath)) {
            multiMessage.imageObject = buildImageObjectFromPath(imagePath);
        } else if (bitmap != null) {
            multiMessage.imageObject = buildImageObject(bitmap);
        }

        try {
            shareHandler.shareMessage(activity, multiMessage, false);
        } catch (Exception exc) {
            // Builds the error from code -1 plus the exception's message and text. With
            // `ShareDispatcher` as the callback, this shows the failure toast and reports false.
            if (callback != null) {
                callback.onError(new UiError(-1, exc.getMessage(), exc.toString()));
            }
        }
    }

    /**
     * Passes no path, so the bitmap becomes the image.
     */
    public void shareBitmap(final Activity activity, String content, Bitmap bitmap, WbShareCallback callback) {
        share(activity, content, bitmap, null, callback);
    }

    /**
     * Passes no bitmap, so the file at `imagePath` is the only image source.
     */
    public void shareImageFile(final Activity activity, String content, String imagePath, WbShareCallback callback) {
        share(activity, content, null, imagePath, callback);
    }

}
