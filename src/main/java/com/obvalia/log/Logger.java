/*
 * Collects text and SPM log records, keeps them in file-backed LogStore queues chosen by the
 * configured upload strategy, and uploads the immediate queue in batches through the
 * LogReportSink. The public log methods sample by the configured rate on the caller's thread. They
 * then hand the work to the shared single-thread sPool, which builds the record, merges stores
 * through prepareStoreForStrategy and appends the record. Uploads are driven by scheduleReport,
 * which posts to the main-thread handler and hops back onto sPool; the volatile mScheduledReport
 * and mReporting flags stop a second upload from being queued or started while one is pending or
 * running. The immediate store, reporter, app context, handler and flags are static and shared by
 * every Logger instance, while the delay and hold-on stores belong to each instance's mPath.
 */
package com.obvalia.log;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.log.model.SpmInfo;
import com.obvalia.network.ThreadPool;

import app.util.Logger2;
import app.util.MiscUtils;
import app.util.PrefsHolder;

import id.DeviceInfo;
import appinfo.AppSource;
import callback.BooleanCallback;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Logger {
    /**
     * Immediate-strategy queue, created lazily by getImmediateStore and shared by all Logger
     * instances. immediatelyReport reads it statically, so uploads are skipped while it is still
     * null, until some instance has fetched the strategy 1 store.
     */
    private static LogStore sImmediateStore;
    /**
     * Optional hook invoked with every record built by buildTextRecord or buildSpmRecord, on the
     * sPool thread that builds it.
     */
    public static BooleanCallback createLogListener;
    /**
     * Single worker thread shared by every instance. Store reads, merges, appends and removals all
     * run here, which keeps them in order and off the caller's thread, so new store work should be
     * queued here too.
     */
    public static ExecutorService sPool = Executors.newSingleThreadExecutor();
    public static String sAppVersion = null;
    public static String sOsVersion = null;
    /**
     * Static, so each constructor call overwrites the context, reporter and handler that the
     * static upload path uses.
     */
    public static Context mAppContext;
    public static LogReportSink mReporter;
    private static Handler mMainThreadHandler;
    /**
     * Set while an upload is posted on the main handler, and cleared when the posted task starts
     * on sPool.
     */
    private static volatile boolean mScheduledReport = false;
    /**
     * True from the start of an upload in immediatelyReport until the sink calls back or the batch
     * turns out to be missing or empty; clearHistoryLog also resets it.
     */
    private static volatile boolean mReporting = false;
    private static final Random RANDOM = new Random();
    protected static final String TAG = "Logger";
    /**
     * 延迟上传的时间
     */
    public static long mDelayTime = 30 * 1000;
    /**
     * 是否实时上传spm日志
     */
    public static boolean isRealTime = false;

    /**
     * Supplies uid, did and localip to every record built, so it must be non-null once logging
     * starts, since the builders call get on it directly.
     */
    public volatile Map<String, Object> mAdditionalInfo;
    /**
     * Read on sPool each time a task runs, so a setConfig call applies to tasks that run
     * afterwards. The strategy, rate, network mask and delay thresholds all come from here.
     */
    public volatile LogStrategy mConfig;
    /**
     * Delay (0) and hold-on (2) stores of this instance, keyed by strategy, touched only from
     * sPool tasks.
     */
    private SparseArray<LogStore> mStores;
    /**
     * Written as logtype on text records; logBuriedText also uses it as subtype.
     */
    public int mType;
    /**
     * Directory for this instance's delay and hold-on files; its parent holds the shared immediate
     * directory.
     */
    public File mPath;

    private static final String TAG_LOG_LARGE_FILE_VERSION = "log_large_file_version";
    /**
     * 500 MiB, that is 524,288,000 bytes; an immediate file larger than this is rotated away by
     * rotateLargeFile.
     */
    private static final int FILE_SIZE_LIMIT = 500 * 1024 * 1024;


    private static final boolean DEBUG = false;

    public static final String INFO_KEY_UID = "uid";
    public static final String INFO_KEY_DID = "did";
    public static final String INFO_KEY_LOCAL_IP = "localip";
    public static final String UN_KNOWN = "unknown";

    /**
     * mkdir creates only the last directory level, so the parent of path must already exist.
     * Version info is filled only once per process by initVersionInfo.
     */
    public Logger(Context context, int type, @NonNull LogStrategy config,  @NonNull File path,  @NonNull LogReportSink reporter) {
        mAppContext = context.getApplicationContext();
        mType = type;
        mConfig = config;
        mPath = path;
        if (!mPath.exists()) {
            mPath.mkdir();
        }
        mReporter = reporter;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        initVersionInfo(context);
    }

    /**
     * Last id returned by generateId, with the millisecond time in the high bits and a
     * per-millisecond counter in the low 10 bits.
     */
    private static long lastId = 0;

    /**
     * 生成日志ID：毫秒时间戳左移10位，时间戳未前进时在低位递增
     */
    public static synchronized long generateId() {
        long timestamp = System.currentTimeMillis();

        // Example: at 1000 ms the first call returns 1000<<10 = 1024000, and a second call in the
        // same millisecond returns 1024001. A clock that moves backwards also falls through to the
        // increment, so ids keep rising. After 1024 calls within one millisecond, the counter
        // carries into the time bits.
        long lastTimestamp = (lastId >>> 10);

        if (timestamp > lastTimestamp) {
            lastId = (timestamp << 10);
            return lastId;
        }

        lastId = lastId + 1;
        return lastId;
    }

    public void setConfig(@NonNull LogStrategy config) {
        mConfig = config;
    }

    /**
     * Replaces the map as a whole. Records built later read uid, did and localip from it, but
     * uploads take the uid from LogManager's additional info instead.
     */
    public void setAdditionalInfo(Map<String, Object> additionalInfo) {
        mAdditionalInfo = additionalInfo;
    }

    /**
     * Same as the three-argument form with no error info, so the record gets no index field.
     */
    @Deprecated
    public void log(int eventType, String msg) {
        log(eventType, msg, null);
    }


    /**
     * 文本日志发送，测试模式下丢弃
     *
     * @param eventType event Type
     * @param msg       msg
     */
    public void log(int eventType, String msg, @Nullable NetErrorInfo errorInfo) {
        // Test mode drops these text logs before sampling, unlike the SPM and buried-text
        // overloads, which are still sampled and stored.
        if (LogEnvInfo.getInstance().isTestMode()) {
            Logger2.debug("Buried is test, drop all logs");
            return;
        }

        // Sampling on the caller's thread: nextInt(100) yields 0..99, so a rate of 30 keeps about
        // 30% of calls, 100 or more keeps all of them, and 0 or less keeps none.
        if (RANDOM.nextInt(100) >= mConfig.getRate()) {
            return;
        }

        // Building, storing and scheduling run later on sPool, with the message and error info
        // captured as they are now.
        sPool.execute(() -> Logger.this.logWithIndex(eventType, msg, errorInfo));
    }

    /**
     * Builds a text record with logtype mType and subtype eventType, merges stores for the current
     * strategy and appends the record to that strategy's store. Under the immediate strategy only,
     * it also schedules an upload after mDelayTime.
     */
    private void logWithIndex(int eventType, String msg, @Nullable NetErrorInfo errorInfo) {

        LogRecord record = buildTextRecord(mAppContext, mType, eventType, msg, mAdditionalInfo, errorInfo);
        final int logStrategy = mConfig.getStrategy();
        prepareStoreForStrategy(logStrategy);
        LogStore store = getStoreForStrategy(logStrategy);
        store.appendLog(record);

        // Reached only if test mode was turned on after log() queued this task; the upload then
        // starts after 500 ms instead of mDelayTime.
        if (LogEnvInfo.getInstance().isTestMode()) {//测试模式下尽快上报
            scheduleReport(500);
            return;
        }

        // Strategies 0 and 2 only store the record. Delayed records are later moved into the
        // immediate store by reportDelayedLogs or flushStoresToImmediate.
        if (logStrategy == 1) {
            scheduleImmediatelyReport();
        }
    }

    /**
     * SPM entry point: sampled by rate here, then built on sPool by logSpmRecord and either sent
     * in real time or stored. Test mode does not drop these.
     */
    public void log(int primaryPgid, int secondaryPgid, String spmId, String lastEvmId,
                    SpmInfo[] modules) {
        if (RANDOM.nextInt(100) >= mConfig.getRate()) {
            return;
        }
        sPool.execute(() -> Logger.this.logSpmRecord(primaryPgid, secondaryPgid, spmId, lastEvmId, modules));
    }

    /**
     * Buried-text entry point. Unlike log(int, String, NetErrorInfo), it is not dropped in test
     * mode.
     */
    public void log(String msg) {
        if (RANDOM.nextInt(100) >= mConfig.getRate()) {
            return;
        }

        sPool.execute(() -> Logger.this.logBuriedText(msg));
    }

    /**
     * 埋点日志发送
     *
     * @param msg 格式化后的文本类型事件
     */
    private void logBuriedText(String msg) {
        LogRecord record = buildTextRecord(mAppContext, mType, mType, msg, mAdditionalInfo, null);
        final int logStrategy = mConfig.getStrategy();
        prepareStoreForStrategy(logStrategy);
        LogStore store = getStoreForStrategy(logStrategy);
        store.appendLog(record);

        // Test mode shortens the upload delay to 500 ms only under the immediate strategy;
        // strategies 0 and 2 just store the record.
        if (logStrategy == 1) {
            if (LogEnvInfo.getInstance().isTestMode()) {//测试模式下尽快上报
                Logger2.debug("start report");
                scheduleReport(500);
                return;
            }

            scheduleImmediatelyReport();
        }
    }

    /**
     * spm日志发送,如果是实时发送则包括重试逻辑
     *
     * @param primaryPgid   primary G Id
     * @param secondaryPgid secondary G Id
     * @param spmId         spm Id
     * @param lastSpmId     last spm Id
     * @param modules       modules
     */
    private void logSpmRecord(int primaryPgid, int secondaryPgid, String spmId, String lastSpmId,
                              SpmInfo[] modules) {

        // The strategy is read once, so the log type, the real-time choice and the fallback all
        // agree even if setConfig runs meanwhile.
        int logStrategy = mConfig.getStrategy();
        // The SPM log type is 16 under the immediate strategy and 17 otherwise; it goes into both
        // the record and the real-time call.
        int logType = logStrategy == 1 ? 16 : 17;
        LogRecord record = buildSpmRecord(mAppContext, logType, primaryPgid, secondaryPgid, spmId,
                lastSpmId, modules, mAdditionalInfo);
        Logger2.debug("logStrategy " + logStrategy + "   log " + record.toString());

        String etId = "";
        try {
            // spmId may hold a JSON object; its spm_et_id goes to the real-time call, and a parse
            // failure or missing key leaves etId empty.
            etId = new JSONObject(spmId).optString("spm_et_id");
        } catch (Exception ignored) {
        }

        // Real-time sending needs both the static isRealTime switch and the immediate strategy. A
        // failed send is handed back by RetryReportCallback to storeAndReport; in every other case
        // the record is stored at once.
        if (isRealTime && logStrategy == 1) {
            // 1.立即上传
            mReporter.reportRealTimeLogs(logType, record, new RetryReportCallback(this, record, logStrategy), etId);
        } else {
            // 2.存储
            storeAndReport(record, logStrategy);
        }
    }

    /**
     * Runs on sPool via startLogFileCheck. It checks both the shared immediate file (the same name
     * getImmediateStore uses) and its 1.tmp companion, and any exception is only logged.
     */
    private void checkLargeLogFile() {
        try {
            File parentDir = mPath.getParentFile();
            File immediateDir = new File(parentDir, "immediate");
            if (!immediateDir.exists()) {
                return;
            }
            File logFile = new File(immediateDir, String.valueOf(1));
            File logTmpFile = new File(immediateDir, "1.tmp");
            File garFile = new File(immediateDir, "gar");
            File tmpGarFile = new File(immediateDir, "tmpgar");

            rotateLargeFile(logFile, garFile);
            rotateLargeFile(logTmpFile, tmpGarFile);
        } catch (Exception e) {
            ReportCache.printLog(TAG, "check large file failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * An oversized file is renamed to garFile and that copy is truncated on a ThreadPool task, or
     * it is truncated in place if the rename fails; either way a message is reported 60 s later. A
     * file at or under the limit instead has the current version code written to prefs, so the
     * stored value always comes from the last check that passed.
     */
    private void rotateLargeFile(File logFile, File garFile) {
        if (logFile.exists() && logFile.length() > FILE_SIZE_LIMIT) {
            // Read before any update, so the later report carries the version code recorded at the
            // last check that found the file within the limit.
            String recordedVersionName = new PrefsHolder(mAppContext).getPrefs().getString(TAG_LOG_LARGE_FILE_VERSION, "");
            // If the rename fails, the file is truncated right here on the sPool thread instead of
            // in the background.
            if (!logFile.renameTo(garFile)) {
                truncateFile(logFile);
                scheduleDeleteLargeFile(logFile, recordedVersionName);
                return;
            }
            new ThreadPool() {
                @Override
                protected void doInBackground() {
                    deleteFileFor(Logger.this, garFile);
                    scheduleDeleteFor(Logger.this, logFile, recordedVersionName);
                }

                @Override
                protected void onPostExecute() {
                }
            }.execute();
        } else {
            new PrefsHolder(mAppContext).getPrefs().edit().putString(TAG_LOG_LARGE_FILE_VERSION,
                    String.valueOf(MiscUtils.getVersionCode(mAppContext))).apply();
        }
    }

    /**
     * Queues flushStoresToImmediate on sPool, so it runs after any earlier appends.
     */
    void reportAllLogsImmediately() {
        sPool.execute(Logger.this::flushStoresToImmediate);
    }

    /**
     * Like buildTextRecord, but with no subtype, source or index fields. Content is the JSON built
     * by LogEnvInfo from the page ids, modules and SPM ids, using the same id and timestamp as the
     * record.
     */
    private static LogRecord buildSpmRecord(Context context, int logType,
                                            int primaryPG, int secondaryPG, String spmId,
                                            String lastSpmId, SpmInfo[] modules, Map sdkLogInfo) {
        LogRecord record = new LogRecord();
        long id = generateId();
        long ts = System.currentTimeMillis();
        record.setId(String.valueOf(id));
        record.setTimestamp(ts);
        record.put(INFO_KEY_UID, sdkLogInfo.get(Logger.INFO_KEY_UID));
        record.put(INFO_KEY_DID, sdkLogInfo.get(Logger.INFO_KEY_DID));
        record.put(INFO_KEY_LOCAL_IP, sdkLogInfo.get(Logger.INFO_KEY_LOCAL_IP));
        record.put("appver", sAppVersion);
        record.put("buildver", sAppVersion);
        record.put("pf", 0);

        record.put("osver", sOsVersion);
        record.put("model", Build.MODEL);
        record.put("logtype", logType);
        record.put("nettype", netType(context));
        record.put("content", LogEnvInfo.getInstance().buildLogJson(id, ts, logType, primaryPG, secondaryPG,
                modules, spmId, lastSpmId));
        notifyCreateListener(record);
        SdkLog.logTraceMessage(record.toString());
        return record;
    }

    /**
     * Upload backend: reportLogs sends a batch from the immediate store, and reportRealTimeLogs
     * sends one SPM record at once. Each reports back through its callback, which drives store
     * removal or a retry.
     */
    public static interface LogReportSink {
        void reportLogs(int logType, List<LogRecord> result,
                        LogReporter.LogReportCallback callback);

        void reportRealTimeLogs(int reportType, LogRecord result, LogReporter.LogReportCallback callback,
                                String etId);
    }

    /**
     * Merges the delay and hold-on stores into the immediate store without checking network rules,
     * then uploads right away, skipping the scheduler flag but not mReporting.
     */
    private void flushStoresToImmediate() {
        LogStore immediateStore = getStoreForStrategy(1);
        LogStore delayStore = getStoreForStrategy(0);
        LogStore holdOnStore = getStoreForStrategy(2);
        immediateStore.mergeFrom(delayStore);
        immediateStore.mergeFrom(holdOnStore);
        reportImmediately();
    }

    /**
     * Runs on sPool from tryReportDelayLogs. It only moves records into the immediate store and
     * does not schedule an upload itself.
     */
    private void reportDelayedLogs() {
        int strategy = mConfig.getStrategy();
        // Merging for the current strategy first means hold-on records already sit in the delay
        // store (strategy 0), or delay records in the immediate one (strategy 1), before the sizes
        // are taken.
        prepareStoreForStrategy(strategy);

        LogStore delayedStore = getStoreForStrategy(0);
        long oldestLogTime = delayedStore.getOldestLogTime();
        long delayedStoreSize = delayedStore.getFileSize();
        LogStore immediateStore = getStoreForStrategy(1);
        long immediateStoreSize = immediateStore.getFileSize();
        // 没有 delay log、immediate log 也没有，直接返回就好啦
        if (delayedStoreSize == 0 && immediateStoreSize == 0) {
            return;
        }
        // Merge when the oldest delayed record is older than getReportDelay seconds (60 gives
        // 60,000 ms), or when the delay store exceeds getReportSize; an oldest time of 0 skips the
        // age test. Either way, the network must also pass isNetworkAllowed.
        long nowMills = System.currentTimeMillis();
        // 日志最老的时间超过一定时间，且网络可用，就上传一次
        // 或者，如果日志大小已经超过一定大小，且网络可用，也上传一次
        if ((oldestLogTime != 0 && nowMills - oldestLogTime > mConfig.getReportDelay() * 1000L)
                || delayedStoreSize > mConfig.getReportSize()) {
            if (isNetworkAllowed(mAppContext, mConfig)) {
                immediateStore.mergeFrom(delayedStore);
            }
        }
    }

    /**
     * Checks the active network against the config's netControl mask. A lookup exception, or an
     * absent or disconnected network, returns false.
     */
    private static boolean isNetworkAllowed(Context context, LogStrategy config) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }

        // 网络不连接，返回不允许
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        final int type = networkInfo.getType();
        // Example: netControl 3 allows both network types, 2 allows only Wi-Fi and 1 only mobile.
        // Any other type, such as Ethernet, returns false.
        final int allowedNetworks = config.getNetControl();

        // 位 1：允许移动网络，位 2：允许 wifi
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return (allowedNetworks & 1) > 0;
            case ConnectivityManager.TYPE_WIFI:
                return (allowedNetworks & 2) > 0;
            default:
                return false;
        }
    }

    private static void notifyCreateListener(@NonNull LogRecord record) {
        if (createLogListener != null) {
            createLogListener.invoke(record);
        }
    }

    /**
     * Shared scheduler. It returns at once while an upload is running or pending. Otherwise it
     * posts to the main handler, whose task hops onto sPool, clears the pending flag and calls
     * immediatelyReport, passing mDelayTime as the interval before the next batch.
     */
    private static void scheduleReport(long delayMillis) {
        if (mReporting || mScheduledReport) {
            Logger2.debug("log is reporting, stop this report, try next ");
            Logger2.debug("mReporting= " + mReporting);
            Logger2.debug("mScheduledReport= " + mScheduledReport);
            return;
        }
        // Set before posting, so a second call during the delay is ignored; clearHistoryLog resets
        // it after removing the post.
        mScheduledReport = true;
        Runnable runnable = () -> Logger.sPool.execute(() -> {
            mScheduledReport = false;
            immediatelyReport(mDelayTime);
        });

        Logger2.debug("scheduleImmediatelyReport for buried  delayMillis. " + delayMillis + "  mdelaye " + mDelayTime);
        // mMainThreadHandler is created in the constructor, so at least one Logger must exist
        // before anything is scheduled.
        mMainThreadHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Schedules an upload after mDelayTime, 30 s by default.
     */
    public static void scheduleImmediatelyReport() {
        scheduleReport(mDelayTime);
    }

    /**
     * Adds total and available memory; any exception while reading them is swallowed.
     */
    static void setMemoryInfo(Context context, LogRecord record) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            record.put("totalMem", memoryInfo.totalMem);
            record.put("availMem", memoryInfo.availMem);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uploads one batch from the shared immediate store. It skips when an upload is already
     * running or no positive uid is available, reads a batch with readLogs(10240), stamps the
     * current uid on every record and sends the batch. On success the batch is removed and the
     * next upload is scheduled after delayMillis, so batches repeat until the store is empty.
     */
    private static void immediatelyReport(final long delayMillis) {
        if (mReporting) {
            return;
        } else {
            //没有登录时不上传
            if (getUidFromAdditionInfo() == null) {
                Logger2.debug("===immediatelyReport==null=");
                return;
            }
        }

        // Set before the store checks; every early return below clears it again, so later calls
        // are not blocked.
        mReporting = true;

        LogStore store = sImmediateStore;

        if (store == null) {//如果store还没初始化完成
            mReporting = false;
            ReportCache.printLog(TAG, " Immediate file no init");
            return;
        }
        Logger2.debug("read file");
        final List<LogRecord> records = store.readLogs(10240);
        if (records == null || records.size() == 0) {
            mReporting = false;
            return;
        } else {
            Logger2.debug("read complete");
        }

        //正常超级属性中uid不应该是为0或者null，除非应用初始化失败没有立刻获取到
        Object uid = getUidFromAdditionInfo();

        //添加uid
        try {
            // The uid at send time overwrites the uid captured when each record was built, so
            // records built before a uid was known are sent with the current one.
            for (LogRecord logRecord : records) {
                logRecord.put(INFO_KEY_UID, uid);
                Logger2.debug("immediatelyReport " + logRecord);
            }
        } catch (Exception e) {
            reportSDKLog("immediatelyReport error " + e.getMessage());
            e.printStackTrace();
        }

        mReporter.reportLogs(0, records, new LogReporter.LogReportCallback() {
            @Override
            public void onSuccess(List result, Map responseData) {
                // Removal runs on sPool so it is ordered with appends, and it removes as many
                // entries as readLogs returned for this batch.
                Logger.sPool.execute(() -> {
                    Logger.setReporting(false);
                    if (records != null) {
                        store.removeLogs(records.size());
                    }
                    // Chains the next batch; scheduleReport goes ahead here because mReporting was
                    // just cleared, unless an upload is already pending.
                    Logger.scheduleReportWithDelay(delayMillis);
                });
            }

            @Override
            public void onFailure(String reason) {
                // Failure only clears the flag. The batch stays in the store and is sent when
                // something next schedules an upload.
                Logger.setReporting(false);
            }
        });
    }

    /**
     * Reads the uid from LogManager's additional info, not from this logger's map. It counts only
     * if its string form parses as a long above 0, so "0", "abc" or a missing key give null.
     */
    private static Object getUidFromAdditionInfo() {
        try {
            Map map = LogManager.instance().getAdditionalInfo();
            Logger2.debug("=getUidFromAdditionInfo=====" + map);
            if (map == null) {
                return null;
            }
            Object uid = map.get(Logger.INFO_KEY_UID);
            Logger2.debug("=getUidFromAdditionInfo===INFO_KEY_UID==" + uid);
            if (uid != null && Long.parseLong(uid.toString()) > 0) {
                return uid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * logType goes to logtype and subType to subtype; index is added only when errorInfo has a
     * non-empty one.
     */
    private static LogRecord buildTextRecord(Context context, int logType, int subType, String msg,
                                             Map sdkLogInfo, NetErrorInfo errorInfo) {
        LogRecord record = new LogRecord();
        long id = generateId();
        record.setId(String.valueOf(id));
        record.setTimestamp(System.currentTimeMillis());
        record.put(INFO_KEY_UID, sdkLogInfo.get(Logger.INFO_KEY_UID));
        record.put(INFO_KEY_DID, sdkLogInfo.get(Logger.INFO_KEY_DID));
        record.put(INFO_KEY_LOCAL_IP, sdkLogInfo.get(Logger.INFO_KEY_LOCAL_IP));
        record.put("appver", sAppVersion);
        record.put("buildver", sAppVersion);
        record.put("pf", 0);

        record.put("osver", sOsVersion);
        record.put("model", Build.MODEL);
        record.put("logtype", logType);
        record.put("subtype", subType);
        record.put("nettype", netType(context));
        record.put("content", msg);
        record.put("h_src", AppSource.source);
        record.put("atype", AppSource.getAppType());


        if ((errorInfo != null) && !TextUtils.isEmpty(errorInfo.getIndex())) {
            record.put("index", errorInfo.getIndex());
        }
        notifyCreateListener(record);
        SdkLog.logTraceMessage(record.toString());
        return record;
    }

    static void scheduleReportWithDelay(long delayMillis) {
        scheduleReport(delayMillis);
    }

    /**
     * Runs only once per process, since a set sAppVersion means both version fields are already
     * filled.
     */
    private static void initVersionInfo(Context context) {
        if (sAppVersion != null) {
            return;
        }
        sAppVersion = MiscUtils.getVersionName(context);
        sOsVersion = String.valueOf(Build.VERSION.SDK_INT);
    }

    private static void reportImmediately() {
        immediatelyReport(mDelayTime);
    }

    /**
     * Cancels every callback still posted on the current main handler, including a pending
     * scheduled upload, and clears both flags. Tasks already queued on sPool still run, and
     * records stay in the stores.
     */
    public static void clearHistoryLog() {
        mMainThreadHandler.removeCallbacksAndMessages(null);//先把原来的所有方法都remove掉
        mScheduledReport = false;
        mReporting = false;
    }

    /**
     * Lazily creates the shared immediate store at <parent of mPath>/immediate/1. It re-applies
     * LogStrategy.getMaxStorageSize on each call if that value changed, so a size change takes
     * effect the next time the store is fetched.
     */
    private LogStore getImmediateStore() {
        if (sImmediateStore == null) {
            File parentDir = mPath.getParentFile();
            File immediateDir = new File(parentDir, "immediate");
            if (!immediateDir.exists()) {
                immediateDir.mkdirs();
            }
            File file = new File(immediateDir, String.valueOf(1));
            sImmediateStore = new LogStore(file);
            sImmediateStore.setMaxSize(LogStrategy.getMaxStorageSize());
        } else {
            if (sImmediateStore.getMaxSize() != LogStrategy.getMaxStorageSize()) {
                sImmediateStore.setMaxSize(LogStrategy.getMaxStorageSize());
            }
        }

        return sImmediateStore;
    }

    // 策略 0：delay，1：immediate，2：hold on
    protected LogStore getStoreForStrategy(int strategy) {
        // Strategy 1 always maps to the shared store; any other value, not only 0 and 2, gets a
        // per-instance file named after the number.
        if (strategy == 1) {
            return getImmediateStore();
        }

        if (mStores == null) {
            mStores = new SparseArray<>();
        }

        LogStore result = mStores.get(strategy);
        if (result == null) {
            File file = new File(mPath, String.valueOf(strategy));
            LogStrategy config = mConfig;
            result = new LogStore(file);
            // The size limit comes from the config at creation time; a later setConfig does not
            // resize existing stores.
            result.setMaxSize(config.getSaveSize());
            mStores.put(strategy, result);
        }
        return result;
    }

    /**
     * Entry point for RetryReportCallback; eventType is the strategy the record was sent under.
     */
    static void uploadRecordFor(Logger logger, LogRecord logRecord, int eventType) {
        logger.storeAndReport(logRecord, eventType);
    }

    /**
     * Used for stored SPM records and real-time retries. Outside test mode they always go to the
     * delay store; in test mode they go to the immediate store with an upload after 500 ms.
     */
    private void storeAndReport(LogRecord record, int eventType) {
        final int logStrategy;
        if (LogEnvInfo.getInstance().isTestMode()) {//如果是测试模式，则把所有的log立即上传
            logStrategy = 1;
        } else {
            logStrategy = 0;
        }
        prepareStoreForStrategy(logStrategy);
        LogStore store = getStoreForStrategy(logStrategy);
        store.appendLog(record);

        if (LogEnvInfo.getInstance().isTestMode()) {//测试模式下尽快上报
            Logger2.debug("start report");
            scheduleReport(500);
            return;
        }
        if (logStrategy == 1) {
            scheduleImmediatelyReport();
        }
    }

    /**
     * 依据当前日志的上传策略，处理缓存文件。
     * delay 策略时，将 holdon 日志迁移到 delay 日志文件中；
     * immediate 策略且网络允许时，将 delay 和 holdon 日志迁移到 immediate 日志文件中
     */
    private void prepareStoreForStrategy(int strategy) {
        // Strategy 2 has no case, so hold-on records are left where they are.
        switch (strategy) {
            case 0:
                LogStore delayStore = getStoreForStrategy(0);
                LogStore holdOnstore = getStoreForStrategy(2);
                delayStore.mergeFrom(holdOnstore);
                break;
            case 1:
                LogStore immediateStore = getStoreForStrategy(1);
                LogStore delayedStore = getStoreForStrategy(0);
                LogStore holdonStore = getStoreForStrategy(2);
                // 只有在特定的网络条件下，才需要合并文件。否则保持 holdon 和 delay 日志数目一直增加，
                // 每次逐出最老的那些日志。
                if (isNetworkAllowed(mAppContext, mConfig)) {
                    immediateStore.mergeFrom(delayedStore);
                    immediateStore.mergeFrom(holdonStore);
                }
                break;
        }
    }

    /**
     * Describes the active network for the nettype field: unreachable when the network is absent,
     * disconnected or unreadable; wifi; the mobile subtype name from DeviceInfo; or unknown for
     * any other type.
     */
    public static String netType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();

            if (info == null || !info.isConnected()) {
                return "unreachable";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "unreachable";
        }

        final int type = info.getType();
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return DeviceInfo.getMobileNetType(context);
        }

        return UN_KNOWN;
    }

    /**
     * Tries to delete the file first, and only if that fails reopens it with FileWriter, which
     * truncates it to zero length. Errors are printed, not thrown.
     */
    private void truncateFile(File file) {
        try {
            if (file != null && file.exists() && !file.delete()) {
                FileWriter writer = new FileWriter(file);
                writer.write("");
                writer.flush();
                writer.close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Static bridge so the anonymous ThreadPool task can truncate through this logger.
     */
    static void deleteFileFor(Logger logger, File file) {
        logger.truncateFile(file);
    }

    /**
     * Only reports a message after 60 s, on a new main-looper handler that clearHistoryLog does
     * not cancel; file.length() is read when the message runs, not now.
     */
    private void scheduleDeleteLargeFile(final File file, final String recordedVersionName) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> SdkLog.reportMessage("Delete large file, file name :"
                + file.getName() + ", size: " + file.length()
                + "; app version:" + recordedVersionName + "Done delete!"), 60000L);
    }

    static void scheduleDeleteFor(Logger logger, File file, String recordedVersionName) {
        logger.scheduleDeleteLargeFile(file, recordedVersionName);
    }

    /**
     * Static setter used from upload callbacks, which may run on the sink's thread.
     */
    static void setReporting(boolean reporting) {
        Logger.mReporting = reporting;
    }

    /**
     * 检查 immediate 日志文件大小，倘若超过 FILE_SIZE_LIMIT，则清理该文件。
     */
    public void startLogFileCheck() {
        // Queued on sPool, so the check runs between other store tasks rather than during them.
        sPool.execute(this::checkLargeLogFile);
    }

    static void reportSDKLog(String msg) {
        SdkLog.reportMessage(msg);
    }

    /**
     * Public trigger for reportDelayedLogs; the moved records are sent by the next scheduled or
     * chained upload.
     */
    public void tryReportDelayLogs() {
        sPool.execute(Logger.this::reportDelayedLogs);
    }
}
