/*
 * Wraps several server calls made with PostTask, DownloadTask and UploadTask, each delivering its
 * outcome asynchronously through a ResultCallback when one is given. The model update posts the
 * local model and library versions, parses the reply into ModelInfo, downloads the zip into
 * cacheDir, checks its MD5 and hands back the info with localPath set. The other calls fetch
 * evaluation sampling tasks, report an evaluation log and upload a zip file, returning its server
 * URL. No state is kept between calls.
 */
package com.obvalia.gop;

import android.text.TextUtils;
import android.util.Log;

import com.obvalia.utils.AppContext;

import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.network.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpApiService {

    /**
     * 下载模型，
     * @param lastModel 本地的模型版本号
     * @param library SDK 库版本号
     * @param cacheDir 模型文件存放目录
     */
    public static void downloadModel(final int lastModel, final int library, final String cacheDir, final ResultCallback callback) {
        // product is the app package name plus "_android", e.g. "pkg_android"; a failure while
        // filling the body is ignored and the post goes out anyway.
        JSONObject postData = new JSONObject();
        try {
            String app = AppContext.getInstance().getPackageName();
            String product = String.format(Locale.getDefault(), "%s_%s", app, "android");
            postData.put("product", product);
            postData.put("model_version", lastModel);
            postData.put("library_version", library);
        } catch (Exception e) {
            //ignore
        }

        new PostTask("/base/app/ai/model/get", null, postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                // When the request itself fails the callback is never invoked.
                if (result._succ) {
                    final ModelInfo modelInfo = ModelInfo.fromJson(result._data);
                    // A reply that can't be parsed or needs no update yields null.
                    if (modelInfo != null && modelInfo.update) {
                        // The file name is the URL's hashCode, so one URL always maps to the same
                        // file name in cacheDir.
                        final File file = new File(cacheDir, modelInfo.url.hashCode() + ".zip");
                        final long start = System.currentTimeMillis();
                        new DownloadTask(modelInfo.url, null, file.getAbsolutePath(), new HttpTask.Listener() {
                            @Override
                            public void onTaskFinish(HttpTask task) {
                                try {
                                    long time = System.currentTimeMillis() - start;
                                    // Checked before plain success: a completed download whose MD5
                                    // differs, or can't be computed because fileMd5 returned null,
                                    // is deleted and reported as -30006.
                                    if (task.m_result._succ && !modelInfo.md5.equalsIgnoreCase(fileMd5(file))) {
                                        file.delete();
                                        Log.w("GOP", "模型校验失败... 耗时: " + time);
                                        ErrorReporter.reportError(-30006,
                                                "模型校验失败, 耗时: " + time);
                                    } else if (task.m_result._succ) {
                                        // 返回文件的本地下载地址
                                        modelInfo.localPath = file.getAbsolutePath();
                                        callback.onResult(modelInfo);
                                        Log.d("GOP", "模型下载成功... 耗时: " + time);
                                        return;
                                    } else {
                                        Log.w("GOP", "模型下载失败... 耗时: " + time);
                                        ErrorReporter.reportError(-30006,
                                                "模型下载失败, 耗时: " + time);
                                    }
                                } catch (Exception e) {
                                    //ignore
                                }
                                // Reached after a checksum mismatch, a failed download or any
                                // exception, so the callback gets null in each of these cases.
                                callback.onResult(null);
                            }
                        }).execute();
                    } else {
                        callback.onResult(null);
                    }
                }
            }
        }).execute();
    }

    private static String fileMd5(File file) {
        // Streams the file in 8 KB blocks, so the whole file is never held in memory, and returns
        // null on any error such as a missing file.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each digest byte becomes two lowercase hex digits, with a negative byte printed
                // unsigned (-1 becomes "ff"), giving 32 characters.
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取云端安排的测试抽样任务
     */
    public static void fetchEvaluationTasks(final ResultCallback callback) {
        // Only the product name is sent; it is built the same way as in downloadModel.
        JSONObject postData = new JSONObject();
        try {
            String app = AppContext.getInstance().getPackageName();
            String product = String.format(Locale.getDefault(), "%s_%s", app, "android");
            postData.put("product", product);
        } catch (JSONException e) {
            // ignore
        }
        new PostTask("/base/app/ai/evaluation/log/task/list", null, postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                // callback is invoked only on success, and may get null when parseList meets a
                // malformed reply.
                if (result._succ) {
                    List<EvaluationTask> list = EvaluationTask.parseList(result._data);
                    callback.onResult(list);
                }
            }
        }).execute();
    }

    /**
     * 上报本次评测日志
     * @param subTaskId 任务id
     * @param zipFileLink 收集到的评测日志文件回传地址
     */
    public static void reportEvaluationLog(long subTaskId, String zipFileLink) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("sub_task_id", subTaskId);
            // has_log follows whether a link was given; a null link leaves log_url out, since
            // org.json's put removes a key given a null value.
            postData.put("has_log", !TextUtils.isEmpty(zipFileLink));
            postData.put("log_url", zipFileLink);
        } catch (JSONException e) {
            // ignore
        }

        new PostTask("/base/app/ai/evaluation/log/report", null, postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                boolean succ = task.m_result._succ;
            }
        }).execute();
    }

    public static void uploadFile(File file, final ResultCallback callback) {
        // A missing or empty file answers null at once, before any request.
        if (!file.exists() || file.length() == 0) {
            callback.onResult(null);
            return;
        }

        JSONObject postData = new JSONObject();
        try {
            postData.put("busstype", "palfish_daltenix");
        } catch (Exception e) {

        }

        List<HttpEngine.UploadFile> files = new ArrayList<HttpEngine.UploadFile>();
        // The file goes out as form field "data" typed application/zip, along with busstype.
        HttpEngine.UploadFile upf = new HttpEngine.UploadFile(file, "data",
                "application/zip");
        files.add(upf);

        // Unlike the PostTasks here, this upload passes an engine obtained for the application
        // context explicitly.
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContext.getInstance());
        new UploadTask("/upload/once/noauth", httpEngine, files, postData,
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpEngine.Result result = task.m_result;
                        if (result._succ) {
                            // Yields the url field of the reply, or null when it is absent or the
                            // upload fails.
                            String zipFile = result._data.optString("url", null);
                            callback.onResult(zipFile);
                        } else
                            callback.onResult(null);
                    }
                }).execute();
    }


    /**
     * Fields are package-private; localPath is set only after a download that passed the MD5
     * check.
     */
    public static class ModelInfo {
        boolean update;                         // 是否需要更新模型数据
        int modelVersion;                       // 模型版本号
        String url;                             // 模型数据下载地址
        String md5;                             // 模型数据md5
        String localPath;                       // 模型数据保存的本地地址

        static ModelInfo fromJson(JSONObject json) {
            try {
                ModelInfo info = new ModelInfo();
                // A missing ent makes the next line throw, and a missing model_gray_info throws
                // too; both end in null. Absent inner fields fall back to false, 0 or empty
                // strings.
                JSONObject ent = json.optJSONObject("ent");
                JSONObject model = ent.getJSONObject("model_gray_info");
                info.update = model.optBoolean("update", false);
                info.modelVersion = model.optInt("model_version", 0);
                info.url = model.optString("model_url", "");
                info.md5 = model.optString("model_md5", "");
                return info;
            } catch (Exception e) {
                // ignore
            }
            return null;
        }
    }

    public static class EvaluationTask {
        /**
         * All three are filled by parse; the times are in milliseconds.
         */
        long subTaskId;
        long startTime;
        long endTime;

        private static EvaluationTask parse(JSONObject json) {
            EvaluationTask task = new EvaluationTask();
            task.subTaskId = json.optLong("sub_task_id", 0);
            // Seconds from the reply are scaled to milliseconds, e.g. 1500000000 becomes
            // 1500000000000; a missing value stays 0.
            task.startTime = json.optLong("start_time", 0) * 1000L;
            task.endTime = json.optLong("end_time", 0) * 1000L;
            return task;
        }

        public static List<EvaluationTask> parseList(JSONObject taskData) {
            try {
                //返回Json 格式：
                //{
                //    "ent":{
                //        "task_list":[{
                //                "sub_task_id":5,
                //                "start_time":1547812164,
                //                "end_time":1547830164
                //            }
                //        ]
                //    }
                //}
                JSONObject ent = taskData.optJSONObject("ent");
                // requireNonNull turns a missing ent or task_list into an exception, so those
                // cases return null rather than an empty list; entries that aren't objects are
                // skipped.
                JSONArray array = Objects.requireNonNull(ent).optJSONArray("task_list");
                List<EvaluationTask> tasks = new ArrayList<>();
                for (int i = 0; i < Objects.requireNonNull(array).length(); ++i) {
                    JSONObject taskJson = array.optJSONObject(i);
                    if (taskJson != null)
                        tasks.add(parse(taskJson));
                }
                return tasks;
            } catch (Exception e) {
                // ignore
                return null;
            }
        }

        long end() {
            // Formats endTime with the default time zone and reads it back as the eight-digit
            // number yyyyMMdd, so later days give larger values.
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date();
            date.setTime(endTime);
            return Integer.parseInt(format.format(date));
        }

        int start() {
            // Same as end, for startTime, but returns an int.
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date();
            date.setTime(startTime);
            return Integer.parseInt(format.format(date));
        }
    }
}
