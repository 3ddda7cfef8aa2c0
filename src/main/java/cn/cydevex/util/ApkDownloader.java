/*
 * Downloads an APK through the system DownloadManager into the app's external downloads directory
 * and then launches the package installer on it. The static download entry checks the url, picks a
 * title and wraps the caller's callback: preparing shows a custom toast, success starts the
 * install intent, and errors show a toast. It then calls startDownload on a new instance.
 * startDownload either reuses a file already at the url-derived path or enqueues a request,
 * records its id in the static lastDownloadId and registers a completion receiver. The receiver
 * looks up its own id and reports success or failure through the wrapped callback before
 * unregistering itself.
 */
package cn.cydevex.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import res.DrawableResources;
import res.Strings;

import java.io.File;
import java.util.UUID;

/**
 * Instances are created only inside download(), because the constructor and setCallback are
 * private; each instance handles a single startDownload call.
 */
public class ApkDownloader {

    /**
     * Static, so it is shared by every instance. Each new download removes the one started before
     * it, and each receiver follows only the id of its own download.
     */
    private static long lastDownloadId = -1;

    /**
     * Set from enqueue in startDownload and stays -1 when no request was enqueued; the receiver
     * filters its query by this value.
     */
    private long downloadId = -1;

    /**
     * Holds the application context passed by download(); it resolves the target directory and
     * system services and registers the receiver.
     */
    private Context context;
    private String url;
    private String title;
    /**
     * Assigned in startDownload before any callback fires; the receiver hands it to onSuccess once
     * the download completes.
     */
    private String apkPath;
    /**
     * Builds the toast view in code: a white background with 4dp rounded corners, at least
     * 300x40dp, holding a green-tinted 16dp icon with an 8dp right margin and the download-started
     * text in 16sp black. It is shown at the top, 8dp down.
     */
    private static void showDownloadingToast(Context context) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 8));
        LinearLayout linearLayout = new LinearLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadius(dpToPx(context, 4));
        linearLayout.setBackground(drawable);
        linearLayout.setMinimumHeight(dpToPx(context, 40));
        linearLayout.setMinimumWidth(dpToPx(context, 300));
        linearLayout.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setColorFilter(0xFF4CAF50);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(context, 16), dpToPx(context, 16));
        layoutParams.rightMargin = dpToPx(context, 8);
        image.setLayoutParams(layoutParams);
        image.setImageDrawable(context.getDrawable(DrawableResources.downloadTipIcon));
        linearLayout.addView(image);
        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(Strings.downloadStartedTip));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearLayout.addView(textView);

        toast.setView(linearLayout);
        toast.show();
    }

    /**
     * Truncates toward zero; for example, 16dp at density 2.625 gives 42.0, so 42 px, and 8dp
     * gives 21 px.
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * The wrapper built in download(); every use is null-checked, so a downloader without a
     * callback still downloads silently.
     */
    private DownloadCallback callback;
    /**
     * The name is the url's hashCode in decimal plus ".apk", so repeated calls with the same url
     * resolve to the same file; a negative hash gives a name such as "-1234.apk".
     */
    private static String buildApkFileName(String url) {
        return String.format("%s.apk", url.hashCode());
    }

    /**
     * Fetched lazily in startDownload; the receiver reads it through getDownloadManager, so the
     * receiver depends on startDownload having set it.
     */
    private DownloadManager downloadManager;

    /**
     * Fires for every completed system download, so it checks the status of its own download id
     * instead of trusting the broadcast.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Filtering by this instance's id yields at most one row.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = getDownloadManager().query(query);
            // No row means the download no longer exists, for example because a later download
            // removed it through lastDownloadId; the receiver then unregisters without calling
            // back.
            if (cursor.moveToFirst()) {
               int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Unfinished downloads keep the receiver registered
                switch (status) {
                    case DownloadManager.STATUS_PAUSED: {
                        break;
                    }
                    case DownloadManager.STATUS_PENDING: {
                        break;
                    }
                    case DownloadManager.STATUS_RUNNING: {
                        break;
                    }
                    // apkPath is the destination computed in startDownload; the wrapped onSuccess
                    // starts the installer, and unregistering stops this instance from handling
                    // later completion broadcasts.
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        if (getCallback() != null) {
                            getCallback().onSuccess(getApkPath());
                        }
                        cursor.close();
                        context.unregisterReceiver(getDownloadReceiver());
                        break;
                    }
                    // The wrapped onError forwards the error to the caller and shows its message
                    // as a toast.
                    case DownloadManager.STATUS_FAILED: {
                        if (getCallback() != null) {
                            getCallback().onError(new Exception(context.getResources().getString(Strings.downloadFailed)));
                        }
                        cursor.close();
                        context.unregisterReceiver(getDownloadReceiver());
                        break;
                    }
                    // Any other status value also stops listening, with no callback.
                    default: {
                        cursor.close();
                        context.unregisterReceiver(getDownloadReceiver());
                        break;
                    }
                }
            } else {
                context.unregisterReceiver(getDownloadReceiver());
            }
            cursor.close();
        }
    };

    /**
     * Wraps the file in a FileProvider content URI whose authority is the package name, so the
     * provider must be declared under that authority or getUriForFile throws. The read grant lets
     * the installer open the URI, and NEW_TASK allows starting from a non-activity context.
     */
    private static void startInstall(Context context, String apkPath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(apkPath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    private ApkDownloader(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    /**
     * Every method is a no-op, so callers can pass it as is or subclass it and override only the
     * events they need.
     */
    public static class EmptyDownloadCallback implements DownloadCallback {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onError(Throwable error) {
        }

        @Override
        public void onSuccess(String apkPath) {
        }
    }

    /**
     * onPrepare fires only when a new request is enqueued; a file already on disk goes straight to
     * onSuccess with its absolute path.
     */
    public interface DownloadCallback {
        void onPrepare();

        void onError(Throwable error);

        void onSuccess(String apkPath);
    }

    private static long getLastDownloadId() {
        return lastDownloadId;
    }

    private String getApkPath() {
        return apkPath;
    }

    private DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Resolves the target file, then either reports it at once or builds and enqueues a
     * DownloadManager request and starts listening for its completion.
     */
    private void startDownload() {
        // If getExternalFilesDir returns null, File treats the name as a path relative to the
        // process working directory.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), buildApkFileName(url));
        this.apkPath = file.getAbsolutePath();
        // An existing file at this path counts as a finished download: onSuccess fires
        // immediately, and no request or receiver is created.
        if (file.exists()) {
            if (callback != null) {
                callback.onSuccess(this.apkPath);
            }
        } else {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The download may run while roaming and on metered networks, and the system
            // notification stays visible after completion.
            request.setAllowedOverRoaming(true);
            request.setAllowedOverMetered(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(title);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDescription(context.getResources().getString(Strings.downloadDescription));
            int version = Build.VERSION.SDK_INT;

            // The download is not held back waiting for the device to be idle or charging.
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
            // Media scanning is requested only below API 29, where the call is still in use.
            if (version < 29) {
                request.allowScanningByMediaScanner();
            }
            // A file URI destination makes DownloadManager write to exactly apkPath, which the
            // receiver later reports.
            request.setDestinationUri(Uri.fromFile(file));
            if (downloadManager == null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            if (downloadManager != null) {
                if (callback != null) {
                    callback.onPrepare();
                }
                // Removes the download most recently started by any instance, so at most one
                // download from this class is tracked at a time; that download's receiver then
                // finds no row and unregisters.
                if (lastDownloadId != -1) {
                    downloadManager.remove(lastDownloadId);
                }
                // Stores the new id both for this instance's receiver and for the next download to
                // remove.
                downloadId = lastDownloadId = downloadManager.enqueue(request);
            }
            // The completion broadcast fires for every system download, which is why the receiver
            // filters by downloadId.
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private BroadcastReceiver getDownloadReceiver() {
        return downloadReceiver;
    }

    private DownloadCallback getCallback() {
        return callback;
    }

    /**
     * Returns this so download() can chain straight into startDownload.
     */
    private ApkDownloader setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Builds and starts a downloader; results reach the caller only through the given callback,
     * which may be null.
     */
    public static void download(Context context, String url, String title, DownloadCallback callback) {
        // A null url is reported straight to the caller's callback, with no toast, and nothing is
        // started.
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception(context.getResources().getString(Strings.downloadFailed)));
            }
            return;
        }

        // A null or empty title becomes the decimal hash code of a random UUID string, so the
        // request always gets a non-empty title.
        title = title != null && !title.isEmpty() ? title : String.valueOf(UUID.randomUUID().toString().hashCode());
        // The downloader keeps the application context, while the wrapper callbacks use the
        // caller's original context for toasts and for the install intent.
        new ApkDownloader(context.getApplicationContext(), url, title).setCallback(new DownloadCallback() {
            @Override
            public void onPrepare() {
                showPreparingToast(context);
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
                // The toast is shown after the caller has been told about the error.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String apkPath) {
                // The caller's onSuccess runs only after the install intent starts. If starting it
                // throws, for example when FileProvider rejects the path, the caller gets onError
                // directly, without the wrapper's toast.
                try {
                    installApk(context, apkPath);
                    if (callback != null) {
                        callback.onSuccess(apkPath);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        }).startDownload();
    }

    private static void showPreparingToast(Context context) {
        showDownloadingToast(context);
    }

    private static void installApk(Context context, String apkPath) {
        startInstall(context, apkPath);
    }

}
