/*
 * Keeps offline web packages under the app's files folder in ops or ops/<lane>. refresh posts the
 * installed project versions to the list endpoint; onListResult parses the reply, which runs
 * checkUpdates to pick projects with a newer server version, then saves it as oplist.json.
 * downloadUpdates fetches each zip into a <version>_temp folder and checks its MD5; unzipAndVerify
 * unpacks and verifies it on one background thread, and commitUpdate renames it to <version> and
 * records the version on the main thread. Static maps, mostly keyed by project name plus lane,
 * hold the shared state, and pendingTasks counts packages until the last one posts a done event.
 */
package cn.cydevex.offlinepackage;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.media.session.b_2;
import android.text.TextUtils;
import android.util.Pair;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.ReportCache;
import com.obvalia.log.NetErrorInfo;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import de.greenrobot.event.EventBus;

import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.SdkGlobals;
import app.util.TypedValue2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appinfo.AppSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field and method is static, so a single set of maps and one download counter serve the
 * whole process.
 */
public abstract class OfflinePkgManager {

    /**
     * Installed package entries keyed by project name plus lane; commitUpdate adds the package it
     * has just installed, and a parse with copyToNew false replaces the whole map.
     */
    private static Map updateInfos = new ConcurrentHashMap();
    /**
     * Installed project settings (OfflineResource) keyed like updateInfos; findNameByProjectId and
     * buildProjectVersionPairs read it to turn project names into server project ids.
     */
    private static Map projectInfos = new ConcurrentHashMap();
    /**
     * Package entries from the newest server list, replaced on each successful reply; checkUpdates
     * drops disabled projects from it.
     */
    private static Map latestInfos = new ConcurrentHashMap();

    /**
     * Project settings from the newest server list; checkUpdates reads the download policy from it
     * and commitUpdate copies the installed project's entry into projectInfos.
     */
    private static Map remoteProjectInfos = new ConcurrentHashMap();

    /**
     * Keyed by the app's package name, then by project name; a false value there makes
     * checkUpdates skip that project. checkUpdates sets it back to null after every successful
     * run.
     */
    private static JSONObject disabledProjects;

    /**
     * Installed version per project, filled from disk by registerVersionDir and by commitUpdate.
     * Keys are project name plus lane, or the bare name for folders found outside a lane folder.
     */
    private static Map versions = new ConcurrentHashMap();
    /**
     * Read before versions when looking up the version of a pushed project; its values are cast to
     * int.
     */
    private static Map infoByKey = new ConcurrentHashMap();

    /**
     * One thread, so unzip and verify jobs run one after another in the order they were queued.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Looked up by project name plus lane; an entry here wins over one in pendingCallbacks when
     * notifying.
     */
    private static Map notifiedInfos = new ConcurrentHashMap();
    /**
     * Keyed by project name plus lane; checkUpdates compares its keys with the download list, and
     * notifications fall back to it when notifiedInfos has no entry.
     */
    private static Map pendingCallbacks = new ConcurrentHashMap();
    /**
     * Fallback map from a versions key to the project id reported when projectInfos has no entry
     * for that key.
     */
    private static Map projectNames = new ConcurrentHashMap();

    /**
     * Holds the last list request; checkUpdates clears it when it finishes or fails.
     */
    private static HttpEngine.HttpRequest listRequest;

    /**
     * Time of the last list request in milliseconds, used for the five-minute throttle.
     */
    private static long lastRequestTime;

    /**
     * Root of installed packages; null until initOpsDir runs, which refresh uses to decide when to
     * build it.
     */
    private static String opsDir;

    /**
     * Set once initOpsDir has built opsDir. While false, requestPackageList returns without
     * sending and without touching lastRequestTime.
     */
    private static volatile boolean ready = false;

    /**
     * Current lane; empty means packages live straight in ops without a lane subfolder.
     */
    private static String lane = "";

    /**
     * Packages of the current round not yet finished; every change happens under the class lock,
     * in finishTask or in checkUpdates.
     */
    private static int pendingTasks = 0;

    /**
     * opsDir is built on first use and rebuilt when the lane changes. The request then uses the
     * stored lane, which now equals laneName.
     */
    public static void refresh(boolean forceRefresh, String laneName, String classId) {
        // Example: with lane empty, a call with "t1" sets lane to "t1" and moves opsDir to
        // files/ops/t1; a later call with "t1" reuses it.
        if (opsDir == null || (lane != null && !lane.equals(laneName))) {
            lane = laneName;
            initOpsDir();
        }
        requestPackageList(forceRefresh, "", lane, classId);
    }

