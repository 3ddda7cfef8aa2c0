/*
 * Answers channel questions from the app's channel string: the Tx login is hidden only on the
 * "googleplay" channel, and virtual goods are always allowed.
 */
package com.alvevel.reading.overseas.app.module;

import android.content.Context;

import com.alvevel.reading.overseas.app.application.AppInstances;

import app.service.bridge.ChannelConfigServiceLocator;

public class ChannelConfig implements ChannelConfigServiceLocator.ChannelConfig {
    public void init(Context context) {

    }

    /**
     * Case-sensitive exact match; a null channel gives false.
     */
    public boolean isGooglePlay() {
        return "googleplay".equals(AppInstances.getAppHelper().getChannel());
    }

    @Override
    public boolean isHideTxLogin() {
        return isGooglePlay();
    }

    @Override
    public boolean canShowVirtualGoods() {
        return true;
    }
}
