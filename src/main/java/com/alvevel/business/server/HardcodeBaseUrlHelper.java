/*
 * Looks up the hard-coded base URL provider from ServiceRegistry only once, when the nested holder
 * class first loads, so a service registered later is never picked up. When the service is absent,
 * each call logs an error and returns null, which callers must handle.
 */
package com.alvevel.business.server;

import android.content.Context;

import app.util.Logger2;

import app.study.callback.ServiceRegistry;

public class HardcodeBaseUrlHelper {

    private static class SingleInstance {
        private static final IHardCodeBaseUrl sInstance = (IHardCodeBaseUrl) ServiceRegistry
                .getObject("/app/hardcode/baseurl");

        static IHardCodeBaseUrl getInstance() {
            return sInstance;
        }
    }

    public static IHardCodeBaseUrl getHardCodeBaseUrl() {
        IHardCodeBaseUrl url = SingleInstance.getInstance();
        if (null == url) {
            Logger2.error("should pronounce service /app/hardcode/baseurl");
        }
        return url;
    }

    public interface IHardCodeBaseUrl {
        void init(Context context);

        String getShareUrl();

        String getAppUrl();
    }
}
