/*
 * Performs web-asset maintenance on ThreadPool tasks. prepareDownload removes a stale zip and
 * extracted folder for one asset, then downloads the zip, unzips it into the temp directory and
 * moves the result into its install directory. shrinkAssets saves the given config list and
 * deletes root entries that no config installs into. Each stage is a task or download callback
 * that starts the next one, and the shared WebLocalConfig receives update and save messages.
 * Results are reported on EventBus as kFinishDownloadTask or kFinishShrinkTask events.
 */
package cn.cydevex.web;

import android.content.Context;

import app.util.FileUtils2;
import app.util.TypedValue2;

import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.ThreadPool;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackWorker {

    /**
     * Persists the list and prunes unreferenced folders. Its post step is empty because
     * saveConfigList posts the completion event itself.
     */
    private class ShrinkTask extends ThreadPool {

        private List<WebAssetConfig> list;

        public ShrinkTask(List<WebAssetConfig> configList) {
            list = configList;
        }

        @Override
        protected void doInBackground() {
            saveConfigList(list);
        }

        @Override
        protected void onPostExecute() {
        }
    }

    /**
     * First download stage: clears what an earlier attempt left behind, so the new zip and its
     * extraction start from nothing.
     */
    private class BeforeDownladTask extends ThreadPool {
        private WebAssetConfig webAssetConfig;

        public BeforeDownladTask(WebAssetConfig webAssetConfig) {
            this.webAssetConfig = webAssetConfig;
        }


        @Override
        protected void doInBackground() {
            String path = WebAssetsInitManager.getDownloadedZipPath(webAssetConfig);
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }

            path = WebAssetsInitManager.getExtDirPathFromFilename(webAssetConfig);
            f = new File(path);
            if (f.exists()) {
                FileUtils2.deleteRecursively(path);
            }
        }

        @Override
        protected void onPostExecute() {
            // Starting the download from the post step keeps it after the deletions above.
            downloadAsset(webAssetConfig);
        }

    }

    /**
     * Wraps unzipDownloaded, which posts the completion event, so onPostExecute has nothing to do.
     */
    private class UnzipTask extends ThreadPool {
        private WebAssetConfig webAssetConfig;

        public UnzipTask(WebAssetConfig webAssetConfig) {
            this.webAssetConfig = webAssetConfig;
        }

        @Override
        protected void doInBackground() {
            unzipDownloaded(webAssetConfig);
        }

        @Override
        protected void onPostExecute() {

        }
    }

    public BackWorker(WebLocalConfig localConfig, Context context) {
        this.localConfig = localConfig;
        this.context = context;
    }

    public static BackWorker create(WebLocalConfig localConfig, Context context) {
        return new BackWorker(localConfig, context);
    }

    public void prepareDownload(WebAssetConfig webAssetConfig) {
        BeforeDownladTask task = new BeforeDownladTask(webAssetConfig);
        task.execute();
    }

    public void shrinkAssets(List<WebAssetConfig> list) {
        ShrinkTask task = new ShrinkTask(list);
        task.execute();
    }

    /**
     * Deletes each entry under the asset root whose name, prefixed with File.separator, is not a
     * key in webMap. The local config file and the temp entry are always kept. For example, an
     * entry "game" becomes "/game" and survives only if some config's install dir is "/game".
     * Returns quietly when the root is missing or cannot be listed.
     */
    private void deleteUnusedFiles(HashMap<String, WebAssetConfig> webMap) {
        String root = WebAssetsInitManager.getRootPath();
        File dir = new File(root);
        if (dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            if (fileList == null) {
                return;
            }
            for (File file : fileList) {
                String name = file.getName();
                if (name.equals(WebLocalConfig.configFileName) || name.equals(WebAssetsInitManager.tmpFileName)) {
                    continue;
                }
                name = File.separator + name;
                if (!webMap.containsKey(name)) {
                    FileUtils2.deleteRecursively(WebAssetsInitManager.getFilePathFromFilename(name));
                }
            }
        }
    }

    /**
     * An existing install is removed and its parent directories are created so that renameTo has a
     * place to land. localConfig hears of the update only when the rename succeeds.
     */
    private void installAsset(WebAssetConfig webAssetConfig) {
        String targetPath = WebAssetsInitManager.getFilePathFromFilename(webAssetConfig.getInstallDir());
        String extPath = WebAssetsInitManager.getExtDirPathFromFilename(webAssetConfig);
        final File target = new File(targetPath);
        File extFile = new File(extPath);
        if (target.exists()) {
            FileUtils2.deleteRecursively(target.getAbsolutePath());
        }
        target.getParentFile().mkdirs();

        boolean ret = extFile.renameTo(target);
        if (ret) {
            localConfig.sendUpdateMessage(webAssetConfig);
        }
    }

    /**
     * Builds a JSON object holding each config's JSON in an array under kConfigsItems, and maps
     * install dir to config for pruning. If two configs share an install dir, the later one wins
     * in the map, but both stay in the array. The finally block posts the shrink event even when
     * building the JSON fails.
     */
    private void saveConfigList(List<WebAssetConfig> list) {
        try {
            String tmpDirPath = WebAssetsInitManager.getTmp();
            FileUtils2.deleteContents(tmpDirPath);
            HashMap<String, WebAssetConfig> webMap = new HashMap<>();

            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); ++i) {
                WebAssetConfig config = list.get(i);
                array.put(config.toJson());
                webMap.put(config.getInstallDir(), config);
            }

            json.put(WebAssetsInitManager.kConfigsItems, array);

            localConfig.sendSaveMessage(json);
            deleteUnusedFiles(webMap);
        } catch (JSONException e) {
        } finally {
            postShrinkFinished();
        }
    }

    private void postDownloadFinished() {
        TypedValue2 event = new TypedValue2(WebAssetsInitManager.WebEvent.kFinishDownloadTask);
        EventBus.getDefault().post(event);
    }

    private void postShrinkFinished() {
        TypedValue2 event = new TypedValue2(WebAssetsInitManager.WebEvent.kFinishShrinkTask);
        EventBus.getDefault().post(event);
    }

    /**
     * Whatever the outcome of the unzip or install, the zip is deleted and kFinishDownloadTask is
     * posted.
     */
    private void unzipDownloaded(WebAssetConfig webAssetConfig) {
        final String zipPath = WebAssetsInitManager.getDownloadedZipPath(webAssetConfig);
        String dest = WebAssetsInitManager.getTmp();

        try {
            FileUtils2.unzip(zipPath, dest);
            installAsset(webAssetConfig);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            File file = new File(zipPath);
            file.delete();
            postDownloadFinished();
        }

    }

    /**
     * On success the download hands on to UnzipTask, which posts the finish event. On failure it
     * posts the event directly, so each download yields one kFinishDownloadTask event either way.
     */
    private void downloadAsset(final WebAssetConfig webAssetConfig) {
        String zipPath = WebAssetsInitManager.getDownloadedZipPath(webAssetConfig);
        DownloadTask dt = new DownloadTask(webAssetConfig.getUrl(),
                HttpEngine.getHttpEngine(context), zipPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask taskReturned) {
                if (taskReturned.m_result._succ) {
                    UnzipTask task = new UnzipTask(webAssetConfig);
                    task.execute();
                } else {
                    postDownloadFinished();
                }
            }
        });
        dt.execute();
    }

    /**
     * Shared by every task of this worker; receives update messages after installs and save
     * messages after shrinks.
     */
    private WebLocalConfig localConfig;
    private Context context;
}
