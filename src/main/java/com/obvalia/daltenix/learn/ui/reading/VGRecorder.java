/*
 * A layout that pairs a record view with two playback buttons and a score label: the sentence
 * audio and the user's own scored recording. A touch on the record view goes to toggleRecord. When
 * idle, toggleRecord only asks ReadController.startRecord, and capture itself begins in
 * startRecord. Stopping clears the recording flag, shows the buttons again and reports endRecord.
 * Playback callbacks from the buttons stop any recording and report to ViewOpListener and
 * PlayListener. isWithoutScoreButton tells the sentence button apart from the own-recording
 * button. Detaching from the window stops both recording and audio.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.learn.ui.common.AudioPlayController;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.NewAudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.PlaybackButtonHost;
import com.obvalia.utils.toast.ToastUtil;

import app.module.res.ResIds;
import app.ids.StringIds;
public class VGRecorder extends ConstraintLayout implements AudioPlayController.PlaybackCallback {
    /**
     * bindListeners dereferences these views right after ButterKnife.bind, so they must be set by
     * then.
     */
    PicRecordView recordView;
    AudioWithoutScoreButton audioButton;
    NewAudioWithScoreButton scoreAudioButton;
    TextView scoreText;

    private ViewOpListener viewOpListener;
    private PlayListener playListener;
    /**
     * Set by a successful start or by the start callback; cleared by toggleRecord, stopRecording,
     * abortRecord and a failed start.
     */
    private boolean recording = false;
    private VGRecorder.ReadController readController;

    public VGRecorder(Context context) {
        super(context);
    }

    public VGRecorder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VGRecorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only for the sentence button, which is an AudioWithoutScoreButton with the
     * ResIds.btnAudioOrigin id. Any other host counts as the own-recording playback.
     */
    private boolean isWithoutScoreButton(PlaybackButtonHost button) {
        return (button instanceof AudioWithoutScoreButton)
                && ((AudioWithoutScoreButton) button).getId() == ResIds.btnAudioOrigin;
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
        // Binding must come before bindListeners, which attaches listeners to the bound views.
        ButterKnife.bind(this);
        bindListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Through reset this cancels an active recording with the controller and stops both
        // playback buttons.
        reset();
    }

    private void bindListeners() {
        recordView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only ACTION_DOWN toggles, so each tap starts or stops recording once. Returning
                // true consumes the rest of the gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleRecord(true);
                }
                return true;
            }
        });

        audioButton.setAudioStatusListener(this);
        scoreAudioButton.setAudioStatusListener(this);


    }

    public void disableRecord(){
        recordView.setEnabled(false);
    }

    public void enableRecord() {
        recordView.setEnabled(true);
    }


    public boolean isRecording() {
        return recording;
    }


    public void playSentence() {
        audioButton.playIfReady();
    }

    public void stopSentence() {
        audioButton.pause();
    }

    public void listenIfIdle(boolean tryAutoPlay) {
        // With tryAutoPlay true this does nothing; otherwise it acts like a tap on the sentence
        // button.
        if (!tryAutoPlay) {
            clickListen();
        }
    }

    public void startRecord() {
        // Hides the playback buttons and score label before capture begins.
        setControlsVisible(true);
        boolean success = recordView.startRecording(new PicRecordView.StartRecordListener() {
            @Override
            public void onStartRecord() {
                // This callback may arrive after startRecording returns. It sets the flag and then
                // tells the controller that capture is running.
                VGRecorder.this.recording = true;
                if (readController != null) {
                    readController.startRecordProcess();
                }
            }
        });
        // On success the flag is set at once, so isRecording is already true before the callback
        // fires. On failure it is cleared and a toast is shown.
        if (success) {
            if (!recording) {
                recording = true;
            }
        } else {
            recording = false;
            ToastUtil.show(StringIds.record_failed);
        }
    }

    public void stopAllAudio() {
        this.audioButton.pause();
        this.scoreAudioButton.stopAudio();
    }

    public void setAudioUrls(String url1, String url2) {
        this.audioButton.setAudioUrl(url1);
        this.scoreAudioButton.setAudioUrl(url2);
    }

    public void onProgress(int progress) {
    }

    public void showScore(boolean visible, AudioSentenceScore score, boolean flag) {
        // The score shows only when visible is true and a total score exists. Otherwise the text
        // is cleared and the label is made INVISIBLE (4), keeping its layout space. The cleared
        // text stops setControlsVisible from showing the label again.
        if (visible && score != null && score.getTotalScore() != null) {
            this.scoreText.setText(String.valueOf(score.getTotalScore().getScore()));
            this.scoreText.setVisibility(0);
        } else {
            this.scoreText.setText((CharSequence) null);
            this.scoreText.setVisibility(4);
        }

    }

    @Override
    public void onInterrupted(PlaybackButtonHost host, boolean paused) {
        // Called when a button starts or pauses playback. paused only picks the analytics label.
        // Any recording is then cancelled, so playback and capture never overlap.
        if (!paused) {
            UMAnalyticsHelper.reportEvent(this.getContext(), "Book_Record", "点击播放声音");
        } else {
            UMAnalyticsHelper.reportEvent(this.getContext(), "Book_Record", "点击暂停声音");
        }

        this.stopRecording();
        if (isWithoutScoreButton(host)) {
            this.viewOpListener.setSentencePlaying(true);
        } else {
            UMAnalyticsHelper.reportEvent(ActivityUtil.getActivity(this), "Book_Record", "播放自己声音按钮点击");
        }

        if (this.playListener != null) {
            // The argument is true only for the sentence button.
            this.playListener.onPlayStart(isWithoutScoreButton(host));
        }

    }

    @Override
    public void onIdleRestart(PlaybackButtonHost host, boolean interrupted) {
        // Only the sentence button reacts. It clears the sentence-playing state and offers the
        // interpretation unless a recording is running. It reports completion only when playback
        // was not interrupted.
        if (isWithoutScoreButton(host)) {
            this.viewOpListener.setSentencePlaying(false);
            if (!this.isRecording()) {
                this.viewOpListener.tryShowInterpret();
            }

            if (this.playListener != null && !interrupted) {
                this.playListener.onPlayComplete();
            }
        }

    }

    /*
    Stops recording at once without notifying the read controller.
    */
    public void abortRecord(){
        recording = false;
        // Unlike stopRecording, no cancelRecord is sent to the controller.
        recordView.stopRecording();
        setControlsVisible(false);
    }

    public void clickListen() {
        this.audioButton.performClick();
        UMAnalyticsHelper.reportEvent(this.getContext(), "Record", "点击听");
    }

    public void toggleRecord(boolean fromUser) {
        // Audio is stopped first so that starting or finishing a recording never overlaps
        // playback.
        this.stopAllAudio();
        Activity activity = ActivityUtil.getActivity(this);
        if (fromUser) {
            UMAnalyticsHelper.reportEvent(this.getContext(), "Record", "点击录");
        }

        if (this.recording) {
            UMAnalyticsHelper.reportEvent(activity, "Book_Record", "完成录音按钮点击");
            // Finishing: the flag is cleared, capture stops, the buttons return, and the
            // controller gets endRecord rather than cancelRecord.
            this.recording = false;
            this.recordView.stopRecording();
            this.setControlsVisible(false);
            if (this.readController != null) {
                this.readController.endRecord();
            }
        } else {
            UMAnalyticsHelper.reportEvent(activity, "Book_Record", "点击录音按钮");
            // Starting is only requested here; capture begins when startRecord runs.
            if (this.readController != null) {
                this.readController.startRecord(fromUser);
            }
        }

    }

    public void stopRecording() {
        this.recordView.stopRecording();
        // cancelRecord is sent only if a recording was active, so calling this while idle (as
        // reset does) reports nothing.
        if (this.readController != null && this.recording) {
            this.readController.cancelRecord();
        }

        this.recording = false;
        this.setControlsVisible(false);
    }

    public void setOnPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setReadControllerListener(VGRecorder.ReadController readController) {
        this.readController = readController;
    }

    public void setViewOpListener(VGRecorder.ViewOpListener viewOpListener) {
        this.viewOpListener = viewOpListener;
    }


    public void reset() {
        stopRecording();
        stopAllAudio();

    }

    /**
     * The parameter means the view is recording: true hides all three controls, false shows them
     * again.
     */
    private void setControlsVisible(boolean recording) {
        if(recording) {
            audioButton.setVisibility(View.INVISIBLE);
            scoreAudioButton.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);
        } else {
            audioButton.setVisibility(View.VISIBLE);
            scoreAudioButton.setVisibility(View.VISIBLE);
            // The score label comes back only when it still has text, so a score cleared by
            // showScore stays hidden.
            if (!TextUtils.isEmpty(scoreText.getText())) {
                scoreText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlayComplete2(PlaybackButtonHost host, boolean interrupted) {
        // When sentence playback finishes, recording starts as if the user had tapped. This is
        // skipped when the "read_auto_play" preference is true or the user already has a
        // recording.
        if (this.isWithoutScoreButton(host)) {
            if (!AppHolder.getInstance().getCommonPreferences().getBoolean("read_auto_play", false) && !this.scoreAudioButton.hasVoiceRecord()) {
                this.toggleRecord(true);
            }
        }

    }

    /**
     * Hooks the host implements to drive the recording flow: a start request, cancel, end, and
     * notice that capture has actually started.
     */
    public interface ReadController {
        void startRecord(boolean fromUser);

        void cancelRecord();

        void endRecord();

        void startRecordProcess();
    }

    /**
     * Callbacks for the surrounding screen: offering the interpretation and tracking whether the
     * sentence audio is playing.
     */
    public interface ViewOpListener {
        void tryShowInterpret();

        void setSentencePlaying(boolean playing);
    }

    /**
     * onPlayStart receives true for the sentence button and false for the user's own recording.
     */
    public interface PlayListener {
        void onPlayStart(boolean playSentence);

        void onPlayComplete();
    }
}
