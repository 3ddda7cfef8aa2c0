/*
 * Sets up the shared HTTP engine when config is called. config first fills the path list and
 * installs an interceptor that gives matching requests longer read and write timeouts, then adds
 * two headers: the app source id and the version name.
 */
package com.alvevel.reading.overseas.app;

import com.alvevel.business.app.AppHolder;
import com.obvalia.network.HttpEngine;

import appinfo.AppSource;
import app.util.AppContextHolder;
import app.util.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkConfig {
    /**
     * Seconds applied to both read and write timeouts for matching paths.
     */
    private static final int LONGER_TIMEOUT_TIME = 60;
    /**
     * Read by the interceptor on every request; filled in configTimeoutInterceptor before the
     * interceptor is added.
     */
    private static ArrayList<String> longerTimeoutPath = new ArrayList<>(2);

    /**
     * add source info as "h-src" in header
     */
    private static void addLogMessageHead() {
        HashMap<String, String> extraHeaders = new HashMap<>();

        extraHeaders.put("h-src", String.valueOf(AppSource.sourceId));
        extraHeaders.put("app-ver", MiscUtils.getVersionName(AppContextHolder.getAppContext()));
        AppHolder.getInstance().getHttpEngine().addExtraHeaders(extraHeaders);
    }


    public static void config() {
        configTimeoutInterceptor();
        addLogMessageHead();
    }

    private static void configTimeoutInterceptor() {
        // add path which need longer timeout
        longerTimeoutPath.add("/daltenix/product/record/set");
        longerTimeoutPath.add("/upload/daltenix/audio");

        // add network interceptor
        AppHolder.getInstance().getHttpEngine().addApplicationInterceptor(new HttpEngine.NetworkInterceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                boolean longerTimeout = false;
                String encodedPath = chain.request().url().encodedPath();
                for (String path : longerTimeoutPath) {
                    // Matching uses endsWith, so any prefix matches;
                    // "/api/upload/daltenix/audio" also gets the longer timeout.
                    if (encodedPath.endsWith(path)) {
                        longerTimeout = true;
                        break;
                    }
                }

                // Requests that match no path keep the chain's own timeouts.
                Chain newChain = chain;
                if (longerTimeout) {
                    newChain = newChain.withReadTimeout(LONGER_TIMEOUT_TIME, TimeUnit.SECONDS).withWriteTimeout(LONGER_TIMEOUT_TIME, TimeUnit.SECONDS);
                }
                return newChain.proceed(newChain.request());
            }
        });
    }
}
