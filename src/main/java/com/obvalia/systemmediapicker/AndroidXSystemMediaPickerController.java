/*
 * Implements the media picker controller on AndroidX activity-result launchers. The constructor
 * registers four launchers: single pick, multi pick, camera and crop. selectMedia stores the
 * request and callback, then routes to the camera or the photo picker. Picked files are copied
 * into the cache, optionally passed through the crop activity, and delivered as a
 * SystemMediaResult. Request and callback sit in mutable fields that every result handler reads,
 * so a later attach or selectMedia changes where a pending result goes.
 */
package com.obvalia.systemmediapicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import contract.CropImageContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台底层实现：Android AndroidX ActivityResultContracts。
 */
class AndroidXSystemMediaPickerController implements SystemMediaPickerController {

    private final ComponentActivity activity;
    private final ActivityResultLauncher<PickVisualMediaRequest> singlePickerLauncher;
    private final ActivityResultLauncher<PickVisualMediaRequest> multiPickerLauncher;
    private final ActivityResultLauncher<Uri> takePictureLauncher;
    private final ActivityResultLauncher<Intent> cropLauncher;

    private SystemMediaRequest currentRequest;
    private SystemMediaPickerCallback currentCallback;

    private File cameraOutputFile;
    private Uri cameraOutputUri;

