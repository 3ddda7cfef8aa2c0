/*
 * Base listener that starts a Tracker when a load begins and, when the load ends, reports it once
 * with the URI and a state of success, failed or cancel. reportTrace clears the tracker after use,
 * so an ending event with no fresh start sends nothing. Subclasses that override the callbacks
 * must call these super methods to keep the report.
 */
package app.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import tracking.Tracker;

public abstract class ImageLoadingTracker implements ImageLoadingListener {

    private Tracker mpfTrace;

    private final void reportTrace(final String uri, final String state, final Map extra) {
        final Map params = new HashMap();
        params.put("url", null != uri ? uri : "");
        params.put("state", state);

        if (null != extra) {
            params.putAll(extra);
        }

        if (null != mpfTrace) {
            mpfTrace.track(params);
        }

        mpfTrace = null;
    }

    @Nullable
    public final Tracker getMPFTrace(){
        return mpfTrace;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mpfTrace = Tracker.start("media_img");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The failure extras always hold both keys, with an empty string when the reason, its
        // type, its cause or the message is missing.
        Map extra = new HashMap(2);
        final FailReason.FailType type = null != failReason ? failReason.getType() : null;
        extra.put("failed_type", null != type ? type.name() : "");

        final Throwable throwable = null != failReason ? failReason.getCause() : null;
        final String message = null != throwable ? throwable.getMessage() : null;
        extra.put("failed_reason", null != message ? message : "");
        reportTrace(imageUri, "failed", extra);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        reportTrace(imageUri, "cancel", null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        reportTrace(imageUri, "success", null);
    }
}
