/*
 * Lazily created singleton implementing PlatformRestriction in which every check is switched off.
 * Each method returns false, so nothing is forbidden, no UI adaptation is requested and
 * third-party login is never hidden here.
 */
package com.alvevel.reading.overseas.app.config;

import com.alvevel.business.util.platfrom.PlatformRestriction;

public class ConfigManager implements PlatformRestriction {

     public static ConfigManager getInstance() {
        return ConfigManager.Holder.instance;
    }

    /**
     * The JVM initializes this nested class only when getInstance first reads Holder.instance, so
     * the single instance is created lazily under class-initialization locking.
     */
    static class Holder {
        static ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {

    }

     /**
     * 提供平台是否禁用拍照功能
     */
    @Override
    public boolean forbidUseAlbum() {
        return false;
    }

    /**
     * 提供平台是否禁用微信支付
     */
    @Override
    public boolean forbidThirdPay() {
        return false;
    }

    /**
     * 提供平台是否禁用第三方分享
     */
    @Override
    public boolean forbidThirdShare() {
        return false;
    }

    /**
     * 提供是否对某些平台禁用教师身份登录
     */
    public boolean forbidTeacherLogin() {
        return false;
    }

    /**
     * UI适配
     */
    public boolean needAdaptUI() {
        return false;
    }

    /**
     * 是否隐藏第三方登录
     */
    public boolean hideThirdLogin() {
        return false;
    }
}
