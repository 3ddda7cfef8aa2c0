/*
 * Static access point for app-wide services, used without an instance. The static block seeds the
 * global account slot shared with AppComponent and creates a Handler on the main looper when the
 * class is first loaded. Getters fall into three kinds: some forward to AppHolder, some call a
 * library singleton on every request, and some create an object on first call and keep it in a
 * static field behind a plain null check with no lock. Several results depend on
 * AppController.instance() already holding the application.
 */
package com.alvevel.reading.overseas.app.application;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.MemberInfoManager;
import cn.weldalor.im.chat.group.GroupApplyMessageManager;
import cn.weldalor.im.chat.group.GroupManager;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.share.ShareDispatcher;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.util.onlineconfig.OnlineResourceManager;
import com.alvevel.reading.overseas.account.UserChangedHandler;
import com.alvevel.reading.overseas.app.config.AppConfig;
import com.alvevel.reading.overseas.app.splash.SplashAction;
import com.alvevel.reading.overseas.util.upload.PalfishLargeFileUploader;
import com.alvevel.reading.profile.user.FollowManager;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountService;
import com.obvalia.account.DefaultAccountHost;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.util.SocialLoginManager;
import com.obvalia.network.HttpEngine;

import app.country.CountryDataManager;
import appinfo.AppSource;
import app.image.ImageLoader2;
import app.notice.MessageFilter;
import app.util.SdkGlobals;
import app.util.StoragePaths;
import chatdb.ChatDatabaseHelper;

@SuppressLint("StaticFieldLeak")
public class AppInstances {

    static {
        // Class initialisation runs once per class loader under the JVM's init lock, so this
        // check-and-set needs no synchronized block of its own.
        if (SdkGlobals.visionDataTable == null) {
            SdkGlobals.visionDataTable = AccountManager.getInstance(
                    new DefaultAccountHost());
        }
        if (AppInstances.sMainHandler == null) {
            // Bound to the main looper, so work posted through getMainHandler runs on the UI
            // thread whichever thread posts it.
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static final int kTypeAccountKickOut = 3001;

    /**
     * Caches for the lazily created getters below; once set they are kept for the life of the
     * process, since nothing here resets them.
     */
    private static SplashAction sSplashAction;
    private static CountryDataManager sCountryDataManager;
    private static SocialLoginManager sSocialLoginManager;
    private static FollowManager sFollowManager;
    private static GroupManager sGroupInfoManager;
    private static MemberInfoManager sMemberInfoManager;
    private static UserChangedHandler sUserChangedHandler;
    private static PalfishLargeFileUploader sLargeFileUploader;
    private static Handler sMainHandler;

    public static AccountManager getAccount() {
        // Goes through AccountHelper instead of reading SdkGlobals.visionDataTable directly.
        return AccountHelper.getAccount();
    }

    public static AccountService getAccountTask() {
        return getAccount().getMemberInfo();
    }

    public static AppConfig getAppConfig() {
        return AppController.instance().getAppConfig();
    }

    public static AppSource getAppHelper() {
        if (SdkGlobals.engine == null) {
            // AppSource is created once from the application and stored in the global
            // SdkGlobals.engine slot, so any other code reading that slot shares it.
            SdkGlobals.engine = new AppSource(AppController.instance()
                    .getApplication());
        }
        return SdkGlobals.engine;
    }

    public static ChatManager getChatManager() {
        return AppHolder.getInstance().getChatManager();
    }

    public static SharedPreferences getCommonPreferences() {
        // Preferences come from AppSource here, not from the PrefsHolder used by
        // AppComponent.getCommonPreferences.
        return getAppHelper().getPrefs();
    }

    public static CountryDataManager getCountryDataManager() {
        return CountryDataManager.getInstance();
    }

    public static SQLiteDatabase getDB() {
        // The database is chosen by the current user id on each call, so after the account changes
        // callers get the database for that user.
        return ChatDatabaseHelper.getDatabase(AppController.instance()
                .getApplication(), getAccount().getUserId());
    }

    public static FollowManager getFollowManager() {
        if (sFollowManager == null) {
            sFollowManager = new FollowManager();
        }
        return sFollowManager;
    }

    public static GroupApplyMessageManager getGroupApplyMessageManager() {
        return GroupApplyMessageManager.getInstance();
    }

    public static GroupManager getGroupInfoManager() {
        if (sGroupInfoManager == null) {
            sGroupInfoManager = GroupManager.getInstance();
        }
        return sGroupInfoManager;
    }

    public static HttpEngine getHttpEngine() {
        return HttpEngine.getHttpEngine(AppController.instance()
                .getApplication());
    }

    public static ImageLoader2 getImageLoader() {
        return AppHolder.getInstance().getImageLoader();
    }

    public static PalfishLargeFileUploader getLargeFileUploader() {
        if (sLargeFileUploader == null) {
            // init must run before instance(); doing both under the null check means init happens
            // only on the first call.
            PalfishLargeFileUploader.init(AppController.instance().getApplication());
            sLargeFileUploader = PalfishLargeFileUploader.instance();
        }
        return sLargeFileUploader;
    }

    public static Handler getMainHandler() {
        // Never null after class load, since the static block creates it.
        return sMainHandler;
    }

    public static MemberInfoManager getMemberInfoManager() {
        if (sMemberInfoManager == null) {
            sMemberInfoManager = MemberInfoManager.getInstance();
        }
        return sMemberInfoManager;
    }

    public static MessageFilter getNoticeMessageManager() {
        return MessageFilter.getInstance();
    }

    public static OnlineConfig getOnlineConfig() {
        return OnlineConfig.getInstance();
    }

    public static OnlineResourceManager getOnlineResourceManager() {
        return OnlineResourceManager.getInstance();
    }

    public static StoragePaths getPathManager() {
        return AppHolder.getInstance().getPathManager();
    }

    public static PictureManagerImpl getPictureManager() {
        return AppHolder.getInstance().getPictureManager();
    }

    public static SocialLoginManager getSocialLoginManager() {
        return SocialLoginManager.getInstance();
    }

    public static ShareDispatcher getSocialShareManager() {
        return AppHolder.getInstance().getSocialShareManager();
    }

    public static SplashAction getSplashAction() {
        if (sSplashAction == null) {
            sSplashAction = new SplashAction();
        }
        return sSplashAction;
    }

    public static UserChangedHandler getUserChangedHandler() {
        if (sUserChangedHandler == null) {
            sUserChangedHandler = new UserChangedHandler();
        }
        return sUserChangedHandler;
    }

}
