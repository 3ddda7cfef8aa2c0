/*
 * Holds one chat group's profile, membership flag and member list, filled from server or cache
 * JSON and turned back into JSON. updateFrom reads the nested "info" object through parseInfo,
 * then either parses an inline "members" array or reads the list from a per-dialog file that
 * saveMembers writes. toCacheJson puts toJson under "info" alongside "quiet", "ismember" and "cn",
 * the keys updateFrom reads. Because it carries no "members" key, feeding cached JSON back takes
 * the file branch. The file path uses dialogId, so parseInfo must have set it before the member
 * file is read or written.
 */
package cn.weldalor.im.base;

import android.content.Context;

import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.image.UserInfo;

import app.util.FileUtils;
import app.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group implements Serializable {
    private boolean quiet;
    private boolean fast;

    private long dialogId;
    private long uid;
    private String gid;
    private String name;
    private String sign;
    private String avatar;
    private String origAvatar;
    private int ctype;
    private int gtype;
    private int sType;

    private  int vip;
    private ArrayList members;

    private boolean isMember;
    private int memberCount;
    private String authClassUrl;
    private boolean shutup;
    private int activeShadow = 0;

    public static enum  EventType {
        Upgrade,
        Created,
        Quit,
        Dismiss,
        Join,
        Join_Fail,
    }

    public Group() {
        dialogId = 0;
        quiet = false;
    }

    /**
     * The file name embeds dialogId, so each dialog gets its own file; until parseInfo sets a
     * dialogId, it uses the default 0.
     */
    private String getMembersFilePath() {
        return StoragePaths.getInstance().getDataDir() + "GroupMembers" + dialogId + ".bat";
    }

    private void loadMembers() {
        File memberFile = new File(getMembersFilePath());
        JSONObject obj = FileUtils.readJsonObject(memberFile, "GBK");
        if (obj == null) {
            return;
        }
        JSONArray membersInfo = obj.optJSONArray("members");
        parseMembers(membersInfo);
    }

    /**
     * Replaces the list only when the array has at least one entry; a null or empty array keeps
     * the previous list. The count then follows that old list, e.g. 3 members already loaded and
     * an empty array leaves memberCount at 3, or 0 if no list was ever loaded.
     */
    private Group parseMembers(JSONArray membersObj) {
        if (membersObj != null && membersObj.length() > 0) {
            members = new ArrayList();
            for(int i = 0; i < membersObj.length(); ++i) {
                JSONObject itemObj = membersObj.optJSONObject(i);
                UserInfo member = new UserInfo().parse(itemObj);
                members.add(member);
            }
        }
        this.memberCount = (members != null ? members.size() : 0);

        return this;
    }

    public Picture loadAvatar(Context context) {
        PictureManagerImpl pm = PictureManagerImpl.instance();
        return pm.getPicture(context, PictureImpl.Type.kAvatar, this.avatar);
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dialogid", this.dialogId);
            obj.put("uid", uid);
            obj.put("gid", gid);
            obj.put("name", name);
            obj.put("sign", sign);
            obj.put("avatar", avatar);
            obj.put("origavatar", origAvatar);
            obj.put("ctype", ctype);
            obj.put("fast", fast);
            obj.put("gtype", gtype);
            obj.put("sType", sType);
            obj.put("shutup", shutup);
            obj.put("activeshadow", activeShadow);
            obj.put("vip", vip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public  long getDialogId() {
        return  dialogId;
    }

    public boolean isGroupTypeOneOrTwo() {
        return gtype == 1 || gtype == 2;
    }

    public boolean isMember() {
        return isMember;
    }

    public String getName() {
        return name;
    }

    public Group updateFrom(JSONObject xmlGroup) {
        JSONObject groupObj = xmlGroup.optJSONObject("info");
        parseInfo(groupObj);

        // Each optional key falls back to the current field, so a missing key leaves the field as
        // it was.
        quiet = xmlGroup.optBoolean("quiet", quiet);
        if (xmlGroup.has("members")) {
            JSONArray membersObj = xmlGroup.optJSONArray("members");
            parseMembers(membersObj);
        } else { // load members from the local file
            // loadMembers sets memberCount from the file's list, but the next line overwrites it
            // with "cn", which becomes 0 when the key is absent.
            loadMembers();
            memberCount = xmlGroup.optInt("cn", 0);
        }

        isMember = xmlGroup.optBoolean("ismember", isMember);
        authClassUrl = xmlGroup.optString("authclassurl", authClassUrl);

        return this;
    }

    /**
     * Most fields use their current value as the fallback, so a partial object updates only the
     * keys it carries; sType and shutup have no fallback and reset to 0 and false when their keys
     * are missing.
     */
    public Group parseInfo(JSONObject obj) {
        if (obj != null) {
            dialogId = obj.optLong("dialogid", dialogId);
            uid = obj.optLong("uid", uid);
            gid = obj.optString("gid", gid);
            name = obj.optString("name", name);
            sign = obj.optString("sign", sign);
            avatar = obj.optString("avatar", avatar);
            origAvatar = obj.optString("origavatar", origAvatar);
            ctype = obj.optInt("ctype", ctype);
            fast = obj.optBoolean("fast", fast);
            gtype = obj.optInt("gtype", gtype);
            sType = obj.optInt("sType");
            shutup = obj.optBoolean("shutup");
            activeShadow = obj.optInt("activeshadow", activeShadow);
            vip = obj.optInt("vip", vip);
        }
        return this;
    }

    /**
     * Writes {"members": [...]} in GBK, the shape and charset loadMembers reads back; a null list
     * is written as an empty array. Every element is cast to UserInfo.
     */
    public void saveMembers() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray members = new JSONArray();
            if (this.members != null) {
                for (Object member : this.members) {
                    members.put(((UserInfo) member).toJson());
                }
            }
            obj.put("members", members);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtils.writeJsonObject(obj, new File(getMembersFilePath()), "GBK");
    }

    /**
     * memberCount changes only on a real transition, e.g. isMember false with count 5:
     * setMember(true) gives 6, and a second setMember(true) leaves 6.
     */
    public void setMember(boolean member) {
        if (isMember && !member) {
            --memberCount;
        } else if (!isMember && member) {
            ++memberCount;
        }
        this.isMember = member;
    }

    /**
     * Unlike toJson, this lets a JSONException reach the caller instead of catching it.
     */
    public JSONObject toCacheJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("info", this.toJson());
        obj.put("quiet", quiet);
        obj.put("ismember", isMember);
        obj.put("cn", memberCount);

        return obj;
    }
}
