/*
 * Holds one lazily created, process-wide sender that starts POST and multipart upload tasks as
 * soon as they are built. It returns the running task so callers can keep a reference to it, and
 * results arrive through the supplied listener.
 */
package app.notify;

import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.network.UploadTask;

import java.util.Collection;

import org.json.JSONObject;

public class NetworkTaskSender {
    private static volatile NetworkTaskSender instance;

    private NetworkTaskSender() {}

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the second check inside the lock stops two racing threads from
     * each creating one.
     */
    public static NetworkTaskSender instance() {
        if (instance == null) {
            synchronized (NetworkTaskSender.class) {
                if (instance == null) {
                    instance = new NetworkTaskSender();
                }
            }
        }
        return instance;
    }

    public PostTask postTask(Object object, String url, JSONObject data, HttpTask.Listener listener) {
        PostTask task = new PostTask(url, null, data, listener);
        // The tag is set before execute so it is already attached when the task runs; it may be
        // null.
        task.setTag(object);
        task.execute();
        return task;
    }

    /**
     * Convenience overload that posts with no tag.
     */
    public PostTask postTask(String url, JSONObject data, HttpTask.Listener listener) {
        return postTask(null, url, data, listener);
    }

    /**
     * Upload tasks receive no tag, unlike postTask.
     */
    public HttpTask uploadTask(String url, Collection collection, JSONObject data, HttpTask.Listener listener) {
        HttpTask task = new UploadTask(url, null, collection, data, listener);
        task.execute();
        return task;
    }
}
