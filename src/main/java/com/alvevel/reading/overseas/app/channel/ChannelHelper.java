/*
 * Answers channel and package questions from two sources: the channel name reported by the app
 * helper and the application's package name. getSchoolFlag turns the package check into 1 or 0.
 * isChinaStore matches the channel against four fixed names and returns false for any other name,
 * including a null one.
 */
package com.alvevel.reading.overseas.app.channel;

import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;

public class ChannelHelper {

    public int getSchoolFlag() {
        if (isSchoolPackage()) {
            return 1;
        }

        return 0;
    }

    public boolean isGooglePlay() {
        return "googleplay".equals(AppInstances.getAppHelper().getChannelName());
    }

    public boolean isSchoolPackage() {
        return "com.alvevel.reading.school".equals(AppController.instance().getApplication().getPackageName());
    }


    public boolean isChinaStore() {
        return "baidu".equals(AppInstances.getAppHelper().getChannelName())
                || "xiaomi".equals(AppInstances.getAppHelper().getChannelName())
                || "vivo".equals(AppInstances.getAppHelper().getChannelName())
                || "oppo".equals(AppInstances.getAppHelper().getChannelName());
    }
}
