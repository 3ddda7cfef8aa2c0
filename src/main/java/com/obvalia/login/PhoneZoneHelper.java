/*
 * Writes and reads the phone-zone text of a TextView, in the form "<domain>+<code>".
 * loadDefaultZone shows "US+1" at once, then asks the server for the account area and replaces
 * that text asynchronously. extractZoneCode takes back the part after the '+'. A null TextView
 * makes loading do nothing and makes extracting return "".
 */
package com.obvalia.login;

import android.text.TextUtils;
import android.widget.TextView;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public abstract class PhoneZoneHelper {

    public static void loadDefaultZone(final TextView textView) {
        if (textView != null) {
            textView.setText("US+1");

            // The reply arrives later through the listener, after the default text has already
            // been shown.
            ServerHelper.httpsPost("/baseapi/base/account/area/get", null, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (textView == null) {
                        return;
                    }
                    HttpEngine.Result result = task.m_result;
                    if (result._succ) {
                        JSONObject jsonObject = result._data;
                        String code = jsonObject.optString("area");
                        String phoneCode = jsonObject.optString("domain");
                        // Both fields are needed: domain "AB" with area "44" shows "AB+44", and
                        // either one missing falls back to "US+1".
                        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneCode)) {
                            textView.setText("US+1");
                        } else {
                            textView.setText(phoneCode + "+" + code);
                        }
                    } else {
                        textView.setText("US+1");
                    }
                }
            });
        }
    }

    public static String extractZoneCode(TextView textView) {
        if (textView == null) {
            return "";
        }

        try {
            String text = textView.getText().toString();
            int index = text.indexOf("+");
            // The first '+' splits the text, so "US+1" gives "1" and text without a '+' gives "".
            if (index >= 0) {
                return text.substring(index + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
