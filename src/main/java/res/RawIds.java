package res;

/** Raw resource ids by name, from R. */
public final class RawIds {
    public static int interpretSound = R.raw.interpret_sound;

    private RawIds() {
    }
}
