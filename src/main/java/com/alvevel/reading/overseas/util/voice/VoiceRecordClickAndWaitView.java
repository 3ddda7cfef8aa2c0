/*
 * Records audio in a toggle style. A click starts a MediaRecorder that writes to a temporary file,
 * and the next click stops it and renames that file to the final record path. While recording, a
 * Handler re-posts a runnable every 20 ms that samples the recorder's peak amplitude. Every five
 * samples it averages them into a volume image and refreshes the elapsed-seconds text. Status
 * changes go through setStatus, which redraws the view and notifies the listener. Failures show a
 * toast, release the recorder and return to kIdle.
 */
package com.alvevel.reading.overseas.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * onClick drives recording once this view is set as a control's click listener; the inflated
 * layout stays hidden in the idle and success states.
 */
public class VoiceRecordClickAndWaitView extends FrameLayout implements View.OnClickListener {
    // 最短的录音时间,单位-毫秒
    private static final int kMinRecordMills = 500;

    // 最长的录音时间,单位-毫秒
    private static final int kMaxRecordMills = 60 * 1000;

    // 每隔这么多毫秒采样一下录音音量
    private static final int kUpdateRecordInterval = 20;

    // 每隔这么多次采样后,刷新一次音柱显示
    private static final int kCalcVolumeMaxCount = 5;

    // 录音过程中,音量的采样点记录器
    private final ArrayList<Integer> mAmplitudes =
            new ArrayList<Integer>();

    /**
     * Non-null only between initMediaRecorder and release(); the sampling runnable reads it, and
     * release() stops it and nulls it.
     */
    private MediaRecorder mRecorder;

    /**
     * Starts as null, so the kIdle set in init counts as a change and runs updateViewsByStatus
     * once.
     */
    private Status mStatus;

    private long mRecordStartTime;

    private Context mContext;

    private OnStatusChangeListener mOnStatusChangeListener;

    // 用于异步更新录音的音量显示
    private Handler mHandler;

    private View vgRecording;
    private TextView tvRecordingTips;
    private ImageView ivRecordCancelFlag;
    private ImageView ivRecordVolume;

    // 用于显示动态音量的资源ID
    private final int[] mVolumeResId = {
            0,
            R.drawable.voice_record_volume0,
            R.drawable.voice_record_volume1,
            R.drawable.voice_record_volume2,
            R.drawable.voice_record_volume3,
            R.drawable.voice_record_volume4,
            R.drawable.voice_record_volume5,
            R.drawable.voice_record_volume6,
            R.drawable.voice_record_volume7,
            R.drawable.voice_record_volume8,
            R.drawable.voice_record_volume9
    };

    // 是否使能最长录音时间限制
    private boolean mEnableMaxMills;

