/*
 * Runs one upload on AsyncTask's thread pool and relays the Uploader's callbacks to a
 * caller-supplied listener on the main thread. startUpload stores the file, MIME type and business
 * type, then executes the task. doInBackground may first copy the file into the cache directory
 * and then runs Uploader.upload. Progress travels through publishProgress/onProgressUpdate, while
 * success and failure are posted to a main-looper Handler and dropped once the task is cancelled.
 * The task object registers itself as the Uploader's listener, so it is both consumer and
 * forwarder.
 */
package com.obvalia.network.largefileupload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obvalia.network.BoreeUtils;
import com.obvalia.network.largefileupload.Uploader.OnUploadListener;

import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.StoragePaths;

public class UploadTask extends AsyncTask<Void, Integer, UploadResult> implements Uploader.OnUploadListener{
    private String                      mFile;
    private int                         mTotal;
    private String                      mMimeType;
    private UploadResult mResult;
    private final OnUploadListener      mOnUploadListener;
    private Uploader mUploader;
    private Exception mError;
    private String mBussType;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onProgress(final int total, final int current) {
        // The total is kept in a field because publishProgress carries only the current value;
        // onProgressUpdate pairs the two again on the UI thread.
        mTotal = total;
        this.publishProgress(current);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int current =  values[0];
        if (mOnUploadListener != null) {
            mOnUploadListener.onProgress(mTotal, current);
        }
    }

    @Override
    public void onFailure(final Exception e) {
        mError = e;
        // Posted to the main looper so the listener runs on the UI thread. The cancellation check
        // happens when the runnable runs, but the uploadInfoToBoree report is sent even if
        // cancelled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnUploadListener != null && !isCancelled()) {
                    mOnUploadListener.onFailure(mError);
                }
                BoreeUtils.uploadInfoToBoree("UploadTask_onFailure", mFile, mMimeType, mBussType, e.getMessage());
            }
        });
    }

    public UploadTask(UploadEngine engine, UploadedFileInfoRecordManager manager, OnUploadListener listener) {
        mUploader = new Uploader(engine, manager);
        mUploader.setOnUploadListener(this);
        mOnUploadListener = listener;
    }

    @Override
    public void onSuccess(UploadResult result) {
        mResult = result;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnUploadListener != null && !isCancelled()) {
                    mOnUploadListener.onSuccess(mResult);
                }
            }
        });
    }

    //不在应用目录下的文件先复制进来，成功后改用复制出的文件上传
    private void copyFileToSandBox() {
        // Files already under the external files path are uploaded in place.
        if(mFile.startsWith(StoragePaths.getInstance().getExternalFilesPath())){
            return ;//已经在里面了
        }
        // The cache directory string is joined directly with the name after the last "/", e.g.
        // "/a/b/pic.jpg" gives cacheDir + "pic.jpg". A path with no "/" keeps its whole name.
        String sandBoxFileName = StoragePaths.getInstance().getCacheDir()
                + mFile.substring(mFile.lastIndexOf("/")+1);
        boolean isSuc = FileUtils.exportToMediaStore(AppContextHolder.getAppContext(),
                mFile, sandBoxFileName,
                mMimeType);
        // On a failed copy mFile is unchanged, so the original path is uploaded.
        if(isSuc){
            mFile = sandBoxFileName;
        }
    }
    public void cancel() {
        // Cancels the AsyncTask with interruption and then the Uploader. Pending success or
        // failure callbacks see isCancelled() and are not delivered.
        super.cancel(true);
        if (mUploader != null) {
            mUploader.cancel();
        }
    }

    @Override
    protected UploadResult doInBackground(Void... params) {
        //copy 到 sand box 上去吧，采用 copy 方式
        if ( StoragePaths.getInstance().isDebug()) {
            //目录不同才会copy
            copyFileToSandBox();
        }
        // The result returned is whatever mResult holds when upload returns; only onSuccess sets
        // it, so it is null if success was not reported by then.
        mUploader.upload(mFile, mMimeType, mBussType);
        return mResult;
    }

    @Override
    protected void onPostExecute(UploadResult result) {
        super.onPostExecute(result);
    }

    /**
     * The fields must be set before execution because doInBackground reads them. An AsyncTask can
     * be executed only once, so each upload needs a new UploadTask.
     */
    public void startUpload(String file, String mime, String bussType) {
        mFile = file;
        mMimeType = mime;
        mBussType = bussType;
        super.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
