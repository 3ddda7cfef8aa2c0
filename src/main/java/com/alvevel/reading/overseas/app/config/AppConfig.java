/*
 * Decides which features this build shows from two inputs: the application package name, which
 * marks the school build, and the channel string from the app helper, which marks the "googleplay"
 * build. Banner ads, VIP and the VIP profile guide appear only when the build is neither.
 * Third-party login is hidden for either one, and teacher login only for the school build.
 */
package com.alvevel.reading.overseas.app.config;

import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;

public class AppConfig {

    public static final int SUB_SRC_NORMAL = 0;//正常内购平台
    public static final int SUB_SRC_SCHOOL = 1;

    /**
     * 只有内购平台才展示banner广告
     */
    public boolean canShowBannerAd() {
        // True only when the package is not the school one and the channel is not "googleplay";
        // canShowVip and getMeGuideType apply the same test.
        return !isSchoolVersion() &&
                !isGooglePlay();
    }

    /**
     * 只有内购平台才展示vip
     */
    public boolean canShowVip() {
        return !isSchoolVersion() &&
                !isGooglePlay();
    }

    /**
     * 只有内购平台使用VIP个人指引
     */
    public String getMeGuideType() {
        return !isSchoolVersion() &&
                !isGooglePlay() ?
                "daltenix_vip_send_profile" : "daltenix_me_school";
    }

    /**
     * 返回渠道ID
     */
    public int getSubSrc() {
        // Only the package name decides this, so a Google Play build still reports SUB_SRC_NORMAL
        // even though it hides VIP.
        return isSchoolVersion() ? SUB_SRC_SCHOOL : SUB_SRC_NORMAL;
    }

    //学校版和GooglePlay版隐藏第三方登录
    public boolean hideThirdLogin() {
        return isSchoolVersion() || isGooglePlay();
    }

    public boolean hideTeacherLogin() {
        return isSchoolVersion();
    }

    /**
     * 是GooglePlay版本
     */
    public boolean isGooglePlay() {
        return "googleplay".equals(AppInstances.getAppHelper().getChannel());
    }

    /**
     * 是否学校版本
     */
    public boolean isSchoolVersion() {
        return "com.alvevel.reading.school".equals(AppController.instance().getApplication().getPackageName());
    }

    /**
     * True for exactly four channel names; each comparison reads the channel again from the app
     * helper.
     */
    public boolean isTestCompileApi() {
        return "baidu".equals(AppInstances.getAppHelper().getChannel())
                || "xiaomi".equals(AppInstances.getAppHelper().getChannel())
                || "vivo".equals(AppInstances.getAppHelper().getChannel())
                || "oppo".equals(AppInstances.getAppHelper().getChannel());
    }
}
