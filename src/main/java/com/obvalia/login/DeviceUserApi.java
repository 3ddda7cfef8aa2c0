/*
 * Posts an empty body to the device-user check endpoint, tagging the request and delivering a
 * CheckUserBindResponse to the callback.
 */
package com.obvalia.login;

import app.network.ApiClient;
import com.alvevel.business.util.ResponseCallback;
import com.obvalia.login.model.CheckUserBindResponse;

public class DeviceUserApi {

    public static void checkDeviceUser(Object tag, ResponseCallback<CheckUserBindResponse> callback) {
        ApiClient.postWithTag(tag, "/account/deviceuser/check", null, callback);
    }
}
