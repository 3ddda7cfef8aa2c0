package app.core;

/** Resource id constants. */
public final class ResourceIdsFive {
    /**
     * Five values from 2131689472 to 2131689488, a span of 16; none repeats.
     */
    public static int raw2131689472 = 2131689472;
    public static int raw2131689478 = 2131689478;
    public static int raw2131689485 = 2131689485;
    public static int raw2131689486 = 2131689486;
    public static int raw2131689488 = 2131689488;

    private ResourceIdsFive() {
    }

    // Named ids that callers read, from R.
    public static int coverSound = R.raw.cover_sound;
    public static int dlgShowSound = R.raw.dlg_show_sound;
}
