/*
 * Opens one Android camera at a time, front or rear, after asking for the camera permission, then
 * sets it up for JPEG stills and sets its preview rotation from the current display rotation. The
 * request methods go through PermissionManager, and its result callback opens the camera. Opening
 * releases any camera already held and fills cameraInfo, and configureCamera reads that info to
 * set orientation and facing. Callers then pass a SurfaceHolder to startPreview; takePicture works
 * only while the previewing flag set there is true, and releaseCamera stops preview, frees the
 * device and clears that flag. findOptimalSize is a separate helper that picks a size from a list
 * by aspect ratio.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.util.Pair;

import app.camera.CameraUtils;
import app.media2.PermissionManager;
import com.obvalia.log.ReportCache;
import com.obvalia.utils.toast.ToastUtil;

import res.Strings;

import java.util.Collections;
import java.util.List;

public class CameraHelper {

    /**
     * The open device, or null when none is held; every method that uses it checks for null first.
     */
    private Camera camera;

    /**
     * Last value computed by updateDisplayOrientation; for the rear camera it holds the negated
     * rotation, so callers see e.g. -90 while the device was given 90.
     */
    private int displayOrientation;

    /**
     * Facing of the most recently configured camera, kept after releaseCamera, unlike isRearCamera
     * and isFrontCamera, which also need an open camera. The start value -1000 matches neither
     * facing constant, so isRearFacing and isFrontFacing are both false until a camera opens.
     */
    private int facing = -1000;

    /**
     * Which cameras the device reports, read once when the helper is created; an open method does
     * nothing when its camera is missing.
     */
    private CameraUtils.CameraAvailability config = CameraUtils.getCameraAvailability();

    /**
     * Filled by Camera.getCameraInfo for the camera being opened and read for facing and sensor
     * orientation, so it must be filled before configureCamera runs.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Sets JPEG as the still format, which matches the JPEG callback slot used by takePicture,
     * then applies the display rotation and records facing, all taken from cameraInfo as it
     * stands.
     */
    private void configureCamera(Activity activity, Camera camera) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);

        updateDisplayOrientation(activity);

        facing = cameraInfo.facing;
    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor orientation from
     * cameraInfo to get the clockwise rotation the preview needs.
     */
    private void updateDisplayOrientation(Activity activity) {
        if (camera == null) {
            return;
        }
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }
        int result;
        if (isFrontCamera()) {
            // Front camera preview is mirrored, so the rotation is compensated in the opposite direction.
            result = (cameraInfo.orientation + degrees) % 360;
            // E.g. a front sensor at 270 with the display at 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0; with the display at 0 it gives 270, then 90.
            result = (360 - result) % 360;

            displayOrientation = result;
        } else {
            // Adding 360 keeps the value non-negative before the modulo: a rear sensor at 90 with
            // the display at 180 gives (90-180+360)%360 = 270.
            result = (cameraInfo.orientation - degrees + 360) % 360;
            displayOrientation = -result;
        }

        camera.setDisplayOrientation(result);
    }

    /**
     * Does nothing if a rear camera is already open or there is no activity; a failure while
     * opening is logged and shown as a toast, and the helper may then hold no camera.
     */
    private void openRearCamera(Activity activity) {
        if (!isRearCamera() && activity != null) {
            try {
                if (config.hasBackCamera) {
                    // Frees whichever camera is held before opening the rear one, so the helper
                    // never holds two.
                    releaseCamera();
                    camera = Camera.open(CameraUtils.getBackCameraId());
                    // Info must be read before configureCamera, which takes orientation and facing
                    // from it.
                    Camera.getCameraInfo(CameraUtils.getBackCameraId(), cameraInfo);
                    configureCamera(activity, camera);
                }
            } catch (Exception e) {
                ReportCache.printLog("camera", e.getMessage());
                ToastUtil.showText("\u76f8\u673a\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u6743\u9650");
            }
        }
    }

    /**
     * Same steps as openRearCamera, for the front camera.
     */
    private void openFrontCamera(Activity activity) {
        if (!isFrontCamera() && activity != null) {
            try {
                if (config.hasFrontCamera) {
                    releaseCamera();
                    camera = Camera.open(CameraUtils.getFrontCameraId());
                    Camera.getCameraInfo(CameraUtils.getFrontCameraId(), cameraInfo);
                    configureCamera(activity, camera);
                }
            } catch (Exception e) {
                ReportCache.printLog("camera", e.getMessage());
                ToastUtil.showText("\u76f8\u673a\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u6743\u9650");
            }
        }
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Sorts sizes in place with CameraUtils.SizeWidthComparator, then, among sizes at least as
     * wide as requested, keeps the one whose width/height ratio is closest to width/height,
     * stopping at an exact match; on a tie the earlier size in sorted order wins. E.g. for
     * 1280x720 (ratio 1.778), 1440x1080 (diff 0.444) loses to 1920x1080 (diff 0).
     */
    public Pair<Integer, Integer> findOptimalSize(List<Camera.Size> sizes, int width, int height) {

        Collections.sort(sizes, new CameraUtils.SizeWidthComparator());
        int targetWidth = 0;
        int targetHeight = 0;
        float ratio = width * 1.f / height;
        float minRatio = 999999;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width >= width) {
                float diff = Math.abs(size.width * 1.f / size.height - ratio);
                if (diff < minRatio) {
                    targetWidth = size.width;
                    targetHeight = size.height;
                    minRatio = diff;
                    if (diff == 0) {
                        break;
                    }
                }
            }
        }

        // No size was wide enough, so choose by ratio alone over the whole list; minRatio is still
        // 999999 here, and <= lets later sizes win ties. An empty list returns (0, 0).
        if (targetWidth == 0) {
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                float diff = Math.abs(size.width * 1.f / size.height - ratio);
                if (diff <= minRatio) {
                    targetWidth = size.width;
                    targetHeight = size.height;
                    minRatio = diff;
                }
            }
        }

        return new Pair<>(targetWidth, targetHeight);
    }

    /**
     * Returns null when no camera is held; a RuntimeException from the device releases the camera
     * before null is returned.
     */
    public Camera.Parameters getCameraParameters() {
        try {
            if (camera == null) {
                return null;
            }

            return camera.getParameters();
        } catch (RuntimeException e) {
            releaseCamera();
            return null;
        }
    }

    /**
     * True only while a camera is open and faces back; isRearFacing instead ignores whether a
     * camera is open.
     */
    public boolean isRearCamera() {
        return camera != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean isFrontCamera() {
        return camera != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isRearFacing() {
        return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean isFrontFacing() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void requestRearCamera(final Activity activity) {
        requestRearCameraWithCallback(activity, null);
    }

    /**
     * The callback runs only when permission is granted: onBefore, then the rear camera opens,
     * then onAfter, all inside the permission result. A denial only shows a toast.
     */
    public void requestRearCameraWithCallback(final Activity activity, final CaptureCallback callback) {
        PermissionManager.getInstance().requestCameraPermission(activity, new PermissionManager.PermissionResultListener() {
            @Override
            public void permissionRequestResult(boolean granted) {
                if (granted) {
                    if (callback != null) {
                        callback.onBefore();
                    }

                    startRear(CameraHelper.this, activity);

                    if (callback != null) {
                        callback.onAfter();
                    }
                } else {
                    ToastUtil.showResource(Strings.camera_permission_denied);
                }
            }
        });
    }

    /**
     * Package-visible entry to the private openRearCamera.
     */
    static void startRear(CameraHelper helper, Activity activity) {
        helper.openRearCamera(activity);
    }

    public void requestFrontCamera(final Activity activity) {
        requestFrontCameraWithCallback(activity, null);
    }

    /**
     * Same flow as requestRearCameraWithCallback, opening the front camera.
     */
    public void requestFrontCameraWithCallback(final Activity activity, final CaptureCallback callback) {
        PermissionManager.getInstance().requestCameraPermission(activity, new PermissionManager.PermissionResultListener() {
            @Override
            public void permissionRequestResult(boolean granted) {
                if (granted) {

                    if (callback != null) {
                        callback.onBefore();
                    }

                    startFront(CameraHelper.this, activity);

                    if (callback != null) {
                        callback.onAfter();
                    }
                } else {
                    ToastUtil.showResource(Strings.camera_permission_denied);
                }
            }
        });
    }

    static void startFront(CameraHelper helper, Activity activity) {
        helper.openFrontCamera(activity);
    }

    /**
     * Can be called with no camera held and still clears previewing; otherwise it detaches the
     * preview callback, stops preview and releases the device, then drops the reference so later
     * null checks see no camera.
     */
    public void releaseCamera() {
        previewing = false;
        if (null != camera) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Parameters are ignored when no camera is held.
     */
    public void applyParameters(Camera.Parameters parameters) {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }

    /**
     * True between a successful startPreview and the next takePicture or releaseCamera;
     * takePicture requires it.
     */
    private boolean previewing;

    /**
     * previewing becomes true only if binding the display and starting preview both succeed; a
     * failure is logged and shown as a toast.
     */
    public void startPreview(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
                ReportCache.printLog("camera", e.getMessage());
                ToastUtil.showText("\u76f8\u673a\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u6743\u9650");
            }
        }
    }

    /**
     * Requests the other facing through the permission flow again; with no camera open nothing
     * happens.
     */
    public void switchCamera(final Activity activity) {
        if (isRearCamera()) {
            requestFrontCamera(activity);
        } else if (isFrontCamera()) {
            requestRearCamera(activity);
        }
    }

    /**
     * The picture arrives through the JPEG slot of takePicture. Preview stops after a capture in
     * this camera API, so previewing is cleared and startPreview must run again before another
     * shot.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        try {
            if (camera != null && previewing) {
                camera.takePicture(null, null, null, pictureCallback);
                previewing = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hooks that run on either side of opening the camera, inside the permission result.
     */
    public interface CaptureCallback {
        void onBefore();
        void onAfter();
    }
}
