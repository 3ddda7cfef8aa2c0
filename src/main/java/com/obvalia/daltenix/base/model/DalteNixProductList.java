/*
 * Fetches paged product lists from the server and turns each response into DalteNixProduct items.
 * The type given to a constructor decides three things: whether the id is sent as a book id or an
 * owner id, which fields go in the request body, and which URL suffix is used. parseExtension
 * fills the shared level, book, user and VIP maps from a response's extension block. parseItem
 * then reads the book and user maps to attach a book and author to each product, so an item gets
 * them only if the extension holding them has already been parsed. For new lists, addToList drops
 * products whose id was already added.
 */
package com.obvalia.daltenix.base.model;

import android.annotation.SuppressLint;

import androidx.collection.LongSparseArray;

import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.QueryList;
import com.obvalia.image.UserInfo;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixProductList extends QueryList<DalteNixProduct> {
    /**
     * List kinds passed to the constructors; each one selects the id field, request body fields
     * and URL suffix.
     */
    public static final int TYPE_USER_PRODUCT_LIST = 1;
    public static final int TYPE_HOT_LIST = 2;
    public static final int TYPE_NEW_LIST = 3;
    public static final int TYPE_SCORE_RANK_LIST = 4;
    public static final int TYPE_CAN_ENROLL_TALENT_SHOW = 5;

    /**
     * Sent as "strategy" only when the list type is TYPE_CAN_ENROLL_TALENT_SHOW.
     */
    public static final int STRATEGY_TALENT_SHOW = 1;

    private final int mType;

    /**
     * Single book shared by every item of hot, new and score-rank lists, taken from the
     * extension's "bookinfo" object.
     */
    private DalteNix mBookInfo;
    @SuppressLint("UseSparseArrays")
    private final HashMap<Long, UserInfo> mUsers = new HashMap<Long, UserInfo>();
    /**
     * Keyed by book id from "bookinfos"; user and talent-show lists match each product's book id
     * against it.
     */
    private final LongSparseArray<DalteNix> mBookInfos = new LongSparseArray<>();
    /**
     * Keyed by level number; parseExtension fills it before the books so setLevelInfo can find a
     * level parsed in the same response.
     */
    private final LongSparseArray<Level> mLevels = new LongSparseArray<>();
    private final LongSparseArray<IVipInfo> mVipInfos = new LongSparseArray<>();

    /**
     * Ids listed under "vipuids"; entries from every parsed response accumulate, since the set is
     * not cleared here.
     */
    private final HashSet<Long> mVipUids = new HashSet<>();

    /**
     * Product ids already added, checked only for TYPE_NEW_LIST so a product repeated on a later
     * page is skipped.
     */
    private final HashSet<Long> mProductIds = new HashSet<>();

    private long mPerformerId;

    private long mBookId;

    private int mStrategy;

    /**
     * The id stays in mProductIds, so for a new list the same product is not re-added by a later
     * page.
     */
    public void deleteProduct(DalteNixProduct product) {
        mItems.remove(product);
        notifyListUpdate();
    }

    /**
     * responseId becomes mBookId for hot, new and score-rank types and mPerformerId for any other
     * type; for example (TYPE_USER_PRODUCT_LIST, 42) queries owner 42.
     */
    public DalteNixProductList(int type, long responseId) {
        mType = type;
        if (type == TYPE_HOT_LIST || type == TYPE_NEW_LIST ||
                type == TYPE_SCORE_RANK_LIST) {
            mBookId = responseId;
        } else {
            mPerformerId = responseId;
        }
    }

    /**
     * Always treats the id as the owner, leaving mBookId at 0; the strategy only reaches the
     * request for TYPE_CAN_ENROLL_TALENT_SHOW.
     */
    public DalteNixProductList(int type, long requestId, int strategy) {
        mType = type;
        mPerformerId = requestId;
        mStrategy = strategy;
    }

    @Override
    protected void fillQueryBody(JSONObject queryBody) throws JSONException {
        super.fillQueryBody(queryBody);
        if (mType == TYPE_USER_PRODUCT_LIST) {
            queryBody.put("owner", mPerformerId);
        } else if (mType == TYPE_CAN_ENROLL_TALENT_SHOW) {
            queryBody.put("owner", mPerformerId);
            queryBody.put("strategy", mStrategy);
        } else {
            queryBody.put("bookid", mBookId);
            if (mType == TYPE_HOT_LIST) {
                queryBody.put("rank", 0);
            } else if (mType == TYPE_SCORE_RANK_LIST) {
                queryBody.put("rank", 2);
            }
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (mType == TYPE_USER_PRODUCT_LIST || mType == TYPE_CAN_ENROLL_TALENT_SHOW) {
            return "/ugc/daltenix/product/uid/list";
        } else if (mType == TYPE_HOT_LIST ||
                mType == TYPE_SCORE_RANK_LIST) {
            return "/ugc/daltenix/product/rank/list";
        }
        return "/ugc/daltenix/product/new/list";
    }

    /**
     * Returns an empty model built from the "/profile/vip_info" ModelUtil instead of null when the
     * uid has no parsed entry.
     */
    public IVipInfo getVipInfo(long uid) {
        IVipInfo info = mVipInfos.get(uid);
        if (info == null) {
            ModelUtil<?> vipInfo = new ModelUtil<IVipInfo>("/profile/vip_info");
            return (IVipInfo) vipInfo.getEmptyModel();
        }
        return info;
    }

    @Override
    protected void parseExtension(JSONObject extand) {
        super.parseExtension(extand);
        JSONArray levels = extand.optJSONArray("levels");
        if (null != levels) {
            for (int i = 0; i < levels.length(); i++) {
                Level level = new Level();
                level.parse(levels.optJSONObject(i));
                mLevels.put(level.getLevel(), level);
            }
        }
        JSONArray bookInfos = extand.optJSONArray("bookinfos");
        // Paired with "bookinfos" by index, so difficulty entry i applies to book i; a missing or
        // non-object entry leaves that book without difficulty info.
        JSONArray difficultyInfo = extand.optJSONArray("difficultyinfo");
        if (null != bookInfos) {
            int size = bookInfos.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = bookInfos.optJSONObject(i);
                JSONObject difficulty = null;
                if (difficultyInfo != null) {
                    difficulty = difficultyInfo.optJSONObject(i);
                }
                if (object != null) {
                    DalteNix book = new DalteNix();
                    book.parse(object);
                    mBookInfos.put(book.getBookId(), book);
                    // Yields null when the book's level was not among the parsed levels.
                    book.setLevelInfo(mLevels.get(book.getLevel()));
                    if (difficulty != null) {
                        DifficultyInfo diff = new DifficultyInfo();
                        diff.parse(difficulty);
                        book.setBookDifficultyInfo(diff);
                    }
                }
            }
        }
        // Replaced only when present, so a response without "bookinfo" keeps the book from an
        // earlier response.
        JSONObject bookInfo = extand.optJSONObject("bookinfo");
        if (null != bookInfo) {
            DalteNix book = new DalteNix();
            book.parse(bookInfo);
            book.setLevelInfo(mLevels.get(book.getLevel()));
            mBookInfo = book;
        }

        JSONArray users = extand.optJSONArray("users");
        if (null != users) {
            int size = users.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = users.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                // A repeated user id overwrites the earlier entry.
                UserInfo userInfo = new UserInfo().parse(object);
                mUsers.put(userInfo.id(), userInfo);
            }
        }

        JSONArray vipUids = extand.optJSONArray("vipuids");
        if (null != vipUids) {
            int size = vipUids.length();
            for (int i = 0; i < size; i++) {
                // optLong gives 0 for entries that are not numbers, so 0 can end up in the set.
                long uid = vipUids.optLong(i);
                mVipUids.add(uid);
            }
        }
        JSONArray vipInfos = extand.optJSONArray("vipinfos");
        ModelUtil<?> vipInfo = new ModelUtil<IVipInfo>("/profile/vip_info");
        if (null != vipInfos) {
            int size = vipInfos.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = vipInfos.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                // Each object is parsed through the ModelUtil and cast to IVipInfo, then stored
                // under its uid.
                IVipInfo info = (IVipInfo) vipInfo.parse(object);
                mVipInfos.put(info.getUid(), info);
            }
        }
    }

    @Override
    protected void addToList(DalteNixProduct item) {
        if (mType == TYPE_NEW_LIST) {
            if (mProductIds.contains(item.getProcutId())) {
                return;
            }
            mProductIds.add(item.getProcutId());
        }

        super.addToList(item);
    }

    @Override
    protected DalteNixProduct parseItem(JSONObject jsonObject) {
        DalteNixProduct product = new DalteNixProduct();
        product.parse(jsonObject);

        if (mType == TYPE_HOT_LIST || mType == TYPE_NEW_LIST ||
                mType == TYPE_SCORE_RANK_LIST) {
            product.setBook(mBookInfo);
        } else if (mType == TYPE_USER_PRODUCT_LIST || mType == TYPE_CAN_ENROLL_TALENT_SHOW) {
            DalteNix book = mBookInfos.get(product.getBookId());
            product.setBook(book);
        }

        product.setAuthor(mUsers.get(product.getAuthorId()));
        return product;
    }
}
