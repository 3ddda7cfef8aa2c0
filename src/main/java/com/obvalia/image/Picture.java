/*
 * Declares what an image object offers: bitmaps, its path and URL, a load step and a listener that
 * receives the outcome with a success flag, a code and a message.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface Picture {
    interface PictureListener {
        void onResult(Picture picture, boolean bOK, int code_, String msg_);
    }


    Bitmap getBitmap2();

    Bitmap getThumbnail();

    Bitmap getDefaultBitmap();

    boolean isLoaded();

    void load(Context context_, boolean flip_);

    void removeListener(PictureListener listener);

    void setListener(PictureListener listener);

    String getPath();

    String getUrl();

    boolean isValid();

}
