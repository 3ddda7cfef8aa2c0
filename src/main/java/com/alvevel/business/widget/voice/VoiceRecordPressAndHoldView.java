/*
 * Implements a press-and-hold voice recorder view. A touch down starts a MediaRecorder writing to
 * a temp file, dragging up past a threshold switches to a cancel state, and lifting either saves
 * the file or discards it. Every state change goes through setStatus, which redraws the overlay
 * and notifies the listener. While recording, a Handler-posted runnable polls the recorder's
 * amplitude to drive the volume icon and the one-minute cutoff. releaseRecorder is the shared
 * teardown used by finishing, aborting and detaching from the window.
 */
package com.alvevel.business.widget.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.util.recorder.MediaRecorderFactory;
import com.alvevel.business.widget.standdlg.StandDialog;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.media2.PermissionManager;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

public class VoiceRecordPressAndHoldView extends FrameLayout implements View.OnTouchListener {

    public interface OnStatusChangeListener {
        void onStatusChanged(Status s);

        boolean onRecordButtonPressedDown();
    }

    /**
     * Index 0 holds 0 rather than a drawable, so a computed level of 0 clears the volume icon
     * instead of showing one.
     */
    private final int[] volumeLevels = new int[] {
            0,
            DrawableIds.male0,
            DrawableIds.male1,
            DrawableIds.male2,
            DrawableIds.male3,
            DrawableIds.male4,
            DrawableIds.male5,
            DrawableIds.male6,
            DrawableIds.male7,
            DrawableIds.male8,
            DrawableIds.male9
    };

    private Context context;
    private View recordingView;
    private ImageView volumeImage;
    private TextView hintText;
    private ImageView cancelIcon;
    private long recordStartTime;
    /**
     * Whole seconds of the last successful recording, truncated, set only in finishRecording.
     */
    private int durationSecs;
    private Status status;
    /**
     * Raw list of boxed Integer amplitudes, drained every five samples by updateVolumeIcon.
     */
    private final ArrayList amplitudes = new ArrayList();
    private OnStatusChangeListener statusListener;
    private MediaRecorder recorder;
    private boolean timeLimitEnabled = true;
    /**
     * Created lazily by scheduleAmplitudeSample and nulled by releaseRecorder, so each recording
     * session posts on a fresh Handler.
     */
    private Handler handler;
    public VoiceRecordPressAndHoldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public int getDurationSecs()
    {
        return durationSecs;
    }

    public void setTimeLimitEnabled(boolean enabled)
    {
        timeLimitEnabled = enabled;
    }

    public String getRecordFilePath()
    {
        // The name is fixed, so each successful recording replaces the previous one at this path.
        return AppHolder.getInstance().getPathManager().getVoiceDir() + "record.amr";
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops any recording still running when the view leaves the window, so the recorder and
        // the pending sampler do not outlive it.
        releaseRecorder();
    }

