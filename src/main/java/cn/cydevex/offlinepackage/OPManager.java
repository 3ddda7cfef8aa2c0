package cn.cydevex.offlinepackage;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.obvalia.data.AppLifeMgr;
import com.obvalia.log.ReportCache;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.Util;

import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.FileUtils2;
import app.util.SdkGlobals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appinfo.AppSource;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * 离线包更新管理器
 */
public abstract class OPManager {

    /**
     * 离线包占位接口
     */
    public interface PackageMarker {}

    /** 离线包项目本地Map数据缓存 */
    private static Map remoteInfos = new ConcurrentHashMap();
    /** 离线包项目远端Map数据缓存 */
    private static Map configs = new ConcurrentHashMap();
    /** 离线包项目远端Map数据配置 */
    private static Map latestConfigs = new ConcurrentHashMap();
    /** 远端最新项目Map配置 */
    private static Map latestRemoteInfos = new ConcurrentHashMap();
    /** 已安装项目Map配置，value存放最新版本号 */
    private static Map installedVersions = new ConcurrentHashMap();

    /**
     * Version last handed to a caller through onAvailable, keyed by project name. For a pushed
     * project, requestList reports this value as pushversion in preference to installedVersions.
     */
    private static Map reportedVersions = new ConcurrentHashMap();
    /** 离线包缓存根目录 */
    private static String baseDir;
    /** 请求离线包列表时上报的lane */
    private static String lane;
    /** 是否完成初始化 */
    private static volatile boolean initialized = false;
    /** Whether the app talks to the production server (set at start-up). */
    private static boolean productEnv = true;
    /** 日志信息回调 */
    public static Function1 logListener;
    /** 离线包更新数据请求监听 */
    public static Function1 statusListener;
    /**
     * Time in milliseconds of the last list request that got past initialization. requestList
     * skips calls within five minutes of it unless ignoretime is set. It starts at 0, so the first
     * non-forced request after initialization passes the time check.
     */
    private static long lastCheckTime;
    /**
     * Single worker thread: start-up and every unzip-and-verify job run on it one after another,
     * so an unzip queued early waits for the start-up scan and integrity check to finish.
     */
    private static ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    /** 等待更新完成通知的离线包项目 */
    private static Map pendingCallbacks = new ConcurrentHashMap();

    /** asset包离线包项目 */
    private static Map assetVersions = new ConcurrentHashMap();

    /**
     * Receives the list of packages chosen for background download after each fresh list response;
     * the list may be empty.
     */
    public static Function1 updateListener;

    /**
     * Called on the main thread with the package (null when the list request itself failed), a
     * success flag and a message after each download outcome or list failure.
     */
    public static Function3 downloadListener;

    /**
     * Chooses remote packages for a background download. The remote version (getPackageSize,
     * filled from latestversion) must exceed the installed one, and the latest config must exist
     * with download policy 0. Example: installed 4, remote 5 and policy 0 start a download; with
     * policy 1 the download is left to getProjectWithLane.
     */
    private static void collectUpdatable(Map remoteList) {


        List required = new ArrayList<>();

        for (String key : (Set<String>) remoteList.keySet()) {

            OfflinePackage remote = (OfflinePackage)remoteList.get(key);
            // -1 stands for not installed, so any remote version of 0 or more counts as newer.
            int localVer = installedVersions.containsKey(remote.getPackageUrl())
                    ? (Integer)installedVersions.get(remote.getPackageUrl()) : -1;

            if (remote.getPackageSize() <= localVer) {
                continue;
            }
            OfflineResource cfg = (OfflineResource)latestConfigs.get(remote.getPackageUrl());
            // Only policy 0 downloads eagerly here; a package without a latest config is never
            // downloaded by this method.
            if (cfg == null || cfg.getFileVersion() != 0) {
                continue;
            }
            required.add(remote);
        }

        // Read into a local variable so the null check and the call use the same listener even if
        // the field is reassigned in between.
        Function1 listener = updateListener;
        if (listener != null) {
            listener.invoke(required);
        }

        // The packages are handed to updateListener first and downloaded afterwards.
        downloadProjects(required);
    }

