/*
 * Holds the current account, signed-in or guest, in memory; the constructor restores it from
 * SharedPreferences and saveAccount writes it back as DES-encrypted JSON. Login paths feed server
 * replies into updateSession and updateMemberInfo, which set the fields and notify the token, user
 * and member-info listener sets; callers then call saveAccount to persist the change. Logout first
 * runs the registered before-logout listeners one at a time, then clears the session, saves it,
 * starts a new guest registration through AccountServiceImpl and posts events on the EventBus.
 * Auth-fail events from the network layer trigger a throttled token refresh, or a guest
 * registration when no uid is known.
 */
package com.obvalia.account;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obvalia.image.Picture;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetlibEventType;

import app.util.DesCipher;
import app.util.Logger2;
import app.util.TypedValue2;
import app.util.UserSession;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager2 extends AccountManager implements RefreshTokenTask.AuthListener {

    private AccountHost environment;
    private AccountServiceImpl service;
    /**
     * CopyOnWriteArraySet lets a listener add or remove itself while a notification is running;
     * each loop iterates a snapshot, so a listener added mid-loop is first called on the next
     * notification.
     */
    private final CopyOnWriteArraySet<UserSession.OnUserChangedListener> userListeners = new CopyOnWriteArraySet();
    private final CopyOnWriteArraySet<TokenChangedListener> tokenListeners = new CopyOnWriteArraySet();
    private final CopyOnWriteArraySet<LogoutListener> logoutListeners = new CopyOnWriteArraySet();
    private final CopyOnWriteArraySet<MemberInfoListener> memberInfoListeners = new CopyOnWriteArraySet();
    private long birthday;
    private String password;
    private String token;
    private String phone;
    private String avatar;
    private String sign;
    private String email;
    private String userName;
    private String englishName;
    private String dynamicUrl;
    private String pendantUrl;
    private String audioUrl;
    private String area;
    private String ageLevel;
    private int category;
    private int gender;
    private int audioDuration;
    private long refreshTime;
    private int gov;
    /**
     * A uid of 0 means no account at all; refreshToken then starts a guest registration instead of
     * a refresh.
     */
    private long uid;
    /**
     * Stays true until a login passes false to updateSession; logoutInternal sets it back to true.
     */
    private boolean guest;
    private String puid;
    /**
     * Holds the SystemClock.elapsedRealtime() in milliseconds of the last refresh started by an
     * auth-fail event; 0 lets the next such event refresh at once.
     */
    private long lastAuthFailTime;

    private String loginIdentify;
    /**
     * Set by logoutInternal, cleared by logout(), and read through isAuthValid.
     */
    private boolean tokenValid;
    private String logoutMessage;
    /**
     * Preference key of the boolean that tells loadAccount whether "AccountData" is encrypted.
     */
    private final String encryptKey = "AccountEncrypt";

    /**
     * These static setters let the anonymous callback in logoutInternal write the private fields
     * one by one.
     */
    static void setTokenValid(AccountManager2 manager, boolean tokenValid) {
        manager.tokenValid = tokenValid;
    }

    static void setLoginIdentify(AccountManager2 manager, String loginIdentify) {
        manager.loginIdentify = loginIdentify;
    }

    static void setLogoutMessage(AccountManager2 manager, String logoutMessage) {
        manager.logoutMessage = logoutMessage;
    }

    static void setPendantUrl(AccountManager2 manager, String pendantUrl) {
        manager.pendantUrl = pendantUrl;
    }

    static void setPhone(AccountManager2 manager, String phone) {
        manager.phone = phone;
    }

    static void setPuid(AccountManager2 manager, String puid) {
        manager.puid = puid;
    }

    static void setRefreshTime(AccountManager2 manager, long refreshTime) {
        manager.refreshTime = refreshTime;
    }

    static void setAgeLevel(AccountManager2 manager, String ageLevel) {
        manager.ageLevel = ageLevel;
    }

    static void setAvatar(AccountManager2 manager, String avatar) {
        manager.avatar = avatar;
    }

    static void setBirthday(AccountManager2 manager, long birthday) {
        manager.birthday = birthday;
    }

    static void setCategory(AccountManager2 manager, int category) {
        manager.category = category;
    }

    static void setDynamicUrl(AccountManager2 manager, String dynamicUrl) {
        manager.dynamicUrl = dynamicUrl;
    }

    /**
     * Goes through the singleton, so it works only once the inherited instance field refers to a
     * manager.
     */
    public static AccountHost getEnvironment() {
        return getInstance().environment;
    }

    public static AccountManager2 getInstance() {
        return instance;
    }

    public AccountManager2(AccountHost environment) {
        // Set before loading, so a missing or unreadable stored record leaves the session as a
        // guest.
        this.guest = true;
        this.environment = environment;
        this.service = new AccountServiceImpl();
        // Must follow the environment assignment, because loadAccount reads preferences through
        // it.
        this.loadAccount();
        // Registration is what lets onEventMainThread receive the network layer's auth-fail
        // events.
        EventBus.getDefault().register(this);
    }

    private void loadAccount() {
        SharedPreferences preferences = this.environment.getPreferences();
        String data = preferences.getString("AccountData", null);
        // False when the key was never written, so a record stored without this flag is parsed as
        // plain text.
        boolean encrypt = preferences.getBoolean(this.encryptKey, false);
        if (data != null) {
            if (encrypt) {
                Logger2.debug("before decrypt data");
                data = DesCipher.decrypt(data);
                Logger2.debug("after decrypt data");
            }
            try {
                // Only the JSONObject constructor can throw here, since the opt calls never do; a
                // malformed record therefore leaves every field at its default.
                JSONObject json = new JSONObject(data);
                this.uid = json.optLong("uid");
                this.password = json.optString("pw");
                this.userName = json.optString("un");
                this.birthday = json.optLong("birthday");
                // tk, login_identify, ph, audio and email fall back to null when absent, the other
                // strings to "", and cate and guest fall back to 1 and true.
                this.token = json.optString("tk", null);
                this.loginIdentify = json.optString("login_identify", null);
                this.phone = json.optString("ph", null);
                this.avatar = json.optString("avatar");
                this.sign = json.optString("sign");
                this.englishName = json.optString("enname");
                this.audioUrl = json.optString("audio", null);
                this.audioDuration = json.optInt("audio_du");
                this.gender = json.optInt("gender", 0);
                this.gov = json.optInt("gov", 0);
                this.guest = json.optBoolean("guest", true);
                this.category = json.optInt("cate", 1);
                this.puid = json.optString("puid");
                this.area = json.optString("area");
                this.refreshTime = json.optLong("rt");
                this.ageLevel = json.optString("agelevel");
                this.pendantUrl = json.optString("pendanturl");
                this.dynamicUrl = json.optString("dynamicurl");
                this.email = json.optString("email", null);
            } catch (JSONException ignored) {
            }
        }

    }

    /**
     * Returns the stored password itself; refreshToken sends it, and modifyPhoneNumber uses it
     * when no password is entered.
     */
    public String getPassword2() {
        return this.password;
    }

    /**
     * The e-mail address (the settings screen shows it in the mail row).
     */
    @Override
    public String getPassword() {
        return this.email;
    }

    /**
     * The birthday in seconds (the profile tab turns it into the child's age).
     */
    @Override
    public long getMid() {
        return this.birthday;
    }

    /**
     * True while the session is a guest one, so callers offer sign-in instead of the profile.
     */
    @Override
    public boolean isLogin() {
        return this.guest;
    }

    /**
     * The session token; account requests send it in their "token" field.
     */
    @Override
    public String getUserName() {
        return this.token;
    }

    public void updateSession(boolean guest, long uid, String password, String token) {
        // Only a change of uid or guest flag counts as a new user: for example uid 0 to 42, or
        // guest true to false with the same uid, notifies user listeners, while a new token for
        // the same uid does not.
        boolean notify = this.uid != uid || this.guest != guest;
        this.guest = guest;
        this.uid = uid;
        this.password = password;
        this.token = token;
        if (notify) {
            // Delivery is deferred through a Handler, so user listeners run after this method
            // returns.
            this.notifyUserChanged();
        }

        // Token listeners hear every call, even when the token did not change.
        this.notifyTokenChanged();
    }

    public void updateMemberInfo(JSONObject memberInfo) {
        // Top-level fields keep their previous value when the reply lacks them.
        this.loginIdentify = memberInfo.optString("loginident", this.loginIdentify);
        this.phone = memberInfo.optString("phone", this.phone);
        this.email = memberInfo.optString("email", this.email);
        this.area = memberInfo.optString("area", this.area);

        JSONObject detail = memberInfo.optJSONObject("member_info");
        // Without a member_info object, no member-info listeners are notified, even if the
        // top-level fields changed.
        if (detail == null) {
            return;
        }
        
        // Detail fields missing from the reply are reset to "" or 0, except gov, which keeps its
        // value, and cate, which becomes 1.
        this.userName = detail.optString("name");
        this.englishName = detail.optString("enname");
        this.birthday = detail.optLong("birthday");
        this.avatar = detail.optString("avatar");
        this.sign = detail.optString("sign");
        this.gender = detail.optInt("gender");
        this.gov = detail.optInt("gov", this.gov);
        // Passing null as the fallback makes a missing audio brief null rather than "".
        this.audioUrl = detail.optString("audiobrief", null);
        this.audioDuration = detail.optInt("audiolength");
        this.category = detail.optInt("cate", 1);
        this.puid = detail.optString("puid");
        this.refreshTime = detail.optLong("rt");
        this.ageLevel = detail.optString("agelevel");
        this.notifyMemberInfoChanged();
    }

    void logoutInternal(final boolean tokenValid, final String logoutMessage) {
        // A copy is passed because runBeforeLogoutHooks removes each listener as it finishes; the
        // registered set stays intact for the next logout.
        this.runBeforeLogoutHooks(new CopyOnWriteArraySet(this.logoutListeners), new AccountManager2.FinishCallback() {
            @Override
            public void onActionFinished() {
                // Posted before anything is cleared, so subscribers can still read the old
                // session.
                TypedValue2 event = new TypedValue2(AccountEventType.kBeforeLoggedOut);
                EventBus.getDefault().post(event);
                // Notifies user listeners when the old uid was non-zero or the session was not a
                // guest, and always notifies token listeners.
                AccountManager2.this.updateSession(true, 0L, null, null);
                AccountManager2.setAvatar(AccountManager2.this, null);
                AccountManager2.setLoginIdentify(AccountManager2.this, null);
                AccountManager2.setBirthday(AccountManager2.this, 0L);
                AccountManager2.setCategory(AccountManager2.this, 1);
                AccountManager2.setPuid(AccountManager2.this, "");
                AccountManager2.setPhone(AccountManager2.this, "");
                AccountManager2.setRefreshTime(AccountManager2.this, 0L);
                AccountManager2.setDynamicUrl(AccountManager2.this, "");
                AccountManager2.setPendantUrl(AccountManager2.this, "");
                // The cleared account is persisted before the new guest registration is started.
                AccountManager2.this.saveAccount();
                AccountManager2.fireMemberInfoChanged(AccountManager2.this);
                // A null listener only starts the task; guest registration also resets its retry
                // counter.
                AccountManager2.getService(AccountManager2.this).registerGuest(null);
                AccountManager2.setTokenValid(AccountManager2.this, tokenValid);
                AccountManager2.setLogoutMessage(AccountManager2.this, logoutMessage);
                AccountManager2.setAgeLevel(AccountManager2.this, "");
                // Posted last, once the cleared state is saved and the flags and message are set.
                TypedValue2 loggedOutEvent = new TypedValue2(AccountEventType.kLoggedOut);
                EventBus.getDefault().post(loggedOutEvent);
                session.SessionCleaner.onLoggedOut();
            }
        });
    }

    // Lets the listeners run one after another; the callback runs once all of them have finished.
    private void runBeforeLogoutHooks(final CopyOnWriteArraySet<LogoutListener> listeners, final AccountManager2.FinishCallback callback) {
        // Takes the first remaining listener; once it calls its FinishCallback, it is removed from
        // the copy and the method runs again. With {A, B}, A runs, then B, and the set is then
        // empty, so the callback fires. A listener that never calls back stops the chain, and the
        // logout never completes. An empty set runs the callback synchronously.
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            final LogoutListener listener = (LogoutListener)iterator.next();
            listener.beforeLogout(new FinishCallback() {
                @Override
                public void onActionFinished() {
                    listeners.remove(listener);
                    AccountManager2.continueBeforeLogout(AccountManager2.this, listeners, callback);
                }
            });
        } else {
            callback.onActionFinished();
        }

    }

    private void notifyTokenChanged() {
        // Listeners run synchronously on the calling thread, in the set's iteration order.
        Iterator iterator = this.tokenListeners.iterator();

        while(iterator.hasNext()) {
            TokenChangedListener listener = (TokenChangedListener)iterator.next();
            listener.onTokenChanged();
        }

    }

    private void notifyMemberInfoChanged() {
        Iterator iterator = this.memberInfoListeners.iterator();

        while(iterator.hasNext()) {
            MemberInfoListener listener = (MemberInfoListener)iterator.next();
            listener.onMemberInfoUpdate();
        }

    }

    private void notifyUserChanged() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = AccountManager2.this.userListeners.iterator();

                while(iterator.hasNext()) {
                    UserSession.OnUserChangedListener listener = (UserSession.OnUserChangedListener)iterator.next();
                    listener.onUserChanged();
                }

            }
        });
    }

    public void saveAccount() {
        // Always encrypts and sets the flag to true, so the next loadAccount decrypts; commit
        // writes synchronously before returning.
        SharedPreferences.Editor editor = this.environment.getPreferences().edit();
        editor.putString("AccountData", DesCipher.encrypt(this.toJson()));
        editor.putBoolean(this.encryptKey, true);
        editor.commit();
    }

    public void saveLastLoginType(int type) {
        // Stored under its own key, outside the "AccountData" record, so logout and saveAccount
        // leave it untouched.
        this.environment.getPreferences().edit().putInt("last_login_type", type).commit();
    }

    public void onEventMainThread(TypedValue2 value) {
        // EventBus delivers this on the main thread; TypedValue2 events of any other type are
        // ignored.
        if (NetlibEventType.kEventAuthFail == value.getType()) {
            Logger2.warn("onEventAuthFail userId: " + this.uid);
            // Worked example: a failure at 10,000 ms sets the stamp to 10,000; one at 15,000 is
            // skipped because 16,000 is not below it; one at 16,001 starts another refresh.
            long now = SystemClock.elapsedRealtime();
            // Refresh the token at most once every 6 seconds.
            if (this.lastAuthFailTime + 6000L < now) {
                this.lastAuthFailTime = now;
                // The manager passes itself as the listener, so onGetAuthFinished sees the
                // outcome.
                this.refreshToken(this);
            }
        }

    }

    public void resetAuthFailTime() {
        this.lastAuthFailTime = 0L;
    }

    @Override
    public void onGetAuthFinished(boolean success, String token) {
        // A failed refresh clears the stamp so the next auth failure retries at once; a successful
        // one keeps the stamp, and the token is not stored here.
        if (!success) {
            this.lastAuthFailTime = 0L;
        }

    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void addTokenChangedListener(TokenChangedListener listener) {
        // Duplicates are ignored, so a listener registered twice is notified once.
        if (!this.tokenListeners.contains(listener)) {
            this.tokenListeners.add(listener);
        }

    }

    @Override
    public void addBeforeLogoutListener(AccountManager.LogoutListener listener) {
        if (!this.logoutListeners.contains(listener)) {
            this.logoutListeners.add(listener);
        }

    }

    @Override
    public void addMemberInfoListener(MemberInfoListener listener) {
        if (!this.memberInfoListeners.contains(listener)) {
            this.memberInfoListeners.add(listener);
        }

    }

    @Override
    public void removeMemberInfoListener(MemberInfoListener listener) {
        this.memberInfoListeners.remove(listener);
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public String getAvatarUrl() {
        return this.avatar;
    }

    public void updatePhone(String phone) {
        // Only updates memory and notifies listeners; saveAccount must be called to persist the
        // number.
        this.phone = phone;
        this.notifyMemberInfoChanged();
    }

    @Override
    public long getBirthday() {
        return this.birthday;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    public void setToken(String token) {
        // Notifies token listeners but does not persist; saveAccount writes it.
        this.token = token;
        this.notifyTokenChanged();
    }

    @Override
    public String getNickname() {
        return this.userName;
    }

    @Override
    public String getPhone() {
        return this.phone;
    }

    @Override
    public String toJson() {
        JSONObject content = new JSONObject();

        try {
            // org.json drops a key whose value is null, so loadAccount reads that field's
            // fallback, for example null for tk and "" for avatar.
            content.put("uid", this.uid);
            content.put("pw", this.password);
            content.put("un", this.userName);
            content.put("birthday", this.birthday);
            content.put("tk", this.token);
            content.put("login_identify", this.loginIdentify);
            // Phone and email are written only when non-empty, so the "" that logout sets for
            // phone reloads as null.
            if (!TextUtils.isEmpty(this.phone)) {
                content.put("ph", this.phone);
            }

            if (!TextUtils.isEmpty(this.email)) {
                content.put("email", this.email);
            }

            content.put("avatar", this.avatar);
            content.put("sign", this.sign);
            content.put("audio", this.audioUrl);
            content.put("audio_du", this.audioDuration);
            content.put("gender", this.gender);
            content.put("guest", this.guest);
            content.put("gov", this.gov);
            content.put("enname", this.englishName);
            content.put("cate", this.category);
            content.put("puid", this.puid);
            content.put("area", this.area);
            content.put("rt", this.refreshTime);
            content.put("dynamicurl", this.dynamicUrl);
            content.put("pendanturl", this.pendantUrl);
            content.put("agelevel", this.ageLevel);
        } catch (JSONException ignored) {
        }

        return content.toString();
    }

    @Override
    public boolean isGuest() {
        return this.guest;
    }

    @Override
    public void setUserChangeListener(UserSession.OnUserChangedListener listener) {
        if (!this.userListeners.contains(listener)) {
            this.userListeners.add(listener);
        }

    }

    @Override
    public long getUserId() {
        return this.uid;
    }

    @Override
    public AccountService getMemberInfo() {
        return this.service;
    }

    public Picture getAvatarImage() {
        // Hands the gender to the host together with the avatar URL.
        return this.environment.getPicture2(this.gender, this.avatar);
    }

    @Override
    public void logout() {
        // Only resets the flags that logoutInternal sets; the session fields and the stored
        // account stay as they are. refreshSession and reset run the full logout.
        this.tokenValid = false;
        this.logoutMessage = null;
    }

    @Override
    public void refreshSession() {
        // Runs the full logout with tokenValid false and no message.
        this.logoutInternal(false, null);
    }

    public boolean isAuthValid() {
        return this.tokenValid;
    }

    @Override
    public void refreshToken(RefreshTokenTask.AuthListener listener) {
        if (this.uid == 0L) {
            // No uid to refresh, so a guest registration starts instead; the given listener is not
            // passed on and hears nothing.
            this.service.registerGuest(null);
        } else {
            // A guest sends null as the login identity; an account sends its stored loginIdentify.
            this.service.refreshToken(this.uid, this.password, this.guest ? null : this.loginIdentify, listener);
        }

    }

    static void continueBeforeLogout(AccountManager2 manager, CopyOnWriteArraySet listeners, FinishCallback callback) {
        // These static helpers give the anonymous classes access to private members and methods.
        manager.runBeforeLogoutHooks(listeners, callback);
    }

    static void fireMemberInfoChanged(AccountManager2 manager) {
        manager.notifyMemberInfoChanged();
    }

    static AccountServiceImpl getService(AccountManager2 manager) {
        return manager.service;
    }

    static CopyOnWriteArraySet getUserListeners(AccountManager2 manager) {
        return manager.userListeners;
    }

    /**
     * Each LogoutListener gets one of these; calling onActionFinished is what moves the logout on
     * to the next listener.
     */
    public interface FinishCallback {
        void onActionFinished();
    }

    /**
     * Drops the session of an unfinished login (a third-party login whose phone binding was left
     * open): the full logout, after which a new guest is registered.
     */
    public void reset() {
        this.logoutInternal(false, null);
    }

    /**
     * Signs in with an account that a third-party login handler authorised (/account/thirdparty,
     * with extraParams added to the request). A known account becomes the session, as the other
     * logins do; listener hears the result, an ExtendedLoginListener with the phone-binding flags.
     */
    public void loginByThirdParty(String accessToken, String appKey, String nick, String accessKey,
                                  Map<String, String> extraParams, final UserLoginTask.LoginListener listener) {
        JSONObject body = new JSONObject();
        try {
            // Sends the current uid as mid: a guest's uid, or 0 when none is known.
            body.put("mid", getUserId());
            body.put("access_token", accessToken);
            body.put("appkey", appKey);
            body.put("nick", nick);
            body.put("access_key", accessKey);
            // Extra entries are put after the fixed ones, so an extra with the same key replaces
            // that field.
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // On a JSONException the request is still sent, with the keys put so far.
            e.printStackTrace();
        }
        getEnvironment().startRequest(AccountUrlSuffix.kOpenLogin.value(), body, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Success needs both a successful reply and a positive mid; a successful reply
                // without mid counts as a failure with a null message.
                boolean success = task.m_result._succ && task.m_result._data.optLong("mid") > 0;
                String message = task.m_result._succ ? null : task.m_result.errMsg();
                boolean needBindPhone = false;
                int forceBindPhone = 0;
                // On success the session is set up as applyAccountJson does, and is also saved.
                if (success) {
                    JSONObject json = task.m_result._data;
                    updateSession(false, json.optLong("mid"), json.optString("pw"), json.optString("token"));
                    updateMemberInfo(json);
                    saveAccount();
                    needBindPhone = json.optBoolean("isneedbindphone");
                    forceBindPhone = json.optInt("forcebindphone");
                }
                // An ExtendedLoginListener also gets the phone-binding flags, which stay false and
                // 0 on failure; a null listener is skipped.
                if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                    ((UserLoginTask.ExtendedLoginListener) listener).onLoginResultDetail(success,
                            task.m_result._errorCode, message, needBindPhone, forceBindPhone);
                } else if (listener != null) {
                    listener.onLoginResult(success, task.m_result._errorCode, message);
                }
            }
        });
    }
}
