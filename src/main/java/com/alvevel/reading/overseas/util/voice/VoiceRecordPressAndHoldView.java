/*
 * Records audio while a touch is held. A press checks the record-audio permission, lets the
 * listener veto it, and starts a MediaRecorder writing to a temporary file. Releasing the touch
 * renames that file to the final record path. Dragging more than 50 dp above the touched view
 * switches to a cancel state, and releasing there keeps nothing. A Handler-driven runnable samples
 * the peak amplitude every 20 ms and turns each group of five samples into a volume image. Status
 * changes go through setStatus, which redraws the hint text and notifies the listener, and the
 * duration in whole seconds is stored only when a recording succeeds.
 */
package com.alvevel.reading.overseas.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.media2.PermissionManager;

/**
 * Driven by onTouch once set as a record button's touch listener; the inflated layout is shown
 * only in the recording and cancel states.
 */
public class VoiceRecordPressAndHoldView extends FrameLayout implements View.OnTouchListener {
    // 最短的录音时间,单位-毫秒
    private static final int kMinRecordMills = 500;

    // 最长的录音时间,单位-毫秒
    private static final int kMaxRecordMills = 60 * 1000;

    // 上移取消录音的拖动距离,单位-dp
    private static final int kMoveUpShowCancelDp = 50;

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

    /**
     * Set right after the recorder starts; the minimum-length check, the 60 s cap and
     * mDurationSecs all measure from it.
     */
    private long mRecordStartTime;

    private Context mContext;

    // 用于异步更新录音的音量显示
    private Handler mHandler;

    private OnStatusChangeListener mOnStatusChangeListener;

    private View vgRecording;
    private TextView tvRecordingTips;
    private ImageView ivRecordCancelFlag;
    private ImageView ivRecordVolume;

    // 录制完成后的录音时长,单位-秒
    private int mDurationSecs;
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
    public VoiceRecordPressAndHoldView(Context context, AttributeSet attrs) {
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
            // This check comes before the status check, so reaching 60 s saves the take even in
            // the cancel state. A start at t=1000 ms is finished on the first tick at or after
            // t=61000 ms.
            if (mEnableMaxMills
                    && mRecordStartTime + kMaxRecordMills <= System.currentTimeMillis()) {
                handleRecordFinish();
                return;
            }

            // Once recording or cancel-waiting has ended, no new post is made, so the chain stops.
            if (mStatus != Status.kRecording
                    && mStatus != Status.kRecordWaitCancel) {
                return;
            }

            try {
                // A failed read is only logged, so that tick adds no sample and the next refresh
                // waits one more tick.
                int amplitude = mRecorder.getMaxAmplitude();
                mAmplitudes.add(amplitude);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // No elapsed time is written here; the hint text comes only from updateViewsByStatus.
            if (mAmplitudes.size() >= kCalcVolumeMaxCount) {
                updateVolumeView();
            }

            delayUpdateRecord();
        }
    };

    /**
     * 录音完成后,获取本次录音的时长
     */
    public int getDurationSecs() {
        // Holds the last successful recording's length; failed or cancelled attempts leave the
        // previous value in place.
        return mDurationSecs;
    }

    // 录音过程失败
    private void handleRecordFail(String msg) {
        // Also used as the cancel path, with a null message, when the finger lifts in
        // kRecordWaitCancel.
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
            handleRecordFail(mContext.getString(R.string.record_failed));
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

        // Truncated to whole seconds at the moment the finish is handled, so 2.9 s of recording
        // stores 2.
        mDurationSecs = (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000L);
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

        // Index 0 maps to resource 0, which clears the image. Any average below 130 lands there.
        int resId = mVolumeResId[amplitudeIndex];
        ivRecordVolume.setImageBitmap(
                resId > 0 ? AppInstances.getPictureManager().getResBitmap(
                        mContext, resId) : null);
    }

