package stats;

import android.content.Context;

import com.obvalia.utils.AppContext;

/**
 * Keeps the level tab last chosen in the book gallery, so the level list opens on it again.
 */
public final class LevelStatsReporter {
    private static final String PREFS = "daltenix_level";
    private static final String KEY_LEVEL_POSITION = "level_position";

    private LevelStatsReporter() {
    }

    public static void record(int index) {
        AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putInt(KEY_LEVEL_POSITION, index).apply();
    }

    /**
     * 0, the first level, until a level was chosen.
     */
    public static int getLevelPosition() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_LEVEL_POSITION, 0);
    }
}
