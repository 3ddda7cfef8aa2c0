/*
 * Channel configuration registered as an ARouter route. Its isEnabled always returns true, and its
 * init does nothing.
 */
package com.alvevel.reading.overseas.app.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.service.capability.ChannelConfigProvider;

@Route
public class DefaultFeatureSwitch implements ChannelConfigProvider.ChannelConfig {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
