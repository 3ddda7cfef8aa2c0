/*
 * Holds one group invitation read from JSON: its ask id, its update time in seconds, the group and
 * the user entry. It writes the same four keys back, so the manager can cache it to disk and parse
 * it again.
 */
package cn.weldalor.im.chat.group;

import cn.weldalor.im.base.Group;

import com.obvalia.image.UserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// 群邀请消息
public class GroupApplyMessage implements Serializable {
    private long askId;
    private long updateTime;
    private Group group;
    private UserInfo user;

    public Group getGroup() {
        return group;
    }

    public long getAskId() {
        return askId;
    }

    public GroupApplyMessage parseJson(JSONObject json) {
        // optLong turns a missing key into 0, so a message without "askid" is stored by the
        // manager under key 0.
        askId = json.optLong("askid");
        updateTime = json.optLong("ut");
        group = new Group().parseInfo(json.optJSONObject("group"));
        user = new UserInfo().parse(json.optJSONObject("user"));
        return this;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("askid", askId);
            obj.put("ut", updateTime);
            // Needs parseJson to have run first, so that group and user are set.
            obj.put("group", group.toJson());
            obj.put("user", user.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    public long getUpdateTimeMillis() {
        // "ut" is held in seconds and scaled here, so 1500 becomes 1500000 milliseconds.
        return updateTime * 1000;
    }

    public UserInfo getUser() {
        return user;
    }
}
