/*
 * An abstract HTTP client that posts log data and config requests to three paths under baseUrl and
 * turns each reply into a LogStrategy list plus a params map for LogReportCallback. Subclasses
 * supply headers(), whose fields are copied into every request body; setBaseUrl must be called
 * before any request, since each URL is built as baseUrl plus a fixed path. Batch uploads are
 * gzip-compressed and carry a newly made trace id header. Real-time uploads send a single
 * uncompressed record with the caller's trace id. Every reply goes through handleResponse, and
 * failures go both to the callback and to reportError.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger2;
import app.util.SdkGlobals;

import com.obvalia.network.HttpEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogReporter {

	public interface LogReportCallback {

		void onSuccess(List<LogStrategy> configs, Map<String, Object> params);

		void onFailure(String errMsg);
	}

	private HttpEngine httpEngine;
	private String baseUrl;

	public LogReporter(Context context) {
		httpEngine = HttpEngine.getHttpEngine(context);
	}

	/**
	 * A static entry point so the anonymous HTTP callbacks can send the result to handleResponse.
	 */
	static void dispatchResponse(LogReporter reporter, HttpEngine.Result result, LogReportCallback listener, String url, String traceId) {
		reporter.handleResponse(result, listener, url, traceId);
	}

	/**
	 * A failed result or a reply without "ent" means onFailure. Otherwise the reply becomes
	 * configs plus params. Example: performance {"fps":30} with no cpu or block gives fps 30, cpu
	 * 0 and block 0. A bad "immediate" entry is reported, but the other strategies are still
	 * delivered.
	 */
	private void handleResponse(HttpEngine.Result result, LogReporter.LogReportCallback listener, String url, String traceId) {
		if (!result._succ) {
			Logger2.debug("process response error : " + result.errMsg());
			reportError(url, "process response error code: " + result._errorCode + "/n Message: " + result.errMsg() + " response: " + result._respondStr + " trace id "+traceId);
			if (listener != null) {
				listener.onFailure(result.errMsg());
			}
		} else {
			JSONObject response = result._data;
			JSONObject performance = response.optJSONObject("performance");
			int fps = 0, cpu = 0, block = 0;
			if (performance != null) {
				fps = performance.optInt("fps");
				cpu = performance.optInt("cpu");
				block = performance.optInt("block");
			}
			JSONObject jsonConfig = response.optJSONObject("ent");
			if (jsonConfig == null) {
				reportError(url, "process response missing ent, response: " + result._respondStr + " trace id " + traceId);
				if (listener != null) {
					listener.onFailure("process response missing ent");
				}
				return;
			}
			JSONArray items = jsonConfig.optJSONArray("items");
			Logger2.debug("process response : " + items);
			List<LogStrategy> configs = LogStrategy.parseList(items);
			JSONObject immediate = jsonConfig.optJSONObject("immediate");
			if (immediate != null) {
				try {
					LogStrategy config = LogStrategy.parse(immediate);
					// The immediate strategy's log id is marked before it is added to the list, so
					// that mark is made even when listener is null.
					LogStrategy.markImmediate(config.getLogId());
					configs.add(config);
				} catch (JSONException e) {
					reportError("", "processResponse JSONException: "+ e.getMessage());
					e.printStackTrace();
				}
			}

			// optString returns an empty string, not null, for a missing key, so the null check
			// below always passes and a reply without clientip sends "".
			String localhost = jsonConfig.optString("clientip");

			String trace_id = jsonConfig.optString("trace_id");

			if (listener != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				if (localhost != null) {
					params.put("clientip", localhost);
				}
				// fps, cpu and block are always put, as 0 when missing, so the manager's Integer
				// casts always find a value.
				params.put("fps", fps);
				params.put("cpu", cpu);
				params.put("block",block);
				params.put("trace_id", trace_id);
				listener.onSuccess(configs, params);
			}
		}
	}

	protected abstract JSONObject headers();

	public void fetchLogConfigs(final LogReportCallback listener) {
		final String url = baseUrl + "/report/log/config";
		JSONObject header = null;
		try {
			// The subclass headers are copied through a toString round trip, so adding fields to
			// the request never changes the object headers() returned.
			JSONObject headers = headers();
			if (headers != null) {
				header = new JSONObject(headers.toString());
			} else {
				header = new JSONObject();
			}
		} catch (JSONException e) {
			reportError("/report/log/config", "getLogConfigs JSONException: " + e.getMessage());
			Logger2.error(e.getMessage());
		}
		httpEngine.httpPostAsync(url, header, new HttpEngine.HttpRequest.Callback() {
			@Override
			public void onComplete(HttpEngine.Result result) {
				Logger2.debug("get config completed");
				dispatchResponse(LogReporter.this, result, listener, url, "");
			}
		});
	}

	/**
	 * Files the message as a NetErrorInfo with domain "Log" and module "Reporter". Its custom JSON
	 * holds the time, the message, the user id and the URL when one is given. Any exception while
	 * reporting is swallowed, so this never throws to its caller.
	 */
	void reportError(String url, String error) {
		try {
			NetErrorInfo netErrorInfo = new NetErrorInfo();
			netErrorInfo.setBizDomain("Log");
			netErrorInfo.setModule("Reporter");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("current_time", System.currentTimeMillis());
			jsonObject.put("content",error);
			jsonObject.put("usrid", SdkGlobals.getVisionDataTable().getUserId());
			if (!TextUtils.isEmpty(url)) {
				jsonObject.put("url", url);
			}
			netErrorInfo.setCustom(jsonObject.toString());
			SdkLog.reportException(netErrorInfo);
		} catch (Exception e) {
			// failures while reporting an error are ignored
		}
	}

	/**
	 * The body holds the subclass header fields plus logtype, a data array and a header object
	 * filled by appendPostHeaders. It is encoded as UTF-8 and then gzipped. A null list, or a
	 * failure at any stage, returns without calling listener.
	 */
	public void reportLogs(int type, List<LogRecord> logs, final LogReportCallback listener) {
		if (logs == null) {
			return;
		}
		final String url = baseUrl + "/report/log/data";
		Logger2.debug("reportLogs type: " + type + " size: " + (logs == null ? 0 : logs.size()) + " url " + url);
		JSONObject request = null;
		try {
			JSONObject header = headers();
			if (header != null) {
				request = new JSONObject(header.toString());
			} else {
				request = new JSONObject();
			}
			request.put("logtype", type);
			JSONArray jsonLogs = new JSONArray();
			for (int i = 0, cc = logs.size(); i < cc; i++) {
				jsonLogs.put(logs.get(i).toJson());
			}
			request.put("data", jsonLogs);

			JSONObject jsonHeader = new JSONObject();
			httpEngine.appendPostHeaders(jsonHeader);
			request.put("header", jsonHeader);

		} catch (JSONException e) {
			reportError("/report/log/data", "reportLogs JSONException: " + e.getMessage());
			Logger2.error(e.getMessage());
			return;
		}
		byte[] requestData = null;
		try {
			requestData = request.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			reportError("/report/log/data", "reportLogs UnsupportedEncodingException: " + e.getMessage());
			Logger2.error(e.getMessage());
			return;
		} catch (OutOfMemoryError e) {
			reportError("/report/log/data", "reportLogs OutOfMemoryError: " + e.getMessage());
			return;
		}
		byte[] compressedData = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(out);
			gzipOut.write(requestData);
			gzipOut.close();
			compressedData = out.toByteArray();
		} catch (IOException e) {
			reportError("/report/log/data", "reportLogs IOException: " + e.getMessage());
			Logger2.error(e.getMessage());
			return;
		}
		final LinkedHashMap<String, String>header = new LinkedHashMap<>();
		// The id is a random UUID, a hyphen and the current time in milliseconds. It goes out as
		// pfl-trace-id and appears in any error report for this upload, so client and server
		// records can be matched.
		final String traceID = UUID.randomUUID().toString()+"-"+System.currentTimeMillis();
		header.put("pfl-trace-id", traceID);
		httpEngine.httpPostAsync(url, compressedData, new HttpEngine.HttpRequest.Callback() {
			
			@Override
			public void onComplete(HttpEngine.Result result) {
				Logger2.debug("report completed");
				dispatchResponse(LogReporter.this, result, listener, url,traceID);
			}
		}, 60,header);
		
	}

	/**
	 * Sends exactly one record, without gzip, so it uses less work per call than reportLogs. A
	 * null record returns without calling listener.
	 */
	public void reportRealTimeLogs(final int type, LogRecord log, final LogReportCallback listener, final String traceId) {
		if (log == null) {
			return;
		}
		final String url = baseUrl + "/report/realtime/log/data";

		Logger2.debug("reportLogs type: " + type  + " url " + url);
		JSONObject request = null;
		try {
			JSONObject header = headers();
			if (header != null) {
				request = new JSONObject(header.toString());
			} else {
				request = new JSONObject();
			}
			request.put("logtype", type);
			JSONArray jsonLogs = new JSONArray();
			jsonLogs.put(log.toJson());
			request.put("data", jsonLogs);

			JSONObject jsonHeader = new JSONObject();
			httpEngine.appendPostHeaders(jsonHeader);
			request.put("header", jsonHeader);

		} catch (JSONException e) {
			reportError("", "reportRealTimeLogs json error: " + e.getMessage());
			Logger2.error(e.getMessage());
			return;
		}
		byte[] requestData = null;
		try {
			requestData = request.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			reportError("", "reportRealTimeLogs UnsupportedEncodingException: " +e.getMessage());
			Logger2.error(e.getMessage());
			return;
		} catch (OutOfMemoryError e) {
			reportError("", "reportRealTimeLogs OutOfMemoryError: " +e.getMessage());
			return;
		}
		final LinkedHashMap<String, String>header;
		if (!TextUtils.isEmpty(traceId)) {
			header = new LinkedHashMap<>();
			// Underscores become hyphens, so "a_b" is sent as "a-b". An empty or null traceId
			// sends no extra header.
			header.put("pfl-trace-id", traceId.replaceAll("_","-"));
		} else {
			header = null;
		}

		httpEngine.httpPostAsync(url, requestData, new HttpEngine.HttpRequest.Callback() {

			@Override
			public void onComplete(HttpEngine.Result result) {
				dispatchResponse(LogReporter.this, result, listener, url,"");
			}
		}, 2,header);

	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public HttpEngine getHttpEngine() {
		return httpEngine;
	}

	/**
	 * 	更新下次上报地址
	 */
	public void updateHost(String host) {
		if (!TextUtils.isEmpty(baseUrl)) {
			try {
				URL mURL = new URL(baseUrl);
				this.baseUrl = mURL.getProtocol().toString() + "://" + host + mURL.getPath().toString() ;
				Logger2.debug("update base url "+this.baseUrl);
			} catch (Exception e) {
				reportError("", "processResponse updateHost: " + host + " /n " + e.getMessage());
			}
		}
	}
}
