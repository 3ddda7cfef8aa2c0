/*
 * Paged list query for "/ugc/daltenix/level/list" that builds DalteNix books and tracks which
 * books were listened to or read. Each request sends filter, difficulty, version 1 and a page
 * limit. parseExtension fills the two id sets, the shared Level, the counts and the texts from the
 * ext object. parseItem stamps each book with that Level and its listened and read flags, using
 * those sets. markListened and markRead update both the set and the loaded book, so loaded items
 * and later parsing agree.
 */
package com.obvalia.daltenix.list.controller;

import com.alvevel.business.server.QueryList;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;

import app.service.bridge.ChannelConfigServiceLocator;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
/ugc/daltenix/level/list
*/
public class DalteNixLevelQuery extends QueryList {
    private int difficulty;
    private long difficultyBookCount;
    private boolean compactPage;
    private int filter;
    /**
     * One Level object is shared by every parsed book. parseExtension parses into it in place, so
     * all books see the latest level info.
     */
    private Level level = new Level();
    private boolean showExplain;
    private String pkRoute;
    /**
     * Ids from "publishids"; backs hasRead and markRead.
     */
    private final HashSet<Long> publishedIds = new HashSet<>();
    /**
     * Ids from "readids"; backs hasListened and markListened.
     */
    private final HashSet<Long> readIds = new HashSet<>();
    private long totalBookCount;
    private String guideText;

    public DalteNixLevelQuery(int difficulty, boolean compactPage) {
        super();
        this.difficulty = difficulty;
        this.compactPage = compactPage;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws
            JSONException {
        super.fillQueryBody(body);
        body.putOpt("filter", filter);
        body.putOpt("difficulty", difficulty);
        body.put("version", 1);
        // Compact pages request 20 items per page, others 18.
        body.put("limit", compactPage ? 20 : 18);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/level/list";
    }

    private boolean hasListened(long id) {
        return readIds.contains(id);
    }

    private boolean hasRead(long id) {
        return publishedIds.contains(id);
    }

    public boolean isShowExplain() {
        return showExplain;
    }

    public long getDifficultyBookCount() {
        return difficultyBookCount;
    }

    public boolean setFilter(int filter) {
        // Returns false without reloading only when the filter is unchanged and items are loaded.
        // Example: the same filter with an empty list still cancels and refreshes.
        if (this.filter == filter && itemCount() != 0) {
            return false;
        }
        this.filter = filter;
        cancelQuery();
        refresh();
        return true;
    }

    public boolean markListened(long id) {
        // Returns true only for a new id whose book is among the loaded items. An id for a book
        // that is not loaded is not recorded.
        if (!readIds.contains(id)) {
            DalteNix picureBook = findBook(id);
            if (null == picureBook) {
                return false;
            }

            picureBook.setHasListen(true);
            picureBook.setShowReadBubble();
            readIds.add(id);
            return true;
        }

        return false;
    }

    public boolean markRead(long id) {
        // Same rule as markListened: a new id is recorded only if its book is loaded, and only
        // then does this return true.
        if (!publishedIds.contains(id)) {
            DalteNix picureBook = findBook(id);
            if (null == picureBook) {
                return false;
            }

            publishedIds.add(id);
            picureBook.setHasRead(true);
            picureBook.setShowRecordBubble();
            return true;
        }

        return false;
    }

    private DalteNix findBook(long id) {
        // Linear scan over the loaded items; returns the first book with a matching id, or null.
        int count = mItems.size();
        for (int i = 0; i < count; ++i) {
            DalteNix picureBook = (DalteNix) mItems.get(i);
            if (picureBook.getBookId() == id) {
                return picureBook;
            }
        }

        return null;
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        super.parseExtension(ext);
        JSONArray readIdArrays = ext.optJSONArray("readids");
        if (null != readIdArrays && readIdArrays.length() > 0) {
            int count = readIdArrays.length();
            for (int i = 0; i < count; ++i) {
                long id = readIdArrays.optLong(i);
                readIds.add(id);
            }
        }

        JSONArray publishedIdArrays = ext.optJSONArray("publishids");
        if (null != publishedIdArrays && publishedIdArrays.length() > 0) {
            int count = publishedIdArrays.length();
            for (int i = 0; i < count; ++i) {
                long id = publishedIdArrays.optLong(i);
                publishedIds.add(id);
            }
        }

        JSONObject jsonObject = ext.optJSONObject("levelinfo");
        level.parse(jsonObject);

        pkRoute = ext.optString("pkroute");

        showExplain = ext.optBoolean("isshowexplain");

        // Missing values become 0 here and an empty string for the optString fields around it.
        totalBookCount = ext.optInt("totalbookcn");

        guideText = ext.optString("guidetext");

        JSONArray difficulties = ext.optJSONArray("difficultyinfos");
        if (null != difficulties) {
            // One DifficultyInfo is reused for every entry. The loop stops at the first entry
            // matching this query's difficulty. If none match, difficultyBookCount keeps its
            // previous value.
            DifficultyInfo difficultyInfo = new DifficultyInfo();
            for (int i = 0; i < difficulties.length(); ++i) {
                JSONObject infoObj = difficulties.optJSONObject(i);
                difficultyInfo.parse(infoObj);
                if (difficultyInfo.getDifficulty() == difficulty) {
                    difficultyBookCount = difficultyInfo.getCount();
                    break;
                }
            }
        }
    }

    public String getPkRoute() {
        return pkRoute;
    }

    public long getTotalBookCount() {
        return totalBookCount;
    }

    @Override
    protected DalteNix parseItem(JSONObject jsonObject) {
        DalteNix picureBook = new DalteNix();
        picureBook.parse(jsonObject);
        if (picureBook.isVipBook()) {
            boolean canSee = ChannelConfigServiceLocator.getService().canShowVirtualGoods();
            // VIP books are dropped by returning null when the channel config says virtual goods
            // cannot be shown.
            if (!canSee) {
                return null;
            }
        }
        picureBook.setLevelInfo(level);
        long id = picureBook.getBookId();
        picureBook.setHasListen(hasListened(id));
        picureBook.setHasRead(hasRead(id));
        return picureBook;
    }
}
