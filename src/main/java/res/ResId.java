package res;

/** Resource ids by name, from R. */
public final class ResId {
    public static int closeButton = R.id.close_button;
    public static int controlBar = R.id.controlBar;
    public static int imgClose = R.id.img_close;
    public static int playIcon = R.id.playIcon;
    public static int playPauseIcon = R.id.playPauseIcon;
    public static int titleBar = R.id.titleBar;
    public static int videoPlayView = R.id.videoPlayView;

    private ResId() {
    }

    // Named ids that callers read, from R.
    public static int imgFullScreen = R.id.imgFullScreen;
    public static int imgPauseOrPlay = R.id.imgPauseOrPlay;
    public static int pvProgress = R.id.pvProgress;
    public static int textCurrent = R.id.textCurrent;
    public static int textDuration = R.id.textDuration;
    public static int vgBackground = R.id.vgBackground;
    public static int imvLoading = R.id.imvLoading;
    public static int imvVideoMask = R.id.imvVideoMask;
    public static int rootView = R.id.rootView;
    public static int surfaceView = R.id.surfaceView;
    public static int vgContainer = R.id.vgContainer;
    public static int videoFragment = R.id.videoFragment;
}
