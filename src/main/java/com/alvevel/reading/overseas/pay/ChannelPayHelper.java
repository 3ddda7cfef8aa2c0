/*
 * Holds a static volatile WebBridge JavaScript callback, so a value written on one thread is
 * visible to the others. It also exposes static entry points for buying, activity results, client
 * setup and update checks, and their bodies here do nothing.
 */
package com.alvevel.reading.overseas.pay;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.web.WebBridge;

public class ChannelPayHelper {


    public static volatile WebBridge.JsCallback webBridgeCallback;



    public static void buy(Activity activity, String extraParam) {
    }

    public static void buy(Activity activity, String extraParam, int plan) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void initAppsClient(Activity activity) {
    }

    public static void checkUpdate(Activity activity) {
    }


}
