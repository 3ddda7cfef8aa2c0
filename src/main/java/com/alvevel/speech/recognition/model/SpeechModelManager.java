/*
 * Installs a speech model described by a SpeechModelManifest under the app's files directory and
 * reports progress through shared static state. preload checks the manifest and disk, then queues
 * at most one installModel run at a time on a single daemon thread, guarded by RUNNING.
 * installModel downloads to a temporary zip, verifies size and SHA-256, unzips into a temporary
 * version directory, checks the required files, writes the .ready mark and renames the directory
 * into place. getReadyModelDir rereads the disk to refresh state while holding the class monitor,
 * the same one installModel takes for its state changes. clearBrokenFiles removes downloads and
 * leftover temporary directories.
 */
package com.alvevel.speech.recognition.model;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 语音识别模型的安装管理器。
 *
 * <p>负责判断模型是否已就绪，或在后台线程下载、校验、解压并安装模型。</p>
 *
 * <p>模型目录结构：</p>
 *
 * <pre>
 * filesDir/duwo_speech_models/
 * ├── downloads/
 * │   └── &lt;version&gt;.zip
 * └── &lt;version&gt;/
 *     ├── .ready
 *     └── &lt;modelDirName&gt;/
 *         ├── am/final.mdl
 *         ├── graph/HCLr.fst
 *         ├── graph/Gr.fst
 *         └── conf/model.conf
 * </pre>
 */
public final class SpeechModelManager {
    private static final String TAG = "DuwoSpeechModel";
    private static final String ROOT_DIR = "duwo_speech_models";
    private static final String TMP_SUFFIX = ".tmp";
    private static final String READY_MARK = ".ready";
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    /**
     * Headroom of 50 MiB added on top of the manifest sizes in ensureFreeSpace.
     */
    private static final long MIN_EXTRA_SPACE_BYTES = 50L * 1024L * 1024L;

    /**
     * One worker runs queued installs in submission order; as a daemon thread it does not keep the
     * VM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "duwo-speech-model");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * True while an install task is queued or running. preload claims it and the task's finally
     * block clears it, so a failed install can be retried by a later preload.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    /**
     * Volatile so the worker's updates are visible to callers on other threads. FAILED lasts only
     * until the next getReadyModelDir call that finds no valid install, which resets it to
     * NOT_INSTALLED.
     */
    private static volatile SpeechModelState state = SpeechModelState.NOT_INSTALLED;
    /**
     * Message of the latest failed install; nothing here clears it after a later success.
     */
    private static volatile String lastError = "";

    private SpeechModelManager() {
    }

    /**
     * 读取当前模型状态。
     *
     * <p>不在下载或安装中时，会先检查磁盘上的模型再返回状态。</p>
     */
    public static SpeechModelState getState(Context context) {
        // The disk is not consulted while an install is in progress, so DOWNLOADING and INSTALLING
        // are returned as is. With a null context, the cached state is returned unchanged.
        if (context != null
                && state != SpeechModelState.DOWNLOADING
                && state != SpeechModelState.INSTALLING) {
            // Called only for its effect on state; the returned directory is discarded.
            getReadyModelDir(context);
        }
        return state;
    }

    /**
     * 最近一次模型安装错误。
     */
    public static String getLastError() {
        return lastError;
    }

    /**
     * 模型是否已经完整安装。
     */
    public static boolean isReady(Context context) {
        // Refreshes state as a side effect, the same as getReadyModelDir.
        return getReadyModelDir(context) != null;
    }

    /**
     * 返回已安装且文件完整的模型目录，未就绪时返回 null。
     */
    public static synchronized File getReadyModelDir(Context context) {
        if (context == null) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        SpeechModelManifest manifest = SpeechModelManifest.fromApplicationMetaData(appContext);
        // An unusable manifest yields NOT_CONFIGURED, whatever is on disk.
        if (!manifest.isUsable()) {
            state = SpeechModelState.NOT_CONFIGURED;
            return null;
        }

        File installedDir = getModelDir(appContext, manifest);
        // Example: version v2 and modelDirName m give filesDir/duwo_speech_models/v2/m, but only
        // when v2/.ready and the four required files under v2/m exist.
        if (isInstalledModelValid(installedDir, manifest)) {
            state = SpeechModelState.READY;
            return new File(installedDir, manifest.getModelDirName());
        }

        // An in-progress install keeps its state; any other state, FAILED included, becomes
        // NOT_INSTALLED.
        if (state != SpeechModelState.DOWNLOADING && state != SpeechModelState.INSTALLING) {
            state = SpeechModelState.NOT_INSTALLED;
        }
        return null;
    }

