/*
 * Loads the show list one period at a time. Each period's products and a TalentPeriod summary are
 * appended to growing lists, and levels, users, books and follow flags from the response's "ext"
 * object are merged into lookup maps. Each loadNextPeriod call asks for the period just before the
 * last one loaded, starting with 0, and hasMore turns false once the last loaded period is 1.
 * Results arrive through OnListLoadCompleteListener. The setters replace whole collections by
 * reference.
 */
package com.obvalia.daltenix.ralveno.model;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalveNoList {

    /**
     * Products of all loaded periods in load order, with each period's products next to each
     * other; their count is stored on that period's TalentPeriod.
     */
    private List<DalteNixProduct> mDalteNixProductList = new ArrayList<>();

    private List<TalentPeriod> mTalentPeriodList = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    private HashMap<Long, DalteNix> dalteNixMap = new HashMap<>();

    private final SparseArray<Level> levelMap = new SparseArray<>();

    @SuppressLint("UseSparseArrays")
    private HashMap<Long, UserInfo> memberMap = new HashMap<>();

    private LongSparseArray<Boolean> mFollowInfos = new LongSparseArray<>();

    /**
     * Returns the period number of the most recently appended period, or 0 when none is loaded or
     * the list was set to null.
     */
    private long getLastPeriodId() {
        if (mTalentPeriodList == null || mTalentPeriodList.size() == 0) {
            return 0;
        }

        int lastIndex = mTalentPeriodList.size() - 1;

        return mTalentPeriodList.get(lastIndex).getPeriod();
    }

    public Level getLevel(int level) {
        return levelMap.get(level);
    }

    /**
     * Never returns null: an unknown uid yields a fresh empty UserInfo, which is not stored in the
     * map.
     */
    public UserInfo getMemInfo(long uid) {
        UserInfo userInfo = memberMap.get(uid);
        return userInfo != null ? userInfo : new UserInfo();
    }

    public HashMap<Long, UserInfo> getMemberMap() {
        return memberMap;
    }

    public HashMap<Long, DalteNix> getDalteNixMap() {
        return dalteNixMap;
    }

    public List<DalteNixProduct> getDalteNixProductList() {
        return mDalteNixProductList;
    }

    public List<TalentPeriod> getTalentPeriodList() {
        return mTalentPeriodList;
    }

    /**
     * True until the last loaded period is period 1; with nothing loaded getLastPeriodId is 0, so
     * this is true before the first load.
     */
    public boolean hasMore() {
        return getLastPeriodId() != 1;
    }

    public boolean isFollow(long memberId) {
        // Members with no recorded flag count as not followed.
        return mFollowInfos.get(memberId, false);
    }

    public void loadNextPeriod(final OnListLoadCompleteListener listener) {
        JSONObject subjectData = new JSONObject();
        try {
            long lastPeriod = getLastPeriodId();
            // Requests period 0 on the first load and the last period minus one afterwards; e.g.
            // after period 5 is loaded the next request is for period 4.
            subjectData.put("period", lastPeriod == 0 ? 0 : lastPeriod - 1);

            ServerHelper.post("/ugc/daltenix/product/show/list", subjectData, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    // Parsing happens in this callback, so the lists and maps change only after
                    // the response arrives, not when loadNextPeriod returns.
                    if (task.m_result._succ) {
                        JSONObject responseDate = task.m_result._data.optJSONObject("ent");
                        if (responseDate != null) {
                            JSONArray itemsArray = responseDate.optJSONArray("items");
                            int dalteNixProductCount = 0; // 每期的作品数

                            // Null array entries are skipped and not counted, so the count matches
                            // the products actually added.
                            for (int i = 0; itemsArray != null && i < itemsArray.length(); i++) {
                                JSONObject itemJSONObject = itemsArray.optJSONObject(i);
                                if (itemJSONObject != null) {
                                    ++dalteNixProductCount;
                                    DalteNixProduct dalteNixProduct = new DalteNixProduct();
                                    dalteNixProduct.parse(itemJSONObject);
                                    mDalteNixProductList.add(dalteNixProduct);
                                }
                            }

                            JSONObject talentPeriodJSONObject = responseDate.optJSONObject("info");
                            TalentPeriod info = new TalentPeriod();
                            // A period summary is recorded only when "info" exists, but its
                            // products were already appended above even without it.
                            if (talentPeriodJSONObject != null) {
                                info.parse(talentPeriodJSONObject);
                                info.setDalteNixProductNum(dalteNixProductCount);
                                mTalentPeriodList.add(info);
                            }
                        }

                        JSONObject extObj = task.m_result._data.optJSONObject("ext");
                        if (extObj != null) {
                            JSONArray levelsArray = extObj.optJSONArray("levels");
                            for (int i = 0; levelsArray != null && i < levelsArray.length(); i++) {
                                JSONObject itemJSONObject = levelsArray.optJSONObject(i);
                                if (itemJSONObject != null) {
                                    Level level = new Level();
                                    level.parse(itemJSONObject);
                                    // Levels are keyed by the raw "level" int from the JSON, users
                                    // by "id" and books by "bookid"; repeated keys overwrite
                                    // earlier entries.
                                    levelMap.put(itemJSONObject.optInt("level"), level);
                                }
                            }

                            JSONArray membersArray = extObj.optJSONArray("users");
                            for (int i = 0; membersArray != null && i < membersArray.length(); i++) {
                                JSONObject itemJSONObject = membersArray.optJSONObject(i);
                                if (itemJSONObject != null) {
                                    UserInfo memInfo = new UserInfo();
                                    memInfo.parse(itemJSONObject);
                                    memberMap.put(itemJSONObject.optLong("id"), memInfo);
                                }
                            }

                            JSONArray booksArray = extObj.optJSONArray("books");
                            for (int i = 0; booksArray != null && i < booksArray.length(); i++) {
                                JSONObject itemJSONObject = booksArray.optJSONObject(i);
                                if (itemJSONObject != null) {
                                    DalteNix dalteNix = new DalteNix();
                                    dalteNix.parse(itemJSONObject);
                                    dalteNixMap.put(itemJSONObject.optLong("bookid"), dalteNix);
                                }
                            }

                            JSONArray followsArray = extObj.optJSONArray("follows");
                            for (int i = 0; followsArray != null && i < followsArray.length(); ++i) {
                                JSONObject itemJSONObject = followsArray.optJSONObject(i);
                                if (itemJSONObject != null) {
                                    long uid = itemJSONObject.optLong("uid");
                                    boolean isFollow = itemJSONObject.optBoolean("isfollow");
                                    // Flags from the server overwrite any value set through
                                    // setIsFollow for the same uid.
                                    mFollowInfos.put(uid, isFollow);
                                }
                            }
                        }

                        // onLoadComplete fires on every successful response, even when "ent" or
                        // "ext" is missing and nothing was added.
                        if (listener != null) {
                            listener.onLoadComplete();
                        }
                    } else {
                        if (listener != null) {
                            // On failure nothing is changed, and the listener receives the
                            // result's error message.
                            listener.onFailure(task.m_result.errMsg());
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setIsFollow(long memberId, boolean isFollow) {
        mFollowInfos.put(memberId, isFollow);
    }

    /**
     * Replaces the map reference itself; getMemberMap returns the same object, so changes made
     * through either side are shared.
     */
    public void setMemberMap(HashMap<Long, UserInfo> memberMap) {
        this.memberMap = memberMap;
    }

    public void setDalteNixMap(HashMap<Long, DalteNix> dalteNixMap) {
        this.dalteNixMap = dalteNixMap;
    }

    public void setDalteNixProductList(List<DalteNixProduct> dalteNixProductList) {
        this.mDalteNixProductList = dalteNixProductList;
    }

    public void setTalentPeriodList(List<TalentPeriod> talentPeriodList) {
        this.mTalentPeriodList = talentPeriodList;
    }

    public interface OnListLoadCompleteListener {
        void onLoadComplete();

        void onFailure(String error);
    }
}
