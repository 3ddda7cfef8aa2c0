/*
 * Converts between an area label of the form domain + "+" + dial code held in a TextView and the
 * bare dial code. loadDefaultArea shows "US+1" at once, then posts to the area endpoint and
 * overwrites the label with the server's domain and area when both are present, falling back to
 * "US+1" otherwise. getAreaCode later reads back whatever follows the "+", so the label must keep
 * that format.
 */
package com.obvalia.login;

import android.text.TextUtils;
import android.widget.TextView;

import org.json.JSONObject;

import app.network.ApiClient;
import app.network2.NetTask;

public class AreaCodeHelper {

    /**
     * Returns "" for a null view, a label without "+", or any exception; "US+1" gives "1".
     */
    public static String getAreaCode(TextView countryText) {
        String areaCode = "";
        try {
            if (countryText == null) {
                return areaCode;
            }
            String countryCode = countryText.getText().toString();
            // Only the first "+" counts, so "A+B+C" yields "B+C".
            int index = countryCode.indexOf("+");
            if (index >= 0) {
                areaCode = countryCode.substring(index + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return areaCode;
    }

    public static void loadDefaultArea(final TextView areaView) {
        if (areaView == null) {
            return;
        }

        // Shown before the async reply arrives, so getAreaCode returns "1" in the meantime.
        areaView.setText("US+1");
        ApiClient.postAsync("/baseapi/base/account/area/get", null, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                if (areaView == null) {
                    return;
                }

                if (task.data.success) {
                    JSONObject jsonObject = task.data.json;
                    String areaCode = jsonObject.optString("area");
                    String domainName = jsonObject.optString("domain");
                    // optString yields "" for a missing key, so either field absent keeps the
                    // default label.
                    if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(domainName)) {
                        areaView.setText("US+1");
                    } else {
                        areaView.setText(domainName + "+" + areaCode);
                    }
                } else {
                    areaView.setText("US+1");
                }
            }
        });
    }
}
