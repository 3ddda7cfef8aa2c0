/*
 * Full-screen video player screen. launch copies the path, orientation, full-screen and seek
 * options from a JsonMap into an Intent. initData reads them back and sets the orientation,
 * getViews attaches a CommonControlView to the layout's VideoPlayFragment, and initViews starts
 * playback. getViews and initViews depend on fields set in initData. Back presses, the player's
 * close action and the end of playback first let QuizDialogHelper show an exit dialog.
 */
package com.alvevel.lansavia.video;

import res.ResId;
import res.LayoutResources;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.video.ui.AbstractControlView;
import cn.cydevex.video.ui.CommonControlView;
import cn.cydevex.video.ui.VideoPlayFragment;
import cn.cydevex.web.VoicePlayer;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.lansavia.QuizDialogHelper;
import com.obvalia.log.JsonMap;

import app.util.DeviceUtils;

import java.net.URLDecoder;

public class VideoPlayActivity extends BaseActivity implements VideoPlayFragment.PlayerCallback {

    /**
     * A requestCode above 0 starts the activity for a result; 0 or below uses plain startActivity.
     * can_full_screen defaults to true, and the other keys fall back to JsonMap's defaults.
     */
    public static void launch(Activity activity, JsonMap bundle) {
        final String path = bundle.getString("path");
        final boolean forceLand = bundle.getBoolean("forceland");
        final boolean canFullScreen = bundle.getBoolean("can_full_screen", true);
        final int requestCode = bundle.getInt("request_code");
        final int seekPosition = bundle.getInt("seekto_position");

        final Intent intent = new Intent(activity, VideoPlayActivity.class);
        // These extra keys must match the ones read in initData.
        intent.putExtra("path", path);
        intent.putExtra("forceland", forceLand);
        intent.putExtra("can_full_screen", canFullScreen);
        intent.putExtra("seekto_position", seekPosition);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    private String videoPath;
    private int seekPosition;

    protected CommonControlView controlView;
    private VideoPlayFragment videoPlayFragment;

    @Override
    protected int getLayoutResId() {
        return LayoutResources.videoPlayActivity;
    }

    @Override
    protected void getViews() {
        // The fragment comes from the layout; all control setup is skipped when it is not found.
        videoPlayFragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(ResId.videoFragment);
        if (videoPlayFragment != null) {
            controlView = new CommonControlView(this);
            // Reads fullScreenAllowed, so initData must already have run.
            controlView.setFullScreenButtonVisible(canFullScreen());
            StatusBarUtils.applyStatusBarPadding(this, controlView.findViewById(ResId.titleBar));
            videoPlayFragment.setControlView(controlView);

            bindControlView(controlView);

            // Applies the start offset from the seekto_position extra, which is 0 when none was
            // given.
            videoPlayFragment.seekTo(seekPosition);

        }
    }

    private void bindControlView(final AbstractControlView controlView) {
    }

    @Override
    protected boolean initData() {
        final Intent intent = getIntent();
        final String rawPath = intent.getStringExtra("path");
        // The path arrives URL-encoded and is decoded with the platform default charset; a missing
        // path stays null.
        videoPath = rawPath == null ? null : URLDecoder.decode(rawPath);
        fullScreenAllowed = intent.getBooleanExtra("can_full_screen", true);
        this.seekPosition = intent.getIntExtra("seekto_position", 0);
        boolean forceland = intent.getBooleanExtra("forceland", false);
        // forceland takes priority. Otherwise tablets get an unspecified orientation and phones
        // are locked to portrait.
        if (forceland) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Returns true only when a non-empty path was decoded.
        return !TextUtils.isEmpty(videoPath);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        videoPlayFragment.playVideo(videoPath);
    }

    /**
     * Starts as false, but initData sets it from the extra, which defaults to true.
     */
    private boolean fullScreenAllowed = false;

    /**
     * Protected so a subclass can override whether the full-screen button is shown.
     */
    protected boolean canFullScreen() {
        return fullScreenAllowed;
    }

    @Override
    public void onPlayStatus(AbstractControlView.PlayStatus status) {

    }

    @Override
    public void onBackPressed() {
        // Sends back presses through onClose instead of the default behaviour, so the exit-dialog
        // check applies.
        onClose();
    }

    @Override
    public void onClose() {
        // When the helper shows a dialog, resumeVideoFlow is called and the activity stays open;
        // otherwise the activity finishes.
        boolean show = QuizDialogHelper.INSTANCE.showVideoExitDialog(this);
        if (show) {
            QuizDialogHelper.INSTANCE.resumeVideoFlow();
            return;
        }

        finish();
    }

    @Override
    public void onFullScreen() {
    }

    @Override
    public void onComplete() {
        // Same dialog check as onClose, but the activity does not finish here when no dialog is
        // shown.
        boolean show = QuizDialogHelper.INSTANCE.showVideoExitDialog(this);
        if (show) {
            QuizDialogHelper.INSTANCE.resumeVideoFlow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the fragment redo its layout after a configuration change; videoPlayFragment must
        // be non-null here.
        videoPlayFragment.updateLayoutOnChange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while the player is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stops any voice playback from the shared VoicePlayer so it does not overlap the video.
        VoicePlayer.getInstance().stop();
    }
}
