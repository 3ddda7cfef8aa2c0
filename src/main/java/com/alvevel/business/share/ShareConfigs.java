/*
 * Gives lazy access to the share config registered under "/app/share/config". The holder class
 * looks it up once, on first use. `getConfig` logs an error whenever that lookup produced null,
 * yet still returns the null.
 */
package com.alvevel.business.share;

import app.study.callback.ServiceRegistry;
import app.util.Logger2;

public abstract class ShareConfigs {

    public static ShareAppConfig getConfig() {
        ShareAppConfig config = ShareConfigHolder.get();
        if (config == null) {
            Logger2.error("should pronounce service /app/share/config");
        }
        return config;
    }

    private static class ShareConfigHolder {
        private final static ShareAppConfig INSTANCE = (ShareAppConfig) ServiceRegistry.getObject("/app/share/config");

        static ShareAppConfig get() {
            return INSTANCE;
        }
    }
}
