/*
 * Caches group profiles by dialog id for the current user and keeps them in a per-user JSON file.
 * On first access the singleton loads the user file or, if that is absent, a shared default.
 * fetchMember, fetchGroupProfile and updateGroup merge server data into existing Group objects or
 * add new ones. Each change posts at most one pending main-thread task, which writes every group
 * and its members to disk and then notifies listeners. fetchMember falls back to fetchGroupProfile
 * on error code 2, and both track in-flight ids to drop duplicate requests.
 */
package cn.weldalor.im.chat.group;

import android.os.Handler;
import android.os.Looper;

import app.notify.NetworkTaskSender;
import app.util.FileUtils;
import app.util.StoragePaths;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.MemberInfoManager;

import com.obvalia.account.AccountManager2;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import push2.ScoreInfo;

public class GroupManager {
    public interface GroupInfoListener {
        void onGroupInfoUpdate();
    }

    private final HashMap<Long, Group> groups = new HashMap<>();
    private final CopyOnWriteArrayList<GroupInfoListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built manager.
     */
    private static volatile GroupManager instance;
    private Handler handler;
    /**
     * True between posting a save and running it; changes made in between share that single write.
     */
    private boolean saveScheduled;

    /**
     * Holds ids with an outstanding profile or member request. An id is added before posting and
     * removed first in the callback, so repeat calls for it are dropped until the reply arrives.
     */
    private final HashSet<Long> profileRequests = new HashSet<>();
    private final HashSet<Long> memberRequests = new HashSet<>();

    private GroupManager() {
        handler = new Handler(Looper.getMainLooper());
        load();
    }

    private String getUserFilePath() {
        // Per-account file name: the data dir, then the user id, then "GroupManager.dat".
        return StoragePaths.getInstance().getDataDir() + AccountManager2.getInstance().getUserId() + "GroupManager.dat";
    }

