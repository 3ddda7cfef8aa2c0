/*
 * Makes sure some account is logged in before the chain goes on: a positive stored user id
 * succeeds at once, otherwise a guest account is registered and the registration callback decides
 * whether the chain continues or fails.
 */
package com.alvevel.reading.overseas.app.splash.chains;

import com.alvevel.reading.overseas.app.splash.ChainOperatorManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.GuestRegisterTask;
import com.obvalia.login.util.AccountHelper;

/**
 * 游客登录的节点
 * 如果获取到的用户id大于0，那么就认为用户已经登录了，否则注册游客账号
 */
public class GuestLoginChainPoint extends ChainOperatorManager.ChainPoint<LoginChainData> {

    @Override
    public boolean process(final LoginChainData data, final ChainOperatorManager.Callback<LoginChainData> callback) {

        //验证当前账号是否已经存在
        if (0 < AccountManager2.getInstance().getUserId()) {
            callback.success(data);
        } else {
            // Registration is asynchronous, so the callback fires later; a failed registration
            // reports code 0 with the returned error text.
            AccountHelper.getUser().registerGuest(new GuestRegisterTask.GuestRegisterListener() {
                @Override
                public void onRegisterFinished(boolean success, String errMsg) {
                    if (success) {
                        callback.success(data);
                    } else {
                        callback.failure(data, 0, errMsg);
                    }
                }
            });
        }
        return false;
    }
}