    private static void initOpsDir() {
        try {
            // Builds files/ops, with /<lane> appended only when lane is non-empty, for example
            // files/ops/t1.
            opsDir = AppContextHolder.getAppContext()
                    .getFilesDir()
                    .getAbsolutePath() +
                    File.separator +
                    "ops" +
                    (TextUtils.isEmpty(lane) ? "" : File.separator + lane);

            File file = new File(opsDir);

            if (!file.exists()) {
                file.mkdirs();
            }
            // On an exception ready keeps its earlier value, while opsDir may already hold the new
            // path.
            ready = true;
        } catch (Exception ex) {
            ReportCache.printLog("offline_package", " initDir error " + ex.toString());
            reportBehavior(opsDir, " initDir error " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Reports a finished or failed package on the main thread. An entry in notifiedInfos for the
     * project and lane wins; a pendingCallbacks entry is used only when versionsDir contains the
     * lane, which with an empty lane is true for every folder.
     */
    private static void notifyProjectState(final OfflinePackage info,
                                           final String versionsDir,
                                           final String lane) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notifiedInfos.containsKey(info.getPackageUrl() + lane)) {
                    b_2.a(notifiedInfos.get(info.getPackageUrl() + lane));
                    return;
                }
                if (pendingCallbacks.containsKey(info.getPackageUrl() + lane) && versionsDir.contains(lane)) {
                    b_2.a(pendingCallbacks.get(info.getPackageUrl() + lane));
                    throw null;
                }
            }
        });
    }

    private static void cancelPending(String key) {
        b_2.a(pendingCallbacks.get(key));
        throw null;
    }

    /**
     * Runs on the main thread like notifyProjectState and looks up the same maps; exceptions
     * inside are reported through reportBehavior instead of reaching the Looper.
     */
    private static void notifyProgress(final OfflinePackage info,
                                       int progress,
                                       int status,
                                       final String lane) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (notifiedInfos.containsKey(info.getPackageUrl() + lane)) {
                    b_2.a(notifiedInfos.get(info.getPackageUrl() + lane));
                    return;
                }
                if (pendingCallbacks.containsKey(info.getPackageUrl() + lane)) {
                    b_2.a(pendingCallbacks.get(info.getPackageUrl() + lane));
                    throw null;
                }
            } catch (Exception ex) {
                reportBehavior("offline_package", "on notifyUpdating project " + info.getPackageUrl() + lane);
            }
        });
    }

    /**
     * Turns a server list into two fresh maps: ent.items becomes OfflinePackage entries and
     * ext.projectinfos becomes OfflineResource entries. A null argument changes nothing.
     */
    private static void parseProjectLists(JSONObject info, boolean copyToNew) {
        if (info == null) {
            return;
        }
        // 解析 Projects
        JSONObject ent = info.optJSONObject("ent");

        // Filled locally and assigned in one step at the end, so readers of the shared fields see
        // either the old map or the complete new one, never a half-filled map.
        Map parsedProjectInfos = new ConcurrentHashMap();
        Map parsedUpdateInfos = new ConcurrentHashMap();

        if (ent != null) {
            JSONArray projects = ent.optJSONArray("items");
            if (projects != null && projects.length() > 0) {
                for (int i = 0; i < projects.length(); i++) {
                    JSONObject projectObj = projects.optJSONObject(i);
                    if (projectObj == null) {
                        continue;
                    }
                    OfflinePackage offlinePackage = new OfflinePackage();
                    String alias = projectObj.optString("projectid");
                    String packageName = projectObj.optString("name");
                    int latestversion = projectObj.optInt("latestversion");
                    int uptype = projectObj.optInt("upgradetype");
                    String fullUrl = projectObj.optString("fullurl");
                    String fullUrlMd5 = projectObj.optString("fullmd5");
                    String incrementalUrl = projectObj.optString("incrementalurl");
                    String incrementalUrlMd5 = projectObj.optString("incrementalmd5");

                    // Server fields land in setters with other names: name goes to packageUrl,
                    // latestversion to packageSize, upgradetype to packageVersion, fullurl to
                    // packageMd5, fullmd5 to packagePath, incrementalurl to localPath and
                    // incrementalmd5 to description. The rest of the class reads them back through
                    // these getters, so getPackageSize is the version number and getPackageUrl the
                    // folder name.
                    offlinePackage.setPackageName(alias);
                    offlinePackage.setPackageUrl(packageName);
                    offlinePackage.setPackageSize(latestversion);
                    offlinePackage.setPackageVersion(uptype);
                    offlinePackage.setPackageMd5(fullUrl);
                    offlinePackage.setPackagePath(fullUrlMd5);
                    offlinePackage.setLocalPath(incrementalUrl);
                    offlinePackage.setDescription(incrementalUrlMd5);

                    // Key is project name plus lane, e.g. "home" in lane "t1" gives "homet1"; a
                    // repeated name replaces the earlier item.
                    parsedUpdateInfos.put(packageName + lane, offlinePackage);

                }
            }
        }

        // 解析 infos
        JSONObject ext = info.optJSONObject("ext");
        if (ext != null) {
            JSONArray infos = ext.optJSONArray("projectinfos");
            if (infos != null && infos.length() > 0) {
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject projectObj = infos.optJSONObject(i);
                    if (projectObj == null) {
                        continue;
                    }

                    OfflineResource offlineResource = new OfflineResource();
                    String alias = projectObj.optString("projectid");
                    String rurl = projectObj.optString("name");
                    String root = projectObj.optString("root");
                    int downloadPolicy = projectObj.optInt("downloadpolicy");
                    String downgradePolicy = projectObj.optString("downgradepolicy");

                    // Likewise projectid goes to fileName, name to filePath, root to fileMd5,
                    // downloadpolicy to fileVersion and downgradepolicy to fileUrl; checkUpdates
                    // only downloads when fileVersion is 0.
                    offlineResource.setFileName(alias);
                    offlineResource.setFilePath(rurl);
                    offlineResource.setFileMd5(root);
                    offlineResource.setFileVersion(downloadPolicy);
                    offlineResource.setFileUrl(downgradePolicy);

                    parsedProjectInfos.put(rurl + lane, offlineResource);
                }
            }
        }

        // True for a fresh server reply: the result becomes the remote view and drives
        // checkUpdates. False replaces the installed maps without starting any download.
        if (copyToNew) {
            remoteProjectInfos = parsedProjectInfos;
            latestInfos = parsedUpdateInfos;
            if (pendingCallbacks.size() > 0) {
                for (String key : (Set<String>) pendingCallbacks.keySet()) {
                    if (!remoteProjectInfos.containsKey(key)) {
                        b_2.a(pendingCallbacks.get(key));
                        throw null;
                    }
                }
            }
            checkUpdates(parsedUpdateInfos);
        } else {
            projectInfos = parsedProjectInfos;
            updateInfos = parsedUpdateInfos;
        }
    }

    /**
     * Sends an install statistic on the main thread: callers use status 1 once a downloaded zip
     * passes its MD5 check and 2 once the unpacked files pass verification. Nothing is sent for an
     * empty id or version 0, and the server reply is ignored.
     */
    private static void sendStatusReport(final int status,
                                         final String packageUrl,
                                         final int oldVersion, final int newVersion) {
        if (TextUtils.isEmpty(packageUrl) || newVersion == 0) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Query built by concatenation onto a relative path; dt is always 0 and product is
                // the app's package name with _android appended.
                String path = "/statistics/report";
                String args = "?uid=" + SdkGlobals.getVisionDataTable().getUid();
                args += "&src=" + AppSource.getSource();
                args += "&dt=" + 0;
                args += "&did=" + SdkGlobals.getEngine().getDeviceId();
                args += "&product=" + AppContextHolder.getAppContext().getPackageName() + "_android";
                args += "&projectid=" + packageUrl;
                args += "&obsoleteversion=" + oldVersion;
                args += "&currentversion=" + newVersion;
                args += "&business=app_h5package";
                args += "&status=" + status;

                String url = path + args;

                HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
                engine.httpGetAsync(url, null, new HttpEngine.HttpRequest.Callback() {
                    @Override
                    public void onComplete(HttpEngine.Result result) {
                    }
                });
            }
        });

    }

    /**
     * Throttled: without force it only proceeds once 5 * 60 * 1000 = 300000 ms have passed since
     * lastRequestTime, so a call 200 s after the last one returns at once. The lane parameter
     * hides the field of the same name, which is why the push lookup below names
     * OfflinePkgManager.lane.
     */
    private static void requestPackageList(boolean force, String originPackage, String lane, String classId) {
        if (force || System.currentTimeMillis() - lastRequestTime >= 5 * 60 * 1000) {
            // 等待初始化完成
            if (!ready) {
                return;
            }

            HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());

            try {
                JSONObject body = new JSONObject();
                body.put("product", AppContextHolder.getAppContext().getPackageName() + "_android");
                JSONArray packages = new JSONArray();
                // One projectid and version pair per installed project that projectInfos or
                // projectNames can name.
                List allPackages = buildProjectVersionPairs();
                for (int i = 0; i < allPackages.size(); i++) {
                    Pair pair = (Pair) allPackages.get(i);

                    JSONObject json = new JSONObject();
                    json.put("projectid", pair.first);
                    json.put("version", pair.second);

                    packages.put(json);
                }
                // 上行数据记录主动推送的包
                if (!TextUtils.isEmpty(originPackage)) {
                    // 根据映射名字换成 rurl
                    String rurl = findNameByProjectId(originPackage);
                    // Stays 0 when the project is unknown; infoByKey is checked with the bare name
                    // first, versions with the current lane appended.
                    int version = 0;
                    if (!TextUtils.isEmpty(rurl)) {
                        if (infoByKey.containsKey(rurl)) {
                            version = (int) infoByKey.get(rurl);
                        } else if (versions.containsKey(rurl + OfflinePkgManager.lane)) {
                            version = (int) versions.get(rurl + OfflinePkgManager.lane);
                        }
                    }

                    body.put("pushprojectid", originPackage);
                    body.put("pushversion", version);
                }
                // Lane and classid are sent only when non-empty.
                if (!TextUtils.isEmpty(lane)) {
                    body.put("lane", lane);
                }
                if (!TextUtils.isEmpty(classId)) {
                    body.put("classid", classId);
                }
                body.put("projects", packages);

                reportBehavior("requestPackagesList", "start request");

                // Asynchronous; the callback runs onListResult, and the request handle is kept in
                // listRequest.
                listRequest = engine.httpPostAsync("/base/app/h5/package/list", body, new HttpEngine.HttpRequest.Callback() {
                    @Override
                    public void onComplete(HttpEngine.Result result) {
                        onListResult(result);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Set after the try block, so a request that failed to build still starts the
            // five-minute wait.
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * On success the reply is parsed first, which already queues downloads through checkUpdates,
     * and only then written to oplist.json in opsDir, replacing any earlier copy. Exceptions
     * thrown here are only printed and logged.
     */
    private static void onListResult(HttpEngine.Result result) {
        try {
            if (result._succ) {
                JSONObject info = result._data;

                reportBehavior("offline_package", " offline package list success " + info.toString());

                parseProjectLists(info, true);
                // 记录
                File jsonFile = new File(opsDir + File.separator + "oplist.json");
                if (jsonFile.exists()) {
                    jsonFile.delete();
                }
                FileUtils.writeJsonObject(info, jsonFile, "utf-8");
            } else {
                // Error codes 0 and 1001 are not logged.
                if (result._errorCode != 0 && result._errorCode != 1001) {
                    //error
                    ReportCache.printLog("offline_package", " offline package list fail " + result._respondStr + " errorCode " + result._errorCode + " errMsg " + result.errMsg());
                }

                Iterator iterator = pendingCallbacks.keySet().iterator();
                if (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    b_2.a(pendingCallbacks.get(key));
                    throw null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            ReportCache.printLog("offline_package", " parseResult error " + ex.toString());
        }

    }

    /*
     * 下载需要更新的包到 ops/projectName/version_temp 目录
     */
    private static void downloadUpdates(List packages, final String baseDir) {
        // An empty round posts the no-update event straight away; checkUpdates raised pendingTasks
        // by zero, so finishTask is not involved.
        if (packages == null || packages.isEmpty()) {
            postEventOnBus(OfflinePkgEventType.kEventOfflineNoUpdate);
        } else {
            for (int i = 0; i < packages.size(); i++) {
                final OfflinePackage info = (OfflinePackage) packages.get(i);
                // The incremental URL (localPath) is tried first and the full URL (packageMd5)
                // second; a project with neither is counted as finished.
                String checkValidUrl = info.getLocalPath();
                if (TextUtils.isEmpty(checkValidUrl)) {
                    checkValidUrl = info.getPackageMd5();
                    if (TextUtils.isEmpty(checkValidUrl)) {
                        finishTask();
                        continue;
                    }
                }

                final String url = checkValidUrl;

                // For example opsDir/home/12_temp for project home at version 12; the zip goes
                // inside as home_12.zip.
                String filePath = baseDir + File.separator + info.getPackageUrl() + File.separator + info.getPackageSize() + "_temp";

                final File projectDir = new File(filePath);
                // Canonical path checks reject a project name that would place the folder outside
                // baseDir, or the zip outside that folder, such as one made of .. segments.
                if (!isInsideDir(new File(baseDir), projectDir)
                        || !isInsideDir(projectDir, new File(projectDir, info.getPackageUrl() + "_" + info.getPackageSize() + ".zip"))) {
                    reportBehavior("downloadOP", " invalid package name " + info.getPackageUrl());
                    finishTask();
                    continue;
                }
                // An existing temp folder means the package is skipped and only counted as
                // finished.
                if (!projectDir.exists()) {
                    projectDir.mkdirs();

                    reportBehavior("downloadOP", " projectDir mkdirs ?  " + projectDir.exists() + " projectDir " + projectDir.getAbsolutePath());

                    reportBehavior("downloadOP", " downloadOP  start  " + info.getPackageUrl());

                    final File tempZip = new File(projectDir, info.getPackageUrl() + "_" + info.getPackageSize() + ".zip");

                    HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
                    // The lane and base folder are captured now, so a lane change before the
                    // download ends does not redirect the callbacks.
                    final String iLane = lane;
                    final String iDir = baseDir;


                    DownloadTask task = new DownloadTask(url, engine, tempZip.getAbsolutePath(), new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {

                            if (task.m_result._succ) {
                                reportBehavior("offline_package", " downloadOP success  " + info.getPackageUrl() + " tempZip exist ? " + tempZip.exists() + " temZip path  " + tempZip.getAbsolutePath());
                                // 下载完成后，计算 md5
                                final File projectZip = new File(tempZip.getAbsolutePath());

                                String md5 = "";
                                if (projectZip.exists()) {
                                    md5 = FileUtils.computeMd5(projectZip);
                                }

                                // The zip must match the full MD5 (packagePath) or the incremental
                                // MD5 (description); otherwise, or when no MD5 could be computed,
                                // the temp folder is removed and the package ends here.
                                if (md5 == null || (!md5.equals(info.getPackagePath()) && !md5.equals(info.getDescription()))) {
                                    deleteRecursively(projectDir);
                                    ReportCache.printLog("offline_package", " checkValid 校验失败  zipPath " + tempZip.getAbsolutePath());
                                    notifyProjectState(info, iDir, iLane);
                                    reportBehavior(info.getPackageUrl(), " checkValid 校验失败  zipPath " + tempZip.getAbsolutePath());
                                    finishTask();
                                    return;
                                }
                                // unzipAndVerify calls finishTask itself, so this success path
                                // leaves the count to it; the status report below is sent once the
                                // job is queued, before the unzip has run.
                                unzipAndVerify(tempZip.getAbsolutePath(), projectDir.getAbsolutePath(), info, iDir, iLane);

                                sendStatusReport(1, info.getPackageName(), 0, info.getPackageSize());
                            } else {
                                ReportCache.printLog("offline_package", " downloadOP error " + task.m_result.errMsg() + " url " + url);
                                reportBehavior(url, " downloadOP error " + task.m_result.errMsg());
                                // -11 marks a failed download.
                                info.setPackageStatus(-11);
                                notifyProjectState(info, iDir, iLane);
                                deleteRecursively(projectDir);
                                finishTask();
                            }
                        }
                    });

                    task.setProgressListener((total, current) -> {
                        // Percent of bytes so far, e.g. current 512 of total 2048 gives 25.
                        int progress = (int) (current * 1.0 / total * 100);

                        try {
                            notifyProgress(info, progress, 2, iLane);
                        } catch (Exception ex) {
                            ReportCache.printLog("offline_package", " downloadOP error on calculating download process " + "url " + url);
                            reportBehavior(url, " downloadOP error on calculating download process ");
                        }
                    });

                    task.execute();
                } else {
                    finishTask();
                }
            }
        }
    }

    /*
     * 解压到临时目录，校验资源（增量包缺少的文件从旧版本复制），
     * 通过后删除旧版本并把临时目录改名为正式版本目录
     */
    private static void unzipAndVerify(final String filePath,
                                       final String unZipDir,
                                       final OfflinePackage info,
                                       final String baseDir,
                                       final String lane) {

        // Runs on the single executor thread, so unpacking never overlaps another unzip job.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    File tempUnZipDir = new File(unZipDir);
                    // A missing temp folder or zip ends the package without setting an error
                    // status.
                    if (!tempUnZipDir.exists()) {
                        finishTask();
                        return;
                    }

                    File fileZipDir = new File(filePath);
                    if (!fileZipDir.exists()) {
                        finishTask();
                        return;
                    }
                    /*
                     * 新建 —> 搬移到 project 目录下
                     */
                    final String finalDir = unZipDir.substring(0, unZipDir.lastIndexOf("_temp"));

                    File dir = new File(finalDir);
                    // If that version is already installed the new copy is discarded.
                    if (dir.exists()) {
                        // 解压的时候，有可能已经有了
                        deleteRecursively(tempUnZipDir);
                        finishTask();
                        return;
                    }
                    reportBehavior("offline_package", "  unzip start filePath " + filePath + "  unZipDir " + unZipDir);

                    // Unzip progress is reported with status 3, download progress with 2 and
                    // resource checks with 4.
                    FileUtils2.unzip(filePath, unZipDir, (current, total) -> {
                        final int progress = (int) (current * 1.0 / total * 100);

                        try {
                            notifyProgress(info, progress, 3, lane);
                        } catch (Exception ex) {
                            ReportCache.printLog("offline_package", " downloadOP error on calculating unzip process" + info.getPackageMd5());
                            ex.printStackTrace();
                        }
                    });

                    // The zip is removed after unpacking and before verification, whichever way
                    // verification ends.
                    File unzipFile = new File(filePath);
                    if (unzipFile.exists()) {
                        unzipFile.delete();
                    }
                    boolean isValid = verifyProject(unZipDir, info.getPackageUrl(), info, baseDir, lane);
                    if (isValid) {
                        reportBehavior("offline_package", "  checkValid true ");
                        // 验证通过
                        int oldVersion = 0;
                        // 0 when no version is recorded for this project and lane, which makes the
                        // folder path below end in /0.
                        if (versions.containsKey(info.getPackageUrl() + lane)) {
                            oldVersion = (int) versions.get(info.getPackageUrl() + lane);
                        }

                        sendStatusReport(2, info.getPackageName(), oldVersion, info.getPackageSize());

                        // 删除旧的版本
                        File oldVComingDir = new File(baseDir + File.separator + info.getPackageUrl() + File.separator + oldVersion);
                        // The old version folder is removed here on the executor thread, before
                        // commitUpdate's rename runs later on the main thread.
                        deleteRecursively(oldVComingDir);

                        commitUpdate(unZipDir, finalDir, info, baseDir, lane);

                    } else {
                        deleteRecursively(new File(unZipDir));
                        ReportCache.printLog("offline_package", " checkValid 校验失败  filePath " + filePath + "  unZipDir  " + unZipDir);
                    }
                    // notifyProjectState is called for both outcomes.
                    notifyProjectState(info, baseDir, lane);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // -14 marks an error while unpacking or verifying.
                    info.setPackageStatus(-14);
                    deleteRecursively(new File(unZipDir));
                    notifyProjectState(info, baseDir, lane);
                    ReportCache.printLog("offline_package", " unZip error " + ex.toString() + "  unZipDir " + unZipDir + "  filePath " + filePath + " RomAvailableSize  " + getAvailableRomSize());
                }
                // Each package that got past the early returns is counted as finished exactly once
                // here, including after an exception.
                finishTask();

            }
        });
    }

    /**
     * Runs on the main thread: renames the temp folder to the version folder, then records the
     * package in versions, updateInfos and projectInfos, so the next list request reports the new
     * version.
     */
    private static void commitUpdate(String unZipDir, String finalDir, final OfflinePackage info, final String baseDir, final String lane) {


        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 移动文件夹
                File old = new File(unZipDir);
                File newFile = new File(finalDir);
                boolean success = old.renameTo(newFile);

                reportBehavior("offline_package", "  desc exist ?  " + new File(finalDir).exists());

                // 更新版本号
                reportBehavior("offline_package", "  projects update project  " + info.getPackageUrl() + "  version " + info.getPackageSize());
                getVersions().put(info.getPackageUrl() + lane, info.getPackageSize());
                getUpdateInfos().put(info.getPackageUrl() + lane, info);

                // Copies the remote settings for this project into the installed map; the remote
                // entry comes from the list that started this download unless a newer list has
                // replaced it.
                getProjectInfos().put(info.getPackageUrl() + lane, getRemoteProjectInfos().get(info.getPackageUrl() + lane));

                if (info.getPackageVersion() == 3) {
                    getListener();
                }

                if (getPendingCallbacks().containsKey(info.getPackageUrl() + lane) && baseDir.contains(lane)) {
                    b_2.a(getPendingCallbacks().get(info.getPackageUrl() + lane));
                    throw null;
                }
            }
        });
    }

    /**
     * A package without appinfo.json at its root fails before any resource is checked, with no
     * status code set.
     */
    private static boolean verifyProject(String copiedDir, String projectName, OfflinePackage info, String baseDir, String lane) {
        // appInfo
        String appInfoDir = copiedDir + File.separator + "appinfo.json";
        File appInfo = new File(appInfoDir);
        if (!appInfo.exists()) {
            ReportCache.printLog("offline_package", " checkValid 校验失败  appInfo不存在 ");
            return false;
        }
        return verifyResources(copiedDir, projectName, info, baseDir, lane);
    }

    /**
     * Each entry in appinfo.json "resources" has a name and an MD5. A file in the new folder must
     * match it. A missing file, as in an incremental package, is taken from the installed version
     * after its MD5 matches. Status -10 means the old file's MD5 differs, -2 that the old file is
     * missing. -8 means the copy failed, which also fails the check.
     */
    private static boolean verifyResources(String copiedDir, String projectName, OfflinePackage info, String baseDir, String lane) {
        String appInfoDir = copiedDir + File.separator + "appinfo.json";
        File appInfo = new File(appInfoDir);
        try {
            JSONObject appInfoJSON = FileUtils.readJsonObject(appInfo, "utf-8");
            JSONArray resources = appInfoJSON.optJSONArray("resources");
            // A missing resources array throws here and the catch returns false.
            for (int i = 0; i < resources.length(); i++) {
                JSONObject r = resources.optJSONObject(i);
                String name = r.optString("name");
                String md5 = r.optString("md5");

                File resourceFile = null;

                String newFilePath = copiedDir + File.separator + name;
                resourceFile = new File(newFilePath);
                // A resource name resolving outside the new folder fails the whole check.
                if (!isInsideDir(new File(copiedDir), resourceFile)) {
                    ReportCache.printLog("offline_package", " checkValid 校验失败  资源路径无效 " + name);
                    return false;
                }
                if (resourceFile.exists()) {
                    String newMd5 = FileUtils.computeMd5(resourceFile);
                    if (!newMd5.equals(md5)) {
                        ReportCache.printLog("offline_package", " checkValid 校验失败  md5不相同 " + resourceFile.getAbsolutePath());
                        return false;
                    }
                } else {
                    // Old files come from baseDir/<project>/<installed version>, e.g.
                    // baseDir/home/11 when home is at 11 in this lane.
                    String oldVersionDir = baseDir + File.separator + projectName + File.separator + versions.get(projectName + lane);
                    String oldFilePath = oldVersionDir + File.separator + name;
                    File oldFile = new File(oldFilePath);
                    if (!isInsideDir(new File(oldVersionDir), oldFile)) {
                        ReportCache.printLog("offline_package", " checkValid 校验失败  资源路径无效 " + name);
                        return false;
                    }
                    if (oldFile.exists()) {
                        String newMd5 = FileUtils.computeMd5(oldFile);
                        if (!newMd5.equals(md5)) {
                            ReportCache.printLog("offline_package", " checkValid 校验失败  老版本文件存在但是md5不相同 " + oldFile.getAbsolutePath());
                            info.setPackageStatus(-10);
                            return false;
                        } else {
                            File copyFilePath = new File(newFilePath);
                            // Parent folders are created so nested resource names can be copied.
                            if (!copyFilePath.getParentFile().exists()) {
                                copyFilePath.getParentFile().mkdirs();
                            }

                            boolean copySuccess = FileUtils.copyFile(oldFile, new File(newFilePath));

                            if (!copySuccess) {
                                info.setPackageStatus(-8);
                                return false;
                            }
                        }
                    } else {
                        ReportCache.printLog("offline_package", " checkValid 校验失败  老版本文件不存在 " + oldFile.getAbsolutePath());
                        info.setPackageStatus(-2);
                        return false;
                    }
                }

                reportBehavior("offline_package", "project Name: " + projectName + ", has check " + resources.length() + " files");

                // Progress counts from 0 to 100 across the list: with 5 resources, i = 2 gives 2 /
                // 4 * 100 = 50.
                notifyProgress(info, (int) (i * 1.0 / (resources.length() - 1) * 100), 4, lane);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            ReportCache.printLog("offline_package", " checkValid error " + ex.toString());
            return false;
        }
    }

    /**
     * 扫描当前目录，并注册版本号
     */
    private static void scanVersionDirs(File verisonDir) {
        if (!verisonDir.exists()) {
            return;
        }

        File projects[] = verisonDir.listFiles();
        if (projects != null && projects.length > 0) {
            for (File f : projects) {
                // Names of one or more t followed by one digit, such as t1, are lane folders whose
                // children are projects; other names are projects with no lane. So ops/t1/home
                // registers as "homet1" and ops/home as "home".
                if (f.getName().matches("^[t]+[0-9]$")) {
                    File lanes[] = f.listFiles();
                    if (lanes != null && lanes.length > 0) {
                        for (File l : lanes) {
                            registerVersionDir(l, f.getName());
                        }
                    }
                } else {
                    registerVersionDir(f, "");
                }
            }
        }
    }

    /**
     * Keeps only the highest numbered version folder of a project and records it; all lower
     * versions are deleted. Any exception, such as a version name too large for int, stops the
     * loop and is only printed.
     */
    private static void registerVersionDir(File file, String lane) {
        try {
            List vs = listVersionDirsDesc(file.getAbsolutePath());
            if (vs != null) {
                for (int k = 0; k < vs.size(); k++) {
                    File v = (File) vs.get(k);
                    if (k == 0) {
                        if (!TextUtils.isEmpty(lane)) {
                            versions.put(file.getName() + lane, Integer.parseInt(v.getName()));
                        } else {
                            versions.put(file.getName(), Integer.parseInt(v.getName()));
                        }
                    } else {
                        deleteRecursively(v);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Free space on the data partition in whole megabytes; for example 100000 free blocks of 4096
     * bytes give 409600000 / 1024 / 1024 = 390 MB.
     */
    public static String getAvailableRomSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return ((availableBlocks * blockSize) / 1024 / 1024) + " MB";
    }

    /**
     * Builds the download list from a freshly parsed server list, settles pendingCallbacks against
     * it, adds the list size to pendingTasks and starts the downloads.
     */
    private static void checkUpdates(Map info) {
        try {

            List packages = new ArrayList();

            // 重新分析，筛选出需要更新的
            Iterator iterator = info.keySet().iterator();
            while (iterator.hasNext()) {
                String rurl = (String) iterator.next();
                OfflinePackage offlinePackage = (OfflinePackage) info.get(rurl);

                int newVersion = offlinePackage.getPackageSize();
                // -1 when the project is not installed, so any server version of 0 or more counts
                // as newer.
                int oldVersion = -1;

                if (versions.containsKey(offlinePackage.getPackageUrl() + lane)) {
                    oldVersion = (int) versions.get(offlinePackage.getPackageUrl() + lane);
                }

                // 屏蔽
                if (disabledProjects != null && disabledProjects.has(AppContextHolder.getAppContext().getPackageName())) {
                    // A project is skipped and removed from latestInfos only when disabledProjects
                    // has a value that optBoolean reads as false for it under this app's package
                    // name; true or absent keeps it.
                    JSONObject pack = disabledProjects.getJSONObject(AppContextHolder.getAppContext().getPackageName());
                    // 包含字段
                    if (pack.has(offlinePackage.getPackageUrl())) {
                        if (!pack.optBoolean(offlinePackage.getPackageUrl())) {
                            latestInfos.remove(rurl);
                            continue;
                        }
                    }
                }

                // 有待完成的通知
                if (pendingCallbacks.get(rurl) != null) {
                    // With a pending callback any version difference, higher or lower, queues the
                    // download; without one only a strictly higher version does, e.g. server 12
                    // over installed 11.
                    if (newVersion != oldVersion) {
                        OfflineResource newInfo = (OfflineResource) remoteProjectInfos.get(offlinePackage.getPackageUrl() + lane);
                        if (newInfo != null) {
                            if (newInfo.getFileVersion() == 0) {
                                packages.add(offlinePackage);
                            }
                        }
                    } else {
                        if (pendingCallbacks.get(rurl) != null) {
                            b_2.a(pendingCallbacks.get(rurl));
                            throw null;
                        }
                    }

                } else if (newVersion > oldVersion) {
                    OfflineResource newInfo = (OfflineResource) remoteProjectInfos.get(offlinePackage.getPackageUrl() + lane);
                    if (newInfo != null) {
                        // In both branches only a download policy of 0 queues the package, and a
                        // project missing from remoteProjectInfos is never queued.
                        if (newInfo.getFileVersion() == 0) {
                            packages.add(offlinePackage);
                        }
                    }
                }
            }

            // 检查不在更新列表中的待完成项
            Iterator pendingKeys = pendingCallbacks.keySet().iterator();
            // Pending keys that got no package in this round are matched against installed
            // versions, rescanning ops on disk before concluding the project is not there.
            while (pendingKeys.hasNext()) {
                String key = (String) pendingKeys.next();
                int i = 0;
                Iterator iterator1 = packages.iterator();
                while (iterator1.hasNext()) {
                    OfflinePackage pack = (OfflinePackage) iterator1.next();
                    String pdpack = pack.getPackageUrl() + lane;
                    if (pdpack.equals(key)) {
                        i += 1;
                    }
                }

                if (i == 0) {
                    // 本地已有版本
                    if (versions.get(key) != null) {
                        cancelPending(key);
                    } else {
                        // 扫描 ops 的所有文件夹
                        scanVersionDirs(new File(opsDir));

                        if (versions.get(key) != null) {
                            // 本地已有版本
                            cancelPending(key);
                        } else {
                            // 真的没有这个版本
                            b_2.a(pendingCallbacks.get(key));
                            pendingCallbacks.remove(key);
                            infoByKey.remove(key);
                            throw null;
                        }
                    }
                }
            }
            OfflinePkgManager.listRequest = null;

            // Added to the current count, so a new list does not reset the count of one still in
            // flight.
            synchronized (OfflinePkgManager.class) {
                pendingTasks += packages.size();
            }

            downloadUpdates(packages, opsDir);

            // Cleared after every successful run, so the disabled list applies to one round only.
            disabledProjects = null;

        } catch (Exception ex) {
            ex.printStackTrace();
            OfflinePkgManager.listRequest = null;

            ReportCache.printLog("offline_package", " checkUpdates error " + ex.getMessage(), null);
        }
    }

    /**
     * Compares canonical paths, so .. and symbolic links are resolved first. With base /a/ops,
     * /a/ops/home is inside and /a/opsx is not, because a separator is appended before the prefix
     * test; any IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Deletes depth first, files before their folder; failed deletes are ignored, and a null or
     * missing file is a no-op.
     */
    private static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            File project[] = file.listFiles();

            if (project != null && project.length > 0) {
                for (File f : project) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteRecursively(f);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Finds the project name (filePath) whose project id (fileName) equals pid by a linear scan of
     * projectInfos, returning "" when none matches.
     */
    private static String findNameByProjectId(String pid) {
        Iterator iterator = projectInfos.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            OfflineResource info = (OfflineResource) projectInfos.get(key);
            if (info.getFileName().equals(pid)) {
                return info.getFilePath();
            }
        }
        return "";
    }

    /**
     * Adds numeric child folders to list and deletes any child whose name contains temp, such as
     * 12_temp; other names are ignored.
     */
    private static List collectVersionDirs(String path, List list) {
        File sPath = new File(path);
        if (sPath.isDirectory()) {
            // 遍历原始 project
            File projects[] = sPath.listFiles();
            if (projects != null) {
                for (File project : projects) {
                    if (project.getName().contains("temp")) {
                        deleteRecursively(project);
                    } else if (project.getName().matches("[0-9]+")) {
                        list.add(project);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns version folders sorted numerically from highest, e.g. 3, 12, 7 becomes 12, 7, 3,
     * where a descending text sort would put 7 first; null when the path is absent or has none.
     */
    private static List listVersionDirsDesc(String path) {
        File sPath = new File(path);
        if (sPath.exists() && sPath.isDirectory()) {
            List list = collectVersionDirs(path, new ArrayList());
            if (list != null && list.size() > 0) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        File file1 = (File) o1;
                        File file2 = (File) o2;

                        int f1 = Integer.parseInt(file1.getName());
                        int f2 = Integer.parseInt(file2.getName());

                        if (f1 < f2) {
                            return 1;
                        } else if (f1 == f2) {
                            return 0;
                        }
                        return -1;
                    }
                });
                return list;
            }
        }

        return null;
    }

    /**
     * Builds the projectid and version pairs sent with each list request. A versions key found in
     * projectInfos uses its project id and the version stored under its name plus the current
     * lane; otherwise projectNames supplies the id, and keys in neither are left out.
     */
    private static List buildProjectVersionPairs() {
        List allPackages = new ArrayList();
        Iterator iterator = versions.keySet().iterator();
        while (iterator.hasNext()) {
            String rurl = (String) iterator.next();
            if (projectInfos.containsKey(rurl)) {
                OfflineResource info = (OfflineResource) projectInfos.get(rurl);
                if (info == null) {
                    continue;
                }

                Integer version = (Integer) versions.get(info.getFilePath() + lane);
                Pair packageInfo = new Pair(info.getFileName(), version);

                allPackages.add(packageInfo);
            } else {
                if (projectNames.containsKey(rurl)) {
                    Pair packageInfo = new Pair(projectNames.get(rurl), versions.get(rurl));
                    allPackages.add(packageInfo);
                }
            }
        }
        return allPackages;
    }

    /**
     * Sends the tag and message as an offline_sdk analytics event; any exception is swallowed
     * after a debug log, so reporting does not interrupt the caller.
     */
    static void reportBehavior(String tag, String message) {
        try {
            NetErrorInfo info = new NetErrorInfo();
            info.setTag(tag);
            info.setMessage(message);

            UMAnalyticsHelper.reportEventWithIndex("offline_sdk", "offline_package", info);
        } catch (Exception ex) {
            Logger2.debug("reportOfflineBehavior error");
        }
    }

    /**
     * Posts the event type on EventBus wrapped in a TypedValue2 whose value is this class's simple
     * name.
     */
    private static void postEventOnBus(Enum type) {
        TypedValue2 tv = new TypedValue2(type);
        tv.setValue(OfflinePkgManager.class.getSimpleName());
        EventBus.getDefault().post(tv);
    }

    /**
     * Shares the class lock with the increment in checkUpdates. The done event is posted only when
     * the count reaches exactly 0, e.g. after the third call in a round of three packages.
     */
    private static synchronized void finishTask() {
        pendingTasks -= 1;

        if (pendingTasks == 0) {
            postEventOnBus(OfflinePkgEventType.kEventOfflineUpdateDone);
        }
    }

    /**
     * These accessors return the live maps themselves, so changes through them alter the shared
     * state.
     */
    static Map getPendingCallbacks() {
        return pendingCallbacks;
    }

    static OfflinePkgListener getListener() {
        return null;
    }

    static Map getRemoteProjectInfos() {
        return remoteProjectInfos;
    }

    static Map getUpdateInfos() {
        return updateInfos;
    }

    static String getLane() {
        return lane;
    }

    static Map getProjectInfos() {
        return projectInfos;
    }

    static Map getVersions() {
        return versions;
    }

    public interface OfflinePkgListener {
    }
}
