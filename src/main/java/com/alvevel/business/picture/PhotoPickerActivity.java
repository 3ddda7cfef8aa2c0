/*
 * Lets the user pick images, videos or a camera photo through the system media picker, as set by
 * the SelectLocalPictureOption that start passes under the "option" extra. onCreate reads the
 * option and opens the picker, and onActivityResult sends a successful pick to handlePickedMedia.
 * Chat, album and inner-photo selections go out as an ImageMessageTask on the default EventBus;
 * other types go back to the caller as PictureItems under "pics". A missing option, a cancelled
 * pick or a pick with no usable path ends with RESULT_CANCELED.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.systemmediapicker.SystemMediaItem;
import com.obvalia.systemmediapicker.SystemMediaPicker;
import com.obvalia.systemmediapicker.SystemMediaRequest;
import com.obvalia.systemmediapicker.SystemMediaResult;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import event.ImageMessageTask;

public class PhotoPickerActivity extends FragmentActivity {
    /**
     * Tags the picker launch so onActivityResult can ignore results meant for other requests.
     */
    private static final int REQUEST_CODE_SYSTEM_MEDIA_PICKER = 31001;

    private SelectLocalPictureOption option;
    /**
     * Stops launchPicker from opening a second picker in the same instance; it is not saved, so
     * after recreation the savedInstanceState check in onCreate does that job instead.
     */
    private boolean started;

    public static void start(Activity activity, SelectLocalPictureOption option, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("option", option);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (SelectLocalPictureOption) getIntent().getSerializableExtra("option");
        if (option == null) {
            finishWithCancel();
            return;
        }

        // The picker is only opened on a fresh start, not after recreation
        if (savedInstanceState == null) {
            launchPicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left alone and do not finish the activity.
        if (requestCode != REQUEST_CODE_SYSTEM_MEDIA_PICKER) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            finishWithCancel();
            return;
        }

        SystemMediaResult result = SystemMediaPicker.getResult(data);
        if (result == null || result.isEmpty()) {
            finishWithCancel();
            return;
        }
        handlePickedMedia(result);
    }

    private void launchPicker() {
        if (started) {
            return;
        }
        started = true;

        // A maxCount of 0 or less still allows one item. Multi-select needs gallery mode and more
        // than one item: maxCount 9 without takePhoto allows it, while takePhoto forces a single
        // shot.
        SystemMediaRequest.Builder builder = SystemMediaRequest.builder()
                .maxSelectable(Math.max(1, option.maxCount))
                .multiSelect(!option.takePhoto && option.maxCount > 1)
                .crop(option.needCrop)
                .cropAspect(1, 1)
                .tag(option.tag);

        // takePhoto wins over selectImage, and with neither flag set the picker shows videos.
        if (option.takePhoto) {
            builder.camera();
        } else if (option.selectImage) {
            builder.image();
        } else {
            builder.video();
        }

        SystemMediaPicker.open(this, builder.build(), REQUEST_CODE_SYSTEM_MEDIA_PICKER);
    }

    private void handlePickedMedia(SystemMediaResult result) {
        ArrayList<PictureItem> pictures = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (SystemMediaItem item : result.items) {
            // Items with a null or empty path are skipped, so a result whose items all lack paths
            // ends as a cancel below.
            if (item == null || item.filePath == null || item.filePath.length() == 0) {
                continue;
            }
            pictures.add(new PictureItem(item.filePath));
            paths.add(item.filePath);
        }

        if (pictures.isEmpty()) {
            finishWithCancel();
            return;
        }

        // On this branch no result is set, so the caller still gets RESULT_CANCELED, and the paths
        // reach listeners only through the bus.
        if (option.selectType == SelectLocalPictureOption.PictureSelectType.kChatImage
                || option.selectType == SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage
                || option.selectType == SelectLocalPictureOption.PictureSelectType.kInnerPhoto) {
            ImageMessageTask task = new ImageMessageTask(getEventType());
            task.setData(new PhotoSelectedEvent(paths, option.tag));
            EventBus.getDefault().post(task);
        } else {
            Intent data = new Intent();
            data.putExtra("pics", pictures);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    /**
     * Any selection type not matched here returns kMessageImageSelected; from handlePickedMedia
     * that happens only for kChatImage.
     */
    private EventType getEventType() {
        if (option.selectType == SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage) {
            return EventType.kPhotoAlbumAddImageSelected;
        } else if (option.selectType == SelectLocalPictureOption.PictureSelectType.kInnerPhoto) {
            return EventType.kInnerPhotoSelected;
        }
        return EventType.kMessageImageSelected;
    }

    private void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