    private String getDefaultFilePath() {
        return StoragePaths.getInstance().getDataDir() + "GroupManager.dat";
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    private void load() {
        File f = new File(getUserFilePath());
        // The default file is read only when no user file exists; writes always go to the user
        // path.
        if (f.exists()) {
            loadFromFile(getUserFilePath());
        } else {
            loadFromFile(getDefaultFilePath());
        }
    }

    private void loadFromFile(String fileName) {
        JSONObject json = FileUtils.readJsonObject(new File(fileName), "GBK");
        if (json != null) {
            JSONArray garr = json.optJSONArray("groups");
            if (garr != null) {
                for (int i = 0; i < garr.length(); i++) {
                    JSONObject obj = garr.optJSONObject(i);
                    if (obj != null) {
                        Group group = new Group().updateFrom(obj);
                        // Entries with a dialog id of 0 or less are dropped, so the map holds only
                        // groups with a positive id.
                        if (group.getDialogId() > 0) {
                            groups.put(group.getDialogId(), group);
                        }
                    }
                }
            }
        }
    }

    private void notifyListeners() {
        for (GroupInfoListener listener : listeners) {
            listener.onGroupInfoUpdate();
        }
    }

    private void scheduleSave() {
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
            for (Group group : groups.values()) {
                arr.put(group.toCacheJson());
                // Every save also asks each group to persist its members, so a change to one group
                // rewrites the member data of all groups.
                group.saveMembers();
            }
            json.put("groups", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtils.writeJsonObject(json, new File(getUserFilePath()), "GBK");
    }

    /**
     * Never returns null. An unknown id yields a new Group that is not stored, and callers detect
     * the miss by its dialog id being 0.
     */
    public Group getGroup(long gid) {
        Group group = groups.get(gid);
        if (group != null) {
            return group;
        }
        return new Group();
    }

    public void fetchGroup(long gid) {
        // Same as fetchMember with no callback.
        fetchMember(gid, null);
    }

    public void fetchMember(long gid, final JoinCallback listener) {
        // Id 0 is ignored, and so is an id whose member request is still pending.
        if (gid != 0 && !memberRequests.contains(gid)) {
            memberRequests.add(gid);
            JSONObject data = new JSONObject();
            try {
                data.put("dialogid", gid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkTaskSender.instance().postTask("/im/group/member", data, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    memberRequests.remove(gid);
                    HttpEngine.Result result = task.m_result;
                    if (result._succ) {
                        Group group = new Group().updateFrom(task.m_result._data);
                        // A Group that is already cached is updated in place, so references held
                        // elsewhere see the new data; a new object is stored only for an unseen
                        // id.
                        if (!groups.containsKey(group.getDialogId())) {
                            groups.put(group.getDialogId(), group);
                        } else {
                            groups.get(group.getDialogId()).updateFrom(task.m_result._data);
                        }
                        // After a successful member fetch the group's member flag is set to true.
                        // setMuted also asks for a save, which is merged with the one on the next
                        // line.
                        setMuted(gid, true);
                        scheduleSave();
                    } else if (2 == result._errorCode) {
                        // error code 2: load the group profile instead
                        fetchGroupProfile(gid, true);
                    } else {
                        ToastUtil.show(result.errMsg());
                    }

                }
            });
        }
    }

    /**
     * need_notice only decides whether a failure is shown as a toast; GroupConversation passes
     * false and fetchMember's fallback passes true.
     */
    public void fetchGroupProfile(long gid, boolean need_notice) {
        if (profileRequests.contains(gid)) {
            return;
        }
        profileRequests.add(gid);
        JSONObject data = new JSONObject();
        try {
            data.put("dialogid", gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkTaskSender.instance().postTask("/im/group/profileask", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                profileRequests.remove(gid);
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    // The response is parsed into a temporary Group just to read its dialog id.
                    // The map is then keyed by that id rather than by gid.
                    Group group = new Group().updateFrom(task.m_result._data);
                    if (groups.containsKey(group.getDialogId())) {
                        groups.get(group.getDialogId()).updateFrom(task.m_result._data);
                    } else {
                        groups.put(group.getDialogId(), group);
                    }
                    // When the response carries admin info, that user is also handed to
                    // MemberInfoManager.
                    if (task.m_result._data.has("admininfo")) {
                        UserInfo userInfo = new UserInfo().parse(task.m_result._data.optJSONObject("admininfo"));
                        MemberInfoManager.getInstance().updateMember(userInfo, true);
                    }

                    scheduleSave();
                } else if (need_notice) {
                    ToastUtil.show(result.errMsg());
                }
            }
        });
    }

    public void addListener(GroupInfoListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets the group's member flag to the given value. Ids missing from the map are ignored and
     * trigger no save.
     */
    public void setMuted(long gid, boolean member) {
        Group group = groups.get(gid);
        if (group != null) {
            group.setMember(member);
            scheduleSave();
        }
    }

    /**
     * Reads with parseInfo, where the fetch paths use updateFrom, but keeps the same
     * merge-in-place rule for groups already cached.
     */
    public void updateGroup(JSONObject data) {
        Group group = new Group().parseInfo(data);
        if (!groups.containsKey(group.getDialogId())) {
            groups.put(group.getDialogId(), group);
        } else {
            groups.get(group.getDialogId()).parseInfo(data);
        }
        scheduleSave();
    }

    public interface InfoCallback {
    }

    public interface JoinCallback {
    }

    /**
     * On a successful response, parses the "info" object nested under "ent" into a new ScoreInfo.
     */
    static class GroupScoreInfoListener implements HttpTask.Listener {

        GroupManager.InfoCallback listener;
        final GroupManager manager;

        GroupScoreInfoListener(GroupManager manager, GroupManager.InfoCallback listener) {
            this.manager = manager;
        }

        @Override
        public void onTaskFinish(HttpTask task) {
            HttpEngine.Result result = task.m_result;
            if (result._succ) {
                final JSONObject ent = result._data.optJSONObject("ent");
                if (ent != null) {
                    final JSONObject info = ent.optJSONObject("info");
                    if (info != null) {
                        new ScoreInfo().parseFrom(info);
                    }
                }
            }
        }
    }
}
