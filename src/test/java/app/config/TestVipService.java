package app.config;

import org.json.JSONObject;

/**
 * Test helper: a `/profile/user` VIP service whose member state a test sets, counting refreshes.
 */
public class TestVipService implements VipService {
    private final boolean vip;
    public int refreshes;

    public TestVipService(boolean vip) {
        this.vip = vip;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public boolean isExpired() {
        return !vip;
    }

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public void refresh() {
        refreshes++;
    }

    @Override
    public void applyConfig(JSONObject values) {
    }

    @Override
    public void addCallback(VipCallback callback) {
    }
}