    /**
     * Launchers are registered here because AndroidX requires registration before the activity
     * reaches STARTED, so the controller must be built early in the activity's life.
     */
    AndroidXSystemMediaPickerController(@NonNull ComponentActivity activity,
                                        @Nullable SystemMediaRequest request) {
        this.activity = activity;

        // The multi-pick limit is fixed here from the constructor's request, defaulting to 9;
        // maxSelectable on later requests does not change it.
        final int maxSelectable = request == null ? 9 : request.maxSelectable;

        singlePickerLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    // A null uri means the picker closed without a choice.
                    if (uri == null) {
                        notifyCancelled();
                        return;
                    }
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(uri);
                    handlePickedUris(uris);
                }
        );

        multiPickerLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(Math.max(2, maxSelectable)),
                uris -> {
                    if (uris == null || uris.isEmpty()) {
                        notifyCancelled();
                        return;
                    }
                    handlePickedUris(uris);
                }
        );

        takePictureLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> {
                    // A false result, or no recorded output file, is reported as a cancel.
                    if (!success || cameraOutputFile == null) {
                        notifyCancelled();
                        return;
                    }
                    // With crop requested, the captured JPEG goes to the crop activity, and the
                    // final result arrives through handleCropResult instead.
                    if (currentRequest != null && currentRequest.crop) {
                        launchCrop(cameraOutputFile.getAbsolutePath());
                        return;
                    }
                    finishWithPath(cameraOutputFile.getAbsolutePath(), cameraOutputUri, "image/jpeg", 1);
                }
        );

        cropLauncher = activity.registerForActivityResult(
                new CropImageContract(),
                this::handleCropResult
        );
    }

    @Override
    public void attach(@Nullable SystemMediaRequest request, @Nullable SystemMediaPickerCallback callback) {
        this.currentRequest = request;
        this.currentCallback = callback;
    }

    @Override
    public void selectMedia(@Nullable SystemMediaRequest request,
                            @Nullable SystemMediaPickerCallback callback) {
        attach(request, callback);
        // The request and callback are attached first so the null-request error can still reach
        // the callback.
        if (request == null) {
            notifyError(new IllegalArgumentException("SystemMediaRequest is null"));
            return;
        }
        // source 3: take a photo with the camera
        if (request.source == 3) {
            launchCamera();
            return;
        }
        launchPicker();
    }

    private void launchPicker() {
        // source 2: pick videos only, otherwise images only
        ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = currentRequest.source == 2
                ? ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE
                : ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;

        PickVisualMediaRequest pickRequest = new PickVisualMediaRequest.Builder()
                .setMediaType(mediaType)
                .build();

        // Cropping forces single selection. For example, multiSelect true, maxSelectable 9 and
        // crop true still use the single launcher.
        if (currentRequest.multiSelect && currentRequest.maxSelectable > 1 && !currentRequest.crop) {
            multiPickerLauncher.launch(pickRequest);
            return;
        }
        singlePickerLauncher.launch(pickRequest);
    }

    private void launchCamera() {
        // The file and its URI are kept in fields because TakePicture only reports success, while
        // the callback needs the path. getUriForFile needs a FileProvider with the package name
        // plus ".systemmediapicker.fileprovider" as its authority.
        cameraOutputFile = SystemMediaFileUtil.createCacheFile(activity, "camera", ".jpg");
        cameraOutputUri = FileProvider.getUriForFile(
                activity,
                activity.getPackageName() + ".systemmediapicker.fileprovider",
                cameraOutputFile
        );
        takePictureLauncher.launch(cameraOutputUri);
    }

    private void launchCrop(@NonNull String sourceFilePath) {
        Intent intent = SystemCropActivity.newIntent(
                activity,
                sourceFilePath,
                currentRequest.cropAspectX,
                currentRequest.cropAspectY,
                currentRequest.tag
        );
        cropLauncher.launch(intent);
    }

    private void handlePickedUris(@NonNull List<Uri> uris) {
        SystemMediaResult result = new SystemMediaResult();
        result.timestamp = System.currentTimeMillis();
        result.tag = currentRequest.tag;

        boolean videoOnly = currentRequest.source == 2;
        // Each URI is copied into the cache, and items whose copy returns null are skipped. The
        // MIME type comes from the content resolver and may be null.
        for (Uri uri : uris) {
            String mimeType = activity.getContentResolver().getType(uri);
            String path = SystemMediaFileUtil.copyUriToCache(activity, uri, videoOnly);
            if (path != null) {
                result.items.add(new SystemMediaItem(
                        path,
                        uri.toString(),
                        mimeType,
                        videoOnly ? 2 : 1
                ));
            }
        }

        // If every copy failed, the pick is reported as a cancel, not as an error.
        if (result.isEmpty()) {
            notifyCancelled();
            return;
        }

        // Videos are never cropped; for images, only the first copied file is sent to the crop
        // activity.
        if (currentRequest.crop && !videoOnly) {
            launchCrop(result.getFirstFilePath());
            return;
        }

        notifySelected(result);
    }

    private void handleCropResult(@NonNull ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            notifyCancelled();
            return;
        }
        // The crop activity's result intent is decoded by SystemMediaPicker.getResult, and a null
        // or empty result counts as a cancel.
        SystemMediaResult mediaResult = SystemMediaPicker.getResult(result.getData());
        if (mediaResult == null || mediaResult.isEmpty()) {
            notifyCancelled();
            return;
        }
        notifySelected(mediaResult);
    }

    private void finishWithPath(@NonNull String path,
                                @Nullable Uri uri,
                                @Nullable String mimeType,
                                int mediaType) {
        SystemMediaResult result = new SystemMediaResult();
        result.timestamp = System.currentTimeMillis();
        // attach(null, ...) may clear the request while the camera is open, so the tag falls back
        // to null.
        result.tag = currentRequest == null ? null : currentRequest.tag;
        result.items.add(new SystemMediaItem(path, uri == null ? null : uri.toString(), mimeType, mediaType));
        notifySelected(result);
    }

    /**
     * Each notify method drops the event when no callback is attached.
     */
    private void notifySelected(@NonNull SystemMediaResult result) {
        if (currentCallback != null) {
            currentCallback.onMediaSelected(result);
        }
    }

    private void notifyCancelled() {
        if (currentCallback != null) {
            currentCallback.onCancelled();
        }
    }

    private void notifyError(@NonNull Exception exception) {
        if (currentCallback != null) {
            currentCallback.onError(exception);
        }
    }
}
