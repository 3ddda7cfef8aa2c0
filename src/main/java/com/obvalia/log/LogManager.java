/*
 * Keeps one lazily built logger per numeric log type and keeps the server-sent log strategies and
 * the shared extra fields (local IP, cpu, fps, block, uid, did) in step across those loggers. init
 * must run first: it sets the context and log folder, restores strategies saved in a
 * length-prefixed JSON file, and after 500 ms fetches fresh strategies and starts a main-thread
 * timer that asks every cached logger to send its delayed logs. Each successful batch upload or
 * config fetch passes through processReportSuccess, which updates the shared fields, rewrites the
 * config file and pushes each logger its new strategy. The static getters call getLogger with a
 * fixed type number.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.util.Logger2;
import app.util.StoragePaths;

import com.obvalia.log.LogReporter.LogReportCallback;
import com.obvalia.network.HttpEngine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as HttpEngine's log-manager listener and file-check failure callback; init registers
 * this instance for both roles.
 */
public class LogManager implements HttpEngine.LogManagerListener, HttpEngine.FileCheckFailureCallback {

	private static final boolean DEBUG = false;
	public static final String UTF_8 = "utf-8";
	public static final String CONFIG = "config";
	public static final String CONFIGS = "configs";
	public static final String CLIENTIP = "clientip";
	public static final String CPU = "cpu";
	public static final String FPS = "fps";
	public static final String BLOCK ="block";

	/**
	 * Volatile so that the double-checked locking in instance() never hands out a reference to a
	 * LogManager that is only partly built.
	 */
	private static volatile LogManager sInstance;

	private volatile Context mAppContext;

	/**
	 * Keyed by log type. It is a ConcurrentHashMap so the timer and notifyLoggersConfigChanged can
	 * iterate it while getLogger inserts new loggers under the instance lock.
	 */
	private Map<Integer, Logger> mLoggers = new ConcurrentHashMap<Integer, Logger>();
	/**
	 * Replaced as a whole list and never edited in place here. It stays null until restoreConfigs
	 * or a server reply sets it.
	 */
	private volatile List<LogStrategy> mConfigs;
	private File mLogPath;
	private LogReporter mLogReporter;
	/**
	 * This one map instance is passed to each logger through setAdditionalInfo. It starts with
	 * localip set to "unknown", so saveConfigs always has a client IP to write.
	 */
	private Map<String, Object> mAdditionalInfo = new HashMap<String,Object>();
	private Handler mHandler;
	private ArrayList<String> mBanyuReportHost = new ArrayList<>() ;

	private ReportCache.NetErrorListener mNetErrorReportListener;
	/**
	 * Milliseconds. It is read each time the timer reschedules, so a new value takes effect after
	 * the next run.
	 */
	private volatile long mReportInterval = 60 * 1000;

	private LogManager() {
		mAdditionalInfo.put("localip", "unknown");
	}

	public static Logger getActionLogger() {
		return instance().getLogger(7);
	}

	public static Logger getBehaviorLogger() {
		return instance().getLogger(4);
	}

	public static Logger getBuriedDelayedLogger() {
		return instance().getLogger(17);
	}

	public static Logger getBuriedImmediatelyLogger() {
		return instance().getLogger(16);
	}

	public static Logger getBusinessLogger() {
		return instance().getLogger(15);
	}

	public static Logger getClassroomLogger() {
		return instance().getLogger(9);
	}

	public static Logger getDebugLogger() {
		return instance().getLogger(2);
	}

	public static Logger getErrorLogger() {
		return instance().getLogger(3);
	}

	public static Logger getExceptionLogger() {
		return instance().getLogger(6);
	}

	public static NetStatsLogger getNetStatsLogger() {
		return (NetStatsLogger) instance().getLogger(11);
	}

	public static NetworkLogger getNetworkLogger() {
		return (NetworkLogger) instance().getLogger(1);
	}

	public static Logger getPerformanceLogger() {
		return instance().getLogger(5);
	}

	public static Logger getPingLogger() {
		return instance().getLogger(10);
	}

	public static Logger getRtcLogger() {
		return instance().getLogger(8);
	}

	public static Logger getWebViewLogger() {
		return instance().getLogger(12);
	}

	static LogReporter getLogReporter(LogManager manager) {
		return manager.mLogReporter;
	}

	static Map getLoggers(LogManager manager) {
		return manager.mLoggers;
	}

