package res;

/** Layout ids by name, from R. */
public final class LayoutResources {
    public static int widget_fullscreen_progress = R.layout.widget_fullscreen_progress;
    public static int widget_progress_dialog_for_white = R.layout.widget_progress_dialog_for_white;

    private LayoutResources() {
    }
}
