/*
 * Provides app-level actions through the capability bridge: it opens the member center through the
 * router, builds a PendingIntent that returns to MainActivity, and shows a market dialog after
 * fetching the online-service profile. init, openChatActivity, openProfile and openVideo have
 * empty bodies, so those calls do nothing here.
 */
package com.alvevel.reading.overseas.app.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alvevel.business.model.im.ChatActivityOption;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.alvevel.reading.overseas.util.common.GetOnlineServiceProfileOperation;
import com.alvevel.reading.overseas.util.common.ShowMarketUtil;
import com.obvalia.image.UserInfo;

import app.service.bridge.CapabilityServiceLocator;
import app.util.PendingIntents;

import router.Router;

import org.json.JSONObject;

public class AppCapability implements CapabilityServiceLocator.Capability {

    public void init(Context context) {

    }

    @Override
    public void openPurchasePage(Activity context, JSONObject param) {
        // A null param is treated as empty, so optInt returns 0 and the route becomes
        // "/daltenix/membercenter?channel=0".
        if (param == null) {
            param = new JSONObject();
        }
        int channel = param.optInt("channel");
        int requestCode = param.optInt("request_code");
        // The channel goes into the route's query, e.g. channel 3 gives
        // "/daltenix/membercenter?channel=3".
        Router.getInstance().open(context, "/daltenix/membercenter?channel=" + channel);
    }


    public void openChatActivity(Context context, ChatActivityOption options) {

    }

    @Override
    public void openProfile(Context context, long user) {

    }

    @Override
    public void openVideo(Activity activity, String videoUrl) {

    }

    @Override
    public PendingIntent getMainActivityIntent(Context context) {
        // CLEAR_TOP brings an existing MainActivity to the top instead of stacking another one.
        // The out-URI extra is set to an empty string.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivity.Companion.getKEY_EXTRA_OUT_URI(), "");
        // Fixed request code 5 with FLAG_UPDATE_CURRENT means repeated calls share one
        // PendingIntent, and each call updates its extras.
        return PendingIntents.createActivityIntent(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void tryShowMarketDialog() {
        GetOnlineServiceProfileOperation.getProfile(new GetOnlineServiceProfileOperation.OnGetOnlineServiceInfo() {
            @Override
            public void onGetOnlineServiceInfoSuccess(UserInfo info) {
                // The dialog appears only when the profile fetch succeeds. On failure the callback
                // is empty, so nothing is shown.
                ShowMarketUtil.showOpenMarketDialog(500L, info);
            }

            @Override
            public void onGetOnlineServiceInfoFailed(String errorMsg) {

            }
        });
    }
}
