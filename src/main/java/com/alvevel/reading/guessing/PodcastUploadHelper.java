/*
 * Queues video paths in shared preferences and uploads them one at a time on a background
 * HandlerThread. For each video a thumbnail is uploaded as a cover, then the video is uploaded,
 * then the publish step runs. The queue is a single comma-joined string under the key
 * crazy_podcast_arr, so it persists in preferences between runs. The handler's three message codes
 * form a loop: 0 enqueues a path, 1 starts the next upload when none is running, and 2 drops an
 * abandoned path and posts 1 again. Upload failures go through a per-path retry counter before a
 * path is abandoned.
 */
package com.alvevel.reading.guessing;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.image.MediaItem;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.largefileupload.UploadResult;
import com.obvalia.network.largefileupload.Uploader;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PodcastUploadHelper {

    /**
     * Set when message 1 starts an upload and cleared by message 2. While it is true, message 0
     * only stores the path and message 1 returns at once.
     */
    private boolean isUploading;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Guarded by synchronizing on the set itself. Stored paths found here are removed from the
     * queue instead of being uploaded.
     */
    private Set uploadingPaths;

    private static PodcastUploadHelper instance;

    /**
     * Maps a path to the number of failures counted so far. It is created in initHandler, so
     * retryUpload depends on initHandler having run.
     */
    private Map retryCounts;

    private PodcastUploadHelper() {
    }

    /**
     * Creates the single instance lazily. The class lock ensures that two threads racing on the
     * first call create only one instance.
     */
    public static PodcastUploadHelper getInstance() {
        if (instance == null) {
            synchronized ((PodcastUploadHelper.class)) {
                if (instance == null) {
                    instance = new PodcastUploadHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null rather than an empty array when nothing is stored. For example, "a.mp4,b.mp4"
     * yields the two entries a.mp4 and b.mp4.
     */
    private String[] getStoredPathArray() {
        String pathArr = AppHolder.getInstance().getCommonPreferences().getString("crazy_podcast_arr", "");
        Log.i("zl", "==getPathArr===" + pathArr);
        if (TextUtils.isEmpty(pathArr)) {
            return null;
        }
        return pathArr.split(",");
    }


    /**
     * Returns early once the thread exists, so repeated calls are harmless. The map, set, thread
     * and handler are created together here, and all messages are then handled in order on this
     * single thread.
     */
    private void initHandler() {
        if (handlerThread != null) {
            return;
        }

        retryCounts = new HashMap();
        uploadingPaths = new HashSet();
        handlerThread = new HandlerThread("podcast upload");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 0 appends the path to the stored queue and starts processing only when
                    // no upload is in progress.
                    case 0: {
                        String path = (String) msg.obj;
                        savePath(path);
                        if (!isUploading) {
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    }
                    case 1: {

                        if (isUploading) {//正在上传则不做处理
                            Log.i("zl", "==mIsUploading===" + isUploading);
                            return;
                        }

                        // The array is read once. removePath rewrites preferences inside the loop
                        // but does not change this array, so every original entry is still
                        // visited. Entries already in uploadingPaths, or whose file no longer
                        // exists, are dropped from the queue. The first existing file ends the
                        // loop, so each message starts at most one upload.
                        String[] paths = getStoredPathArray();
                        if (paths != null && paths.length > 0) {
                            for (int i = 0; i < paths.length; i++) {
                                synchronized (uploadingPaths) {
                                    if (uploadingPaths.contains(paths[i])) {
                                        removePath(paths[i]);
                                        Log.i("zl", "==mUploadSet===" + uploadingPaths);
                                        continue;
                                    }
                                }
                                File file = new File(paths[i]);
                                Log.i("zl", "==mUploadSet=file==" + file.exists());
                                if (file.exists()) {
                                    isUploading = true;
                                    uploadCover(paths[i]);
                                    break;
                                }
                                removePath(paths[i]);
                            }
                        }

                        break;
                    }
                    // Code 2 clears the in-progress flag, removes the path from the queue and
                    // posts code 1 to move on to the next entry.
                    case 2: {
                        isUploading = false;
                        String path = (String) msg.obj;
                        removePath(path);
                        handler.sendEmptyMessage(1);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Posting instead of acting directly moves the flag reset and the removal onto the handler
     * thread, after any messages already queued.
     */
    private void abandonPath(String path) {
        initHandler();
        Message message = Message.obtain();
        message.what = 2;
        message.obj = path;
        handler.sendMessage(message);
    }

    /**
     * Removes every entry equal to path and keeps the others in order. For example, "a,b,a" minus
     * a stores "b", and removing the only entry stores an empty string. commit writes
     * synchronously.
     */
    private void removePath(String path) {
        String[] paths = getStoredPathArray();
        int len = 0;
        if (paths != null) {
            len = paths.length;
        }
        String paths2Store = "";
        for (int i = 0; i < len; i++) {
            if (!paths[i].equals(path)) {
                if (TextUtils.isEmpty(paths2Store)) {
                    paths2Store = paths[i];
                } else {
                    paths2Store += "," + paths[i];
                }

            }
        }
        Log.i("zl", "==removePath=result==" + paths2Store);
        AppHolder.getInstance().getCommonPreferences().edit().putString("crazy_podcast_arr", paths2Store).commit();

    }

    /**
     * Failures count up as null to 1, 1 to 2, then 2 to 3, and each of those hands off to
     * onUploadComplete. The fourth failure finds a count of 3, which is not below 3, so the path
     * is abandoned.
     */
    private void retryUpload(String path) {

        Integer retryCount = (Integer) retryCounts.get(path);
        Log.i("zl", path + "==retryUpload===" + retryCount);
        if (retryCount == null) {
            retryCounts.put(path, 1);
            onUploadComplete();
        } else if (retryCount < 3) {
            retryCount++;
            retryCounts.put(path, retryCount);
            onUploadComplete();
        } else {
            abandonPath(path);
        }

    }

    /**
     * Appends without checking for duplicates. For example, "a" followed by b stores "a,b".
     * Repeated entries are all dropped together by a later removePath.
     */
    public void savePath(String path) {
        String pathArr = AppHolder.getInstance().getCommonPreferences().getString("crazy_podcast_arr", "");
        if (!TextUtils.isEmpty(pathArr)) {
            pathArr = pathArr + ("," + path);
        } else {
            pathArr = path;
        }

        AppHolder.getInstance().getCommonPreferences().edit().putString("crazy_podcast_arr", pathArr).commit();
    }


    public void onUploadComplete() {
    }


    /**
     * Registers callbacks on the shared large-file uploader. On success, the fixed title, the
     * returned video URI and the cover URI go to publishPodcast. On failure, the video path goes
     * to the retry counter.
     */
    private void uploadVideo(final String videoPath, final String cover) {
        Log.i("zl", "==uploadVideo==");
        //上传视频
        AppHolder.getInstance().getLargeFileUploader().setListener(new Uploader.OnUploadListener() {
            @Override
            public void onProgress(int progress, int duration) {
            }

            @Override
            public void onSuccess(UploadResult result) {
                String title = "\u6765\u770b\u770b\u6211\u7684\u75af\u72c2\u731c\u8bcd\u7cbe\u5f69\u77ac\u95f4\uff0c\u4f60\u80fd\u8d85\u8d8a\u6211\u5417\uff1f ";
                publishPodcast(videoPath, title, result.getUri(), cover);
                Log.i("zl", videoPath + "==uploadVideo==onSuccess=");
            }

            @Override
            public void onFailure(Exception exception) {
                retryUpload(videoPath);
                Log.i("zl", videoPath + "==uploadVideo==onFailure=");
            }
        });
    }


    //上传视频封面
    private void uploadCover(final String videoPath) {

        Log.i("zl", "==uploadVideoCover==");
        String cover = AppHolder.getInstance().getPathManager().getTempImagePath();

        Bitmap thumbbitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        // If no temp path exists or the thumbnail cannot be saved as a JPEG, the cover step is
        // skipped and the video uploads with an empty cover.
        if (cover == null || !FileUtils.saveBitmapAsJpeg(thumbbitmap, new File(cover))) {

            uploadVideo(videoPath, "");

            return;
        }


        // The same temp path is passed as both arguments, and getOrigin supplies the file that is
        // uploaded.
        MediaItem mediaItem = new MediaItem(cover, cover);

        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        files.add(new HttpEngine.UploadFile(new File(mediaItem.getOrigin()),
                "data", "image/jpeg"));
        JSONObject extra = new JSONObject();
        try {
            extra.put("busstype", "palfish_photo");
        } catch (JSONException e) {

        }
        ServerHelper.upload("/upload/photo",
                files,
                extra, new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpEngine.Result result = task.m_result;
                        // On success, both the tiny and origin URIs are read, but only the origin
                        // URI is passed on as the cover. On failure, the video still uploads, with
                        // an empty cover.
                        if (result._succ) {
                            MediaItem mediaItem = new MediaItem(
                                    task.m_result._data.optJSONObject("tiny").optString("uri"),
                                    task.m_result._data.optJSONObject("origin").optString("uri"));

                            // 上传封面 完成
                            uploadVideo(videoPath, mediaItem.getOrigin());

                        } else {
                            uploadVideo(videoPath, "");

                        }
                    }
                });
    }


    private void publishPodcast(final String videoPath, String content, String videoPathName, String uriCover) {
    }


}