	public static LogManager instance() {
		if (sInstance == null) {
			synchronized (LogManager.class) {
				if (sInstance == null) {
					sInstance = new LogManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Report sink shared by every logger. For batch uploads it wraps the caller's callback so
	 * that, after the caller is told of success, the reply's strategies and params also update
	 * this manager. Real-time uploads only forward the result.
	 */
	private Logger.LogReportSink mReporter = new Logger.LogReportSink() {

		@Override
		public void reportLogs(int type, List<LogRecord> logs, final LogReportCallback listener) {
			getLogReporter(LogManager.this).reportLogs(type, logs, new LogReportCallback() {

				@Override
				public void onSuccess(List<LogStrategy> configs, Map<String, Object> params) {
					if (listener != null) {
						listener.onSuccess(configs, params);
					}
					
					processReportSuccess(configs, params);
				}

				@Override
				public void onFailure(String errMsg) {
					if (listener != null) {
						listener.onFailure(errMsg);
					}
				}
				
			});
		}

		@Override
		public void reportRealTimeLogs(int type, LogRecord log, final LogReportCallback callback,String traceId) {
			getLogReporter(LogManager.this).reportRealTimeLogs(type, log, new LogReportCallback() {
				@Override
				public void onSuccess(List configs, Map params) {
					if (callback != null) {
						callback.onSuccess(configs, params);
					}
				}

				@Override
				public void onFailure(String errMsg) {
					if (callback != null) {
						callback.onFailure(errMsg);
					}
				}
			},traceId);
		}
	};
	
	/**
	 * Picks the logger class for a type. Types 3, 5, 6 and 15 get MonitorLogger, type 1 gets
	 * NetworkLogger, type 11 gets the NetStatsLogger from getInstance, and 2, 4, 7, 8, 9, 10, 12,
	 * 16 and 17 get a plain Logger. Any other type yields null. The logger starts with whatever
	 * strategy mConfigs holds at that moment.
	 */
	private Logger initLoggerForType(int type) {
		Logger logger = null;
		LogStrategy config = LogStrategy.findStrategy(mConfigs, type);
		File logStore = logStoreForType(type);
		switch (type) {
		case 2:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 4:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 3:
			logger = new MonitorLogger(mAppContext, type, config, logStore, mReporter);
			break;
		case 5:
			logger = new MonitorLogger(mAppContext, type, config, logStore, mReporter);
			break;
		case 7:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 15:
			logger = new MonitorLogger(mAppContext, type, config, logStore, mReporter);
			break;
		case 6:
			logger = new MonitorLogger(mAppContext, type, config, logStore, mReporter);
			break;
		case 1:
			logger = new NetworkLogger(mAppContext, type, config, logStore, mReporter);
			((NetworkLogger)logger).setNetErrorReportListener(mNetErrorReportListener);
			break;
		case 10:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 9:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 8:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 11:// 流量统计
			logger = NetStatsLogger.getInstance(mAppContext, type, config, logStore, mReporter);
			break;
		case 16:// 埋点日志缓冲日志 立即上传日志
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 17:// 埋点日志缓冲日志  延时上传日志
			logger = new Logger(mAppContext, type, config, logStore, mReporter);
			break;
		case 12:
			logger = new Logger(mAppContext, type, config, logStore, mReporter);

		}
		if (null != logger) {
			logger.setAdditionalInfo(mAdditionalInfo);
		}
		return logger;
	}
	
	/**
	 * Worked example: type 3 maps to <logPath>/3, while types 16 and 17 both map to <logPath>/7,
	 * the same folder the type 7 logger uses.
	 */
	private File logStoreForType(int type) {
		int folder = type;
		// 将立即上报的和延时上报的放到一个目录下，同意检查日志存储是否超标
		if (type == 16 || type == 17) {
			folder = 7;
		}
		return new File(mLogPath, String.valueOf(folder));
	}

	/**
	 * Looks up each cached logger's strategy again by its key in the current mConfigs and hands it
	 * the shared info map again.
	 */
	private void notifyLoggersConfigChanged() {
		for (Integer key : mLoggers.keySet()) {
			Logger logger = mLoggers.get(key);
			logger.setAdditionalInfo(mAdditionalInfo);
			logger.setConfig(LogStrategy.findStrategy(mConfigs, key));
		}
	}
	
	/**
	 * Applies a server reply. clientip overwrites localip whenever it is present. cpu, fps and
	 * block are stored only when positive, so a 0 keeps the earlier value. The new strategies are
	 * saved to disk before the loggers are told about them.
	 */
	private void processReportSuccess(List<LogStrategy> configs, Map<String, Object> params) {
		String localhost = (String)params.get(CLIENTIP);
		if (localhost != null) {
			mAdditionalInfo.put("localip", localhost);
		}

		int cpu = (Integer)params.get(CPU);
		if (cpu > 0){
			mAdditionalInfo.put(CPU,cpu);
		}
		int fps = (Integer)params.get(FPS);
		if (fps > 0) {
			mAdditionalInfo.put(FPS, fps);
		}

		int block = (Integer)params.get(BLOCK);
		if (block > 0) {
			mAdditionalInfo.put(BLOCK,block);
		}
		mConfigs = configs;
		saveConfigs();
		notifyLoggersConfigChanged();
	}
	
	/**
	 * Reads the file that saveConfigs writes: a 4-byte big-endian length followed by that many
	 * UTF-8 bytes of JSON holding clientip, a configs array and optional cpu/fps/block. All
	 * parsing ends before any field is assigned, so a missing file, an IO error or a JSON error
	 * leaves the current state unchanged.
	 */
	private void restoreConfigs() {
		try {
			File configFile = new File(mLogPath, CONFIG);
			if (configFile.exists()) {
				RandomAccessFile reader = new RandomAccessFile(configFile, "r");
				byte[] buf;
				try {
					int length = reader.readInt();
					buf = new byte[length];
					reader.readFully(buf);
				} finally {
					reader.close();
				}
				String json = new String(buf, UTF_8);
				JSONObject jsonObject = new JSONObject(json);
				String localhost = jsonObject.getString(CLIENTIP);
				int cpu = jsonObject.optInt(CPU);
				int fps = jsonObject.optInt(FPS);
				int block = jsonObject.optInt(BLOCK);
				JSONArray jsonConfigs = jsonObject.getJSONArray(CONFIGS);
				List<LogStrategy> configs = new ArrayList<LogStrategy>();
				for (int i = 0, cc = jsonConfigs.length(); i < cc; i++) {
					jsonObject = jsonConfigs.getJSONObject(i);
					configs.add(LogStrategy.parse(jsonObject));
				}
				mConfigs = configs;
				mAdditionalInfo.put("localip", localhost);
				if (cpu > 0) {
					mAdditionalInfo.put(CPU, cpu);
				}
				if (fps > 0) {
					mAdditionalInfo.put(FPS, fps);
				}
				if (block > 0) {
					mAdditionalInfo.put(BLOCK, block);
				}
			}
		} catch (IOException e) {
			Logger2.error("restoreConfigs io exception: " + e);
		} catch (JSONException e) {
			Logger2.error("restoreConfigs json exception: " + e);
		}
	}
	
	/**
	 * Writes the same layout that restoreConfigs reads. A null mConfigs becomes an empty configs
	 * array.
	 */
	private void saveConfigs() {
		try {
			JSONObject json = new JSONObject();
			JSONArray jsonConfigs = new JSONArray();
			for (int i = 0, cc = mConfigs == null ? 0 : mConfigs.size(); i < cc; i++) {
				jsonConfigs.put(mConfigs.get(i).toJsonObject());
			}
			json.put(CONFIGS, jsonConfigs);
			json.put(CLIENTIP, mAdditionalInfo.get("localip"));
			if (mAdditionalInfo.containsKey(CPU)) {
				json.put(CPU, mAdditionalInfo.get(CPU));
			}
			if (mAdditionalInfo.containsKey(FPS)) {
				json.put(FPS, mAdditionalInfo.get(FPS));
			}
			if (mAdditionalInfo.containsKey(BLOCK)) {
				json.put(BLOCK, mAdditionalInfo.get(BLOCK));
			}

			File configFile = new File(mLogPath, CONFIG);
			// RandomAccessFile in "rw" mode does not truncate an existing file, so the old file is
			// removed first. Without this, a shorter payload would leave stale bytes at the end of
			// the file.
			if (configFile.exists()) {
				configFile.delete();
			}
			RandomAccessFile reader = new RandomAccessFile(configFile, "rw");
			try {
				byte[] buf = json.toString().getBytes(UTF_8);
				reader.writeInt(buf.length);
				reader.write(buf);
			} finally {
				reader.close();
			}
		} catch (JSONException e) {
			Logger2.error("saveConfigs json exception: " + e);
		} catch (IOException e) {
			Logger2.error("saveConfigs io exception: " + e);
		}
	}

	/**
	 * Gives every cached logger a chance to send delayed logs, then queues the next run. While not
	 * paused, this repeats every mReportInterval ms (60 000 unless ReportCache.setReportInterval).
	 */
	private Runnable mReportDelayLogsRunnable = new Runnable() {

		@Override
		public void run() {
			for (Integer key : mLoggers.keySet()) {
				mLoggers.get(key).tryReportDelayLogs();
			}
			Logger.scheduleImmediatelyReport();
			// Each run queues the next one, and this chain is what makes the report periodic.
			schedulePeriodicallyReport();
		}
		
	};
	
	/**
	 * removeCallbacks first, so at most one timer run is ever pending. While paused nothing is
	 * posted and the chain stops.
	 */
	private void schedulePeriodicallyReport() {
		mHandler.removeCallbacks(mReportDelayLogsRunnable);
		if (!LogEnvInfo.getInstance().isPaused()) {
			mHandler.postDelayed(mReportDelayLogsRunnable, mReportInterval);
		}
	}

	public void delayInit() {
		LogEnvInfo.getInstance().refresh();
	}

	@Override
	public void failure(String s) {
		ReportCache.printLog("download", s);
	}

	@Override
	public void updateLogReporterUrl(String host) {
	}



	public Map<String, Object> getAdditionalInfo() {
		return mAdditionalInfo;
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public ArrayList<String> getBanyuReportHost() {
		return mBanyuReportHost;
	}

	LogStrategy getLogConfig(int type) {
		return LogStrategy.findStrategy(mConfigs, type);
	}

	public File getLogPath() {
		return mLogPath;
	}

	/**
	 * The lock ensures two threads never build two loggers for the same type. A null result (an
	 * unknown type) is not cached, so every call for that type tries again.
	 */
	@Nullable
	public Logger getLogger(int klass) {
		Logger logger = null;
		synchronized (this) {
			logger = mLoggers.get(klass);
			if (logger == null) {
				logger = initLoggerForType(klass);
				if (logger != null) {
					mLoggers.put(klass, logger);
				}
			}
		}
		return logger;
	}

	/**
	 * Call once, before the other instance methods. The steps run in order: register listeners,
	 * set the context and log folder, start the type 7 file check, store the reporter, restore and
	 * apply saved strategies, and eagerly create loggers 1, 11 and 6.
	 */
	public void init(Context appContext, LogReporter reporter) {
		HttpEngine.setLogManagerListener(this);
		HttpEngine.setDownloadCheckCallback(this);
		mAppContext = appContext.getApplicationContext();

		mLogPath = new File(StoragePaths.getInstance().getFilesDir() + "logs");
		if (!mLogPath.exists()) {
			mLogPath.mkdir();
		}

		// This logger is created while mConfigs is still unset, and the notify call after
		// restoreConfigs gives it the restored strategy.
		Logger actionLogger = getLogger(7);
		if (actionLogger != null) {
			actionLogger.startLogFileCheck();
		}

		mLogReporter = reporter;

		// Restored strategies reach loggers created after this point directly. Loggers that
		// already exist are updated right after the restore.
		restoreConfigs();
		notifyLoggersConfigChanged();
		
		getNetworkLogger();

		getNetStatsLogger();

		getExceptionLogger();


		// Because the handler is bound to the main looper, the delayed fetch and every periodic
		// report run on the main thread.
		mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getLogReporter(LogManager.this).fetchLogConfigs(new LogReportCallback() {

					@Override
					public void onSuccess(List configs, Map params) {
						processReportSuccess(configs, params);
					}

					@Override
					public void onFailure(String errMsg) {
					}

				});

				// The timer starts right after the async fetch is fired, without waiting for the
				// reply, so it starts whether or not the fetch succeeds.
				schedulePeriodicallyReport();
			}

		}, 500);
	}

	public boolean isOptimizeLog() {
		return optimizeLog;
	}

	/**
	 * A reportType of 0 flushes only loggers already cached. Any other value goes through
	 * getLogger, which can create that logger first.
	 */
	public void reportAllLogsImmediately(int reportType) {
		if (0 == reportType) {
			Logger2.debug("report all log");
			for (Integer key : mLoggers.keySet()) {
				mLoggers.get(key).reportAllLogsImmediately();
			}
		} else {
			Logger2.debug("report logType:" + reportType);
			Logger logger = this.getLogger(reportType);
			if (null != logger) {
				logger.reportAllLogsImmediately();
			}
		}
	}

	public void setBanyuReportHost(ArrayList<String> bHost) {
		mBanyuReportHost = bHost;
	}

	/**
	 * Zero or negative values keep the current interval.
	 */
	public void setReportInterval(long interval) {
		if (interval > 0) {
			mReportInterval = interval;
		}
	}

	public void setIdentifier(long uid, String did) {
		// Both puts happen under the map's own lock, so code that locks the same map sees uid and
		// did change together.
		synchronized (mAdditionalInfo) {
			mAdditionalInfo.put("uid", uid);
			mAdditionalInfo.put("did", did);
		}
	}

	public void setNetErrorReportListener(ReportCache.NetErrorListener listener) {
		this.mNetErrorReportListener = listener;
	}

	private volatile boolean optimizeLog = false;

	public void setOptimizeLog(boolean optimizeLog) {
		this.optimizeLog = optimizeLog;
	}

	/**
	 * Replaces only the host part of the reporter's base URL, and the change applies to later
	 * requests.
	 */
	public void updateReportHost(String host) {
		this.mLogReporter.updateHost(host);
	}
}
