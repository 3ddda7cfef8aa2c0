/*
 * Keeps the locally installed web asset packages in step with a remote config list. A lazily
 * created singleton sets up a root directory with a tmp subdirectory, then listens for network
 * changes and EventBus events. updateConfigs refreshes the online list; on success each entry is
 * queued, entries already installed at the same version are skipped, and the rest go one at a time
 * to BackWorker. When the queue empties, a shrink task runs over the online items, and its finish
 * event, or a fetch failure, notifies the registered listener. init must run before instance so
 * the context and query list are set.
 */
package cn.cydevex.web;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.util.StoragePaths;
import app.util.TypedValue2;

import cn.cydevex.data.list.XCQueryList;

import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WebAssetsInitManager implements NetworkMonitor.OnNetworkChange{
    /**
     * volatile lets the double-checked locking in instance() publish a fully constructed object.
     */
    static private volatile WebAssetsInitManager sWebAssetsInitManager;
    static private Context sContext;

    static private XCQueryList<WebAssetConfig> sConfigs;

    static public String     tmpFileName = "tmp";
    /**
     * Set by initRootPath when the singleton is first built and null before that, so the static
     * path helpers give usable paths only after instance() has run.
     */
    static public String RootPath;
    static public String       kConfigsItems = "items";


    private List<WebAssetConfig> mDownloadTasks;
    private OnAssetDownloadedListener mOnAssetDownloadedListener;

    static public String getRootPath() {
        return RootPath;
    }

    static public String getTmpWithoutSep(){
        return getRootPath() + File.separator + tmpFileName;
    }

    static public String getTmp(){
        return getTmpWithoutSep() + File.separator;
    }

    static public String getUriFromUrl(String fileName) {
        String file = "file://" + getRootPath() + fileName;
        return URLDecoder.decode(file);
    }

    static public String getFilePathFromUri(String uri) {
        String ret = uri.replace("file:///", File.separator);
        int pos = ret.indexOf("?");
        if (pos >= 0) {
            ret = ret.substring(0, pos);
        }
        return ret;
    }

    static public String getFilePathFromFilename(String fileName) {
        return getRootPath() + fileName;
    }

    /**
     * Keeps only the last segment of the install dir: web/app gives <root>/tmp/app; with no slash,
     * lastIndexOf returns -1 and the whole name is used.
     */
    static public String getExtDirPathFromFilename(WebAssetConfig assetConfig) {
        int pos = assetConfig.getInstallDir().lastIndexOf("/");
        return getTmp() + assetConfig.getInstallDir().substring(pos + 1);
    }


    /**
     * Same last-segment rule plus .zip, e.g. web/app gives <root>/tmp/app.zip.
     */
    static public String getDownloadedZipPath(WebAssetConfig assetConfig) {
        int pos = assetConfig.getInstallDir().lastIndexOf("/");
        return getTmp() + assetConfig.getInstallDir().substring(pos + 1) + ".zip";
    }

    private BackWorker mBackWorker;
    private WebLocalConfig mWebLocalConfig;
    private OptionAdapter2 mWebOnlineConfig;

    /**
     * True while one BackWorker download or shrink task is outstanding. It gates postDownloadTask,
     * postShrinkTask and updateConfigs, so only one task runs at a time and no refresh starts
     * mid-task.
     */
    private boolean mHasPostTask;

    public enum WebEvent {
        kFetchConfigsSucc,
        kFetchConfigsFail,
        kFinishDownloadTask,
        kFinishShrinkTask
    }

    /**
     * Stores the application context, so the static field does not hold on to the caller's
     * context.
     */
    static public void init(Context context, XCQueryList<WebAssetConfig> configs) {
        sContext = context.getApplicationContext();
        sConfigs = configs;
    }

    static public WebAssetsInitManager instance() {
        if (null == sWebAssetsInitManager) {
            synchronized (WebAssetsInitManager.class) {
                if (null == sWebAssetsInitManager) {
                    sWebAssetsInitManager = new WebAssetsInitManager();
                }
            }
        }

        return sWebAssetsInitManager;
    }

    /**
     * Order matters: the root path must be set before the directories are made, and
     * WebLocalConfig.create reads web.dat from that root, so both steps precede creating the
     * config and worker objects.
     */
    private WebAssetsInitManager() {
        mHasPostTask = false;
        mDownloadTasks = new ArrayList<>();
        initRootPath();
        String path = getRootPath();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        path = getTmp();
        f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        EventBus.getDefault().register(this);
        NetworkMonitor.registerNetworkChangeListener(this);

        mWebLocalConfig = WebLocalConfig.create();
        mWebOnlineConfig = OptionAdapter2.create(sConfigs);

        mBackWorker = BackWorker.create(mWebLocalConfig, sContext);
    }

    private void initRootPath() {
        String downloadPath = StoragePaths.getInstance().getWebDir();
        // Falls back to the data dir when the web dir is empty; package is appended directly to
        // whichever base is chosen.
        RootPath = (TextUtils.isEmpty(downloadPath) ? StoragePaths.getInstance().getDataDir() : downloadPath) + "package";
    }

    /**
     * A remote entry counts as installed only if a local record exists, the versions are equal and
     * the install directory exists under the root. For example, remote 3 against local 3 with the
     * folder present is skipped, while local 2 is downloaded.
     */
    private boolean checkAvaliable(WebAssetConfig serialize, WebAssetConfig deserialize) {
        if (null == deserialize) {
            return false;
        }

        String installdir = getFilePathFromFilename(serialize.getInstallDir());
        File file = new File(installdir);
        return (serialize.getVersion() == deserialize.getVersion()) && file.exists();
    }


    @MainThread
    private void onFetchSucc() {
        addDownloadTasks(mWebOnlineConfig.getItems());
    }

    private void addDownloadTasks(List<WebAssetConfig> downloads) {
        // An empty online list still notifies the listener, since no download or shrink event will
        // follow.
        if (downloads.size() == 0) {
            if (null != mOnAssetDownloadedListener) {
                mOnAssetDownloadedListener.onAssetDownloaded();
            }
            return;
        }
        mDownloadTasks.addAll(downloads);
        postDownloadTask();
    }

    /**
     * Handles only the queue head. Installed entries are dropped and the method recurses to the
     * next entry, while the first entry needing work sets the flag and goes to BackWorker. That
     * entry stays queued until kFinishDownloadTask removes it, and an empty queue falls through to
     * the shrink step.
     */
    private void postDownloadTask() {
        if (mHasPostTask) {
            return;
        }

        if (mDownloadTasks.size() > 0) {
            WebAssetConfig remote = mDownloadTasks.get(0);
            WebAssetConfig local = mWebLocalConfig.getConfig(remote.getInstallDir());

            if (checkAvaliable(remote, local)) {
                mDownloadTasks.remove(0);
                postDownloadTask();
            } else {
                mHasPostTask = true;
                mBackWorker.prepareDownload(mDownloadTasks.get(0));
            }

            return ;
        }
        postShrinkTask();
    }

    private void postShrinkTask() {
        // Runs at most once per drained queue, because it sets mHasPostTask, which stays true
        // until kFinishShrinkTask.
        if (!mHasPostTask && 0 == mDownloadTasks.size()) {
            mHasPostTask = true;
            mBackWorker.shrinkAssets(mWebOnlineConfig.getItems());
        }
    }

    @MainThread
    public void onEventMainThread(TypedValue2 event) {
        if (event.getType() == WebEvent.kFetchConfigsSucc) {
            onFetchSucc();
        } else if (event.getType() == WebEvent.kFinishDownloadTask) {
            // The flag is cleared before the finished head is removed, otherwise postDownloadTask
            // would return at once and the queue would stall.
            mHasPostTask = false;
            mDownloadTasks.remove(0);
            postDownloadTask();
        } else if (event.getType() == WebEvent.kFinishShrinkTask) {
            mHasPostTask = false;
            if (null != mOnAssetDownloadedListener) {
                mOnAssetDownloadedListener.onAssetDownloaded();
            }
        } else if (event.getType() == WebEvent.kFetchConfigsFail) {
            // A failed fetch still calls the listener, so waiters are released whether or not
            // assets were updated.
            if (null != mOnAssetDownloadedListener) {
                mOnAssetDownloadedListener.onAssetDownloaded();
            }
        }
    }

    @Override
    public void onNetworkChange(boolean isConnected, int type, int subType) {

        // Every connectivity change, including a disconnect, tries a refresh.
        updateConfigs(false);
    }

    /**
     * Ignored while a task is pending; isForce skips the Wi-Fi check so a refresh can run on any
     * connection.
     */
    public void updateConfigs(boolean isForce) {
        if (mHasPostTask) {
            return;
        }

        if (isForce || (Util.isWifiConnected(sContext))) {
            mWebOnlineConfig.refreshConfigs();
        }
    }

    public void setOnAssetDownloadedListeners(OnAssetDownloadedListener onAssetDownloadedListeners) {
        mOnAssetDownloadedListener = onAssetDownloadedListeners;
    }

    public void clearListener() {
        mOnAssetDownloadedListener = null;
    }

    public interface OnAssetDownloadedListener {
        void onAssetDownloaded();
    }
}