    private void init(Context context) {
        mContext = context;
        // Inflates into this FrameLayout itself. No listener exists yet, so the initial kIdle only
        // hides the view.
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_hold, this);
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
            mRecorder = MediaRecorderFactory.getRecorder(false, false);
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
        // ACTION_MOVE calls this on every move event, so the equality check keeps the views and
        // the listener from being updated again for an unchanged state.
        if (mStatus != status) {
            mStatus = status;
            updateViewsByStatus();

            if (null != mOnStatusChangeListener) {
                mOnStatusChangeListener.onRecordStatusChange(mStatus);
            }
        }
    }

    /**
     * 设置录音状态变化事件监听器
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        mOnStatusChangeListener = onStatusChangeListener;
    }

    // 开始录音
    private boolean startRecord() {
        // 检测录音权限
        if (!PermissionManager.getInstance().hasRecordAudioPermission(getContext())) {
            // Without the permission a request is made and the press returns false. A grant only
            // lets the next press record, and a denial shows a hint toast.
            PermissionManager.getInstance().requestRecordAudioPermission(
                    ActivityUtil.getActivity(this),
                    new PermissionManager.PermissionResultListener() {
                        @Override
                        public void permissionRequestResult(boolean succeed) {
                            if (!succeed) {
                                ToastUtil.showResText(R.string.record_audio_permission_tip_content);
                            }
                        }
                    });
            return false;
        }

        File file = new File(tmpFilePath());
        Logger2.debug("tmpFile: " + file.getPath());
        try {
            // Only an IOException aborts; a file that already exists is not treated as an error.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            handleRecordFail(mContext.getString(R.string.start_record_failed) + ": " + e.getLocalizedMessage());
            UMAnalyticsHelper.reportEvent(mContext, "record", e.getClass().getName());
            return false;
        }

        if (!initMediaRecorder(file)) {
            handleRecordFail(mContext.getString(R.string.start_record_failed));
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
        // The temporary file sits next to the final one, so the later rename stays within one
        // directory.
        return recordFilePath() + ".tmp";
    }

    /**
     * 录音生成文件的路径,只有当录音成功后,此路径才有效
     */
    public String recordFilePath() {
        // The file name is fixed, so each successful recording replaces the previous one.
        return AppInstances.getPathManager().getRootDir() + "record.amr";
    }

    // 更新长按模式view的状态显示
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
                // Recording shows the slide-up hint with no background; the cancel state swaps in
                // the release-to-cancel text on a red background.
                tvRecordingTips.setText(mContext.getString(R.string.record_view_slide_up_to_cancel));
                tvRecordingTips.setBackgroundDrawable(null);
            }
            break;

            case kRecordWaitCancel: {
                setVisibility(VISIBLE);
                ivRecordCancelFlag.setVisibility(VISIBLE);
                tvRecordingTips.setText(mContext.getString(R.string.record_view_release_to_cancel));
                tvRecordingTips.setBackgroundDrawable(
                        mContext.getResources().getDrawable(R.drawable.bg_red));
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

    /**
     * 长按开始录音,松开结束录音模式,触摸事件监听回调
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed look is set before any veto, and UP or CANCEL clears it again.
                v.setPressed(true);
                // A registered listener may hold the press back, and then recording does not start.
                if (null != mOnStatusChangeListener
                        && !mOnStatusChangeListener.onRecordButtonPressedDown()) {
                    return false;
                }
                // The start result is returned, so the touch is consumed here only when recording
                // actually began.
                return startRecord();

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                // Lifting the finger saves from kRecording and discards from kRecordWaitCancel,
                // and a cancelled gesture is handled the same way.
                if (Status.kRecording == mStatus) {
                    handleRecordFinish();
                }else if (Status.kRecordWaitCancel == mStatus) {
                    handleRecordFail(null);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                // getY is relative to the touched view's top, so a finger above it reads negative
                // and negation makes upward distance positive. A value of 60 exceeds 50 and enters
                // the cancel state, and sliding back to 40 returns to recording.
                float pressedY = -DeviceUtils.pxToDp(event.getY(), mContext);
                if (Status.kRecording == mStatus
                        || Status.kRecordWaitCancel == mStatus) {
                    if (pressedY > kMoveUpShowCancelDp) {
                        setStatus(Status.kRecordWaitCancel);
                    } else {
                        setStatus(Status.kRecording);
                    }
                    // Move events are consumed only while a recording is in progress; otherwise
                    // the method returns false below.
                    return true;
                }
            }
            break;

            default:
                break;
        }

        return false;
    }

    /**
     * 录音状态
     */
    public enum Status {
        kIdle,          // 录音初始状态
        kRecording,     // 正在录音
        kRecordWaitCancel,  // 准备取消录音
        kRecordSucc,    // 录音成功
    }

    /**
     * 录音状态变化回调
     */
    public interface OnStatusChangeListener {
        /**
         * 录音状态发生变化的事件回调
         */
        void onRecordStatusChange(Status status);

        /**
         * 录音键按下时的回调
         */
        boolean onRecordButtonPressedDown();
    }
}
