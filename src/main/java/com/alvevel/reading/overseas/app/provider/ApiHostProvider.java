/*
 * Supplies the network base URL through ShareUrl.resolveBaseUrl, with getHost passing false and
 * getPrefix passing true; init does nothing, so no setup order applies.
 */
package com.alvevel.reading.overseas.app.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.network.BaseUrlHolder;
import app.webshare.ShareUrl;

@Route
public class ApiHostProvider implements BaseUrlHolder.BaseUrl {

    @Override
    public void init(Context context) {

    }

    @Override
    public String getHost() {
        return ShareUrl.resolveBaseUrl(false);
    }

    @Override
    public String getPrefix() {
        return ShareUrl.resolveBaseUrl(true);
    }
}
