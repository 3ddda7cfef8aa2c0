package callbacks;

import android.app.Activity;

import app.media2.PermissionManager;

/**
 * Told of each permission request before it is made, e.g. to show the user why it is needed.
 */
public interface DialogShowFunction {
    void invoke(Activity activity, String[] permissions, PermissionManager.PermissionCallback callback);
}
