/*
 * Parses a JSON route description into host, port, heartbeat interval and connection mode, keeping
 * the raw string. The enabled flag can be changed and starts true.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Route {
  public long mHeartbeatInterval;

  public String mHostIp;
  public int mHostPort;
  public String mOriginData;
  public String mConnect;

  private boolean mEnabled = true;

  public Route(String originData) throws JSONException {
    mOriginData = originData;
    JSONObject object = new JSONObject(originData);

    // getString also accepts a JSON number, so both 30 and "30" give 30000 ms. A missing key
    // throws JSONException, and a non-numeric value throws NumberFormatException.
    int heart = Integer.parseInt(object.getString("heart"));
    mHeartbeatInterval = TimeUnit.SECONDS.toMillis(heart);

    mHostIp = object.getString("ip");
    mHostPort = Integer.parseInt(object.getString("port"));

    // optString yields "" when the key is absent, so isNotBare is true unless connect is exactly
    // "bare".
    mConnect = object.optString("connect");
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public boolean isNotBare() {
    return !"bare".equals(mConnect);
  }

  @Override
  public String toString() {
    return "Route{" +
      "mHeartbeatInterval=" + mHeartbeatInterval +
      ", mHostIp='" + mHostIp + '\'' +
      ", mHostPort=" + mHostPort +
      ", mOriginData='" + mOriginData + '\'' +
      ", mConnect='" + mConnect + '\'' +
      '}';
  }
}
