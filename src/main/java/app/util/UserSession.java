package app.util;

/**
 * 用户会话
 * 提供 user 信息以及 user 状态通知
 */
public abstract class UserSession {

    public abstract String getUserName();
    public abstract long getUserId();
    public abstract String getToken();

    public abstract void setUserChangeListener(OnUserChangedListener onUserChangeListener);

    /**
     * Notified when the current user changes.
     */
   public interface OnUserChangedListener {
        void onUserChanged();
   }
}