    /**
     * Only the (Context, AttributeSet) constructor exists, and the 60-second cap is on until
     * enableMaxRecordMills(false) is called.
     */
    public VoiceRecordClickAndWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEnableMaxMills = true;
        init(context);
    }

    /**
     * 是否使能最长录音时间限制
     * @param enable true -使能最长录音时间
     */
    public void enableMaxRecordMills(boolean enable) {
        mEnableMaxMills = enable;
    }

    // 延时一定时间来刷新音量显示
    private void delayUpdateRecord() {
        // Created lazily because release() nulls it. The no-argument Handler binds to the calling
        // thread's Looper, so the runnable runs on that thread.
        if (null == mHandler) {
            mHandler = new Handler();
        }

        mHandler.postDelayed(mUpdateRecordRunnable, kUpdateRecordInterval);
    }

    // 录音时,刷新音量采样数据,更新音量显示界面
    private final Runnable mUpdateRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The cap is checked before the status, so a recording started at t=1000 ms is
            // finished on the first tick at or after t=61000 ms.
            if (mEnableMaxMills
                    && mRecordStartTime + kMaxRecordMills <= System.currentTimeMillis()) {
                handleRecordFinish();
                return;
            }

            // Once recording has ended, no new post is made here, so the sampling chain stops.
            if (mStatus != Status.kRecording
                    && mStatus != Status.kRecordWaitCancel) {
                return;
            }

            // volume
            try {
                // A failed read is only logged, so that tick adds no sample and the next refresh
                // waits one more tick.
                int amplitude = mRecorder.getMaxAmplitude();
                mAmplitudes.add(amplitude);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 每次刷新音量显示时,同时更新已录音的秒数
            if (mAmplitudes.size() >= kCalcVolumeMaxCount) {
                updateVolumeView();
                tvRecordingTips.setText(getDurationSecs() + (DeviceUtils.isChineseLanguage() ? "秒": "S"));
            }

            delayUpdateRecord();
        }
    };

    /**
     * 获取从开始录音到现在的时长,单位-秒
     */
    public int getDurationSecs() {
        // Reads the clock on every call instead of storing a value, so the result depends on when
        // it is called relative to the last start time.
        return (int)((System.currentTimeMillis() - mRecordStartTime) / 1000L);
    }

    // 录音过程失败
    private void handleRecordFail(String msg) {
        ToastUtil.showText(msg);
        release();
        setStatus(Status.kIdle);
    }

    // 处理录音结束
    private void handleRecordFinish() {
        // The recorder is stopped first so the temporary file is complete before its length is
        // checked and it is renamed.
        release();

        // 录音时间太短
        if ((mRecordStartTime + kMinRecordMills) > System.currentTimeMillis()) {
            handleRecordFail(mContext.getString(R.string.record_time_too_short));
            return;
        }

        // 录音文件为空
        File tmpFile = new File(tmpFilePath());
        if (0 == tmpFile.length()) {
            handleRecordFail(mContext.getString(R.string.record_failed) + ": tmpFile length is zero.");
            return;
        }

        // 改名
        File recordFile = new File(recordFilePath());
        // The old recording is deleted so the rename can take its place. If the rename then fails,
        // no file is left at the final path.
        recordFile.delete();
        if (!tmpFile.renameTo(recordFile)) {
            handleRecordFail(mContext.getString(R.string.rename_file_failed));
            return;
        }

        setStatus(Status.kRecordSucc);
    }

    // 更新音量动态显示
    private void updateVolumeView() {
        // Callers only get here with five or more samples, so the division below is never by zero.
        int amplitude = 0;
        for (int a: mAmplitudes) {
            amplitude += a;
        }
        amplitude /= mAmplitudes.size();
        mAmplitudes.clear();

        // maxValue is 32768^0.4 = 64. An average of 1024 gives 1024^0.4 = 16 and index 10*16/64 =
        // 2, while 32767 gives 63 and index 9.
        int maxValue = (int)Math.pow((Short.MAX_VALUE + 1), 0.4);
        final int amplitudeIndex = Math.min(
                Math.max(0,
                        10 * (int)Math.pow(amplitude, 0.4) / maxValue),
                mVolumeResId.length - 1);

        // Index 0 maps to resource 0, which clears the image instead of loading a bitmap. Any
        // average below 130 lands there.
        int resId = mVolumeResId[amplitudeIndex];
        ivRecordVolume.setImageBitmap(
                resId > 0 ? AppInstances.getPictureManager().getResBitmap(
                        mContext, resId) : null);
    }

    private void init(Context context) {
        mContext = context;
        // Inflates into this FrameLayout itself. No listener exists yet, so the initial kIdle only
        // hides the view.
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_click, this);
        vgRecording = findViewById(R.id.vgRecording);
        ivRecordVolume = findViewById(R.id.ivRecordVolume);
        ivRecordCancelFlag = findViewById(R.id.ivRecordCancelFlag);
        tvRecordingTips = findViewById(R.id.tvRecordingTips);
        setStatus(Status.kIdle);
    }

    // 初始化音频录制器
    private boolean initMediaRecorder(File file) {
        try {
            // A null recorder, or an exception from setOutputFile, prepare or start, turns into
            // false. mRecorder may then still be set, for release() to clean up.
            mRecorder = MediaRecorderFactory.getRecorder();
            if (null == mRecorder) {
                return false;
            }
            mRecorder.setOutputFile(file.getPath());
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 回收录音资源
    private void release() {
        if (null != mRecorder) {
            try {
                // stop() can throw, for example right after start, so it is caught to make sure
                // release() is still reached.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }

        if (null != mHandler) {
            // Removing the pending runnable ends the sampling loop, and the next delayUpdateRecord
            // builds a new handler.
            mHandler.removeCallbacks(mUpdateRecordRunnable);
            mHandler = null;
        }
    }

    // 设置录音状态,并通知监听器
    private void setStatus(Status status) {
        // Repeated sets of the same state are ignored, so views and the listener only see real
        // transitions.
        if (mStatus != status) {
            mStatus = status;
            updateViewsByStatus();

            if (null != mOnStatusChangeListener) {
                mOnStatusChangeListener.onRecordStatusChange(mStatus);
            }
        }
    }

    public Status status() {
        return mStatus;
    }

    /**
     * 设置录音状态变化事件监听器
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        mOnStatusChangeListener = onStatusChangeListener;
    }

    // 开始录音
    private boolean startRecord() {
        // Only an IOException aborts; a file that already exists is not treated as an error.
        File file = new File(tmpFilePath());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            handleRecordFail(mContext.getString(R.string.start_record_failed) + ": " + e.getLocalizedMessage());
            UMAnalyticsHelper.reportEvent(mContext, "record", e.getClass().getName());
            return false;
        }

        if (!initMediaRecorder(file)) {
            handleRecordFail(mContext.getString(R.string.start_record_failed) + ": initMediaRecorder failed.");
            UMAnalyticsHelper.reportEvent(mContext, "record", "initMediaRecorder failed");
            return false;
        }

        // Timing starts only once the recorder is running, then the status change and the first
        // sampling post follow.
        mRecordStartTime = System.currentTimeMillis();
        setStatus(Status.kRecording);
        delayUpdateRecord();
        return true;
    }

    // 录音临时保存的文件路径
    private String tmpFilePath() {
        return recordFilePath() + ".tmp";
    }

    /**
     * 录音生成文件的路径,只有当录音成功后,此路径才有效
     */
    public String recordFilePath() {
        // The file name is fixed, so each successful recording replaces the previous one, and the
        // temporary file sits beside it.
        return AppInstances.getPathManager().getRootDir() + "record.amr";
    }

    // 更新连续录音模式view的状态显示
    private void updateViewsByStatus() {
        // Everything is hidden first and then shown per state, so kIdle and kRecordSucc leave the
        // whole view hidden.
        setVisibility(GONE);
        vgRecording.setVisibility(GONE);
        ivRecordCancelFlag.setVisibility(GONE);

        switch (mStatus) {
            case kRecording: {
                setVisibility(VISIBLE);
                vgRecording.setVisibility(VISIBLE);
            }
            break;

            case kRecordWaitCancel: {
                setVisibility(VISIBLE);
                ivRecordCancelFlag.setVisibility(VISIBLE);
            }
            break;
        }
    }

    // 从窗口移除时回收录音资源
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the recorder and sampling when the view leaves the window; the status is left
        // unchanged.
        release();
    }

    @Override
    public void onClick(View v) {
        // A click from kIdle or kRecordSucc starts a new recording, a click while recording
        // finishes it, and any other state ignores the click.
        if (mStatus == Status.kIdle || mStatus == Status.kRecordSucc) {
            startRecord();
        } else if (mStatus == Status.kRecording){
            handleRecordFinish();
        }
    }

    /**
     * 录音状态
     */
    public static enum Status {
        kIdle,          // 录音初始状态
        kRecording,     // 正在录音
        kRecordWaitCancel,  // 准备取消录音
        kRecordSucc,    // 录音成功
    }

    public static interface OnStatusChangeListener {
        /**
         * 录音状态发生变化的事件回调
         */
        void onRecordStatusChange(Status status);
    }
}
