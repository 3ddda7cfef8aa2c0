/*
 * Finds cameras by scanning the android.hardware.Camera list for the first camera facing a given
 * way, returning its index or -1. The id getters and hasCameraFacing all go through
 * findCameraFacing. CameraAvailability takes one snapshot of the camera feature flag and both
 * facing checks when it is constructed. SizeWidthComparator orders Camera.Size values by width.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;

import app.util.AppContextHolder;

import java.util.Comparator;

public abstract class CameraUtils {
    public static boolean hasCameraFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    public static int getBackCameraId() {
        // Returns the index of the matching camera, or -1 when no
        // camera faces that way.
        return findCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static int findCameraFacing(int facing) {
        // One CameraInfo is reused and refilled for each index.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // Indices are checked from 0 upward, so with two back cameras the lower index wins; with
        // zero cameras the loop is skipped and -1 is returned.
        for (int cameraId = 0; cameraId < numberOfCameras; ++cameraId) {
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == facing) {
                return cameraId;
            }
        }
        return -1;
    }

    public static CameraUtils.CameraAvailability getCameraAvailability() {
        return new CameraUtils.CameraAvailability();
    }

    public static int getFrontCameraId() {
        return findCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static boolean hasCameraFacing(int facing) {
        return findCameraFacing(facing) != -1;
    }

    public static class SizeWidthComparator implements Comparator {
        public SizeWidthComparator() {
        }

        /**
         * The result is negative, zero or positive as the first size is narrower, equal or wider;
         * widths 640 and 1280 give -640, so a sort puts narrower sizes first. Heights are ignored.
         */
        public int compareWidth(Camera.Size first, Camera.Size second) {
            return first.width - second.width;
        }

        public int compare(Object first, Object second) {
            return this.compareWidth((Camera.Size)first, (Camera.Size)second);
        }
    }

    public static class CameraAvailability {
        public boolean hasCamera;
        public boolean hasFrontCamera;
        public boolean hasBackCamera;

        public CameraAvailability() {
            this.hasCamera = hasCameraFeature(AppContextHolder.getAppContext());
            // The id is the camera index or -1. A missing
            // camera gives false.
            this.hasFrontCamera = getFrontCameraId() != -1;
            this.hasBackCamera = getBackCameraId() != -1;
        }
    }
}
