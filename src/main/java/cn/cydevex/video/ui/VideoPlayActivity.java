/*
 * Full-screen activity that hosts VideoPlayFragment and reads the video path, start offset and
 * display options from its launching intent. onCreate runs these steps in order: keep the screen
 * on, stop the shared VoicePlayer, inflate the layout, register with EventBus, then initData. Only
 * if a path is present does it go on to getViews, initViews and registerListeners. getViews
 * attaches a CommonControlView and the start offset to the fragment before initViews starts
 * playback. Close requests from the fragment come back through PlayerCallback and end in finish().
 * Subclasses can swap the layout and override the protected steps.
 */
package cn.cydevex.video.ui;

import res.ResId;
import res.LayoutResources;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.util.DeviceUtils;
import app.util.Logger2;
import app.util.TypedValue2;

import butterknife.ButterKnife;

import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.VoicePlayer;

import com.obvalia.network.HttpTask;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ConcurrentModificationException;

public class VideoPlayActivity extends FragmentActivity implements VideoPlayFragment.PlayerCallback {

    protected CommonControlView controlView;
    private String path;
    private int seekPosition;
    /**
     * Set from the can_full_screen extra, which defaults to true. It decides whether the control
     * view shows its full-screen button.
     */
    private boolean fullScreenAllowed = true;
    protected boolean isFullScreenAllowed() {
        return fullScreenAllowed;
    }

    private VideoPlayFragment fragment;

    /**
     * The returned layout must contain a VideoPlayFragment with the id videoFragment, because
     * getViews looks it up by that id.
     */
    protected int getLayoutResId() {
        return LayoutResources.videoPlayActivity;
    }

    private void initControlView(AbstractControlView controlView) {

    }


    protected void getViews() {
        fragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(ResId.videoFragment);
        if (fragment != null) {
            controlView = new CommonControlView(this);
            controlView.setFullScreenButtonVisible(isFullScreenAllowed());
            // setControlView throws if the fragment's container already holds a child, so this
            // attaches the control view once.
            fragment.setControlView(controlView);
            initControlView(controlView);

            // Stores the start offset in the fragment. playVideo picks it up from there, and
            // onPrepared seeks to it once the player is ready.
            fragment.seekTo(seekPosition);
        }
    }

    /**
     * Returns false when the path is missing or empty, which makes onCreate finish early. The path
     * extra is URL-decoded with URLDecoder's single-argument form, which uses the platform default
     * charset.
     */
    protected boolean initData() {
        Intent intent = getIntent();
        String rawPath = intent.getStringExtra("path");
        path = rawPath == null ? null : URLDecoder.decode(rawPath);
        fullScreenAllowed = intent.getBooleanExtra("can_full_screen", true);
        seekPosition = intent.getIntExtra("seekto_position", 0);

        // The forceland extra locks landscape. Otherwise tablets may rotate freely and phones are
        // held in portrait.
        if (intent.getBooleanExtra("forceland", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        return !TextUtils.isEmpty(path);
    }

    /**
     * Runs after getViews, so the control view and the start offset are already in place when
     * playback begins.
     */
    protected void initViews() {

        fragment.playVideo(path);
    }

    protected void registerListeners() {

    }

    @Override
    public void onPlayStatus(AbstractControlView.PlayStatus status) {

    }

    @Override
    public void onComplete() {
        //当视频播放完成时，代理被通知
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through onClose, the same path the control view's close action takes via the
        // fragment.
        onClose();
    }


    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this callback is delivered the activity is not recreated. The fragment refits its
        // surface after the next layout pass and refreshes its control icons.
        fragment.updateLayoutOnChange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the screen on during playback, and FLAG_FULLSCREEN hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        VoicePlayer.getInstance().stop();
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        // Registration happens before initData. Even when initData fails and the activity
        // finishes, the unregister in onDestroy therefore has a matching registration.
        EventBus.getDefault().register(this);

        if (!initData()) {
            finish();
            return;
        }
        getViews();
        initViews();
        registerListeners();

        StatusBarUtils.reapplyDefault(this);
        StatusBarUtils.applyDefault(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A ConcurrentModificationException from cancelAll is only logged, so the EventBus
        // unregister after it still runs.
        try {
            HttpTask.cancelAll(this);
        } catch (ConcurrentModificationException e) {
            Logger2.debug(e.getMessage());
        }
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CookieManager cookieManager = CookieManager.getInstance();
        // Persists the current cookies each time the activity stops.
        cookieManager.flush();
    }

    /**
     * greenrobot EventBus rejects a subscriber without onEvent methods. This empty main-thread
     * handler gives the activity one, for TypedValue2 events.
     */
    public void onEventMainThread(TypedValue2 event) {
    }


}
