// Stand-in for the outside font library "fontkit" (no registry serves it): called members only.
package fontkit;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets, once per path.
 */
public final class FontLoader {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontLoader() {
    }

    /**
     * The typeface at path in assets; null for an empty path or a file that can't be read.
     */
    public static synchronized Typeface load(AssetManager assets, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (!CACHE.containsKey(path)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(assets, path);
            } catch (RuntimeException e) {
                // left null: the view keeps its font
            }
            CACHE.put(path, typeface);
        }
        return CACHE.get(path);
    }
}
