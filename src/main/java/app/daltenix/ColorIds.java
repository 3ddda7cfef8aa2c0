package app.daltenix;

import daltenix.R;

/**
 * Resource ids of the picture-book part, read by name. Fields are not final, like the other
 * holders: callers read the current value at run time.
 */
public final class ColorIds {
    public static int main_yellow = R.color.main_yellow;
    public static int text_color_50 = R.color.text_color_50;
}
