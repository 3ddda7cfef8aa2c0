/*
 * Lets the user take a camera photo and composes it into a shareable poster image. The activity is
 * opened with a PosterShareInfo under "extra_share". It loads the image at imagePath and sizes the
 * two image views from the root height. The PosterSurfaceView then reports each capture to
 * onPictureTaken. That method undoes the preview rotation, mirrors front-camera shots, draws photo
 * and capture through PosterDrawable into one bitmap, saves it as a JPEG in the temp directory and
 * hands the path to SharePosterActivity.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.widget.ImageView;

import app.util.AppContextHolder;
import app.util.BitmapUtil;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.image.ImageLoader2;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;

import res.R;

import router.Router;

import java.io.File;
import java.io.Serializable;

public class MakePosterActivity extends BaseActivity implements Camera.PictureCallback {

    @BindView(R.id.imgPoster)
    ImageView imgPoster;
    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;
    @BindView(R.id.surfacePoster)
    PosterSurfaceView surfacePoster;

    /**
     * Filled by initData; savePoster writes the current view and surface sizes into it just before
     * drawing.
     */
    private PosterShareInfo shareInfo;
    private Bitmap posterBitmap;
    private Bitmap photoBitmap;
    private String posterPath;
    private PosterLayout layout;

    /**
     * Goes through the router with the same "extra_share" key that initData reads; String.format
     * with no arguments leaves the path unchanged.
     */
    public static void launchWithShare(Activity activity, PosterShareInfo info) {
        JsonMap options = new JsonMap();
        options.put("extra_share", info);
        Router.getInstance().open(
                activity,
                String.format("/commodity/poster/make"), options);
    }

    public static void openActivity(Activity activity, PosterShareInfo info) {
        Intent intent = new Intent(activity, MakePosterActivity.class);
        intent.putExtra("extra_share", info);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_make_poster;
    }

    /**
     * Forces portrait and reports failure when the share extra is absent.
     */
    @Override
    protected boolean initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shareInfo = (PosterShareInfo) getIntent().getSerializableExtra("extra_share");
        if (shareInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        loadPhoto(shareInfo.imagePath);
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.relRoot));
    }

    @Override
    protected void getViews() {

    }

    /**
     * Failed loads and null bitmaps are ignored, so the views keep their layout sizes. The sizing
     * is posted to the UI thread because it needs mRootView's height; PosterLayout falls back to
     * the device width when that height is still 0.
     */
    private void loadPhoto(String photoPath) {
        AppHolder.getInstance().getImageLoader().loadImage(
                photoPath, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, final Bitmap bitmap, String imageUrl) {
                if (!success || bitmap == null) {
                    return;
                }

                imgPhoto.post(new Runnable() {
                    @Override
                    public void run() {
                        photoBitmap = bitmap;
                        layout = new PosterLayout(mRootView.getHeight(), photoBitmap.getWidth(), photoBitmap.getHeight());

                        imgPhoto.getLayoutParams().width = layout.photoWidth;
                        imgPhoto.getLayoutParams().height = layout.photoHeight;
                        // imgPhoto gets the bg_reload image while imgPoster gets the loaded photo,
                        // each at the size PosterLayout computed.
                        imgPhoto.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(
                                MakePosterActivity.this, R.mipmap.bg_reload));
                        imgPoster.getLayoutParams().width = layout.posterWidth;
                        imgPoster.getLayoutParams().height = layout.posterHeight;
                        imgPoster.setImageBitmap(photoBitmap);
                    }
                });
            }
        });
    }

    @Override
    protected void registerListeners() {
        surfacePoster.setPictureCallback(this);
    }

    @OnClick
    public void onBack() {
        super.onBackPressed();
    }

    @OnClick
    public void switchCamera() {
        surfacePoster.switchCamera();
        UMAnalyticsHelper.reportEvent(
                this, "achievement_poster", "生成海报_点击旋转镜头");
    }

    @OnClick
    public void takePicture() {
        surfacePoster.takePicture();
        UMAnalyticsHelper.reportEvent(
                this, "achievement_poster", "生成海报_点击拍照");
    }

    /**
     * The bytes are decoded before the try block, so only the rotate, mirror and save steps are
     * covered by the OutOfMemoryError catch.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        posterBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        try {
            // getFixRotate is the negative display orientation, e.g. a preview shown at 90 degrees
            // is rotated by -90. Front-camera shots are then flipped horizontally.
            posterBitmap = rotateAndFlip(
                    posterBitmap, surfacePoster.getFixRotate(), surfacePoster.isMirrored());
            savePoster();
        } catch (OutOfMemoryError e) {
            posterPath = null;
        }
        // Runs even after OutOfMemoryError. posterPath is then null, and SharePosterActivity
        // rejects an empty path in initData.
        SharePosterActivity.launch(this, posterPath, shareInfo.sharePrefix);
    }

    /**
     * The view and surface sizes are copied into shareInfo so that PosterDrawable receives them
     * with the two bitmaps. The output bitmap takes the drawable's intrinsic size. The file name
     * is "poster_" plus the current millis, with no extension.
     */
    public void savePoster() {
        shareInfo.posterViewWidth = imgPoster.getWidth();
        shareInfo.posterViewHeight = imgPoster.getHeight();
        shareInfo.surfaceWidth = surfacePoster.getWidth();
        shareInfo.surfaceHeight = surfacePoster.getHeight();

        PosterDrawable posterDrawable = new PosterDrawable(posterBitmap, photoBitmap, shareInfo);
        Bitmap bitmap = Bitmap.createBitmap(
                posterDrawable.getIntrinsicWidth(), posterDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        posterDrawable.draw(canvas);
        posterPath = AppHolder.getInstance().getPathManager().getTempDir() + "poster_" + System.currentTimeMillis();
        FileUtils.saveBitmapAsJpeg(bitmap, new File(posterPath));
    }

    private Bitmap rotateAndFlip(Bitmap origin, float rotate, boolean mirror) {
        Bitmap bitmap = rotateBitmap(origin, rotate);
        if (mirror) {
            bitmap = BitmapUtil.flipHorizontal(bitmap);
        }
        return bitmap;
    }

    /**
     * A null input gives null, and a zero angle returns the same Bitmap instance. Otherwise a new
     * bitmap sized to the rotated bounds is created, e.g. 4000x3000 at 90 degrees becomes
     * 3000x4000.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        if (alpha == 0) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Serializable so it can travel as an intent extra. savePoster fills the four view and surface
     * sizes just before drawing.
     */
    public static class PosterShareInfo implements Serializable {
        public String sharePrefix;
        public String imagePath;
        public double photoWidth;
        public double photoHeight;
        public int surfaceWidth;
        public int surfaceHeight;
        public int posterViewWidth;
        public int posterViewHeight;
        public String cachePath;
        public long timeStamp;
    }

    private static class PosterLayout {
        int posterWidth;
        int posterHeight;
        int photoWidth;
        int photoHeight;

        /**
         * Inside this constructor the parameters photoWidth/photoHeight are the bitmap size, and
         * they shadow the fields. The photo box is a square of side deviceHeight*112/750, e.g.
         * 1920 gives 286. maxHeight = root - 3*(side/2) - side: with root 1920 that is
         * 1920-429-286 = 1205. The poster starts as deviceHeight wide, scaled by the bitmap's
         * height/width ratio. If that is too tall it is capped: a 3000x4000 photo (ratio 1.333)
         * gives 1920x2560, which is reduced to 903x1205.
         */
        PosterLayout(int root, int photoWidth, int photoHeight) {
            Context context = AppContextHolder.getAppContext();
            if(root<=0){
                root = DeviceUtils.getDeviceWidth(context);
            }
            float rootHeight = DeviceUtils.getDeviceHeight(context) * 1f;
            int height = (int) (rootHeight / 750f * 112);
            this.photoHeight = height;
            this.photoWidth = height;
            int width = root;
            int maxHeight = width - 3 * (height / 2) - height;
            float scale = photoHeight * 1f / photoWidth;
            int posterWidth = (int) rootHeight;
            int posterHeight = (int) (posterWidth * scale);
            if (posterHeight > maxHeight) {
                posterHeight = maxHeight;
                posterWidth = (int) (maxHeight / scale);
            }
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
        }
    }
}
