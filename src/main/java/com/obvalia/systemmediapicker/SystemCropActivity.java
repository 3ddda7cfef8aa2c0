package com.obvalia.systemmediapicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picked image to the requested aspect ratio (the largest centred part of it) and finishes
 * with the cropped copy as a one-item result; cancelled when the image can't be read or written.
 */
public class SystemCropActivity extends Activity {
    private static final String EXTRA_SOURCE = "com.obvalia.systemmediapicker.EXTRA_SOURCE";
    private static final String EXTRA_ASPECT_X = "com.obvalia.systemmediapicker.EXTRA_ASPECT_X";
    private static final String EXTRA_ASPECT_Y = "com.obvalia.systemmediapicker.EXTRA_ASPECT_Y";
    private static final String EXTRA_TAG = "com.obvalia.systemmediapicker.EXTRA_TAG";

    static Intent newIntent(Context context, String sourceFilePath, int aspectX, int aspectY, String tag) {
        return new Intent(context, SystemCropActivity.class)
                .putExtra(EXTRA_SOURCE, sourceFilePath)
                .putExtra(EXTRA_ASPECT_X, aspectX)
                .putExtra(EXTRA_ASPECT_Y, aspectY)
                .putExtra(EXTRA_TAG, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = crop(intent.getStringExtra(EXTRA_SOURCE),
                Math.max(1, intent.getIntExtra(EXTRA_ASPECT_X, 1)), Math.max(1, intent.getIntExtra(EXTRA_ASPECT_Y, 1)));
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        SystemMediaResult result = new SystemMediaResult();
        result.timestamp = System.currentTimeMillis();
        result.tag = intent.getStringExtra(EXTRA_TAG);
        result.items.add(new SystemMediaItem(path, null, "image/jpeg", 1));
        setResult(RESULT_OK, new Intent().putExtra(SystemMediaPicker.EXTRA_RESULT, result));
        finish();
    }

    private String crop(String sourcePath, int aspectX, int aspectY) {
        Bitmap source = sourcePath == null ? null : BitmapFactory.decodeFile(sourcePath);
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        File file = SystemMediaFileUtil.createCacheFile(this, "crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
