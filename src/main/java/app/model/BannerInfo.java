package app.model;

import org.json.JSONObject;

/**
 * Banner entry parsed from JSON, leaving its fields untouched when the object is null.
 */
public class BannerInfo {
    private int pressId;
    private float coverW;
    private float coverH;
    private String cover;
    private String route;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.pressId = o.optInt("pressid");
        // Cover sizes are read as ints and then widened, so 12.7 in the JSON is stored as 12.0.
        this.coverW = o.optInt("coverw");
        this.coverH = o.optInt("coverh");
        this.cover = o.optString("cover");
        this.route = o.optString("route");
    }
}
