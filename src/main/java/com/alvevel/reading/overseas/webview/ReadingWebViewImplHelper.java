/*
 * Exposes a set of native features to a web page in a BaseWebView and routes the page's URL
 * navigations to activities. newInstance is the entry point: it builds a helper that holds the
 * activity and web view, then registers bridge handlers keyed by module and method (user,
 * analytics, scoring, payment, ads, deep links, navigation). Most handlers read a JsonMap from the
 * page, call a singleton or EventBus, and answer through a JsCallback, sometimes only after
 * another activity or an async callback returns. handleAppLink decides which URLs leave the web
 * view. release drops the activity and web view references, after which the null-guarded members
 * do nothing.
 */
package com.alvevel.reading.overseas.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.push2.PushMessageDispatcher;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.web.WebBridge;
import cn.cydevex.web.WebResourceInfo;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.WebViewExtension;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatType;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.business.vip.model.PbbVipPay;
import com.alvevel.business.widget.ActivityResultHelper;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.StandDialogBuilder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.lansavia.QuizWebBridgeHandler;
import com.alvevel.overseas.pay.google.PayCallback;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.event.OverseaEventType;
import com.alvevel.reading.overseas.app.splash.Action;
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper;
import com.alvevel.reading.overseas.pay.ChannelPayHelper;
import com.alvevel.reading.overseas.util.InstallAppCheckHelper;
import com.alvevel.reading.overseas.util.ReportHelper;
import com.alvevel.reading.overseas.util.voice.VoiceRecordBackground;
import com.alvevel.reading.overseas.vip.controller.GooglePayCtr;
import com.alvevel.reading.overseas.vip.dlg.PaymentDlg;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.google.gson.Gson;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.login.LandingActivity;
import com.obvalia.daltenix.event.PbEvent;
import com.obvalia.daltenix.perusal.controller.PerusalReportHelper;
import com.obvalia.utils.toast.ToastUtil;

import cocos.CocosLoadReporter;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;
import app.util.Logger2;

import abconfig.AbConfigHelper;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.ResourceIdsEight;
import app.core.GopEvaluator;
import app.media2.PermissionManager;
import ads.AdManager;
import adcallback.InterstitialCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the factory for its own instances, as a push-message listener and as the report
 * handler for game results sent by the page.
 */
public class ReadingWebViewImplHelper implements WebViewExtension, PushMessageDispatcher.MessageListener, WebBridge.ReportHandler {
    private static final String MODULE_ACHIEVEMENT = "achievement";
    public static final int REQUEST_CODE_MEDIA_PROJECTION = 1002;
    /**
     * Prefix list loaded on demand from the A/B config by deeplinkConfiged and cached for the life
     * of this helper.
     */
    private Set<String> configDeeplinkSet;
    private BaseWebView mBaseWebView;
    private Activity mActivity;
    private PayHelper mPayHelper;
    private WebViewShareHelper mWebViewShareHelper;
    /**
     * Holds the callback of the most recent recite/scoreLocal call. startLocal's async results go
     * to this field, so a newer request replaces the target of any older one still in progress.
     */
    private WebBridge.JsCallback scoreCallback;


    /**
     * Only set in registerInterface, so onNewPage, handleProjectionData and release skip it when
     * the interface was never registered.
     */
    private ScreenCaptureHelper screenCaptureHelper;

    /**
     * Gives the web view a background voice recorder bound to the current activity; does nothing
     * if no web view is set.
     */
    public void registerVoiceRecorder() {
        if (null != mBaseWebView) {
            mBaseWebView.setRecorder(new VoiceRecordBackground(this.mActivity));
        }
    }

    /**
     * Creates a fresh PayHelper and installs it as the web view's callback; release later releases
     * this same instance.
     */
    public void registerPayHandler() {
        if (null != mBaseWebView) {
            mPayHelper = new PayHelper();
            mBaseWebView.setWebCallback(mPayHelper);
        }
    }

    /**
     * Forwards page changes to the screen capture helper so it can react to navigation.
     */
    public void onNewPage() {
        if (null != this.screenCaptureHelper) {
            this.screenCaptureHelper.onNewPage();
        }
    }

    /**
     * Passes the media projection result to the capture helper, using the activity that hosts the
     * web view rather than mActivity.
     */
    public void handleProjectionData(Intent data, int resultCode) {
        if (null != this.screenCaptureHelper) {
            this.screenCaptureHelper.handleScreenData(ActivityUtil.findActivity(this.mBaseWebView), data, this.mBaseWebView, resultCode);
        }
    }

