/*
 * Wires the app's modules together at startup by registering implementations in ServiceRegistry
 * under path strings, in four kinds: objects, models, observers and services. It then registers
 * config objects with ConfigService under the same four paths used for the services, and finally
 * sets the global nav bar style. Callers look these implementations up by the same path strings,
 * so renaming a path here breaks every caller that uses the old string.
 */
package com.alvevel.reading.overseas.app.module;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.account.AccountConfig;
import app.account.AccountModuleInitializer;
import account.LoginConfigService;
import app.commodity.CommodityModuleLoader;
import app.core.DalteNixInitializer;
import config.ActionService;
import app.study.ReadingConfigService;
import app.study.ShowAgeConfig;
import app.study.StudyInfoAdapter;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import app.util.DeviceUtils;

import com.alvevel.business.ConfigService;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.profile.achievement.AchievementManagerAdapter;
import com.alvevel.reading.profile.achievement.StudyInfo;
import com.alvevel.reading.profile.user.FollowManager;
import com.alvevel.reading.profile.user.ReadUserProfile;
import com.alvevel.reading.profile.user.UserProfileService;
import com.alvevel.reading.profile.user.VipInfo2;

import navbar.NavConfig;

public class InitModuleHelper {

    public static void init() {
        // Plain objects, looked up by path, such as the profile services and the AppCapability,
        // ChannelConfig and HardCodeBaseUrl implementations.
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
        ServiceRegistry.getInstance().putObject("/profile/follow", new FollowManager());
        ServiceRegistry.getInstance().putObject("/profile/achievement/check", new AchievementManagerAdapter());
        ServiceRegistry.getInstance().putObject("/profile/config", new ShowAgeConfig());
        ServiceRegistry.getInstance().putObject("/profile/study_info/get", new StudyInfoAdapter());
        ServiceRegistry.getInstance().putObject("/app/share/config", new ShareConfig());
        ServiceRegistry.getInstance().putObject("/app/capability", new AppCapability());
        ServiceRegistry.getInstance().putObject("/app/hardcode/baseurl", new HardCodeBaseUrl());
        ServiceRegistry.getInstance().putObject("/app/daltenix/config", new DalteNixConfig());
        ServiceRegistry.getInstance().putObject("/app/channel/config", new ChannelConfig());
        // Model registrations for profile data: study info, reading profile and VIP info.
        ServiceRegistry.getInstance().putModel("/profile/study_info", new StudyInfo.StudyInfoModel());
        ServiceRegistry.getInstance().putModel("/profile/reading_profile_info", new ReadUserProfile.ReadUserProfileModel());
        ServiceRegistry.getInstance().putModel("/profile/vip_info", new VipInfo2.VipInfo2Model());
        // Observers keyed by module "init" paths, so each module's initializer is attached to its
        // own init path.
        ServiceRegistry.getInstance().addObserver("/commodity/init", new CommodityModuleLoader());
        ServiceRegistry.getInstance().addObserver("/login/init", new AccountModuleInitializer());
        ServiceRegistry.getInstance().addObserver("/daltenix/init", new DalteNixInitializer());

        // Each service path here gets a matching ConfigService entry below. For example,
        // "/login/config" maps to LoginConfigService in the registry and to LoginConfig in
        // ConfigService.
        ServiceRegistry.getInstance().addService("/commodity/config/action", new ActionService());
        ServiceRegistry.getInstance().addService("/profile/be_vip", new ReadingConfigService());
        ServiceRegistry.getInstance().addService("/login/callback", new AccountConfig());
        ServiceRegistry.getInstance().addService("/login/config", new LoginConfigService());

        ConfigService.addConfig("/commodity/config/action", new CommodityActionConfig());
        ConfigService.addConfig("/profile/be_vip", new VipUpgradeConfig());
        ConfigService.addConfig("/login/callback", new LoginCallback());
        ConfigService.addConfig("/login/config", new LoginConfig());

        // Needs AppContextHolder to already hold the app context; ContextCompat.getColor with a
        // null context throws. Sizes are converted from dp to pixels: a 20dp title and a 44dp bar
        // height.
        NavConfig.Style style = new NavConfig.Style();
        style.titleColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.text_color_33);
        style.backgroundColor = Color.WHITE;
        style.titleTextSize = DeviceUtils.dpToPx(20f, AppContextHolder.getAppContext());
        style.backIconRes = R.drawable.overseas_icon_nav_back;
        style.showDivider = false;
        style.height = DeviceUtils.dpToPx(44f, AppContextHolder.getAppContext());
        // The style is applied before the nav bar is made visible.
        NavConfig.getInstance().setNavBarConfig(style);
        NavConfig.getInstance().setNavBarVisible(true);
    }
}
