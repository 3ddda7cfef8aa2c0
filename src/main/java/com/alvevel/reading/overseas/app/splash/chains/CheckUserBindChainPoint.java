/*
 * Asks the account API whether the device already has a bound user and turns the asynchronous
 * answer into a chain result: no user, or a guest user, lets the login chain continue, and
 * anything else fails it with the need-login code.
 */
package com.alvevel.reading.overseas.app.splash.chains;

import com.alvevel.business.util.NetCallback;
import com.alvevel.reading.overseas.app.splash.ChainOperatorManager;
import com.obvalia.login.AccountApi;
import com.obvalia.login.model.CheckUserBindResponse;

/**
 * 验证用户存在性的节点
 * 如果用户不存在或者是游客，则继续后续环节；否则返回需要跳转登录页面的错误码
 */
public class CheckUserBindChainPoint extends ChainOperatorManager.ChainPoint<LoginChainData> {

    @Override
    public boolean process(final LoginChainData data, final ChainOperatorManager.Callback<LoginChainData> callback) {
        AccountApi.checkDeviceUser(data.activity, new NetCallback<CheckUserBindResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                callback.failure(data, code, msg);
            }

            @Override
            public void onResponse(CheckUserBindResponse checkUserBindResponse) {
                // A null response or a null ent falls through to the need-login failure, the same
                // as a real registered user.
                if (checkUserBindResponse != null && checkUserBindResponse.ent != null) {
                    if (!checkUserBindResponse.ent.exist || checkUserBindResponse.ent.is_guest) {
                        callback.success(data);
                        return;
                    }
                }
                // For example, exist true with is_guest false skips the early success and reports
                // 2021 with no message.
                callback.failure(data, LoginChainData.CODE_NEED_JUMP_LOGIN, null);
            }
        });
        return true;
    }
}
