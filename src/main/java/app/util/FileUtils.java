/*
 * Static file helpers for hashing, copying, deleting trees, MediaStore lookups, and reading or
 * writing text and JSON. writeStreamToFile copies a stream into a file and closes it; copyFile and
 * copyAsset hand it the stream they open, and so does copyUriToFile. exportToMediaStore chains a
 * MediaStore lookup or insert into copyUriToFile. Failures surface as a false or null result plus
 * a log line or stack trace rather than an exception. The text and JSON readers load each file
 * into one buffer sized by available().
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileUtils {

    /**
     * Streams the file through a DigestInputStream in 4 KB reads, so memory does not grow with
     * file size. Returns the hex from Md5Utils.toHex, or null after logging any error.
     */
    public static String computeMd5(File file) {
        DigestInputStream dis = null;
        FileInputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            dis = new DigestInputStream(input, digest);
            // The read loop that follows has an empty body because reading alone feeds the digest.
            byte[] buffer = new byte[4096];
            while (dis.read(buffer) > 0);
            digest = dis.getMessageDigest();
            byte[] result = digest.digest();
            return Md5Utils.toHex(result);
        } catch (NoSuchAlgorithmException e) {
            // should not be here
            Logger2.error(e.getMessage());
        } catch (FileNotFoundException e) {
            Logger2.error(e.getMessage());
        } catch (IOException e) {
            Logger2.error(e.getMessage());
        } finally {
            // Runs on every path. closeQuietly skips null, which covers failures before either
            // stream was opened.
            closeQuietly(dis);
            closeQuietly(input);
        }
        return null;
    }

    public static String computeMd5FromPath(String path) {
        return computeMd5(new File(path));
    }

    /**
     * Null is ignored, and any Throwable from close is printed and never rethrown.
     */
    public static void closeQuietly(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An asset that cannot be opened gives false. Otherwise writeStreamToFile takes the stream and
     * closes it.
     */
    public static boolean copyAsset(AssetManager assets, String assetPath, File destFile) {
        InputStream is = null;
        try {
            is = assets.open(assetPath);
        } catch (IOException e) {
            return false;
        }
        return writeStreamToFile(is, destFile);
    }

    /**
     * A source file is copied with copyFile. A source directory is created at dest and walked
     * child by child. An empty or unlistable source directory makes this try to delete and
     * recreate dest.
     */
    public static void copyRecursive(File src, File dest) {
        if (src == null || dest == null || !src.exists())
            return;

        if (!dest.exists() && src.isDirectory())
            dest.mkdirs();
        if (src.isFile()) {
            copyFile(src, dest);
            return;
        }
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            String[] names = src.list();
            // files and names come from two separate listings paired by index, and each child goes
            // to dest/<name>.
            if (files != null && files.length != 0 && names != null && names.length != 0) {
                for (int i = 0; i < files.length; ++i) {
                    File f = files[i];
                    String cname = names[i];
                    copyRecursive(f, new File(dest.getAbsolutePath()+ "/" + cname));
                }
            } else if(dest.exists()) {
                dest.delete();
                dest.mkdirs();
            }
        }
    }

    /**
     * Returns false for a null context or uri, an empty destPath, an exception while opening, or a
     * failed write.
     */
    public static boolean copyUriToFile(Context context, Uri uri, String destPath) {
        if (context == null || uri == null || TextUtils.isEmpty(destPath)) return false;
        InputStream is = null;
        try {
            ContentResolver cr = context.getContentResolver();
            is = cr.openInputStream(uri);
            File destFile = new File(destPath);
            if (!writeStreamToFile(is, destFile)) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(is);
        }
        return true;
    }

    public static boolean copyFile(File srcFile, File destFile) {
        InputStream is = null;
        try {
            is = new FileInputStream(srcFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return writeStreamToFile(is, destFile);
    }

    /**
     * Chooses the image or video table by substring match on the MIME type, and other types return
     * false without copying. The lookup uses the context from AppContextHolder, while the copy
     * uses the given context.
     */
    public static boolean exportToMediaStore(Context context, String sourcePath, String destPath, String inferMimeType) {
        Uri mediaUri;
        boolean result = false;
        if (inferMimeType.contains("image")) {
            mediaUri = getImageMediaUri(AppContextHolder.getAppContext(), sourcePath);
            result = copyUriToFile(context, mediaUri, destPath);
        } else if (inferMimeType.contains("video")) {
            mediaUri = getVideoMediaUri(AppContextHolder.getAppContext(), sourcePath);
            result = copyUriToFile(context, mediaUri, destPath);
        }
        return result;
    }

    /**
     * An existing directory at the path gives false, and an existing regular file is deleted and
     * recreated. The data is copied in 16 KB chunks, and true is returned only when the copy
     * reached the end of the stream.
     */
    public static boolean writeStreamToFile(InputStream input, File file) {
        if (file.exists()) {
            if (!file.isFile()) return false;
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger2.warn(e.toString());
            }
        }

        FileOutputStream os = null;
        boolean res = false;
        try {
            os = new FileOutputStream(file);
            int bufSize = 16 * 1024;
            byte[] buffer = new byte[bufSize];
            // read returns -1 only at end of stream, so zero-length reads just loop again.
            for (int n = input.read(buffer); -1 != n; n = input.read(buffer)) {
                os.write(buffer, 0, n);
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeQuietly(input);
        closeQuietly(os);
        return res;
    }

    /**
     * Deletes every file under path and recurses into subdirectories through deleteDirectory,
     * passing recursive as its delroot flag. Subdirectories are therefore removed only when
     * recursive is true, and files are deleted at every depth either way.
     */
    private static void deleteChildren(String path, boolean recursive) {

        int i = 0;
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory())
            return;
        String files[] = dir.list();
        File child = null;
        for (i = 0; i < files.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator))
                child = new File(path + files[i]);
            else
                child = new File(path + File.separator + files[i]);
            if (child.isFile()) {
                deleteFile(child.getAbsolutePath());
            } else {
                String childPath = path + "/" + files[i];
                deleteDirectory(childPath, recursive);
            }
        }

    }

    public static void deleteFile(String filepath) {
        new File(filepath).delete();
    }

    /**
     * delete directory
     *
     * @param path directory which will be deleted
     */
    public static void deleteDirectory(String path, boolean delroot) {
        // With delroot false, the tree is emptied of files but every directory, including path,
        // remains. With true, the whole tree goes. Exceptions are printed and swallowed.
        try {
            deleteChildren(path, delroot);
            if (delroot) {
                new File(path).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Queries the image whose DATA column equals sourcePath and returns the content URI with its
     * id appended. If no row matches and the file is missing, or context is null, the result is
     * null.
     */
    public static Uri getImageMediaUri(Context context, String sourcePath) {
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri result = null;
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = resolver.query(contentUri, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {sourcePath}, null);

        // Only the first matching row is used when several share the path.
        if (imageCursor != null && imageCursor.moveToFirst()) {
                int id = imageCursor.getInt(imageCursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
                result = Uri.withAppendedPath(contentUri, "" + id);
        } else {
            // 如果图像不在手机的共享图片数据库，就先把它插入。
            File f = new File(sourcePath);
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, sourcePath);
                result = context.getContentResolver().insert(contentUri, values);
            }
        }
        // Closed on both branches; the query may return a null cursor.
        if (imageCursor != null) imageCursor.close();
        return result;
    }


    /**
     * Same lookup-or-insert flow as getImageMediaUri, run against the video table.
     */
    public static Uri getVideoMediaUri(Context context, String sourcePath) {
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri result = null;
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = resolver.query(contentUri, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[] {sourcePath}, null);

        if (imageCursor != null && imageCursor.moveToFirst()) {
            int id = imageCursor.getInt(imageCursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            result = Uri.withAppendedPath(contentUri, "" + id);
        } else {
            // 如果视频不在手机的共享视频数据库，就先把它插入。
            File f = new File(sourcePath);
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, sourcePath);
                result = context.getContentResolver().insert(contentUri, values);
            }
        }
        if (imageCursor != null) imageCursor.close();
        return result;
    }
    /**
     * A missing file gives null at once. A read or parse failure logs a warning and also returns
     * null.
     */
    public static JSONObject readJsonObject(File path, String encodingChar) {
        Logger2.verbose("file: " + path);
        if (!path.exists())
            return null;

        String str = "";
        JSONObject value = null;
        try {
            FileInputStream f = new FileInputStream(path);
            byte[] buffer = new byte[f.available()];
            f.read(buffer);
            f.close();
            str = new String(buffer, encodingChar);
            value = new JSONObject(str);
        } catch (Exception e) {
            Logger2.warn(e.toString());
        }
        return value;
    }

    /**
     * Null when the asset cannot be read or its text is not a JSON array.
     */
    public static JSONArray readAssetJsonArray(AssetManager assets, String path, String encodingChar) {
        String text = FileUtils.readAssetText(assets, path, encodingChar);
        if (text == null)
            return null;
        JSONArray array = null;
        try {
            array = new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Null when the file cannot be read or its text is not a JSON array.
     */
    public static JSONArray readJsonArray(File path, String encodingChar) {
        String text = FileUtils.readFileText(path, encodingChar);
        if (text == null)
            return null;
        JSONArray array = null;
        try {
            array = new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Files up to 4096 bytes get a full MD5. Larger files are hashed from a 4096-byte buffer
     * filled with 1024 bytes from each of four offsets at 0, 1/4, 1/2 and 3/4 of the length. Two
     * such files that differ only outside those windows therefore give the same result.
     */
    public static String sampledMd5(File file) {
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        long fileSize = file.length();
        if (fileSize <= 4096) {
            return computeMd5(file);
        }
        RandomAccessFile raf = null;
        try {
            long interval = fileSize / 4;
            raf = new RandomAccessFile(file, "r");
            byte[] sampledChunk = new byte[4096];
            for (int i = 0; i < 4; i++) {
                raf.seek(i * interval);
                // Example: a 10,000-byte file gives an interval of 2500, so reads start at 0,
                // 2500, 5000 and 7500 and fill buffer slots 0, 1024, 2048 and 3072.
                raf.read(sampledChunk, i*1024, 1024);
            }
            byte[] result = Md5Utils.md5(sampledChunk);
            return Md5Utils.toHex(result);
        } catch (FileNotFoundException e) {
            Logger2.error(e.getMessage());
        } catch (IOException e) {
            Logger2.error(e.getMessage());
        } finally {
            closeQuietly(raf);
        }
        return null;
    }

    public static String sampledMd5FromPath(String path) {
        return sampledMd5(new File(path));
    }

    /**
     * Depth-first: children go before their directory. A path that is neither a file nor a
     * directory, such as a missing one, is left alone.
     */
    public static void deleteRecursively(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File files[] = f.listFiles();
            if (files == null || files.length == 0) {
                f.delete();
                return;
            }
            for (File item : files) {
                deleteRecursively(item);
            }
            f.delete();
        }
    }

    /**
     * Creates missing parent directories, or otherwise deletes an existing file, then writes JPEG
     * at quality 100. Any exception gives false.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, File file) {
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file.getAbsoluteFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the array's toString text directly over path in the given encoding, creating missing
     * parent directories first.
     */
    public static boolean writeJsonArray(JSONArray json, File path, String encodingChar) {
        Logger2.verbose("file: " + path);
        File parent = path.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream f = new FileOutputStream(path);
            f.write(json.toString().getBytes(encodingChar));
            f.close();
        } catch (Exception e) {
            Logger2.warn(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Writes to path plus ".tmp" first, so a failed write returns false and leaves the previous
     * file untouched.
     */
    public static boolean writeJsonObject(JSONObject json, File path, String encodingChar) {
        Logger2.verbose("file: " + path);
        File parent = path.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        File temp = new File(path.getPath() + ".tmp");
        try {
            FileOutputStream f = new FileOutputStream(temp);
            f.write(json.toString().getBytes(encodingChar));
            f.close();
        } catch (Throwable e) {
            Logger2.warn(e.toString());
            return false;
        }

        // Neither the delete nor the rename result is checked; true is returned once the temp file
        // has been written.
        path.delete();
        temp.renameTo(path);

        return true;
    }

    /**
     * Null after a warning if the asset cannot be opened or decoded in the given encoding.
     */
    public static String readAssetText(AssetManager assets, String path, String encodingChar) {
        String str = null;
        try {
            InputStream f = assets.open(path);
            byte[] buffer = new byte[f.available()];
            f.read(buffer);
            f.close();

            str = new String(buffer, encodingChar);
        } catch (Exception e) {
            Logger2.warn(e.toString());
            return null;
        }
        return str;
    }


    /**
     * Null after a warning if the file cannot be opened or decoded in the given encoding.
     */
    public static String readFileText(File path, String encodingChar) {
        String text = null;
        try {
            FileInputStream f = new FileInputStream(path);
            byte[] buffer = new byte[f.available()];
            f.read(buffer);
            f.close();

            text = new String(buffer, encodingChar);
        } catch (Exception e) {
            Logger2.warn(e.toString());
            return null;
        }
        return text;
    }
}
