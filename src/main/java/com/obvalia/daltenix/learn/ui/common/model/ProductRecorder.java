/*
 * Records one page's audio with MediaRecorder into a per-page cache file, samples its amplitude to
 * report volume and detect when reading has stopped, then uploads the file and registers the
 * returned URL for the product page. Callers run startRecord, then completeRecord or cancelRecord;
 * completeRecord leads to uploadAudio, then modifyPageAudioUrl, and the attempt ends in
 * doRecordSuccess or doRecordFailure, which delete the file and set status back to idle. While
 * recording, a Handler reruns mUpdateRecordRunnable every 20 ms. mCancelSerial is bumped on cancel
 * so server replies for an earlier attempt are dropped. Each attempt's Tracker trace is closed
 * once, by stopTracer.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.util.recorder.MediaRecorderFactory;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.ReportCache;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Logger2;
import app.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.ResourceIdsEight;

import tracking.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRecorder {

    /**
     * Used as the average dB passed to onRecordSuccess when no dB sample was collected.
     */
    public static final int Amplitude_Threadhold = 35;
    /**
     * Three-minute cap; once it passes, the poll loop ends and status becomes stopping, leaving
     * completeRecord to finish the attempt.
     */
    private static final int kMaxRecordMills = 3 * 60 * 1000;
    /**
     * Delay in milliseconds between amplitude polls.
     */
    private static final int kUpdateRecordInterval = 20;
    /**
     * Samples averaged into one dB value, so a dB update comes roughly every 5 × 20 = 100 ms.
     */
    private static final int kCalcVolumeMaxCount = 5;
    /**
     * dB level at or above which the user counts as reading; lower values run the low-volume
     * timer.
     */
    private static final int kMinDecibleRead = 60;
    /**
     * Sent as the upload's format parameter.
     */
    public static String getAacOutputFormat() {
        return "adts";
    }
    /**
     * Raw amplitude samples since the last average; updateVolumeView empties it.
     */
    private final ArrayList<Integer> mAmplitudes = new ArrayList<>();
    /**
     * Every dB value of the current attempt; cleared in startRecord and averaged in
     * doRecordSuccess.
     */
    private final ArrayList<Double> mAllDbs = new ArrayList<>();

    /**
     * onRecordNeedStop only asks the caller to stop; low volume never stops the recorder by
     * itself.
     */
    public interface RecordListener {
        void onRecordStatusChanged(RecordStatus recordStatus);
        void onRecordDbUpdate(int _db);
        void onRecordFailure(String _message);
        void onRecordSuccess(String _url, AudioSentenceScore sentenceScore, int averageDb);
        void onRecordNeedStop();
    }

    private RecordListener mRecordListener;

    /**
     * stopping is set only by the three-minute cap; uploading covers both the file upload and the
     * URL post.
     */
    public enum RecordStatus {
        idle,
        recording,
        uploading,
        stopping,
    }

    private MediaRecorder mRecorder;
    /**
     * Selects the cache file through filePathForPage; reset to 0 when an attempt ends.
     */
    private long mRecordingPageId;
    private RecordStatus mRecordStatus;
    private long mRecordStartTime;
    /**
     * Compared with elapsed milliseconds, so auto-stop is not considered before max(this, 3000) ms
     * have passed.
     */
    private long mOriginDuration;
    private final Context mContext;
    /**
     * Makes onRecordNeedStop fire at most once per attempt.
     */
    private boolean mHasNoticeStop;

    /**
     * When the current run of low-volume averages began; 0 means no such run.
     */
    private long mLowDbStartTime;
    /**
     * How long volume must stay low after reading began before a stop is requested; online config,
     * default 2000 ms.
     */
    private final int mAutoStopTime;
    private boolean mHasStartedRead;
    private Handler mHandler;
    private Tracker mPFTrace;

    private long mProductId;
    /**
     * Captured by each server request and compared in its callback; a mismatch means the attempt
     * was cancelled.
     */
    private int mCancelSerial;
    /**
     * updateVolumeView always returns false, so bDelay stays true and the loop keeps rescheduling
     * itself until the cap passes or cancelRecord or completeRecord removes it.
     */
    private final Runnable mUpdateRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecordStartTime + kMaxRecordMills <= System.currentTimeMillis()) {
                if (null != mHandler) {
                    // The Handler is dropped, so the next delayUpdateRecord builds a new one.
                    mHandler.removeCallbacks(mUpdateRecordRunnable);
                    mHandler = null;
                }
                setRecordStatus(RecordStatus.stopping);
                return;
            }

            // Read failures are ignored so one bad sample does not end the loop.
            try {
                int maxAmp = mRecorder.getMaxAmplitude();
                mAmplitudes.add(maxAmp);
            } catch (Exception e) {
                // amplitude sampling is best effort
            }

            boolean bDelay = true;
            if (mAmplitudes.size() >= kCalcVolumeMaxCount) {
                bDelay = !updateVolumeView();
            }

            if (bDelay) {
                delayUpdateRecord();
            }
        }
    };

    public ProductRecorder(Context context) {
        mRecorder = null;
        mRecordingPageId = 0;
        mRecordStatus = RecordStatus.idle;
        mLowDbStartTime = 0;
        mHasStartedRead = false;
        // The application context outlives any single screen that uses this recorder.
        mContext = context.getApplicationContext();
        mAutoStopTime = OnlineConfig.getInstance().getInt("stop_auto_recording_time", 2000);
    }

    public boolean isActiveRecord() {
        return mRecordStatus != RecordStatus.idle;
    }

    public void setRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    /**
     * Status is read before it is set to idle, so a success arriving when the attempt is already
     * idle deletes the file but does not notify. The average adds each double into an int,
     * truncating at every step: 62.7 and 65.9 give 62, then 127, then 127 / 2 = 63.
     */
    private void doRecordSuccess(String _url, AudioSentenceScore sentenceScore) {
        stopTracer("success", null);
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        boolean ignore_event = true;
        if (mRecordStatus != RecordStatus.idle) {
            ignore_event = false;
        }
        setRecordStatus(RecordStatus.idle);
        if (null != mRecordListener && !ignore_event) {
            int averageDb = Amplitude_Threadhold;
            if (mAllDbs.size() > 0) {
                averageDb = 0;
                for (int i = 0; i < mAllDbs.size(); i++) {
                    averageDb += mAllDbs.get(i);
                }
                averageDb = averageDb / mAllDbs.size();
            }
            mRecordListener.onRecordSuccess(_url, sentenceScore, averageDb);
        }
    }

    /**
     * Unlike success, failure always notifies the listener.
     */
    private void doRecordFailure(String _message) {
        stopTracer("failed", null);
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        setRecordStatus(RecordStatus.idle);

        if (null != mRecordListener) {
            mRecordListener.onRecordFailure(_message);
        }
    }

    /**
     * Gives cache/audio/daltenix_page_<id>.amr; mkdir creates only the last directory level.
     */
    private File filePathForPage(long _pageId) {
        File dir = new File(StoragePaths.getInstance().getCacheDir(), "audio");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "daltenix_page_" + _pageId + ".amr");
    }

    private void deletePageRecordingFile(long _pageId) {
        File file = filePathForPage(_pageId);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The listener hears only real changes, not repeated settings of the same status.
     */
    private void setRecordStatus(RecordStatus status) {
        if (mRecordStatus != status) {
            mRecordStatus = status;

            if (null != mRecordListener) {
                mRecordListener.onRecordStatusChanged(mRecordStatus);
            }
        }
    }

    /**
     * The Handler is made lazily, bound to the looper of the thread that first calls this.
     */
    private void delayUpdateRecord() {
        if (null == mHandler) {
            mHandler = new Handler();
        }

        mHandler.postDelayed(mUpdateRecordRunnable, kUpdateRecordInterval);
    }

    /**
     * Refuses with false, without calling the listener, while another attempt is active. Each
     * later failure calls onRecordFailure, releases the recorder, closes the trace with a failure
     * type and returns false. On success, status becomes recording and polling begins.
     */
    public boolean startRecord(long productId, long _pageId, long _duration) {
        if (mRecordStatus != RecordStatus.idle) {
            Logger2.error("cannot start another record when some recording is proceed");
            ToastUtil.show("正在录音中");
            return false;
        }
        mProductId = productId;

        // Closes any trace still open from an earlier attempt before starting a new one.
        stopTracer("cancel", null);
        mPFTrace = Tracker.start("media_recorder");

        try {
            mRecorder = MediaRecorderFactory.create(true, true);
        } catch (Exception e) {
            ReportCache.printLog("recorder", "init" + e.getMessage());
            Logger2.error("get recorder failure:" + e.getMessage());
        }
        // An exception from the factory leaves mRecorder null, so it is handled here.
        if (null == mRecorder) {
            if (mRecordListener != null) {
                mRecordListener.onRecordFailure("录音初始化失败");
            }
            stopTracer("failed","init_failed");
            return false;
        }

        mRecordingPageId = _pageId;
        File tmpFile = filePathForPage(_pageId);

        // Any earlier recording for the same page is removed so the new one starts empty.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        try {
            tmpFile.createNewFile();
        } catch (IOException e) {
            if (mRecordListener != null) {
                mRecordListener.onRecordFailure("录音文件创建失败");
            }

            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }

            stopTracer("failed","io_failed");
            return false;
        }
        mRecorder.setOutputFile(tmpFile.getAbsolutePath());

        try {
            // Errors reported while recording only close the trace; status and listener are not
            // touched.
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    ReportCache.printLog("recorder", "recorder on error " + what);
                    stopTracer("failed", String.valueOf(what));
                }
            });
            mRecorder.prepare();
        } catch (Exception e) {
            ReportCache.printLog("recorder", "prepare" + e.getMessage());
            if (mRecordListener != null) {
                mRecordListener.onRecordFailure("准备开启录音失败");
            }
            Logger2.error("prepare error:" + e.getMessage());

            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }

            stopTracer("failed", "prepare_failed");
            return false;
        }

        try{
            mRecorder.start();
        }catch (Exception e){
            Logger2.error("start error:" + e.getMessage());
            ReportCache.printLog("recorder", "start" + e.getMessage());
            if (mRecordListener != null) {
                mRecordListener.onRecordFailure("录音开启失败");
            }

            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }

            stopTracer("failed", "start_failed");
            return false;
        }

        // Per-attempt state is reset only after start succeeds.
        mAllDbs.clear();
        mHasNoticeStop = false;
        mHasStartedRead = false;

        mRecordStartTime = System.currentTimeMillis();
        mOriginDuration = _duration;
        setRecordStatus(RecordStatus.recording);
        delayUpdateRecord();
        return true;
    }

    /**
     * Works from any status. Raising the serial makes pending upload or post callbacks return
     * without acting.
     */
    public void cancelRecord() {
        stopRecorder();
        mCancelSerial++;

        deletePageRecordingFile(mRecordingPageId);

        mRecordingPageId = 0;

        setRecordStatus(RecordStatus.idle);

        if (null != mHandler) {
            mHandler.removeCallbacks(mUpdateRecordRunnable);
        }

        stopTracer("cancel", null);
    }

    /**
     * Averages the buffered samples and converts them with 20·log10; an average of 1000 gives
     * exactly 60 dB, which counts as reading. Averages of 1 or less are skipped, so log10 never
     * yields zero or a negative value.
     */
    private boolean updateVolumeView() {
        double fAverageAmp = 0;
        for (Integer amp: mAmplitudes) {
            fAverageAmp += amp;
        }

        fAverageAmp = fAverageAmp / mAmplitudes.size();
        mAmplitudes.clear();
        if (fAverageAmp > 1) {
            double db = 20 * Math.log10(fAverageAmp);
            mAllDbs.add(db);

            if (null != mRecordListener) {
                mRecordListener.onRecordDbUpdate((int)db);
            }

            if (db >= kMinDecibleRead) {
                mLowDbStartTime = 0;
                mHasStartedRead = true;
            } else {
                if (mLowDbStartTime == 0) {
                    mLowDbStartTime = System.currentTimeMillis();
                }

                // Stop is requested either when no reading has been heard yet or when low volume
                // has lasted mAutoStopTime. Example: expected 5000 ms, elapsed 6000 ms, low since
                // 3500 ms with default 2000 ms, so the listener is asked to stop.
                if ((System.currentTimeMillis() - mRecordStartTime) > Math.max(mOriginDuration, 3 * 1000)) {
                    if (!mHasStartedRead || (System.currentTimeMillis() - mLowDbStartTime >= mAutoStopTime)) {
                        // Cleared so later low samples keep satisfying the condition without
                        // waiting on the timer again.
                        mHasStartedRead = false;
                        if (!mHasNoticeStop) {
                            mHasNoticeStop = true;
                            UMAnalyticsHelper.reportEvent(mContext, "Book_Record", "自动停止");
                            if (mRecordListener != null) {
                                mRecordListener.onRecordNeedStop();
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Exceptions from stop are swallowed so release still runs and mRecorder is always cleared.
     */
    private void stopRecorder() {
        if (null == mRecorder) {
            return;
        }

        try {
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Accepts recording or stopping; in stopping the poll loop has already removed itself. Elapsed
     * time under 0.5 s fails as too short; otherwise it is rounded up, so 2.3 s uploads with
     * duration 3.
     */
    public void completeRecord() {
        if (mRecordStatus != RecordStatus.recording && mRecordStatus != RecordStatus.stopping) {
            Logger2.error("cannot complete record status error");
            return;
        }

        if (mRecordStatus == RecordStatus.recording
                && null != mHandler) {
            mHandler.removeCallbacks(mUpdateRecordRunnable);
        }

        stopRecorder();
        double duration = (System.currentTimeMillis() - mRecordStartTime) * 1.0 / 1000;

        if (duration < 0.5) {
            UMAnalyticsHelper.reportEvent(mContext, "Book_Record", "录音太短提示弹出");
            doRecordFailure(mContext.getString(ResourceIdsEight.recordTooShortMessage));
        } else {
            uploadAudio((long) Math.ceil(duration));
        }
    }

    /**
     * An empty file fails before any request. The URL is used only if status is still uploading
     * when the reply arrives.
     */
    private void uploadAudio(final long duration) {
        ArrayList<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
        File tmpFile = filePathForPage(mRecordingPageId);
        long nFileLen = tmpFile.length();
        if (0 == nFileLen) {
            doRecordFailure(mContext.getString(ResourceIdsEight.recordFailedMessage) + ": tmpFile length is zero.");
            return;
        }

        uploadFiles.add(new HttpEngine.UploadFile(tmpFile, "data", "audio/amr"));

        JSONObject uploadParamsJson = new JSONObject();
        try {
            uploadParamsJson.put("busstype", "palfish_daltenix");
            uploadParamsJson.put("format", getAacOutputFormat());

        } catch (JSONException e) {
            doRecordFailure("json exception:" + e.getMessage());
            return;
        }

        setRecordStatus(RecordStatus.uploading);
        final int serial = mCancelSerial;
        ServerHelper.upload("/upload/daltenix/audio", uploadFiles, uploadParamsJson, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (serial != mCancelSerial) {
                    return;
                }
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    try {
                        String url = result._data.getString("url");
                        if (mRecordStatus != RecordStatus.uploading) {
                            return;
                        }
                        modifyPageAudioUrl(url, duration);
                    } catch (JSONException e) {
                        doRecordFailure("json exception:" + e.getMessage());
                        return;
                    }
                } else {
                    doRecordFailure(result.errMsg());
                }
            }
        });
    }

    /**
     * Registers the uploaded URL for the product page. The score comes from ext.evaluation when
     * present and is null otherwise; either way success follows.
     */
    private void modifyPageAudioUrl(final String url, long duration) {
        JSONObject jsonOrderDetail = new JSONObject();
        try {
            jsonOrderDetail.put("productid", mProductId);
            jsonOrderDetail.put("pageid", mRecordingPageId);
            jsonOrderDetail.put("url", url);
            jsonOrderDetail.put("duration", duration);
            jsonOrderDetail.put("version", 1);
        } catch (JSONException e) {
            doRecordFailure("json exception:" + e.getMessage());
            return;
        }

        final int serial = mCancelSerial;
        ServerHelper.post("/ugc/daltenix/product/record/set", jsonOrderDetail, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (serial != mCancelSerial) {
                    return;
                }
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject jsonData = result._data.optJSONObject("ext");
                    AudioSentenceScore sentenceScore = null;
                    if (null != jsonData) {
                        JSONObject jsonEvaluate = jsonData.optJSONObject("evaluation");
                        if (null != jsonEvaluate) {
                            sentenceScore = new AudioSentenceScore();
                            sentenceScore.parse(jsonEvaluate);
                        }
                    }
                    doRecordSuccess(url, sentenceScore);
                } else {
                    doRecordFailure(result.errMsg());
                }
            }
        });
    }

    /**
     * Does nothing when no trace is open, so each trace is recorded once; failed_type is added
     * only when non-empty.
     */
    private void stopTracer(String state, String failedType) {
        if (mPFTrace == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("state", state);
        if (!TextUtils.isEmpty(failedType)) {
            map.put("failed_type", failedType);
        }
        map.put("type", "MediaRecorder");
        mPFTrace.track(map);
        mPFTrace = null;
    }
}
