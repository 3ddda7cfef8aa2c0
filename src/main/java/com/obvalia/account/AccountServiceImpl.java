/*
 * Starts the network tasks behind AccountService. For most operations it keeps the last task of
 * that kind in a field and cancels it before starting a new one, so only one request of each kind
 * runs at a time. Guest registration works differently: one shared task serves every listener that
 * asked while it ran, and failures retry on their own within a per-call limit or wait for the
 * network. Avatar upload cancels nothing, and a token refresh begins by requesting a nonce.
 */
package com.obvalia.account;

import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.network.Util;

import app.util.Md5Utils;

import java.util.HashSet;
import java.util.Iterator;

class AccountServiceImpl implements AccountService {
    /**
     * Non-null only while a registration is running; the finish callback resets it to null.
     */
    private GuestRegisterTask guestRegisterTask;
    /**
     * Listeners waiting for the running registration; each is told once and then removed.
     */
    private final HashSet<GuestRegisterTask.GuestRegisterListener> guestCallbacks = new HashSet();
    /**
     * Counts registration starts since the last registerGuest call; tryGuestRegister stops once it
     * reaches 3.
     */
    private int guestRetryCount;
    private UserLoginTask loginTask;
    private GetVerifyCodeTask verifyCodeTask;
    private GetVerifyCodeV2Task verifyCodeV2Task;
    private UserRegisterTask registerTask;
    private LoginRegisterV2Task loginRegisterV2Task;
    private ModifyNickName nicknameTask;
    private UserEmailLoginTask emailLoginTask;
    private UserEmailRegisterTask emailRegisterTask;
    private CheckPhoneExistTask checkPhoneTask;
    private CheckEmailExistTask checkEmailTask;
    private FindPasswordTask findPasswordTask;
    private ModifyPhoneNumberTask phoneTask;
    private ModifyPassWordTask passwordTask;
    private SetAvatarTask avatarTask;
    private GetEmailVerifyCodeTask emailVerifyCodeTask;
    private RefreshTokenTask refreshTokenTask;
    private ResetPasswordByEmailTask resetEmailTask;

    static HashSet getGuestCallbacks(AccountServiceImpl accountServiceImpl) {
        return accountServiceImpl.guestCallbacks;
    }

    static void setGuestTask(AccountServiceImpl accountServiceImpl, GuestRegisterTask guestRegisterTask) {
        accountServiceImpl.guestRegisterTask = guestRegisterTask;
    }

    static void retryGuestRegister(AccountServiceImpl accountServiceImpl) {
        accountServiceImpl.tryGuestRegister();
    }

