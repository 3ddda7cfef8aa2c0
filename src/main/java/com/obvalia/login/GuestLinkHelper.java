/*
 * Guards account linking and sign-up for guest users. checkGuestLink asks for confirmation through
 * a dialog when the SDK reports a guest who has entered as a visitor, continuing only on the
 * positive button and otherwise continuing at once. checkDeviceBinding handles guests who have not
 * entered as visitors: it asks the server whether this device already belongs to an existing
 * non-guest account and, if so, clears the shared linkAllowed flag. When the user id is still 0 it
 * waits for the next login-state change and retries.
 */
package com.obvalia.login;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.login.model.CheckUserBindResponse;
import com.obvalia.login.bindphone.SdkHolder;

import app.ui.base.AppInstance;
import account.auth.AccountManager;
import account.auth.AccountService;
import com.alvevel.business.util.ResponseCallback;
import com.alvevel.business.widget.DialogBuilder;
import app.common.analytics.Analytics;

public class GuestLinkHelper {

    /**
     * Process-wide flag read through isLinkAllowed; starts true and only checkDeviceBinding sets
     * it false, with nothing here resetting it.
     */
    public static boolean linkAllowed = true;

    public static void checkGuestLink(FragmentActivity activity, boolean isLogin, final ContinueCallback callback) {
        // The dialog appears only when both the guest state and the visitor preference are true.
        if (SdkHolder.getSdk().isGuest() &&
                AppInstance.getInstance().getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
            // Selects the analytics event group, so login and sign-up prompts are counted
            // separately.
            final String name = isLogin ? "login_alert" : "signup_alert";
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setSimpleTitleRes(R.string.os_login_title_Attention);
            builder.setMessageRes(isLogin ? R.string.guest_link_account_dlg_login_content :
                    R.string.guest_link_account_dlg_regist_content);
            // Close and cancel only dismiss, so the caller's flow stops without onContinue.
            builder.setCloseListener((dialog, which) -> {
                dialog.dismiss();
                Analytics.logGuestEvent(name, "click_close");
            });
            builder.setNegativeButtonRes(R.string.title_cancel, (dialog, which) -> {
                dialog.dismiss();
                Analytics.logGuestEvent(name, "click_left_btn");
            });
            builder.setPositiveButtonRes(R.string.title_yes, (dialog, which) -> {
                dialog.dismiss();
                // The continuation runs before the click is logged.
                callback.onContinue();
                Analytics.logGuestEvent(name, "click_right_btn");
            });
            builder.show();
            Analytics.logGuestEvent(name, "visit");
        } else {
            callback.onContinue();
        }
    }

    public interface ContinueCallback {
        void onContinue();
    }

    public static boolean isLinkAllowed() {
        return linkAllowed;
    }

    public static void checkDeviceBinding() {
        // Runs only when the visitor preference is false, the opposite case from checkGuestLink.
        if (AccountManager.current().isGuest() &&
                !AppInstance.getInstance().getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
            // 用户 id 未就绪时，等登录状态变化后再检查
            if (AccountManager.current().getUserId() == 0) {
                AccountManager.current().addLoginStateListener(new AccountService.LoginStateListener() {
                    @Override
                    public void onLoginStateChanged() {
                        // Removing itself first makes the listener fire once; the retry may
                        // register a new one if the id is still 0.
                        AccountManager.current().removeLoginStateListener(this);
                        checkDeviceBinding();
                    }
                });
                return;
            }
            // Errors are ignored, leaving linkAllowed unchanged.
            DeviceUserApi.checkDeviceUser(null, new ResponseCallback<CheckUserBindResponse>() {
                @Override
                public void onError(int errorCode, String msg) {

                }

                @Override
                public void onSuccess(CheckUserBindResponse response) {
                    // All four checks must pass; for example exist true with is_guest true keeps
                    // linking allowed.
                    if (response != null && response.ent != null &&
                            response.ent.exist && !response.ent.is_guest) {
                        linkAllowed = false;
                    }
                }
            });
        }
    }
}
