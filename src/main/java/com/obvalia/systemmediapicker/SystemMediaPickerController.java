/*
 * The activity calls attach on each creation, and calls selectMedia only on a fresh launch.
 */
package com.obvalia.systemmediapicker;

public interface SystemMediaPickerController {
    void attach(SystemMediaRequest request, SystemMediaPickerCallback callback);

    void selectMedia(SystemMediaRequest request, SystemMediaPickerCallback callback);
}