    /**
     * 清理下载目录和未完成的临时安装目录。
     */
    public static void clearBrokenFiles(Context context) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        File rootDir = new File(appContext.getFilesDir(), ROOT_DIR);
        File downloadsDir = new File(rootDir, "downloads");
        // Removes both finished zips and partial .zip.tmp downloads, since both live in downloads.
        deleteRecursively(downloadsDir);

        // listFiles returns null when the root does not exist or cannot be listed.
        File[] children = rootDir.listFiles();
        if (children == null) {
            return;
        }

        for (File child : children) {
            // Matches the <version>.tmp directories that installModel unzips into before renaming.
            if (child.getName().endsWith(TMP_SUFFIX)) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * 使用应用 meta-data 中的 manifest 触发后台预热。
     */
    public static void preload(Context context) {
        // The manifest read here is passed as the override, so the overload reads meta-data again
        // only if this returns null.
        preload(context, SpeechModelManifest.fromApplicationMetaData(context));
    }

    /**
     * 使用指定 manifest 触发后台预热；manifest 为 null 时读取应用 meta-data 配置。
     */
    public static void preload(Context context, SpeechModelManifest manifestOverride) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        SpeechModelManifest manifest = manifestOverride == null
                ? SpeechModelManifest.fromApplicationMetaData(appContext)
                : manifestOverride;
        if (!manifest.isUsable()) {
            state = SpeechModelState.NOT_CONFIGURED;
            Log.i(TAG, "model_preload_skip reason=not_configured manifest=" + manifest);
            return;
        }

        File versionDir = getModelDir(appContext, manifest);
        // A valid installed version returns early, without touching RUNNING or the executor.
        if (isInstalledModelValid(versionDir, manifest)) {
            state = SpeechModelState.READY;
            Log.i(TAG, "model_ready source=installed version=" + manifest.getVersion() + " path=" + versionDir.getAbsolutePath());
            return;
        }

        // compareAndSet checks and claims in one atomic step, so two concurrent preload calls
        // cannot both queue an install.
        if (!RUNNING.compareAndSet(false, true)) {
            // 同一时间只保留一个后台安装任务。
            Log.i(TAG, "model_preload_skip reason=already_running state=" + state);
            return;
        }

        // Set before queuing so that a previous FAILED state does not show while the task waits.
        state = SpeechModelState.NOT_INSTALLED;
        SpeechModelManifest finalManifest = manifest;
        EXECUTOR.execute(() -> {
            try {
                installModel(appContext, finalManifest);
            } catch (Throwable error) {
                // Falls back to toString when the throwable has no message, so lastError names at
                // least the exception class.
                lastError = error.getMessage() == null ? error.toString() : error.getMessage();
                state = SpeechModelState.FAILED;
                Log.w(TAG, "model_install_failed version=" + finalManifest.getVersion() + " error=" + lastError, error);
            } finally {
                RUNNING.set(false);
            }
        });
    }

    /**
     * 同步安装模型。
     *
     * <p>空间检查、下载、SHA-256、ZIP 解压、目录校验都在这里，任一步失败都会抛出异常。</p>
     */
    private static void installModel(Context context, SpeechModelManifest manifest) throws Exception {
        // Every failure below throws; preload's task turns the throwable into FAILED and
        // lastError.
        File rootDir = new File(context.getFilesDir(), ROOT_DIR);
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            throw new IOException("Cannot create model root: " + rootDir);
        }

        // Checked before anything is written, so low storage fails without leaving a partial
        // download.
        ensureFreeSpace(rootDir, manifest);

        File downloadsDir = new File(rootDir, "downloads");
        if (!downloadsDir.exists() && !downloadsDir.mkdirs()) {
            throw new IOException("Cannot create downloads dir: " + downloadsDir);
        }

        // Both zip paths are keyed by version, so installs of different versions do not share
        // files.
        File zipFile = new File(downloadsDir, manifest.getVersion() + ".zip");
        File zipTmp = new File(downloadsDir, manifest.getVersion() + ".zip" + TMP_SUFFIX);

        // State changes take the class monitor so they cannot land in the middle of
        // getReadyModelDir's check-then-set of state.
        synchronized (SpeechModelManager.class) {
            state = SpeechModelState.DOWNLOADING;
        }
        download(manifest, zipTmp);
        // Verification runs while the file still has the .tmp name, so a file named <version>.zip
        // has passed the size and hash checks.
        verifyZip(zipTmp, manifest);

        // renameTo can fail when the destination exists, so an older zip of the same version is
        // removed first.
        if (zipFile.exists() && !zipFile.delete()) {
            throw new IOException("Cannot delete old zip: " + zipFile);
        }
        if (!zipTmp.renameTo(zipFile)) {
            throw new IOException("Cannot finalize zip: " + zipTmp);
        }