    // Samples the recorder amplitude every 20 ms; stops the recording after one minute when the limit is on.
    private final Runnable amplitudeSampler = new Runnable()
    {
        @Override
        public void run()
        {
            // The time check comes before the status check, so the cutoff fires even if the status
            // has already changed.
            if (timeLimitEnabled && recordStartTime + (long)60000 <= System.currentTimeMillis()) {
                finishRecording();
            } else {
                if (Status.kRecording == status || Status.kRecordWaitCancel == status) {
                    try {
                        // getMaxAmplitude returns the peak since the previous call, so each entry
                        // covers roughly one 20 ms interval.
                        amplitudes.add(recorder.getMaxAmplitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Five samples at 20 ms each means the icon refreshes about every 100 ms.
                    if (amplitudes.size() >= 5) {
                        updateVolumeIcon();
                    }

                    // Rescheduling happens only while recording or waiting to cancel, so any other
                    // status stops the polling loop.
                    scheduleAmplitudeSample();
                }

            }
        }

    };

    private void scheduleAmplitudeSample() {
        if (null == handler) {
            handler = new Handler();
        }

        handler.postDelayed(amplitudeSampler, 20L);
    }

    private void abortRecording(String failedMsg) {
        ToastUtil.showText(failedMsg);
        // Releasing before the status change means listeners told of kIdle never see a live
        // recorder.
        releaseRecorder();
        this.setStatus(Status.kIdle);
    }

    private void finishRecording() {
        // The recorder is stopped first so the temp file is finalised before its length is checked
        // and it is renamed.
        this.releaseRecorder();
        // Recordings under one second are rejected; for example, a start at t=0 and a finish at
        // t=800 ms counts as too short.
        if (recordStartTime + 1000L > System.currentTimeMillis()) {
            this.abortRecording(this.context.getString(StringIds.record_note_recordingTooShort));
        } else {
            File tmpFile = new File(getTempFilePath());
            if (0L == tmpFile.length()) {
                this.abortRecording(this.context.getString(StringIds.record_long_time_no_voice_input));
            } else {
                File recordFile = new File(this.getRecordFilePath());
                // The old file is deleted first so the rename can take its path.
                recordFile.delete();
                if (!tmpFile.renameTo(recordFile)) {
                    this.abortRecording(context.getString(StringIds.record_failed_cant_create_file));
                } else {
                    // Integer division truncates, so a 2.9 s recording reports 2.
                    durationSecs = (int)((System.currentTimeMillis() - recordStartTime) / 1000L);
                    this.setStatus(Status.kRecordSucc);
                }
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutIds.voice_record_press_and_hold, this);
        this.recordingView = this.findViewById(ViewIds.voicePopup);
        this.volumeImage = this.findViewById(ViewIds.volumeIcon);
        this.cancelIcon = this.findViewById(ViewIds.cancelIcon);
        this.hintText = this.findViewById(ViewIds.hintTv);
        this.setStatus(Status.kIdle);
    }

    private boolean prepareRecorder(File outputFile) {
        boolean succ = false;

        try {
            // A null recorder or any exception from setup or start yields false; a recorder
            // created before the failure stays in the field, and the caller's abortRecording
            // releases it.
            this.recorder = MediaRecorderFactory.create(false, false);
            if(recorder==null){
                return false;
            }
            recorder.setOutputFile(outputFile.getPath());
            recorder.prepare();
            recorder.start();
            succ = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succ;
    }

    private void releaseRecorder() {
        if (null != recorder) {
            try {
                // MediaRecorder.stop can throw a RuntimeException, for example when no data was
                // captured; catching it lets release still run.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            recorder.release();
            recorder = null;
        }

        if (null != this.handler) {
            this.handler.removeCallbacks(this.amplitudeSampler);
            this.handler = null;
        }

    }

    private boolean beginRecording() {
        if (!PermissionManager.getInstance().hasRecordAudioPermission(getContext())) {
            // Without permission, a request is made and false is returned, so this press records
            // nothing and the user must press again after granting.
            PermissionManager.getInstance().requestRecordAudioPermission(ActivityUtil.getActivity(this), new PermissionManager.PermissionResultListener() {
                @Override
                public void permissionRequestResult(boolean result) {
                    // A grant needs no further action here; only a denial shows the toast and the
                    // guide dialog.
                    if(result){
                        return;
                    }
                    ToastUtil.showRes(StringIds.record_permission_dis_txt);
                    StandDialog.show((FragmentActivity) ActivityUtil.getActivity(getContext()), DrawableIds.stand_lead_pic_auth);
                }
            });
            return false;
        } else {
            File tmpFile = new File(this.getTempFilePath());
            Logger2.info("tmpFile: " + tmpFile.getPath());

            try {
                // createNewFile returns false if the file already exists, which is not treated as
                // an error; only an IOException aborts.
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                this.abortRecording(context.getString(StringIds.record_failed) + ": " + e.getLocalizedMessage());
                UMAnalyticsHelper.reportEvent(context, "record", e.getClass().getName());
                return false;
            }

            if (!this.prepareRecorder(tmpFile)) {
                this.abortRecording(this.context.getString(StringIds.record_failed));
                UMAnalyticsHelper.reportEvent(this.context, "record", "initMediaRecorder failed");
                return false;
            } else {
                // The start time is taken after recorder.start succeeds, so the one-second and
                // one-minute checks measure actual recording time.
                this.recordStartTime = System.currentTimeMillis();
                this.setStatus(Status.kRecording);
                this.scheduleAmplitudeSample();
                return true;
            }
        }
    }

    private String getTempFilePath() {
        return getRecordFilePath() + ".tmp";
    }

    private void updateViews() {

        // Everything is hidden first and then re-shown per status, so kIdle and kRecordSucc leave
        // the whole view gone.
        this.setVisibility(View.GONE);
        this.recordingView.setVisibility(View.GONE);
        this.cancelIcon.setVisibility(View.GONE);
        switch (status) {
            case kRecording:
                this.setVisibility(View.VISIBLE);
                this.recordingView.setVisibility(View.VISIBLE);
                this.hintText.setText(this.context.getString(StringIds.sliding_left_cancel_txt));
                this.hintText.setBackgroundDrawable(null);
                break;
            // In the cancel state the recording popup stays hidden and only the cancel icon and
            // the highlighted hint show.
            case kRecordWaitCancel:
                this.setVisibility(View.VISIBLE);
                this.cancelIcon.setVisibility(View.VISIBLE);
                this.hintText.setText(this.context.getString(StringIds.loose_finger_to_cancel));
                this.hintText.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.bg_shape_cccccc_5dp));
                break;
        }
    }

    private void setStatus(Status status) {
        // Setting the same status again is a no-op, so repeated move events do not redraw the
        // views or re-notify the listener.
        if (this.status != status) {
            this.status = status;
            this.updateViews();
            if (null != this.statusListener) {
                this.statusListener.onStatusChanged(this.status);
            }
        }

    }

    // Maps the average of the sampled amplitudes to one of the volume level icons.
    private void updateVolumeIcon() {
        int avgAmp = 0;
        for (Object amplitude : amplitudes) {
            avgAmp += (Integer) amplitude;
        }

        // Only called once at least five samples exist, so the divisor is never zero.
        avgAmp /= amplitudes.size();
        amplitudes.clear();
        // 32767^0.4 is just under 64, so maxAmp is 63 and the loudest average reaches level 10.
        // For example, avg 1000 gives (int)15.85 = 15, and 150 / 63 = level 2.
        // Averages up to 129 give level 0. Averages of 130 and above reach level 1.
        int maxAmp = (int) Math.pow(32767.0, 0.4);
        int ll = (int) Math.pow(avgAmp, 0.4) * 10 / maxAmp;
        // The clamp keeps the index within 0 to 10; at the maximum average of 32767 the formula
        // gives 63 * 10 / 63 = 10.
        ll = Math.min(Math.max(0, ll), volumeLevels.length - 1);
        int volumeResId = volumeLevels[ll];
        Bitmap bitmap = volumeResId > 0 ? AppHolder.getInstance().getPictureManager().getResBitmap(this.context, volumeResId) : null;
        this.volumeImage.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = true;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // The host may hold the press back (e.g. until its microphone notice is approved).
                if (statusListener != null && !statusListener.onRecordButtonPressedDown()) {
                    // Declining the press returns before beginRecording, so no recorder or temp
                    // file is created.
                    return false;
                }
                // The result of beginRecording decides whether this listener consumes the down
                // event.
                return this.beginRecording();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (Status.kRecording == this.status) {
                    this.finishRecording();
                } else if (Status.kRecordWaitCancel == this.status) {
                    // Releasing the finger in the cancel state discards the temp file's content
                    // and returns to kIdle without saving.
                    this.abortRecording(null);
                }

                return false;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the touched view, so the value is positive only when the finger
                // is above its top edge. For example, y = -150 px at a density of 2 gives 75 dp,
                // which is over 50, so the status becomes kRecordWaitCancel.
                float dis = -DeviceUtils.pxToDp(event.getY(), this.context);
                if (Status.kRecording == this.status || Status.kRecordWaitCancel == this.status) {
                    if (dis > 50.0F) {
                        this.setStatus(Status.kRecordWaitCancel);
                    } else {
                        this.setStatus(Status.kRecording);
                    }

                    return true;
                }
            // A move while not recording falls through to here and is not consumed.
            default:
                consume = false;
        }

        return consume;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * Moves from kIdle to kRecording, toggles between kRecording and kRecordWaitCancel while held,
     * then ends in kRecordSucc or back in kIdle.
     */
    public static enum Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc

    }

}
