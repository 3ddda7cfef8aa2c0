/*
 * A full-screen splash view that plays a cached or default video on a SurfaceView, or shows a
 * downloaded or default image, and then calls skipSplash on a timeout or on a user tap. Content
 * comes from the SplashManager singleton; its parse callback and the attach to a window both lead
 * to startSplash, and the started flag stops a second run. The video path creates the MediaPlayer
 * first, waits for the surface, then sets the source and prepares; playback starts in onPrepared,
 * which also arms the skip countdown and a timeout equal to the video length. Image taps are
 * sorted into hot area, skip corner or other, using the position recorded by onTouch. Detaching
 * releases the player, the timer and every pending handler callback.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger2;

import cn.cydevex.splash.SplashManager;
import cn.cydevex.util.DeviceUtils;

import resources.DimenResources;
import resources.DrawableResources;
import resources.LayoutResources;
import res.ResourceIds;
/**
 * The view itself is the player, parse and touch listener, so one instance handles every callback
 * it registers.
 */
public class SplashView extends RelativeLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, SplashManager.ParseDataListener, View.OnTouchListener {

    public void setSplashInit(SplashInitListener initListener) {

    }

    public void setSplashListener(SplashListener listener) {

    }

    public void setSplashShowListener(SplashShowListener showListener) {

    }

    public void setSplashImageViewParamListener(SplashImageViewParamListener listener) {

    }

    public interface SplashInitListener{

    }

    public interface SplashListener{

    }

    public interface SplashImageViewParamListener{

    }

    public interface SplashShowListener{

    }


    /**
     * Shows the countdown and skip label; hot-area and countdown logic only act when it is shown.
     */
    private TextView skipView;
    private TextView muteView;
    private SurfaceView surfaceView;
    final int initialState = 1;
    private SurfaceHolder surfaceHolder;
    boolean attached = false;
    private boolean mediaInited = false;
    private SkipCountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    private ImageView splashImage;
    /**
     * Fallback image used when SplashManager has no background drawable; startIfNeeded also starts
     * the splash when it is set.
     */
    private Bitmap defaultBitmap = null;
    /**
     * Fallback video source used only when SplashManager has no storage directory.
     */
    private String defaultVideoUrl = null;
    /**
     * Current mute state, toggled by muteView and reset from disableSound each time playback is
     * set up.
     */
    private boolean isMute = true;
    private boolean disableSound = true;        // mute at default
    /**
     * Milliseconds the image stays up; showSplashImage replaces it with the clamped default
     * offset.
     */
    private int imageDisplayTime = 3000;
    private int waitTime = 1500;
    private RelativeLayout contentLayout;
    private boolean scaleByWidth = false;

    private RelativeLayout topLayout;
    private ImageView logoView;

    private SplashManager splashManager;
    /**
     * Set once startSplash has run; parseDataComplete and startIfNeeded both check it so the
     * splash starts only once.
     */
    private volatile boolean started = false;
    /**
     * Last uniform image scale written by scaleSplashImage.
     */
    private float scale = 1.0f;


    /**
     * Position of the last ACTION_DOWN on splashImage, in view pixels; zero until a touch arrives,
     * which checkHotArea treats as no touch.
     */
    private int touchX, touchY;
    /**
     * Return codes of computeHotArea and checkHotArea; the click handler on splashImage branches
     * on them.
     */
    private final int clickNone=0;
    private final int clickHotArea = 1;
    private final int clickOther = 2;




    /**
     * Updates skipView once per interval with the whole seconds left, then switches to the plain
     * skip label when time runs out.
     */
    class SkipCountDownTimer extends CountDownTimer{

        SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, so 4600 ms left shows 4.
            skipView.setText(millisUntilFinished/1000+"s 跳过");
        }

