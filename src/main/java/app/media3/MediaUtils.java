/*
 * Publishes video files to the device gallery and keeps two static in-process caches: durations
 * keyed by file name, and source paths already published. A caller records a duration with
 * putDuration before publishing, because the ContentValues builders read it back and fall back to
 * 0. addVideoToGallery takes the MediaStore insert path on API 29 and above, and a copy, insert
 * and scan path below that. Both paths record the source path so that isScanned reports it.
 * clearCache empties both caches.
 */
package app.media3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.util.FileUtils;
import app.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MediaUtils {

    /**
     * Keyed by file name only, so two files with the same name in different folders share one
     * duration entry.
     */
    private static Map<String, Long> durations = new HashMap<>();
    /**
     * Holds the path of the file the caller passed in, not the path of any gallery copy.
     */
    private static Set<String> scannedPaths = new HashSet<>();
    public static String outputDir = "";

    public static void clearCache(){
        durations.clear();
        scannedPaths.clear();
    }

    /**
     * Streams the file into the MediaStore row at uri, and the stream closes on exit. Nothing is
     * written unless both the device and the app's target SDK are at API 29 or above.
     */
    private static void copyFileToUri(Context context,ContentResolver resolver, File file, Uri uri) throws IOException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q){
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    Files.copy(file.toPath(), os);
                }
            }
        }
    }

    /**
     * Returns 1 if something already exists at the path, 0 if mkdirs created it along with any
     * missing parents, and -1 if creation failed. The trailing separator only changes the log
     * text, because dir was built before it was added.
     */
    public static int createDirectory(String path){
        File dir = new File(path);
        if (dir.exists()) {
            Log.w("DemoUtils", "The directory [ " + path + " ] has already exists");

            return 1;
        }

        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        if (dir.mkdirs()) {
            Log.d("DemoUtils", "create directory [ " + path + " ] success");

            return 0;
        } else {
            Log.e("DemoUtils", "create directory [ " + path + " ] failed");

            return -1;
        }
    }

    /**
     * Builds the row for the API 29+ insert. The relative path puts the video under DCIM/mediaapp,
     * the size is read from the file on disk, and all three date columns get the same time value.
     * No data path is set here.
     */
    public static ContentValues buildVideoValues(Context context, File file, long time) {
        ContentValues videoValue = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoValue.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "mediaapp");
        }
        videoValue.put(MediaStore.Video.Media.TITLE, file.getName());
        videoValue.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        videoValue.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        videoValue.put(MediaStore.Video.Media.DATE_TAKEN, time);
        videoValue.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        videoValue.put(MediaStore.Video.Media.DATE_ADDED, time);
        videoValue.put(MediaStore.Video.Media.SIZE, file.length());
        videoValue.put(MediaStore.Video.Media.DURATION, getDuration(file));

        return videoValue;
    }

    /**
     * Builds the row for the pre-API 29 path. It stores the absolute file path in the data column,
     * takes the MIME type from the caller and sets no size.
     */
    private static ContentValues buildMediaValues(File file, long time, String type) {
        ContentValues videoValue = new ContentValues();
        videoValue.put(MediaStore.Video.Media.TITLE, file.getName());
        videoValue.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        videoValue.put(MediaStore.Video.Media.MIME_TYPE, type);
        videoValue.put(MediaStore.Video.Media.DATE_TAKEN, time);
        videoValue.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        videoValue.put(MediaStore.Video.Media.DATE_ADDED, time);
        videoValue.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        videoValue.put(MediaStore.Video.Media.DURATION, getDuration(file));

        return videoValue;
    }

    /**
     * Looks up by file name alone. A file never passed to putDuration yields 0.
     */
    public static long getDuration(File file){
        return durations.containsKey(file.getName())?durations.get(file.getName()):0;
    }

    public static boolean isScanned(String path){
        return scannedPaths.contains(path);
    }

    public static void putDuration(File file, long duration){
        durations.put(file.getName(), duration);
    }

    public static void addVideoToGallery(Context context, File file){
        // API 29 and above go through a MediaStore insert. Older versions copy the file into the
        // external root, insert a row pointing at the copy and scan the copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            addVideoToMediaStore(context, file);
        } else {
            try {
                // The root directory string is joined directly to the name, so it must end in a
                // separator. For example, "/root/" + "a.mp4" gives "/root/a.mp4".
                String dest = StoragePaths.getInstance().getExternalRootDir() + file.getName();
                FileUtils.copyFile(file, new File(dest));
                ContentResolver contentResolver = context.getContentResolver();
                // This row describes the copy at dest. The duration lookup still finds the
                // original's entry because the copy has the same file name.
                ContentValues contentValues = MediaUtils.buildMediaValues(new File(dest), System.currentTimeMillis(), "video/mp4");
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                MediaScannerConnection.scanFile(context, new String[]{dest},
                        new String[]{"video/mp4"}, null);
                // Marks the original path, not dest, so isScanned answers for the file the caller
                // passed in.
                scannedPaths.add(file.getPath());
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Returns true once the insert, the byte copy, the pending-flag update and the scan broadcast
     * have all run. Any exception is printed and gives false, and the path is then not recorded.
     */
    public static boolean addVideoToMediaStore(Context context, File file) {

        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = buildVideoValues(context, file, System.currentTimeMillis());
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            copyFileToUri(context, resolver, file, uri);

            // Reuses the same ContentValues emptied out, so the update touches only IS_PENDING and
            // sets it to 0.
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(mediaScanIntent);

            scannedPaths.add(file.getPath());

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

}
