/*
 * Implements the third-party login handler with empty bodies. login and loginImageView return
 * without calling the ThirdLoginCallback they receive. onActivityResult always returns null,
 * whatever request or result code it is given.
 */
package com.alvevel.reading.overseas.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.obvalia.login.thirdlogin.ThirdLoginCallback;
import com.obvalia.login.thirdlogin.ThirdLoginProvider;

import org.json.JSONObject;

public class ChannelAuthHelper implements ThirdLoginProvider.ThirdLoginHandler {

    @Override
    public void login(Activity activity, JSONObject jsonObject, ThirdLoginCallback cb) {
    }

    @Override
    public void loginImageView(ImageView img, ThirdLoginCallback cb) {
    }

    @Override
    public JSONObject onActivityResult(int requestCode, int resultCode, Intent data) {
        return null;
    }
}
