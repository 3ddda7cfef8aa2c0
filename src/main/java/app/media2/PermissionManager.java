/*
 * Checks camera, microphone, phone-state and storage permissions, and requests camera, microphone
 * and storage. Each request method answers true at once when the permission is already held.
 * Otherwise it builds a PermissionCallback that turns the grant results into a boolean for the
 * PermissionResultListener. That callback goes to requestPermissions, which keeps only the latest
 * one in a soft reference. It runs when the host forwards the system's results to
 * onPermissionsResult.
 */
package app.media2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.util.StoragePaths;

import java.lang.ref.SoftReference;

import callbacks.DialogShowFunction;
import callbacks.PermissionRequestHandler;

public class PermissionManager {

    /**
     * Optional hook called with the activity, permissions and callback before every request; the
     * request below still proceeds after it returns.
     */
    public DialogShowFunction interceptor;

    /**
     * When set, requests go through this handler instead of ActivityCompat.requestPermissions.
     */
    public PermissionRequestHandler requestHandler;
    /**
     * Also receives every forwarded result, after the pending callback, but only once some request
     * has stored a pending callback.
     */
    public PermissionCallback fallbackCallback;

    /**
     * Held softly so the stored callback does not keep what it captures alive; if the garbage
     * collector clears it, that callback never sees the result.
     */
    private SoftReference pendingCallback;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    private static PermissionManager instance;

    /**
     * Apps targeting API 23 or higher use ContextCompat.checkSelfPermission. Older targets use
     * PermissionChecker, which also reports a denial when the permission's app op is disallowed.
     */
    private boolean hasPermission(final Context context, final String permission) {
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return PermissionChecker.checkCallingOrSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        if (interceptor != null) {
            interceptor.invoke(activity, permissions, callback);
        }
        if (requestHandler != null) {
            // Both branches use request code 1 and overwrite any earlier pending callback, so only
            // the latest request's callback receives forwarded results.
            this.pendingCallback = new SoftReference<>(callback);
            requestHandler.request(activity, permissions, callback, 1);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 1);
            this.pendingCallback = new SoftReference<>(callback);
        }
    }

    public boolean hasCameraPermission(final Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }
    public boolean canInstallPackages(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        } else {
            // 8.0 以下版本，默认返回true，不需要权限
            return true;
        }
    }
    public boolean hasRecordAudioPermission(final Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }
    public boolean hasPhoneStatePermission(final Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
    public boolean hasStoragePermission(final Context context) {
        // Picks the permission by device API level. Level 33 and above checks READ_MEDIA_IMAGES,
        // 30 to 32 checks READ_EXTERNAL_STORAGE, and 29 or lower checks WRITE_EXTERNAL_STORAGE.
        final int deviceVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.TIRAMISU <= deviceVersion) {
            return hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
        } else if (Build.VERSION_CODES.Q < deviceVersion) {
            return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    /**
     * Results reach the stored callback only through this method, so the hosting activity has to
     * forward its permission results here. Nothing runs if no request has stored a callback, and
     * the reference is not cleared, so forwarding again reaches the same callback.
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        if (pendingCallback != null) {
            PermissionCallback callback = (PermissionCallback) pendingCallback.get();
            if (callback != null) {
                callback.onRequestPermissionsResult(permissions, grantResults);
            }
            if (fallbackCallback != null) {
                fallbackCallback.onRequestPermissionsResult(permissions, grantResults);
            }
        }
    }
    public void requestCameraPermission(final Activity activity, final PermissionResultListener listener) {
        if (hasCameraPermission(activity)) {
            if (listener != null) {
                listener.permissionRequestResult(true);
            }
            return;
        }
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                if (listener != null) {
                    // Only the first grant result is read because exactly one permission is
                    // requested; a null or empty array, as the platform gives for a cancelled
                    // request, counts as denied.
                    if (grantResults != null && grantResults.length > 0) {
                        listener.permissionRequestResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    } else {
                        listener.permissionRequestResult(false);
                    }
                }
            }
        });
    }
    public void requestRecordAudioPermission(final Activity activity, final PermissionResultListener listener) {
        if (hasRecordAudioPermission(activity)) {
            if (listener != null) {
                listener.permissionRequestResult(true);
            }
            return;
        }
        requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                if (listener != null) {
                    if (grantResults != null && grantResults.length > 0) {
                        listener.permissionRequestResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    } else {
                        listener.permissionRequestResult(false);
                    }
                }
            }
        });
    }
    public void requestStoragePermission(final Activity activity, final PermissionResultListener listener) {
        if (hasStoragePermission(activity)) {
            if (listener != null) {
                listener.permissionRequestResult(true);
            }
            return;
        }
        // Defaults to both legacy storage permissions for API 29 and lower; the branches below
        // narrow the request to the one permission hasStoragePermission checks on newer levels.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        final int deviceVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.TIRAMISU <= deviceVersion) {
          permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION_CODES.Q < deviceVersion) {
          permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                if (listener == null) {
                    return;
                }

                // Ignores grantResults and re-checks with hasStoragePermission, so the answer
                // follows the same API-level rule; on a grant it also calls clearData on the
                // StoragePaths singleton.
                if (hasStoragePermission(activity)) {
                    listener.permissionRequestResult(true);
                    StoragePaths.getInstance().clearData(activity);
                } else {
                    listener.permissionRequestResult(false);
                }
            }
        });
    }

    public interface PermissionCallback {

        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    public interface PermissionResultListener {

        void permissionRequestResult(boolean grantResult);
    }
}
