package events;

import com.obvalia.log.ReportCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands app events of the signed-in user to the business log: who (user id), through which app
 * (its source) and the account's data.
 */
public class Dispatcher {

    private static final Dispatcher instance = new Dispatcher();

    public static Dispatcher getInstance() {
        return instance;
    }

    public void logEvent(long userId, int source, String data) {
        JSONObject event = new JSONObject();
        try {
            event.put("uid", userId);
            event.put("source", source);
            event.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportCache.logBusiness("app_user_event", event.toString());
    }
}
