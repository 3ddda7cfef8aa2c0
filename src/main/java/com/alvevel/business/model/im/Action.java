/*
 * Models an action carried in IM messages or web links, such as sharing a podcast, live room,
 * album or program, opening a profile or joining a group. An Action is built by a constructor, by
 * parse from a message's JSON, or by HandleUriFromWeb from a URI, then run through
 * ActionDispatcher via DoAction; toJsonShare writes it back out. The long mType holds an
 * ActionType code and decides which id or object field means something; fields that don't belong
 * to the type stay at 0 or null.
 */
package com.alvevel.business.model.im;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.weldalor.im.base.Group;

import com.alvevel.business.app.AppHolder;
import com.obvalia.image.UserInfo;

import router.Router;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import dispatcher.ActionDispatcher;

public class Action implements Serializable {

    private long mRoomId;
    private long mType;
    private String mTitle;
    private String mUrl;
    private String mInnerTitle;
    private String mContent;
    private String mThumb;
    private Group mGroup;
    private UserInfo mUserInfo;
    private long mNoteId;
    private long mPodcastId;
    private long mReferUserId;
    private long mGroupDialogId;
    private String mNewUrl;
    private long mCourseId;
    /**
     * 专辑id
     */
    private long mAlbumId;
    /**
     * 节目id
     */
    private long mProgramId;

    public Action() {

    }

    public Action(long type, String title, UserInfo userInfo) {
        mType = type;
        mTitle = title;
        mUserInfo = userInfo;
    }

    /**
     * The single id goes into the field the type selects; for example type 11 puts it in mRoomId
     * and also sets the referrer to the signed-in account's mid. Types not listed here drop the id
     * and keep only type and title.
     */
    public Action(long type, String title, long noteId) {
        mType = type;
        mTitle = title;

        if (type == ActionType.kSharePodcast.value()) {
            mPodcastId = noteId;
        } else if (type == ActionType.kShareNotes.value()) {
            mNoteId = noteId;
        } else if (type == ActionType.kShareDirectBroadcasting.value()) {
            mRoomId = noteId;
            mReferUserId = AppHolder.getInstance().getAccount().getMid();
        } else if (type == ActionType.kShareProgram.value()) {
            mProgramId = noteId;
        } else if (type == ActionType.kShareAlbum.value()) {
            mAlbumId = noteId;
        }

    }

    /**
     * 交给 ActionDispatcher 处理
     */
    public static boolean DoAction(Context context, Action action) {
        return ActionDispatcher.getInstance().dispatch(context, action);
    }

    /**
     * A non-empty route parameter wins and is navigated to directly; otherwise type and id must
     * both be digit-only strings. Example: ?type=11&id=42&refer=7 builds a live-room action with
     * mRoomId 42, replaces the account referrer with 7, and dispatches it. Types other than 2, 5,
     * 11, 14 and 15 build no action, so nothing is dispatched.
     */
    public static void HandleUriFromWeb(Context context, Uri url) {

        //route跳转
        if (url != null) {
            String route = url.getQueryParameter("route");
            if (route != null && route.length() > 0) {
                // The context is cast to Activity here, so this path needs an Activity context.
                Router.getInstance().navigate((Activity) context, route);
                return;
            }
        }
        Pattern p = Pattern.compile("[0-9]+");
        //按 type 和 id 跳转
        if (url != null) {
            String typeStr = url.getQueryParameter("type");
            String idStr = url.getQueryParameter("id");

            int type;
            long id, referId;
            String refer;

            // A missing parameter makes matcher throw on null, and the catch turns that into a
            // silent return.
            try {
                if (!p.matcher(typeStr).matches()) {
                    return;
                }
                if (!p.matcher(idStr).matches()) {
                    return;
                }
            } catch (Exception ex) {
                return;
            }

            type = Integer.parseInt(typeStr);
            id = Long.parseLong(url.getQueryParameter("id"));
            refer = url.getQueryParameter("refer");
            Action action = null;
            if (type == ActionType.kServicerProfile.value()) {
                // A profile link wraps the id in a UserInfo instead of using the id constructor.
                action = new Action(type, "", new UserInfo(id));
            } else if (type == ActionType.kSharePodcast.value() ||
                    type == ActionType.kShareDirectBroadcasting.value() ||
                    type == ActionType.kShareAlbum.value() ||
                    type == ActionType.kShareProgram.value()) {
                action = new Action(type, "", id);
            } else if (type == ActionType.kShareCourse.value()) {
                // 课程不在这里处理
            }

            if (action != null)  {
                // refer is applied only when it is all digits; otherwise the referrer set by the
                // constructor stays.
                if (!TextUtils.isEmpty(refer) && p.matcher(refer).matches()) {
                    referId = Long.parseLong(refer);
                    action.setReferUserId(referId);
                }
                Action.DoAction(context, action);
            }
        }
    }

    private String content() {
        return mContent;
    }

    public long getAlbum() {
        return mAlbumId;
    }

    public long getGroupDialogId() {
        return mGroupDialogId;
    }

    private String innerTitle() {
        return mInnerTitle;
    }

    public String getNewUrl() {
        return mNewUrl;
    }

