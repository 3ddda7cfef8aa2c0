/*
 * Common base for home-page sections; type and position stay -1 until a subclass sets them.
 */
package app.model.section;

import org.json.JSONObject;

public abstract class BaseSection {
    public int type = -1;
    public int position = -1;
    public String title;
    public String route;

    public void parseJson(JSONObject json){
        if (json == null) return;
        // optString yields an empty string for a missing key, so it replaces any title set
        // earlier.
        title = json.optString("title");
        route = json.optString("route");
    }
}
