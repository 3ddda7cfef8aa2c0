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

    private StyleAttrs() {
    }
}
