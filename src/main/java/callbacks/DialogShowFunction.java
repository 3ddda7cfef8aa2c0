package callbacks;

import android.app.Activity;

import app.media2.PermissionManager;

/**
 * Told before PermissionManager asks the system for permissions, e.g. to show an explanation.
 */
public interface DialogShowFunction {
    void invoke(Activity activity, String[] permissions, PermissionManager.PermissionCallback callback);
}
