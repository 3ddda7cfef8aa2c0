/*
 * Downloads URLs into a size-bounded DiskLruCache on a background pool and tells listeners when
 * each request settles. init must run first: it opens the cache and sets initialized, and without
 * that requestWithListener and getCachedFile return at once. The cache is keyed by an MD5 hex of
 * the URL, while pendingKeys and callbacksByKey are keyed by the raw URL. A download runs on one
 * of three pool threads, and its end is posted to CacheHandler on the main looper, which fires the
 * listeners and clears the pending entry. getCachedFile copies a cached entry out to a temporary
 * file for callers that need a path.
 */
package cn.cydevex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvalia.network.HttpEngine;

import app.util.FileUtils;
import app.util.Logger2;
import app.util.MiscUtils;
import app.util.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskCacheManager {

    private static volatile DiskCacheManager sInstance;
    /**
     * Maps a raw URL to its list of KeyRemovedListener. notifyCallbacks removes the whole list
     * after firing it, so each registration fires at most once.
     */
    private static Map callbacksByKey = new HashMap();


    /**
     * Called with the raw URL when a request settles: the entry was already cached, the lookup
     * failed, or a download attempt ended, whether or not it succeeded.
     */
    public interface KeyRemovedListener {
        void onRemoved(String key);
    }
    private Context appContext;
    private DiskLruCache diskLruCache = null;
    /**
     * Holds URLs with a download in flight, from submission until CacheHandler handles the finish
     * message. While a URL is here, repeat requests only add listeners.
     */
    private ArrayList pendingKeys = new ArrayList();
    private CacheHandler handler = new CacheHandler(this);
    private HttpEngine httpEngine;
    /**
     * Up to three downloads run at once; further submissions queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private volatile boolean initialized = false;

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, padding single
     * digits, e.g. 0x0A gives "0a". A 16-byte MD5 digest therefore becomes 32 characters.
     */
    private String toHexString(byte[] digest) {
        StringBuilder hexBuilder = new StringBuilder();
        for (byte b : digest) {
            int theByte = b & 0xFF;
            String hex = Integer.toHexString(theByte);
            if (hex.length() == 1) {
                hexBuilder.append( '0' );
            }
            hexBuilder.append(hex);
        }
        return hexBuilder.toString();
    }

    /**
     * Returns true only when outputStream is non-null, httpEngine yields a stream and the whole
     * body is copied without an IOException; every other path returns false.
     */
    private boolean downloadToStream(String url, OutputStream outputStream) {
        boolean succeed = true;
        InputStream in = null;
        InputStream imageIn = null;
        OutputStream out = null;
        if (null == outputStream) {
            succeed = false;
            return succeed;
        }
        try {
            imageIn = httpEngine.downloadInputStream(url);
            if (imageIn == null) {
                succeed = false;
                return succeed;
            }
            in = new BufferedInputStream(imageIn, 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            int b;
            // Copies one byte at a time, and the 8192-byte buffers on both sides keep this from
            // reaching the underlying streams byte by byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            return succeed;
        } catch (final IOException e) {
            Logger2.error ("DiskLruCacheUtils downloadUrlToStream exception:" + e.getMessage());
            succeed = false;
        } finally {
            try {
                if (imageIn != null) {
                    imageIn.close();
                }
                // Closing out also closes outputStream, the cache editor's stream, before
                // requestWithListener commits or aborts the edit.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Prefers the StoragePaths cache directory, joined to fileDir by plain string concatenation,
     * and falls back to the app cache dir when that is null. appContext is set by init, so the
     * fallback needs init to have run.
     */
    private File getCacheFile(String fileDir) {
        if (null != StoragePaths.getInstance().getCacheDir()) {
            return new File(StoragePaths.getInstance().getCacheDir() + fileDir);
        } else {
            return new File(appContext.getCacheDir(), fileDir);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DiskCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (DiskCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DiskCacheManager();
                }
            }
        }
        return sInstance;
    }

    private DiskCacheManager() {
    }

    /**
     * If MD5 is unavailable, the key falls back to the decimal String.hashCode of the URL.
     */
    private String md5Key(String url) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            cacheKey = toHexString(digest.digest());
        } catch (final NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    private static void notifyCallbacks(String key) {
        ArrayList callbacks = (ArrayList) callbacksByKey.get(key);
        if (callbacks != null) {
            for (Object callback : callbacks) {
                KeyRemovedListener keyRemovedListener = (KeyRemovedListener) callback;
                keyRemovedListener.onRemoved(key);
            }
        }
        callbacksByKey.remove(key);
    }

    /**
     * Does nothing when the cache never opened or has no entry for the URL. The snapshot is closed
     * before the entry is removed.
     */
    public void remove2(String url) {
        if (this.diskLruCache != null) {
            try {
                String key = this.md5Key(url);
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
                if (snapshot != null) {
                    snapshot.close();
                    this.diskLruCache.remove(key);

                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void init(Context context, HttpEngine httpEngine) {
        appContext = context.getApplicationContext();
        this.httpEngine = httpEngine;
        try {
            // Clears copies left in voiceTmp by earlier getCachedFile calls before the cache is
            // opened.
            FileUtils.deleteRecursively(getCacheFile("voiceTmp"));
            final File cacheDir = getCacheFile("diskCache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The app version code is passed as the cache version, and DiskLruCache discards
            // existing entries when that version changes. Each entry holds one value, and the
            // total is capped at 10 MB.
            this.diskLruCache = DiskLruCache.open(cacheDir, MiscUtils.getVersionCode(context), 1, 10 * 1024 * 1024); // 10 MB
            initialized = true;
        } catch (final IOException e) {
            Logger2.error("error init disklrucache: " + e.getMessage());
            // On failure requestWithListener and getCachedFile stay inert, while hasCache and
            // remove2 test diskLruCache directly.
            initialized = false;
        }
    }

    public boolean hasCache(String url){
        boolean isCached = false;
        // Guards on diskLruCache rather than initialized; a read IOException counts as not cached.
        if (diskLruCache != null && url != null) {
            try {
                final String key = md5Key(url);
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
                if (snapshot != null) {
                    snapshot.close();
                    isCached = true;
                }
            } catch (final IOException e) {
            }
        }
        return isCached;
    }

    /**
     * 根据url获取缓存文件路径
     */
    public File getCachedFile(String url) {
        File file = null;
        if (!this.initialized) {
            Logger2.debug("error write cache as cache initialization failed or uninitialized");
            return file;
        }
        // URLs starting with "file" are never looked up, the same rule requestWithListener
        // applies.
        if (!TextUtils.isEmpty(url) && !url.startsWith("file")) {
            try {
                String key = this.md5Key(url);
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
                if (snapshot != null) {
                    InputStream in = snapshot.getInputStream(0);
                    File tmp = getCacheFile("voiceTmp");
                    if (!tmp.exists()){
                        tmp.mkdirs();
                    }
                    // The copy is named by the current time in milliseconds under voiceTmp, which
                    // the next init call deletes.
                    File copy = new File(tmp.getAbsolutePath() + File.separator + System.currentTimeMillis());
                    if (!copy.exists()) {
                        copy.createNewFile();
                    }
                    // Returns the copy only when the whole entry was written; any failure,
                    // including an exception, returns null.
                    if (FileUtils.writeStreamToFile(in,copy)) {
                        return copy;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;

    }

    public void request(String url) {
        // Downloads with no listener attached.
        this.requestWithListener(url, (KeyRemovedListener) null);
    }

    public void requestWithListener(final String url, KeyRemovedListener listener) {
        if (!this.initialized) {
            Logger2.debug("error write cache as cache initialization failed or uninitialized");
            return;
        }
        if (TextUtils.isEmpty(url) || url.startsWith("file")) {
            return;
        }
        // The listener is registered before the pending and cache checks. A request for a URL that
        // is already downloading still gets its listener fired when that download ends, and a
        // listener already in the list is not added twice.
        if (listener != null) {
            if (!callbacksByKey.containsKey(url)) {
                callbacksByKey.put(url, new ArrayList());
            }
            ArrayList callbacks = (ArrayList) callbacksByKey.get(url);
            if (callbacks != null && !callbacks.contains(listener)) {
                callbacks.add(listener);
            }
        }
        if (!this.pendingKeys.contains(url)) {
            final String key = this.md5Key(url);
            try {
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
                // When the entry is already cached, listeners fire right away on the calling
                // thread instead of through the handler.
                if (snapshot != null) {
                    snapshot.close();
                    notifyCallbacks(url);
                    return;
                }
            } catch (IOException e) {
                Logger2.error("read DiskLruCache IOException: " + e.getMessage());
                // A failed lookup also fires the listeners, the same way a cache hit does.
                notifyCallbacks(url);
                return;
            }
            // The URL is marked pending before submission, so a second call made before the task
            // starts does not download it again.
            pendingKeys.add(url);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // edit returns null while another edit of the same key is open. In that
                        // case nothing is written, but the cache is still flushed and the finish
                        // message still sent.
                        DiskLruCache.Editor editor = diskLruCache.edit(key);
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (downloadToStream(url, outputStream)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }
                        diskLruCache.flush();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }finally {
                        // Sent in finally so that pendingKeys is cleared and listeners fire
                        // whether the download succeeded, failed or threw.
                        handler.obtainMessage(0, url).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper, so listener calls and pendingKeys removal happen on the main
     * thread; the manager is held weakly.
     */
    private static class CacheHandler extends Handler {

        private WeakReference managerRef;

        public CacheHandler(DiskCacheManager manager) {
            super(Looper.getMainLooper());
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (managerRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // msg.obj is the raw URL posted by the download task, matching the keys of
                    // callbacksByKey and pendingKeys.
                    final String url = String.valueOf(msg.obj);
                    notifyCallbacks(url);
                    ArrayList pendingKeys = ((DiskCacheManager) managerRef.get()).pendingKeys;
                    pendingKeys.remove(url);
                    break;
                default:
                    break;
            }
        }
    }

}
