/*
 * Central helper that builds server URLs and sends POST and upload requests over the shared
 * HttpEngine. A static DomainConfig, together with the static environment flag sEnv, decides which
 * host each URL uses, although the URL builders prefer a non-empty address from DispatchCenter
 * when there is one. One of the init methods must run before any URL is built, because the address
 * helpers read sDomainConfig without a null check; init(Context) also hands the host lists to
 * DispatchCenter. Every request helper runs its task immediately and returns it, even when the
 * executor rejected it, reporting that case through reflectUmeng.
 */
package com.alvevel.business.server;

import android.content.Context;
import android.text.TextUtils;

import cn.cydevex.web.WebBridge;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostProgressTask;
import com.obvalia.network.PostTask;
import com.obvalia.network.UploadTask;

import app.util.SdkGlobals;
import app.util.AppContextHolder;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class ServerHelper {
    /**
     * Each path suffix below starts with a slash and is appended after kBaseUri by urlWithSuffix
     * or logUrlWithSuffix, so the join needs no separator.
     */
    public static final String kBaseGuideUrl = "/ugc/daltenix/guidcard/get";
    public final static int OPEN_STATISTICS = 3;
    public final static int CLOST_STATISTICS = 4;
    public static final String kCommentList = "/ugc/generalcomment/comment/list";
    public static final String kCheckUpdate = "/appconfig/version_check";
    public static final String kGetConfig = "/appconfig/daltenix/get";
    public static final String kGetRedPointNotify = "/base/configuration/daltenix/notify/list";
    public static final String kServicerLables2 = "/recommend/teacherlabels/v2";
    public static final String kUserZoneCodeUrl = "/base/regioncode/get";
    public static final String kExitGroup = "/im/group/exit";
    public static final String kDeleteGroupMember = "/im/group/del";
    public static final String kChangeGroupName = "/im/group/chgname";
    public static final String kChangeGroupSign = "/im/group/chgsign";
    public static final String kSendGroupChatMessage = "/im/group/chat";
    public static final String kGroupSetFastJoinIn = "/im/group/setfast";
    public static final String kGroupSetQuiet = "/im/group/setquiet";
    public static final String kGroupSetAvatar = "/im/group/avatar";
    public static final String kGetUserHomeworkList = "/ugc/homework/class/check/topic/list";
    public static final String kGetHomeworkCheckList = "/ugc/homework/class/check/user/list";
    public static final String kGroupApply = "/im/group/askadd";
    public static final String kCreateGroup = "/im/group/create";
    public static final String kUpgradeGroup = "/im/group/class/upgrade";
    public static final String kGroupApplyOp = "/im/group/askop";
    public static final String kOpenBox = "/base/growthsystem/box/open";
    public static final String kRandomSellList = "/base/growthsystem/commodity/random/sell/uid/list";
    public static final String kPublicSchoolListUrl = "/ugc/daltenix/class/school/list";
    public static final String kGetPlayList = "/ugc/daltenix/playlist/uid/list";
    public static final String kCheckExpDelta = "/base/growthsystem/experience/get";
    public static final String kGetRecommendBookList = "/ugc/daltenix/uid/recommend/list";
    public static final String kGetAward = "/base/growthsystem/dailyaward/get";
    public static final String getSignList = "/sign/list";
    public static final String kGetAwardList = "/base/growthsystem/dailyaward/list";
    public static final String kPhotoAdd = "/media/photo/add";
    public static final String kPhotoGet = "/media/photo/get";
    public static final String kPhotoDelete = "/media/photo/del";
    public static final String kGroupDismiss = "/im/group/dismiss";
    public static final String kSearchGroup = "/im/group/search";
    public static final String kSearchClass = "/im/group/class/search";
    public static final String kRecommendGroup = "/im/group/hot";
    public static final String kGetInviter = "/specialoffer/user/refer";
    public static final String kGetOtherBasicProfileStudent = "/profile/stu/other";
    public static final String kSetInviter = "/specialoffer/set/refer";
    public static final String kCheckPay = "/order/checkdepositorder";
    public static final String kPayVip = "/order/requiredepositorder";
    public static final String kSetAccountAutoReply = "/im/set/autoreply";
    public static final String kSetActiveShadow = "/im/group/activeshadow/set";
    public static final String kSendComment = "/ugc/generalcomment/comment/add";
    public static final String kGetUserCareerAdd = "/honour/addstar";
    public static final String kDeleteComment = "/ugc/generalcomment/comment/delete";
    public static final String kTransactionDetail = "/transaction/getusertransactiondetail";
    public static final String kGetGroupMember = "/im/group/member";
    public static final String kGetGroupApplyMessages = "/im/group/asklist";
    public static final String kDeleteSingleDialog = "/im/del/sin/dialog";
    public static final String kSendSingleChatMessage = "/im/sinchat";
    public static final String kSendOpenSingleChat = "/im/opensinglechat";
    public static final String kHistoryMessage = "/im/history/msgs";
    public static final String kAddToBlackList = "/account/black/add";
    public static final String kRemoveFromBlackList = "/account/black/del";
    public static final String kGetChatMessages = "/im/sync_msgs";
    public static final String kDeleteDialog = "/im/del/dialog";
    public static final String kDeleteMessage = "/im/del/msg";
    public static final String kGetUserBadgeList = "/honour/badges";
    public static final String kDeleteProductAudio = "/ugc/daltenix/playlist/playinfo/delete";
    public static final String kJoinClass = "/ugc/daltenix/class/pub/join";
    public static final String kGetGroupProfile = "/im/group/profileask";
    public static final String kReportUser = "/base/doorkeeper/user/report";
    public static final String kSetUserConfig = "/appconfig/set_user_config";
    public static final String kGetAuditionRoute = "/ugc/curriculum/audition/route/get";
    public static final String kClassWeeklyLiveness = "/ugc/homework/class/week/rank/get";
    public static final String kReadingAdvertList = "/base/configuration/location/advert/list";
    public static final String kDialogClickReport = "/ugc/daltenix/commonwindow/report";
    public static final String kDalteNixApi = "/ugc/daltenix/common/config/get";
    public static final String kSetSetUnFollow = "/ugc/live/unfollow";
    public static final String kSetSetFollow = "/ugc/live/follow";
    public static final String kReportDeviceInfo = "/stat/report_device_info";
    public static final String kLiveCastCommitReply = "/ugc/livecast/reply";
    public static final String kLiveCastCommitDelete = "/ugc/livecast/reply/del";
    public static final String kProgramCommentDelete = "/ugc/prog/reply/del";
    public static final String kProgramCommentSend = "/ugc/prog/reply";
    public static final String kVoiceToTextUrl = "/ugc/daltenix/class/voice2text";
    public static final String kGameAdvertGet = "/game/playerkilling/advert/get";
    public static final String kWebAssetGetList = "/base/configuration/install/package/config/list";
    public static final String kUploadPhoto = "/upload/photo";
    public static final String kUploadVoiceInMessage = "/upload/onceaudio";
    public static final String kUploadPictureInMessage = "/upload/oncepic";
    public static final String kUploadLiveAudio = "/upload/liveaudio";
    public static final String kUploadFile = "/upload/file";
    public static final String kUploadCourseCover = "/upload/curriculum/cover";
    public static final String kUploadAvatar = "/upload/avatar";
    public static final String kUgcNoteReply = "/ugc/note/reply";
    public static final String kUgcNoteReplyDel = "/ugc/note/reply/del";
    public static final String kUgcPodcastReply = "/ugc/live/reply";
    public static final String kUgcPodcastReplyDel = "/ugc/live/reply/del";
    public static final String kPushBind = "/push/bind";
    public static final String kPushUnbind = "/push/unbind";
    public static final String kPushRoute = "/route/route";
    public static final String kPushInstallId = "/route/installid";
    /**
     * These values are compared against sEnv, and production is the value it starts with.
     */
    public final static int ENV_PRODUCTION = 1;
    public static final int ENV_TEST = 2;

    /**
     * These fallback hosts are used only by init(Context) to fill a default DomainConfig; they
     * carry no scheme, so the URL builders prepend one.
     */
    private static final String DEFAULT_SERVER = "int.app.example";
    private static final String DEFAULT_SERVER_TEST = "int-test.app.example";
    private static final String DEFAULT_SUB_SERVER = "int-bak.app.example";
    private static final String LOG_DEFAULT_SERVER = "int-report.app.example";
    private static final String HTTP_HEAD = "https://";
    private static final String kBaseUri = "/klian";
    /**
     * Event name passed to reflectUmeng when an executor refuses a task.
     */
    private static final String REJECTED_EXECUTION = "RejectedExecutionException";
    /**
     * Read on every URL build, but DispatchCenter receives its host lists only once, in delayInit,
     * so switchEnv has to run before init(Context) for the scheduler to see the chosen
     * environment.
     */
    public static int sEnv = ENV_PRODUCTION;
    /**
     * Null until one of the init methods runs.
     */
    private static DomainConfig sDomainConfig;

    /**
     * Passes the current environment's server addresses and fixed scheduler hosts to
     * DispatchCenter; it reads sDomainConfig, so an init must have stored the config first.
     */
    public static void delayInit() {
        DispatchCenter.initSecureScheduler(AppContextHolder.getAppContext(), serverAddresses(), dispatchHosts(), isProductEnv());
    }

    /**
     * Requests without a cate field get the common info appended. Requests that have one keep its
     * value, and optInt falls back to SdkGlobals.getMode() only if the stored value cannot be read
     * as an int.
     */
    public static void fillHeaderInfo(JSONObject data) {
        if (!data.has("cate")) {
            WebBridge.appendCommonInfo(data, false);
        } else {
            WebBridge.putCommonInfo(data, false, data.optInt("cate", SdkGlobals.getMode()));
        }
    }

    public static String getAppVersion() {
        return WebBridge.getAppVersion();
    }

    public static PostTask httpsPost(String uri, JSONObject data, HttpTask.Listener listener) {
        return post(true, uri, data, listener);
    }

    private static String httpsUrlWithSuffix(String suffix) {
        if (!TextUtils.isEmpty(DispatchCenter.serverAddress())) {
            return DispatchCenter.serverAddress() + kBaseUri + suffix;
        }
        return "https://" + serverAddress() + kBaseUri + suffix;
    }

    public static void init(Context context) {
        // Once any init has set sDomainConfig, later calls return here and do nothing, including
        // the delayInit below.
        if (sDomainConfig != null) {
            return;
        }

        sDomainConfig = new DomainConfig();
        sDomainConfig.setServerDomain(DEFAULT_SERVER).
                setServerBackupDomain(DEFAULT_SUB_SERVER).
                setReportDomain(LOG_DEFAULT_SERVER).
                setTestDomain(DEFAULT_SERVER_TEST);
        // The config must be stored before delayInit, which builds its host lists from it.
        init(context, sDomainConfig);
        delayInit();
    }

    public static boolean isProductEnv() {
        return sEnv == ENV_PRODUCTION;
    }

    private static String logServerAddress() {
        // Only production reads the report domain; any other sEnv value, not just ENV_TEST, takes
        // the current dispatch host or else the test domain.
        if (sEnv == ENV_PRODUCTION)
            return sDomainConfig.getReportDomain();
        else {
            String serverUrl = DispatchCenter.getCurHost();
            if (!TextUtils.isEmpty(serverUrl))
                return serverUrl;
            else
                return sDomainConfig.getTestDomain();
        }
    }

    public static String logUrlWithSuffix(String suffix) {
        if (!TextUtils.isEmpty(DispatchCenter.serverAddress())) {
            return DispatchCenter.serverAddress() + kBaseUri + suffix;
        }
        return "https://" + logServerAddress() + kBaseUri + suffix;
    }

    private static PostTask post(boolean https, String uri, JSONObject data, HttpTask.Listener listener) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        // Execution is attempted at once. If the executor rejects it, the failure is only reported
        // and the unstarted task is still returned, so the return value alone does not show
        // whether the request ran.
        PostTask postTask = new PostTask(uri, httpEngine, data, listener);

        try {
            postTask.execute();
        } catch (RejectedExecutionException e) {
            reflectUmeng(AppContextHolder.getAppContext(), REJECTED_EXECUTION, uri);
        }
        return postTask;
    }

    public static PostTask post(Object tag, String uri, JSONObject data, HttpTask.Listener listener) {
        // The tag is set on the returned task after it has been submitted; it groups the task for
        // tag-based cancellation such as HttpTask.cancelAll(tag).
        PostTask task = post(false, uri, data, listener);
        task.setTag(tag);
        return task;
    }

    public static PostProgressTask postWithProgress(Object tag, String uri, JSONObject data, HttpTask.Listener listener) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        PostProgressTask task = new PostProgressTask(uri, httpEngine, data, null, listener, 0, null);
        // Unlike post, this method sets the tag before the task is executed.
        task.setTag(tag);

        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            reflectUmeng(AppContextHolder.getAppContext(), REJECTED_EXECUTION, uri);
        }
        return task;
    }

    /**
     * Looks up reportEvent(Context, String, String) on UMAnalyticsHelper by reflection and makes
     * it accessible, so it can be called even if it is not public; the null receiver means it must
     * be static. Any Exception, including a missing method, is printed and swallowed, so a
     * reporting failure does not reach the request caller.
     */
    public static void reflectUmeng(Context context, String event, String label) {
        try {
            String tag = UMAnalyticsHelper.kEventShare;
            Class<UMAnalyticsHelper> cls = UMAnalyticsHelper.class;
            Class<?>[] paramTypes = {Context.class, String.class, String.class};
            Method method = cls.getDeclaredMethod("reportEvent", paramTypes);
            method.setAccessible(true);
            method.invoke(null, context, event, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String serverAddress() {
        // A non-empty current dispatch host overrides the configured domains. Otherwise only
        // ENV_TEST selects the test domain, and production or any other value selects the primary
        // server domain.
        String domain = DispatchCenter.getCurHost();
        if (!TextUtils.isEmpty(domain)) {
            return domain;
        }
        if (sEnv == ENV_TEST)
            return sDomainConfig.getTestDomain();
        else {
            return sDomainConfig.getServerDomain();
        }
    }

    private static String[] dispatchHosts() {
        // The fixed scheduler host lists come from DispatchCenter itself, not from DomainConfig.
        if (sEnv == ENV_TEST)
            return DispatchCenter.FIX_SCHEDULER_TEST;
        else
            return DispatchCenter.FIX_SCHEDULER;
    }

    private static String[] serverAddresses() {
        // The test environment passes one host; any other environment passes the primary domain
        // and then the backup domain, in that order.
        if (sEnv == ENV_TEST)
            return new String[]{sDomainConfig.getTestDomain()};
        else
            return new String[]{sDomainConfig.getServerDomain(), sDomainConfig.getServerBackupDomain()};
    }

    /**
     * This only updates the flag. It does not re-run delayInit, so DispatchCenter keeps the host
     * lists from the environment that was active at init.
     */
    public static void switchEnv(int env) {
        ServerHelper.sEnv = env;
    }

    public static HttpTask upload(String uri, Collection<HttpEngine.UploadFile> files, JSONObject data, HttpTask.Listener listener) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        // Uses the same submit-and-report pattern as post, and this variant sets no tag.
        UploadTask uploadTask = new UploadTask(uri, httpEngine, files, data, listener);

        try {
            uploadTask.execute();
        } catch (RejectedExecutionException e) {
            reflectUmeng(AppContextHolder.getAppContext(), REJECTED_EXECUTION, uri);
        }
        return uploadTask;
    }

    public static HttpTask upload(String uri, HttpEngine.UploadFile file, JSONObject data, Object tag, int tryMaxCount, HttpTask.Listener listener) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        UploadTask uploadTask = new UploadTask(uri, httpEngine, file, data, listener, tryMaxCount);
        // Tasks already tagged with this tag are cancelled before the new task receives it, so the
        // new upload is not among those cancelled.
        HttpTask.cancelAll(tag);
        uploadTask.setTag(tag);

        try {
            uploadTask.execute();
        } catch (RejectedExecutionException e) {
            reflectUmeng(AppContextHolder.getAppContext(), REJECTED_EXECUTION, uri);
        }
        return uploadTask;
    }

    public static String urlWithSuffix(String suffix) {
        return httpsUrlWithSuffix(suffix);
    }

    /**
     * @deprecated 当 Post 服务需要绑定对象时 可使用接口post(object, uri, data, listener)形式绑定
     * object 用于在生命周期结束时停止进行中的post
     */
    @Deprecated
    public static PostTask post(String uri, JSONObject data, HttpTask.Listener listener) {
        // No tag is set, so there is no tag to cancel this task by.
        return post(false, uri, data, listener);
    }

    public static void init(Context context, DomainConfig config) {
        // This replaces any existing config unconditionally and, unlike init(Context), does not
        // call delayInit. If it is called first, a later init(Context) returns early.
        sDomainConfig = config;
        HttpEngine engine = HttpEngine.getHttpEngine(context);
        // The engine calls this writer with POST data, so fillHeaderInfo adds the common info
        // without each caller doing it.
        engine.setPostHeaderWriter(new HttpEngine.HeaderWriter() {
            @Override
            public void appendHeader(JSONObject data) {
                ServerHelper.fillHeaderInfo(data);
            }
        });
    }
}
