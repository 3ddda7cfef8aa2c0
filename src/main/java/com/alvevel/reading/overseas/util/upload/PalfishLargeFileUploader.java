/*
 * Uploads podcast videos through a shared upload engine, with one static instance that init builds
 * and instance returns. init must run before instance, or instance returns null. Each upload gets
 * a new UploadTask that shares the same engine and uploaded-file record manager. The engine adds
 * server header data to every JSON body before it is posted.
 */
package com.alvevel.reading.overseas.util.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.largefileupload.BaseUploadEngine;
import com.obvalia.network.largefileupload.UploadEngine;
import com.obvalia.network.largefileupload.UploadTask;
import com.obvalia.network.largefileupload.UploadedFileInfoRecordManager;
import com.obvalia.network.largefileupload.Uploader;

import org.json.JSONObject;

public class PalfishLargeFileUploader {
    @SuppressLint("StaticFieldLeak")
    private static PalfishLargeFileUploader sUploader;

    private final UploadedFileInfoRecordManager mInfoManager;
    private final UploadEngine mUploadEngine;

    public static void init(Context context) {
        HttpEngine engine = AppInstances.getHttpEngine();
        sUploader = new PalfishLargeFileUploader(
                context, ServerHelper.urlWithSuffix(""), engine);
    }

    public static PalfishLargeFileUploader instance() {
        return sUploader;
    }

    private PalfishLargeFileUploader(Context context, String url, HttpEngine engine) {
        mUploadEngine = new PalfishLargeFileUploaderEngine(url, engine);
        // The application context is stored so that the static instance does not keep an Activity
        // alive.
        mInfoManager = new UploadedFileInfoRecordManager(context.getApplicationContext());
    }

    public UploadTask uploadPodcastVideo(
            final String uri, final String mimeType, final Uploader.OnUploadListener callback) {

        UploadTask task = new UploadTask(mUploadEngine, mInfoManager, callback);
        // The upload starts right away; the caller gets the running task, and progress arrives
        // through the callback.
        task.startUpload(uri, mimeType, "palfish_live_upvideo");
        return task;
    }

    private static class PalfishLargeFileUploaderEngine extends BaseUploadEngine {

        public PalfishLargeFileUploaderEngine(String baseUrl, HttpEngine engine) {
            super(baseUrl, engine);
        }

        @Override
        protected HttpEngine.Result post(String url, JSONObject post) {
            ServerHelper.fillHeaderInfo(post);
            return super.post(url, post);
        }

        @Override
        protected HttpEngine.Result post(String url, JSONObject post, String fileName, byte[] file) {
            ServerHelper.fillHeaderInfo(post);
            return super.post(url, post, fileName, file);
        }
    }
}
