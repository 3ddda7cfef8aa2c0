/*
 * Builds an image of the web page with a QR code for a given link stamped in its bottom-right
 * corner, saves it as a JPEG and uploads it, answering a JavaScript bridge call with the uploaded
 * image URLs. registerHandler installs the captureScreen handler, which stores the request
 * parameters and callback in fields. It then gets a screenshot either from a screenshot listener
 * (API 26 and up) or by requesting screen-capture consent, whose result handleScreenData turns
 * into a frame through a MediaProjection. Both paths finish on a thread-pool job that crops,
 * composes, saves and uploads. The latest job is kept so clear or onNewPage can cancel it.
 */
package com.alvevel.reading.overseas.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.util.image.QrCodeHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;

import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.Md5Utils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ScreenCaptureHelper {

    /**
     * Set by the captureScreen handler on each call and read by the capture job that follows; url
     * is both the QR content and the source of the cache file name, and size is the QR side length
     * in pixels.
     */
    private String url;
    private int size;
    private String bussType;
    private boolean isFullScreen;
    /**
     * Most recently submitted capture job; clear and onNewPage cancel it with interruption.
     */
    private Future captureScreenFuture;

    private static final String MODULE_UTILS = "utils";
    private static final String STR_EXCEPTION = "exception";

    private static final String STR_URL = "url";
    private static final String STR_JPG = ".jpg";
    private static final String STR_BUSS_TYPE = "busstype";
    private static final String STR_IS_FULL_SCREEN = "isFullScreen";

    /**
     * Codes sent in BridgeError: 1 for any exception or out-of-memory during capture, 2 when the
     * server reports failure, 3 when building or sending the upload throws, 4 when the user
     * declines capture consent.
     */
    private static final int ERR_CODE_EXCEPTION = 1;
    private static final int ERR_CODE_UPLOAD_FAIL = 2;
    private static final int ERR_CODE_UPLOAD_PARAM = 3;
    private static final int ERR_USER_REJECT = 4;

    private static final String STR_ORIGIN = "origin";
    private static final String STR_TINY = "tiny";

    /**
     * Callback of the latest captureScreen call; handleScreenData reports to it because the
     * consent result arrives apart from the bridge call.
     */
    private WebBridge.JsCallback callback;

    /**
     * Runs the crop, QR, save and upload steps for a bitmap already taken, on a pool thread. The
     * HUD is shown on the caller thread and dismissed by posting to the web view, since the job
     * ends off the main thread; OutOfMemoryError is caught with exceptions so a bitmap too large
     * to process is reported as code 1.
     */
    private void captureScreen(final Activity activity, final BaseWebView baseWebView, Bitmap screenshot, final WebBridge.JsCallback callback) {
        XCProgressHUD.show(activity);
        captureScreenFuture = ThreadPool.getExecuterService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = cutScreenShot(activity, screenshot, 0,
                            baseWebView.getWidth(), baseWebView.getHeight());
                    Bitmap qrBitmap = QrCodeHelper.createBitmapFromUrl(url, size, size);
                    Bitmap showBmp = createScreenBitmapWithQrcode(bmp, qrBitmap, baseWebView.getWidth(), baseWebView.getHeight());
                    // The file name is the MD5 hex of url, so capturing the same link again writes
                    // to the same path in the pictures cache directory.
                    String dst = AppInstances.getPathManager().getPicturesCacheDir() + Md5Utils.md5Hex(url) + STR_JPG;
                    FileUtils.saveBitmapAsJpeg(showBmp, new File(dst));
                    // uploadFile blocks on the network and answers the callback itself, so nothing
                    // follows it here.
                    uploadFile(callback, dst, bussType);
                } catch (Exception | OutOfMemoryError e) {
                    callback.onFailure(new WebBridge.BridgeError(MODULE_UTILS, STR_EXCEPTION, ERR_CODE_EXCEPTION));
                } finally {
                    baseWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            XCProgressHUD.dismiss(activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Draws source stretched over a width by height canvas, then the QR bitmap at its own size, 20
     * dp from the right and bottom edges, clipped to 4 dp rounded corners.
     */
    private Bitmap createScreenBitmapWithQrcode(Bitmap source, Bitmap qrBitmap, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //画入源图片
        canvas.drawBitmap(source, null, new Rect(0, 0, width, height), null);
        //设置距离右边、下面的space
        int offset = DeviceUtils.dpToPx(20.0F, AppContextHolder.getAppContext());
        //设置圆角半径
        int radius = DeviceUtils.dpToPx(4.0F, AppContextHolder.getAppContext());
        // The translated origin is the QR's top-left corner: with width 1080, height 1800, offset
        // 60 and a 120 pixel QR it lands at (900, 1620); save and restore confine the translate
        // and clip to the QR drawing.
        canvas.save();
        //画布偏移
        canvas.translate(width - offset - qrBitmap.getWidth(), height - offset - qrBitmap.getHeight());
        //按圆角矩形裁剪后绘制二维码
        Path path = new Path();
        // The clip path uses the QR's own coordinates because the canvas is already translated.
        path.addRoundRect(new RectF(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight()), radius, radius, Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        canvas.restore();
        return bitmap;
    }

    /**
     * Cuts from a full-screen shot the region matching the web view and scales it to width by
     * height. left columns are dropped on both sides, and the top cut (status bar, plus 48 dp when
     * isFullScreen is false) is measured in view pixels and converted to source pixels.
     */
    private Bitmap cutScreenShot(Context context, Bitmap source, int left, int width, int height) {
        int cutHeight = DeviceUtils.getStatusBarHeight(context);
        if (!isFullScreen) {
            cutHeight += DeviceUtils.dpToPx(48.0F, context);
        }
        int cropWidth = source.getWidth() - left * 2;
        // The crop keeps the view's aspect ratio: a 1080 by 1800 view and a 540 pixel wide source
        // with left 0 give cropWidth 540 and cropHeight 900.
        int cropHeight = (int) ((height * 1.0f / width) * cropWidth);
        // Multiplying before dividing keeps integer precision; with cutHeight 100 in that example,
        // top is 100 * 540 / 1080 = 50.
        int top = cutHeight * cropWidth / width;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The source rectangle drops one extra row at top and bottom before being stretched over
        // the whole output bitmap.
        canvas.drawBitmap(source, new Rect(left, top + 1, source.getWidth() - left, top + cropHeight - 1), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return bitmap;
    }

    /**
     * Registers utils.captureScreen with defaults of a 40 dp QR size, a fixed business type and
     * non-full-screen cropping. The handler always returns true, answers later through the
     * callback, and starts no capture once the activity is destroyed.
     */
    private void setCaptureScreenWithQrCode(final BaseWebView baseWebView) {
        baseWebView.addJsHandler(MODULE_UTILS, "captureScreen", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, final WebBridge.JsCallback callback) {
                final Activity activity = ActivityUtil.getActivity(baseWebView);
                url = jsonMap.getString(STR_URL);
                size = jsonMap.getInt("size", DeviceUtils.dpToPx(40.0F, AppContextHolder.getAppContext()));
                bussType = jsonMap.getString(STR_BUSS_TYPE, "palfish_im_img");
                isFullScreen = jsonMap.getBoolean(STR_IS_FULL_SCREEN, false);
                ScreenCaptureHelper.this.callback = callback;
                if (!BaseActivity.isDestroy(activity)) {
                    // From API 26 the bitmap comes from the ActivityUtil screenshot listener and
                    // goes straight to captureScreen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ActivityUtil.addScreenShotListener(activity, new ActivityUtil.ScreenShotListener() {
                            @Override
                            public void onScreenShotFail() {

                            }

                            @Override
                            public void onScreenShotSuc(Bitmap bitmap) {
                                captureScreen(activity, baseWebView, bitmap, callback);

                            }
                        });
                    } else {
                        // Below API 26 the user is asked for screen-capture consent under
                        // REQUEST_CODE_MEDIA_PROJECTION; handleScreenData takes that result code
                        // and intent.
                        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                        activity.startActivityForResult(captureIntent, ReadingWebViewImplHelper.REQUEST_CODE_MEDIA_PROJECTION);
                    }
                }
                return true;
            }
        });
    }


    /**
     * Uploads the JPEG synchronously as multipart field data with the business type as extra JSON,
     * so it must run off the main thread, as both callers do. On success it returns origin and
     * tiny URLs, each empty when the server omits that object; any exception, including a missing
     * result payload, is reported as code 3.
     */
    private void uploadFile(WebBridge.JsCallback callback, String path, String bussType) {
        try {
            final HttpEngine.UploadFile file = new HttpEngine.UploadFile(new File(path), "data", "image/jpeg");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(STR_BUSS_TYPE, bussType);
            HttpEngine.Result result = HttpEngine.getHttpEngine(AppContextHolder.getAppContext()).uploadFile("/upload/oncepic", file, jsonObject);
            if (result._succ) {
                JSONObject originImage = result._data.optJSONObject(STR_ORIGIN);
                String originUrl = "";
                if (originImage != null) {
                    originUrl = originImage.optString(STR_URL);
                }
                JSONObject tinyImage = result._data.optJSONObject(STR_TINY);
                String tinyUrl = "";
                if (tinyImage != null) {
                    tinyUrl = tinyImage.optString(STR_URL);
                }
                JsonMap response = new JsonMap();
                response.put(STR_ORIGIN, originUrl);
                response.put(STR_TINY, tinyUrl);
                callback.onSuccess(response);
            } else {
                callback.onFailure(new WebBridge.BridgeError(MODULE_UTILS, "upload fail", ERR_CODE_UPLOAD_FAIL));
            }

        } catch (Exception e) {
            callback.onFailure(new WebBridge.BridgeError(MODULE_UTILS, "upload param err", ERR_CODE_UPLOAD_PARAM));
            e.printStackTrace();
        }
    }


    /**
     * Cancels the pending job with interruption; a job interrupted while sleeping in
     * handleScreenData ends in its catch and finally blocks.
     */
    public void clear() {
        if (captureScreenFuture != null) {
            captureScreenFuture.cancel(true);
            captureScreenFuture = null;
        }
    }


    /**
     * Any resultCode other than Activity.RESULT_OK means the user declined consent.
     */
    public void handleScreenData(final Activity activity, Intent intent, final BaseWebView baseWebView, int resultCode) {

        // Rejection is reported as code 4 before any projection is created.
        if (resultCode != Activity.RESULT_OK) {
            callback.onFailure(new WebBridge.BridgeError(MODULE_UTILS, "user reject", ERR_USER_REJECT));
            return;
        }
        // Display size sets the capture resolution; the web view size is read now, on the calling
        // thread, for the later crop and compose steps.
        Point p = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        final int screenWidth = p.x;
        final int screenHeight = p.y;
        final int webViewWidth = baseWebView.getWidth();
        final int webViewHeight = baseWebView.getHeight();
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
        // The reader holds up to two RGBA frames, and the mirrored virtual display renders the
        // screen into its surface at the system density.
        final ImageReader imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                screenWidth, screenHeight,
                Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);


        // The listener runs on the main looper and removes itself at the first frame so only one
        // job is submitted.
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                reader.setOnImageAvailableListener(null, null);
                captureScreenFuture = ThreadPool.getExecuterService().submit(new Runnable() {
                    @Override
                    public void run() {
                        Image image = null;
                        try {
                            // The pause lets the display produce newer frames, and
                            // acquireLatestImage then takes the most recent; if it returns null,
                            // the image access below throws and lands in the catch.
                            Thread.sleep(300);
                            imageReader.setOnImageAvailableListener(null, null);
                            image = imageReader.acquireLatestImage();

                            // The dismiss in finally is posted later to the same main queue, so it
                            // runs after this show.
                            baseWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    XCProgressHUD.show(activity);
                                }
                            });

                            int width = image.getWidth();
                            int height = image.getHeight();
                            final Image.Plane[] planes = image.getPlanes();
                            final ByteBuffer buffer = planes[0].getBuffer();
                            //每个像素的间距
                            int pixelStride = planes[0].getPixelStride();
                            //总的间距
                            int rowStride = planes[0].getRowStride();
                            // Rows may be padded past the pixel data: width 1080, pixelStride 4
                            // and rowStride 4352 give rowPadding 32, so the bitmap is 1088 pixels
                            // wide to match the buffer layout and is cropped back to 1080 below.
                            int rowPadding = rowStride - pixelStride * width;
                            Bitmap bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
                            ((Buffer) buffer).position(0);
                            bitmap.copyPixelsFromBuffer(buffer);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                            // The image is closed once its pixels are copied and nulled so finally
                            // does not close it again.
                            image.close();
                            image = null;
                            // Scans the middle row from the left for the first non-zero pixel,
                            // treating all-zero columns as a margin that cutScreenShot trims from
                            // both sides; if the row is all zero, left stays 0.
                            int left = 0;
                            for (int i = 0; i < bitmap.getWidth(); i++) {
                                if (bitmap.getPixel(i, bitmap.getHeight() / 2) != 0) {
                                    left = i;
                                    break;
                                }
                            }
                            // Uses the web view sizes read before the job started, not values read
                            // on this pool thread.
                            Bitmap bmp = cutScreenShot(activity, bitmap, left, webViewWidth, webViewHeight);
                            Bitmap qrBitmap = QrCodeHelper.createBitmapFromUrl(url, size, size);
                            Bitmap showBmp = createScreenBitmapWithQrcode(bmp, qrBitmap, webViewWidth, webViewHeight);

                            String dst = AppInstances.getPathManager().getPicturesCacheDir() + Md5Utils.md5Hex(url) + STR_JPG;
                            FileUtils.saveBitmapAsJpeg(showBmp, new File(dst));
                            uploadFile(callback, dst, bussType);
                        } catch (Exception | OutOfMemoryError e) {
                            callback.onFailure(new WebBridge.BridgeError(MODULE_UTILS, STR_EXCEPTION, ERR_CODE_EXCEPTION));
                        } finally {
                            if (image != null) {
                                image.close();
                            }
                            // Capture resources are released on every outcome: virtual display,
                            // then reader, then projection.
                            virtualDisplay.release();
                            imageReader.close();
                            mediaProjection.stop();
                            baseWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    XCProgressHUD.dismiss(activity);
                                }
                            });
                        }
                    }
                });
            }
        }, new Handler(Looper.getMainLooper()));
    }


    /**
     * Performs the same cancellation as clear.
     */
    public void onNewPage() {
        if (captureScreenFuture != null) {
            captureScreenFuture.cancel(true);
            captureScreenFuture = null;
        }
    }

    /**
     * Installs the captureScreen bridge handler; it must run before the page calls that method.
     */
    public void registerHandler(BaseWebView baseWebView) {
        setCaptureScreenWithQrCode(baseWebView);
    }
}
