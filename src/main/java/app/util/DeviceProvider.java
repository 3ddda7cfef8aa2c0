/*
 * Lets any implementer supply device information as a JSONObject through one method.
 */
package app.util;

import org.json.JSONObject;

public interface DeviceProvider {
    public JSONObject getDevice();
}
