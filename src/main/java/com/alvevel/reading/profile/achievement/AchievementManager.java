/*
 * Keeps the signed-in user's pending experience, flower and level gains and turns them into
 * on-screen rewards. requestExperienceWithListeners posts to the growth endpoint, merges the reply
 * into expInfo, flowerInfo and levelInfo, announces changes on the EventBus and reports a display
 * mode to its listeners. showPendingAchievement later reads the pending action and gains, shows a
 * gain toast, shell dialog, treasure box or level-up alert, then clears them, so a request comes
 * before the matching show. The FeedService methods wrap the same flow, and isReady and
 * getLastUpdate each return a value once and then reset it.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.Gravity;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.service.profile.EventType;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.alvevel.business.util.openbox.OpenBoxOperator;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.dialog.SimpleDialog;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.daltenix.learn.ui.reading.GetShellView;

import cn.cydevex.util.DeviceUtils;
import app.util.Logger2;
import app.util.TypedValue2;
import app.config.FeedService;
import app.config.VipService;
import de.greenrobot.event.EventBus;
import app.image.ImageLoader2;
import res.R;
import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;
import app.util.UserSession;
import app.study.callback.ServiceRegistry;
import span.SpanHelper;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is reached through getInstance; it holds state across screens and
 * registers itself for account switches in its constructor.
 */
public class AchievementManager implements UserSession.OnUserChangedListener, FeedService{
    private static AchievementManager instance = null;
    /**
     * Latest merged experience record; its delta and action stay set until showPendingAchievement
     * or getLastUpdate clears them.
     */
    private ExpInfo expInfo = new ExpInfo();
    private FlowerInfo flowerInfo = new FlowerInfo();
    private LevelInfo levelInfo = new LevelInfo();
    /**
     * Box location from the last successful request, passed to OpenBoxOperator when a box is
     * opened.
     */
    private int location = 0;

    /**
     * Read-once flag from the reply's ext object, consumed by isReady.
     */
    private boolean needComment;
    private boolean todayPerusal;
    /**
     * Display mode from the last requestFeed reply (0, 1 or 2), returned by getMode.
     */
    private int delta;
    private boolean isVip;
    private boolean showVipTip;
    private String vipPromoteText;

    private AchievementManager() {
        // Registering here means onUserChanged drops the cached experience when the account
        // changes.
        AppHolder.getInstance().getAccount().setUserChangeListener(this);
    }

