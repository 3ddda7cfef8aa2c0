/*
 * Routes image requests through one shared Universal Image Loader instance configured here, adding
 * host failover, server-side resizing to the view and a webp format parameter. Each display or
 * load call builds fresh options and hands them to a new ImageLoadTask. The task takes URLs one at
 * a time from a backup list for the host, tries the next one after each failure while any remain,
 * and reports to the caller's listener at most once. init must run first, since it creates the
 * HTTP engine, the downloader that uses it and the loader configuration. getInstance returns the
 * shared manager, whose enabled flag switches view-sized resizing on or off.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cydevex.ui.ActivityUtil;

import cn.cydevex.util.DeviceUtils;

import app.util.Logger2;
import app.util.SdkGlobals;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.obvalia.log.ReportCache;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HostSwitcher;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.interfaces.BackupUrlList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class ImageLoaderManager implements ImageLoader2 {
    /**
     * Assigned only in init, and every display and load path goes through it, so those methods
     * cannot be used before init.
     */
    ImageLoader imageLoader;
    private HttpEngine httpEngine;

    /**
     * Holds the state of one request and is the listener Universal Image Loader calls for every
     * attempt, so it sees each attempt's events and decides whether to retry. A new instance is
     * made per request because currentUrl, the backup list and the one-shot callback belong to
     * that request alone.
     */
    private static class ImageLoadTask extends ImageLoadingTracker {
        private DisplayImageOptions.Builder optionsBuilder;
        private ImageViewAware viewAware;
        private ImageSize targetSize;
        private ImageLoader imageLoader;
        private ImageLoadListener callback;
        private BackupUrlList backupUrls;
        private HostSwitcher hostSwitcher;
        /**
         * Only ChainedDisplayer changes this; while it stays false, a successful load is credited
         * to the URL in the backup list.
         */
        private boolean fromCache = false;
        private String currentUrl = null;
        private String initialUrl = null;

        ImageLoadTask(ImageLoader loader, HostSwitcher switcher) {
            imageLoader = loader;
            hostSwitcher = switcher;
        }

        /**
         * Wraps the displayer the options already had so the task learns where the bitmap came
         * from; the wrapped displayer still draws it, and a null one is skipped.
         */
        class ChainedDisplayer implements BitmapDisplayer {
            BitmapDisplayer delegate;
            ChainedDisplayer(BitmapDisplayer delegate) {
                this.delegate = delegate;
            }

            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                fromCache = loadedFrom != LoadedFrom.NETWORK;
                if (null != delegate) {
                    delegate.display(bitmap, imageAware, loadedFrom);
                }
            }
        }

        /**
         * A String tag of the form width_height overrides the laid-out size, e.g. "300_200" gives
         * {300, 200}. A tag that is not a String or not two numbers is caught, and any side not
         * yet parsed stays 0. An unmeasured view also gives 0, and buildOssUrl then leaves the URL
         * unsized.
         */
        private int[] readViewSize(View view) {
            Object tag = view.getTag();
            int viewWidth = 0;
            int viewHeight = 0;
            try {
                if (null != tag) {
                    String size = (String) tag;
                    String [] params = size.split("_");
                    viewWidth = Integer.parseInt(params[0]);
                    viewHeight = Integer.parseInt(params[1]);
                } else {
                    viewWidth = view.getWidth();
                    viewHeight = view.getHeight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new int[]{viewWidth, viewHeight};
        }

        /**
         * http is rewritten to https first, so initialUrl, the backup list and every callback all
         * use the https form. Files of the server that the server address setting names keep the
         * scheme of that setting.
         */
        private void startLoad(String url, DisplayImageOptions options, ImageLoadListener listener) {
            String serverAddress = DispatchCenter.serverAddress();
            if (url != null && url.startsWith("http://")
                    && (TextUtils.isEmpty(serverAddress) || !url.startsWith(serverAddress))) {
                String newUrl = url.replaceFirst("http://", "https://");
                url = newUrl;
                String logInfo = String.format(Locale.CHINA, "url: %s", newUrl);
                ReportCache.logBusiness("overseas_change_https", logInfo);
            }
            callback = listener;
            initialUrl = url;
            backupUrls = hostSwitcher.backupUrlList(url);
            // Caller options are copied into a builder rather than changed, so the displayer swap
            // below affects only this request; with no options the defaults are used.
            if (null == options) {
                optionsBuilder = newDefaultOptions();
                options = optionsBuilder.build();
            } else {
                optionsBuilder = new DisplayImageOptions.Builder().cloneFrom(options);
            }
            BitmapDisplayer d = options.getDisplayer();
            optionsBuilder.displayer(new ChainedDisplayer(d));
            loadNextImage();
        }

        /**
         * Takes the next URL and starts one attempt; startLoad calls it once and onLoadingFailed
         * calls it again for each retry.
         */
        private void loadNextImage() {
            String imageUrl = null;
            if (getInstance().isEnabled()) {
                try {
                    if (viewAware != null) {
                        View wrapped = viewAware.getWrappedView();
                        int[] size = readViewSize(wrapped);
                        String cropUrl = backupUrls.nextUrl();
                        cropUrl = buildOssUrl(cropUrl, size[0], size[1], 5, -1);
                        imageUrl = cropUrl;
                    } else {
                        imageUrl = backupUrls.nextUrl();
                    }
                } catch (Exception e) {
                    String cropUrl = backupUrls.nextUrl();
                    imageUrl = cropUrl;
                }
                imageUrl = appendWebpParam(imageUrl);
            } else {
                imageUrl = backupUrls.nextUrl();
                imageUrl = appendWebpParam(imageUrl);
            }
            DisplayImageOptions options;
            // currentUrl keeps the final requested form, and that is what a success reports to the
            // listener.
            currentUrl = imageUrl;
            options = optionsBuilder.build();
            // A view target goes through displayImage so the chained displayer draws into it;
            // otherwise the bitmap is only decoded to targetSize, which may be null.
            if (viewAware != null) {
                imageLoader.displayImage(imageUrl, viewAware, options, this);
            }  else {
                imageLoader.loadImage(imageUrl, targetSize, options, this);
            }
        }

        public void displayImage(String url, ImageView view, DisplayImageOptions options, ImageLoadListener listener) {
            // An empty URL clears the view and returns without calling the listener.
            if (TextUtils.isEmpty(url)) {
                view.setImageDrawable(null);
                return;
            }
            viewAware = new ImageViewAware(view);
            startLoad(url, options, listener);
        }

        public void loadImage(String url, final ImageSize size, ImageLoadListener listener) {
            targetSize = size;
            startLoad(url, null, listener);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            // Cancellation is reported as a failure under the URL the caller gave, and the
            // callback is dropped so no later event reports again.
            if (callback != null) {
                callback.onLoadComplete(false, null, initialUrl);
            }
            callback = null;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if (null != callback) {
                // The listener gets the URL actually requested, with sizing and format parameters,
                // not the one it passed in.
                callback.onLoadComplete(true, loadedImage, currentUrl);
            }
            if (!fromCache) {
                backupUrls.markUrlLoadSuccess(imageUri);
            }
            callback = null;
        }

        //图片加载失败
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // super closes the current trace as failed before the retry decision, so each attempt
            // gets its own trace.
            super.onLoadingFailed(imageUri, view, failReason);
            logUrl("onLoadingFailed: Initial Url: " + initialUrl + " Current Url:" + currentUrl +
                    " imageUri: " + imageUri + " failReason: " + failReason);
            if (failReason != null) {
                String  info = " failReason: type =" + failReason.getType();
                if (failReason.getCause() != null) {
                    info += "; Throwable = " + failReason.getCause().getClass();
                }
            }
            // The failed URI is recorded in the backup list first; then the next URL is tried if
            // one remains, and only when none does is the listener told of failure under the
            // initial URL.
            backupUrls.markUrlLoadFail(imageUri, failReason.getCause());
            if (backupUrls.hasNextUrl()) {
                loadNextImage();
            } else {
                if (null != callback) {
                    callback.onLoadComplete(false, null, initialUrl);
                }
                callback = null;
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);

        }
    }

    /**
     * Read by loadNextImage through getInstance to switch view-sized server resizing; it starts
     * true.
     */
    private boolean enabled = true;
    private ImageLoaderManager() {
        // Default is enabled
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public  void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static class HttpImageDownloader extends BaseImageDownloader {
        private HttpEngine httpEngine;
        HttpImageDownloader (Context context, HttpEngine httpEngine) {
            super(context);
            this.httpEngine = httpEngine;
        }
        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            return httpEngine.downloadInputStreamWithException(imageUri);
        }
    }

    /**
     * Decodes as if the source were made for densityDpi and scales to the screen density, but only
     * when that shrinks. Example: 480 on a 320 dpi screen scales by 320/480, so a 300 px image
     * decodes at 200 px; on a 480 dpi or denser screen the options are not set and nothing is
     * scaled.
     */
    private void applyDecodeDensity(Context context, DisplayImageOptions.Builder builder,
                                    int densityDpi) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = densityDpi;
        options.inScaled = true;
        if (context != null){
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            options.inTargetDensity = metrics.densityDpi;
        }
        if (options.inDensity > options.inTargetDensity) {
            builder.decodingOptions(options);
        }
    }

    private static BitmapDisplayer createDisplayer() {
        return new SimpleBitmapDisplayer();
    }

    /**
     * The memory cache follows available memory: under 300 MB gives 10 MB, under 500 MB gives 40
     * MB, and more keeps the library default. The disk cache is 10 MB for one named channel and
     * 200 MB for the others.
     */
    private ImageLoaderConfiguration.Builder buildLoaderConfig(Context context) {
        ImageLoaderConfiguration.Builder builder= new ImageLoaderConfiguration.Builder(context);
        builder.defaultDisplayImageOptions(createDefaultOptions().build());
        builder.threadPoolSize(calcThreadPoolSize());
        // The downloader captures httpEngine here, which is why init assigns it before building
        // this configuration.
        builder.imageDownloader(new HttpImageDownloader(context, httpEngine));
        double availMemory = DeviceUtils.getAvailMemory(context);
        double mbMemory = (availMemory / 1024.0 / 1024.0);
        if (mbMemory < 300) {
            builder.memoryCacheSize(10 * 1024 * 1024);
        } else if (mbMemory < 500) {
            builder.memoryCacheSize(10 * 4 * 1024 * 1024);
        }

        if(SdkGlobals.getEngine().getChannelName().equalsIgnoreCase("xiaodu")){
            builder.diskCacheSize(10 * 1024 * 1024);
        }else {
            builder.diskCacheSize(200 * 1024 * 1024);
        }
        return builder;
    }

    /**
     * Returns a new builder on each call, so callers can change it freely: RGB_565 uses two bytes
     * per pixel, results are cached in memory and on disk, EXIF orientation is read, and the
     * EXACTLY scale type is used.
     */
    private static DisplayImageOptions.Builder createDefaultOptions() {
        DisplayImageOptions.Builder builder = new  DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.displayer(createDisplayer());
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        return builder;
    }

    private void applyDefaultDensity(Context context, DisplayImageOptions.Builder builder) {
        // 480 dpi is the source density assumed by the fitted display methods and the small
        // resource loader.
        applyDecodeDensity(context, builder, 480);
    }

    private void displayInternal(String url, ImageView view, DisplayImageOptions options, ImageLoadListener callback) {
        ImageLoadTask task = new ImageLoadTask(imageLoader, HostSwitcher.instance());
        task.displayImage(url, view, options, callback);
    }

    /**
     * Local resource images skip the disk cache; a null builder means the defaults.
     */
    private void displayResource(int resId, ImageView view, DisplayImageOptions.Builder builder) {
        if (null == builder) {
            builder = createDefaultOptions();
        }
        builder.cacheOnDisk(false);
        imageLoader.displayImage(drawableUri(resId), view, builder.build());
    }

    /**
     * volatile together with the double check in getInstance makes the lazily created manager
     * visible fully built on every thread, and the lock keeps it to one instance.
     */
    private static volatile ImageLoader2 instance = null;

    public static ImageLoader2 getInstance() {
        if (null == instance) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // imageLoader and httpEngine are set before the configuration is built, and the engine is
        // created from the application context.
        imageLoader = ImageLoader.getInstance();
        httpEngine = HttpEngine.getHttpEngine(context.getApplicationContext());
        imageLoader.init(buildLoaderConfig(context).build());
    }

    @Override
    public void displayCircle(String imageUrl, ImageView view,
                              int defaultImage, int borderColor, int borderWidth) {
        // The view is cleared first so the old image is not shown while the new one loads.
        view.setImageDrawable(null);
        DisplayImageOptions.Builder builder = createDefaultOptions();
        builder.displayer(new CircleBitmapDisplayer(borderColor, borderWidth));
        // A zero resource id means no placeholder; otherwise the same image shows while loading,
        // on failure and for an empty URI.
        if (defaultImage != 0) {
            builder.showImageOnLoading(defaultImage); // resource or drawable
            builder.showImageOnFail(defaultImage); // resource or drawable
            builder.showImageForEmptyUri(defaultImage); // resource or drawable
        }
        displayInternal(imageUrl, view, builder.build(), null);
    }

    @Override
    public void displayCircleWithDefault(String url, ImageView view, int defaultResId) {
        displayCircle(url, view, defaultResId, 0, 0);
    }

    private String drawableUri(int resId) {
        return "drawable://" + resId;
    }

    private boolean isDrawableUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("drawable://");
    }

    @Override
    public void displayImage(String url, ImageView view, ImageLoadListener callback) {
        view.setImageDrawable(null);
        displayInternal(url, view, null, callback);
    }

    private void loadWithSize(String url, ImageSize size, ImageLoadListener callback) {
        ImageLoadTask task = new ImageLoadTask(imageLoader, HostSwitcher.instance());
        task.loadImage(url, size, callback);
    }

    /**
     * Builds an OSS image-processing URL. The URL comes back unchanged if it already has a query,
     * if width and height are not both in 1..4096, or if rXY exceeds 4096. Example: (u, 300, 200,
     * 5, -1) gives u?x-oss-process=image/resize,w_300,h_200,m_fixed; rXY 10 would add
     * /rounded-corners,r_10, and a cutType outside 1..5 adds no mode.
     */
    public static String buildOssUrl(String url, int width, int height, int cutType, int rXY) {
        Logger2.debug(width + "====loadImageOSSUrl==" + height);
        if ((width == -1 && height == -1 && height == -1 && (cutType == -1)) || url.contains("?")) {
            return url;
        }
        if ((width > 0 && height > 0 && width <= 4096 && height <= 4096 && rXY <= 4096)) {

            StringBuilder uri = new StringBuilder();
            uri.append(url);
            uri.append("?x-oss-process=image");

            if (width != -1) {
                uri.append("/resize,w_" + width);
            }
            if (height != -1) {

                //如果之前包含了w那么就加上逗号，再加上高度
                if (uri.indexOf("/resize") == -1) {
                    uri.append("/resize,h_" + height);
                } else {
                    uri.append("," + "h_" + height);
                }
            }

            if (cutType != -1) {
                //先添加参数
                if (uri.indexOf("/resize") == -1) {
                    uri.append("/resize");
                }
                switch (cutType) {
                    case 1:
                        uri.append(",m_lfit");
                        break;
                    case 2:
                        uri.append(",m_mfit");
                        break;
                    case 3:
                        uri.append(",m_fill");
                        break;
                    case 4:
                        uri.append(",m_pad");
                        break;
                    case 5:
                        uri.append(",m_fixed");
                        break;
                    default:
                        break;
                }
            }

            if (rXY != -1) {
                uri.append("/rounded-corners,r_" + rXY);
            }
            return uri.toString();
        }

        return url;
    }

    @Override
    public void loadImage(String url, ImageLoadListener callback) {
        loadWithSize(url, null, callback);
    }

    @Override
    public void loadImageWithSize(String url, int width, int height, ImageLoadListener callback) {
        loadWithSize(url, new ImageSize(width, height), callback);
    }

    @Override
    public void displayImageSimple(String url, ImageView target) {
        displayImageWithListener(url, target, null);
    }

    @Override
    public void displayImage(String url,ImageView target){
        displayImage(url,target, (ImageLoadListener) null);
    }

    // Logging is disabled.
    private static void logUrl(String info) {
    }

    @Override
    public void displayImageFitted(String url, ImageView view, int defaultResId) {
        view.setImageDrawable(null);
        DisplayImageOptions.Builder builder = createDefaultOptions();
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId); // resource or drawable
            builder.showImageOnFail(defaultResId); // resource or drawable
            builder.showImageForEmptyUri(defaultResId); // resource or drawable
        }
        // Decoding shrinks as for a 480 dpi source, with the view's activity used to read the
        // screen density.
        applyDefaultDensity(ActivityUtil.getActivity(view), builder);
        displayInternal(url, view, builder.build(), null);
    }

    @Override
    public void displayRounded(String url, ImageView view, int radius) {
        view.setImageDrawable(null);
        DisplayImageOptions.Builder builder = createDefaultOptions();
        // FittedRoundedDisplayer crops to the view's aspect ratio before the corners are rounded.
        builder.displayer(new FittedRoundedDisplayer(radius));
        displayInternal(url, view, builder.build(), null);
    }

    @Override
    public void displayRoundedWithListener(String url, ImageView view, int radius, ImageLoadListener listener) {
        view.setImageDrawable(null);
        DisplayImageOptions.Builder builder = createDefaultOptions();
        builder.displayer(new FittedRoundedDisplayer(radius));
        displayInternal(url, view, builder.build(), listener);
    }

    @Override
    public void displayWithPlaceholder(String url, ImageView view, int defaultResId) {
        view.setImageDrawable(null);
        DisplayImageOptions.Builder builder = createDefaultOptions();
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId);
            builder.showImageOnFail(defaultResId);
            builder.showImageForEmptyUri(defaultResId);
        }
        displayInternal(url, view, builder.build(), null);
    }

    @Override
    public void displayImageWithListener(String url, ImageView view, ImageLoadListener listener) {
        DisplayImageOptions.Builder builder = createDefaultOptions();
        applyDefaultDensity(ActivityUtil.getActivity(view), builder);
        view.setImageDrawable(null);
        displayInternal(url, view, builder.build(), listener);
    }

    @Override
    public String getCachePath(String url) {
        // The lookup adds only the webp parameter, so an image stored under a view-sized or
        // backup-host URL is not found and an empty string is returned.
        String webpUrl = appendWebpParam(url);
        File file = imageLoader.getDiskCache().get(webpUrl);
        if (file == null)
            return "";
        else
            return file.getPath();
    }

    @Override
    public void displayResourceFitted(int resId, ImageView view) {
        DisplayImageOptions.Builder builder = createDefaultOptions();
        applyDefaultDensity(ActivityUtil.getActivity(view), builder);
        displayResource(resId, view, builder);
    }

    @Override
    public void displayResource(int resId, ImageView view) {
        displayResource(resId, view, null);
    }

    @Override
    public void load(String url, ImageView view) {
        displayImage(url, view);
    }

    @Override
    public void load(String url, ImageLoadListener callback) {
        loadImage(url, callback);
    }

    @Override
    public void load(String url, ImageView view, int radius, ImageLoadListener listener) {
        displayRoundedWithListener(url, view, radius, listener);
    }

    /**
     * Shows the image blurred: it is decoded at an eighth of its size and the view scales it back
     * up with filtering.
     */
    @Override
    public void loadBlur(String url, ImageView view) {
        view.setImageDrawable(null);
        DisplayImageOptions.Builder builder = createDefaultOptions();
        // Math.max keeps each side at least 1 px, since createScaledBitmap rejects a zero size
        // that images under 8 px wide or high would otherwise get.
        builder.displayer(new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                imageAware.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true));
            }
        });
        displayInternal(url, view, builder.build(), null);
    }

    @Override
    public Bitmap getBitmap(Context context, int resId) {
        return loadResourceBitmapSmall(context, resId);
    }

    @Override
    public Bitmap loadResourceBitmap(Context context, int resId) {
        DisplayImageOptions.Builder builder = createDefaultOptions();
        // A 640 dpi source makes resources shrink more than the 480 of the small variant: on a 320
        // dpi screen they come out at half size rather than two thirds.
        applyDecodeDensity(context, builder, 640);
        return loadBitmapSync(drawableUri(resId), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder);
    }

    @Override
    public Bitmap loadResourceBitmapSmall(Context context, int resId) {
        DisplayImageOptions.Builder builder = createDefaultOptions();
        applyDefaultDensity(context, builder);
        return loadBitmapSync(drawableUri(resId), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder);
    }

    @Override
    public Bitmap loadBitmap(int resId, int width, int height) {
        return loadBitmapSync(drawableUri(resId), width, height, null);
    }

    @Override
    public Bitmap loadBitmap(String url) {
        return loadBitmapSync(url, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                null);
    }

    /**
     * One fewer than the processor count, but never below 3: 8 cores give 7, and 4 cores give 3.
     */
    private static int calcThreadPoolSize() {
        int cores = Runtime.getRuntime().availableProcessors() - 1;

        if (cores > 3) {
            return cores;
        }

        return 3;
    }

    private static String appendWebpParam(String originalUrl) {
        if (null == originalUrl || originalUrl.length() == 0) {
            return originalUrl;
        }
        if (!originalUrl.startsWith("http:")
                && !originalUrl.startsWith("https")) {
            return originalUrl;
        }

        int startQueryParam = originalUrl.indexOf('?');
        if (startQueryParam < 0) {
            return originalUrl + "?x-oss-process=image/format,webp";
        }

        String queryParam = originalUrl.substring(startQueryParam);
        int startProcessParam = queryParam.indexOf("x-oss-process=image");
        if (startProcessParam < 0) {
            return originalUrl + "&x-oss-process=image/format,webp";
        }

        queryParam = queryParam.substring(startProcessParam);
        int startWebpParam = queryParam.indexOf("/format,webp");
        if (startWebpParam < 0) {
            return originalUrl + "/format,webp";
        }

        return originalUrl;
    }

    /**
     * Blocks the calling thread until the image is decoded; disk caching is set by URI so local
     * drawables are not written to disk.
     */
    private Bitmap loadBitmapSync(String url, int targetWidth, int targetHeight,
                                  DisplayImageOptions.Builder builder) {
        if (null == builder) {
            builder = createDefaultOptions();
        }
        if (isDrawableUri(url)) {
            builder.cacheOnDisk(false);
        } else {
            builder.cacheOnDisk(true);
        }
        ImageSize size = new ImageSize(targetWidth, targetHeight);
        return imageLoader.loadImageSync(url, size, builder.build());
    }

    @Override
    public boolean isCached(String imgUrl,String key) {
        imgUrl = appendWebpParam(imgUrl);
        try {
            if(TextUtils.isEmpty(key)){
                int end = imgUrl.indexOf("?x-oss-process=image");
                key = imgUrl.substring(0,end);
                int start = key.lastIndexOf("/")+1;
                key = key.substring(start);
            }
            Collection<String> maps = imageLoader.getMemoryCache().keys();
            Iterator<String> iterator = maps.iterator();
            while (iterator.hasNext()) {
                String i = iterator.next();
                if(i.contains(key)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageLoader.getDiskCache().get(imgUrl) != null;
    }

    /**
     * Gives ImageLoadTask a fresh default builder when a request comes with no options.
     */
    static DisplayImageOptions.Builder newDefaultOptions() {
        return createDefaultOptions();
    }
}
