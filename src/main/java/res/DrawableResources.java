package res;

/** Drawable ids by name, from R. */
public final class DrawableResources {
    public static int progress = R.drawable.progress;

    private DrawableResources() {
    }
}