    /**
     * Checks an unpacked package against its appinfo.json. Each listed resource present in the new
     * folder must match its MD5. A resource missing from the new folder is copied from the
     * installed version folder when that file's MD5 matches, so an incremental zip only needs to
     * carry changed files. Example: with project home at version 4 installed, a missing css/a.css
     * in home/5_temp is copied from home/4/css/a.css. Any mismatch, missing file or exception
     * returns false.
     */
    private static boolean verifyProjectFiles(final String dirPath,
                                               final String projectId) {
        final String infoPath = dirPath + File.separator + "appinfo.json";
        File infoFile = new File(infoPath);

        if (!infoFile.exists()) {
            ReportCache.printLog("offline_package", " checkValid \u6821\u9a8c\u5931\u8d25  appInfo\u4e0d\u5b58\u5728 ");
            return false;
        }
        try {
            JSONObject appInfo = FileUtils.readJsonObject(infoFile, "utf-8");
            JSONArray resources = appInfo.optJSONArray("resources");
            for (int i = 0; i < resources.length(); i++) {
                JSONObject res = resources.optJSONObject(i);
                String resName = res.optString("name");
                String resMd5 = res.optString("md5");
                String targetPath = dirPath + File.separator + resName;
                File targetFile = new File(targetPath);
                if (targetFile.exists()) {
                    String actualMd5 = FileUtils.computeMd5(targetFile);
                    if (!actualMd5.equals(resMd5)) {
                        ReportCache.printLog("offline_package",
                                " checkValid \u6821\u9a8c\u5931\u8d25  md5\u4e0d\u76f8\u540c "
                                        + targetFile.getAbsolutePath());
                        return false;
                    }
                } else {
                    // Path of the same resource inside the currently installed version folder.
                    // With no installed version the lookup yields null, no such file exists, and
                    // the check fails.
                    String oldPath = baseDir + File.separator + projectId
                            + File.separator
                            + installedVersions.get(projectId)
                            + File.separator + resName;
                    File oldFile = new File(oldPath);
                    if (oldFile.exists()) {
                        String oldMd5 = FileUtils.computeMd5(oldFile);
                        if (oldMd5.equals(resMd5)) {
                            File desc = new File(targetPath);
                            // The resource may sit in a subfolder that the incremental zip did not
                            // create.
                            if (!desc.getParentFile().exists()) {
                                desc.getParentFile().mkdirs();
                            }
                            FileUtils.copyFile(oldFile, new File(targetPath));
                        } else {
                            ReportCache.printLog("offline_package",
                                    " checkValid \u6821\u9a8c\u5931\u8d25  \u8001\u7248\u672c\u6587\u4ef6\u5b58\u5728\u4f46\u662fmd5\u4e0d\u76f8\u540c "
                                            + oldFile.getAbsolutePath());
                            return false;
                        }
                    } else {
                        ReportCache.printLog("offline_package",
                                " checkValid \u6821\u9a8c\u5931\u8d25  \u8001\u7248\u672c\u6587\u4ef6\u4e0d\u5b58\u5728 "
                                        + oldFile.getAbsolutePath());
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ReportCache.printLog("offline_package",
                    " checkValid error " + e.toString());
            return false;
        }
    }

    /**
     * 删除离线包存储目录
     * **/
    public static void clearStorage() {
        // Removes the root folder for every lane, since lane folders live inside ops. The
        // in-memory version maps are left as they are.
        String filePath = AppContextHolder.getAppContext().getFilesDir()
                .getAbsolutePath() + File.separator + "ops";
        deleteRecursively(new File(filePath));
    }

    /**
     * Depth-first delete: children go first, because File.delete fails on a non-empty directory. A
     * null or missing path is a no-op, and individual delete failures are ignored.
     */
    private static void deleteRecursively(File filePath) {
        if (filePath == null || !filePath.exists()) {
            return;
        }
        File[] files = filePath.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
        }
        filePath.delete();
    }

    /**
     * At start-up, keeps only the highest numbered version folder of each project and records it
     * in installedVersions. Lower versions are deleted, and temp folders are removed while the
     * folder is listed. Example: home/3, home/10 and home/7 leave only home/10, and 10 is
     * recorded.
     */
    private static void scanInstalledVersions(File dir) {
        File[] projectRoots = dir.listFiles();
        if (projectRoots == null) {
            return;
        }
        for (File projectRoot : projectRoots) {
            List<File> versions = listVersionDirsSorted(projectRoot.getAbsolutePath());
            // Null for a project folder with no numeric version folders, so such a project is not
            // recorded.
            if (versions == null) {
                continue;
            }
            for (int i = 0; i < versions.size(); i++) {
                File version = versions.get(i);
                if (i != 0) {
                    deleteRecursively(version);
                } else {
                    installedVersions.put(projectRoot.getName(),
                            Integer.parseInt(version.getName()));
                }
            }
        }
    }

    /** 下载需要更新的离线包 */
    private static void downloadProjects(List pendingList) {
        // Each package needs an incremental URL (getLocalPath) or, failing that, a full URL
        // (getPackageMd5); packages with neither are skipped without any report.
        if (pendingList == null || pendingList.isEmpty()) {
            log("\u9700\u8981\u4e0b\u8f7d\u7684\u79bb\u7ebf\u5305\u4e3a0\u4e2a");
            return;
        }
        log("\u9700\u8981\u4e0b\u8f7d\u7684\u79bb\u7ebf\u5305\u4e3a" + pendingList.size() + "\u4e2a");

        for (final OfflinePackage info : (List<OfflinePackage>) pendingList) {
            String url = info.getLocalPath();
            if (TextUtils.isEmpty(url)) {
                String backUpUrl = info.getPackageMd5();
                if (!TextUtils.isEmpty(backUpUrl)) {
                    url = backUpUrl;
                } else {
                    continue;
                }
            }
            String key = info.getPackageUrl();
            // The temp folder acts as a lock. It is created before the download starts and removed
            // on every failure path, so an existing one means this version is already being
            // fetched or was left behind. In that case the package is reported as failed instead
            // of being fetched twice. Example: name home, version 12 gives <baseDir>/home/12_temp.
            final File projectDir = new File(baseDir + File.separator + key + File.separator + info.getPackageSize() + "_temp");
            if (!projectDir.exists()) {
                projectDir.mkdirs();
            }else {
                String message = projectDir + "\u76ee\u5f55\u5df2\u7ecf\u5b58\u5728";
                postDownloadResult(info, false, message);
                continue;
            }
            ReportCache.logDebug("offline_package", " projectDir mkdirs ?  " + projectDir.exists() + " projectDir " + projectDir.getAbsolutePath());
            ReportCache.logDebug("offline_package", " downloadOP  start  " +info.getPackageUrl());
            // The zip is saved inside the temp folder, e.g. home_12.zip, so deleting the folder on
            // failure also removes the partial download.
            final File tempZip = new File(projectDir, key + "_" + info.getPackageSize() + ".zip");
            log(info.getPackageUrl() + "\u9879\u76ee\u5f00\u59cb\u4e0b\u8f7d");
            final String targetUrl = url;
            HttpTask engineTask = new DownloadTask(url, HttpEngine.getHttpEngine(AppContextHolder.getAppContext()), tempZip.getAbsolutePath(), new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    try {
                        if (!task.m_result._succ) {
                            ReportCache.printLog("offline_package",
                                    " downloadOP error " + task.m_result
                                            .errMsg() + " url " + targetUrl);
                            logMessage(info.getPackageUrl() + "\u9879\u76ee\u4e0b\u8f7d\u5931\u8d25");
                            // Failure path: report the error, release any caller waiting in
                            // pendingCallbacks, and remove the temp folder so a later request can
                            // retry.
                            notifyDownloadResult(info, false, task.m_result.errMsg());
                            notifyUpdateFinish(info);
                            deleteDir(projectDir);
                            return;
                        }

                        ReportCache.logDebug("offline_package", " downloadOP success  " + info.getPackageUrl() + " tempZip exist ? " + tempZip.exists() + " temZip path  " + tempZip.getAbsolutePath());
                        logMessage(info.getPackageUrl() + "\u9879\u76ee\u4e0b\u8f7d\u6210\u529f");
                        File file = new File(tempZip.getAbsolutePath());
                        String tempMd5 = "";
                        if (file.exists()) {
                            tempMd5 =  FileUtils.computeMd5(file);
                        }
                        // Either hash is accepted because the URL may be the incremental one or
                        // the full fallback. getPackagePath holds fullmd5 and getDescription holds
                        // incrementalmd5.
                        if (tempMd5 != null && (tempMd5.equals(info.getPackagePath())
                                || tempMd5.equals(info.getDescription()))) {
                            // Unzip and verification continue on ioExecutor. Status 1 is reported
                            // with old version 0 as soon as the job is queued.
                            unzipAndVerify(tempZip.getAbsolutePath(), projectDir.getAbsolutePath(), info);
                            //上报下载成功
                            reportStatus(1,info.getPackageName(),0,info.getPackageSize());
                        } else {
                            // MD5 mismatch: the temp folder is removed so the same version can be
                            // downloaded again.
                            deleteDir(projectDir);
                            ReportCache.printLog("offline_package",
                                    " checkValid \u6821\u9a8c\u5931\u8d25  zipPath " + tempZip.getAbsolutePath());
                            notifyUpdateFinish(info);
                            notifyDownloadResult(info, false,
                                    " checkValid \u6821\u9a8c\u5931\u8d25  zipPath " + tempZip.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        notifyDownloadResult(info, false, e.getMessage());
                        logMessage(info.getPackageUrl() + "\u9879\u76ee\u4e0b\u8f7d\u540e\u53d1\u751fexception" +
                                e.getMessage());
                        ReportCache.printLog("offline_package",
                                " downloadOP error in onTaskFinished");
                        deleteDir(projectDir);
                        notifyUpdateFinish(info);
                        e.printStackTrace();
                    }
                }
            });
            engineTask.execute();
        }
    }

    /**
     * Local file path of the form <baseDir>/<project>/<installed version>, followed by the
     * relative path, which starts with a slash. Example: project home, version 12 and /index.html
     * give <baseDir>/home/12/index.html.
     */
    private static String buildLocalUrl(String project, String relativePath) {
        return baseDir + File.separator + project + File.separator
                + installedVersions.get(project) + relativePath;
    }

    /**
     * Remote fallback built from the cached config's downgrade address (getFileUrl holds
     * downgradepolicy). Returns an empty string when no address is set, and adds a trailing slash
     * if it is missing. Example: base cdn/h5, project home and /a.html give cdn/h5/home/a.html.
     * The single caller checks that configs contains the project first.
     */
    private static String buildRemoteUrl(String project, String relativePath) {
        String baseUrl = ((OfflineResource)configs.get(project))
                .getFileUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl + project + relativePath;
    }

    /**
     * Adds every child folder whose name is all digits to result, and deletes any child whose name
     * contains temp. Listing a project therefore also clears its temp folders. Children with other
     * names are ignored.
     */
    private static List collectVersionDirs(String rootPath, List result) {
        File root = new File(rootPath);
        if (root.isDirectory()) {
            File[] children = root.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.getName().contains("temp")) {
                        deleteRecursively(child);
                    } else if (child.getName().matches("[0-9]+")) {
                        result.add(child);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the (projectid, version) pairs sent with each list request, at most one per installed
     * project. Projects known to the cached configs report the config's projectid; asset-only
     * projects report the string stored in assetVersions; projects found in neither are left out.
     */
    private static List buildVersionPairs() {
        List pairs = new ArrayList();
        for (String key : (Set<String>) installedVersions.keySet()) {
            if (configs.containsKey(key)) {
                OfflineResource cfg = (OfflineResource)configs.get(key);
                if (cfg == null) {
                    continue;
                }
                // getFilePath holds the project name, which is the same key used in
                // installedVersions.
                pairs.add(new Pair(cfg.getFileName(), installedVersions.get(cfg.getFilePath())));
                continue;
            }
            if (assetVersions.containsKey(key)) {
                pairs.add(new Pair((String)assetVersions.get(key), installedVersions.get(key)));
            }
        }
        return pairs;
    }

    /**
     * Returns the highest numbered version folder of a project, or -1 when the folder is absent or
     * holds no numeric versions. Listing the folder also deletes its temp folders.
     */
    private static int readLocalVersion(File projectDir) {
        if (!projectDir.exists()) {
            return -1;
        }
        List<File> versions = listVersionDirsSorted(projectDir.getAbsolutePath());
        if (versions == null) {
            return -1;
        }
        return versions.size() > 0
                ? Integer.parseInt(versions.get(0).getName()) : -1;
    }

    /**
     * Same as buildRemoteUrl, but reads the latest config from the last network response instead
     * of the cached list.
     */
    private static String buildRootUrl(String project, String relativePath) {
        String baseUrl = ((OfflineResource)latestConfigs.get(project))
                .getFileUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl + project + relativePath;
    }

    /**
     * 获取离线包项目的访问地址
     * @param key
     * @param callback
     */
    public static void getProject(final String key,
                                     final ProjectCallback callback) {
        // Passes the current lane, so refresh sees no lane change.
        getProjectWithLane(key, lane, callback);
    }

    /**
     * Resolves an offline URL through the callback. It gives a local path when the installed
     * version is new enough or the upgrade type accepts an older one, a remote fallback when
     * nothing usable is installed, or a wait when the upgrade type demands the newest version. A
     * null callback returns before anything else, including the refresh.
     */
    public static void getProjectWithLane(final String key,
                                          final String lane,
                                          final ProjectCallback callback) {
        ReportCache.logDebug("offline_package", " getProject " + key );

        if (callback == null) {
            return;
        }

        // Forces a list request regardless of the five-minute limit. A different lane first
        // switches baseDir to that lane's folder.
        refresh(true, lane);
        if (TextUtils.isEmpty(key) || !key.startsWith("palfishoffline://")) {
            callback.onProjectNotExist(" url wrong ! " + key);
            return;
        }

        String result = key.replace("palfishoffline://", "");
        int end = result.indexOf("?");
        if (end > 0) {
            result = result.substring(0, end);
        }
        int start = result.indexOf("/");
        if (start < 0) {
            callback.onProjectNotExist(" url wrong ! " + result);
            return;
        }
        final String project = result.substring(0, start);
        final String relativePath = result.substring(start);
        // Latest info from the last network response, keyed by project name.
        OfflinePackage newInfo = (OfflinePackage)latestRemoteInfos.get(project);

        // No entry in the latest response: serve the installed copy if there is one, else the
        // cached config's remote fallback, else report the project as missing.
        if (newInfo == null) {
            if (installedVersions.containsKey(project)) {
                ReportCache.logDebug("offline_package", "  3 onAvailable project " + project);
                callback.onAvailable(project, buildLocalUrl(project,
                                relativePath));
                // Remembered so a later push for this project reports the version actually served.
                reportedVersions.put(project,installedVersions.get(project));

            } else if (configs.containsKey(project)) {
                ReportCache.logDebug("offline_package", "  2 onDowngrade project " + project);
                callback.onDowngrade(project, buildRemoteUrl(
                        project, relativePath));
            } else {
                ReportCache.logDebug("offline_package", " onProjectNotExist 3 " + project);
                callback.onProjectNotExist(project);
            }
            return;
        }


        // The installed version is at least the latest one, so it is served locally. Example:
        // installed 12, latest 12 gives onAvailable.
        if (installedVersions.containsKey(project)
                && newInfo.getPackageSize() <= (Integer)installedVersions.get(project)) {
            ReportCache.logDebug("offline_package", " 2 onAvailable project " + project);
            callback.onAvailable(project, buildLocalUrl(project,
                    relativePath));
            reportedVersions.put(project,installedVersions.get(project));
            return;
        }

        ReportCache.logDebug("offline_package", " !projects.containsKey(project)  " + !installedVersions.containsKey(project));
        if (installedVersions.containsKey(project)) {
            ReportCache.logDebug("offline_package", "   newInfo.getLatestVersion() > projects.get(project)  " + (newInfo.getPackageSize() > (Integer)installedVersions.get(project)) + "   newInfo.getLatestVersion() " + newInfo.getPackageSize() + "   projects.get(project) " + installedVersions
                    .get(project));
        }
        // From here the installed copy is older or absent. Without a latest config there is
        // neither a policy nor a fallback URL.
        if (!latestConfigs.containsKey(project)) {
            ReportCache.logDebug("offline_package", " onProjectNotExist 2 " + project);
            callback.onProjectNotExist(project);
            return;
        }

        // Policy 1 downloads on demand. The temp-folder check avoids a second download of the same
        // version, which downloadProjects would otherwise report as failed.
        if (((OfflineResource)latestConfigs.get(project))
                .getFileVersion() == 1) {
            if (!new File(baseDir + File.separator + project + File.separator + newInfo.getPackageSize() + "_temp")
                    .exists()) {
                downloadProjects(Collections.singletonList(newInfo));
            }
        }
        // Upgrade type 2: the caller must wait for the new version. Only the first caller per
        // project is stored in pendingCallbacks and told onUpdating. Later callers for the same
        // project return without any callback until notifyUpdateDone removes the entry.
        if (newInfo.getPackageVersion() == 2) {
            if (pendingCallbacks.containsKey(project)) {
                return;
            }

            pendingCallbacks.put(project, callback);
            ReportCache.logDebug("offline_package", "  onUpdating project " + project);
            callback.onUpdating(project);
        } else if (newInfo.getPackageVersion() == 1) {
            if (installedVersions.containsKey(project)) {
                ReportCache.logDebug("offline_package", " 1 onAvailable project " + project);
                callback.onAvailable(project, buildLocalUrl(project,
                        relativePath));
                reportedVersions.put(project,installedVersions.get(project));
            } else {
                ReportCache.logDebug("offline_package", " 1 onDowngrade project " + project);
                callback.onDowngrade(project, buildRootUrl(project,
                        relativePath));
            }
        }
    }

    /**
     * Maps a projectid to the project name used as the map key by scanning the cached configs.
     * Returns an empty string when nothing matches.
     */
    private static String findProjectIdByName(String name) {
        for (String key : (Set<String>) configs.keySet()) {
            OfflineResource cfg = (OfflineResource)configs.get(key);
            if (cfg.getFileName().equals(name)) {
                return cfg.getFilePath();
            }
        }
        return "";
    }

    /**
     * Returns the version folders of a project sorted from highest to lowest, or null when the
     * folder is missing or holds none.
     */
    private static List listVersionDirsSorted(String projectRoot) {
        File root = new File(projectRoot);
        if (!root.exists() || !root.isDirectory()) {
            return null;
        }
        List<File> versions = collectVersionDirs(projectRoot, new ArrayList());
        if (versions == null || versions.size() <= 0) {
            return null;
        }
        // 按版本号从高到低排序
        Collections.sort(versions, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Names were filtered to digits in collectVersionDirs. The numeric comparison puts
                // 10 ahead of 9, which a string sort would not.
                int v1 = Integer.parseInt(o1.getName());
                int v2 = Integer.parseInt(o2.getName());
                if (v1 < v2) {
                    return 1;
                }
                return v1 == v2 ? 0 : -1;
            }
        });
        return versions;
    }

    /**
     * Installs a verified version on the main thread. The temp folder is renamed to its final
     * name, then installedVersions, remoteInfos and configs are updated so getProject serves the
     * new files, and success is reported. One posted task holds all of these steps, so other
     * main-thread work never sees only some of them done.
     */
    private static void renameAndRefresh(final String oldPath, final String newPath,
                                         final OfflinePackage newInfo) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        new File(oldPath).renameTo(new File(newPath));
                        ReportCache.logDebug("offline_package", "  desc exist ?  " + new File(newPath)
                                .exists());
                        // The recorded version is the latestversion from the response, stored in
                        // getPackageSize.
                        getInstalledVersions().put(newInfo.getPackageUrl(),
                                newInfo.getPackageSize());
                        ReportCache
                                .logDebug("offline_package", "  projects update project  " + newInfo
                                        .getPackageUrl() + "  version " + newInfo
                                        .getPackageSize());
                        getRemoteInfos().put(newInfo.getPackageUrl(), newInfo);
                        // The latest config becomes the cached config for this project, so remote
                        // fallbacks match the response the installed version came from.
                        getConfigs().put(newInfo.getPackageUrl(), getLatestConfigs().get(newInfo.getPackageUrl()));
                        notifyDownloadResult(newInfo, true, "");
                        if (newInfo.getPackageVersion() == 3) {
                            getPlaceholder();

                        }
                    }
                });
    }

    /** 初始化离线包配置 */
    public static void setProductEnv(boolean productEnv) {
        OPManager.productEnv = productEnv;
    }

    public static void initialize(boolean fromAssets) {
        // An empty lane keeps files directly under ops.
        initializeWithLane(fromAssets, "");
    }

    /**
     * Sets the lane and creates baseDir on the calling thread, then runs the rest of start-up on
     * ioExecutor. List requests made before initialized becomes true are skipped by requestList.
     */
    public static void initializeWithLane(boolean fromAssets, String lane) {
        OPManager.lane = lane;
        OPManager.log("\u5f00\u59cb\u521d\u59cb\u5316\u5b58\u50a8\u76ee\u5f55");
        initDir();
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // readAssetPackages sets initialized itself in a finally block, so both branches
                // leave initialized true before the folder scan.
                if (fromAssets) {
                    loadAssetPackages();
                } else {
                    setInitialized(true);
                }

                // The scan comes after asset unpacking, so a just-unpacked asset version is ranked
                // against downloaded versions and only the highest remains.
                scanDir(new File(OPManager.getBaseDir()));
                OPManager.logMessage("\u68c0\u67e5\u5f53\u524d\u7248\u672c");
                // Drops installed versions whose appinfo.json is unreadable or whose files have
                // the wrong size, before any URL is served from them.
                runIntegrityCheck();

                // The cached list from the last successful response fills configs and remoteInfos.
                // These back remote fallbacks until a fresh response arrives.
                loadLocalList();



                // Listener registration and the first list request happen on the main thread,
                // after the whole start-up sequence.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        registerLifeListeners();
                    }
                });
            }
        });
    }

    /**
     * Makes the first non-forced list request and requests again on each return to the foreground,
     * still subject to the five-minute limit. When the device is offline at this point, it also
     * registers for connectivity changes and forces a request once the network is back.
     */
    private static void registerListeners() {
        refresh(false, lane);
        AppLifeMgr.getInstance().addFrontBackgroundListener(new AppLifeMgr.FrontBackgroundListener() {

            @Override
            public void frontToBackground() {
            }

            @Override
            public void backgroundToFront() {
                OPManager.refresh(false, OPManager.getLane());
            }
        });
        if (!Util.isNetWorkConnected(AppContextHolder.getAppContext())) {
            NetworkMonitor.registerNetworkChangeListener(
                    new NetworkMonitor.OnNetworkChange() {

                        @Override
                        public void onNetworkChange(boolean succesed,
                                                    int type, int subType) {
                            if (succesed) {
                                OPManager.refresh(true, OPManager.getLane());
                            }
                        }

                    });
        }
    }

    /**
     * baseDir is <filesDir>/ops, plus /<lane> for a non-empty lane, so each lane keeps its own set
     * of versions. Failures are only logged.
     */
    private static void initDir() {
        try {
            baseDir = AppContextHolder.getAppContext().
                    getFilesDir()
                    .getAbsolutePath() + File.separator + "ops" + (TextUtils.isEmpty(
                    lane)
                    ? ""
                    : File.separator
                    + lane);
            File dir = new File(baseDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            log("\u521d\u59cb\u5316\u5b58\u50a8\u76ee\u5f55\u6210\u529f");
        } catch (Exception e) {
            ReportCache.printLog("offline_package",
                    " initDir error " + e.toString());
            e.printStackTrace();
            log("\u521d\u59cb\u5316\u5b58\u50a8\u76ee\u5f55\u5931\u8d25");
        }
    }

    /**
     * Tells statusListener whether the list request succeeded.
     */
    private static void notifyRequestDone(boolean succesed) {
        Function1 simpleCallback = statusListener;
        if (simpleCallback != null) {
            simpleCallback.invoke(succesed);
        }
    }



    private static void log(String s) {
        Function1 simpleCallback = logListener;
        if (simpleCallback != null) {
            simpleCallback.invoke(s);
        }
    }

    /**
     * Runs on the main thread. It hands onUpdateFinish to the caller that was told onUpdating for
     * this project, then removes that caller so a later getProject call can register again. It is
     * called after success and failure alike.
     */
    private static void notifyUpdateDone(final OfflinePackage newInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pendingCallbacks().containsKey(newInfo.getPackageUrl())) {
                    ProjectCallback cb = (ProjectCallback) pendingCallbacks()
                            .get(newInfo.getPackageUrl());
                    if (cb != null) {
                        ReportCache.logDebug("offline_package", " onUpdateFinish project " + newInfo
                                .getPackageUrl());
                        cb.onUpdateFinish(newInfo.getPackageUrl());
                        pendingCallbacks().remove(newInfo.getPackageUrl());
                    }
                }
            }
        });
    }

    /**
     * Posts to the main thread, so downloadListener runs there whichever thread reported the
     * result.
     */
    private static void postDownloadResult(final OfflinePackage newInfo, final boolean succesed,
                                         final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.invoke(newInfo, succesed, message);
                }
            }
        });
    }

    /**
     * Turns a list response into two maps keyed by project name: ent.items become OfflinePackage
     * entries and ext.projectinfos become OfflineResource entries. A fresh response replaces the
     * latest maps and triggers downloads; the cached file replaces configs and remoteInfos
     * instead. Maps are swapped whole, so projects missing from the response disappear.
     */
    private static void parseProjectList(JSONObject json, boolean isLatest) {
        if (json == null) {
            postDownloadResult(null, false, "\u7f51\u7edc\u8fd4\u56de\u7684\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        JSONObject content = json.optJSONObject("ent");
        Map latestCfgLocal = new ConcurrentHashMap();
        Map localInfos = new ConcurrentHashMap();

        if (content != null) {
            JSONArray items = content.optJSONArray("items");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        OfflinePackage info = new OfflinePackage();
                        String projectId = item.optString("projectid");
                        String name = item.optString("name");
                        int version = item.optInt("latestversion");
                        int upgradeType = item.optInt("upgradetype");
                        String fullPackageUrl = item.optString("fullurl");
                        String fullPackageMd5 = item.optString("fullmd5");
                        String incrementalPackageUrl = item.optString("incrementalurl");
                        String incrementalPackageMd5 = item.optString("incrementalmd5");

                        // Field mapping: projectid goes to packageName, name to packageUrl,
                        // latestversion to packageSize, upgradetype to packageVersion, fullurl to
                        // packageMd5, fullmd5 to packagePath, incrementalurl to localPath and
                        // incrementalmd5 to description.
                        info.setPackageName(projectId);
                        info.setPackageUrl(name);
                        info.setPackageSize(version);
                        info.setPackageVersion(upgradeType);
                        info.setPackageMd5(fullPackageUrl);
                        info.setPackagePath(fullPackageMd5);
                        info.setLocalPath(incrementalPackageUrl);
                        info.setDescription(incrementalPackageMd5);
                        // If the same name appears twice, the later item wins.
                        localInfos.put(name,
                                info);
                    }
                }
            }
        }

        content = json.optJSONObject("ext");
        if (content != null) {
            JSONArray projectInfos = content
                    .optJSONArray("projectinfos");
            if (projectInfos != null
                    && projectInfos.length() > 0) {
                for (int i = 0; i < projectInfos.length(); i++) {
                    JSONObject item = projectInfos
                            .optJSONObject(i);
                    if (item != null) {
                        OfflineResource info = new OfflineResource();
                        String projectId = item.optString("projectid");
                        String name = item.optString("name");
                        String md5 = item.optString("root");
                        int fileVersion = item.optInt("downloadpolicy");
                        String fileUrl = item.optString("downgradepolicy");
                        // Field mapping: projectid goes to fileName, name to filePath, root to
                        // fileMd5, downloadpolicy to fileVersion and downgradepolicy to fileUrl.
                        info.setFileName(projectId);
                        info.setFilePath(name);
                        info.setFileMd5(md5);
                        info.setFileVersion(fileVersion);
                        info.setFileUrl(fileUrl);
                        latestCfgLocal.put(name,
                                info);
                    }
                }
            }
        }

        // A response with neither section still replaces the maps, in that case with empty ones.
        if (isLatest) {
            latestConfigs = latestCfgLocal;
            latestRemoteInfos = localInfos;

            collectUpdatable(localInfos);

        } else {
            configs = latestCfgLocal;
            remoteInfos = localInfos;
        }

    }

    /**
     * Loads the oplist.json written after the last successful response, as the cached list rather
     * than the latest one.
     */
    private static void readLocalList() {
        File listFile = new File(baseDir
                + File.separator + "oplist.json");
        if (listFile.exists()) {
            JSONObject json = FileUtils.readJsonObject(listFile,
                    "utf-8");
            parseProjectList(json, false);
        }
    }
    static PackageMarker getPlaceholder() {
        return null;
    }

    static Map pendingCallbacks() {
        return pendingCallbacks;
    }

    /**
     * On success, parses the response as the latest list and then rewrites oplist.json so the next
     * start-up can load it. Parsing comes first, so downloads may already be queued when the file
     * is saved.
     */
    private static void parseListResponse(HttpEngine.Result respond) {
        try {
            if (respond._succ) {
                log("\u9879\u76ee\u662f\u5426\u9700\u8981\u66f4\u65b0\u63a5\u53e3\u8bf7\u6c42\u6210\u529f");
                JSONObject content = respond._data;
                ReportCache.logDebug("offline_package", " offline package list success " + content
                        .toString());
                parseProjectList(content, true);
                //更新成功之后更新到本地

                File listFile = new File(baseDir
                        + File.separator + "oplist.json");
                if (listFile.exists()) {
                    listFile.delete();
                }
                FileUtils.writeJsonObject(content, listFile,
                        "utf-8");
                notifyRequestDone(true);
            } else {
                postDownloadResult(null, false, respond.errMsg());
                // Error codes 0 and 1001 are left out of the report log; other failures log the
                // raw response.
                if (respond._errorCode != 0 && respond._errorCode != 1001) {
                    ReportCache.printLog("offline_package",
                            " offline package list fail " + respond._respondStr + " errorCode " + respond._errorCode + " errMsg " + respond
                                    .errMsg());
                }
                notifyRequestDone(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postDownloadResult(null, false, e.getMessage());
            log("\u9879\u76ee\u662f\u5426\u9700\u8981\u66f4\u65b0\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25" +
                    e.getMessage());
            notifyRequestDone(false);

            ReportCache.printLog("offline_package",
                    " parseResult error " + e.toString());
        }

    }

    static Map getLatestConfigs() {
        return latestConfigs;
    }

    /**
     * Only push message type 41001 with a non-empty projectid acts: it forces a list request that
     * names that project. Every other message is ignored.
     */
    public static void onPushMessage(int msgType, JSONObject msg) {
        if (msg != null && msgType == 41001) {
            String projectid = msg.optString("projectid");
            if (!TextUtils.isEmpty(projectid)) {
                // The empty lane argument sends the request without a lane field.
                requestList(true, projectid, "");
            }
        }
    }

    static String getBaseDir() {
        return baseDir;
    }

    /**
     * Reports a project version change as a GET built on the main thread, without waiting for any
     * result. Status 1 follows a matching download hash and status 2 a passed verification.
     * Nothing is sent when projectID is empty or the new version is 0.
     */
    private static void postStatusReport(final int status, final String projectID, final int old, final int newer) {
        if (TextUtils.isEmpty(projectID) || newer == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String url = "/statistics/report?uid=" + SdkGlobals.getVisionDataTable().getUserId();
                url += "&src=" + AppSource.getSource();
                url += "&dt=0";
                url += "&did=" + SdkGlobals.getEngine().getDeviceId();
                url += "&product=" + AppContextHolder.getAppContext().getPackageName() + "_android";
                url += "&projectid=" + projectID;
                url += "&obsoleteversion=" + old;
                url += "&currentversion=" + newer;
                final String business = "app_h5package";
                url += "&business=" + business;
                url += "&status=" + status;
                HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
                engine.httpGetAsync(url, null, new HttpEngine.HttpRequest.Callback() {
                    @Override
                    public void onComplete(HttpEngine.Result result) {

                    }
                });
            }
        });

    }

    static Map getRemoteInfos() {
        return remoteInfos;
    }

    /**
     * Switches lane first when the given one differs (a null current lane is never switched), then
     * asks for the list. ignoretime true bypasses the five-minute limit.
     */
    public static void refresh(boolean ignoretime, String newLane) {
        if (lane != null && !lane.equals(newLane)) {
            lane = newLane;
            initDir();
        }

        requestList(ignoretime, "", lane);
    }

    static String getLane() {
        return lane;
    }

    /**
     * Posts the installed versions to the list endpoint at most once per five minutes (5 * 60 *
     * 1000 = 300000 ms) unless forced. Before initialization nothing is sent and lastCheckTime
     * stays unchanged, so the next call can try again.
     */
    private static void requestList(boolean ignoretime, String pushKey, String lane) {
        if (ignoretime || System.currentTimeMillis() - lastCheckTime >= 5 * 60 * 1000) {
            if (!initialized) {
                return;
            }
            log("\u5f00\u59cb\u68c0\u67e5\u9879\u76ee\u662f\u5426\u9700\u8981\u66f4\u65b0");
            HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());

            try {
                JSONObject json = new JSONObject();
                json.put("product", AppContextHolder.getAppContext().getPackageName() + "_android");
                JSONArray verion = new JSONArray();

                List pairs = buildVersionPairs();
                for (Object pairObj : pairs) {
                    JSONObject item = new JSONObject();
                    Pair pair = (Pair)pairObj;
                    item.put("projectid", pair.first);
                    item.put("version", pair.second);
                    verion.put(item);
                }
                // For a push, names the pushed project and the version this device uses: the one
                // last served, else the installed one, else 0.
                if (!TextUtils.isEmpty(pushKey)) {
                    int previousVersion = 0;
                    String fileKey = findProjectIdByName(pushKey);
                    if (!TextUtils.isEmpty(fileKey)) {
                        if (reportedVersions.containsKey(fileKey)) {
                            previousVersion = (Integer) reportedVersions.get(fileKey);
                        } else if (installedVersions.containsKey(fileKey)) {
                            previousVersion = (Integer) installedVersions.get(fileKey);
                        }
                    }

                    json.put("pushprojectid", pushKey);
                    json.put("pushversion", previousVersion);
                }

                if (!TextUtils.isEmpty(lane)) {
                    json.put("lane", lane);
                }

                json.put("projects", verion);

                ReportCache.logDebug("offline_package", "    requestPackagesList ");
                log("\u9879\u76ee\u662f\u5426\u9700\u8981\u66f4\u65b0\u63a5\u53e3\u521d\u59cb\u5316\u6210\u529f");
                engine.httpPostAsync("/base/app/h5/package/list", json, new HttpEngine.HttpRequest.Callback() {
                    @Override
                    public void onComplete(HttpEngine.Result result) {
                        handleListResponse(result);
                    }
                });
            } catch (Exception e) {
                postDownloadResult(null, false, e.getMessage());
                log("\u9879\u76ee\u662f\u5426\u9700\u8981\u66f4\u65b0\u63a5\u53e3\u521d\u59cb\u5316\u5931\u8d25" +
                        e.getMessage());
                e.printStackTrace();
            }
            // Updated after every attempt that got past initialization, including one that threw
            // while building the request.
            lastCheckTime = System.currentTimeMillis();
        }
    }

    static Map getConfigs() {
        return configs;
    }

    /**
     * Runs on ioExecutor: unzips the downloaded zip into its temp folder, verifies the result, and
     * hands it to the main thread for the rename. Example: unzipDir <baseDir>/home/12_temp gives
     * targetDir <baseDir>/home/12.
     */
    private static void postUnzipVerify(final String zipPath, final String unzipDir,
                                         final OfflinePackage newInfo) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File unzipFile = new File(unzipDir);
                    // The temp folder or zip is already gone, so there is nothing to do; waiting
                    // callers are not notified on this path.
                    if (!unzipFile.exists() || !new File(zipPath).exists()) {
                        return;
                    }
                    String targetDir = unzipDir.substring(0, unzipDir.lastIndexOf("_temp"));
                    // This version is already installed under its final name, so the temp copy is
                    // dropped.
                    if (new File(targetDir).exists()) {
                        //已经存在了，删除这个temp
                        OPManager.deleteDir(unzipFile);
                        return;
                    }
                    ReportCache.logDebug("offline_package", "  unzip start filePath " + zipPath + "  unZipDir " + unzipDir);
                    // Unzips into the folder that holds the zip; the zip is deleted right after so
                    // it does not stay beside the package files.
                    FileUtils2.unzip(zipPath, unzipDir);
                    File tempZip = new File(zipPath);
                    if (tempZip.exists()) {
                        tempZip.delete();
                    }
                    if (OPManager.verifyDir(unzipDir,newInfo.getPackageUrl())) {
                        ReportCache.logDebug("offline_package", "  checkValid true ");
                        // 0 when nothing is installed, for the status report.
                        int oldVersion = 0;
                        if (getInstalledVersions().containsKey(newInfo.getPackageUrl())) {
                            oldVersion = (Integer) getInstalledVersions().get(newInfo.getPackageUrl());
                        }
                        //上报校验成功了
                        reportStatus(2, newInfo.getPackageName(), oldVersion, newInfo.getPackageSize());
                        moveAndInstall(unzipDir, targetDir, newInfo);
                        logMessage(newInfo.getPackageUrl() + "\u9879\u76ee\u6821\u9a8c\u6210\u529f");
                    } else {
                        deleteDir(new File(unzipDir));
                        logMessage(newInfo.getPackageUrl() + "\u9879\u76ee\u6821\u9a8c\u5931\u8d25");
                        ReportCache.printLog("offline_package",
                                " checkValid \u6821\u9a8c\u5931\u8d25  filePath " + zipPath + "  unZipDir  " + unzipDir);
                        notifyDownloadResult(newInfo, false,
                                " checkValid \u6821\u9a8c\u5931\u8d25  filePath " + zipPath + "  unZipDir  " + unzipDir);
                    }
                    // The rename and this notification are posted to the main thread in this
                    // order, so the waiting caller hears onUpdateFinish after the new version is
                    // recorded. After a failed verification it still fires, and the caller sees
                    // the old state.
                    notifyUpdateFinish(newInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    OPManager.deleteDir(new File(unzipDir));
                    notifyUpdateFinish(newInfo);
                    logMessage(newInfo.getPackageUrl() + "\u9879\u76ee\u6587\u4ef6\u89e3\u538b\u6216\u6821\u9a8cexception" +
                            e.getMessage());
                    ReportCache.printLog("offline_package", " unZip error " + e.toString() + "  unZipDir " + unzipDir + "  filePath " + zipPath + " RomAvailableSize  " + getAvailableStorage());

                    notifyDownloadResult(newInfo, false, e.getMessage());
                }
            }
        });
    }

    static Map getInstalledVersions() {
        return installedVersions;
    }

    /**
     * Unpacks packages bundled under assets/offlinepackage/<projectId>/<lan>/<version>/<zip>,
     * taking the first entry at each level. A package is unpacked into
     * <baseDir>/<projectId>/<version> only when its version is above the installed one, and
     * assetVersions then records <lan> for it. Any exception stops the remaining projects, and
     * initialized is set true in every case.
     */
    private static void readAssetPackages() {
        AssetManager manager = AppContextHolder.getAppContext().getAssets();
        try {
            String[] projectList = manager.list("offlinepackage");
            for (String projectId : projectList) {
                String lan = manager.list("offlinepackage/" + projectId)[0];
                String versionName = manager.list("offlinepackage/" + projectId + "/" + lan)[0];
                String assetPath = "offlinepackage/" + projectId + "/" + lan + "/" + versionName + "/" + manager.list("offlinepackage/" + projectId + "/" + lan + "/" + versionName)[0];
                int installedVersion = readLocalVersion(new File(baseDir
                        + File.separator + projectId));
                int assetVersion = Integer.parseInt(versionName);
                // Example: installed -1 or 3 against asset 5 unpacks the asset; installed 5
                // against asset 5 skips it.
                if (installedVersion < assetVersion) {
                    File installDir = new File(baseDir
                            + File.separator + projectId + File.separator + versionName);
                    if (!installDir.exists()) {
                        // Unpacks straight into the final version folder, with no temp folder and
                        // no hash check; the start-up integrity check runs on it afterwards.
                        installDir.mkdirs();
                    }
                    File tempZip = new File(installDir, projectId + "_" + versionName + ".zip");
                    FileUtils.copyAsset(manager,
                            assetPath,
                            tempZip);
                    FileUtils2.unzip(tempZip.getAbsolutePath(),
                            installDir.getAbsolutePath());
                    assetVersions.put(projectId, lan);
                    if (tempZip.exists()) {
                        tempZip.delete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initialized = true;
        }
    }

    static void setInitialized(boolean init) {
        initialized = init;
    }

    static void runIntegrityCheck() {
        verifyInstalledProjects();
    }

    static boolean verifyDir(String path,String projectId) {
        return verifyProjectFiles(path,projectId);
    }

    static void deleteDir(File file) {
        deleteRecursively(file);
    }

    static void scanDir(File file) {
        scanInstalledVersions(file);
    }

    static void moveAndInstall(String oldPath, String newPath, OfflinePackage newInfo) {
        renameAndRefresh(oldPath, newPath, newInfo);
    }

    static void registerLifeListeners() {
        registerListeners();
    }

    static void logMessage(String msg) {
        log(msg);
    }

    static void notifyUpdateFinish(OfflinePackage newInfo) {
        notifyUpdateDone(newInfo);
    }

    static void notifyDownloadResult(OfflinePackage newInfo, boolean succesed, String message) {
        postDownloadResult(newInfo, succesed, message);
    }

    static void loadLocalList() {
        readLocalList();
    }

    static void handleListResponse(HttpEngine.Result result) {
        parseListResponse(result);
    }

    static void reportStatus(int status, String projectID, int old, int newer) {
        postStatusReport(status, projectID, old, newer);
    }

    static void unzipAndVerify(String zipPath, String unzipDir, OfflinePackage newInfo) {
        postUnzipVerify(zipPath, unzipDir, newInfo);
    }

    static void loadAssetPackages() {
        readAssetPackages();
    }

    /** 获取剩余存储空间 */
    public static String getAvailableStorage() {
        // Free space on the data partition in whole megabytes: available blocks times block size,
        // divided by 1024 twice with integer division. Example: 1,000,000 blocks of 4096 bytes
        // give 3906 MB.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024 + " MB";
    }
    /**
     * Start-up check of every installed version. An unreadable appinfo.json, or any listed file
     * that is missing or of the wrong size, removes that version folder and forgets the project in
     * installedVersions and assetVersions. Only sizes are compared here; MD5s are checked only for
     * freshly downloaded packages. Removing keys while iterating is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    private static void verifyInstalledProjects() {
        for (String key : (Set<String>) installedVersions.keySet()) {
            File info = new File(baseDir
                    + File.separator + key + File.separator
                    + installedVersions.get(key) + File.separator
                    + "appinfo.json");

            JSONObject appInfo = FileUtils.readJsonObject(info,
                    "utf-8");
            if (appInfo == null) {
                deleteRecursively(info.getParentFile());
                if (assetVersions.containsKey(key)) {
                    assetVersions.remove(key);
                }
                installedVersions.remove(key);
                continue;
            }
            JSONArray resources = appInfo.optJSONArray("resources");
            if (resources != null && resources.length() > 0) {
                List list = new ArrayList();
                for (int i = 0; i < resources.length(); i++) {
                    JSONObject res = resources.optJSONObject(i);
                    if (res != null) {
                        // OfflineDownloadTask serves as a holder here: taskId carries the file
                        // name, createTime the size, savePath the MD5 and downloadUrl the key.
                        OfflineDownloadTask task = new OfflineDownloadTask();
                        final String resName = res.optString("name");
                        final int resSize = res.optInt("size");
                        final String resMd5 = res.optString("md5");
                        final String resRoot = res.optString("key");
                        task.setTaskId(resName);
                        task.setCreateTime(resSize);
                        task.setSavePath(resMd5);
                        task.setDownloadUrl(resRoot);
                        list.add(task);
                    }
                }
                boolean pass = verifyFiles(info.getParent(), list);
                if (!pass) {
                    installedVersions.remove(key);
                    deleteRecursively(new File(info.getParent()));
                    if (assetVersions.containsKey(key)) {
                        assetVersions.remove(key);
                    }
                    ReportCache.printLog("offline_package",
                            "\u542f\u52a8\u540e\u6821\u9a8c\u4e0d\u901a\u8fc7 projectName " + key);
                }
            }
        }
    }
    /**
     * True when every listed file exists under path with a length equal to its recorded size; an
     * empty list passes.
     */
    private static boolean verifyFiles(String path,
                                        List files) {

        if (!files.isEmpty()) {
            for (OfflineDownloadTask download : (List<OfflineDownloadTask>) files) {
                String filePath = path
                        + File.separator
                        + download.getTaskId();
                File file = new File(filePath);
                if (!file.exists() || file.length() != download
                        .getCreateTime()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 项目回调接口
     */
    public interface ProjectCallback {
        /**
         * Called with a remote URL when nothing suitable is installed; the URL is empty when the
         * config has no downgrade address.
         */
        void onDowngrade(String project, String url);
        /**
         * Called with a local file path inside the installed version folder.
         */
        void onAvailable(String project, String url);
        /**
         * Called with the project name, or with an explanatory text when the URL itself cannot be
         * parsed.
         */
        void onProjectNotExist(String project);
        /**
         * Called later on the main thread for the caller that got onUpdating, whether the update
         * succeeded or not.
         */
        void onUpdateFinish(String project);
        /**
         * Called for at most one caller per project while that project's update is pending; that
         * caller is kept until onUpdateFinish.
         */
        void onUpdating(String project);
    }
}
