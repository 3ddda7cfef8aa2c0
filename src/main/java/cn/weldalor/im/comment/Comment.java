/*
 * Holds one comment parsed from a JSON object: ids, creation time, text, an audio reference with
 * its length, and a list of image items. parseJson fills the fields and can be called again on the
 * same instance. Sender and replied-to user objects are attached afterwards through the setters;
 * until then the getters build placeholder users from the stored ids. CommentType maps integer
 * codes to kinds of commented content.
 */
package cn.weldalor.im.comment;

import com.obvalia.image.MediaItem;
import com.obvalia.image.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {

    /**
     * 评论种类
     */
    public enum CommentType {
        kUnKnown(0),
        kDalteNixProduct(1),//绘本
        kTopic(2),//话题
        kParentSchool(3),
        kMiniCourse(4);//微课

        private int mValue;

        CommentType(int t) {
            mValue = t;
        }

        public int value() {
            return mValue;
        }

        /**
         * Scans all constants in turn. Any code with no match, such as 7, yields kUnKnown rather
         * than null.
         */
        public static CommentType fromValue(int v) {
            for (CommentType type : CommentType.values()) {
                if (type.mValue == v) {
                    return type;
                }
            }

            return kUnKnown;
        }
    }

    private long uid;
    private long cid;
    private long lid;
    private long replied;
    private long ct;
    private String text;
    private String audio;
    private int audioLen;
    private UserInfo sender;
    private UserInfo repliedUser;
    private ArrayList<MediaItem> images = new ArrayList<>();

    /**
     * A null or empty array leaves the current list untouched, so a reparse without images keeps
     * the old ones. On a JSONException, the items added before the bad entry stay in the list.
     */
    private void parseImages(JSONArray imgs) {
        if (imgs != null && imgs.length() > 0) {
            images.clear();
            try {
                for (int i = 0; i < imgs.length(); i++) {
                    JSONObject image = imgs.getJSONObject(i);
                    MediaItem item = new MediaItem();
                    images.add(item.parse(image));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**获取语音留言地址
     *
     */
    public String getAudio() {
        return audio;
    }

    /**
     * 获取声音长度
     */
    public int getAudioLen() {
        return audioLen;
    }

    public long getCid() {
        return cid;
    }

    /**评论时间
     *
     */
    public long getCreateTimeMillis() {
        // ct is treated as seconds: ct = 1500 gives 1,500,000 ms.
        return ct * 1000;
    }

    public UserInfo getSender() {
        // Without an attached sender, a new UserInfo carrying only uid is built on every call; it
        // is not stored.
        if (sender == null) {
            return new UserInfo(uid);
        }

        return sender;
    }

    public Comment parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        uid = jsonObject.optLong("uid");
        // Both user objects are cleared on each parse, so users attached for an earlier comment
        // are not returned alongside the new ids.
        sender = null;
        repliedUser = null;
        // The opt getters return 0 or an empty string for missing keys instead of throwing.
        cid = jsonObject.optLong("cid");
        lid = jsonObject.optLong("lid");
        replied = jsonObject.optLong("replied");
        ct = jsonObject.optLong("ct");
        text = jsonObject.optString("text");
        audio = jsonObject.optString("audio");
        audioLen = jsonObject.optInt("audiolen");
        parseImages(jsonObject.optJSONArray("image"));

        return this;
    }

    /**获取评论中被评论的用户id
     *
     */
    public long getReplied() {
        return replied;
    }

    /**被评论的用户
     *
     */
    public UserInfo getRepliedUser() {
        if (repliedUser == null) {
            return new UserInfo(getReplied());
        }

        return repliedUser;
    }

    public void setSender(UserInfo senderInfo) {
        sender = senderInfo;
    }

    public void setRepliedUser(UserInfo repliedUserInfo) {
        repliedUser = repliedUserInfo;
    }

    /**评论内容
     *
     */
    public String getText() {
        return text;
    }

    public long getUid() {
        return uid;
    }
}
