package app.ui.base;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;

/**
 * The app-wide services ({@link AppProvider}) that start-up puts into {@link AppHolder}.
 */
public abstract class AppInstance {
    public static AppProvider get() {
        return AppHolder.getInstance();
    }

    public static AppProvider getInstance() {
        return AppHolder.getInstance();
    }

    public static AppProvider instance() {
        return AppHolder.getInstance();
    }

    public static AppProvider getAppComponent() {
        return AppHolder.getInstance();
    }
}
