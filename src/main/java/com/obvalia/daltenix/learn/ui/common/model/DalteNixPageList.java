/*
 * Loads the pages of one book or product for reading and joins each page with the user's recording
 * and score and with the official recording and score. fillQueryBody and getQueryUrlSuffix pick
 * the endpoint and request "version" from mType. parseExtension stores the response's book, users,
 * records, evaluations and VIP and advert flags. parseItem then turns each page JSON into a
 * DalteNixPage and looks it up in those maps. The list listens to its own query results:
 * onQueryFinish keeps calling queryMore while hasMore is true and reports progress to a
 * LoadListener. itemCount hides pages beyond mReadPageCn unless isNotRestrict allows them.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import androidx.collection.LongSparseArray;

import cn.cydevex.data.list.IQueryList;

import com.alvevel.business.server.QueryList;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.AudioRecord;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import daltenix.VipBookPrivilegeProvider;
import app.study.callback.ServiceRegistry;
import app.service.bridge.ChannelConfigServiceLocator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixPageList extends QueryList<DalteNixPage> implements IQueryList.QueryFinishListener {

    /**
     * TYPE_* chooses the endpoint, the request version and how the official score is chosen in
     * parseItem.
     */
    public final static int TYPE_OFFICIAL = 1;
    public final static int TYPE_PRODUCT = 2;
    public final static int TYPE_PRODUCT_UNFINISHED = 3;
    public final static int SCORE_ABILITY_ASK = 0;
    public final static int SCORE_ABILITY_NO = 1;
    public final static int SCORE_ABILITY_YES = 2;
    /**
     * Sentinel for mReadPageCn meaning no page limit; it is also the default when the server omits
     * "readpagecn".
     */
    public static final int BOOK_NOT_RESTRICT = -1;
    private final int mType;
    private final int mProductType;
    /**
     * Authors from the "users" array, keyed by user id, which parseProduct uses to attach an
     * author to each product; entries are added and never removed.
     */
    private final LongSparseArray<UserInfo> mUsers = new LongSparseArray<>();
    private String cwRouter;
    private LoadListener mListener;
    private String mRoute;
    private boolean mIsAuthorVip;

    /**
     * 阅读的课程ID
     */
    private long mProductId;

    /**
     * 阅读绘本ID
     */
    private long mBookId;

    private DalteNix mBook;
    /**
     * 录音列表
     */
    private LongSparseArray<AudioRecord> mAudioRecords;

    /**
     * 点评列表
     */
    private LongSparseArray<AudioSentenceScore> mScores;

    /**
     * 精品课程对应的录音及点评信息
     */
    private LongSparseArray<AudioRecord> mOfficialRecords;
    private LongSparseArray<AudioSentenceScore> mOfficialScores;

    private DalteNixProduct mProduct;
    private DalteNixProduct mOfficialProduct;

    private boolean mIsShowVipBubble;

    /**
     * 绘本阅读的页数，如果是未开通VIP，这个值是限制的页数
     */
    private int mReadPageCn = BOOK_NOT_RESTRICT;

    private boolean mIsShowVipGuide = false;

    private int mRecommendLocation;

    private boolean isConfirm;

    private String mTipsPic;

    private String mTipsRoute;

    private String adPic;
    private String adRouter;

    private String mVipBookShareTextContent;

    private int mScoreAbility = SCORE_ABILITY_NO;

    private boolean mIsShowCloseDlg = false;

    /**
     * id is taken as a product id only for TYPE_PRODUCT, and as a book id otherwise. The list
     * registers itself as its own finish listener so that onQueryFinish can chain the page loads.
     */
    public DalteNixPageList(int type, long id, int productType, int recommendlocation) {
        mAudioRecords = new LongSparseArray<>();
        mScores = new LongSparseArray<>();
        mOfficialRecords = new LongSparseArray<>();
        mOfficialScores = new LongSparseArray<>();
        mType = type;
        mProductType = productType;
        if (type == TYPE_PRODUCT) {
            mProductId = id;
        } else {
            mBookId = id;
        }
        mRecommendLocation = recommendlocation;
        registerOnQueryFinishListener(this);
    }

    public boolean isExplain() {
        return mType == TYPE_PRODUCT;
    }

    /**
     * Sends productid and producttype for TYPE_PRODUCT and bookid otherwise. The version is 2 for
     * product, 1 for official, and 3 for unfinished or any other type.
     */
    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        if (mType == TYPE_PRODUCT) {
            body.put("productid" , mProductId);
            body.put("producttype" , mProductType);
        } else {
            body.put("bookid" , mBookId);
        }

        if (mType == TYPE_PRODUCT) {
            body.put("version" , 2);
        }else if (mType == TYPE_OFFICIAL) {
            body.put("version" , 1);
        } else {
            body.put("version" , 3);
        }
        // This is the same key DalteNixParam reads the recommend location from.
        body.put(DalteNixParam.RECOMMEND_LOCATION,mRecommendLocation);
        
    }

    /**
     * TYPE_PRODUCT_UNFINISHED and any unknown type share the book-id product endpoint.
     */
    @Override
    protected String getQueryUrlSuffix() {
        if (mType == TYPE_OFFICIAL) {
            return "/ugc/daltenix/official/product/bookid/page/list";
        }

        if (mType == TYPE_PRODUCT) {
            return "/ugc/daltenix/product/productid/page/list";
        }
        return "/ugc/daltenix/product/bookid/page/list";
    }

    /**
     * The user's recording is looked up by page id and its score by that recording's id. For
     * example, page 7 with a recording whose id is 42 gets mScores.get(42), stamped with the
     * recording's product id and timestamp. If no recording is found, the URL and score stay
     * unset. For TYPE_PRODUCT the official score is always null.
     */
    @Override
    protected DalteNixPage parseItem(JSONObject jsonPage) {
        DalteNixPage page = new DalteNixPage();
        page.parse(jsonPage);
        AudioRecord record = mAudioRecords.get(page.getPageId());
        if (record != null) {
            page.setAudioUrl(record.getAudioUrl());
            AudioSentenceScore score = mScores.get(record.getRecordId());
            if (score != null) {
                score.setmProductId(record.getmProductId());
                score.setmTimeStamp(record.getTimeStamp());
            }
            page.setScore(score);
        }

        final AudioRecord officialRecord = mOfficialRecords.get(page.getPageId());
        if (officialRecord != null) {
            page.setOfficialAudioUrl(officialRecord.getAudioUrl());
            page.setOfficialRecordDuration(officialRecord.getDurationInMiss());
        }
        AudioSentenceScore officialScore = null;
        if (mType == TYPE_OFFICIAL && record != null) {
            officialScore = mScores.get(record.getRecordId());
        } else if (mType == TYPE_PRODUCT_UNFINISHED && officialRecord != null) {
            officialScore = mOfficialScores.get(officialRecord.getRecordId());
        }
        page.setOfficialScore(officialScore);

        return page;
    }

    public DalteNixProduct getProduct() {
        return mProduct;
    }

    public DalteNixProduct geOfficialProduct() {
        return mOfficialProduct;
    }

    public DalteNix getDalteNix() {
        return mBook;
    }

    public String getRoute() {
        return mRoute;
    }

    public boolean isAuhtorVip() {
        return mIsAuthorVip;
    }

    public boolean getIsShowVipBubble() {
        return mIsShowVipBubble;
    }

    public int getReadPageCn() {
        return mReadPageCn;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    /**
     * All three checks run on every call, including the registry lookup. The page limit applies
     * only when mReadPageCn is set and neither the VIP privilege nor virtual-goods display is
     * available.
     */
    public boolean isNotRestrict() {
        // 未限制页数、拥有VIP绘本权限或可展示虚拟商品时不做限制
        VipBookPrivilegeProvider config = (VipBookPrivilegeProvider) ServiceRegistry.getObject("/app/daltenix/config");
        return mReadPageCn == BOOK_NOT_RESTRICT || (config != null && config.hasVipBookPrivilege()) || (ChannelConfigServiceLocator.getService() != null && ChannelConfigServiceLocator.getService().canShowVirtualGoods());
    }

    public boolean isShowCloseDlg() {
        return mIsShowCloseDlg;
    }

    /**
     * mPageIndex is zero-based. With mReadPageCn 5, index 4 is the last visible page, and it
     * becomes the guide page when the list is restricted and the server asked for the guide.
     */
    public boolean isShowVipGuidePage(int mPageIndex) {
        if(!isNotRestrict() && mPageIndex == mReadPageCn-1 && mIsShowVipGuide){
            return true;
        }
        return false;
    }

    public String getTipsPic() {
        return mTipsPic;
    }

    public String getTipsRoute() {
        return mTipsRoute;
    }

    public String getVipBookShareTextContent() {
        return mVipBookShareTextContent;
    }

    /**
     * For example, a limit of 5 with 12 loaded pages gives 5. A limit of 0 gives 0, and a negative
     * limit other than -1, such as -3, is clamped to 0.
     */
    @Override
    public int itemCount() {
        if (isNotRestrict()) {
            return super.itemCount();
        }
        return Math.max(0, Math.min(mReadPageCn, super.itemCount()));
    }
    
    /**
     * The book is parsed before the product info, and the users before it, because parseProduct
     * attaches mBook and looks authors up in mUsers. Each call replaces the record and score maps
     * instead of merging them. The score ability from the server is forced to SCORE_ABILITY_NO
     * when the book does not support scoring.
     */
    @Override
    protected void parseExtension(JSONObject jsonData) {
        super.parseExtension(jsonData);
        mRoute = jsonData.optString("route");
        JSONObject bookInfo = jsonData.optJSONObject("bookinfo");
        if (bookInfo != null) {
            DalteNix book = new DalteNix();
            book.parse(bookInfo);
            mBook = book;
        }

        JSONArray users = jsonData.optJSONArray("users");
        if (users != null) {
            int length = users.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObj = users.optJSONObject(i);
                if (jsonObj != null) {
                    UserInfo user = new UserInfo().parse(jsonObj);
                    mUsers.put(user.id(), user);
                }
            }
        }
        mIsAuthorVip = jsonData.optBoolean("isvip");
        mAudioRecords = parseRecords(jsonData.optJSONArray("records"));
        mProduct = parseProduct(jsonData.optJSONObject("productinfo"));

        mOfficialRecords = parseRecords(jsonData.optJSONArray("officialrecords"));
        mOfficialProduct = parseProduct(jsonData.optJSONObject("officialproductinfo"));
        mScores = parseScores(jsonData.optJSONArray("evaluations"));
        mScoreAbility = jsonData.optInt("ability", SCORE_ABILITY_NO);
        if (mBook != null && !mBook.supportScore()) {
            mScoreAbility = SCORE_ABILITY_NO;
        }
        mOfficialScores = parseScores(jsonData.optJSONArray("officialevaluations"));
        mIsShowVipBubble = jsonData.optBoolean("isshowvipbubble", false);
        mReadPageCn = jsonData.optInt("readpagecn", BOOK_NOT_RESTRICT);
        mIsShowVipGuide = jsonData.optBoolean("isshowvipguide",false);
        // The close-dialog flag is read from the "isshowscoreability" key.
        mIsShowCloseDlg = jsonData.optBoolean("isshowscoreability", false);
        mTipsPic = jsonData.optString("payvipicon");
        mTipsRoute = jsonData.optString("payviproute");
        mVipBookShareTextContent = jsonData.optString("sharecontent");
        isConfirm = jsonData.optBoolean("isconfirm");
        this.adPic = jsonData.optString("adpic");
        this.adRouter = jsonData.optString("adrouter");
        this.cwRouter = jsonData.optString("cwrouter");
    }

    /**
     * @return list里实际的count
     */
    public int trueCount() {
        // The full number of loaded pages, ignoring the mReadPageCn cap that itemCount applies.
        return super.itemCount();
    }

    /**
     * Keys records by page id and drops any with page id 0 or an empty URL. A later record for the
     * same page replaces an earlier one. A null or empty array gives an empty map.
     */
    private LongSparseArray<AudioRecord> parseRecords(JSONArray records) {
        LongSparseArray<AudioRecord> audioRecordList = new LongSparseArray<>();
        if (records == null || records.length() == 0) {
            return audioRecordList;
        }
        int count = records.length();
        for (int i = 0; i < count; ++i) {
            JSONObject jsonObject = records.optJSONObject(i);
            AudioRecord record = new AudioRecord();
            record.parse(jsonObject);
            long pageid = record.getPageId();
            String url = record.getAudioUrl();
            if (pageid != 0 && url != null && url.length() > 0) {
                audioRecordList.put(pageid, record);
            }
        }
        return audioRecordList;
    }

    /**
     * Keys evaluations by record id, which is how parseItem finds them from a recording. A later
     * duplicate overwrites an earlier one.
     */
    private LongSparseArray<AudioSentenceScore> parseScores(JSONArray scores) {
        LongSparseArray<AudioSentenceScore> audioScoreList = new LongSparseArray<>();
        if (scores == null || scores.length() == 0) {
            return audioScoreList;
        }
        int count = scores.length();
        for (int i = 0; i < count; ++i) {
            JSONObject jsonObject = scores.optJSONObject(i);
            AudioSentenceScore score = new AudioSentenceScore();
            score.parse(jsonObject);
            audioScoreList.put(score.getRecordId(), score);
        }
        return audioScoreList;
    }

    /**
     * Never returns null: an absent object yields an empty product, so getProduct and
     * geOfficialProduct need no null check. Its author is null when the id is not in mUsers.
     */
    private DalteNixProduct parseProduct(JSONObject jsonObject) {
        if (jsonObject != null) {
            DalteNixProduct productInfo = new DalteNixProduct();
            productInfo.parse(jsonObject);
            productInfo.setAuthor(mUsers.get(productInfo.getAuthorId()));
            productInfo.setBook(mBook);
            return productInfo;
        }
        return new DalteNixProduct();
    }

    /**
     * When the first flag is false, the listener only gets onLoadFailure and no further query is
     * made. Otherwise it is told about a successful batch, and then either the next batch is
     * requested or loading is reported complete.
     */
    @Override
    public void onQueryFinish(boolean noMore, boolean succ, String err) {
        if (!noMore) {
            if (mListener != null) {
                mListener.onLoadFailure(err);
            }
        } else {
            if (succ) {
                if (mListener != null) {
                    mListener.onSomePagesLoaded();
                }
            }
            if (hasMore()) {
                queryMore();
            } else {
                if (mListener != null) {
                    mListener.onAllPagesLoaded();
                }
            }
        }
    }

    public interface LoadListener {

        void onSomePagesLoaded();

        void onAllPagesLoaded();

        void onLoadFailure(String err);
    }

    /**
     * Returns the base class's item list itself, not capped by itemCount.
     */
    public List<DalteNixPage> getPageList() {
        return mItems;
    }

    public void setPageLoadListener(LoadListener listener) {
        mListener = listener;
    }

    /**
     * Changes how many pages itemCount exposes and which index isShowVipGuidePage matches.
     */
    public void setReadPageCn(int readPageCn) {
        mReadPageCn = readPageCn;
    }

    public void setScoreAbility(int scoreAbility) {
        mScoreAbility = scoreAbility;
    }

    public int getScoreAbility() {
        return mScoreAbility;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdRouter() {
        return adRouter;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public void setAdRouter(String adRouter) {
        this.adRouter = adRouter;
    }

    public String getCwRouter() {
        return cwRouter;
    }

    public void setCwRouter(String cwRouter) {
        this.cwRouter = cwRouter;
    }
}
