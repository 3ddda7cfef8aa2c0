/*
 * Reads the alert body, sound and route from a push message's aps object; a null object leaves all
 * three null.
 */
package app.push2;

import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class NotificationPayload {
    public String alertBody;
    private String sound;
    public String route;

    /**
     * optString returns an empty string for absent keys, so for a non-null json, sound and route
     * are empty rather than null. alertBody stays null when there is no alert object.
     */
    public NotificationPayload(JSONObject json) {
        if (json != null) {
            JSONObject alert = json.optJSONObject("alert");
            if (alert != null) {
                this.alertBody = alert.optString("body");
            }

            this.sound = json.optString("sound");
            this.route = json.optString("route");
            if (!TextUtils.isEmpty(this.route)) {
                try {
                    // The route is URL-decoded as UTF-8, so "a%2Fb" becomes "a/b" and '+' becomes
                    // a space; if decoding throws, the raw route is kept.
                    this.route = URLDecoder.decode(this.route, "utf-8");
                } catch (Exception e) {
                }

            }
        }
    }

    public String getSound() {
        return this.sound;
    }

    public boolean hasSound() {
        return !TextUtils.isEmpty(this.sound);
    }
}
