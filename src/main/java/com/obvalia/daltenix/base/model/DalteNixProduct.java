/*
 * Holds one recorded product of a book as read from a server JSON object: parse fills ids, counts,
 * state and flags with opt* defaults, and toJson writes the same keys back. The related book,
 * author and audio info are separate objects that callers attach through setters, and they are not
 * part of the JSON form. The share link combines this object's ids with the attached book's
 * orientation and title and the author's id and name, so a parsed book must be set before
 * getPalFishLink is called. DalteNixProductLikeManager changes the like count and flag in place
 * after a successful like request.
 */
package com.obvalia.daltenix.base.model;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.share.model.PalFishCard;
import com.alvevel.business.share.model.PalFishLink;
import com.obvalia.image.UserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixProduct implements Serializable, PalFishCard.GetPalFishCard, PalFishLink.GetPalFishLink {
    /**
     * Named product type values; parse stores producttype as a raw int without checking it against
     * them.
     */
    public static final int PRODUCT_TYPE_NORMAL = 0;
    public static final int PRODUCT_TYPE_OFFICIAL = 1;
    public static final int PRODUCT_TYPE_EXPLAIN = 2;

    /**
     * Progress of a product, stored in JSON under the state key as 0, 1 or 2.
     */
    public enum State {
        Unfinished(0),
        Finished(1),
        Published(2);

        private final int mValue;
        State(int value) {
            mValue = value;
        }

        /**
         * Unknown values, and the 0 that optInt returns for a missing key, both resolve to
         * Unfinished.
         */
        static State fromValue(int value) {
            for (State state : State.values()) {
                if (state.mValue == value) {
                    return state;
                }
            }

            return Unfinished;
        }

        public int value() {
            return mValue;
        }
    }

    private static final String kKeyProductId = "productid";
    private static final String kKeyBookId = "bookid";
    private static final String kKeyUid = "uid";
    private static final String kKeyState = "state";
    private static final String kKeyPlayCount = "playcount";
    private static final String kKeyLikeCount = "likecount";
    private static final String kKeyIsLike = "islike";
    private static final String kKeyCt = "ct";
    private static final String kKeyPublishTime = "publishtime";
    private static final String kKeyScore = "score";
    private static final String kKeyRank = "rank";
    private static final String kKeyIsCollect = "iscollect";
    private static final String kKeyProductType = "producttype";

    private long mProductId;
    private long mBookId;
    private long mAuthorId;      //!< 作者ID
    private long mCreatTime;
    /**
     * Null until parse or setState runs; toJson calls value() on it and throws
     * NullPointerException while it is still null.
     */
    private State mState;
    private long mPlayCount;
    private long mLikeCount;
    private boolean mIsLiked;
    private long mPublishTime;
    private int mScore;
    private String mScoreDesc;
    private int mRank;
    private boolean mIsCollect;
    private int mProductType;

    /**
     * These three start non-null, and their setters ignore null, so their getters never return
     * null. A fresh DalteNix still has no orientation, so the share link needs a parsed book
     * set first.
     */
    private DalteNix mBook = new DalteNix();
    private UserInfo mAuthor = new UserInfo();
    private ProductAudioInfo mProductAudioInfo = new ProductAudioInfo();

    /**
     * Chooses the path form used by the no-argument getPalFishLink; only setOfficial changes it,
     * never parse.
     */
    private boolean mOfficial = false;

    /**
     * mReplyCount, mScoreDesc and sharerewardtext are set only through setters; parse and toJson
     * skip them.
     */
    private long mReplyCount;
    private String sharerewardtext;


    public long replyCount() {
        return mReplyCount;
    }

    public long getProcutId() {
        return mProductId;
    }

    public long getBookId() {
        return mBookId;
    }

    public DalteNix getBook() {
        return mBook;
    }

    public long getLikeCount() {
        return mLikeCount;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public long getPlayCount() {
        return mPlayCount;
    }

    /**
     * Counts of 10000 and above are shown in thousands using integer division, so 12345 gives
     * "12k" and 10999 gives "10k"; anything lower, such as 9999, is printed in full.
     */
    public String getPlayCountString() {
        if (mPlayCount >= 10000) {
            return mPlayCount / 1000 + "k";
        } else {
            return Long.toString(mPlayCount);
        }
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public UserInfo getAuthor() {
        return mAuthor;
    }

    public ProductAudioInfo getProductAudioInfo() {
        return mProductAudioInfo;
    }

    public long getCreatTime() {
        return mCreatTime;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public State getState() {
        return mState;
    }

    public void setBookId(long bookId) {
        this.mBookId = bookId;
    }

    public void setAuthorId(long authorId) {
        this.mAuthorId = authorId;
    }

    public void setBook(DalteNix book) {
        if (book != null) {
            this.mBook = book;
        }
    }

    public void setAuthor(UserInfo author) {
        if (author != null) {
            this.mAuthor = author;
        }
    }

    public int getScore() {
        return mScore;
    }

    public String getScoreDesc() {
        return mScoreDesc;
    }


    public void setCollect(boolean collect) {
        this.mIsCollect = collect;
    }

    public boolean isCollect() {
        return mIsCollect;
    }

    public int getRank() {
        return mRank;
    }

    public void setProductId(long mProductId) {
        this.mProductId = mProductId;
    }

    public int getProductTye() {
        return mProductType;
    }

    public void setProductType(int productType) {
        this.mProductType = productType;
    }

    public String getSharerewardtext() {
        return sharerewardtext;
    }

    public void setSharerewardtext(String sharerewardtext) {
        this.sharerewardtext = sharerewardtext;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public void setScoreDesc(String scoreDesc) {
        this.mScoreDesc = scoreDesc;
    }

    public void setReplayCount(long replyCount) {
        this.mReplyCount = replyCount;
    }

    public void setState(State state) {
        this.mState = state;
    }

    public void setPlayCount(long playCount) {
        this.mPlayCount = playCount;
    }

    public void setLikeCount(long likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setIsLiked(boolean isLiked) {
        this.mIsLiked = isLiked;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public void setProductAudioInfo(ProductAudioInfo info) {
        if (info != null) {
            this.mProductAudioInfo = info;
        }
    }

    public void setPublishTime(long publishTime) {
        this.mPublishTime = publishTime;
    }

    public void setOfficial(boolean official) {
        this.mOfficial = official;
    }

    /**
     * Every read uses opt*, so no exception is raised: a missing number becomes 0, a missing flag
     * false and a missing state Unfinished. It does not touch the attached book, author or audio
     * info, so mBookId can differ from getBook().getBookId() unless the caller keeps them in step.
     */
    public void parse(JSONObject jsonObject) {
        mProductId = jsonObject.optLong(kKeyProductId);
        mBookId = jsonObject.optLong(kKeyBookId);
        mAuthorId = jsonObject.optLong(kKeyUid);
        mState = State.fromValue(jsonObject.optInt(kKeyState));
        mPlayCount = jsonObject.optLong(kKeyPlayCount);
        mLikeCount = jsonObject.optLong(kKeyLikeCount);
        mIsLiked = jsonObject.optBoolean(kKeyIsLike);
        mCreatTime = jsonObject.optLong(kKeyCt);
        mPublishTime = jsonObject.optLong(kKeyPublishTime);
        mScore = jsonObject.optInt(kKeyScore);
        mRank = jsonObject.optInt(kKeyRank);
        mIsCollect = jsonObject.optBoolean(kKeyIsCollect);
        mProductType = jsonObject.optInt(kKeyProductType);
    }

    /**
     * Writes exactly the keys parse reads, so a round trip restores every parsed field and nothing
     * else.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(kKeyProductId, mProductId);
            jsonObject.put(kKeyBookId, mBookId);
            jsonObject.put(kKeyUid, mAuthorId);
            jsonObject.put(kKeyState, mState.value());
            jsonObject.put(kKeyPlayCount, mPlayCount);
            jsonObject.put(kKeyLikeCount, mLikeCount);
            jsonObject.put(kKeyIsLike, mIsLiked);
            jsonObject.put(kKeyCt, mCreatTime);
            jsonObject.put(kKeyPublishTime, mPublishTime);
            jsonObject.put(kKeyScore, mScore);
            jsonObject.put(kKeyRank, mRank);
            jsonObject.put(kKeyIsCollect, mIsCollect);
            jsonObject.put(kKeyProductType, mProductType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public PalFishLink getPalFishLink() {
        // Uses the stored mOfficial flag, false by default, to pick the path form.
        return getPalFishLink(mOfficial);
    }

    public PalFishLink getPalFishLink(boolean isOfficial) {
        // Official products are addressed by book id with the product id as a query parameter, and
        // other products by product id alone; both forms carry the book's orientation. For book 7,
        // product 99 and a horizontal book this gives
        // "/daltenix/product_official/7?screen=1&product_id=99&view=detail" or
        // "/daltenix/product/99?screen=1&view=detail".
        String path = isOfficial ? "/daltenix/product_official/" + mBookId + "?screen=" + mBook.getOrientation().value() + "&product_id=" + mProductId + "&view=detail" : "/daltenix/product/" + mProductId + "?screen=" + mBook.getOrientation().value() + "&view=detail";
        // The first title is used when the attached author's id equals the logged-in account's
        // user id, and the second, which names the author, in every other case; mAuthorId is not
        // consulted.
        String title = mAuthor.id() == AppHolder.getInstance().getAccount().getUserId() ?
                "我录的小熊绘本「" + mBook.getTitle() + "」，来当我的第一个支持者吧！" :
                "我分享了" + mAuthor.name() + "录的小熊绘本「" + mBook.getTitle() + "」，英语就该这么玩~";
        String rewardText = "嘿～ 我们都在小熊读绘本，免费又好玩，一起来呗？！";
        String rewardText2 = "嘿～ 我们都在小熊读绘本，免费又好玩，一起来呗？！";
        // The title fills both text positions, and the thumbnail comes from the attached book,
        // which is null until that book has parsed a cover.
        return new PalFishLink(title, title, rewardText, rewardText2, mBook.getCoverThumb(), path);
    }

    @Override
    public PalFishCard getPalFishCard() {
        return null;
    }
}
