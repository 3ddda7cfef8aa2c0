/*
 * Supplies the app and share base URLs from PalFishShareUrlSuffix.getBaseUrl, where false selects
 * the app URL and true the share URL; init does nothing.
 */
package com.alvevel.reading.overseas.app.module;

import android.content.Context;

import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.reading.overseas.util.share.PalFishShareUrlSuffix;

public class HardCodeBaseUrl implements HardcodeBaseUrlHelper.IHardCodeBaseUrl {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getAppUrl() {
        return PalFishShareUrlSuffix.getBaseUrl(false);
    }

    @Override
    public String getShareUrl() {
        return PalFishShareUrlSuffix.getBaseUrl(true);
    }
}