    public long getNoteId() {
        return mNoteId;
    }

    public long getProgram() {
        return mProgramId;
    }

    public long getReferUserId() {
        return mReferUserId;
    }

    private void setReferUserId(long referId) {
        mReferUserId = referId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    private String thumb() {
        return mThumb;
    }

    private String url() {
        return mUrl;
    }

    /// 群
    public Group group() {
        return mGroup;
    }

    /**
     * Reads type and title, then takes fields from data according to the type; a missing data
     * object or an unlisted type leaves the other fields as they were. Returns this for chaining,
     * or null for a null message.
     */
    public Action parse(JSONObject msgJson) {
        if (msgJson == null) {
            return null;
        }
        mType = msgJson.optLong("type");
        mTitle = msgJson.optString("title");
        JSONObject dataJson = msgJson.optJSONObject("data");

        if (null != dataJson) {
            if (mType == ActionType.kShare.value()) {
                mUrl = dataJson.optString("url");
                mInnerTitle = dataJson.optString("title");
                mContent = dataJson.optString("description");
                mThumb = dataJson.optString("thumb");

            } else if (mType == ActionType.kServicerProfile.value() ||
                    mType == ActionType.kChat.value()) {
                mUserInfo = new UserInfo().parse(dataJson.optJSONObject("user_info"));

            } else if (mType == ActionType.kGroupApply.value()) {
                mGroup = new Group().parseInfo(dataJson.optJSONObject("group_info"));
            } else if (mType == ActionType.kSharePodcast.value()) {
                mPodcastId = dataJson.optLong("podcast_id");
            } else if (mType == ActionType.kApplyGroup.value()) {
                mGroupDialogId = dataJson.optLong("dialog_id");
            } else if (mType == ActionType.kNewUrl.value()) {
                mNewUrl = dataJson.optString("url");
            } else if (mType == ActionType.kShareDirectBroadcasting.value()) {
                mRoomId = dataJson.optLong("live_id");
                // The referrer defaults to 0 when the message carries none.
                mReferUserId = dataJson.optLong("refer",0);
            } else if (mType == ActionType.kShareAlbum.value()) {
                mAlbumId = dataJson.optLong("album_id");
            } else if (mType == ActionType.kShareProgram.value()) {
                mProgramId = dataJson.optLong("program_id");
            }
        }

        return this;
    }

    public long podcastId() {
        return mPodcastId;
    }

    public String title() {
        return mTitle;
    }

    /**
     * Builds the outgoing form: type, title and a data object holding only the fields that match
     * the type, using the same keys parse reads for those types; for any other type data stays
     * empty.
     */
    public JSONObject toJsonShare() {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("type", mType);
            jsonObject.put("title", mTitle);

            if (mType == ActionType.kSharePodcast.value()) {
                data.put("podcast_id", mPodcastId);
            } else if (mType == ActionType.kGroupApply.value()) {
                data.put("group_info", mGroup.toJson());
            } else if (mType == ActionType.kShareDirectBroadcasting.value()) {
                data.put("live_id", mRoomId);
                data.put("refer", mReferUserId);
            } else if (mType == ActionType.kShareAlbum.value()) {
                data.put("album_id", mAlbumId);
            } else if (mType == ActionType.kShareProgram.value()) {
                data.put("program_id", mProgramId);
            }


            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Codes with no matching constant map to kUnknown.
     */
    public ActionType type() {
        return ActionType.fromValue((int) mType);
    }

    public UserInfo userInfo() {
        return mUserInfo;
    }

    /**
     * Each constant's number is the type code used in message JSON and web links.
     */
    public enum ActionType {
        /**
         * 未知类型
         */
        kUnknown(-1),

        /**
         * 分享
         */
        kShare(1),

        /**
         * 查看服务人员详情
         */
        kServicerProfile(2),

        /**
         * 与服务人员聊天
         */
        kChat(3),

        /**
         * 群组加入申请
         */
        kGroupApply(4),

        /**
         * 动态
         */
        kSharePodcast(5),

        /**
         * 查看课程
         */
        kShareCourse(6),

        /**
         * 查看笔记
         */
        kShareNotes(7),

        /**
         * 查看banner
         */
        kShareBanner(8),
        /**
         * 查看新群组申请列表
         */
        kApplyGroup(9),
        /*
        打开新的URL地址
         */
        kNewUrl(10),

        /**
         * 直播间
         */
        kShareDirectBroadcasting(11),

        kShareCourseSpecial(12),

        kShareCourseCategory(13),

        /**
         * 专辑
         */
        kShareAlbum(14),

        /**
         * 节目
         */
        kShareProgram(15),

        /**
         * 分享绘本商品
         */
        kShareDalteNixProduct(16),;

        public int value() {
            return mValue;
        }

        /**
         * Scans every constant in turn and returns kUnknown when none matches, so the result is
         * never null.
         */
        public static ActionType fromValue(int val) {
            for (ActionType t : ActionType.values()) {
                if (t.value() == val) {
                    return t;
                }
            }

            return kUnknown;
        }

        private final int mValue;

        ActionType(int val) {
            mValue = val;
        }
    }
}
