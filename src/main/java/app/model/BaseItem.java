package app.model;

import org.json.JSONObject;

/**
 * An item of a home feed section that reads itself from the server's JSON.
 */
public abstract class BaseItem {

    public abstract void fromJson(JSONObject o);
}
