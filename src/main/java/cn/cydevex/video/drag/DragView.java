/*
 * Hosts a floating video player inside the content area of the activity it was built with, and
 * moves it between three layout states: 0 is a small draggable window, 1 has the player fill the
 * content area, and 2 is forced-landscape full screen. The constructor attaches the view to the
 * activity with its measured default position, inflates the children, registers app-wide activity
 * lifecycle and component callbacks, and enters state 0. Each layout change sets new FrameLayout
 * params and calls setCurrentState for child visibility and window flags, then re-lays out the
 * player after an 80 ms delay on the main thread. Screen width and height are measured once at
 * attach time, so landscape code swaps their roles. Player events are reported to a JS callback as
 * a JsonMap keyed by "type". The changingOrientation and skipConfigChange flags keep rotations the
 * view requested itself from triggering the automatic tablet relayout.
 */
package cn.cydevex.video.drag;

import res.ResDrawable;
import res.ResId;
import res.ResLayout;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.web.WebBridge;

import com.obvalia.data.AppLifeMgr;
import com.obvalia.log.JsonMap;

import app.util.AppContextHolder;
import app.util.DeviceUtils;

import systembar.SystemBarUtil;

public class DragView extends ConstraintLayout implements VideoPlayDragView.PlayerListener, View.OnClickListener, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private Activity activity;
    /**
     * Compared with the class name of the activity in each lifecycle and configuration callback,
     * because those callbacks fire for every activity; closeVideo empties it so no later callback
     * matches.
     */
    public String currentActivityName;
    private VideoPlayDragView videoPlayView;
    private ImageView playIcon;
    private RelativeLayout controlBar;
    private ImageView playPauseIcon;
    private ImageView closeButton;
    private boolean firstShow = true;
    /**
     * Passed on to videoPlayView.setState and changed only in setCurrentState.
     */
    private int state = 0;        //0：小屏幕 1：播放器铺满屏幕，其余颜色遮罩  2：全屏
    /**
     * Last known on-screen position of the small window; 0 together with dragged false means
     * unknown, and showSmallLayout then fills in the defaults.
     */
    private float dragPosX = 0;
    private float dragPosY = 0;
    private boolean dragged = false;

    /**
     * Computed once in attachToActivity from the default corner margins, or from savedX and savedY
     * when those are positive.
     */
    int defaultLeft;            //初始打开时X的位置
    int defaultTop;
    /**
     * Measured once at attach and not refreshed on rotation; landscape branches use screenHeight
     * as the horizontal extent and screenWidth as the vertical one.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Size of the small window, used for its layout params and as the drag clamp.
     */
    public int dragWidth;
    public int dragHeight;
    private String videoUrl;
    public WebBridge.JsCallback eventCallBack;

    private boolean playCompleted = false;
    private boolean changingOrientation = false;        //外部触发旋转，而不是用户设备旋转
    /**
     * Starts true, so the first matching configuration change after attach only records the
     * orientation; it is set true again after each handled device rotation, so the change that
     * follows is skipped.
     */
    private boolean skipConfigChange = true;            //跳过configchange
    private int statusBarHeight = 0;                      //状态栏高度
    private boolean isAiTabPage = false;
    private boolean isPortrait = true;

    private GestureDetector gestureDetector;
    private View.OnClickListener clickListener;
    /**
     * Written by showSmallLayout and read by its delayed runnable, so the player gets the same
     * height as the view.
     */
    private int landscapeHeight = 0;
    /**
     * Set by the first matching configuration change; enables the status-bar subtraction in
     * showSmallLayout and the tablet margin recalculation in exitFullScreen.
     */
    private boolean hasConfigChanged = false;

    /**
     * Only positive values replace the default position in attachToActivity.
     */
    private int savedX;
    private int savedY;
    private int toolbarHeight;                  //已缩放的高度;

    /**
     * -1 means no orientation was recorded; onActivityPaused sets it and onActivityResumed
     * reapplies it.
     */
    private int pausedOrientation = -1;
    private boolean wasPlayingBeforePause = false;

    /**
     * Marks the rotation as self-requested before forcing landscape, so onConfigurationChanged
     * clears the flag instead of running the tablet relayout.
     */
    private void enterFullScreen() {
        setCallBackParams("onEnterFullScreen");
        changingOrientation = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setCurrentState(2);
        FrameLayout.LayoutParams params;
        params = new FrameLayout.LayoutParams(0, 0);
        params.leftMargin = 0;
        params.topMargin = 0;
        // -1 is MATCH_PARENT.
        params.width = -1;
        int h = statusBarHeight;
        if (isAiTabPage) {
            h += toolbarHeight;
        }
        // When screenWidth was measured in portrait it becomes the landscape height, e.g. 1080
        // minus a 72 px status bar minus a 168 px toolbar gives 840.
        final int height = params.height = (screenWidth - h);
        setLayoutParams(params);
        //延迟后再刷新一次界面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setVideoFullScreenLayout(height);
            }
        }, 80);
    }

    /**
     * Enters state 1. The flag is true only when a tablet rotates, which centers the view and pins
     * the new orientation; a single tap passes false.
     */
    private void showSmallLayout(boolean needChangeOrientation) {
        setCurrentState(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.leftMargin = 0;
        params.topMargin = 0;
        if (needChangeOrientation) {
            params.gravity = Gravity.CENTER;
            activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // In landscape on the toolbar page the height leaves room for the toolbar, and also for
        // the status bar once a configuration change has happened: 1080 - 168 = 912, then 912 - 72
        // = 840.
        if (isAiTabPage && !isPortrait) {
            landscapeHeight = screenWidth - toolbarHeight;
            if (hasConfigChanged) {
                landscapeHeight -= statusBarHeight;
            }
            params.width = -1;
            params.height = landscapeHeight;
        } else {
            params.width = -1;
            params.height = -1;
        }
        setLayoutParams(params);
        //延迟后再刷新一次界面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAiTabPage && !isPortrait) {
                    setVideoFullScreenLayout(landscapeHeight);
                } else {
                    setVideoFullScreenLayout(0);
                }
                // Seeds an unknown drag position with the default corner so a later exitFullScreen
                // has somewhere to return to.
                if (dragPosX == 0&&!dragged) {
                    dragPosX = defaultLeft;
                }
                if (dragPosY == 0&&!dragged) {
                    dragPosY = defaultTop;
                }
                // The margins already put the view at 0,0; resetting x and y removes any offset
                // left over from dragging in state 0.
                setX(0);
                setY(0);
            }
        }, 80);
    }

    /**
     * With horizontalQuit, which comes from a tablet rotation while small, it only moves the
     * window to the bottom-right corner of the new orientation via setX and setY, keeping params
     * and state. lastPortrait is the new orientation. Example in portrait: 1080 - 540 = 540 and
     * 2340 - 304 = 2036.
     */
    private void exitFullScreen(boolean horizontalQuit, boolean lastPortrait) {
        setCallBackParams("onExitFullScreen");
        if (horizontalQuit) {
            if (lastPortrait) {
                dragPosX = (screenWidth - dragWidth);
                dragPosY = screenHeight - dragHeight;
            } else {
                dragPosX = screenHeight - dragWidth;
                dragPosY = (screenWidth - dragHeight);
            }
            if (isAiTabPage) {
                dragPosY -= toolbarHeight;
            }
            // In landscape the corner is shifted by the status bar height, up and to the right.
            if (!lastPortrait) {
                dragPosY -= statusBarHeight;
                dragPosX += statusBarHeight;
            }
            setX(dragPosX);
            setY(dragPosY);
            return;
        }
        // Only full screen forced landscape, so only that state forces portrait back, again
        // flagged as self-requested.
        if (state == 2) {
            changingOrientation = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dragWidth, dragHeight);
        // On a tablet after a rotation, the margins come from the default corner of the current
        // orientation instead of the last drag position; leaving state 2 assumes portrait.
        if (hasConfigChanged && DeviceUtils.isTablet(activity)) {
            if (state == 2) {
                isPortrait = true;
            }
            if (isPortrait) {
                params.leftMargin = getDragLeftMargin();
                params.topMargin = getDragTopMargin();
            } else {
                params.leftMargin = getDragLeftMargin() + statusBarHeight;
                params.topMargin = getDragTopMargin() - statusBarHeight;
            }
        } else {
            // Otherwise the last drag position, taken from getX and getY, becomes the margins.
            params.leftMargin = (int) dragPosX;
            params.topMargin = (int) dragPosY;
        }
        setLayoutParams(params);
        setCurrentState(0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setVideoFullScreenLayout(0);
            }
        }, 80);
    }

    /**
     * Automatic switching happens only on tablets: state 0 moves to the new corner and state 1 is
     * laid out again; state 2 is left alone.
     */
    private void onScreenRotated(boolean lastPortrait) {
        Log.i("DragView", "执行屏幕旋转的方法   " + state);
        //屏幕旋转只有横屏幕模式的包含平板才需要自动执行切换的动作
        if (DeviceUtils.isTablet(activity)) {
            if (state == 0) {
                exitFullScreen(true, lastPortrait);
            } else if (state == 1) {
                showSmallLayout(true);
            }
        }
    }

    /**
     * init casts the Context to Activity, so the view must be built with an activity context.
     */
    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Scroll drags the window and a confirmed single tap expands it; gestures reach the detector
     * through onTouchEvent.
     */
    private void initGestureDetector() {
        // 初始化手势检测器
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //都变成中心的点手势
                if (state != 0) return true;
                // The window is placed relative to the finger's raw position, e.g. rawX 600 - (540
                // + 100) / 2 = 280.
                float x = e2.getRawX() - ((getWidth() + e1.getX()) / 2);
                float y = e2.getRawY() - ((getHeight() + e1.getY()) / 2);
                x = (x < 0 ? 0 : x);
                if (isPortrait) {
                    // Clamps the right edge, e.g. with a screen 1080 wide and a window 540 wide, x
                    // 700 becomes 540.
                    x = (screenWidth - x < dragWidth ? (screenWidth - dragWidth) : x);
                } else {
                    x = (screenHeight - x < dragWidth ? (screenHeight - dragWidth) : x);
                }
                dragPosX = x;
                setX(x);
                y = (y < 0 ? 0 : y);
                // On the toolbar page the lowest y also keeps the toolbar clear, e.g. 2340 - 304 -
                // 168 = 1868 in portrait.
                if (isAiTabPage) {
                    if (isPortrait) {
                        y = (screenHeight - y < dragHeight + toolbarHeight ? (screenHeight - dragHeight) - toolbarHeight : y);
                    } else {
                        y = (screenWidth - y < dragHeight + toolbarHeight ? (screenWidth - dragHeight) - toolbarHeight : y);
                    }
                } else {
                    if (isPortrait) {
                        y = (screenHeight - y < dragHeight ? (screenHeight - dragHeight) : y);
                    } else {
                        y = (screenWidth - y < dragHeight ? (screenWidth - dragHeight) : y);
                    }
                }
                dragPosY = y;
                setY(y);
                // Marks the position as user-chosen so showSmallLayout does not reseed it from the
                // defaults.
                dragged = true;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(DragView.this);
                }
                if (videoPlayView != null) {
                    videoPlayView.toggleControls();
                }
                if (state == 0) {
                    showSmallLayout(false);
                }
                setCallBackParams("onVideoClick");
                return true;
            }
        });
    }

    /**
     * Status bar and orientation are read before the screen size and margins that depend on them.
     */
    private void attachToActivity() {
        statusBarHeight = SystemBarUtil.getStatusBarHeight(activity);
        boolean hasTranslucentStatusBar = SystemBarUtil.hasTranslucentStatusBar(activity);
        //固定在AiTab页面全屏后应避开标题
        currentActivityName = activity.getClass().getName();
        // The toolbar offsets apply only when the host activity has this exact class name.
        isAiTabPage = "com.alvevel.reading.app.home.ui.AiTabWebViewActivity".equals(currentActivityName);
        isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Pins the current orientation from the start.
        activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//初始
        screenWidth = DeviceUtils.getScreenWidth(activity);
        screenHeight = DeviceUtils.getScreenHeight(activity);
        // With a translucent status bar the content covers the bar, so its height is added to the
        // screen height and zeroed, which turns later status-bar subtractions into no-ops.
        if (hasTranslucentStatusBar) {
            screenHeight += statusBarHeight;
            statusBarHeight = 0;
        }
        toolbarHeight = DeviceUtils.dpToPx(64, activity);

        defaultLeft = getDragLeftMargin();
        defaultTop = getDragTopMargin();
        if (savedX > 0) {
            defaultLeft = savedX;
        }
        if (savedY > 0) {
            defaultTop = savedY;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dragWidth, dragHeight);
        params.leftMargin = defaultLeft;
        params.topMargin = defaultTop;
        // addContentView places the view in the activity's content FrameLayout, which is why
        // FrameLayout.LayoutParams are used throughout and closeVideo checks for a FrameLayout
        // parent.
        activity.addContentView(this, params);
        // After 200 ms the view has been laid out, so its real x and y seed the drag position.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dragPosX = DragView.this.getX();
                dragPosY = DragView.this.getY();
            }
        }, 200);
    }

    private void initViews() {
        inflate(getContext(), ResLayout.videoDragView, this);
        videoPlayView = (VideoPlayDragView) findViewById(ResId.videoPlayView);
        playIcon = (ImageView) findViewById(ResId.playIcon);
        controlBar = (RelativeLayout) findViewById(ResId.controlBar);
        playPauseIcon = (ImageView) findViewById(ResId.playPauseIcon);
        closeButton = (ImageView) findViewById(ResId.closeButton);
    }

    /**
     * Acts only while attached to a FrameLayout: it releases the player, unregisters callbacks,
     * detaches the view, and empties the name so no pending callback matches.
     */
    private void closeVideo() {
        if (getParent() instanceof FrameLayout) {
            releasePlayer();
            unregisterCallbacks();
            ((FrameLayout) getParent()).removeView(this);
            currentActivityName = "";
        }
    }

    /**
     * Registers callbacks only when the app context is an Application; unregisterCallbacks repeats
     * the same check so both sides stay paired.
     */
    private void bindListeners() {
        videoPlayView.setCloseFullListener(this);
        playIcon.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (AppContextHolder.getAppContext() instanceof Application) {
            ((Application) AppContextHolder.getAppContext()).registerActivityLifecycleCallbacks(this);
            activity.registerComponentCallbacks(this);
        }
    }

    private void unregisterCallbacks() {
        if (AppContextHolder.getAppContext() instanceof Application) {
            ((Application) AppContextHolder.getAppContext()).unregisterActivityLifecycleCallbacks(this);
            activity.unregisterComponentCallbacks(this);
        }
    }

    /**
     * Right-aligns the window; in landscape screenHeight serves as the width.
     */
    private int getDragLeftMargin() {
        if (isPortrait) {
            return screenWidth - dragWidth;
        } else {
            return screenHeight - dragWidth;
        }
    }

    /**
     * Portrait keeps the window 141 dp above the bottom, e.g. 2340 - 304 - 423 = 1613 at 3x
     * density; landscape keeps it above the toolbar.
     */
    private int getDragTopMargin() {
        if (isPortrait) {
            return screenHeight - dragHeight - DeviceUtils.dpToPx(141, activity);
        } else {
            return screenWidth - dragHeight - toolbarHeight;
        }
    }

    /**
     * Order matters: attachToActivity needs the activity, bindListeners and setCurrentState need
     * the inflated children, and this first setCurrentState(0) uses the firstShow branch.
     */
    private void init() {
        activity = (Activity) getContext();
        attachToActivity();
        initViews();
        bindListeners();
        setVideoUrl(videoUrl);
        initGestureDetector();
        setCurrentState(0);
    }

    /**
     * A height of 0 is used for the full-parent layouts; a positive height matches a reduced view
     * height.
     */
    public void setVideoFullScreenLayout(int landscapeHeight) {
        videoPlayView.setVideoFullScreen(landscapeHeight);
        videoPlayView.layoutControlView();
        videoPlayView.updateControlStatus();
    }

    /**
     * Clears the orientation lock before pausing, so the activity can rotate freely once the
     * player is gone.
     */
    public void releasePlayer() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (videoPlayView != null) {
            videoPlayView.pausePlayback();
        }
    }

    /**
     * Does nothing when no JS callback has been set.
     */
    private void setCallBackParams(String type) {
        if (eventCallBack != null) {
            JsonMap jsonMap = new JsonMap();
            jsonMap.put("type", type);
            eventCallBack.onSuccess(jsonMap);
        }
    }

    //暂停
    public void pauseVideo() {
        if (videoPlayView != null) {
            boolean isPlaying = videoPlayView.isPlaying2();
            if (isPlaying) {
                wasPlayingBeforePause = true;
                videoPlayView.startPlayback();
            }
            if (state == 0){
                playIcon.setVisibility(GONE);
                controlBar.setVisibility(VISIBLE);
                playPauseIcon.setImageResource(ResDrawable.play);
            }
            setCallBackParams("onVideoPause");
        }
    }

    //恢复
    public void resumeVideo() {
        if (videoPlayView != null) {
            if (wasPlayingBeforePause){
                wasPlayingBeforePause = false;
                videoPlayView.releasePlayer(); // 恢复播放
                if (state == 0){
                    controlBar.setVisibility(GONE);
                    playIcon.setVisibility(VISIBLE);
                }
            }
            setCallBackParams("onVideoResume");
        }
    }

    @Override
    public void clickPlayOrPause() {
        // Clears completion so the completion controls are not shown again.
        playCompleted = false;
    }

    @Override
    public void closeClick() {
        exitFullScreen(false, false);
    }

    /**
     * Sends the player's progress to the JS side as endTime.
     */
    @Override
    public void onDragEnd(int progress) {
        if (eventCallBack != null) {
            JsonMap jsonMap = new JsonMap();
            jsonMap.put("type", "onDragEnd");
            jsonMap.put("endTime", progress);
            eventCallBack.onSuccess(jsonMap);
        }
    }

    @Override
    public void fullClick() {
        enterFullScreen();
    }

    public JsonMap getCallBackTime() {
        return videoPlayView.getCurrentTime();
    }

    /**
     * Records the orientation and lifts the lock before pausing, so other activities can rotate.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.i("DragView", "onActivityPaused  " + activity.getClass().getName());
        if (currentActivityName.equals(activity.getClass().getName())) {
            pausedOrientation = getResources().getConfiguration().orientation;
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            pauseVideo();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.i("DragView", "onActivityResumed  " + activity.getClass().getName() + "      mPauseOritation   " + pausedOrientation);
        if (currentActivityName.equals(activity.getClass().getName())) {
            resumeVideo();
            // The recorded orientation is reapplied 100 ms after resume; -1 skips it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pausedOrientation > -1) {
                        DragView.this.activity.setRequestedOrientation(pausedOrientation==Configuration.ORIENTATION_PORTRAIT?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Unregisters so the callbacks of a destroyed host stop firing.
        if (currentActivityName.equals(activity.getClass().getName())) {
            releasePlayer();
            unregisterCallbacks();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onClick(View v) {
        // The big icon starts or toggles playback and shows the control bar.
        if (v == playIcon) {
            playIcon.setVisibility(View.GONE);
            controlBar.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(ResDrawable.play);
            videoPlayView.togglePlayPause();
        } else if (v == playPauseIcon) {
            // After completion the close button is hidden too, and the completion flag is cleared
            // before toggling.
            if (playCompleted) {
                playCompleted = false;
                closeButton.setVisibility(View.GONE);
                playPauseIcon.setImageResource(ResDrawable.play);
                controlBar.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                videoPlayView.togglePlayPause();
            } else {
                controlBar.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                videoPlayView.togglePlayPause();
            }
        } else if (v == closeButton) {
            closeVideo();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Ignores changes unless the top activity is the host.
        Activity topActivity = AppLifeMgr.getInstance().getTopActivity();
        if (topActivity == null || !currentActivityName.equals(topActivity.getClass().getName())) {
            return;
        }
        hasConfigChanged = true;
        //转屏
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.i("DragView", "检测到屏幕旋转   " + changingOrientation + "   " + currentActivityName);
        // Sequence: the first change after attach is skipped; a self-requested rotation only
        // clears changingOrientation; a device rotation runs onScreenRotated and sets the skip for
        // the next change.
        if (skipConfigChange) {
            skipConfigChange = false;
            return;
        }
        // Rotations requested through changingOrientation are not treated as a device rotation. The
        // flag is cleared once that requested rotation arrives.
        if (!changingOrientation) {
            onScreenRotated(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);//执行切换的旋转方法
            skipConfigChange = true;
        } else {
            changingOrientation = false;
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    /**
     * Returning true keeps the whole touch sequence, including ACTION_DOWN, on this view so the
     * detector can recognize scrolls and taps and views behind it get nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果 GestureDetector 存在，则让其处理触摸事件
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // 返回 true 表示事件已被消耗，防止事件继续向下传递
        return true;
    }

    /**
     * The flag makes later returns to state 0 show the completion controls again.
     */
    @Override
    public void playComplete() {
        if (state == 0) {
            controlBar.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            playPauseIcon.setImageResource(ResDrawable.pause);
            closeButton.setVisibility(View.VISIBLE);
        }
        playCompleted = true;
    }


    /**
     * The close button is hidden first and shown again only for a completed small window. The
     * first state-0 call and the completed case return early, skipping the full-screen button,
     * window flags and close-button layout.
     */
    public  void  setCurrentState (int state ){
        videoPlayView.setState(state);
        this.state = state;
        closeButton.setVisibility(GONE);

        if (state == 0) {
            videoPlayView.setCommonViewGone(true);
            if (firstShow) {
                firstShow = false;
                playIcon.setVisibility(View.VISIBLE);
                controlBar.setVisibility(View.GONE);
                return;
            } else {    //纯小屏状态
                if (playCompleted){
                    controlBar.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    playPauseIcon.setImageResource(ResDrawable.pause);
                    return;
                }else {
                    // While playing, the big icon is shown; while stopped, the control bar.
                    if (videoPlayView.getIsPlaying()){
                        playIcon.setVisibility(View.VISIBLE);
                        controlBar.setVisibility(View.GONE);
                    }else {
                        playIcon.setVisibility(View.GONE);
                        controlBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            playIcon.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            videoPlayView.setCommonViewGone(false);
        }
        // The full-screen button appears only in portrait state 1.
        if (isPortrait) {
            videoPlayView.setFullButtonShow(state == 1);
        } else {
            videoPlayView.setFullButtonShow(false);
        }
        Log.i("DragView", "state  " + state);
        // State 2, or state 1 in landscape, hides the status bar; otherwise FLAG_FULLSCREEN is
        // cleared through the attributes and FLAG_LAYOUT_NO_LIMITS is cleared too.
        if (state == 2 || (state == 1 && !isPortrait)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().getAttributes().flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (isAiTabPage) {
            if (state == 2 || (state == 1 && !isPortrait)) {
                // Puts the player's close button below the status bar, 10 dp higher than its full
                // height.
                videoPlayView.layoutCloseButton(DeviceUtils.getStatusBarHeight(activity) - DeviceUtils.dpToPx(10, activity));
            } else {
                videoPlayView.layoutCloseButton(0);
            }
        }
    }
    /**
     * Only logs the requested size; no layout changes.
     */
    public void  setFullScreen(boolean   big){
        if ( big){
            Log.i("DragView", "change full");
        }else{
            Log.i("DragView", "change small  ");
        }
    }
    /**
     * Stores the listener instead of using View's click handling, because touches go to the
     * gesture detector; it is invoked on a confirmed single tap.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setVideoEventCallBack(WebBridge.JsCallback jsCallback) {
        this.eventCallBack = jsCallback;
    }

    /**
     * Does nothing until the player view has been inflated.
     */
    public void setVideoUrl(String url) {
        if(videoPlayView == null) {
            return;
        }
        videoPlayView.setDataAndPlay(url);
    }

}
