/*
 * Collects event strings in JSON form, merges them with events kept from earlier failed uploads,
 * posts the batch and keeps what did not get through. A stored log level controls the process: 0
 * sends all events, -1 sends only those whose rt field is not 0, and -2 stops uploads. uploadLogs
 * hands a LogUploadTask to a_2.a, and that task calls mergeCache, then buildPayload, then either
 * clearCache or saveToCache.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.cache.h_2;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LogReporter extends cn.com.chinatelecom.account.api.d.a_2 {

    static void clearCache(Context context) {
        cn.com.chinatelecom.account.api.e.c_2.a(context, "");
    }

    /**
     * Unknown names map to 0, as ALL does. A null name throws NullPointerException from the
     * switch, before the try is reached.
     */
    public static void setLogLevel(Context context, String level) {
        int value;
        switch(level) {
            case "ALL":
                value = 0;
                break;
            case "ERROR":
                value = -1;
                break;
            case "OFF":
                value = -2;
                break;
            default:
                value = 0;
        }

        try {
            cn.com.chinatelecom.account.api.e.c_2.a(context, "key_c_l_l_v", value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void uploadLogs(Context context, List logs) {
        int logLevel = getLogLevel(context);
        if (logLevel != -2) {
            cn.com.chinatelecom.account.api.d.a_2.a(new LogUploadTask(context, logs, logLevel));
        }
    }

    /**
     * Parse failures and kept events both count toward the limit, while skipped successes do not.
     * The loop breaks once the count passes 10, so at most 11 events are stored.
     */
    static void saveToCache(Context context, Queue queue, int logLevel) {
        JSONArray jsonArray = new JSONArray();
        if (queue != null && !queue.isEmpty()) {
            int savedCount = 0;
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                String event = (String) it.next();
                try {
                    JSONObject object = new JSONObject(event);
                    // in error-only mode successful events are skipped and not counted
                    if (logLevel == -1 && object.getInt("rt") == 0) {
                        continue;
                    }
                    jsonArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ++savedCount;
                if (savedCount > 10) {
                    break;
                }
            }
        }
        String cache;
        // An empty batch or a failing Helper.eneulret leaves nothing to store, so the store call
        // below is skipped.
        if (jsonArray.length() > 0) {
            try {
                cache = Helper.eneulret(jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
                cache = null;
            }
        } else {
            cache = "";
        }
        if (!TextUtils.isEmpty(cache)) {
            cn.com.chinatelecom.account.api.e.c_2.a(context, cache);
        }
    }

    /**
     * A missing value or any failure reads as 0, which lets every event through.
     */
    private static int getLogLevel(Context context) {
        try {
            return cn.com.chinatelecom.account.api.e.c_2.b(context, "key_c_l_l_v", 0);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Posts the queued events rather than only building them. Unparseable strings are dropped, and
     * an empty batch returns an empty string with no request. Otherwise the response body from
     * HttpPostUtil is returned.
     */
    static String buildPayload(Context context, Queue queue) {
        JSONArray jsonArray = new JSONArray();
        String data = jsonArray.toString();

        if (!queue.isEmpty()) {
            Iterator it = queue.iterator();

            while (it.hasNext()) {
                String next = (String)it.next();

                try {
                    jsonArray.put(new JSONObject(next));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (jsonArray.length() <= 0) {
            return "";
        } else {
            String json = jsonArray.toString();
            if (!TextUtils.isEmpty(json)) {
                try {
                    // If this throws, data keeps the empty array's text "[]" set above, and that
                    // is what gets posted.
                    data = URLEncoder.encode(Helper.guulam(context, json), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String channel = h_2.c();
            String response = HttpPostUtil.postRequest(channel, data);

            return response;
        }
    }

    /**
     * Synchronized on the class so that concurrent tasks do not both read the same stored cache
     * before it is overwritten with an empty string at the end of the read.
     */
    static synchronized Queue mergeCache(Context context, List list, int logLevel) {
        ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
        String cache = cn.com.chinatelecom.account.api.e.c_2.a(context);
        if (!TextUtils.isEmpty(cache)) {
            byte[] eventsJsonBytes = Helper.dneulret(cn.com.chinatelecom.account.api.a.c_2.a(cache));
            String cacheJsonEvents = new String(eventsJsonBytes);

            try {
                JSONArray cacheEvents = new JSONArray(cacheJsonEvents);
                int tempCacheEventsLen = cacheEvents.length();

                // index <= 10 takes at most 11 cached events. The stored value is replaced with an
                // empty string only when parsing reaches that point.
                for(int index = 0; index < tempCacheEventsLen && index <= 10; ++index) {
                    JSONObject cachedEvent = cacheEvents.getJSONObject(index);
                    if (cachedEvent != null) {
                        queue.add(cachedEvent.toString());
                    }
                }

                cn.com.chinatelecom.account.api.e.c_2.a(context, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Iterator<String> iterator;
        // For level -1, new events with rt 0, with no rt or with invalid JSON are dropped. For
        // level 0, all new events are added. Any other level adds no new events.
        if (logLevel == -1) {
            iterator = list.iterator();
            while(iterator.hasNext()) {
                String curEventItem = (String)iterator.next();
                try {
                    JSONObject eventObject = new JSONObject(curEventItem);
                    if (eventObject.getInt("rt") != 0) {
                        queue.add(curEventItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (logLevel == 0) {
            queue.addAll(list);
        }

        // Trims from the head, where the cached events sit, so the newest are kept. For example, 6
        // cached plus 8 new make 14, and four polls drop the four oldest cached events.
        while(queue.size() > 10) {
            queue.poll();
        }

        return queue;
    }
}
