package com.obvalia.data.buried;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A buried event; toString gives its fields as the JSON text written to the analytics log.
 */
public abstract class BaseEvent {

    public abstract BuriedEventType getEventType();

    /**
     * Adds the event's own fields.
     */
    protected void putFields(JSONObject json) throws JSONException {
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            putFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
