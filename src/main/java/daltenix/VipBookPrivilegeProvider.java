package daltenix;

/**
 * Tells whether the signed-in user may read VIP picture books in full. The app puts its
 * implementation under "/app/daltenix/config"; the page list asks it before limiting pages.
 */
public interface VipBookPrivilegeProvider {
    boolean hasVipBookPrivilege();
}
