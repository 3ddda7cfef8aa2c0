/*
 * Routes a user either into guest mode or into the phone-number sign-up flow. jumpToLogin asks the
 * server whether this device is bound to an account. An unbound or guest device registers as a
 * guest, runs the configured login callback, finishes the activity and then runs the optional
 * success callback. A bound device, a failure or an empty reply opens sign-up and finishes the
 * caller. A progress HUD covers each network call and is dismissed in every callback branch.
 */
package com.alvevel.reading.overseas.vip;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.ConfigService;
import com.alvevel.business.util.NetCallback;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.StandDialogBuilder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.AccountService;
import com.obvalia.account.GuestRegisterTask;
import com.obvalia.login.AccountApi;
import com.obvalia.login.InputPhoneNumberActivity;
import com.obvalia.login.LandingActivity;
import com.obvalia.login.model.CheckUserBindResponse;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.account.AccountConfig;

import callback.LoginCallback;

public class LoginHelper {

    /**
     * Run only after a successful guest registration, once the current activity has already been
     * asked to finish.
     */
    public interface OnLoginSuccessCallback {
        void onLoginSuccess();
    }

    /**
     * 游客登录
     */
    private static void guestLogin(Activity activity, OnLoginSuccessCallback onLoginSuccessCallback) {
        // The HUD is dismissed on both outcomes. On failure the server message s is toasted and
        // the activity stays open.
        AccountService accountService = AccountHelper.getUser();
        XCProgressHUD.show(activity);
        accountService.registerGuest(new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean b, String s) {
                XCProgressHUD.dismiss(activity);
                if (b) {
                    guestLoginSuccess(activity);
                    activity.finish();
                    if (onLoginSuccessCallback != null) {
                        onLoginSuccessCallback.onLoginSuccess();
                    }
                } else {
                    ToastUtil.show(s);
                }
            }
        });
    }

    public static void guestLoginSuccess(Activity activity) {
        // Persists the visitor flag before notifying the login callback.
        AppInstances.getCommonPreferences().edit().putBoolean("has_enter_as_visitor", true).apply();
        // Looks up the login callback config at "/login/callback". If it is absent or holds no
        // config nothing else runs; otherwise onFinishLogin runs before onGotoHome.
        AccountConfig accountConfig = (AccountConfig) ConfigService.getConfigService("/login/callback");
        if (accountConfig != null && accountConfig.getConfig() != null) {
            ((LoginCallback) accountConfig.getConfig()).onFinishLogin();
            ((LoginCallback) accountConfig.getConfig()).onGotoHome(activity);
        }
    }

    /*
     * 注册页面
     * */
    private static void jumpSignUp(Activity activity, boolean force) {
        InputPhoneNumberActivity.openInputPhoneNumber(activity, false, true);
        // After opening sign-up, closes any personalization activities; only a forced call also
        // finishes the caller.
        PersonalizationHelper.getInstance().closeAllPersonalizationActivities();
        if (force) {
            activity.finish();
        }
    }

    /**
     * 去登陆页面
     */
    public static void jumpToLanding(Activity activity, boolean isFinish) {
        LandingActivity.open(activity);
        // The caller is finished only when isFinish is true, leaving the landing screen on top.
        if (isFinish) activity.finish();
    }

    public static void jumpToLogin(Activity activity) {
        // Same device check with no success callback.
        jumpToLogin(activity, null);
    }

    public static void showGuideSignUPAlert(FragmentActivity activity, boolean isGuide) {
        // Shows nothing unless AccountManager2 reports a logged-in account.
        if (!AccountManager2.getInstance().isLogin()) return;
        // Closing the dialog and the "later" button both just dismiss it, and when isGuide is true
        // they also run the device check in jumpToLogin.
        StandDialogBuilder builder = new StandDialogBuilder(activity).setUmengEventId("purchase_signup_alert").setContentColorRes(R.string.title_congrats).setTitleRes(R.string.vip_tip_content_guest_buy).setCancelable(false).setCloseListener(new ButtonClickListener() {
            @Override
            public void onClick(BaseStandardDialog dialog, int which) {
                dialog.dismiss();
                if (isGuide) {
                    jumpToLogin(activity);
                }
            }
        }).setPositiveRes(R.string.title_later, new ButtonClickListener() {
            @Override
            public void onClick(BaseStandardDialog baseStandardDialog, int i) {
                baseStandardDialog.dismiss();
                if (isGuide) {
                    jumpToLogin(activity);
                }
            }
        });
        builder.setNegativeRes(R.string.title_sign_up, new ButtonClickListener() {
            @Override
            public void onClick(BaseStandardDialog baseStandardDialog, int i) {
                baseStandardDialog.dismiss();
                // With isGuide the user is first logged in as a guest if possible, and sign-up
                // opens only after that succeeds. Without it sign-up opens at once and the caller
                // stays open.
                if (isGuide) {
                    jumpToLogin(activity, new OnLoginSuccessCallback() {
                        @Override
                        public void onLoginSuccess() {
                            jumpSignUp(activity, true);
                        }
                    });
                } else {
                    jumpSignUp(activity, false);
                }
            }
        });
        builder.show();
    }

    public static void jumpToLogin(Activity activity, OnLoginSuccessCallback onLoginSuccessCallback) {
        XCProgressHUD.show(activity);
        AccountApi.checkDeviceUser(activity, new NetCallback<CheckUserBindResponse>() {
            @Override
            public void onFailure(int code, String message) {
                XCProgressHUD.dismiss(activity);
                ToastUtil.show(message);
                jumpSignUp(activity, true);
            }

            @Override
            public void onResponse(CheckUserBindResponse response) {
                XCProgressHUD.dismiss(activity);
                if (response != null && response.ent != null) {
                    //设备未绑定账号或已是游客时，进入游客模式.
                    if (!response.ent.exist || response.ent.is_guest) {
                        guestLogin(activity, onLoginSuccessCallback);
                    } else {
                        jumpSignUp(activity, true);
                    }
                } else {
                    // A null response or a missing ent is treated like a bound device and goes to
                    // sign-up.
                    jumpSignUp(activity, true);
                }
            }
        });
    }

}
