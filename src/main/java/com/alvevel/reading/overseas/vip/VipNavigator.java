/*
 * Routes users from the VIP flow into either visitor entry or phone-number login. checkUserBind
 * asks DeviceUserApi about the current device user. A missing or guest account goes through
 * enterAsVisitor, which fetches account config and then finishes the activity. Any other outcome,
 * including a failed or empty response, opens phone login through openPhoneLogin.
 * showGuestPurchaseDialog is the entry for guest accounts after a purchase, and its buttons feed
 * into these same paths. Each network step calls XCProgressHUD.g before the request and
 * XCProgressHUD.c first thing in its callback.
 */
package com.alvevel.reading.overseas.vip;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.util.ResultCallback;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.DialogBuilder;
import com.alvevel.business.widget.dialog.BaseDialog;
import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.personalization.data.PersonalizationStore;
import com.obvalia.login.DeviceUserApi;
import com.obvalia.login.InputPhoneNumberActivity;
import com.obvalia.login.model.CheckUserBindResponse;
import com.obvalia.login.route.LoginServiceRoute;
import com.obvalia.login.bindphone.SdkHolder;
import com.obvalia.utils.toast.ToastUtil;

import app.res2.BaseProvider;
import com.obvalia.login.bindphone.LoginCallback;
import account.auth.AccountApi;
import account.auth.AccountManager;
import app.framework.account.ConfigFetchListener;

public class VipNavigator {

    /**
     * Runs only when the bind check found no account or a guest one. If the config fetch succeeds,
     * it records has_enter_as_visitor in common preferences, closes and reopens the handler
     * registered at /login/callback when one exists, clears personalization data, finishes the
     * activity and only then calls signUpCallback. If the fetch fails, it shows the message and
     * leaves the activity open, and signUpCallback is not called.
     */
    private static void enterAsVisitor(Activity activity, SignUpCallback signUpCallback) {
        AccountApi accountSdk = SdkHolder.getSdkSession();
        XCProgressHUD.g(activity);
        accountSdk.fetchConfig(new ConfigFetchListener.Callback() {
            @Override
            public void onResult(boolean success, String message) {
                XCProgressHUD.c(activity);
                if (success) {
                    AppInstances.getCommonPreferences().edit().putBoolean("has_enter_as_visitor", true).apply();
                    BaseProvider loginServiceRoute = (LoginServiceRoute) BaseProvider.find("/login/callback");
                    if (loginServiceRoute != null && loginServiceRoute.getHandler() != null) {
                        ((LoginCallback) loginServiceRoute.getHandler()).close();
                        ((LoginCallback) loginServiceRoute.getHandler()).open(activity);
                    }
                    PersonalizationStore.getInstance().clear();
                    activity.finish();
                    if (signUpCallback != null) {
                        signUpCallback.onComplete();
                    }
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * Starts InputPhoneNumberActivity and clears personalization data. The caller decides whether
     * the current activity is finished; the guest dialog's non-signup path keeps it open.
     */
    private static void openPhoneLogin(Activity activity, boolean finishCurrent) {
        InputPhoneNumberActivity.start(activity, false, true);
        PersonalizationStore.getInstance().clear();
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Same check as checkUserBind, with no follow-up callback.
     */
    public static void startLogin(final Activity activity) {
        checkUserBind(activity, null);
    }

    /**
     * Decides the login path from the device-user check. An ent with exist=false, or with
     * exist=true and is_guest=true, goes to enterAsVisitor. An ent with exist=true and
     * is_guest=false, a null response, a null ent or an onFailure all go to openPhoneLogin and
     * finish the activity. signUpCallback is passed on only to the visitor path.
     */
    public static void checkUserBind(final Activity activity, SignUpCallback signUpCallback) {
        XCProgressHUD.g(activity);
        DeviceUserApi.checkDeviceUser(activity, new ResultCallback<CheckUserBindResponse>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                XCProgressHUD.c(activity);
                ToastUtil.show(msg);
                openPhoneLogin(activity, true);
            }

            @Override
            public void onSuccess(CheckUserBindResponse checkUserBindResponse) {
                XCProgressHUD.c(activity);
                if (checkUserBindResponse != null) {
                    CheckUserBindResponse.CheckUserBindEnt checkUserBindEnt = checkUserBindResponse.ent;
                    if (checkUserBindEnt != null && (!checkUserBindEnt.exist || checkUserBindEnt.is_guest)) {
                        enterAsVisitor(activity, signUpCallback);
                        return;
                    }
                }
                openPhoneLogin(activity, true);
            }
        });

    }

    /**
     * Shows a non-cancelable dialog only when the current account is a guest; otherwise it returns
     * without showing anything. With signUp true, close and Later both start the login check, and
     * Sign up runs the check with a callback that opens phone login once visitor entry succeeds.
     * With signUp false, close and Later only dismiss, and Sign up opens phone login while keeping
     * the activity.
     */
    public static void showGuestPurchaseDialog(final FragmentActivity activity, final boolean signUp) {
        if (!AccountManager.current().isGuest()) {
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTag("purchase_signup_alert");
        dialogBuilder.setTitle(R.string.title_congrats);
        dialogBuilder.setMessage(R.string.vip_tip_content_guest_buy);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setOnCloseListener(new ButtonClickListener() {
            @Override
            public void onClick(BaseDialog dialog, int btnIdx) {
                dialog.dismiss();
                if (signUp) {
                    startLogin(activity);
                }
            }
        });

        dialogBuilder.setNegativeButton(R.string.title_later, new ButtonClickListener() {
            @Override
            public void onClick(BaseDialog dialog, int btnIdx) {
                dialog.dismiss();
                if (signUp) {
                    startLogin(activity);
                }
            }
        });

        dialogBuilder.setPositiveButton(R.string.title_sign_up, new ButtonClickListener() {
            @Override
            public void onClick(BaseDialog dialog, int btnIdx) {
                dialog.dismiss();
                if (signUp) {
                    checkUserBind(activity, new SignUpCallback() {
                        @Override
                        public void onComplete() {
                            openPhoneLogin(activity, true);
                        }
                    });
                } else {
                    openPhoneLogin(activity, false);
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * Invoked by enterAsVisitor after its success steps, which means after the activity has
     * already been finished.
     */
    public interface SignUpCallback {
        void onComplete();
    }
}
