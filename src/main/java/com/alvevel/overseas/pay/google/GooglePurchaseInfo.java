/*
 * Carries one unacknowledged purchase from the restore query to the confirm request; toJson maps
 * each field to a lowercase key.
 */
package com.alvevel.overseas.pay.google;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchaseInfo {
    public String payload;
    public String purchaseToken;
    public long uid;
    public String packageName;
    public String subscriptionId;
    public int channel;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so a null payload or token is omitted rather
        // than sent as null.
        try {
            jsonObject.put("purchasetoken",purchaseToken);
            jsonObject.put("uid", uid);
            jsonObject.put("payload", payload);
            jsonObject.put("channel", channel);
            jsonObject.put("packagename", packageName);
            jsonObject.put("subscriptionid", subscriptionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