    public void registerUserHandler() {
        // Only logs the payload and asks the profile manager to refresh; the page's callback is
        // never answered.
        this.mBaseWebView.addJsHandler("user", "refresh", new WebBridge.MethodHandler() {
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                Logger2.debug("cccc:user.refresh1:" + jsonMap.toString());
                UserProfileManager.getInstance().refreshProfile();
                return true;
            }
        });
        mBaseWebView.addJsHandler("user", "login", new WebBridge.MethodHandler() {

            @Override // cn.cydevex.web.WebBridge.MethodHandler
            public boolean handle(JsonMap data, final WebBridge.JsCallback callback) {
                // Maps the page origin to a persona value for the landing screen, e.g.
                // "AI_purchase_page" or "activate_code_page" gives "value_buy", and any other
                // origin leaves it empty.
                String fromType = data.getString("fromType");
                String personatype = "";
                if (TextUtils.equals(fromType, "AI_enroll_page")) {
                    personatype = "value_ai_enroll";
                } else if (TextUtils.equals(fromType, "AI_purchase_page") || TextUtils.equals(fromType, "activate_code_page")) {
                    personatype = "value_buy";
                }
                ActivityResultHelper helper = new ActivityResultHelper(ReadingWebViewImplHelper.this.mActivity);
                // The same request code 8225 is passed here and checked in the result callback, so
                // both must change together.
                helper.startForResult(LandingActivity.createLandingIntent(ReadingWebViewImplHelper.this.mActivity, true, false, fromType, personatype), 8225, new ActivityResultHelper.ResultCallback() {

                    @Override // com.alvevel.business.widget.ActivityResultHelper.ResultCallback
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A cancelled or failed login never answers the page, so the JS callback
                        // stays pending.
                        if (requestCode == 8225 && Activity.RESULT_OK == resultCode) {
                            callback.onSuccess(null);
                        }
                    }
                });
                return true;
            }
        });

    }

    /**
     * Every handler below assumes mBaseWebView is non-null, which is why the whole registration
     * sits behind this one check.
     */
    public void registerInterface() {
        if (mBaseWebView != null) {
            registerAchieveHandler();
            registerPkHandler();
            registerUserHandler();
            registerCloseSubPage();
            registerProductPaySuccess();
            registerPayChannelDlg();
            registerDailyEvaluateStatus();
            registerOpenExternalUrl();
            registerNativePay();
            registerHuaweiPay();
            registerAdmob();
            registerOpenThirdApp();
            // Created here rather than in newInstance, so the capture features exist only when the
            // interface has been registered.
            this.screenCaptureHelper = new ScreenCaptureHelper();
            this.screenCaptureHelper.registerHandler(mBaseWebView);
            // Makes this helper intercept the web view's requests, which is what routes URLs into
            // handleAppLink.
            mBaseWebView.setRequestInterceptor(this);
            registerNavigatorClose();
            registeNextBook();
            registerAnalyzeHandler();
            registerGopManager();
            // The quiz handlers are registered last, after all handlers of this class.
            QuizWebBridgeHandler.INSTANCE.registerAllHandlers(mBaseWebView);
        }
    }

    private void registerAnalyzeHandler() {
        mBaseWebView.addJsHandler("analyze", "event", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Both event and tag must be non-empty; otherwise nothing is reported and the
                // page's callback is never answered.
                String event = jsonMap.getString("event");
                String tag = jsonMap.getString("tag");
                if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(tag)) {
                    Object params = jsonMap.getValue("params");
                    Map map = null;
                    if (params != null) {
                        try {
                            // params may come as a JSON string or an already parsed Map; any other
                            // type, or a string that fails to parse, leaves map null and the event
                            // is sent without parameters.
                            if (params instanceof String) {
                                map = JsonMap.fromJson(new JSONObject(params.toString())).getData();
                            } else if (params instanceof Map) {
                                map = (Map) params;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            map = null;
                        }
                    }
                    // Builds the custom tag, e.g. event "read" with tag "start" gives
                    // "read_start", while equal event and tag give just "read".
                    if (TextUtils.equals(event, tag)) {
                        ReportHelper.INSTANCE.addCustomTag(event);
                    } else {
                        ReportHelper.INSTANCE.addCustomTag(event + "_" + tag);
                    }
                    UMAnalyticsHelper.reportEvent(mActivity, event, tag, map);
                    jsCallback.onSuccess(null);
                }
                return true;
            }
        });
        mBaseWebView.addJsHandler("cocosload", "init", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                String type = jsonMap.getString("type");
                String state = jsonMap.getString("state");
                String errMsg = jsonMap.getString("errMsg");
                String result;
                // Any state other than "success", including a missing one, is reported as failed.
                if (TextUtils.equals(state, "success")) {
                    result = "success";
                } else {
                    result = "failed";
                }
                // Failures carry the page's error message under the init error kind; success uses
                // a separate report call.
                if (!result.equals("success")) {
                    CocosLoadReporter.INSTANCE.report(type, result, "web_init_error", errMsg);
                } else {
                    CocosLoadReporter.INSTANCE.reportInitSuccess(type);
                }
                jsCallback.onSuccess(jsonMap);
                return true;
            }
        });
        mBaseWebView.addJsHandler("cocosload", "render", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                String type = jsonMap.getString("type");
                String state = jsonMap.getString("state");
                String errMsg = jsonMap.getString("errMsg");
                String result;
                if (TextUtils.equals(state, "success")) {
                    result = "success";
                } else {
                    result = "failed";
                }
                CocosLoadReporter reporter = CocosLoadReporter.INSTANCE;
                // The type is marked rendered before reporting, whether rendering succeeded or
                // failed.
                reporter.markRendered(type);
                if (!result.equals("success")) {
                    reporter.report(type, result, "web_render_error", errMsg);
                } else {
                    reporter.report(type, result, "", errMsg);
                }
                // Echoes the page's own payload back as the callback result.
                jsCallback.onSuccess(jsonMap);
                return true;
            }
        });
    }

    private void registerGopManager() {
        // Scores recorded speech on the device and answers the page with a result map. Each early
        // exit sends a "fail" code: -998 when the evaluator is unavailable, -999 when contenttext
        // is empty, -1000 when record permission is refused.
        mBaseWebView.addJsHandler("recite", "scoreLocal", new WebBridge.MethodHandler() {

            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Without an activity the call returns at once and the callback is never answered.
                if (mActivity == null) {
                    return true;
                }

                scoreCallback = jsCallback;

                boolean gopAvailable = false;
                // If the availability check throws, the evaluator is initialised with defaults and
                // checked once more; a second failure leaves gopAvailable false.
                try {
                    gopAvailable = GopEvaluator.getInstance().isAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        GopEvaluator.getInstance().initDefault();
                        gopAvailable = GopEvaluator.getInstance().isAvailable();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                if (gopAvailable) {
                    if (PermissionManager.getInstance().hasRecordAudioPermission(mActivity)) {
                        // The text check runs only after availability and permission are
                        // confirmed, so an empty contenttext gets -999 rather than a permission
                        // prompt.
                        if (TextUtils.isEmpty(jsonMap.getString("contenttext"))) {
                            JsonMap result = new JsonMap();
                            result.put("fail", -999);
                            scoreCallback.onSuccess(result);
                            return true;
                        }

                        startLocal(jsonMap);

                    } else {
                        // When permission is missing, the request is asynchronous and the same
                        // text check and scoring run in the listener once permission is granted.
                        PermissionManager.getInstance().requestRecordAudioPermission(mActivity, new PermissionManager.PermissionResultListener() {
                            @Override
                            public void permissionRequestResult(boolean request) {
                                if (request) {
                                    if (TextUtils.isEmpty(jsonMap.getString("contenttext"))) {
                                        JsonMap result = new JsonMap();
                                        result.put("fail", -999);
                                        scoreCallback.onSuccess(result);
                                        return;
                                    }

                                    startLocal(jsonMap);


                                } else {
                                    JsonMap result = new JsonMap();
                                    result.put("fail", -1000);
                                    scoreCallback.onSuccess(result);
                                }
                            }
                        });
                    }
                } else {
                    JsonMap result = new JsonMap();
                    result.put("fail", -998);
                    scoreCallback.onSuccess(result);
                }

                return true;
            }
        });

        mBaseWebView.addJsHandler("recite", "endScoreLocal", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Releases the shared evaluator; no answer is sent to the page.
                GopEvaluator.getInstance().release();
                return true;
            }
        });
    }

    /**
     * Reads contenttext and busstype, starts scoring and, once a final result arrives, uploads the
     * recorded audio before answering through scoreCallback. An evaluator error answers with fail
     * -1000; an exception thrown while starting is only logged and the page gets no answer.
     */
    private void startLocal(JsonMap jsonMap) {
        String content = jsonMap.getString("contenttext");
        String bussType = jsonMap.getString("busstype");
        try {

            GopEvaluator.getInstance().scoreAudio(content, 0f, 0.5f, 1f,
                    new GopEvaluator.GopCallback() {
                        @Override
                        public void onError(int code, String error) {
                            JsonMap result = new JsonMap();
                            result.put("fail", -1000);
                            scoreCallback.onSuccess(result);
                        }

                        @Override
                        public void onFinalResult(final String audioPath, final String score, final int duration) {
                            // The upload payload is a WebResourceInfo built from the local audio
                            // path and duration, serialised to a JSON string.
                            WebBridge.uploadAudioFile("", bussType, new WebResourceInfo(audioPath, duration).toJson().toString(),
                                    new WebBridge.AudioUploadListener() {
                                        @Override
                                        public void onAudioUploadSuccess(String data) {
                                            // The local recording is deleted only after a
                                            // successful upload; on a failed upload the file stays
                                            // on disk.
                                            File file = new File(audioPath);
                                            file.delete();

                                            WebResourceInfo resourceInfo = new WebResourceInfo().parse(data);
                                            JsonMap result = new JsonMap();
                                            result.put("isfinish", 1);
                                            result.put("url", resourceInfo.getUrl());
                                            result.put("duration", duration);
                                            // score is expected to be a JSON object string; if it
                                            // fails to parse, scoreinfo is sent as null and the
                                            // rest of the result still goes out.
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(score);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            result.put("scoreinfo", jsonObject);
                                            scoreCallback.onSuccess(result);
                                        }

                                        @Override
                                        public void onAudioUploadFailed(String error) {
                                            // A failed upload still reports completion and the
                                            // score, but with no url or duration.
                                            JsonMap result = new JsonMap();
                                            result.put("isfinish", 1);
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(score);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            result.put("scoreinfo", jsonObject);
                                            scoreCallback.onSuccess(result);
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dasdasdasd", "startLocal: ", e);
        }

    }

    /**
     * Shows a leave-confirmation dialog when the current page URL contains the online-configured
     * challenge URL, and returns true so the caller stops its own close or back handling. An empty
     * config, a non-matching URL or any exception, such as a null URL or an activity that is not a
     * FragmentActivity, returns false.
     */
    private boolean interceptH5Challenge() {
        try {
            final String bookChallengeUrl = OnlineConfig.getInstance().getString("book_challenge_url");
            if (!TextUtils.isEmpty(bookChallengeUrl)
                    && mBaseWebView.getUrl().contains(bookChallengeUrl)) {
                final java.util.Map<String, String> challengeParam = new HashMap<>(1);
                // The same one-entry map is sent with the exposure event and with each button's
                // click event, so they can be told apart by channel "1" or "0".
                challengeParam.put("channel", isDailyChallengePage() ? "1" : "0");

                StandDialogBuilder builder = new StandDialogBuilder((FragmentActivity) mActivity)
                        .setCancelable(true)
                        .setPicRightPad(Color.parseColor("#32D2FF"))
                        .setTitleRes(ResourceIdsEight.pkw_daltenix_dialog_challenge_leave)
                        .setCenterText(false)
                        .setCancelable(false)
                        .setCloseListener(new ButtonClickListener() {
                            @Override
                            public void onClick(BaseStandardDialog dlg, int button) {
                                dlg.dismiss();
                                UMAnalyticsHelper.reportEvent(mActivity, "Intensive_Reading",
                                        "挽留弹窗_点击关闭", challengeParam);
                            }
                        })
                        .setNegativeRes(ResourceIdsEight.challenge_leave_continue, new ButtonClickListener() {
                            @Override
                            public void onClick(BaseStandardDialog dlg, int button) {
                                dlg.dismiss();
                                UMAnalyticsHelper.reportEvent(mActivity, "Intensive_Reading",
                                        "挽留弹窗_点击继续", challengeParam);
                            }
                        })
                        .setPositiveRes(ResourceIdsEight.challenge_leave, new ButtonClickListener() {
                            @Override
                            public void onClick(BaseStandardDialog dlg, int button) {
                                // Only the positive button finishes the activity; the close and
                                // negative buttons just dismiss the dialog.
                                dlg.dismiss();
                                mActivity.finish();
                                UMAnalyticsHelper.reportEvent(mActivity, "Intensive_Reading",
                                        "挽留弹窗_点击离开", challengeParam);
                            }
                        });
                builder.show();
                UMAnalyticsHelper.reportEvent(mActivity, "Intensive_Reading",
                        "挽留弹窗曝光", challengeParam);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the single character after "nodeid=" in the page URL as a number, e.g.
     * "...?nodeid=3&x=1" gives 3 and returns true, while "nodeid=0" returns false. Only one digit
     * is read, so "nodeid=12" reads 1. A marker at index 0, a missing marker, a non-digit
     * character or a null URL all give false.
     */
    private boolean isDailyChallengePage() {
        try {
            String url = mBaseWebView.getUrl();

            final String FLAG_NODE_ID = "nodeid=";
            int index = url.indexOf(FLAG_NODE_ID);
            if (index > 0) {
                // index + 7 skips the seven characters of "nodeid=".
                String week = url.substring(index + 7, index + 8);
                return Integer.parseInt(week) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void registerMessage() {
        // Registers this helper for push messages; onMessage then relays them into the page.
        PushMessageDispatcher.register(this, this);
    }

    @Override
    public ReadingWebViewImplHelper newInstance(Activity activity, BaseWebView webView) {
        // Activity and web view must be set before any register call, since every handler and
        // helper built below reads them.
        ReadingWebViewImplHelper helper = new ReadingWebViewImplHelper();
        helper.mBaseWebView = webView;
        helper.mActivity = activity;
        helper.mWebViewShareHelper = new WebViewShareHelper(activity);
        helper.registerMessage();
        helper.registerPayHandler();
        helper.registerVoiceRecorder();
        // Turns web view debugging off for every helper this factory builds.
        helper.setEnableDebug();
        helper.registerInterface();

        // Installs the result interceptor directly on the web view's bridge object, independent of
        // the handlers above.
        webView.getmBridge().setResultInterceptor(new ReadingWebHttpPostResultInterceptor(activity));
        return helper;
    }

    @Override
    public boolean canDismissDlg() {
        // Returns true when the challenge leave dialog was shown in place of the normal dismissal.
        return interceptH5Challenge();
    }

    @Override
    public void release() {
        // Unregisters from push messages before the references are dropped, so later messages are
        // not relayed.
        PushMessageDispatcher.markForRemoval(this);
        if (this.mPayHelper != null) {
            this.mPayHelper.release();
        }
        // After this, onMessage, report and handleProjectionData stop forwarding, as they check
        // these fields first.
        this.mActivity = null;
        this.mBaseWebView = null;
        if (this.mWebViewShareHelper != null) {
            this.mWebViewShareHelper.release();
            this.mWebViewShareHelper = null;
        }
        // The capture helper is cleared but its reference is kept.
        if (this.screenCaptureHelper != null) {
            this.screenCaptureHelper.clear();
        }
    }

    @Override
    public void onMessage(int messageType, JSONObject message) {
        // Relays each push message into the page only while a web view is attached.
        if (this.mBaseWebView != null) {
            this.mBaseWebView.dispatchMessage(messageType, message);
        }
    }

    private void registerAchieveHandler() {
        this.mBaseWebView.addJsHandler(MODULE_ACHIEVEMENT, "check", new WebBridge.MethodHandler() {
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // The page's location value defaults to 0. The experience request is asynchronous
                // and the feed is shown only if the activity is still alive when the delta
                // arrives.
                AchievementManager.getInstance().requestExperience(new AchievementManager.DeltaListener() {

                    @Override
                    public void onDelta(int i) {
                        if (!BaseActivity.isDestroy(ReadingWebViewImplHelper.this.mActivity)) {
                            AchievementManager.getInstance().showFeed(ReadingWebViewImplHelper.this.mActivity);
                        }
                    }
                }, jsonMap.getInt("location", 0));
                // The page is answered immediately, without waiting for the experience result.
                jsCallback.onSuccess(null);
                return true;
            }
        });
    }

    private void registerDailyEvaluateStatus() {
        mBaseWebView.addJsHandler("dailyreading", "evaluatestatus", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Only posts an EventBus event; the page's callback is never answered.
                EventBus.getDefault().post(new TypedValue2(OverseaEventType.kDailyEvaluate));
                return true;
            }
        });
    }

    private void registerCloseSubPage() {
        mBaseWebView.addJsHandler("payment", "closeSubPage", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Closing the sub page is left to whichever EventBus subscriber handles this event
                // type.
                EventBus.getDefault().post(new TypedValue2(OverseaEventType.kCloseSubPage));
                return true;
            }
        });
    }

    private void registerProductPaySuccess() {
        Logger2.info("==registerProductPaySuccess==");
        mBaseWebView.addJsHandler("payment", "productPaySuccess", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Wraps the page's package id, package type, channel id and refer into a
                // pay-success event posted on EventBus; the page gets no answer.
                TypedValue2 typedValue2 = new TypedValue2(PbbVipEvent.PaySuccess);
                PbbVipPay pbbVipPay = new PbbVipPay();
                pbbVipPay.setPackageid(jsonMap.getString("packageid"));
                pbbVipPay.setPackagetype(jsonMap.getInt("packagetype"));
                pbbVipPay.setChannelid(jsonMap.getInt("channelid"));
                pbbVipPay.setChannel(jsonMap.getString("refer"));
                typedValue2.setValue(pbbVipPay);
                Logger2.info("==PaySuccess====pbbVipPay==" + pbbVipPay);
                EventBus.getDefault().post(typedValue2);
                return true;
            }
        });
    }

    private void registeNextBook() {
        this.mBaseWebView.addJsHandler("daltenix", "nextBook", new WebBridge.MethodHandler() {

            @Override // cn.cydevex.web.WebBridge.MethodHandler
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // The page is answered before the activity is finished, so the answer is sent
                // while the page is still loaded.
                jsCallback.onSuccess(null);
                // The book detail update is skipped on daily challenge pages; a missing or
                // malformed bookid is only logged.
                if (!ReadingWebViewImplHelper.this.isDailyChallengePage()) {
                    try {
                        long bookId = jsonMap.getLong("bookid");
                        TypedValue2 typedValue2 = new TypedValue2(PbEvent.Book_Detail_Update);
                        typedValue2.setValue(bookId);
                        EventBus.getDefault().post(typedValue2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The activity finishes in every case, challenge page or not.
                ReadingWebViewImplHelper.this.mActivity.finish();
                return true;
            }
        });
    }

    private void registerOpenThirdApp() {
        this.mBaseWebView.addJsHandler("schema", "openThirdApp", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Expects softwareList to be a list of maps, each with a "software" name and an
                // "android" value passed to the opener.
                Object object = jsonMap.getValue("softwareList");
                try {
                    List<Map> softwares = (List<Map>) object;
                    boolean success = false;
                    // Entries are tried in order and the first one that opens wins; its name is
                    // returned to the page and the rest are skipped.
                    for (int i = 0; i < softwares.size(); i++) {
                        Map map = softwares.get(i);

                        if (InstallAppCheckHelper.INSTANCE.open(mActivity,
                                (String) map.get("software"), (String) map.get("android"))
                        ) {
                            JsonMap result = new JsonMap();
                            result.put("software", map.get("software"));
                            jsCallback.onSuccess(result);
                            success = true;
                            break;
                        }
                    }
                    // An empty list or no openable entry fails with "open app failed".
                    if (!success) {
                        jsCallback.onFailure(new WebBridge.BridgeError("schema", "open app failed", -1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsCallback.onFailure(new WebBridge.BridgeError("schema", "parameter format error", -1));
                }

                return true;
            }
        });
    }


    private void registerPayChannelDlg() {
        mBaseWebView.addJsHandler("payment", "payChannelDlg", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // A payload that cannot be turned into a JSONObject is ignored without answering
                // the page.
                JSONObject jsonObject = jsonMap.toJsonObject();
                if (null == jsonObject) {
                    return true;
                }
                // The whole payload is mapped onto VipProductInfo with Gson, and the pay type is
                // then forced to 1.
                final VipProductInfo vipProductInfo = new Gson().fromJson(jsonObject.toString(), VipProductInfo.class);
                SmallPkgHelper.INSTANCE.recordFullSrceenAct(mActivity);

                vipProductInfo.setPayType(1);
                // When isLogin reports false the payment dialog opens at once; otherwise the
                // landing screen is started and the dialog opens only after it returns RESULT_OK
                // for request code 131601.
                if (!AccountManager2.getInstance().isLogin()) {
                    PaymentDlg.showDlg((FragmentActivity) mActivity, false, vipProductInfo);
                } else {
                    ActivityResultHelper activityResultHelper = new ActivityResultHelper(mActivity);
                    Intent intent = LandingActivity.createLandingIntent(mActivity, true,
                            false, "mini_pkg_page", "value_buy");

                    activityResultHelper.startForResult(intent, 131601, new ActivityResultHelper.ResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == 131601 && resultCode == Activity.RESULT_OK) {
                                PaymentDlg.showDlg((FragmentActivity) mActivity, false, vipProductInfo);
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    private void registerOpenExternalUrl() {
        this.mBaseWebView.addJsHandler("payment", "openExternalUrl", new WebBridge.MethodHandler() {
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                try {
                    // The router value is URL-decoded before being opened with a VIEW intent; an
                    // empty value does nothing.
                    String url = jsonMap.getString("router");
                    if (!TextUtils.isEmpty(url)) {
                        // Any exception, typically no activity able to handle the URI, shows the
                        // not-installed toast; the page is never answered.
                        mActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(URLDecoder.decode(url))));
                    }
                } catch (Exception e) {
                    ToastUtil.show(R.string.os_app_no_install);
                }
                return true;
            }
        });
    }

    public void registerAdmob() {
        mBaseWebView.addJsHandler("admob", "showInterstitial", new WebBridge.MethodHandler() {
            // Keys read from the page payload for the interstitial request.
            private static final String KEY_UNIT_TYPE = "unitType";
            private static final String KEY_ENV_TYPE = "envType";

            @Override
            public boolean handle(JsonMap jsonMap, final WebBridge.JsCallback jsCallback) {
                String unitType = jsonMap.getString(KEY_UNIT_TYPE);
                String envType = jsonMap.getString(KEY_ENV_TYPE);
                Log.e("zdzd", "handle: " + unitType + envType);
                // The page is answered once the ad flow ends, with status "closed", "failed" or
                // "unneeded"; every outcome goes through onSuccess, so the page reads the status
                // instead of a failure.
                AdManager.INSTANCE.showInterstitial(
                        null, unitType, envType, false,
                        new InterstitialCallback() {
                            @Override
                            public void onAdClosed() {
                                JsonMap jsonMap1 = new JsonMap();
                                jsonMap1.put("status", "closed");
                                jsCallback.onSuccess(jsonMap1);
                            }

                            @Override
                            public void onFailedToShow(int errorCode, @Nullable String errorReason) {
                                JsonMap jsonMap1 = new JsonMap();
                                jsonMap1.put("status", "failed");
                                jsCallback.onSuccess(jsonMap1);
                            }

                            @Override
                            public void onUnNeededToShow() {
                                JsonMap jsonMap1 = new JsonMap();
                                jsonMap1.put("status", "unneeded");
                                jsCallback.onSuccess(jsonMap1);
                            }
                        });
                return true;
            }
        });
        mBaseWebView.addJsHandler("picbook", "turnPage", new WebBridge.MethodHandler() {
            private static final String KEY_CUR_PAGE = "curPage";
            private static final String KEY_TOTAL_PAGE = "totalPage";

            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // Missing page values default to 0, so a payload without curPage triggers a
                // preload.
                int curPage = jsonMap.getInt(KEY_CUR_PAGE, 0);
                int totalPage = jsonMap.getInt(KEY_TOTAL_PAGE, 0);
                Log.e("zdzd", "handle: " + curPage + totalPage);
                // Preloads an interstitial on the first page and at the midpoint; with totalPage
                // 11 the midpoint is 11 / 2 = 5 by integer division.
                if (0 == curPage || curPage == (totalPage / 2)) {
                    AdManager.INSTANCE.preloadInterstitial(null);
                }
                return true;
            }
        });
    }


    private void registerHuaweiPay() {
        this.mBaseWebView.addJsHandler("payment", "huaweipay", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback webBridgeCallback) {
                // Reads the product fields from the page for the channel purchase flow.
                String productID = jsonMap.getString("productid");
                String productType = jsonMap.getString("producttype");
                String channel = jsonMap.getString("refer");
                VipProductInfo productInfo = new VipProductInfo();
                productInfo.setProductid(productID);
                productInfo.setProducttype(productType);
                productInfo.setChannel(channel);
                int buyType = 0;
                // Only a producttype of "subs", in any case, gives buy type 2; every other type
                // gives 0.
                if (productType.equalsIgnoreCase("subs")) {
                    buyType = 2;
                }
                // The callback is stored in a static field on ChannelPayHelper, so the purchase
                // result reaches the page from there; a newer call replaces the stored callback.
                ChannelPayHelper.webBridgeCallback = webBridgeCallback;
                ChannelPayHelper.buy(mActivity, productID, buyType);
                return true;
            }
        });
    }

    private void registerNativePay() {
        this.mBaseWebView.addJsHandler("payment", "nativepay", new WebBridge.MethodHandler() {
            public boolean handle(JsonMap jsonMap, final WebBridge.JsCallback callback) {
                String productID = jsonMap.getString("productid");
                String productType = jsonMap.getString("producttype");
                String channel = jsonMap.getString("refer");
                VipProductInfo productInfo = new VipProductInfo();
                productInfo.setProductid(productID);
                productInfo.setProducttype(productType);
                productInfo.setChannel(channel);
                // Maps the purchase outcome to the page: success with no data, or a failure whose
                // message tells a user cancel from other errors.
                GooglePayCtr googlePayCtr = new GooglePayCtr(mActivity, new PayCallback() {
                    @Override
                    public void onPaySuc() {
                        if (null != callback) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (null != callback) {
                            callback.onFailure(new WebBridge.BridgeError("payment", "user cancel", -1));
                        }
                    }

                    @Override
                    public void onPayFail(String str) {
                        if (null != callback) {
                            callback.onFailure(new WebBridge.BridgeError("payment", "nativepay error", -1));
                        }
                    }
                });

                // Starts the purchase; the handler returns at once and the page is answered later
                // from the PayCallback.
                googlePayCtr.googlePay(productInfo);

                return true;
            }
        });
    }

    private void registerNavigatorClose() {
        this.mBaseWebView.addJsHandler("navigator", "close", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                // The page is answered before deciding how to close.
                jsCallback.onSuccess(null);
                // On a challenge page the leave dialog takes over; otherwise the close acts as a
                // back press.
                if (!interceptH5Challenge()) {
                    mActivity.onBackPressed();
                }
                return true;
            }
        });
    }


    private void registerPkHandler() {
        this.mBaseWebView.addJsHandler("pk", "sendMessage", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonMap jsonMap, WebBridge.JsCallback jsCallback) {
                try {
                    String message = jsonMap.getString("message");
                    long classId = jsonMap.getLong("classid");
                    // The group chat is looked up by classid; when none is found the message is
                    // dropped, and the page is answered the same way either way.
                    Chat chat = ChatManager.instance().findChatOffGroupChat(classId, ChatType.kGroupChat);
                    if (chat != null) {
                        chat.sendPkMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsCallback.onSuccess(null);
                return false;
            }
        });
    }

    /**
     * Both lifecycle hooks are empty.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void share(JsonMap jsonMap, WebBridge.ShareListener shareListener, SocialConfig.SocialType socialType) {
        // Sharing is skipped after release, since release nulls the share helper.
        if (mWebViewShareHelper != null) {
            mWebViewShareHelper.shareWithConfig(this.mBaseWebView, jsonMap, shareListener, socialType);
        }
    }

    @Override
    public void report(String busstype, long orgid, int level, int count, String typePhases, long time) {
        // Only busstype, orgid and level are passed on; count, typePhases and time are not used.
        if (mActivity != null) {
            PerusalReportHelper.reportGameResult(mActivity, busstype, orgid, level);
        }
    }

    @Override
    public void doNavShare(Serializable serializable) {
        if (this.mWebViewShareHelper != null) {
            this.mWebViewShareHelper.doNavShare(serializable);
        }
    }

    @Override
    public String getAllowHost() {
        // The allowed-host list comes from online config, falling back to the given default when
        // no value is set.
        return AppInstances.getOnlineConfig().getString("app_js_whitelist", ".readapp.example,readapp.example");
    }

    public void setEnableDebug() {
        if (mBaseWebView != null) {
            // Debugging is always disabled here, whatever the build.
            mBaseWebView.setEnableDebug(false);
        }
    }

    @Override
    public boolean handleAppLink(String url) {
        // Returns false, leaving the URL to the web view, once the activity is destroyed.
        if (BaseActivity.isDestroy(mActivity)) {
            return false;
        }
        // URLs of this form carry a URL-encoded JSON action after "json=", which is decoded as
        // UTF-8 and run as an in-app Action. Bad JSON or encoding is only logged, and the URL
        // still counts as handled.
        if (url.startsWith("readapp-link://?json=")) {
            try {
                // indexOf plus 5 skips the five characters of "json=" to reach the encoded
                // payload.
                int index = url.indexOf("json=");
                JSONObject jsonObject = new JSONObject(URLDecoder.decode(url.substring(index + 5), "utf-8"));
                Action action = new Action().parse(jsonObject);
                Action.DoAction(mActivity, action);
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        // Fixed scheme prefixes that are handed to outside apps with a new-task VIEW intent; if no
        // app can open them, the not-installed toast is shown.
        if (url.startsWith("readapp://readapp.example/applinks?")
                || url.startsWith("readapp-phonics://readapp.example/applinks?")
                || url.startsWith("gojek://")
                || url.startsWith("shopeeid://")
                || url.startsWith("open.dolfinwallet://")
                || url.startsWith("zalo://")
                || url.startsWith("zalopay://")
                || url.startsWith("zalopay.api.v2://")
                || url.startsWith("whatsapp://")
        ) {//送给第三方的deeplink
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.DEFAULT");
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(R.string.os_app_no_install);
            }
            return true;
        }
        // Config-driven prefixes are checked after the fixed list, so a fixed prefix always takes
        // the branch above.
        if (deeplinkConfiged(url)) {//送给第三方的deeplink，配置
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.DEFAULT");
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(R.string.os_app_no_install);
            }
            return true;
        } else if (url.startsWith("readapp-read://readapp.example/applinks?")) {
            Uri uri = Uri.parse(url);
            Action.HandleUriFromWeb(mActivity, uri);
            return true;
        } else if (url.startsWith("intent://")) {
            jumpAirPay(url);
            return true;
        }
        // Any other URL is left for the web view to load.
        return false;
    }

    private boolean deeplinkConfiged(String url) {
        try {
            // The set is created on first use and filled from the A/B config only while it is
            // empty, so an empty or missing config is read again on every call.
            if (configDeeplinkSet == null) {
                configDeeplinkSet = new HashSet<String>();
            }
            if (configDeeplinkSet.size() <= 0) {
                String configJson = AbConfigHelper.INSTANCE.getConfig("config_deeplink");
                if (!TextUtils.isEmpty(configJson)) {
                    JSONObject object = new JSONObject(configJson);
                    JSONArray config = object.optJSONArray("config");
                    // A config without a "config" array counts as zero entries instead of failing.
                    int count = config == null ? 0 :config.length();
                    for (int i = 0; i < count; i++) {
                        configDeeplinkSet.add(config.optString(i));
                    }
                }
            }
//网表配置是否要处理当前跳转
            for (String deepLinkConfig: configDeeplinkSet) {
                if (url.startsWith(deepLinkConfig)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void jumpAirPay(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Adding the browsable category and clearing the explicit component and selector
                // leaves only implicit resolution of the parsed intent.
                intent.setComponent(null);
                intent.setSelector(null);
                // Starts the parsed intent only when some activity can take it with
                // MATCH_DEFAULT_ONLY.
                if (mActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    mActivity.startActivity(intent);
                } else {
                    // Otherwise the URI's browser_fallback_url extra, if present, is decoded and
                    // opened with a VIEW intent; without it nothing happens.
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(fallbackUrl))));
                    }
                }
            }
        } catch (Exception ignored) {
            ToastUtil.show(R.string.os_app_no_install);
        }
    }
}
