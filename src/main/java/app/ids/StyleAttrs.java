package app.ids;

/** Styleable ids of the business widgets, from R. */
public final class StyleAttrs {
    public static int[] NavigationBar = com.alvevel.reading.overseas.R.styleable.NavigationBar;
    public static int NavigationBar_backVisible = com.alvevel.reading.overseas.R.styleable.NavigationBar_backVisible;
    public static int NavigationBar_backImage = com.alvevel.reading.overseas.R.styleable.NavigationBar_backImage;
    public static int NavigationBar_leftText = com.alvevel.reading.overseas.R.styleable.NavigationBar_leftText;
    public static int NavigationBar_leftImage = com.alvevel.reading.overseas.R.styleable.NavigationBar_leftImage;
    public static int NavigationBar_rightText = com.alvevel.reading.overseas.R.styleable.NavigationBar_rightText;
    public static int NavigationBar_rightImage = com.alvevel.reading.overseas.R.styleable.NavigationBar_rightImage;
    public static int NavigationBar_bottomLineVisible = com.alvevel.reading.overseas.R.styleable.NavigationBar_bottomLineVisible;
    public static int NavigationBar_background = com.alvevel.reading.overseas.R.styleable.NavigationBar_android_background;
    public static int[] arcView = com.alvevel.reading.overseas.R.styleable.ArcView;
    public static int arcViewCornerRadius = com.alvevel.reading.overseas.R.styleable.ArcView_cornerRadius;
    public static int arcViewFillColor = com.alvevel.reading.overseas.R.styleable.ArcView_fillColor;
    public static int[] lightTextAttrs = com.alvevel.reading.overseas.R.styleable.LightBaseTextview;
    public static int sweepImageAttr = com.alvevel.reading.overseas.R.styleable.LightBaseTextview_sweepImage;
    public static int sweepIntervalAttr = com.alvevel.reading.overseas.R.styleable.LightBaseTextview_sweepInterval;
    public static int sweepStepAttr = com.alvevel.reading.overseas.R.styleable.LightBaseTextview_sweepStep;

    private StyleAttrs() {
    }
    public static int[] NavigatorBarV2 = com.alvevel.reading.overseas.R.styleable.NavigatorBarV2;
    public static int NavigatorBarV2_showBack = com.alvevel.reading.overseas.R.styleable.NavigatorBarV2_showBack;
    public static int NavigatorBarV2_title = com.alvevel.reading.overseas.R.styleable.NavigatorBarV2_title;
    public static int NavigatorBarV2_rightText = com.alvevel.reading.overseas.R.styleable.NavigatorBarV2_rightText;
    public static int NavigatorBarV2_rightImageOne = com.alvevel.reading.overseas.R.styleable.NavigatorBarV2_rightImageOne;
    public static int NavigatorBarV2_rightImageTwo = com.alvevel.reading.overseas.R.styleable.NavigatorBarV2_rightImageTwo;
}
