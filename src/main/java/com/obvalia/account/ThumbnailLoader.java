package com.obvalia.account;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvalia.image.BitmapUtils;

/**
 * Loads the thumbnails of local pictures and videos one at a time on its own thread and hands each
 * bitmap to its callback on the main thread, with the tag it was asked for.
 */
public class ThumbnailLoader {
    private static final int kThumbnailSide = 256;

    public interface BitmapListener {
        void onBitmapLoaded(Object tag, Bitmap bitmap);
    }

    public interface LoadCallback extends BitmapListener {
    }

    private final ContentResolver resolver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread thread;
    private Handler workHandler;

    public ThumbnailLoader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("thumbnail-loader");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    /**
     * Drops pending loads; callbacks of loads already running are not delivered.
     */
    public void quit() {
        if (thread != null) {
            workHandler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
            workHandler = null;
        }
    }

    /**
     * Drops the pending load of tag.
     */
    public void cancel(Object tag) {
        if (workHandler != null && tag != null) {
            workHandler.removeCallbacksAndMessages(tag);
        }
    }

    /**
     * A picture or video of the media store (id), decoded from the file at path when the store
     * has no thumbnail for it.
     */
    public void load(Object tag, boolean isPicture, long id, String path, LoadCallback callback) {
        post(tag, isPicture, false, id, path, callback);
    }

    /**
     * With loadFromFile the picture file itself is scaled down, otherwise the store's thumbnail is
     * used.
     */
    public void loadThumbnail(Object tag, boolean loadFromFile, long id, String path, BitmapListener listener) {
        post(tag, true, loadFromFile, id, path, listener);
    }

    private void post(final Object tag, final boolean isPicture, final boolean fromFile, final long id,
                      final String path, final BitmapListener listener) {
        if (workHandler == null) {
            start();
        }
        workHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(isPicture, fromFile, id, path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thread != null) {
                            listener.onBitmapLoaded(tag, bitmap);
                        }
                    }
                });
            }
        }, tag, android.os.SystemClock.uptimeMillis());
    }

    private Bitmap decode(boolean isPicture, boolean fromFile, long id, String path) {
        Bitmap bitmap = null;
        try {
            if (!fromFile) {
                bitmap = isPicture
                        ? MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null)
                        : MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
        } catch (RuntimeException ignored) {
            // no thumbnail in the store: the file is decoded below
        }
        if (bitmap == null && isPicture && !TextUtils.isEmpty(path)) {
            bitmap = BitmapUtils.decodeFile(path, kThumbnailSide);
        }
        return bitmap;
    }
}
