/*
 * Process-wide singleton that answers each restriction check by asking the policy installed
 * through setPolicy. While no policy is set, or after null is set, every check returns false, so
 * nothing counts as forbidden.
 */
package com.alvevel.business.util.platfrom;

public class PlatformRestrictionManager implements PlatformRestriction {

    public static PlatformRestrictionManager getInstance() {
        return InstanceHolder.instance;
    }

    private PlatformRestrictionManager() {
    }

    private PlatformRestriction policy;

    public void setPolicy(PlatformRestriction policy) {
        this.policy = policy;
    }

    @Override
    public boolean forbidThirdPay() {
        if (policy == null) {
            return false;
        }
        return policy.forbidThirdPay();
    }

    @Override
    public boolean forbidThirdShare() {
        if (policy == null) {
            return false;
        }
        return policy.forbidThirdShare();
    }

    @Override
    public boolean forbidUseAlbum() {
        if (policy == null) {
            return false;
        }
        return policy.forbidUseAlbum();
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first touched, on the first
     * getInstance call, and the JVM's class initialisation runs that only once.
     */
    static class InstanceHolder {
        static PlatformRestrictionManager instance = new PlatformRestrictionManager();
    }
}
