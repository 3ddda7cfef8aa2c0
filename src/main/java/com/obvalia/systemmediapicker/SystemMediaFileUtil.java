package com.obvalia.systemmediapicker;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the picker in the app's cache (cache/systemmediapicker), the directory its FileProvider
 * shares with the camera.
 */
final class SystemMediaFileUtil {
    private SystemMediaFileUtil() {
    }

    static File createCacheFile(Context context, String prefix, String suffix) {
        File dir = new File(context.getCacheDir(), "systemmediapicker");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + suffix);
    }

    /**
     * Copies the picked content into the cache; null when it can't be read.
     */
    static String copyUriToCache(Context context, Uri uri, boolean video) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null) {
            extension = video ? "mp4" : "jpg";
        }
        File file = createCacheFile(context, video ? "video" : "image", "." + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                file.delete();
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
