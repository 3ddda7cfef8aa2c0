/*
 * Records audio into a temporary file using a recorder from MediaRecorderFactory, and on a good
 * stop renames that file to the fixed record path. start() creates the temp file, asks
 * RecordChecker whether recording is possible, starts the recorder, stamps startTime, moves to
 * kRecording and begins a 20 ms poll on a Handler. Each poll either auto-stops once maxDurationMs
 * has passed or samples the peak amplitude, reporting a dB value every five samples. stop() and
 * cancel() share releaseRecorder(), which tears down both the recorder and the poll. Every state
 * change goes through setState(), which tells the listener only about real transitions.
 */
package com.alvevel.reading.overseas.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.cydevex.web.WebCallbacks;
import cn.cydevex.web.ErrorInfo;

import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.utils.audio.RecordChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecorder implements WebCallbacks.AudioRecorder {
    /**
     * Peak amplitudes gathered between dB reports; cleared each time five have built up.
     */
    private final ArrayList<Integer> amplitudes = new ArrayList<>();
    private final Context context;

    private WebCallbacks.RecordStateListener callback;
    private WebCallbacks.RecordState state;
    private MediaRecorder recorder;
    private long startTime = 0;
    /**
     * Limit in milliseconds, checked by the poll only while autoStop is set; defaults to 60 000
     * ms.
     */
    private int maxDurationMs = 60 * 1000;

    private VoiceRecorder.RecordDbListener dbListener;

    /**
     * Created lazily by schedulePoll and dropped by releaseRecorder, so each recording gets a
     * fresh Handler on the looper of the thread that started it.
     */
    private Handler handler;
    private boolean autoStop = true;

    public interface RecordDbListener {
        void onRecordDbUpdate(int db);
    }

    public VoiceRecorder(Context context) {
        this.context = context;
        // state starts as null, so this passes the equality guard in setState; no listener is set
        // yet, so nobody is notified.
        setState(WebCallbacks.RecordState.kIdle);
    }

    private void schedulePoll() {
        if (null == handler) {
            handler = new Handler();
        }

        // The runnable re-posts itself only while recording, so one post here becomes a chain of
        // 20 ms ticks.
        handler.postDelayed(pollRunnable, 20);
    }

    private void resetToIdle() {
        releaseRecorder();
        setState(WebCallbacks.RecordState.kIdle);
    }

    /**
     * Returns false when the factory gives no recorder or any step throws; a recorder that throws
     * in prepare or start stays in the field until the caller's resetToIdle releases it.
     */
    private boolean startRecording(File file) {
        try {
            recorder = MediaRecorderFactory.createDefaultRecorder();
            if (recorder == null) {
                return false;
            }

            recorder.setOutputFile(file.getPath());

            recorder.prepare();

            recorder.start();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void releaseRecorder() {
        if (null != recorder) {
            try {
                // stop() can throw when nothing was captured; the exception is caught so that
                // release and the nulling below still run.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }

        if (null != handler) {
            // Removing the pending tick keeps a poll from running against a released recorder.
            handler.removeCallbacks(pollRunnable);
            handler = null;
        }
    }

    private void setState(WebCallbacks.RecordState targetState) {
        // A repeated transition to the same state is dropped, so the listener hears each change
        // once.
        if (state == targetState) {
            return;
        }

        state = targetState;

        if (null != callback) {
            callback.onRecordStateChanged(state);
        }
    }

    private String getTempFilePath() {
        return getRecordFilePath() + ".tmp";
    }

    @Override
    public void setMaxDuration(int maxTime) {
        maxDurationMs = maxTime;
    }

    @Override
    public String getRecordFilePath() {
        return AppInstances.getPathManager().getAudioDir() + "record.amr";
    }

    @Override
    public ErrorInfo start() {
        // a recording in progress must not be replaced by a second recorder
        if (state == WebCallbacks.RecordState.kRecording) {
            // Codes returned by start: 8 already recording, 2 temp file could not be created, 5
            // recording not allowed, 3 recorder failed to start.
            return new ErrorInfo(8, context.getString(R.string.web_record_is_reccrding));
        }

        File tempFile = new File(getTempFilePath());
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            resetToIdle();
            return new ErrorInfo(2, context.getString(R.string.start_record_failed));
        }

        // A refusal returns code 5 without changing state.
        if (!RecordChecker.getInstance().canRecord(context)) {
            return new ErrorInfo(5, context.getString(R.string.record_failed));
        }

        if (!startRecording(tempFile)) {
            resetToIdle();
            return new ErrorInfo(3, context.getString(R.string.start_record_failed));
        }

        // Stamped only after the recorder has started; the 500 ms minimum in stop and getDuration
        // both measure from here.
        startTime = System.currentTimeMillis();
        setState(WebCallbacks.RecordState.kRecording);
        schedulePoll();
        return null;
    }

    @Override
    public void cancel() {
        if (state == WebCallbacks.RecordState.kRecording) {
            releaseRecorder();
            setState(WebCallbacks.RecordState.kIdle);
            File tempFile = new File(getTempFilePath());
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    @Override
    public ErrorInfo stop() {
        // The recorder is released first on every path, so it stops even when the call is then
        // rejected.
        releaseRecorder();

        if (state == WebCallbacks.RecordState.kIdle) {
            return new ErrorInfo(9, context.getString(R.string.record_has_not_start));
        }

        // A second stop after success, for example after the poll already auto-stopped, returns
        // null with no error.
        if (state == WebCallbacks.RecordState.kRecordSucc) {
            return null;
        }

        // Example: started at t=1000 and stopped at t=1400, so 1500 > 1400 and the take is
        // rejected as too short.
        if (startTime + 500 > System.currentTimeMillis()) {
            resetToIdle();
            return new ErrorInfo(4, context.getString(R.string.record_time_too_short));
        }

        File tempFile = new File(getTempFilePath());

        // An empty temp file means the recorder wrote nothing, so no file is published.
        if (0 == tempFile.length()) {
            resetToIdle();
            return new ErrorInfo(5, context.getString(R.string.record_failed));
        }

        File recordFile = new File(getRecordFilePath());

        // Any earlier recording is deleted first so that the rename can take its name.
        recordFile.delete();

        if (!tempFile.renameTo(recordFile)) {
            resetToIdle();
            return new ErrorInfo(2, context.getString(R.string.rename_file_failed));
        }

        setState(WebCallbacks.RecordState.kRecordSucc);

        return null;
    }

    @Override
    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    public void setStateListener(WebCallbacks.RecordStateListener callback) {
        this.callback = callback;
    }

    @Override
    public double getDuration() {
        // Milliseconds since startTime converted to seconds, e.g. 2500 ms gives 2.5.
        long cost = System.currentTimeMillis() - startTime;
        return cost / 1000.0;
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoStop) {
                // With the default 60 000 ms, the first tick at or after startTime+60 000 calls
                // stop(), which moves state to kRecordSucc and so ends the chain.
                if (startTime + maxDurationMs <= System.currentTimeMillis()) {
                    stop();
                    return;
                }
            }

            // Once the state leaves kRecording, the tick neither samples nor re-posts, and the
            // chain ends.
            if (WebCallbacks.RecordState.kRecording == state) {
                sampleAmplitude();
                schedulePoll();
            }
        }
    };

    public void sampleAmplitude() {
        if (null != recorder && state == WebCallbacks.RecordState.kRecording) {
            int amplitude = recorder.getMaxAmplitude();
            amplitudes.add(amplitude);

            // Example: peaks 100, 200, 300, 400, 1000 average to 400, and 20·log10(400) ≈ 52, so
            // 52 is reported.
            if (amplitudes.size() >= 5) {
                double dbAmplitude = 0;
                for (int amp : amplitudes) {
                    dbAmplitude += amp;
                }
                dbAmplitude = dbAmplitude / amplitudes.size();

                amplitudes.clear();

                // An average of 1 or less would give a log of zero or below, so that window is
                // skipped without a report.
                if (dbAmplitude <= 1) {
                    return;
                }
                int db = (int)(20 * Math.log10(dbAmplitude));

                if (null != dbListener) {
                    dbListener.onRecordDbUpdate(db);
                }
            }
        }
    }
}
