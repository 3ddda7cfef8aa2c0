/*
 * Declares the app's image-loading contract plus one self-contained static helper. The abstract
 * methods fall into groups: display into an ImageView (plain, circular, rounded, fitted, blurred
 * or with a placeholder resource), load into a Bitmap that is handed to ImageLoadListener or
 * returned directly, and query the cache by url. show needs no instance. It resolves the hosting
 * Activity, gives up if that Activity is gone, and runs a Glide request that reports one success
 * or failure event to Tracker before Glide fills the view.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;

import tracking.Tracker;

/**
 * The app's image loader (implemented by {@link ImageLoaderManager}): shows network images and
 * resources in views, loads bitmaps, and tells about its disk cache. {@link #show} loads one
 * picture through Glide instead.
 */
public interface ImageLoader2 {

    /**
     * Result callback for the listener-taking load and display methods; the one interface serves
     * both bitmap loads and view loads.
     */
    interface ImageLoadListener {
        /**
         * success false: bitmap is null and url is the address first asked for.
         */
        void onLoadComplete(boolean success, Bitmap bitmap, String url);
    }

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void init(Context context);

    void displayCircle(String imageUrl, ImageView view, int defaultImage, int borderColor, int borderWidth);

    void displayCircleWithDefault(String url, ImageView view, int defaultResId);

    void displayImage(String url, ImageView view, ImageLoadListener callback);

    void displayImage(String url, ImageView target);

    /** Shows url in view. */
    void load(String url, ImageView view);

    /** Loads url into a bitmap handed to callback. */
    void load(String url, ImageLoadListener callback);

    /** Shows url in view with rounded corners of radius pixels, telling callback the result. */
    void load(String url, ImageView view, int radius, ImageLoadListener callback);

    /** Shows url in view blurred. */
    void loadBlur(String url, ImageView view);

    /** A bundled drawable as a bitmap. */
    Bitmap getBitmap(Context context, int resId);

    void loadImage(String url, ImageLoadListener callback);

    void loadImageWithSize(String url, int width, int height, ImageLoadListener callback);

    void displayImageSimple(String url, ImageView target);

    void displayImageFitted(String url, ImageView view, int defaultResId);

    void displayRounded(String url, ImageView view, int radius);

    void displayRoundedWithListener(String url, ImageView view, int radius, ImageLoadListener listener);

    void displayWithPlaceholder(String url, ImageView view, int defaultResId);

    void displayImageWithListener(String url, ImageView view, ImageLoadListener listener);

    String getCachePath(String url);

    void displayResourceFitted(int resId, ImageView view);

    void displayResource(int resId, ImageView view);

    Bitmap loadResourceBitmap(Context context, int resId);

    Bitmap loadResourceBitmapSmall(Context context, int resId);

    Bitmap loadBitmap(int resId, int width, int height);

    Bitmap loadBitmap(String url);

    boolean isCached(String imgUrl, String key);

    /**
     * Only a live Activity may start the request, because Glide.with on a destroyed Activity
     * throws. A null, finishing or destroyed host therefore returns silently, and the view keeps
     * its current image without even the placeholder.
     */
    static void show(Context context, String url, ImageView imageView,
                     @DrawableRes int defaultRes) {
        Activity activity = ActivityUtil.getActivity(context);
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        RequestListener listener = new RequestListener() {
            // Started when the listener is built, just before the request, so the event spans the
            // whole load. It is set to null after the first report, so any later callback on the
            // same listener reports nothing.
            Tracker statsReporter = Tracker.start("media_img");

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (statsReporter != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "Glide");
                    params.put("state", "failed");
                    if (null != e) {
                        // Added only when Glide supplies an exception; the message itself may
                        // still be null, which HashMap stores as it is.
                        params.put("failed_reason", e.getMessage());
                    }

                    statsReporter.track(params);
                    statsReporter = null;
                }

                // Returning false leaves failure handling to Glide, so the target still receives
                // the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The builder is a RequestBuilder<Drawable>, so the resource is always a Drawable
                // and the cast holds.
                return reportSuccess((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            // Reports the single success event. The drawable and request details are received but
            // not used, and returning false lets Glide set the drawable into the view as usual.
            public boolean reportSuccess(Drawable drawable, Object model, Target target,
                                         DataSource dataSource, boolean isFirstResource) {
                if (statsReporter != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "Glide");
                    params.put("state", "success");

                    statsReporter.track(params);
                    statsReporter = null;
                }

                return false;
            }
        };


        RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                .load(url)
                .listener(listener);

        // placeholder shows defaultRes while the load runs. into binds the request to imageView
        // and starts it, and Glide clears any earlier request on the same view.
        requestBuilder.placeholder(defaultRes).into(imageView);
    }
}