    private void startGuestRegister() {
        // A registration is already running; any listener just added to guestCallbacks hears that
        // task's result.
        if (this.guestRegisterTask != null) {
            return;
        }

        this.guestRegisterTask = new GuestRegisterTask(new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean result, String message) {
                // Cleared first so that a retry started below can create a new task.
                AccountServiceImpl.setGuestTask(AccountServiceImpl.this, null);
                // Callbacks are copied and cleared before being called, so a listener that
                // registers again from its callback waits for the next round.
                HashSet callbacks = new HashSet(AccountServiceImpl.getGuestCallbacks(AccountServiceImpl.this));
                AccountServiceImpl.getGuestCallbacks(AccountServiceImpl.this).clear();
                Iterator iterator = callbacks.iterator();

                while (iterator.hasNext()) {
                    GuestRegisterTask.GuestRegisterListener listener = (GuestRegisterTask.GuestRegisterListener) iterator.next();
                    listener.onRegisterFinished(result, message);
                }

                if (!result) {
                    AccountServiceImpl.retryGuestRegister(AccountServiceImpl.this);
                }

            }
        });
        this.guestRegisterTask.execute();
        // Trace: registerGuest sets the count to 0, and this first start makes it 1; failures then
        // lead to starts 2 and 3, and after a third failure tryGuestRegister stops at 3, giving
        // three attempts in all.
        ++this.guestRetryCount;
    }

    // Retries guest registration up to 3 times; when offline, tries again after 10 minutes.
    private void tryGuestRegister() {
        // An account already exists, so no guest is needed.
        if (0L != AccountManager2.getInstance().getUserId()) {
            return;
        }

        if (this.guestRetryCount >= 3) {
            return;
        }

        // Offline waits do not raise the count; after 600,000 ms (10 minutes) every check above
        // runs again.
        if (!Util.isNetWorkConnected(AccountManager2.getEnvironment().getContext())) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountServiceImpl.retryGuestRegister(AccountServiceImpl.this);
                }
            }, 600000L);
            return;
        }

        this.startGuestRegister();
    }

    @Override
    public void registerGuest(GuestRegisterTask.GuestRegisterListener listener) {
        // A null listener is allowed; the registration still starts.
        if (listener != null) {
            this.guestCallbacks.add(listener);
        }

        // Each call starts a fresh budget of three attempts.
        this.guestRetryCount = 0;
        this.startGuestRegister();
    }

    @Override
    public void loginByPhone(String countryCode, String phone, String password, int identity, UserLoginTask.LoginListener listener) {
        // The earlier login is cancelled, so the latest request replaces it.
        if (this.loginTask != null) {
            this.loginTask.m_task.cancel();
        }

        this.loginTask = new UserLoginTask(countryCode, phone, password, identity, listener);
        this.loginTask.execute();
    }

    @Override
    public void loginRegisterV2(AccountRegisterFieldsV2 fields, LoginRegisterV2Task.LoginRegisterV2Listener listener) {
        if (this.loginRegisterV2Task != null) {
            this.loginRegisterV2Task.cancel();
        }

        this.loginRegisterV2Task = new LoginRegisterV2Task(fields, listener);
        this.loginRegisterV2Task.execute();
    }

    @Override
    public void getVerifyCodeV2(String mobile, String area, int appId, GetVerifyCodeV2Task.KVerifyCodeType codeType, long deviceId, String token, GetVerifyCodeV2Task.VerifyCodeV2Listener listener) {
        if (this.verifyCodeV2Task != null) {
            this.verifyCodeV2Task.cancel();
        }

        this.verifyCodeV2Task = new GetVerifyCodeV2Task(mobile, area, appId, codeType, deviceId, token, listener);
        this.verifyCodeV2Task.execute();
    }

    @Override
    public void getVerifyCode(String mobile, String area, GetVerifyCodeTask.KVerifyCodeType codeType, long deviceId, String token, GetVerifyCodeTask.VerifyCodeListener listener) {
        if (this.verifyCodeTask != null) {
            this.verifyCodeTask.task.cancel();
        }

        this.verifyCodeTask = new GetVerifyCodeTask(mobile, area, codeType, deviceId, token, listener);
        this.verifyCodeTask.execute();
    }

    @Override
    public void modifyNickName(String nickName, ModifyNickName.ModifyNickNameListener listener) {
        if (this.nicknameTask != null) {
            this.nicknameTask.cancel();
        }

        this.nicknameTask = new ModifyNickName(nickName, listener);
        this.nicknameTask.execute();
    }

    @Override
    public void loginByEmail(String email, String password, int loginType, UserEmailLoginTask.EmailLoginListener listener) {
        if (this.emailLoginTask != null) {
            this.emailLoginTask.task.cancel();
        }

        this.emailLoginTask = new UserEmailLoginTask(email, password, loginType, listener);
        this.emailLoginTask.execute();
    }

    @Override
    public void registerByEmail(AccountRegisterFields registerFields, UserEmailRegisterTask.RegisterListener listener) {
        if (this.emailRegisterTask != null) {
            this.emailRegisterTask.task.cancel();
        }

        this.emailRegisterTask = new UserEmailRegisterTask(registerFields, listener);
        this.emailRegisterTask.execute();
    }

    @Override
    public void register(AccountRegisterFields registerFields, UserRegisterTask.RegisterCallback listener) {
        if (this.registerTask != null) {
            this.registerTask.task.cancel();
        }

        this.registerTask = new UserRegisterTask(registerFields, listener);
        this.registerTask.execute();
    }

    @Override
    public void checkPhoneExist(String phone, String area, CheckPhoneExistTask.CheckPhoneExistCallback callback) {
        if (this.checkPhoneTask != null) {
            this.checkPhoneTask.task.cancel();
        }

        this.checkPhoneTask = new CheckPhoneExistTask(phone, area, callback);
        this.checkPhoneTask.execute();
    }

    @Override
    public void resetPasswordByPhone(String countryCode, String phone, String verifyCode, String newPassword, FindPasswordTask.FindPasswordListener listener) {
        if (this.findPasswordTask != null) {
            this.findPasswordTask.task.cancel();
        }

        this.findPasswordTask = new FindPasswordTask(countryCode, phone, verifyCode, newPassword, listener);
        this.findPasswordTask.execute();
    }

    @Override
    public void modifyPhoneNumber(String phone, String authCode, String password, String area, ModifyPhoneNumberTask.ModifyPhoneNumberListener listener) {
        // With no password entered, the stored password is sent unchanged; an entered one first
        // goes through Md5Utils.md5Half.
        String passwordMd5 = TextUtils.isEmpty(password) ? AccountManager2.getInstance().getPassword2() : Md5Utils.md5Half(password);
        if (this.phoneTask != null) {
            this.phoneTask.cancel();
        }

        this.phoneTask = new ModifyPhoneNumberTask(phone, authCode, passwordMd5, area, listener);
        this.phoneTask.execute();
    }

    @Override
    public void modifyPassword(String password, ModifyPassWordTask.ModifyPassWordListener listener) {
        if (this.passwordTask != null) {
            this.passwordTask.cancel();
        }

        this.passwordTask = new ModifyPassWordTask(password, listener);
        this.passwordTask.execute();
    }

    @Override
    public void uploadAvatar(String avatarFile, SetAvatarTask.SetAvatarListener listener) {
        // Nothing is cancelled here: the field is simply replaced by the new upload.
        this.avatarTask = new SetAvatarTask(avatarFile, listener);
        this.avatarTask.execute();
    }

    @Override
    public void getEmailVerifyCode(String email, String area, GetVerifyCodeTask.KVerifyCodeType codeType, long deviceId, String token, GetEmailVerifyCodeTask.EmailVerifyCodeListener listener) {
        if (this.emailVerifyCodeTask != null) {
            this.emailVerifyCodeTask.task.cancel();
        }

        this.emailVerifyCodeTask = new GetEmailVerifyCodeTask(email, area, codeType, deviceId, token, listener);
        this.emailVerifyCodeTask.execute();
    }

    @Override
    public void checkEmailExist(String email, CheckEmailExistTask.CheckEmailExistCallback callback) {
        if (this.checkEmailTask != null) {
            this.checkEmailTask.task.cancel();
        }

        this.checkEmailTask = new CheckEmailExistTask(email, callback);
        this.checkEmailTask.execute();
    }

    @Override
    public void resetPasswordByEmail(String email, String verifyCode, String newPassword, ResetPasswordByEmailTask.ResetPasswordListener listener) {
        if (this.resetEmailTask != null) {
            this.resetEmailTask.task.cancel();
        }

        this.resetEmailTask = new ResetPasswordByEmailTask(email, verifyCode, newPassword, listener);
        this.resetEmailTask.execute();
    }

    /**
     * Cancels any running refresh, so only the newest listener is passed on.
     */
    public void refreshToken(long mid, String password, String loginIdent, RefreshTokenTask.AuthListener listener) {
        if (this.refreshTokenTask != null) {
            this.refreshTokenTask.cancel();
        }

        this.refreshTokenTask = new RefreshTokenTask(mid, password, loginIdent, listener);
        // The refresh starts by requesting a nonce rather than calling execute.
        this.refreshTokenTask.requestNonce();
    }
}
