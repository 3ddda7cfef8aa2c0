/*
 * Keeps a list of configuration entries for each service, with no duplicates, plus static helpers
 * that look up a service by key in the service registry and add entries to it. When no service is
 * registered for a key, getConfigService logs this and returns null, and the static addConfig then
 * does nothing. Subclasses supply the entry type and may override init. Reads and iteration go
 * through the copy-on-write list, so an iterator works on a snapshot taken when it was created.
 */
package com.alvevel.business;

import android.content.Context;

import com.obvalia.log.ReportCache;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.study.callback.ServiceRegistry;

public abstract class ConfigService<T> implements Iterable<T> {

    /**
     * 所有注册的配置
     */
    private CopyOnWriteArrayList<T> mConfigs = new CopyOnWriteArrayList<>();

    /**
     * 获取注册的配置
     * @param configName 配置key
     * @return 注册的配置
     */
    public static ConfigService getConfigService(String configName) {
        ConfigService service = ServiceRegistry.getInstance().getService(configName);
        if (null == service) {
            ReportCache.printLog("config-service", configName + " is missing");
        }
        return service;
    }

    /**
     * 添加配置
     * @param config 配置内容
     */
    public void addConfig(T config) {
        // addIfAbsent compares with equals, so adding an equal entry a second time keeps only the
        // first copy.
        mConfigs.addIfAbsent(config);
    }

    /**
     * 清除所有配置
     */
    public void clearConfig(T config) {
        // Removes every entry, whatever argument is passed.
        mConfigs.clear();
    }

    /**
     * 获取配置
     * @return 配置内容
     */
    public T getConfig() {
        // Returns the earliest-added entry still in the list. With no entries, the iterator's next
        // throws NoSuchElementException.
        return iterator().next();
    }

    @Override
    public Iterator<T> iterator() {
        return mConfigs.iterator();
    }

    /**
     * 删除配置
     * @param config 配置内容
     */
    public void removeConfig(T config) {
        mConfigs.remove(config);
    }

    /**
     * 添加配置
     * @param configName 配置key
     * @param config 配置内容
     */
    public static void addConfig(String configName, Object config) {
        ConfigService configService = getConfigService(configName);
        if (null != configService) {
            // This is a raw-typed call, so any object is accepted here whatever the service's
            // entry type is.
            configService.addConfig(config);
        }
    }

    public void init(Context context) {

    }
}
