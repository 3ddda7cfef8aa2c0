/*
 * Reports how a pick ended: media chosen, cancelled, or failed.
 */
package com.obvalia.systemmediapicker;

public interface SystemMediaPickerCallback {
    void onMediaSelected(SystemMediaResult result);

    void onCancelled();

    void onError(Exception exception);
}
