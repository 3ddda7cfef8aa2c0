/*
 * Shows the camera preview and sizes itself to the camera's aspect ratio. surfaceCreated asks
 * CameraHelper to open a front or rear camera, with cameraCallback reporting when that finishes.
 * surfaceChanged and switchCamera call fitToAspect, which either picks preview and picture sizes
 * and lets the preview start, or resizes this view and waits for the next surfaceChanged. If the
 * camera parameters are not ready yet, the size is parked in previewWidth/previewHeight and
 * onAfter retries it. surfaceDestroyed releases the camera.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import app.camera.CameraUtils;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;

import app.util.DeviceUtils;

import java.util.List;

public class PosterSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    /**
     * previewWidth/previewHeight act as a pending size: non-zero only while fitToAspect is waiting
     * for camera parameters.
     */
    private CameraHelper cameraHelper;
    private int previewWidth;
    private int previewHeight;
    private Camera.PictureCallback pictureCallback;
    private CameraHelper.CaptureCallback cameraCallback = new CameraHelper.CaptureCallback() {

        @Override
        public void onBefore() {
        }

        // Runs after the camera request finishes and retries a size that fitToAspect parked, then
        // clears it so the retry happens once.
        @Override
        public void onAfter() {
            if (previewWidth != 0 && previewHeight != 0
                    && getHolder() != null) {
                if (fitToAspect(previewWidth, previewHeight)) {
                    cameraHelper.startPreview(getHolder());
                }
                previewWidth = 0;
                previewHeight = 0;
            }
        }
    };

    public PosterSurfaceView(Context context) {
        super(context);
        initCameraHelper();
    }

    public PosterSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCameraHelper();
    }

    public PosterSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCameraHelper();
    }

    private void initCameraHelper() {
        getHolder().addCallback(this);
        cameraHelper = new CameraHelper();
    }

    /**
     * Returns true only when sizes were applied and the preview may start. Portrait sizes are
     * swapped so they compare with the camera's landscape sizes. First the current preview size is
     * tried, then the chosen one, each within 0.05 of the display ratio. Otherwise one side is
     * shrunk. Example: portrait 1080x1920 becomes 1920x1080 (1.778) against 1.333, so the width
     * becomes 1440 and the layout becomes 1080x1440.
     */
    private boolean fitToAspect(int surfaceWidth, int surfaceHeight) {
        Camera.Parameters params = cameraHelper.getCameraParameters();

        if (params == null) {
            this.previewWidth = surfaceWidth;
            previewHeight = surfaceHeight;
            return false;
        }

        this.previewWidth = 0;
        previewHeight = 0;

        Camera.Size pictureSize = params.getPreviewSize();

        Activity activity = ActivityUtil.getActivity(this);
        boolean isPortrait = DeviceUtils.isPortrait(activity);

        if (isPortrait) {
            int tmp = surfaceWidth;
            surfaceWidth = surfaceHeight;
            surfaceHeight = tmp;
        }

        float displayRatio = surfaceWidth * 1f / surfaceHeight;
        float aspectRatio = pictureSize.width * 1f / pictureSize.height;
        if (Math.abs(displayRatio - aspectRatio) < 0.05) {
            choosePreviewAndPictureSize(params, surfaceWidth, surfaceHeight);
            return true;
        }

        Pair<Integer, Integer> size = choosePreviewAndPictureSize(params, surfaceWidth, surfaceHeight);
        aspectRatio = size.first * 1f / size.second;
        if (Math.abs(displayRatio - aspectRatio) < 0.05) {
            choosePreviewAndPictureSize(params, surfaceWidth, surfaceHeight);
            return true;
        }

        if (displayRatio > aspectRatio) {
            surfaceWidth = (int) (surfaceHeight * aspectRatio);
        } else if (displayRatio < aspectRatio) {
            surfaceHeight = (int) (surfaceWidth / aspectRatio);
        }

        // The layout params are written in view orientation; portrait sizes are swapped back.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (isPortrait) {
            lp.width = surfaceHeight;
            lp.height = surfaceWidth;
        } else {
            lp.width = surfaceWidth;
            lp.height = surfaceHeight;
        }
        requestLayout();
        return false;
    }

    /**
     * The picture size is searched using the chosen preview size as the target, so the saved photo
     * follows the preview's shape. Both are applied through the helper, and the preview size is
     * returned.
     */
    private Pair<Integer, Integer> choosePreviewAndPictureSize(Camera.Parameters params,
                                                               int width,
                                                               int height) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Pair<Integer, Integer> size = cameraHelper.findOptimalSize(sizes, width, height);
        params.setPreviewSize(size.first, size.second);

        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        Pair<Integer, Integer> pictureSize = cameraHelper.findOptimalSize(
                pictureSizes, size.first, size.second);
        params.setPictureSize(pictureSize.first, pictureSize.second);
        cameraHelper.applyParameters(params);
        return size;
    }

    /**
     * Negated so MakePosterActivity can rotate a capture back by the preview's display
     * orientation.
     */
    public int getFixRotate() {
        return -cameraHelper.getDisplayOrientation();
    }

    public boolean isMirrored() {
        return cameraHelper.isFrontCamera();
    }

    /**
     * Refits using the view's current size, because the new camera may offer different sizes.
     */
    public void switchCamera() {
        cameraHelper.switchCamera(ActivityUtil.getActivity(this));
        if (getHolder() != null) {
            if (fitToAspect(getWidth(), getHeight())) {
                cameraHelper.startPreview(getHolder());
            }
        }
    }

    public void takePicture() {
        cameraHelper.takePicture(pictureCallback);
    }

    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i,
                               int width, int height) {
        if (fitToAspect(width, height)) {
            cameraHelper.startPreview(surfaceHolder);
        }
    }

    /**
     * Skipped if the hosting activity is destroyed. The helper is asked first whether it already
     * reports front or rear facing, and that side is opened. Otherwise the front camera is used
     * when one exists (id != -1), and the rear one if not.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Activity activity = ActivityUtil.getActivity(this);
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        if (cameraHelper.isFrontFacing()) {
            cameraHelper.requestFrontCameraWithCallback(activity, cameraCallback);
        } else if (cameraHelper.isRearFacing()) {
            cameraHelper.requestRearCameraWithCallback(activity, cameraCallback);
        } else if (CameraUtils.getFrontCameraId() != -1) {
            cameraHelper.requestFrontCameraWithCallback(
                    ActivityUtil.getActivity(this), cameraCallback);
        } else {
            cameraHelper.requestRearCameraWithCallback(
                    ActivityUtil.getActivity(this), cameraCallback);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        cameraHelper.releaseCamera();
    }
}
