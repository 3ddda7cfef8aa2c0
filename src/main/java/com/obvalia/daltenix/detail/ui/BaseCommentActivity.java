/*
 * Shared base for comment screens: it connects a comment list, a text box and a press-and-hold
 * voice recorder, and sends both kinds of input down one path. Typed text goes straight to
 * sendComment. A finished recording is moved into the voice folder and uploaded, and the returned
 * resource URI is sent as an audio comment. Both paths end in the subclass's sendCommentRequest
 * with the current reply target, commentType and getTargetId(), and onCommentSent runs on success.
 * initViews and registerListeners both use the views that getViews looks up, so getViews must run
 * first.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.DrawableIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.util.Logger2;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;
import cn.cydevex.web.WebResourceInfo;
import cn.weldalor.im.comment.Comment;
import cn.weldalor.im.voice.AudioUploadOperation;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.voice.AudioPermissionAlert;
import com.alvevel.business.widget.voice.VoiceRecordPressAndHoldView;
import com.obvalia.daltenix.detail.controller.CommentOperation;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;

/**
 * 评论页面基类，将发送评论与回复、输入控件状态、语音输入等公共逻辑进行抽象
 */
public abstract class BaseCommentActivity extends BaseActivity implements
        VoiceRecordPressAndHoldView.OnStatusChangeListener, View.OnClickListener,
        BaseList.OnListUpdateListener {

    protected View voicePanel;
    protected EditText inputEdit;
    protected QueryListView listView;
    /**
     * Comment being replied to; null means a new top-level comment. showReplyTo sets it and
     * resetReplyState clears it, including after every successful send.
     */
    protected Comment comment;
    /**
     * Set to 1 just before a text send and to 2 just before a voice send.
     */
    protected int sendMode;
    /**
     * Passed unchanged to sendCommentRequest for both text and voice sends; nothing here assigns
     * it, so it stays 0 unless a subclass sets it.
     */
    protected int commentType;

    private VoiceRecordPressAndHoldView voiceRecordView;
    private Button sendButton;
    private TextView recordHintText;
    /**
     * Kept in a field so that the upload callback deletes the same file it uploaded.
     */
    private String audioPath;
    /**
     * Recording length in seconds, captured before the upload and sent together with the audio
     * URI.
     */
    private int audioDuration;
    private ImageView toggleButton;
    private View replyTipView;
    private TextView replyTipText;
    private ImageView cancelButton;
    /**
     * Created along with the activity, so its posts run on the thread that built the activity.
     */
    private final Handler handler = new Handler();
    /**
     * A successful send sets this and the next onListUpdate consumes it, so only the refresh that
     * follows a send moves the list selection.
     */
    private boolean pendingScroll = false;

    @Override
    protected void getViews() {
        this.listView = findViewById(ViewIds.commentListView);
        this.replyTipView = findViewById(ViewIds.replyTipView);
        this.replyTipText = findViewById(ViewIds.textReplyTip);
        this.cancelButton = findViewById(ViewIds.imgCancelReply);
        this.toggleButton = findViewById(ViewIds.imgInputToggle);
        this.sendButton = findViewById(ViewIds.buttonRecord);
        this.voicePanel = findViewById(ViewIds.voicePanel);
        this.recordHintText = findViewById(ViewIds.textSend);
        this.inputEdit = findViewById(ViewIds.editComment);
        this.voiceRecordView = findViewById(ViewIds.voiceRecordView);
    }

    @Override
    protected void initViews() {
        findViewById(ViewIds.extraView).setVisibility(View.GONE);
        this.recordHintText.setVisibility(View.GONE);
        this.recordHintText.setText(getString(StringIds.sendLabel));
        this.voiceRecordView.setTimeLimitEnabled(false);
        // showVoiceInput makes the send label visible again, so the screen opens in text mode: the
        // edit box and send label are shown, and the voice panel and reply tip are hidden.
        showVoiceInput();
    }

    @Override
    public void onBackPressed() {
        // A back press while the audio permission alert is showing only closes the alert.
        if (AudioPermissionAlert.dismiss(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (ViewIds.imgInputToggle == viewID) {
            toggleVoiceInput();
        } else if (ViewIds.textSend == viewID) {
            sendMode = 1;
            // Sends the current edit text with no audio; sendComment drops the call if the text is
            // empty.
            sendComment(commentType, this.inputEdit.getText().toString(), null, 0);
        } else if (ViewIds.imgCancelReply == viewID) {
            resetReplyState();
        }
    }

    @Override
    public void onKeyboardStateChange(boolean showKeyboard, int breadth) {
        // When the keyboard hides in text mode with an empty box, the reply target is dropped so
        // the next message is top-level; in voice mode the target is kept.
        if (!showKeyboard && TextUtils.isEmpty(this.inputEdit.getText())
                && this.voicePanel.getVisibility() != View.VISIBLE) {
            resetReplyState();
        }
    }

    @Override
    public void onListUpdate() {
        if (pendingScroll) {
            pendingScroll = false;
            // Posting defers setSelection to a later pass of the message queue instead of running
            // it inside the update callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(2);
                }
            });
        }
    }

    @Override
    public boolean onRecordButtonPressedDown() {
        AudioPlayListManager.getInstance().pause();
        // Until the user approves the tip once, a press shows the alert and returns false, so no
        // recording starts. The flag is stored only on approval, so a declined alert shows again
        // on the next press.
        if (!AppHolder.getInstance().getCommonPreferences()
                .getBoolean("has_confirm_audio_record_permission_tip", false)) {
            AudioPermissionAlert dialog = AudioPermissionAlert.show(this, new AudioPermissionAlert.OnDialogClickListener() {
                @Override
                public void onResult(boolean approved) {
                    if (approved) {
                        SharedPreferences.Editor editor = AppHolder.getInstance().getCommonPreferences().edit();
                        editor.putBoolean("has_confirm_audio_record_permission_tip", true);
                        editor.apply();
                    }
                }
            });
            // The alert can come back null, so its button text is set only when an alert exists.
            if (null != dialog) {
                dialog.setButtonText(getString(StringIds.permissionAlertButton));
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.Status status) {
        Logger2.info("status: " + status);
        switch (status) {
            case kIdle:
            case kRecordSucc:
                this.sendButton.setText(getString(StringIds.recordIdleLabel));
                this.sendButton.setPressed(false);
                break;
            case kRecording:
                this.sendButton.setText(getString(StringIds.recordingLabel));
                this.sendButton.setPressed(true);
                break;
            case kRecordWaitCancel:
                this.sendButton.setText(getString(StringIds.recordWaitCancelLabel));
                this.sendButton.setPressed(true);
                break;
        }
        // Only a successful recording starts the upload, and the label reset in the switch above
        // runs first.
        if (VoiceRecordPressAndHoldView.Status.kRecordSucc == status) {
            uploadVoiceComment();
        }
    }

    @Override
    protected void registerListeners() {
        // Touches on both the voice panel and the record button go to the recorder view, which
        // drives the press-and-hold states reported to onStatusChanged.
        this.voicePanel.setOnTouchListener(this.voiceRecordView);
        this.sendButton.setOnTouchListener(this.voiceRecordView);
        this.voiceRecordView.setOnStatusChangeListener(this);
        this.toggleButton.setOnClickListener(this);
        this.recordHintText.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    protected void showReplyTo(Comment replyTo) {
        comment = replyTo;
        // The sender's remark fills the reply format, so replyTo and its sender must be non-null.
        String replyHint = getString(StringIds.replyToFormat,
                replyTo.getSender().remark());
        this.replyTipText.setText(replyHint);
        this.inputEdit.setHint(replyHint);
        // In voice mode the reply tip view names the target; in text mode the edit hint names it
        // and the keyboard opens.
        if (this.voicePanel.getVisibility() == View.VISIBLE) {
            this.replyTipView.setVisibility(View.VISIBLE);
        } else {
            DeviceUtils.showKeyboard(this.inputEdit, this);
        }
    }

    protected void toggleVoiceInput() {
        if (this.voicePanel.getVisibility() == View.GONE) {
            this.toggleButton.setImageResource(DrawableIds.iconVoiceModeToggle);
            this.voicePanel.setVisibility(View.VISIBLE);
            this.inputEdit.setVisibility(View.GONE);
            this.recordHintText.setVisibility(View.GONE);
            // In voice mode the reply tip appears only while a reply target is set.
            if (null != comment) {
                this.replyTipView.setVisibility(View.VISIBLE);
            }
            DeviceUtils.hideKeyboard(this);
        } else {
            // Going back to text mode clears the typed text and hides the reply tip but keeps
            // comment, so the edit hint still names the target.
            showVoiceInput();
            DeviceUtils.showKeyboard(this.inputEdit, this);
        }
    }

    private void showVoiceInput() {
        this.toggleButton.setImageResource(DrawableIds.iconTextModeToggle);
        this.voicePanel.setVisibility(View.GONE);
        this.inputEdit.setVisibility(View.VISIBLE);
        this.recordHintText.setVisibility(View.VISIBLE);
        this.replyTipView.setVisibility(View.GONE);
        this.inputEdit.setText("");
    }

    private void resetReplyState() {
        comment = null;
        this.inputEdit.setHint("");
        this.replyTipText.setText("");
        this.replyTipView.setVisibility(View.GONE);
    }

    private void sendComment(final int commentType, final String text, final String audio, final int audioLen) {
        // Returns without a request when both text and audio are null or empty, so pressing send
        // on an empty box does nothing.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(audio)) {
            return;
        }
        DeviceUtils.hideKeyboard(BaseCommentActivity.this);
        XCProgressHUD.show(BaseCommentActivity.this);
        // comment is read when the request is made, so the reply target that is active at send
        // time is the one posted.
        sendCommentRequest(commentType, getTargetId(), comment, audio, audioLen, text, new CommentOperation.OnSendCommentListener() {
            @Override
            public void onSendSuccess(Comment cmt) {
                XCProgressHUD.dismiss(BaseCommentActivity.this);
                // Set before onCommentSent so that the list refresh that follows moves the
                // selection. On failure the typed text stays in place for another try.
                pendingScroll = true;
                onCommentSent(cmt);
                resetReplyState();
                inputEdit.setText("");
            }

            @Override
            public void onSendFailed(String reason) {
                XCProgressHUD.dismiss(BaseCommentActivity.this);
                ToastUtil.show(reason);
            }
        });
    }

    private void uploadVoiceComment() {
        // Builds a new name in the voice folder from the current time in milliseconds, e.g.
        // <voiceDir><millis>.amr; any file already at that path is removed first.
        this.audioPath = AppHolder.getInstance().getPathManager().getVoiceDir()
                + System.currentTimeMillis() + ".amr";
        final File audio = new File(this.audioPath);
        if (audio.exists()) {
            audio.delete();
        }
        File tmpSound = new File(voiceRecordView.getRecordFilePath());
        // If the move fails, the recorder's own file is uploaded from where it is.
        if (!tmpSound.renameTo(audio)) {
            audioPath = tmpSound.getPath();
        }
        this.audioDuration = voiceRecordView.getDurationSecs();
        XCProgressHUD.show(this);
        AudioUploadOperation.uploadAudio(this.audioPath,
                new WebBridge.AudioUploadListener() {
                    @Override
                    public void onAudioUploadSuccess(String resource) {
                        XCProgressHUD.dismiss(BaseCommentActivity.this);
                        File file = new File(audioPath);
                        // The local file is deleted only after a successful upload; on failure it
                        // stays on disk.
                        file.delete();
                        sendMode = 2;
                        // The voice comment carries no text; its URI is parsed from the upload's
                        // resource string, and the duration captured before the upload goes with
                        // it.
                        sendComment(commentType, null,
                                new WebResourceInfo().parse(resource).getUri(),
                                audioDuration);
                    }

                    @Override
                    public void onAudioUploadFailed(String reason) {
                        XCProgressHUD.dismiss(BaseCommentActivity.this);
                        ToastUtil.show(reason);
                    }
                });
    }

    /**
     * 获取评论目标 id
     */
    protected abstract long getTargetId();

    /**
     * 调用业务侧接口发送评论
     */
    protected abstract void sendCommentRequest(int commentType, long targetId,
            Comment replyTo, String voiceUri, int voiceDuration, String text,
            CommentOperation.OnSendCommentListener listener);

    /**
     * 评论发送成功后的处理
     */
    protected abstract void onCommentSent(Comment comment);
}
