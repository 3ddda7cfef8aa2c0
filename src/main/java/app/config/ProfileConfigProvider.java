/*
 * Resolves the age-display configuration from the service registry under a fixed key.
 */
package app.config;

import app.study.callback.ServiceRegistry;
import app.util.Logger2;

public abstract class ProfileConfigProvider {

    public interface AgeConfig {
        int getMaxAgeToShow();
    }

    public static AgeConfig getConfig() {
        AgeConfig src = (AgeConfig) ServiceRegistry.getObject("/profile/config");
        // A missing registration is only logged, and null is still returned, so callers must check
        // the result before use.
        if (src == null) {
            Logger2.error("should pronounce service /app/capability");
        }
        return src;
    }

}
