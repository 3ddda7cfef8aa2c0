/*
 * Links the update check to the UI. It starts the check, and when a result arrives it compares it
 * with the cached version to decide between an alert, a forced alert, a settings red dot or
 * nothing. When the user confirms, it either opens the store page or downloads the APK after the
 * storage and install permissions are granted. Download progress updates a notification through a
 * Handler, and a finished download cancels that notification and starts the installer. Several
 * badge flags also live in common preferences, and every change to them posts a kAppUpdateStatus
 * event on EventBus so that badge views can read the flags again.
 */
package com.alvevel.reading.overseas.util.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;

import appinfo.AppSource;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import app.media2.PermissionManager;
import app.notify.NotificationHelper;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CheckUpdateManagerWrapper implements
        CheckUpdateManager.OnCheckUpdateListener, DownloadTask.ProgressListener,
        HttpTask.Listener, SDAlertDlg.OnAlertDlgClickListener {

    /**
     * Posted inside TypedValue2 after any badge flag changes.
     */
    public enum EventType {
        kAppUpdateStatus
    }

    private static final int kMsgDownloadSucc = 1;
    private static final int kMsgDownloadProgress = 2;
    /**
     * A fixed id, so each progress update replaces the same notification and cancel removes it.
     */
    private static final int kNotifyId = 1436421068;

    private final CheckUpdateManager updateManager;
    /**
     * Version picked by the last check. onAlertDlgClicked reads its url.
     */
    private CheckUpdateManager.VersionData mVersionData;
    private final NotificationManager mNotifyManager;
    private final RemoteViews mContentView;
    private Notification mNotification;

    /**
     * Non-null while a download runs. onTaskFinish clears it, and isDownloading reads it.
     */
    private DownloadTask mDownloadTask = null;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case kMsgDownloadProgress: {
                    int total = msg.arg1;
                    int cur = msg.arg2;

                    // A report where cur has reached total is skipped. The success message then
                    // cancels the notification instead.
                    if (cur < total) {
                        // Built lazily on the first progress report and reused, so later reports
                        // only change the RemoteViews. From API 26 it is built through
                        // NotificationHelper.
                        if (mNotification == null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mNotification = NotificationHelper
                                        .createBuilder(AppController.instance().getApplication(), false)
                                        .build();
                            } else {
                                mNotification = new Notification.Builder(AppController.instance().getApplication()).getNotification();
                            }
                            mNotification.icon = AppController.instance().appIconResId();
                            mNotification.contentView = mContentView;
                            mNotification.tickerText = AppController.instance().getApplication().getApplicationContext().getResources().getString(R.string.app_name);
                        }

                        final String kTotal = Formatter.formatShortFileSize(AppController.instance().getApplication(), total);
                        // Total uses the short size format and current uses the full one. They are
                        // joined as "current/total".
                        final String KCur = Formatter.formatFileSize(AppController.instance().getApplication(), cur);
                        String progress = KCur + "/" + kTotal;

                        mContentView.setTextViewText(R.id.tvProgress, progress);
                        // The bar gets max = total and progress = cur with a fixed (not
                        // indeterminate) state.
                        mContentView.setProgressBar(R.id.pBar, total, cur, false);
                        mNotifyManager.notify(kNotifyId, mNotification);
                    }
                }
                break;
                case kMsgDownloadSucc: {
                    // The progress notification is removed before the installer opens.
                    mNotifyManager.cancel(kNotifyId);
                    installUpdateApk();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The same path serves as the download target and the install source: the save dir followed by
     * the package name and ".apk".
     */
    private static String getUpdateApkPath() {
        return AppInstances.getPathManager().getSaveDir()
                + AppController.instance().getApplication().getPackageName() + ".apk";
    }

    private static void installUpdateApk() {
        try {
            DeviceUtils.installApkFile(AppController.instance().getApplication(), AppController.instance().getApplication().getPackageName(),
                    new File(getUpdateApkPath()));
        } catch (final NullPointerException ignore) {

        }
    }

    private CheckUpdateManagerWrapper() {
        updateManager = CheckUpdateManager.getInstance();
        mNotifyManager = (NotificationManager) AppController.instance().getApplication().getApplicationContext().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The RemoteViews is built once with the app icon. Each progress update changes only its
        // text and bar.
        mContentView = new RemoteViews(AppController.instance().getApplication().getPackageName(), R.layout.notify_download_update_apk);
        mContentView.setImageViewResource(R.id.ivNotifyIcon, AppController.instance().appIconResId());
    }

    private static CheckUpdateManagerWrapper sInstance = null;

    /**
     * Lazy singleton. Its constructor also makes the notification layout and gets the
     * CheckUpdateManager singleton.
     */
    public static synchronized CheckUpdateManagerWrapper getInstance() {
        if (null == sInstance) {
            sInstance = new CheckUpdateManagerWrapper();
        }
        return sInstance;
    }

    private boolean canShowApplicationGuideLineBadge() {
        if (!AppSource.isServicer()) {
            return false;
        }

        // Defaults to true, so the badge shows until clearApplicationGuideBadge writes false for
        // this user. Non-servicer builds never show it.
        return AppInstances.getCommonPreferences().getBoolean(needApplicationGuideLineKey(), true);
    }

    private String needApplicationGuideLineKey() {
        // The user id is appended, so each account keeps its own flag.
        return "app_guide_line" + AppInstances.getAccount().getUserId();
    }

    // 全局是否展示我的页签小红点
    public boolean canShowMyTabBadge() {
        // Mirrors the settings badge, so clearing that one also clears this.
        return canShowSettingBadge();
    }

    private boolean canShowInviteBadge() {
        if (AppSource.isServicer()) {
            return false;
        }

        // Defaults to true until clearInviteBadge writes false. Servicer builds never show it.
        return AppInstances.getCommonPreferences().getBoolean("invite_friend_new", true);
    }

    // 是否展示设置页面小红点
    public boolean canShowSettingBadge() {
        // Set only by a red-dot update result, and false otherwise.
        return AppInstances.getCommonPreferences().getBoolean("CUMW.SettingBadge", false);
    }

    /**
     * 设置页面显示小红点
     */
    private void setCanShowSettingBadge() {
        SharedPreferences.Editor editor = AppInstances.getCommonPreferences().edit();
        editor.putBoolean("CUMW.SettingBadge", true);
        editor.apply();

        TypedValue2 event = new TypedValue2(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }


    // 检查更新
    public void checkUpdate() {
        // Registers this object so that results reach onCheckUpdateFinish. The manager keeps only
        // one listener, so this replaces any other.
        updateManager.execute();
        updateManager.setOnCheckUpdateListener(this);
    }

    public void clearApplicationGuideBadge() {
        AppInstances.getCommonPreferences().edit().putBoolean(needApplicationGuideLineKey(), false).apply();

        TypedValue2 event = new TypedValue2(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }

    public void clearInviteBadge() {
        AppInstances.getCommonPreferences().edit().putBoolean("invite_friend_new", false).apply();

        TypedValue2 event = new TypedValue2(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }

    /**
     * 清除设置页面小红点
     */
    public void clearSettingBadge() {
        AppInstances.getCommonPreferences().edit().putBoolean("CUMW.SettingBadge", false).apply();

        TypedValue2 event = new TypedValue2(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }


    public void onConfirmDownload(String url) {
        // Store builds open the app's store page instead of downloading an APK.
        if (shouldMarketDownload()) {
            // 跳转到 market
            DeviceUtils.openAppDetails(AppController.instance().getApplication(), AppController.instance().getApplication().getPackageName());
        } else {
            download(url);
        }
    }

    public boolean isDownloading() {
        return null != mDownloadTask;
    }

    // 是否跳转到market下载
    private boolean shouldMarketDownload() {
        // The "youxuepai" channel or a Google Play config sends the user to the store.
        if ("youxuepai".equals(AppInstances.getAppHelper().getChannel())) {
            return true;
        } else if (AppInstances.getAppConfig().isGooglePlay()) {
            return true;
        }

        return false;
    }

    public void download(final String url) {

        // A front activity is needed to ask for permission. Without one the call does nothing.
        if (null == BaseActivity.getFrontActivity()) {
            return;
        }

        Activity activity = BaseActivity.getFrontActivity();
        if (null != activity.getParent()) {
            // An activity embedded in a parent asks through that parent.
            activity = activity.getParent();
        }

        PermissionManager.getInstance().requestStoragePermission(activity, new PermissionManager.PermissionResultListener() {
            @Override
            public void permissionRequestResult(boolean succ) {
                if (succ) {
                    tryDownload(url);
                } else {
                    // When storage permission is refused, only a toast is shown and nothing is
                    // downloaded.
                    ToastUtil.showRes(R.string.permission_storage_deny_for_install);
                }
            }
        });

    }

    private void tryDownload(String url) {
        // Without permission to install packages, the user is sent to grant it and the download
        // does not start. The user must confirm the update again afterwards.
        if (PermissionManager.getInstance().canInstallPackages(AppController.instance().getApplication())) {

            String destPath = getUpdateApkPath();
            HttpEngine engine = AppInstances.getHttpEngine();
            // This object is both the completion listener (onTaskFinish) and the progress
            // listener.
            mDownloadTask = new DownloadTask(url, engine, destPath, null, false, false, this);
            mDownloadTask.setProgressListener(this);
            mDownloadTask.execute();
            ToastUtil.show("开始下载...");
        } else {
            promptOpenInstallPermission();
        }
    }

    private void promptOpenInstallPermission() {
        SDAlertDlg.showAlertDlg(AppController.instance().getApplication().getString(R.string.permission_request_install),
                BaseActivity.getFrontActivity(),
                new SDAlertDlg.OnAlertDlgClickListener() {
                    @Override
                    public void onAlertDlgClicked(boolean confirm) {
                        if (confirm) {
                            // A confirm only opens the unknown-sources settings. The download is
                            // not started again from here.
                            DeviceUtils.openUnknownSourcesSettings(AppController.instance().getApplication());
                        }
                    }
                });
    }

    @Override
    public void onDownloadProgressUpdate(int totalSize, int curSize) {
        // Total goes in arg1 and current in arg2, which is how the handler reads them.
        Message msg = mHandler.obtainMessage();
        msg.what = kMsgDownloadProgress;
        msg.arg1 = totalSize;
        msg.arg2 = curSize;
        msg.sendToTarget();
    }

    @Override
    public void onCheckUpdateFinish(boolean result, boolean canUpdate, CheckUpdateManager.VersionData versionData, String errorMsg) {
        // Only a successful check that offers an update is handled. Failures and "no update" do
        // nothing here.
        if (result && canUpdate) {
            // Example: the cache holds 2.1 with "alertone" and the reply is 2.1 with "alertone".
            // The name and action match and the action is not alert or force, so mVersionData
            // stays null and nothing shows. A reply of 2.2, or of 2.1 with a new action, uses the
            // reply. A cached "alert" or "force" for the same version is reused, so that prompt
            // comes back on every check.
            mVersionData = null;

            CheckUpdateManager.VersionData oldVersionData = CheckUpdateManager.VersionData.getFromCache();
            // With no cache, or a cache that does not parse, the reply counts as new.
            if (null == oldVersionData || null == oldVersionData.versionName) {
                mVersionData = versionData;
            } else if (!oldVersionData.versionName.equals(versionData.versionName)) {
                mVersionData = versionData;
            } else {
                if (oldVersionData.versionName.equals(versionData.versionName) && !oldVersionData.action.equals(versionData.action)) {
                    mVersionData = versionData;
                } else if (oldVersionData.action.equals(CheckUpdateManager.VersionData.kActionAlwaysShowAlert) ||
                        oldVersionData.action.equals(CheckUpdateManager.VersionData.kActionShowForceAlert)) {
                    mVersionData = oldVersionData;
                }
            }

            if (null != mVersionData) {
                // For an action not listed, no prompt is shown, but the data is still cached
                // below.
                switch (mVersionData.action) {
                    case CheckUpdateManager.VersionData.kActionAlwaysShowAlert:
                        // If there is no main activity, showUpdateDlg returns without a dialog,
                        // yet the version is still cached.
                        showUpdateDlg(MainActivity.Companion.getSActivity(), mVersionData, this);
                        break;
                    case CheckUpdateManager.VersionData.kActionShowForceAlert:
                        showForceUpdateDlg(MainActivity.Companion.getSActivity(), mVersionData, this);
                        break;
                    case CheckUpdateManager.VersionData.kActionShowAlertOnce:
                        if (null == MainActivity.Companion.getSActivity()) {
                            // This early return skips the caching below, so an alert-once version
                            // is offered again at the next check when an activity exists.
                            return;
                        }
                        showUpdateDlg(MainActivity.Companion.getSActivity(), mVersionData, this);
                        break;
                    case CheckUpdateManager.VersionData.kActionShowRedDotOnce:
                        // Only sets the settings badge and posts the event. No dialog is shown.
                        setCanShowSettingBadge();
                        break;
                    default:
                        break;
                }

                // Stored so that the next check can compare against what was handled now.
                mVersionData.cache();
            }
        }
    }

    public void showUpdateDlg(final Activity activity, CheckUpdateManager.VersionData versionData, final SDAlertDlg.OnAlertDlgClickListener listener) {
        if (null == activity) {
            return;
        }

        // Title is "Version " plus the name, for example "Version 2.2".
        String title = "Version " + versionData.versionName;

        SDAlertDlg.showTitledAlertDlg(title, versionData.details, activity, listener);
    }

    public void showForceUpdateDlg(final Activity activity, CheckUpdateManager.VersionData versionData, final SDAlertDlg.OnAlertDlgClickListener listener) {
        if (null == activity) {
            return;
        }

        String title = "Version " + versionData.versionName;

        // Same title and text as showUpdateDlg, but shown through the force-alert dialog.
        SDAlertDlg.showForceAlertDlg(title, versionData.details,
                activity,
                listener
        );
    }

    @Override
    public void onAlertDlgClicked(boolean btnOk) {
        // Only a confirm with a chosen version starts the download flow, using that version's url.
        if (btnOk && null != mVersionData) {
            onConfirmDownload(mVersionData.url);
        }
    }

    /**
     * 显示邀请小红点
     */
    public void setInviteBadge() {
        if (AppSource.isServicer()) {
            return;
        }

        // The flag is set only the first time. Once the key exists, even as false after clearing,
        // the badge does not come back.
        if (AppInstances.getCommonPreferences().contains("invite_friend_new")) {
            return;
        }

        AppInstances.getCommonPreferences().edit().putBoolean("invite_friend_new", true).apply();

        TypedValue2 event = new TypedValue2(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared before the result is checked, so isDownloading is false after both success and
        // failure.
        mDownloadTask = null;
        if (task.m_result._succ) {
            ToastUtil.show("下载完成请安装");
            Message msg = mHandler.obtainMessage();
            msg.what = kMsgDownloadSucc;
            // The handler cancels the notification and starts the install on its own thread.
            msg.sendToTarget();
        } else {
            // On failure only the error text is shown as a toast.
            ToastUtil.show(task.m_result.errMsg());
        }
    }
}
