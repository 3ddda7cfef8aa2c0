package com.alvevel.reading.glengine.filter.record;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * The camera the game films the player with: opens the wanted camera (1 = front), picks the
 * preview size nearest to the view, and shows the preview in the given SurfaceTexture.
 */
@SuppressWarnings("deprecation")
public class RecordCamera {

    private Camera camera;

    private int previewWidth;

    private int previewHeight;

    /**
     * @param facing 0 for the back camera, 1 for the front one
     * @param rotation display rotation in degrees
     */
    public void startPreview(int facing, int width, int height, int rotation, SurfaceTexture texture) {
        try {
            camera = Camera.open(findCamera(facing));
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // The sensor is landscape: the view's long side against the preview's width.
            int wantWidth = Math.max(width, height);
            int wantHeight = Math.min(width, height);
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    if (best == null || Math.abs(size.width * size.height - wantWidth * wantHeight)
                            < Math.abs(best.width * best.height - wantWidth * wantHeight)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(rotation);
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("RecordCamera", "camera preview failed", e);
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Width over height of the preview (0 before it runs).
     */
    public float getVideoAspect() {
        if (previewHeight == 0) {
            return 0;
        }
        return previewWidth * 1f / previewHeight;
    }

    public void onDestory() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
            } catch (Exception e) {
                Log.e("RecordCamera", "camera stop failed", e);
            }
            camera.release();
            camera = null;
        }
    }
}
