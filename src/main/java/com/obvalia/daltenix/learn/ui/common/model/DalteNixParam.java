/*
 * Holds the arguments for opening the reading screen in one Serializable object, filled from a
 * JsonMap by parse. The string constants are the extra keys that parse reads. RECOMMEND_LOCATION
 * is also the request key that DalteNixPageList sends, so changing it affects both the screen
 * arguments and the server request. Most fields are plain public copies of one extra each;
 * mReadingBean is the only one that depends on the type of the stored value.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.main.model.RecentReadingInfo;

import java.io.Serializable;

public class DalteNixParam implements Serializable {

    public final static String KEY_EXTRA_KEY_BOOK_ID = "book_id";
    public final static String KEY_EXTRA_KEY_PRODUCT_ID = "product_id";
    public final static String KEY_EXTRA_KEY_MODE = "mode";
    /**
     * The key is spelled exactly "producType", so anything that writes this extra must use the
     * constant, not a corrected spelling.
     */
    public final static String KEY_EXTRA_KEY_PRODUCT_TYPE = "producType";
    public final static String KEY_EXTRA_KEY_SCENE = "scene";
    public final static String KEY_EXTRA_KEY_PERUSAL_NODE = "nodeid";
    public final static String KEY_EXTRA_KEY_PERUSAL_LISTEN_ROUTER = "listen_node_router";
    public final static String KEY_EXTRA_KEY_PERUSAL_RECORD_ROUTER = "record_node_router";
    public final static String KEY_EXTRA_KEY_DATE = "date";
    public final static String KEY_EXTRA_KEY_AUTO_FINISH = "auto_finish";
    public final static String UPGRADE_VIP_ROUTE = "upgradeVipRoute";
    public static final String KEY_URL = "url";

    /**
     * Also used as the request body key in DalteNixPageList.
     */
    public static final String RECOMMEND_LOCATION = "recommendlocation";

    public static final String KEY_BOOK_INFO = "book_info";

    public static final String KEY_NEED_RECOVER = "need_recover";
    public static final String KEY_CHANNEL = "channel";

    public long mBookId = 0;
    public long mProductId = 0;
    public int mMode = 0;
    public int mProductType = 0;
    public int mScene = 0;
    public long mPerusalNodeId = 0;
    public String mPerusalListenNodeRouter;
    public String mPerusalRecordNodeRouter;
    public int mAutoFinish = 0;
    public long date;
    public int mRecommendLocation;
    public String mUpgradeVipRoute;
    public String url;
    public String sharerewardtext;
    /**
     * Set only when the book_info extra holds a RecentReadingInfo; otherwise it keeps its earlier
     * value, null on a new object.
     */
    public RecentReadingInfo mReadingBean;
    public boolean mNeedRecover;
    public String channel;



    /**
     * Reads every field from its extra in turn and overwrites earlier values. The only exception
     * is mReadingBean, which is assigned conditionally.
     */
    public void parse(JsonMap extra) {
        mMode = extra.getInt(KEY_EXTRA_KEY_MODE);
        mBookId = extra.getLong(KEY_EXTRA_KEY_BOOK_ID);
        mProductId = extra.getLong(KEY_EXTRA_KEY_PRODUCT_ID);
        mProductType = extra.getInt(KEY_EXTRA_KEY_PRODUCT_TYPE);
        // This key has no constant, so writers of the extra must repeat the literal
        // "sharerewardtext".
        sharerewardtext = extra.getString("sharerewardtext");
        mScene = extra.getInt(KEY_EXTRA_KEY_SCENE);
        mPerusalNodeId = extra.getLong(KEY_EXTRA_KEY_PERUSAL_NODE);
        mPerusalListenNodeRouter = extra.getString(KEY_EXTRA_KEY_PERUSAL_LISTEN_ROUTER);
        mPerusalRecordNodeRouter = extra.getString(KEY_EXTRA_KEY_PERUSAL_RECORD_ROUTER);
        mAutoFinish = extra.getInt(KEY_EXTRA_KEY_AUTO_FINISH);
        date = extra.getLong(KEY_EXTRA_KEY_DATE);
        mRecommendLocation = extra.getInt(RECOMMEND_LOCATION);
        mUpgradeVipRoute = extra.getString(UPGRADE_VIP_ROUTE);
        url = extra.getString(KEY_URL);
        mNeedRecover = extra.getBoolean(KEY_NEED_RECOVER);
        // The value is read as a raw Object because the extra may hold any type. The instanceof
        // check rejects both null and other types without a cast error.
        Object object = extra.getValue(KEY_BOOK_INFO);
        if (object instanceof RecentReadingInfo) {
            mReadingBean = (RecentReadingInfo)object;
        }
        channel = extra.getString(KEY_CHANNEL);
    }
}
