package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvalia.image.Picture;

/**
 * ImageView that shows a {@link Picture}: its bitmap once loaded, its default bitmap until then.
 */
public class PictureView extends ImageView implements Picture.PictureListener {

    private Picture mPicture;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null stops listening to the earlier picture and clears the view.
     */
    public void setData(Picture picture) {
        if (mPicture != null) {
            mPicture.removeListener(this);
        }
        mPicture = picture;
        if (picture == null) {
            setImageDrawable(null);
            return;
        }
        if (picture.isLoaded()) {
            showBitmap(picture.getThumbnail());
        } else {
            showBitmap(picture.getDefaultBitmap());
            picture.setListener(this);
            picture.load(getContext(), false);
        }
    }

    @Override
    public void onResult(Picture picture, boolean bOK, int code_, String msg_) {
        // A result for a picture this view no longer shows is dropped.
        if (picture != mPicture) {
            return;
        }
        picture.removeListener(this);
        if (bOK) {
            showBitmap(picture.getThumbnail());
        }
    }

    private void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}
