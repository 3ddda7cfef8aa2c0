package com.obvalia.systemmediapicker;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Entry point for callers: opens the system picker screen for a request and reads its result back
 * in onActivityResult.
 */
public final class SystemMediaPicker {
    static final String EXTRA_REQUEST = "com.obvalia.systemmediapicker.EXTRA_REQUEST";
    static final String EXTRA_RESULT = "com.obvalia.systemmediapicker.EXTRA_RESULT";

    private SystemMediaPicker() {
    }

    public static void open(Activity activity, SystemMediaRequest request, int requestCode) {
        Intent intent = new Intent(activity, SystemMediaPickerActivity.class);
        intent.putExtra(EXTRA_REQUEST, request);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result a picker or crop screen finished with, or null when there is none.
     */
    public static SystemMediaResult getResult(Intent data) {
        if (data == null) {
            return null;
        }
        Serializable result = data.getSerializableExtra(EXTRA_RESULT);
        return result instanceof SystemMediaResult ? (SystemMediaResult) result : null;
    }
}
