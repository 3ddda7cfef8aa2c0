package app.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * The image view a load task displays into, as Universal Image Loader wraps it.
 */
public class CustomImageViewAware extends ImageViewAware {

    public CustomImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
