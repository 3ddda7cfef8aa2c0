/*
 * Keeps the current user's group invitations in memory, keyed by ask id, and mirrors them to a
 * per-user JSON file. On first access the singleton loads the user file, or a shared default file
 * when no user file exists. refresh replaces the map with the server's ask list. Each addMessage
 * posts at most one pending main-thread task, which writes the file and then tells listeners.
 * getSortedMessages hands out a copy with the highest ask id first, and GroupApplyConversation
 * counts it for its unread badge.
 */
package cn.weldalor.im.chat.group;

import android.os.Handler;
import android.os.Looper;

import app.notify.NetworkTaskSender;
import app.util.FileUtils;
import app.util.StoragePaths;

import com.obvalia.account.AccountManager2;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 管理群邀请
public class GroupApplyMessageManager {
    private static GroupApplyMessageManager instance;
    private static final Object lock = new Object();
    /**
     * True from the moment a save task is posted until it has run; changes made in that window are
     * covered by the same write.
     */
    private boolean saveScheduled;
    /**
     * Maps ask id to message, so a repeated ask id replaces the earlier entry.
     */
    private final HashMap<Long, GroupApplyMessage> messages = new HashMap<>();
    private Handler handler;
    private final CopyOnWriteArrayList<GroupApplyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Blocks a second ask-list request while one is outstanding.
     */
    private boolean loading = false;

    private GroupApplyMessageManager() {
        handler = new Handler(Looper.getMainLooper());
        load();
    }

    private String getUserFilePath() {
        // The file name joins the data dir, the class name, the user id and ".dat", giving each
        // account its own cache.
        return StoragePaths.getInstance().getDataDir() + "GroupApplyMessageManager" + AccountManager2.getInstance().getUserId() + ".dat";
    }

    private String getDefaultFilePath() {
        return StoragePaths.getInstance().getDataDir() + "GroupApplyMessageManager.dat";
    }

    public static GroupApplyMessageManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new GroupApplyMessageManager();
            }
        }
        return instance;
    }

    /**
     * The default file is only ever read; writeToFile always targets the user path, so after the
     * first save the user file takes over.
     */
    private void load() {
        File f = new File(getUserFilePath());
        if (f.exists()) {
            loadFromFile(getUserFilePath());
        } else {
            loadFromFile(getDefaultFilePath());
        }
    }

    private void loadFromFile(String fileName) {
        // A null result is skipped, which leaves the map empty.
        JSONObject json = FileUtils.readJsonObject(new File(fileName), "GBK");
        if (json != null) {
            JSONArray larr = json.optJSONArray("messages");
            if (larr != null) {
                for (int i = 0; i < larr.length(); i++) {
                    JSONObject obj = larr.optJSONObject(i);
                    if (obj != null) {
                        GroupApplyMessage message = new GroupApplyMessage().parseJson(obj);
                        // When the file holds two entries with the same ask id, the later one
                        // wins.
                        messages.put(message.getAskId(), message);
                    }
                }
            }
        }
    }

    private void notifyListeners() {
        // The time is read once, so every listener receives the same value.
        long now = System.currentTimeMillis();
        for (GroupApplyListener listener : listeners) {
            listener.onGroupApplyMessageUpdate(now);
        }
    }

    private void scheduleSave() {
        // Several addMessage calls made before the posted task runs lead to a single write and a
        // single notification.
        if (saveScheduled) {
            return;
        }
        saveScheduled = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                writeToFile();
                notifyListeners();
                saveScheduled = false;
            }
        });
    }

    private void writeToFile() {
        JSONObject json = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            // The values come out in HashMap order, so the file order is arbitrary; loading keys
            // by ask id and does not depend on it.
            for (GroupApplyMessage message : messages.values()) {
                arr.put(message.toJson());
            }
            json.put("messages", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes in GBK, the same encoding loadFromFile reads with.
        FileUtils.writeJsonObject(json, new File(getUserFilePath()), "GBK");
    }

    public void addMessage(GroupApplyMessage message) {
        messages.put(message.getAskId(), message);
        scheduleSave();
    }

    /**
     * Returns a fresh list, so callers can keep it while the map changes.
     */
    public ArrayList<GroupApplyMessage> getSortedMessages() {
        ArrayList<GroupApplyMessage> sorted = new ArrayList<>();
        for (GroupApplyMessage message : messages.values()) {
            sorted.add(message);
        }
        Collections.sort(sorted, new Comparator<GroupApplyMessage>() {
            @Override
            public int compare(GroupApplyMessage lhs, GroupApplyMessage rhs) {
                // Sorts by descending ask id, so ids 7, 3, 9 come back as 9, 7, 3. Explicit
                // comparisons avoid the overflow that subtracting two longs and casting to int
                // could cause.
                if (lhs.getAskId() > rhs.getAskId()) {
                    return -1;
                } else if (lhs.getAskId() < rhs.getAskId()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return sorted;
    }

    public void addListener(GroupApplyListener listener) {
        listeners.add(listener);
    }

    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        // The ask-list request is sent with an empty body.
        JSONObject data = new JSONObject();
        NetworkTaskSender.instance().postTask("/im/group/asklist", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // The flag is cleared before the result is checked, so a failed request can be
                // retried.
                loading = false;
                HttpEngine.Result reult = task.m_result;
                if (reult._succ) {
                    // The map is cleared first so that invitations the server no longer returns
                    // disappear; on failure the old map is kept and only a toast is shown.
                    messages.clear();
                    JSONArray arr = task.m_result._data.optJSONArray("asks");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.optJSONObject(i);
                            GroupApplyMessage msg = new GroupApplyMessage().parseJson(obj);
                            // Each add asks for a save, but the pending-save flag collapses them
                            // into one write.
                            addMessage(msg);
                        }
                    }
                } else {
                    ToastUtil.show(reult.errMsg());
                }
            }
        });
    }

    /**
     * Runs after each save on the main looper, receiving the time notifyListeners read.
     */
    public interface GroupApplyListener {
        void onGroupApplyMessageUpdate(long time);
    }
}
