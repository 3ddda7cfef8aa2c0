/*
 * Turns LoginConfig.enabled off when a bind-check response reports an existing user who is not a
 * guest. A null response, a missing ent and any failure leave the flag as it is.
 */
package com.obvalia.login;

import com.alvevel.business.util.NetCallback;
import com.obvalia.login.model.CheckUserBindResponse;

class CheckUserBindCallback extends NetCallback<CheckUserBindResponse> {

    @Override
    public void onResponse(CheckUserBindResponse response) {
        if (response != null) {
            if (response.ent != null && response.ent.exist) {
                if (!response.ent.is_guest) {
                    LoginConfig.enabled = false;
                }
            }
        }
    }

    @Override
    public void onFailure(int errcode, String errmsg) {

    }
}
