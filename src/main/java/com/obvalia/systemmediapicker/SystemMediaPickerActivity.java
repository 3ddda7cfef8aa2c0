/*
 * Runs one media pick as its own screen. It reads a SystemMediaRequest from the launching intent's
 * extra, builds a controller for it through the factory, and turns the controller's callbacks into
 * an activity result before finishing. A selection comes back as RESULT_OK with the
 * SystemMediaResult in an extra. A cancellation, an error, or a missing or wrongly typed request
 * all end as RESULT_CANCELED with no data.
 */
package com.obvalia.systemmediapicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class SystemMediaPickerActivity extends ComponentActivity {
    private SystemMediaRequest request;
    private SystemMediaPickerController pickerController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable requestExtra = getIntent().getSerializableExtra("com.obvalia.systemmediapicker.EXTRA_REQUEST");
        // A null extra also fails this test, so a launch without a request finishes at once and
        // leaves request and pickerController null.
        if (!(requestExtra instanceof SystemMediaRequest)) {
            finishWithCancel();
            return;
        }

        request = (SystemMediaRequest) requestExtra;
        pickerController = SystemMediaPickerFactory.create(this, request);
        SystemMediaPickerCallback callback = new SystemMediaPickerCallback() {
            @Override
            public void onMediaSelected(SystemMediaResult result) {
                returnResult(SystemMediaPickerActivity.this, result);
            }

            @Override
            public void onCancelled() {
                cancelActivity(SystemMediaPickerActivity.this);
            }

            @Override
            public void onError(Exception exception) {
                // Errors reach the caller the same way as a cancellation, and the exception itself
                // is not passed on.
                cancelActivity(SystemMediaPickerActivity.this);
            }
        };

        // attach runs on every creation, recreations included, so each new instance hands its own
        // callback to the new controller before any selectMedia call.
        pickerController.attach(request, callback);
        // Only start picking on a fresh launch, not after recreation
        if (savedInstanceState == null) {
            pickerController.selectMedia(request, callback);
        }
    }

    private void finishWithResult(SystemMediaResult result) {
        Intent data = new Intent();
        data.putExtra("com.obvalia.systemmediapicker.EXTRA_RESULT", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * These static helpers let the anonymous callback finish the activity through an explicit
     * instance reference.
     */
    static void returnResult(SystemMediaPickerActivity activity, SystemMediaResult result) {
        activity.finishWithResult(result);
    }

    static void cancelActivity(SystemMediaPickerActivity activity) {
        activity.finishWithCancel();
    }

}