        @Override
        public void onFinish() {
            //提示用户可以跳过
            skipView.setText("跳过");
        }
    }

    public SplashView(Context context) {
        this(context, null, 0);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 计时时间参数为播放视频的时长
     */
    private void startTimeout(long millis) {
        //控制skipView显示文字

        if (skipView.isShown()) {
            // The countdown only drives the label, so it is started only when skipView is visible;
            // the timeout below runs either way.
            countDownTimer = new SkipCountDownTimer(millis, 1000);
            countDownTimer.start();
        }
        // The video timeout mutes the player before calling skipSplash, so no sound is heard while
        // the view goes away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //处理超时功能
                if (mediaPlayer != null){
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }
                skipSplash();
                splashManager.report("video time out skip");
            }
        }, millis);

    }

    private void skipSplash() {

    }

    /**
     * Places the top bar, mute button, logo and skip button from the screen size, device type and
     * orientation, measuring margins from the top of the screen.
     */
    private void adjustLayoutMargins() {
        boolean isTablet = DeviceUtils.isTablet(getContext());
        Boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int biggerSize =   DeviceUtils.getScreenLongSide(getContext());
        /*
         * 横屏纵屏的不同处理
         * */
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
        RelativeLayout.LayoutParams plashMutelayoutParams = (RelativeLayout.LayoutParams)muteView.getLayoutParams();
        if(isTablet){
            RelativeLayout.LayoutParams tabletLogoLayoutParams=(RelativeLayout.LayoutParams)logoView.getLayoutParams();
            RelativeLayout.LayoutParams tabletSkipLayoutParams = (RelativeLayout.LayoutParams)skipView.getLayoutParams();
            if(isLandscape) {
                // Tablet landscape puts the mute button 85 dp above the bottom of the short side.
                plashMutelayoutParams.topMargin = DeviceUtils.getScreenShortSide(getContext()) - DeviceUtils.dpToPx(85,getContext());
                tabletLogoLayoutParams.topMargin = (int)getResources().getDimension(DimenResources.landspace_logo_margintop);
                tabletSkipLayoutParams.topMargin = (int)getResources().getDimension(DimenResources.landspace_skip_margintop);
            }else{
                // Tablet portrait uses the long side: with a 2560 px side and density 2, 99 dp is
                // 198 px, so topMargin is 2362.
                plashMutelayoutParams.topMargin = biggerSize - DeviceUtils.dpToPx(99,getContext());
                tabletLogoLayoutParams.topMargin = (int)getResources().getDimension(DimenResources.portrait_logo_margintop);
                tabletSkipLayoutParams.topMargin = (int)getResources().getDimension(DimenResources.portrait_skip_margintop);
            }
            logoView.setLayoutParams(tabletLogoLayoutParams);
            skipView.setLayoutParams(tabletSkipLayoutParams);
        }else {
            // Phones with a notch push the top bar down 23 dp rather than 11 dp to clear the
            // cutout.
            if (DeviceUtils.hasNotch(getContext())){
                topLayoutParams.topMargin =  DeviceUtils.dpToPx(23,getContext());
            }else {
                topLayoutParams.topMargin =  DeviceUtils.dpToPx(11,getContext());
            }

            //底部留出70dp高度
            plashMutelayoutParams.topMargin = biggerSize - DeviceUtils.dpToPx(70,getContext());
            // With a 2340 px long side and density 3, 70 dp is 210 px, so the mute button's
            // topMargin is 2130.
            Logger2.debug("plashMutelayoutParams.topMargin: " + plashMutelayoutParams.topMargin);
        }
        topLayout.setLayoutParams(topLayoutParams);
        muteView.setLayoutParams(plashMutelayoutParams);

    }
    /*
    * 返回点击属性
    * 0 跳过区域点击
    * 1 热区点击
    * 2 其他点击
    * */
    private int computeHotArea() {
        // The aspect ratio of the source material picks one of four fixed rectangles in source
        // pixels, which checkHotArea scales to the view.
        int originWidth = splashManager.getWidth();
        int originHeight = splashManager.getHeight();
        float scalOrigin = originWidth * 1.0f / originHeight;
        try {
            splashManager.report("hotAreaClick scalOrigin " + scalOrigin + " originWidth: " + originWidth + " originHeight " + originHeight);
            // Narrow sources pick whichever ratio, 0.46 or 0.56, is nearer: 720 by 1560 gives
            // 0.4615, nearer 0.46, so the first rectangle is used.
            if (originWidth < 800) {
                if (Math.abs(scalOrigin - 0.46) < Math.abs(scalOrigin - 0.56)) {
                    return checkHotArea(85, 1084, 665, 1224);
                } else {
                    return checkHotArea(85, 934, 665, 1074);
                }
            } else {
                if (Math.abs(scalOrigin - 0.75) < Math.abs(scalOrigin - 1.33)) {
                    return checkHotArea(333, 1359, 1204, 1569);
                } else {
                    return checkHotArea(589, 1247, 1460, 1457);
                }
            }
        } catch (Exception ex) {
            // Any failure while checking is reported and counted as a tap outside the hot area.
            splashManager.report("hotAreaClick error: " + ex.getMessage());
            return clickOther;
        }
    }

    /**
     * Creates the player and registers this view as its prepared and error listener; playback
     * waits until the surface exists, because setDisplay needs a holder.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        //注册播放准备的监听器
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // surface 创建后保存 holder 并开始播放
                surfaceHolder = surfaceView.getHolder();
                if (!mediaPlayer.isPlaying()) {
                    startVideoPlay();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

    }

    /**
     * Inflates the tablet or phone layout into this view, binds every child and its click
     * handling, then fixes margins; the constructor swallows any exception thrown here.
     */
    private void initViews() {
        View view;
        if (DeviceUtils.isTablet(getContext())) {
            view = LayoutInflater.from(getContext()).inflate(LayoutResources.activity_tablet_splash, this);
        } else {
            view = LayoutInflater.from(getContext()).inflate(LayoutResources.activity_splash, this);
        }
        // Registering as the parse listener lets parseDataComplete start the splash once data
        // arrives.
        splashManager = SplashManager.getInstance();
        splashManager.setParseListener(this);
        topLayout = (RelativeLayout) view.findViewById(ResourceIds.rlSplashTop);
        muteView = (TextView) view.findViewById(ResourceIds.tvSplashMute);


        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("tvSplashMute onclick isMute=" + isMute);

                // Toggles sound: muted uses the scale drawable, unmuted the networkType drawable;
                // with no player yet only the state and icon change.
                if (!isMute) {
                    if (mediaPlayer!=null) {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    }

                    isMute = true;
                    muteView.setBackground(getContext().getResources().getDrawable(DrawableResources.scale));
                } else {
                    if (mediaPlayer!=null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }

                    isMute = false;
                    muteView.setBackground(getContext().getResources().getDrawable(DrawableResources.networkType));
                }
            }
        });

        skipView = (TextView) view.findViewById(ResourceIds.tvSplashSkip);

        // The skip button mutes first so audio stops at once, then skips.
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                splashManager.report("tvSplashSkip onclick");
                if (mediaPlayer!=null) {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }

                skipSplash();

            }
        });


        splashImage = (ImageView) view.findViewById(ResourceIds.imgSplashImage);
        // The image stays hidden until showSplashImage picks the image path.
        splashImage.setVisibility(GONE);

        // The touch listener only records the down position and returns false, so the click
        // listener below still fires and can read it.
        splashImage.setOnTouchListener(this);

        splashImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip-corner taps skip only while the skip button is visible; hot-area taps are
                // reported and skip; other taps skip unless the splash is custom.
                int pos = computeHotArea();
                if(pos == clickNone) {
                    if (skipView.isShown()) {
                        Logger2.debug("skip onclick");
                        skipSplash();
                    }
                } else if(pos == clickHotArea){
                    Logger2.debug("imgSplashImage onclick");
                    splashManager.report("splash image click");
                    skipSplash();
                }else if (pos == clickOther){
                    //点击了非热区部分，
                    //如果是自定义的开屏，点击没有反应，否则跳过
                    if(splashManager.isCustomSplash()){
                        Logger2.debug("imgSplashImage onclick but not hot area");
                        splashManager.report("splash image click but not hot area");
                    }else{
                        skipSplash();
                    }
                }
            }
        });

        surfaceView = (SurfaceView) view.findViewById(ResourceIds.svSplashSurfaceView);
        //视频第一帧在没有显示前先使用第一帧作为SurfaceView的背景
        Drawable firstFrameDrawable = splashManager.getVideoFirstFrameDrawable();
        if (firstFrameDrawable != null) {
            Logger2.debug("first frame has data");
            surfaceView.setBackground(firstFrameDrawable);
        } else {
            Logger2.debug("first frame is null");
            surfaceView.setBackgroundColor(Color.WHITE);
        }

        // Any tap on the video mutes it and skips.
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("svSplashSurfaceView onclick");
                splashManager.report("splash video click");
                if (mediaPlayer!=null) {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }

                skipSplash();

            }
        });

        contentLayout = (RelativeLayout) view.findViewById(ResourceIds.rlSplashContent);

        logoView = (ImageView) view.findViewById(ResourceIds.imgSplashLogo);
        // The logo is set again in parseDataComplete after fresh data arrives.
        logoView.setBackground(splashManager.getLogoDrawable());

        //调整RelativeLayout中其它布局的上下间距
        adjustLayoutMargins();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releasing the player, dropping the parse listener, cancelling the countdown and clearing
        // the handler keep callbacks from touching this view after it leaves the window.
        releaseMediaPlayer();
        splashManager.setParseListener(null);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        // Passing null removes every posted runnable, including the video and image timeouts.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Mutes, stops and releases, then clears the field so later null checks skip the player.
     * Exceptions, such as stop in an invalid state, are reported rather than thrown, and the
     * player is still released.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                Logger2.debug("release media");

                mediaPlayer.setVolume(0.0f, 0.0f);
                mediaPlayer.stop();
                mediaPlayer.release();

                mediaPlayer = null;
            }

        } catch (Exception ex) {
            Logger2.error("release error");
            splashManager.report("release media error");
            // If stop or an earlier step threw, the player is still released so it holds no native
            // resources.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void startSplash() {

        // The video path needs a source, either the storage directory or a default URL, and
        // splashing enabled; otherwise the image is shown.
        if (!mediaInited && (splashManager.getStorageDir() != null || !TextUtils.isEmpty(defaultVideoUrl)) && splashManager.isSplashEnabled()) {
            Logger2.debug("int media");
            if (mediaPlayer == null) {
                Logger2.debug("initMedia api");
                initMediaPlayer();
            } else {
                Logger2.debug("start play api");
                startVideoPlay();
            }
        } else {
            Logger2.debug("showSplashImage api");
            showSplashImage();
        }

        // Set after either path so later attach or parse callbacks do not start again.
        started = true;
    }

    /**
     * Shows the downloaded image, else the default bitmap, hides the video controls and posts a
     * timeout that skips.
     */
    private void showSplashImage() {
        splashImage.setVisibility(VISIBLE);
        Drawable splashDrawable = splashManager.getBackgroundDrawable();
        if (splashDrawable != null) {
            // Scaling uses the drawable's intrinsic width so the image fills the screen width.
            if(scaleByWidth) {
                scaleSplashImage(splashDrawable.getIntrinsicWidth());
            }
            splashImage.setImageDrawable(splashDrawable);
            splashManager.report("start url bitmap");
        } else {
            // With neither a downloaded nor a default image, the content is hidden and the splash
            // is skipped.
            if (defaultBitmap == null) {
                Logger2.debug("no image skip");
                splashManager.report("start bitmap but no res");
                contentLayout.setVisibility(GONE);
                skipSplash();
                return;
            }
            if(scaleByWidth){
                scaleSplashImage(defaultBitmap.getWidth());
            }
            splashImage.setImageDrawable(new BitmapDrawable(getResources(), defaultBitmap));
            splashManager.report("start default bitmap");
        }
        // Video controls are hidden only on the image path; the early return above leaves them as
        // they were.
        muteView.setVisibility(GONE);
        surfaceView.setVisibility(GONE);


        //display image for 3S at least
        if (splashManager.getDefaultOffset() < 3) {
            // The default offset is read in seconds and clamped to 3 to 10: 1 gives 3000 ms, 5
            // gives 5000, 15 gives 10000.
            imageDisplayTime = 3 * 1000;
        }else if(splashManager.getDefaultOffset() > 10){
            imageDisplayTime = 10 * 1000;
        } else {
            imageDisplayTime = splashManager.getDefaultOffset() * 1000;
        }
        Logger2.debug("splash image time out: " + imageDisplayTime);
        // This timeout is removed with every other callback in onDetachedFromWindow.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipSplash();
                splashManager.report("image splash skip time out");
            }
        }, imageDisplayTime);
    }


    /**
     * 播放视频
     */
    private void startVideoPlay() {
        try {
            // A player already playing is left alone, so a second surfaceCreated does not reset
            // the data source.
            if (mediaPlayer.isPlaying()) {
                Logger2.debug("startPlay but isplaying");
                return;
            } else {
                // The downloaded video wins over the default one; with neither, the player is
                // released and the image path is used.
                if(splashManager.getStorageDir() != null){
                    splashManager.report("start url video");
                    mediaPlayer.setDataSource(splashManager.getStorageDir());
                }else if(!TextUtils.isEmpty(defaultVideoUrl)){
                    splashManager.report("start default video");
                    mediaPlayer.setDataSource(defaultVideoUrl);
                }else{
                    splashManager.report("start video but no res");
                    Logger2.debug("has no video source");
                    releaseMediaPlayer();

                    showSplashImage();
                    return;
                }

            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Each setup resets mute from disableSound, undoing any earlier toggle.
            isMute = disableSound;
            if (disableSound) {
                mediaPlayer.setVolume(0.0f, 0.0f);
                muteView.setBackground(getContext().getResources().getDrawable(DrawableResources.scale));
            }
            //设置不循环播放
            mediaPlayer.setLooping(false);
            //准备播放
            mediaPlayer.prepare();

            //设置播放在surfaceview上
            mediaPlayer.setDisplay(surfaceHolder);

        } catch (Exception ex) {

            // Any failure in setting the source, preparing or attaching the display falls back to
            // the image.
            Logger2.debug("play video error show image");
            ex.printStackTrace();
            showSplashImage();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching marks the view attached and starts the splash if data or a default image is
        // already there.
        startIfNeeded();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.debug("onError:" + what+" extra: "+extra);

        splashManager.report("play error :" + what);
        // Returning false reports the error as unhandled; the player gets no other handling here.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // The display is set again here in case the surface arrived after startVideoPlay
            // attached it.
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(surfaceHolder);

            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Once the first video frame renders, the placeholder background is cleared so
                    // the video shows through.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        surfaceView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
            });
            Logger2.debug("mMediaPlayer.start()");
            mediaPlayer.start();
            // Scale-to-fit stretches the video to the surface.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            Logger2.debug("Duration:" + mediaPlayer.getDuration());


            //以视频时长作为超时时间
            if (countDownTimer == null) {
                // The timeout equals the video length; the null check arms the countdown and
                // timeout only once per view.
                startTimeout(mediaPlayer.getDuration());
            }

        } catch (Exception ex) {

        }

    }

    /**
     * The null check covers initViews failing before the views were bound.
     */
    public void setMuteVisibility(int visibility) {
        if (muteView != null)
            muteView.setVisibility(visibility);
    }

    public void setSkipViewVisibility(int visibility) {
        if (skipView != null)
            skipView.setVisibility(visibility);
    }

    //设置素材为空时显示的默认图
    public void setSplashDefaultImage(Bitmap defaultBitmap) {
        // Must be set before attach or parse completion for the image fallback to be used.
        this.defaultBitmap = defaultBitmap;
    }

    //设置素材为空时的开屏默认视频
    public void setSplashDefaultVideo(String videoUrl) {
        // Only read in startSplash and startVideoPlay, so it must be set before either runs.
        this.defaultVideoUrl = videoUrl;
    }

    public void setWaitTime(int time) {
        this.waitTime = time;

    }

    public void setScaleByWidth(Boolean scaleByWidth){
        this.scaleByWidth = scaleByWidth;
    }

    /**
     * Scales the image uniformly so its width matches the real display width: 1080 px screen over
     * a 720 px image gives 1.5; the view's context must be an Activity.
     */
    public void scaleSplashImage(int imageWidth){
        splashImage.setScaleType(ImageView.ScaleType.MATRIX);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)splashImage.getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        //铺满屏幕宽来缩放，imageWidth 为图片宽度
        scale = dm.widthPixels * 1.0f / imageWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);
        splashImage.setImageMatrix(matrix);
    }

    /**
     * Starts only when a cache or a default bitmap exists; otherwise parseDataComplete starts
     * later, and the attached flag set here allows that.
     */
    public void  startIfNeeded() {
        if (!started && (splashManager.hasSplashCache() || defaultBitmap != null)){
            startSplash();
        }

        attached  = true;
    }

    /**
     * Read when playback is set up; changing it afterwards has no effect until the next setup.
     */
    public void setDisableSound(boolean muted) {
        this.disableSound = muted;
    }

    /**
     * showSplashImage replaces this value with the clamped default offset.
     */
    public void setImageDisplayTime(int second) {
        this.imageDisplayTime = second;
    }

    /**
     * Drops any pending message 1, then on the main looper refreshes the logo, shows the content
     * and starts the splash if attached and not yet started.
     */
    @Override
    public void parseDataComplete() {
        Logger2.debug("parseDataComplete");
        handler.removeMessages(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                logoView.setBackground(splashManager.getLogoDrawable());
                contentLayout.setVisibility(VISIBLE);
                Logger2.debug("parseDataComplete setSplashMediaData");
                if (!started && attached){
                    startSplash();
                }
            }
        });
    }

    /**
     * Bound to the main looper so posted timeouts and parse results run on the UI thread; message
     * 1 calls skipSplash.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    skipSplash();
                    break;
            }
        }
    };

    /**
     * Records only ACTION_DOWN coordinates relative to splashImage.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = Math.round(event.getX());
                touchY = Math.round(event.getY());
                break;
        }
        return false;
    }

    /**
     * Returns clickHotArea when the last ACTION_DOWN falls inside the given rectangle, clickNone
     * when it falls right of and above the skip view's corner widened by skip_hot_area_padding,
     * else clickOther. The rectangle is given in splashManager.getWidth/getHeight pixels and is scaled to the
     * view.
     */
    int checkHotArea(int x0, int y0, int x1, int y1) {
        // Zero or negative coordinates mean no touch was recorded, so the tap counts as other.
        if (touchX <= 0 || touchY <= 0) {
            return clickOther;
        }
        float scalex = 1.0f, scaley = 1.0f;
        // With scaleByWidth the image is scaled uniformly by width, so both axes use the width
        // ratio. Example: view width 1080 and splashManager.getWidth 720 give 1.5, so (85, 934, 665, 1074)
        // becomes (128, 1401, 998, 1611).
        if(scaleByWidth){
            scalex = splashImage.getWidth() * 1.0f / splashManager.getWidth();
            scaley = scalex;
        } else if(splashImage.isShown()){
            scalex = splashImage.getWidth() * 1.0f / splashManager.getWidth();
            scaley = splashImage.getHeight() * 1.0f / splashManager.getHeight();
        }

        Rect hotArea = new Rect(Math.round(x0 * scalex), Math.round(y0 * scaley), Math.round(x1 * scalex), Math.round(y1 * scaley));
        if (hotArea.contains(touchX, touchY)) {
            return clickHotArea;
        }
        else {

            // The skip corner counts only while the skip button is visible.
            if(!skipView.isShown()) return clickOther;

            // The corner is the area right of the skip button's left edge and above its bottom
            // edge, both widened by the padding; a touch there returns clickNone.
            int skipX = skipView.getLeft() - (int)getContext().getResources().getDimension(DimenResources.skip_hot_area_padding);
            int skipY = skipView.getBottom() + (int)getContext().getResources().getDimension(DimenResources.skip_hot_area_padding);
            Logger2.debug("skip hot area x:" + skipX + " y:" + skipY + " click x:" + touchX + " y:" + touchY);
            if (touchX > skipX && touchY< skipY) {
                return clickNone;
            }
        }
        return clickOther;
    }

}