        synchronized (SpeechModelManager.class) {
            state = SpeechModelState.INSTALLING;
        }
        File versionDir = getModelDir(context, manifest);
        File tmpVersionDir = new File(rootDir, manifest.getVersion() + TMP_SUFFIX);
        // Clears leftovers from an earlier interrupted unzip so that stale entries cannot pass
        // verifyModelFiles.
        deleteRecursively(tmpVersionDir);

        // 先写入临时目录并校验，成功后再替换正式目录。这样中断安装不会留下一个看似完整的半成品。
        unzip(zipFile, tmpVersionDir);
        File tmpModelDir = new File(tmpVersionDir, manifest.getModelDirName());
        verifyModelFiles(tmpModelDir);
        // The mark is written last, inside the temporary directory, so any directory carrying
        // .ready has already passed the file check.
        writeReadyMark(tmpVersionDir, manifest);

        // Until the rename finishes, getReadyModelDir returns null while state stays INSTALLING.
        // Delete failures are only logged, so a leftover directory surfaces as the renameTo
        // exception below.
        deleteRecursively(versionDir);
        if (!tmpVersionDir.renameTo(versionDir)) {
            throw new IOException("Cannot finalize model dir: " + tmpVersionDir);
        }

        synchronized (SpeechModelManager.class) {
            state = SpeechModelState.READY;
        }
        Log.i(TAG, "model_install_done version=" + manifest.getVersion() + " path=" + versionDir.getAbsolutePath());
    }

    /**
     * 获取某个模型版本的安装目录。
     */
    private static File getModelDir(Context context, SpeechModelManifest manifest) {
        // The version is used as a single path segment; e.g. version 1.2 gives
        // filesDir/duwo_speech_models/1.2.
        return new File(context.getFilesDir(), ROOT_DIR + "/" + manifest.getVersion());
    }

    /**
     * 判断一个版本目录是否可用。
     *
     * <p>除了 .ready 标记，还会检查 Vosk 运行必须的 am/graph/conf 文件。</p>
     */
    private static boolean isInstalledModelValid(File versionDir, SpeechModelManifest manifest) {
        File readyMark = new File(versionDir, READY_MARK);
        // Only the mark's existence is checked; the contents written by writeReadyMark are not
        // read.
        if (!readyMark.isFile()) {
            return false;
        }

        File modelDir = new File(versionDir, manifest.getModelDirName());
        return hasRequiredModelFiles(modelDir);
    }

    /**
     * 检查 Vosk 加载所必需的核心文件。
     */
    private static boolean hasRequiredModelFiles(File modelDir) {
        return new File(modelDir, "am/final.mdl").isFile()
                && new File(modelDir, "graph/HCLr.fst").isFile()
                && new File(modelDir, "graph/Gr.fst").isFile()
                && new File(modelDir, "conf/model.conf").isFile();
    }

    /**
     * 确认磁盘空间足够容纳 ZIP 下载和解压后的模型。
     */
    private static void ensureFreeSpace(File rootDir, SpeechModelManifest manifest) throws IOException {
        // Example: zipSize 40 MiB and unzipSize 80 MiB need 170 MiB available. When the two sizes
        // sum to 0 or less, the total is at most the headroom and the check is skipped.
        long required = manifest.getZipSize() + manifest.getUnzipSize() + MIN_EXTRA_SPACE_BYTES;
        if (required <= MIN_EXTRA_SPACE_BYTES) {
            // 未配置 ZIP 和解压大小时跳过空间检查。
            return;
        }
        // Available bytes are measured for the filesystem that holds rootDir.
        StatFs statFs = new StatFs(rootDir.getAbsolutePath());
        long available = statFs.getAvailableBytes();
        if (available < required) {
            throw new IOException("Not enough storage available=" + available + " required=" + required);
        }
    }

    /**
     * 使用 HttpURLConnection 下载模型 ZIP。
     */
    private static void download(SpeechModelManifest manifest, File target) throws IOException {
        // Removes any partial earlier download; if the delete fails, the install aborts.
        if (target.exists() && !target.delete()) {
            throw new IOException("Cannot delete temp zip: " + target);
        }

        Log.i(TAG, "model_download_start version=" + manifest.getVersion() + " url=" + manifest.getUrl());
        // The connection is wrapped by Firebase Performance URL instrumentation and cast back to
        // HttpURLConnection to set timeouts and read the status code.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                new URL(manifest.getUrl()).openConnection());
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        int statusCode;
        try {
            connection.connect();

            statusCode = connection.getResponseCode();
        } catch (IOException | RuntimeException error) {
            // Connection failures disconnect before rethrowing, so the socket is not left open.
            connection.disconnect();
            throw error;
        }
        // Only 2xx responses are written; e.g. 404 becomes the IOException "HTTP 404" before any
        // file is created.
        if (statusCode < 200 || statusCode >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + statusCode);
        }

        File parentDir = target.getParentFile();
        if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
            throw new IOException("Cannot create dir: " + parentDir);
        }

        long total = 0L;
        // Progress is logged once the total passes 1 MiB and then every 4 MiB, at 1, 5, 9 MiB and
        // so on, with at most one line per 64 KiB read.
        long nextLog = 1024L * 1024L;
        try (InputStream input = connection.getInputStream();
             FileOutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                total += read;
                if (total >= nextLog) {
                    Log.i(TAG, "model_download_progress version=" + manifest.getVersion()
                            + " bytes=" + total + " expected=" + manifest.getZipSize());
                    nextLog += 4L * 1024L * 1024L;
                }
            }
        } finally {
            // Runs on success and on stream errors, after try-with-resources has closed both
            // streams.
            connection.disconnect();
        }
        Log.i(TAG, "model_download_done version=" + manifest.getVersion() + " bytes=" + total);
    }

    /**
     * 校验 ZIP 文件大小和 SHA-256。
     */
    private static void verifyZip(File zipFile, SpeechModelManifest manifest) throws Exception {
        if (!zipFile.isFile()) {
            throw new IOException("Zip missing: " + zipFile);
        }
        // A zipSize of 0 or less turns off the size check; the SHA-256 check always runs.
        if (manifest.getZipSize() > 0 && zipFile.length() != manifest.getZipSize()) {
            throw new IOException("Zip size mismatch actual=" + zipFile.length() + " expected=" + manifest.getZipSize());
        }

        String actualSha256 = sha256(zipFile);
        // sha256 returns lowercase hex, so equalsIgnoreCase lets the manifest give the hash in
        // either case.
        if (!manifest.getSha256().equalsIgnoreCase(actualSha256)) {
            throw new IOException("Zip sha256 mismatch actual=" + actualSha256);
        }
        Log.i(TAG, "model_verify_zip_done version=" + manifest.getVersion() + " sha256=" + actualSha256);
    }

    /**
     * 解压模型 ZIP 到目标目录。
     *
     * <p>这里特别检查 Zip Slip，避免压缩包里出现 ../ 之类的路径逃逸。</p>
     */
    private static void unzip(File zipFile, File targetDir) throws IOException {
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("Cannot create unzip dir: " + targetDir);
        }

        // The trailing separator stops a sibling such as 1.2.tmp-x from passing the prefix test
        // for 1.2.tmp.
        String targetDirCanonical = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[64 * 1024];
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File outFile = new File(targetDir, entry.getName());
                // Canonical paths resolve .. and symlinks, so an entry like ../../x lands outside
                // targetDir and aborts the whole unzip.
                String outCanonical = outFile.getCanonicalPath();
                if (!outCanonical.startsWith(targetDirCanonical)) {
                    throw new IOException("Unsafe zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!outFile.exists() && !outFile.mkdirs()) {
                        throw new IOException("Cannot create dir: " + outFile);
                    }
                    continue;
                }

                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create dir: " + parent);
                }

                try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                    int read;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets only its own bytes; an existing file is overwritten.
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /**
     * 校验解压后的模型目录。
     */
    private static void verifyModelFiles(File modelDir) throws IOException {
        if (!hasRequiredModelFiles(modelDir)) {
            throw new IOException("Model files missing: " + modelDir);
        }
    }

    /**
     * 写入 .ready 标记，标记里也记录版本和校验信息。
     */
    private static void writeReadyMark(File versionDir, SpeechModelManifest manifest) throws IOException {
        File readyMark = new File(versionDir, READY_MARK);
        try (FileOutputStream outputStream = new FileOutputStream(readyMark)) {
            // Records the version, hash and model directory name as key=value lines in UTF-8.
            outputStream.write((
                    "version=" + manifest.getVersion() + "\n"
                            + "sha256=" + manifest.getSha256() + "\n"
                            + "modelDirName=" + manifest.getModelDirName() + "\n"
            ).getBytes("UTF-8"));
        }
    }

    /**
     * 计算文件 SHA-256，用流式读取避免占用大量内存。
     */
    private static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        byte[] result = digest.digest();
        StringBuilder builder = new StringBuilder(result.length * 2);
        for (byte item : result) {
            // Masking with 0xff gives each byte two lowercase hex digits, e.g. byte -1 becomes ff,
            // so the result is 64 characters long.
            builder.append(String.format(Locale.US, "%02x", item & 0xff));
        }
        return builder.toString();
    }

    /**
     * 删除目录或文件。用于清理半成品和替换旧版本目录。
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Failures are logged, not thrown; callers that need the path gone check it themselves, as
        // installModel does with renameTo.
        if (!file.delete()) {
            Log.w(TAG, "delete_failed path=" + file.getAbsolutePath());
        }
    }
}
