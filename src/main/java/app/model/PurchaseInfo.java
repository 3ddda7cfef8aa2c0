package app.model;

import org.json.JSONObject;

/**
 * Purchase entry parsed from JSON: link, route, VIP flag and book id, with opt defaults for absent
 * keys and no change on null.
 */
public class PurchaseInfo {
    private String url;
    private boolean isVip;
    private long bookId;
    private String route;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.url = o.optString("url");
        this.isVip = o.optBoolean("isvip");
        this.bookId = o.optLong("bookid");
        this.route = o.optString("route");
    }
}
