/*
 * Provides static file helpers: quiet closing of streams and sockets, recursive deletion of a
 * directory, and extraction of a zip archive into an existing directory with optional progress
 * callbacks. deleteContents and deleteRecursively call each other to walk nested directories.
 * unzip relies on closeQuietly to release each stream and the archive whatever the outcome.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class FileUtils2 {
    /**
     * Called after each extracted file entry with the running total of compressed entry sizes and
     * the archive's length on disk.
     */
    public interface ProgressListener {
        void onProgress(long completedSize, long totalSize);
    }

    /**
     * Closes a Closeable or Socket and swallows any Throwable; null or any other type is ignored.
     */
    public static void closeQuietly(Object obj) {
        try {
            if (obj instanceof Closeable) {
                ((Closeable) obj).close();
            }
            else if (obj instanceof Socket) {
                ((Socket)obj).close();
            }
        }
        catch (Throwable t) {
            // close failures are ignored
        }
    }

    /**
     * Removes what is inside dirPath but keeps dirPath itself; a missing path or a plain file does
     * nothing. A child path gets a separator only when dirPath lacks a trailing one.
     * Subdirectories go through deleteRecursively, which empties and then removes them. Failed
     * deletes are not reported.
     */
    public static void deleteContents(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list();
            if (files != null) {
                File temp;
                for (int i = 0; i < files.length; i++) {
                    if (dirPath.endsWith(File.separator)) {
                        temp = new File(dirPath + files[i]);
                    } else {
                        temp = new File(dirPath + File.separator + files[i]);
                    }

                    if (temp.isFile()) {
                        temp.delete();
                    }
                    if (temp.isDirectory()) {
                        deleteRecursively(temp.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Empties the directory through deleteContents, then deletes the path itself; for a plain file
     * only the final delete acts. Exceptions are printed and not rethrown.
     */
    public static void deleteRecursively(String dirPath) {
        try {
            deleteContents(dirPath);
            (new File(dirPath)).delete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unzip(String zipFilePath, String unzipFilePath) throws IOException {
        unzip(zipFilePath, unzipFilePath, null);
    }

    public static void unzip(String zipFilePath, String unzipFilePath, FileUtils2.ProgressListener listener) throws IOException {
        ZipFile zipFile = null;
        try {
            // The target directory must already exist; it is not created here.
            if (!(new File(unzipFilePath)).exists()) {
                throw new FileNotFoundException("解压目录不存在");
            }

            long zipFileSize;
            long completedSize = 0;
            InputStream input;
            BufferedInputStream bufferedInput;
            FileOutputStream out;
            BufferedOutputStream bufferedOut;

            File zipFileObj = new File(zipFilePath);
            zipFileSize = zipFileObj.length();
            zipFile = new ZipFile(zipFilePath);
            if (!zipFileObj.exists() && zipFileObj.length() <= 0) {
                throw new FileNotFoundException("要解压的文件不存在!");
            }

            // A trailing separator lets each entry name be appended directly, e.g. /out plus
            // a/b.txt becomes /out/a/b.txt.
            if (!unzipFilePath.endsWith(File.separator)) {
                unzipFilePath += File.separator;
            }

            for(Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                // Entry names containing ../ are skipped so such an entry is not written above the
                // target directory.
                if(zipEntryName != null && zipEntryName.contains("../")) {
                    continue;
                }

                String outPath = unzipFilePath + zipEntryName;

                if (entry.isDirectory()) {
                    File file = new File(outPath);
                    file.mkdirs();
                }
                else {
                    File file = new File(outPath);
                    File parentDir = file.getParentFile();
                    // Parent directories are made first because a file entry can appear without a
                    // preceding directory entry.
                    if (parentDir != null) {
                        parentDir.mkdirs();
                    }
                    input = zipFile.getInputStream(entry);
                    bufferedInput = new BufferedInputStream(input);
                    out = null;
                    bufferedOut = null;
                    try {
                        out = new FileOutputStream(outPath);
                        bufferedOut = new BufferedOutputStream(out);
                        int byteRead;
                        while((byteRead = bufferedInput.read()) != -1) {
                            bufferedOut.write((byte)byteRead);
                        }
                        // Closing here flushes the buffer inside the try, so a write failure
                        // propagates; the quiet closes in finally only release what is still open.
                        bufferedOut.close();
                        out.close();
                    } finally {
                        closeQuietly(bufferedOut);
                        closeQuietly(out);
                        closeQuietly(bufferedInput);
                    }

                    // Progress counts compressed sizes against the whole archive length, which
                    // also includes headers, so the reported total stays below zipFileSize. For
                    // example, entries of 300 and 500 compressed bytes in a 1000-byte archive
                    // report 300 then 800. Directory entries report nothing.
                    completedSize += entry.getCompressedSize();
                    if (listener != null) {
                        listener.onProgress(completedSize, zipFileSize);
                    }
                }
            }
        }
        catch (Exception e) {
            // Failures are printed and rethrown unchanged; the finally block closes the archive in
            // every case.
            e.printStackTrace();
            throw e;
        }
        finally {
            closeQuietly(zipFile);
        }
    }
}
