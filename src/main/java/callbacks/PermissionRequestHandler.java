package callbacks;

import android.app.Activity;

import app.media2.PermissionManager;

/**
 * Takes over PermissionManager's permission request instead of ActivityCompat.requestPermissions.
 */
public interface PermissionRequestHandler {
    void request(Activity activity, String[] permissions, PermissionManager.PermissionCallback callback, int requestCode);
}
