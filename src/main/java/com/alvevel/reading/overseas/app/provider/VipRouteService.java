/*
 * Capability provider registered as an ARouter route. createPendingIntent builds an intent that
 * reopens the main activity, and handleJson launches the VIP profile screen for a result. release
 * fetches online service info and shows the rating dialog on success, ignoring errors. init,
 * scheduleAt and openUrl do nothing.
 */
package com.alvevel.reading.overseas.app.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.reading.overseas.app.MainActivity;
import com.alvevel.reading.overseas.vip.VipProfileActivity;

import app.service.capability.CapabilityProvider;
import app.promo.OnlineServiceLoader;
import app.promo.RatingPrompt;
import lib.util.online.OnlineServiceInfo;

import org.json.JSONObject;

@Route
public class VipRouteService implements CapabilityProvider.Capability {

    @Override
    public PendingIntent createPendingIntent(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivity.companion.getActionExtra(),"");
        // Request code 5 with FLAG_UPDATE_CURRENT reuses any existing matching pending intent and
        // replaces its extras with this intent's.
        return PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void scheduleAt(Context context, long timeMs) {

    }

    @Override
    public void openUrl(Activity activity, String url) {

    }

    @Override
    public void handleJson(Activity activity, JSONObject params) {
        // Null params become an empty object, so optInt yields 0 for both channel and request code
        // instead of throwing.
        if (params == null) {
            params = new JSONObject();
        }

        VipProfileActivity.launchForResult(activity, params.optInt("channel"), params.optInt("request_code"));
    }

    @Override
    public void release() {
        OnlineServiceLoader.fetchOnlineService(new OnlineServiceLoader.OnlineServiceCallback() {
            @Override
            public void onSuccess(OnlineServiceInfo info) {
                RatingPrompt.showRatingDialog(500L, info);
            }

            @Override
            public void onError(String message) {
            }
        });

    }
}
