/*
 * Holds one process-wide ThirdLoginHandler that starts third-party login, fills a login image view
 * and processes activity results.
 */
package com.obvalia.login.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.json.JSONObject;

public abstract class ThirdLoginProvider {

    public interface ThirdLoginHandler {
        JSONObject onActivityResult(int requestCode, int resultCode, Intent data);
        void login(Activity activity, JSONObject jsonObject, ThirdLoginCallback callback);
        void loginImageView(ImageView imageView, ThirdLoginCallback callback);
    }

    /**
     * Volatile, so a handler set on one thread is seen by others; it stays null until assigned.
     */
    public volatile static ThirdLoginHandler handler;
}
