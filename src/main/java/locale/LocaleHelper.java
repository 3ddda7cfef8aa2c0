package locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import app.locale.ResourcesWrapper;

/**
 * Wraps a screen's base context so that its resources answer texts in the app's locale
 * ({@link ResourcesWrapper} over LocaleStrings), falling back to the packaged strings.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Context wrap(Context base) {
        return new ContextWrapper(base) {
            private Resources resources;

            @Override
            public Resources getResources() {
                if (resources == null) {
                    resources = new ResourcesWrapper(super.getResources());
                }
                return resources;
            }
        };
    }
}