    public static AchievementManager getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null) {
            instance = new AchievementManager();
        }
        return instance;
    }

    private MutableLiveData liveData = new MutableLiveData();

    /**
     * Shows at most one treasure box per activity; if one is already showing, nothing happens.
     * mode is 1 for action 1 and 2 for action 5, as chosen in showPendingAchievement.
     */
    private void showOpenBox(final Activity activity, final int location, final int mode) {
        if (!ExpOpenBoxView.isShowingIn(activity)) {
            final ExpOpenBoxView boxView = ExpOpenBoxView.show(activity, mode, new ExpOpenBoxView.BoxConfig(false));
            if (boxView != null) {
                boxView.setOnDismissListener(new ExpOpenBoxView.BoxDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Tells other screens the box closed, whether or not it was opened.
                        EventBus.getDefault().post(new TypedValue2(EventType.AdwardDismiss));
                    }
                });
                boxView.setOnBoxClickListener(new ExpOpenBoxView.BoxClickListener() {
                    @Override
                    public void onBoxClick() {
                        String from = "Main_Page";
                        UMAnalyticsHelper.reportEvent(activity, from, "完成任务打开宝箱点击");

                        // The open request uses the location saved by the last experience request;
                        // success fills the box with the reward text, failure closes it and toasts
                        // the message.
                        OpenBoxOperator.openBox(location, null, new OpenBoxOperator.OpenBoxCallback() {
                            @Override
                            public void onSuccess(String title, String content, Map showPayment) {

                                boxView.setResult(title, content);

                                UMAnalyticsHelper.reportEvent(activity, from, "宝箱打开弹窗弹出");
                            }
                            @Override
                            public void onFailure(String msg) {
                                boxView.dismiss();
                                ToastUtil.show(msg);
                            }
                        });


                    }
                });
            }
        }
    }

    private void updateFlowerInfo(FlowerInfo flowerInfo) {
        // FlowerInfo.equals compares only total, so a reply with the same total keeps the current
        // record and its pending delta.
        if (flowerInfo != null && flowerInfo.equals(this.flowerInfo)) {
            return;
        }

        // A reply with no flower gain keeps the gain not yet shown; for example, an old delta of 3
        // and a new delta of 0 leaves 3.
        if (flowerInfo.getDelta() == 0) {
            flowerInfo.setDelta(this.flowerInfo.getDelta());
        }

        this.flowerInfo = flowerInfo;
        TypedValue2 typedValue2 = new TypedValue2(EventType.FlowerChanged);
        typedValue2.setValue(flowerInfo);
        EventBus.getDefault().post(typedValue2);
    }

    private void updateLevelInfo(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * With both gains positive, builds a toast with each number enlarged to 32sp, then shows the
     * shell dialog for exp; with only exp positive, just the dialog; with exp at zero or below,
     * nothing.
     */
    private void showExpGain(final Activity activity, long exp, long flower, String tips) {
        if (exp > 0 && flower > 0) {
            String expTxt = String.valueOf(exp);
            String flowerTxt = String.valueOf(flower);
            int spWhite = DeviceUtils.spToPx(32.0f, activity);
            String txt = activity.getString(R.string.toast_add_tips, exp, flower);
            // Spans the first occurrence of the exp number; for exp 10 and flower 3, "10" is
            // enlarged at its index in the formatted text.
            SpannableString spannable = SpanHelper.applySpan(txt.indexOf(expTxt), expTxt.length(), txt, spWhite);

            // with equal numbers the flower count is the second occurrence
            if (exp == flower) {
                SpanHelper.applySpan(txt.lastIndexOf(flowerTxt), flowerTxt.length(), spannable, spWhite);
            } else {
                SpanHelper.applySpan(txt.indexOf(flowerTxt), flowerTxt.length(), spannable, spWhite);
            }

            Toast.makeText(activity, spannable, Toast.LENGTH_SHORT).show();
            showShellDialog(activity, exp);
        } else if (exp > 0) {
            showShellDialog(activity, exp);
        }
    }

    /**
     * Shorthand with no ext listener and from set to 0.
     */
    public void requestExperience(final DeltaListener listener, final int location) {
        requestExperienceWithListeners(listener, null, location, 0);
    }

    /**
     * The action argument is sent as "from"; the local action computed in the reply handler is a
     * different value.
     */
    public void requestExperienceWithListeners(final DeltaListener deltaListener, final ExtListener extListener,
                                               final int location, final int action) {
        JSONObject postCntData = new JSONObject();
        try {
            postCntData.put("version", 4);
            postCntData.put("from", action);
        } catch (JSONException e) {
        }
        ServerHelper.post("/base/growthsystem/experience/get", postCntData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Only successful replies are handled; on failure neither listener is called, so a
                // requestFeed callback does not fire.
                if (task.m_result._succ) {
                    // Saved before parsing so a later showPendingAchievement opens the box for
                    // this request's location.
                    AchievementManager.this.location = location;
                    try {
                        ExpInfo expInfo = new ExpInfo();
                        JSONObject jsEntity = task.m_result._data.optJSONObject("ent");
                        // A reply without ent makes jsEntity null; the exception is caught below,
                        // only logged, and no listener is told.
                        JSONObject jsInfo = jsEntity.optJSONObject("info");
                        expInfo.updateFrom(jsInfo);

                        // setExpInfo merges zero fields with the old record, so the checks below
                        // read the merged this.expInfo, not the local parsed one.
                        setExpInfo(expInfo);

                        JSONObject ext = task.m_result._data.optJSONObject("ext");

                        // A missing ext leaves flowerInfo and levelInfo at their zero defaults,
                        // since parseJson returns at once on null.
                        JSONObject jsFlower = ext == null ? null : ext.optJSONObject("flowerinfo");
                        FlowerInfo flowerInfo = new FlowerInfo();
                        flowerInfo.parseJson(jsFlower);
                        updateFlowerInfo(flowerInfo);

                        JSONObject levelInfoJson = ext != null ? ext.optJSONObject("levelinfo") : null;
                        LevelInfo levelInfo = new LevelInfo();
                        levelInfo.parseJson(levelInfoJson);
                        updateLevelInfo(levelInfo);

                        // Without ext the VIP flags are false and the promote text falls back to a
                        // fixed string.
                        AchievementManager.this.isVip = ext != null && ext.optBoolean("isvip");
                        AchievementManager.this.showVipTip = ext != null && ext.optBoolean("isshowvip");
                        AchievementManager.this.vipPromoteText = ext == null ? "升级VIP 智能纠音" : ext.optString("vippromotetext");

                        // box actions (1, 5) give 2; a level-up or nothing gained gives 0, any other gain 1
                        int action = 2;
                        // Since && binds tighter than || and the ternary binds loosest, action 2
                        // or both deltas at or below zero give 0, else 1; for example, action 0
                        // with exp delta 5 and flower delta 0 gives 1.
                        if (AchievementManager.this.expInfo.getAction() != 1
                                && AchievementManager.this.expInfo.getAction() != 5) {
                            action = AchievementManager.this.expInfo.getAction() == 2
                                    || AchievementManager.this.expInfo.getDelta() <= 0
                                    && AchievementManager.this.flowerInfo.getDelta() <= 0 ? 0 : 1;
                        }

                        if(deltaListener != null) {
                            deltaListener.onDelta(action);
                        }


                        if (extListener != null) {
                            // needComment and todayPerusal are refreshed only when an ext listener
                            // is passed, so requestExperience leaves the old values.
                            AchievementManager.this.needComment = ext != null && ext.optBoolean("needcomment", false);
                            AchievementManager.this.todayPerusal = ext != null && ext.optBoolean("istodayperusal", false);
                            extListener.onResult(AchievementManager.this.needComment, AchievementManager.this.todayPerusal);
                        }
                    } catch (Exception e) {
                        Logger2.error("exception:" + e.getMessage());
                    }
                }
            }
        });
    }

    public ExpInfo getExpInfo() {
        return expInfo;
    }

    /**
     * Shows what the last request left pending, then clears it, so a second call does not show the
     * same reward again; a destroyed activity returns before anything is cleared.
     */
    public void showPendingAchievement(final Activity activity, boolean checkBook) {

        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        // Local copies are taken because the gains are cleared at the end.
        int location = this.location;

        int action = expInfo.getAction();

        long exp = expInfo.getDelta();
        long flower = flowerInfo.getDelta();

        // 0 shows the gain, 1 and 5 open a box, 2 shows the level-up alert
        switch (action) {
            case 0:
                showExpGain(activity, exp, flower, expInfo.getText());
                break;
            case 1:
                showOpenBox(activity, location, 1);
                break;
            case 2:
                // The alert waits for the level image load to complete, whatever its result, and
                // is then shown with the same URL.
                AppHolder.getInstance().getImageLoader().loadImage(levelInfo.getImageUrl(), new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean reuslt, Bitmap bitmap, String imageUrl) {
                        LevelUpgradeAlert.show(activity, expInfo.getText(), levelInfo.getImageUrl());
                    }
                });
                break;

            case 5:
                showOpenBox(activity, location, 2);
                break;
            default:
                // Any other action falls back to the gain display.
                showExpGain(activity, exp, flower, "");

        }

        // Clearing after the switch lets each reward show once; the level-up callback still reads
        // expInfo's text later, which is not cleared here.
        expInfo.setDelta(0);
        expInfo.setAction(0);
        flowerInfo.setDelta(0);

    }

    /**
     * Merges a new record into the current one: a zero action or delta inherits the old value, so
     * a reply with no new gain keeps the unshown gain. Equal records (same total, remain, delta
     * and action) post no event.
     */
    public void setExpInfo(ExpInfo expInfo) {
        if (this.expInfo == null || !this.expInfo.equals(expInfo)) {
            if (expInfo.getAction() == 0) {
                expInfo.setAction(this.expInfo.getAction());
            }

            if (expInfo.getDelta() == 0) {
                expInfo.setDelta(this.expInfo.getDelta());
            }


            this.expInfo = expInfo;
            // The user profile, when loaded, is kept in step with the merged record.
            if (UserProfileManager.getInstance().loadProfile() != null) {
                UserProfileManager.getInstance().loadProfile().setExp(this.expInfo);
            }
            // Subscribers get the merged record under ExpChanged.
            TypedValue2 typedValue2 = new TypedValue2(EventType.ExpChanged);
            typedValue2.setValue(expInfo);
            EventBus.getDefault().post(typedValue2);

            LifecycleHandler vipService = (VipService) ServiceRegistry.getObject("/profile/user");
            if (vipService != null) {
                vipService.onDetach();
            }
        }
    }

    /**
     * Full-screen, non-cancelable dialog showing the shell count; only the view's own dismiss
     * callback closes it.
     */
    public void showShellDialog(Activity activity, long exp) {
        if(activity == null) {
            return;
        }
        GetShellView view = new GetShellView(activity);
        view.setShellNum(exp);
        SimpleDialog simpleDialog = new SimpleDialog.Builder(activity)
                .setAnimRes(R.style.DialogAnimation)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.75f)
                .setCancelable(false)
                .setDialogView(view)
                .setDialogWidthRatio(1.f)
                .setDialogHeightRatio(1.f)
                .show();
        view.setNeedDismiss(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The view invokes this to close the dialog that holds it.
                simpleDialog.dismiss();
                return null;
            }
        });
    }

    @Override
    public int getMode() {
        // Returns the mode saved by the last requestFeed reply, or 0 before any reply.
        return delta;
    }

    @Override
    public void requestFeed(int location, int from, ResultCallback callback) {
        // The delta listener runs before the ext listener in the reply handler, so the mode is
        // already stored when the callback fires.
        requestExperienceWithListeners(new DeltaListener() {
            @Override
            public void onDelta(int _delta) {
                delta = _delta;
            }
        }, new ExtListener() {
            @Override
            public void onResult(boolean _needComment, boolean _todayPerusal) {
                callback.callback();
            }
        }, location, from);
    }

    @Override
    public boolean isReady() {
        // Read-once: returns the flag and clears it, so a second call returns false until another
        // request sets it.
        boolean value = this.needComment;
        this.needComment = false;
        return value;
    }

    @Override
    public long getLastUpdate() {
        // Read-once like isReady: returns the pending exp gain and zeroes it, which also stops
        // showPendingAchievement from showing that gain.
        if (expInfo != null) {
            long value = expInfo.getDelta();
            expInfo.setDelta(0);
            return value;
        }
        return 0;
    }

    @Override
    public void onUserChanged() {
        // Only the experience record is reset; flower and level records stay until the next
        // request.
        expInfo = new ExpInfo();
    }

    @Override
    public void showFeed(Activity activity) {
        showPendingAchievement(activity, false);
    }

    /**
     * Receives needcomment and istodayperusal from the ext object.
     */
    public interface ExtListener {
        void onResult(boolean needComment, boolean todayPerusal);
    }

    /**
     * Receives the 0, 1 or 2 mode computed from the reply.
     */
    public interface DeltaListener {
        void onDelta(int delta);
    }
}
