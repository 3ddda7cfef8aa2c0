/*
 * Paged comment list for one business id and comment type, built on QueryList with a JSON cache on
 * disk for each id. The constructor restores the cached reply, and each fetch adds commenttype and
 * bussid to the request. A successful reply that is not paging further is written back to the
 * cache. Extension data supplies the users, VIP info and total count that item parsing and isVip
 * read. addItem, removeItem and the count helpers adjust local state after a send or delete.
 */
package com.obvalia.daltenix.detail.model;

import androidx.collection.LongSparseArray;

import cn.weldalor.im.comment.Comment;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.QueryList;
import com.obvalia.image.UserInfo;

import app.util.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentList extends QueryList<Comment> {
    private static final String K_CACHE_FILE_NAME = "ProductCommentList";
    /**
     * Used for both reading and writing the cache file, so the two must agree.
     */
    public static final String DATA_CACHE_CHARSET = "GBK";
    public static final int COMMENT_TYPE_BOOK = 1;

    private long mReplyCount;
    private final long mLiveId;
    private final int mCommentType;
    private final LongSparseArray<UserInfo> users = new LongSparseArray<>();
    private LongSparseArray<IVipInfo> mVipInfos = new LongSparseArray<>();

    public ProductCommentList(long liveId, int commentType) {
        mLiveId = liveId;
        mCommentType = commentType;
        // mLiveId is set first because getCachePath needs it; field initializers have already
        // created users and mVipInfos.
        loadCache();
    }

    private String getCachePath() {
        // No separator is added: liveId 42 gives the cache directory string followed directly by
        // ProductCommentList42.dat.
        return AppHolder.getInstance().getPathManager().getCacheDir() + K_CACHE_FILE_NAME + mLiveId + ".dat";
    }

    private void loadCache() {
        File file = new File(getCachePath());
        JSONObject json = FileUtils.readJsonObject(file, DATA_CACHE_CHARSET);

        if (null == json) {
            return;
        }

        // Calls the superclass handler directly, so restoring the cache does not run the override
        // and rewrite the same file.
        super.handleQuerySuccResult(json);
    }

    private void saveCache(JSONObject json) {
        File file = new File(getCachePath());

        if (null == json) {
            file.delete();
            return;
        }

        FileUtils.writeJsonObject(json, file, DATA_CACHE_CHARSET);
    }

    public void addItem(Comment comment) {
        // New comments go to index 0, the front of the list.
        mItems.add(0, comment);

        notifyListUpdate();
    }

    public void removeItem(Comment comment) {
        mItems.remove(comment);

        notifyListUpdate();
    }

    @Override
    protected void fillQueryBody(JSONObject jsonBody) throws JSONException {
        super.fillQueryBody(jsonBody);
        jsonBody.put("commenttype", mCommentType);
        jsonBody.put("bussid", mLiveId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/generalcomment/comment/list";
    }

    @Override
    protected void parseExtension(JSONObject exts) {
        JSONArray users = exts.optJSONArray("users");
        if (users != null && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                UserInfo info = (new UserInfo()).parse(users.optJSONObject(i));
                this.users.put(info.id(), info);
            }
        }

        // optInt yields 0 when count is missing, and each reply overwrites any changes made by
        // increaseComment and decreaseComment.
        mReplyCount = exts.optInt("count");
        JSONArray vipInfos = exts.optJSONArray("vipinfos");
        if (vipInfos != null) {
            for (int i = 0; i < vipInfos.length(); i++) {
                IVipInfo vipInfo = (IVipInfo) new ModelUtil<IVipInfo>("/profile/vip_info").parse(vipInfos.optJSONObject(i));
                if (vipInfo != null) {
                    mVipInfos.put(vipInfo.getUid(), vipInfo);
                }
            }
        }
    }

    @Override
    protected Comment parseItem(JSONObject item) {
        Comment comment = new Comment().parseJson(item);
        comment.setRepliedUser(this.users.get(comment.getReplied()));
        // A uid missing from users gives a null sender or replied user.
        comment.setSender(this.users.get(comment.getUid()));
        return comment;
    }

    @Override
    protected void handleQuerySuccResult(JSONObject json) {
        super.handleQuerySuccResult(json);

        // A reply where isQueryMore() is true leaves the cache file as it was.
        if (!isQueryMore()) {
            saveCache(json);
        }
    }

    public boolean isVip(long uid) {
        IVipInfo vipInfo = mVipInfos.get(uid);
        // A uid with no VIP entry counts as not VIP.
        return vipInfo != null && vipInfo.isVip();
    }

    public void increaseComment() {
        mReplyCount++;
    }

    public void decreaseComment() {
        mReplyCount--;
    }

    public long getReplyCount() {
        return mReplyCount;
    }
}
