/*
 * Fetches the channel configuration from ServiceRegistry once and returns that same result on
 * every later call. A null result is logged each time getService runs.
 */
package app.service.bridge;

import app.util.Logger2;

import app.study.callback.ServiceRegistry;

public abstract class ChannelConfigServiceLocator {

    private static class ChannelConfigHolder{
        /**
         * Resolved when the holder class first loads on the first get call. A null stays cached
         * because the lookup is never retried.
         */
        private static final ChannelConfig service = (ChannelConfig) ServiceRegistry.getObject("/app/channel/config");

        static ChannelConfig get(){
            return service;
        }
    }

    public interface ChannelConfig{
        boolean canShowVirtualGoods();

        boolean isHideTxLogin();
    }

    public static ChannelConfig getService(){
        ChannelConfig config = ChannelConfigHolder.get();
        if(config == null){
            Logger2.error("should pronounce service " + "/app/channel/config");
        }
        return config;
    }
}
