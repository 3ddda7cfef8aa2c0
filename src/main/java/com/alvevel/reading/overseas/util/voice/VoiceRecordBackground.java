/*
 * Records microphone audio through a MediaRecorder into a temporary file and, on a successful
 * stop, renames it to a fixed record path for WebBridge. startRecord creates the temp file, checks
 * permission, starts the recorder and schedules mUpdateRecordRunnable every 20 ms on a Handler;
 * each run either stops the recording once the time limit passes or samples the amplitude.
 * getVoiceDB averages five samples into a decibel figure for the RecordListener. Status goes
 * through setStatus, which notifies the listener only on a real change, and release tears down the
 * recorder and the polling loop for the stop, cancel and failure paths.
 */
package com.alvevel.reading.overseas.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.cydevex.web.StatusMessage;
import cn.cydevex.web.WebBridge;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;

import app.media2.PermissionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecordBackground implements WebBridge.RecorderController {
    /**
     * Number of amplitude samples averaged into one decibel report; at 20 ms per sample that is
     * about one report per 100 ms.
     */
    private static final int kCalcVolumeMaxCount = 5;

    /**
     * Default cap of 60 000 ms; setMaxRecordMills replaces it and enableMaxRecordMills can turn
     * the cap off.
     */
    private static final int kMaxRecordMills = 60 * 1000;

    /**
     * Delay in milliseconds between amplitude polls and limit checks.
     */
    private static final int kUpdateRecordInterval = 20;
    /**
     * Error codes carried in the StatusMessage that startRecord and stopRecord return; a null
     * return means success.
     */
    public static final int kErrorCodeAudioTooShort = 4;
    private static final int kErrorCodeIsRecording = 8;
    private static final int kErrorCodeCreateFileFailed = 2;
    public static final int kErrorCodeNotRecording = 9;

    /**
     * Recordings stopped before 500 ms are discarded as too short.
     */
    private static final int kMinRecordMills = 500;
    public static final int kErrorCodePermissionDenied = 5;
    public static final int kErrorCodeUploadAudioFailed = 6;
    public static final int kErrorCodeInitMediaFailed = 3;

    private MediaRecorder mRecorder;
    private final Context mContext;
    /**
     * Changed only through setStatus so each change reaches mOnStatusChangeListener.
     */
    private WebBridge.Status mStatus;
    private WebBridge.RecordStatusListener mOnStatusChangeListener;
    /**
     * Raw amplitude samples, cleared each time five are averaged.
     */
    private final ArrayList<Integer> mAmplitudes = new ArrayList<>();

    /**
     * Wall-clock start time; it drives the time limit, the minimum length check and
     * getDurationSecs.
     */
    private long mRecordStartTime;

    /**
     * Created lazily on the thread that first schedules polling, and dropped by release so the
     * next recording gets a fresh one.
     */
    private Handler mHandler;
    private int mMaxRecordMills = kMaxRecordMills;
    private boolean mEnableMaxMills = true;
    private RecordListener recordListener;


    /**
     * 录音期间定时获取音频的声音振幅
     */
    private final Runnable mUpdateRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The limit is checked before the status: with the default 60 000 ms, a recording
            // started at t stops on the first poll at or after t + 60 000, and the loop ends
            // because neither branch reschedules after that.
            if (mEnableMaxMills && mMaxRecordMills +
                    mRecordStartTime <= System.currentTimeMillis()) {
                stopRecord();
            } else if(WebBridge.Status.kRecording == mStatus) {
                getVoiceDB();
                delayUpdateRecord();
            }
        }
    };

    public VoiceRecordBackground(Context context) {
        mContext = context;
        // No listener is set yet, so this only initialises mStatus without a callback.
        setStatus(WebBridge.Status.kIdle);
    }

    /**
     * 延时调注用此方法用于更新录音文件当前声音大小,便于后期计算
     */
    private void delayUpdateRecord() {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Posts one run; the runnable reschedules itself while recording, which forms the 20 ms
        // loop.
        mHandler.postDelayed(mUpdateRecordRunnable, kUpdateRecordInterval);
    }

    private void handleRecordFail() {
        // Releases first so the recorder is stopped before listeners hear kIdle.
        release();
        setStatus(WebBridge.Status.kIdle);
    }

    /**
     * 生成MediaRecorder
     */
    private boolean initMediaRecorder(File file) {
        try {
            // Only the output path is set here; prepare and start then run in the order
            // MediaRecorder requires, and any exception counts as failure.
            mRecorder = MediaRecorderFactory.getRecorder();
            if (null == mRecorder) {
                return false;
            }
            mRecorder.setOutputFile(file.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void release() {
        if (null != mRecorder) {
            try {
                // stop can throw, for instance when no audio was captured, so it is caught to let
                // release still run.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mRecorder.release();
            mRecorder = null;
        }

        if (null != mHandler) {
            // Removing the pending runnable ends the polling loop.
            mHandler.removeCallbacks(mUpdateRecordRunnable);
            mHandler = null;
        }
    }

    private void setStatus(WebBridge.Status status) {
        if (mStatus != status) {
            mStatus = status;
            if (null != mOnStatusChangeListener) {
                mOnStatusChangeListener.onRecordStatus(mStatus);
            }
        }
    }

    private String tmpFilePath() {
        // Recording goes to this side file so the previous record stays intact until a successful
        // stop renames over it.
        return recordFilePath() + ".tmp";
    }

    @Override
    public void cancel() {

        // Only an active recording is cancelled; in any other status this does nothing.
        if (mStatus == WebBridge.Status.kRecording) {
            release();
            setStatus(WebBridge.Status.kIdle);
            File tmpFile = new File(tmpFilePath());
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    @Override
    public void enableMaxRecordMills(boolean enable) {
        mEnableMaxMills = enable;
    }

    @Override
    public double getDurationSecs() {
        // Measured against the current clock, so 2 500 ms after the start it returns 2.5.
        return (System.currentTimeMillis() - mRecordStartTime) / 1000.0;
    }

    public void getVoiceDB() {
        if (null == mRecorder || mStatus != WebBridge.Status.kRecording) {
            return;
        }

        int maxAmplitude = mRecorder.getMaxAmplitude();
        mAmplitudes.add(maxAmplitude);

        // Amplitudes 100, 200, 300, 400 and 500 average to 300 and report (int)(20*log10 300) =
        // 49.
        if (mAmplitudes.size() >= kCalcVolumeMaxCount) {
            double db = 0;
            for (int amplitude : mAmplitudes) {
                db += amplitude;
            }

            db /= mAmplitudes.size();
            mAmplitudes.clear();

            // Averages of 1 or less are skipped, so no zero or negative value is reported and
            // log10(0) is never taken.
            if (db > 1) {
                int calcDb = (int) (20 * Math.log10(db));
                if (null != recordListener) {
                    recordListener.onRecordDbUpdate(calcDb);
                }
            }
        }
    }

    @Override
    public String recordFilePath() {
        // Fixed name, so each successful recording replaces the previous one.
        return AppInstances.getPathManager().getVoiceDir() + "record.amr";
    }



    public void setListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public void setMaxRecordMills(int ms) {
        mMaxRecordMills = ms;
    }

    @Override
    public void setOnStatusChangeListener(WebBridge.RecordStatusListener listener) {
        mOnStatusChangeListener = listener;
    }

    @Override
    public StatusMessage startRecord() {
        // A second start while recording is refused without touching the running recorder.
        if (mStatus == WebBridge.Status.kRecording) {
            return new StatusMessage(kErrorCodeIsRecording,
                    mContext.getString(R.string.web_record_is_reccrding));
        }

        File file = new File(tmpFilePath());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            handleRecordFail();
            return new StatusMessage(kErrorCodeCreateFileFailed,
                    mContext.getString(R.string.start_record_failed));
        }

        // 先检查是否拥有录音权限
        if (!PermissionManager.getInstance().hasRecordAudioPermission(mContext)) {
            return new StatusMessage(kErrorCodePermissionDenied,
                    mContext.getString(R.string.record_failed));
        }

        if (!initMediaRecorder(file)) {
            handleRecordFail();
            return new StatusMessage(kErrorCodeInitMediaFailed,
                    mContext.getString(R.string.start_record_failed));
        }

        // Timing starts after the recorder starts, so setup time does not count toward the minimum
        // or maximum length.
        mRecordStartTime = System.currentTimeMillis();
        setStatus(WebBridge.Status.kRecording);
        // Starts the 20 ms poll that samples amplitude and enforces the time limit.
        delayUpdateRecord();

        return null;
    }

    @Override
    public StatusMessage stopRecord() {
        // Releases before checking status so the recorder is stopped and the temp file finished
        // before its length is read.
        release();

        if (mStatus == WebBridge.Status.kIdle) {
            return new StatusMessage(kErrorCodeNotRecording, mContext.getString(R.string.record_has_not_start));
        } else if (mRecordStartTime + kMinRecordMills > System.currentTimeMillis()) {
            handleRecordFail();
            return new StatusMessage(kErrorCodeAudioTooShort,
                    mContext.getString(R.string.record_time_too_short));
        }

        File file = new File(tmpFilePath());
        // An empty temp file is reported with the permission-denied code.
        if (0 == file.length()) {
            handleRecordFail();
            return new StatusMessage(kErrorCodePermissionDenied,
                    mContext.getString(R.string.record_failed));
        } else {
            File dest = new File(recordFilePath());
            // The old record is deleted first, and renameTo's result decides success.
            dest.delete();
            if (!file.renameTo(dest)) {
                handleRecordFail();
                return new StatusMessage(kErrorCodeCreateFileFailed,
                        mContext.getString(R.string.rename_file_failed));
            }
        }

        // kRecordSucc tells the status listener that the file at recordFilePath is ready.
        setStatus(WebBridge.Status.kRecordSucc);

        return null;
    }

    /**
     * 录音实时反馈回调
     */
    public interface RecordListener {
        void onRecordDbUpdate(int db);
    }
}
