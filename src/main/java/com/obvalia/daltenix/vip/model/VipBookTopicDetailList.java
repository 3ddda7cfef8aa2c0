/*
 * Paged query, built on QueryList, for the books of one VIP topic or theme. fillQueryBody adds the
 * user, id, filter and page size to each request. getQueryUrlSuffix and getName switch on mType
 * between topic and theme. parseExtension reads counts, pay-VIP texts, the listened and published
 * id sets and the topic and theme headers, and parseItem turns each row into a DalteNix.
 */
package com.obvalia.daltenix.vip.model;

import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.QueryList;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.ThemeInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBookTopicDetailList extends QueryList<DalteNix> {
    /**
     * Ids from every parsed extension accumulate here; this class never clears either set.
     */
    private final Set<Long> mReadIds = new HashSet<>();
    private final Set<Long> mPublishIds = new HashSet<>();
    private final VipBookTopicInfo mTopicInfo = new VipBookTopicInfo();
    private final ThemeInfo mThemeInfo = new ThemeInfo();

    // 全部
    public static final int FILTER_ALL = 0;
    // 未听过
    public static final int FILTER_UNLISTEN = 1;
    // 未录制
    public static final int FILTER_UNRECORD = 2;

    private final long mTopicId;
    /**
     * Sent as "filter" in the request body; one of the FILTER_ constants.
     */
    private int mFilter = FILTER_ALL;
    private int mListenCount;
    private int mRecordCount;
    private String mPayVipTips;
    private String mPayvipText;
    private String mPayvipRoute;
    private String mPayvipIcon;
    // 0-专题 其他-主题
    private int mType;
    /**
     * Chooses the page size: 20 on pad, 18 otherwise.
     */
    private boolean mIsPad;

    public VipBookTopicDetailList(long topicId, int type, boolean pIsPad) {
        this.mTopicId = topicId;
        mFilter = FILTER_ALL;
        mType = type;
        mIsPad = pIsPad;
    }

    public void setFilter(int filter) {
        // Only affects requests built after this call; nothing here reloads the list.
        mFilter = filter;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("uid", AppHolder.getInstance().getAccount().getUserId());
        body.put("topicid", mTopicId);
        // The same id goes out as both topicid and themeid, so one body serves either endpoint.
        body.put("themeid", mTopicId);
        body.put("filter", mFilter);
        body.put("limit", mIsPad ? 20 : 18);
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        JSONObject jsonTopicInfo = extension.optJSONObject("topicinfo");
        // VipBookTopicInfo.parse returns early on null, so a missing "topicinfo" keeps the earlier
        // values.
        mTopicInfo.parse(jsonTopicInfo);
        mListenCount = extension.optInt("listencn");
        mRecordCount = extension.optInt("recordcn");
        mPayVipTips = extension.optString("payviptips");
        mPayvipText = extension.optString("payviptext");
        // Route and icon default to "" explicitly; the other strings also come back "" when absent
        // via optString.
        mPayvipRoute = extension.optString("payviproute", "");
        mPayvipIcon = extension.optString("payvipicon", "");
        JSONArray readIds = extension.optJSONArray("readids");
        if (null != readIds) {
            for (int i = 0; i < readIds.length(); i++) {
                long id = readIds.optLong(i);
                mReadIds.add(id);
            }
        }

        JSONArray publishIds = extension.optJSONArray("publishids");
        if (null != publishIds) {
            for (int i = 0; i < publishIds.length(); i++) {
                long id = publishIds.optLong(i);
                mPublishIds.add(id);
            }
        }

        JSONObject jsonThemeInfo = extension.optJSONObject("themeinfo");
        mThemeInfo.parse(jsonThemeInfo);
    }

    public int getListenCount() {
        return mListenCount;
    }

    public int getRecordCount() {
        return mRecordCount;
    }

    public boolean isRead(long picBookId) {
        return mReadIds.contains(picBookId);
    }

    public boolean isPublish(long picBookId) {
        return mPublishIds.contains(picBookId);
    }

    public String getName() {
        if (mType == 0) {
            // E.g. bigname "Animals" and serie "Set 2" give "Animals-Set 2"; before any parse both
            // are null and the result is "null-null".
            return mTopicInfo.getName() + "-" + mTopicInfo.getSerie();
        } else {
            return mThemeInfo.getName();
        }
    }

    /**
     * 查询的url后缀
     */
    @Override
    protected String getQueryUrlSuffix() {
        if (mType == 0) {
            return "/ugc/daltenix/vip/topic/book/list";
        } else {
            return "/ugc/daltenix/theme/list";
        }
    }

    /**
     * parse返回的数据
     *
     * @param jsonObject 其中的一项
     */
    @Override
    protected DalteNix parseItem(JSONObject jsonObject) {
        DalteNix dalteNix = new DalteNix();
        dalteNix.parse(jsonObject);
        return dalteNix;
    }

    public boolean isShowVipTips() {
        // A missing "payviptips" parses to "", so the tips show only when the server sends text.
        return !TextUtils.isEmpty(mPayVipTips);
    }

    public String getPayVipTips() {
        return mPayVipTips;
    }

    public String getPayvipText() {
        return mPayvipText;
    }

    public String getPayvipRoute() {
        return mPayvipRoute;
    }

    public String getPayvipIcon() {
        return mPayvipIcon;
    }
}
