package ui;

import com.alvevel.reading.overseas.R;

public final class LayoutResources {
    public static int pbbWebViewLayout = R.layout.pbb_web_view;

    private LayoutResources() { }
}
