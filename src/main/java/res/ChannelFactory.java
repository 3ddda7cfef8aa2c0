package res;

/** Styleable ids of the cn widgets, from R. */
public final class ChannelFactory {
    public static int[] CornerFrameLayout = R.styleable.CornerFrameLayout;
    public static int CornerFrameLayout_cornerRadius = R.styleable.CornerFrameLayout_cornerRadius;
    public static int CornerFrameLayout_clipEnabled = R.styleable.CornerFrameLayout_clipEnabled;
    public static int[] FixedWHRatioFrameLayout = R.styleable.FixedWHRatioFrameLayout;
    public static int FixedWHRatioFrameLayout_whRatio = R.styleable.FixedWHRatioFrameLayout_whRatio;
    /**
     * Pull-to-refresh attributes; the header background is the only one read.
     */
    public static int[] PullToRefresh = R.styleable.PullToRefresh;
    public static int attrBackground = R.styleable.PullToRefresh_ptrHeaderBackground;

    public static int[] FlowLayout = R.styleable.FlowLayout;
    public static int FlowLayout_limitLines = R.styleable.FlowLayout_limitLines;
    public static int FlowLayout_lineLimit = R.styleable.FlowLayout_lineLimit;

    private ChannelFactory() {
    }
}
