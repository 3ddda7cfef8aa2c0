/*
 * Abstract session type that holds one process-wide AccountManager2. The first getInstance(host)
 * call creates it from a host, and later calls ignore whatever host they pass. Subclasses supply
 * the token, member id and profile fields, logout with pre-logout hooks, token refresh, and JSON
 * export. current() and getInstance() return null until getInstance(host) or createInstance(host)
 * has run.
 */
package com.obvalia.account;

import app.util.UserSession;

public abstract class AccountManager extends UserSession {

    public interface LogoutListener {
        public void beforeLogout(AccountManager2.FinishCallback finish);
    }

    public interface TokenChangedListener {
        public void onTokenChanged();
    }	

    public interface MemberInfoListener {
        public void onMemberInfoUpdate();
    }	

    /**
     * The single shared session, assigned once by getInstance(host) and never reset in this class.
     */
    protected static AccountManager2	instance;
    
    public static AccountManager getInstance(AccountHost host) {
        // The host is used only on the first call; once the instance exists, any other host passed
        // here is ignored.
        if (null == instance) {
            instance = new AccountManager2(host);
        }
        return instance;
    }

    /**
     * Behaves exactly like getInstance(host) and never replaces an existing session.
     */
    public static AccountManager createInstance(AccountHost host) {
        return getInstance(host);
    }

    /**
     * The session made by getInstance(host); null before that.
     */
    public static AccountManager current() {
        return instance;
    }

    /**
     * Same as current(): it never creates the session.
     */
    public static AccountManager getInstance() {
        return instance;
    }

    public abstract String getToken();
    
    public abstract long getMid();
    
    public abstract String getPhone();
        
    public abstract void logout();
    
    public abstract String getNickname();
    
    public abstract String getAvatarUrl();
    
    public abstract boolean isLogin();
        
    //刷新会话信息
    public abstract void refreshSession();
    
    public abstract void addBeforeLogoutListener(LogoutListener listener);

    public abstract void addTokenChangedListener(TokenChangedListener listener);

    public abstract void addMemberInfoListener(MemberInfoListener listener);

    public abstract void removeMemberInfoListener(MemberInfoListener listener);
    
    public abstract void refreshToken(RefreshTokenTask.AuthListener listener);

    /**
     * 获取会员信息
     */

    public abstract AccountService getMemberInfo();
    
    /**
     * 获取密码
     */
    public abstract String getPassword();

    public abstract long getBirthday();

    public abstract String getEmail();

    public abstract boolean isGuest();

    public abstract String toJson();
}
