/*
 * Center-crops a loaded bitmap to the aspect ratio of its target view, then shows it with rounded
 * corners using the cornerRadius and margin held by RoundedBitmapDisplayer. The crop box comes
 * from cross-multiplying the bitmap and view sizes, so nothing is divided until one side is known
 * to be larger. The cropped copy is wrapped in RoundedDrawable and set on the view.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FittedRoundedDisplayer extends RoundedBitmapDisplayer {

    public FittedRoundedDisplayer(int radius) {
        super(radius);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Non-view targets are rejected before any work, and the view is left as it was.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        int imageWidth = imageAware.getWidth();
        int imageHeight = imageAware.getHeight();
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int multiWidth = originWidth * imageHeight;
        int multiHeight = originHeight * imageWidth;

        int width = 0;
        int height = 0;
        int left = 0;
        int top = 0;

        // A zero view side (size not yet known) or equal ratios keeps the whole bitmap. Example: a
        // 200x100 bitmap in a 100x100 view gives 20000 against 10000, so the wider branch keeps
        // width 200*0.5 = 100 with left = 50, a centered square.
        if (multiWidth == 0 || multiHeight == 0 || multiWidth == multiHeight) {
            width = originWidth;
            height = originHeight;
        } else {
            if (multiWidth > multiHeight) {
                float multi = (float) multiHeight / multiWidth;
                width = (int) (originWidth * multi);
                height = originHeight;
                left = (int) (originWidth * (1 - multi) / 2f);
            } else {
                float multi = (float) multiWidth / multiHeight;
                width = originWidth;
                height = (int) (originHeight * multi);
                top = (int) (originHeight * (1 - multi) / 2f);
            }
        }

        Bitmap croped = null;
        try {
            croped = Bitmap.createBitmap(bitmap, left, top, width, height);
        } catch (OutOfMemoryError e) {
            imageAware.setImageDrawable(null);
            return;
        } catch (IllegalArgumentException e) {
            imageAware.setImageDrawable(null);
            return;
        } catch (Throwable e) {
            imageAware.setImageDrawable(null);
            throw e;
        }

        Drawable round = croped == null ? null : new RoundedDrawable(croped, cornerRadius, margin);
        imageAware.setImageDrawable(round);
    }
}
