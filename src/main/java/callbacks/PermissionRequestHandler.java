package callbacks;

import android.app.Activity;

import app.media2.PermissionManager;

/**
 * Makes a permission request in place of ActivityCompat.requestPermissions.
 */
public interface PermissionRequestHandler {
    void request(Activity activity, String[] permissions, PermissionManager.PermissionCallback callback, int requestCode);
}
