/*
 * Default AccountHost built on app-wide singletons. Requests and uploads wrap a PostTask or
 * UploadTask around the shared HttpEngine for the application context and start it at once. The
 * task is returned so callers can keep or cancel it. If the executor rejects a task, the rejection
 * is reported as an analytics event tagged with the URL, and the task is still returned.
 * Preferences come from the SDK engine, and getUrl always returns null.
 */
package com.obvalia.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.network.UploadTask;

import app.util.AppContextHolder;
import app.util.SdkGlobals;

import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class DefaultAccountHost implements AccountHost {
    @Override
    public HttpTask startRequest(String url, JSONObject data, HttpTask.Listener listener) {
        HttpEngine	engine =  HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        HttpTask	task = new PostTask(url, engine, data, listener);
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            // The rejection is swallowed after reporting, so the return value alone doesn't tell
            // the caller that the task was rejected.
            UMAnalyticsHelper.reportEvent(getContext(), "RejectedExecutionException", url);
        }
        return task;
    }

    @Override
    public String getUrl(AccountUrlSuffix name) {
        // Always null, so anything that builds URLs from this host gets null.
        return null;
    }

    @Override
    public SharedPreferences getPreferences() {
        return SdkGlobals.getEngine().getPreferences();
    }

    @Override
    public Picture getPicture2(int type, String hash) {
        // The type argument is ignored: every picture is requested as an avatar for the given
        // hash.
        return PictureManagerImpl.instance().getPicture(getContext(),
                PictureImpl.Type.kAvatar, hash);    }

    @Override
    public HttpTask startUpload(String url, Collection files, JSONObject data, HttpTask.Listener listener) {
        HttpEngine	engine =  HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        // Same flow as startRequest, except the file collection is handed to the upload task.
        HttpTask task = new UploadTask(url, engine, files, data, listener);
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            UMAnalyticsHelper.reportEvent(getContext(), "RejectedExecutionException", url);
        }
        return task;
    }

    @Override
    public Context getContext() {
        return AppContextHolder.getAppContext();
    }
}
