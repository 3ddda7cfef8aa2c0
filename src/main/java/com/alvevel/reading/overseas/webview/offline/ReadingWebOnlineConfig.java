/*
 * Fetches the list of web asset package configurations from the install package config path and
 * turns each JSON item into a WebAssetConfig; query errors are ignored.
 */
package com.alvevel.reading.overseas.webview.offline;

import androidx.annotation.MainThread;

import cn.cydevex.web.WebAssetConfig;

import com.alvevel.business.server.QueryList;

import org.json.JSONObject;

public class ReadingWebOnlineConfig extends QueryList<WebAssetConfig> {

    /**
     * Each call returns a new object, not a shared one.
     */
    @MainThread
    public static ReadingWebOnlineConfig instance() {
        return new ReadingWebOnlineConfig();
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/base/configuration/install/package/config/list";
    }

    @Override
    protected WebAssetConfig parseItem(JSONObject obj) {
        return WebAssetConfig.fromJson(obj);
    }

    @Override
    protected void handleQueryErrorResult(final String errMsg) {
    }

}
