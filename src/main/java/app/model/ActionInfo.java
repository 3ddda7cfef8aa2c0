package app.model;

import org.json.JSONObject;

/**
 * Action entry parsed from JSON; a null object leaves all fields unchanged, and absent keys become
 * "" or 0 by org.json's opt defaults. pressed is never parsed.
 */
public class ActionInfo {
    private String url;
    private String route;
    private int id;
    private String text;
    private int iconType;
    public boolean pressed = false;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.url = o.optString("url");
        this.route = o.optString("route");
        this.id = o.optInt("id");
        this.text = o.optString("text");
        this.iconType = o.optInt("icontype");
    }
}
