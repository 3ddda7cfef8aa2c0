/*
 * Supplies a fixed maximum age of 16 to the profile age configuration.
 */
package app.study;

import app.config.ProfileConfigProvider;

public class ShowAgeConfig implements ProfileConfigProvider.AgeConfig {
    @Override
    public int getMaxAgeToShow() {
        return 16;
    }
}
