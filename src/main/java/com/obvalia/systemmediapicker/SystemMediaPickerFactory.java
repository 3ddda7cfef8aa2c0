/*
 * Static entry points that build a picker controller for an activity. Both overloads construct the
 * same controller type, and the one-argument form passes a null request.
 */
package com.obvalia.systemmediapicker;

import androidx.activity.ComponentActivity;

public final class SystemMediaPickerFactory {
    private SystemMediaPickerFactory() {
    }

    public static SystemMediaPickerController create(ComponentActivity activity) {
        return new AndroidXSystemMediaPickerController(activity, null);
    }

    public static SystemMediaPickerController create(ComponentActivity activity, SystemMediaRequest request) {
        return new AndroidXSystemMediaPickerController(activity, request);
    }
}
