/*
 * Sends the age held in the chain data to the server and, on a reply, copies the returned landing
 * page URL into that same data object before letting the chain continue.
 */
package com.alvevel.reading.overseas.app.splash.chains;

import com.alvevel.business.util.NetCallback;
import com.alvevel.reading.overseas.app.splash.ChainOperatorManager;
import com.obvalia.login.AccountApi;
import com.obvalia.login.model.SetUserAgeResponse;

/**
 * 设置用户年龄的环节
 * 成功后记录服务端返回的落地页URL
 */
public class SetUserAgeChainPoint extends ChainOperatorManager.ChainPoint<LoginChainData> {

    @Override
    public boolean process(final LoginChainData data, final ChainOperatorManager.Callback<LoginChainData> callback) {
        AccountApi.setPerusalAge(data.activity, data.age, new NetCallback<SetUserAgeResponse>() {
            @Override
            public void onResponse(SetUserAgeResponse setUserAgeResponse) {
                // A null response or a null ext still counts as success, and responseLandingUrl
                // then keeps its previous value, which is null unless something set it earlier.
                if (setUserAgeResponse != null && setUserAgeResponse.ext != null) {
                    data.responseLandingUrl = setUserAgeResponse.ext.landingPageUrl;
                }
                callback.success(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.failure(data, code, msg);
            }
        });
        return true;
    }
}
