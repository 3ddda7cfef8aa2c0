/*
 * Fetches a member's study stats, user info and VIP info from the server in one post, and caches
 * the last successful result for play-count lookups. requestLearnInfo builds the request, parses
 * "ent.info" into StudyStats and "ext" into user and VIP info, stores all of them in the fields,
 * then calls the callback. recordPlay and getPlayCount are its two callers here. getPlayCount
 * answers from the cache only for the logged-in account whose data was fetched last; otherwise it
 * starts a fetch and returns 0, so a later call can find the cached value.
 */
package com.alvevel.reading.profile.achievement;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.model.OnlineServiceInfo;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;
import app.service.PermissionChecker;
import app.service.profile.PlayRecord;
import app.ui.base.AppInstance;

import com.alvevel.reading.profile.user.VipInfo2;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONObject;

public class AchievementManager2 implements PlayRecord {

    private StudyStats studyStats;
    private OnlineServiceInfo userInfo;
    private VipInfo2 vipInfo;
    private long cachedOwnerId;

    @Override
    public void init(Context context) {

    }

    /**
     * The holder class creates the single instance on first use, and class initialisation ensures
     * it is built only once.
     */
    public static AchievementManager2 getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void recordPlay(final long productID, final PermissionChecker permissionChecker) {
        // productID is sent as the owner id. On success the checker is reset; on error a toast is
        // shown only when the checker does not allow the reason. With a null checker, errors are
        // silent.
        requestLearnInfo(productID, new LearnInfoCallback() {
            @Override
            public void onSuccess(StudyStats studyStats,VipInfo2 vipInfo2, OnlineServiceInfo userInfo) {
                if (permissionChecker != null) {
                    permissionChecker.reset();
                }
            }

            @Override
            public void onError(String reason) {
                if (permissionChecker != null) {
                    if (!permissionChecker.isAllowed(reason)) {
                        ToastUtil.show(reason);
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     */
    public void requestLearnInfo(final long ownerId, final LearnInfoCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the request is never sent and the callback is never called.
            jsonObject.put("owner", ownerId);
        } catch (Exception exception) {
            return;
        }
        ServerHelper.post("/ugc/daltenix/user/learn/get", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // With a null callback the whole response is ignored, so the cache is not updated
                // either.
                if (null != callback) {
                    if (task.m_result._succ) {
                        StudyStats newStudyStats = new StudyStats();
                        //just study stats
                        JSONObject ent = task.m_result._data.optJSONObject("ent");
                        if (null != ent) {
                            JSONObject info = ent.optJSONObject("info");
                            if (null != info) {
                                newStudyStats.parseJson(info);
                            }
                        }
                        //next user info and vip info
                        JSONObject ext = task.m_result._data.optJSONObject("ext");
                        OnlineServiceInfo newUserInfo = new OnlineServiceInfo();
                        VipInfo2 newVipInfo = new VipInfo2();
                        // If "ext" is missing, user and VIP info stay default-constructed but
                        // non-null, so the cache check in getPlayCount still passes.
                        if (ext != null) {
                            JSONObject userJson = ext.optJSONObject("user");
                            if (userJson != null) {
                                newUserInfo.parse(userJson);
                            }
                            JSONObject vipInfo = ext.optJSONObject("vipinfo");
                            newVipInfo.parse(vipInfo);
                        }
                        // The cache fields change only together and only on success, so the
                        // cache check in getPlayCount sees either a full set or the previous set.
                        AchievementManager2.this.cachedOwnerId = ownerId;
                        AchievementManager2.this.studyStats = newStudyStats;
                        AchievementManager2.this.userInfo = newUserInfo;
                        AchievementManager2.this.vipInfo = newVipInfo;
                        // studyStats here is the field that was just set, so it is the same object
                        // as newStudyStats. The objects passed are the cached instances, so a
                        // caller that changes them changes what getPlayCount reads.
                        callback.onSuccess(studyStats, newVipInfo, newUserInfo);
                    } else {
                        // On failure the cache keeps the previous owner's data.
                        callback.onError(task.m_result.errMsg());
                    }
                }
            }
        });
    }

    @Override
    public long getPlayCount(long memId) {
        long userId = AppInstance.get().getAccount().getUserId();
        // Example: the account is 42 and the last successful fetch was for 42, so this returns the
        // cached dayCount. If the last fetch was for 7, or memId is not the account, it falls
        // through to a fetch.
        if (userId == memId && cachedOwnerId == memId && studyStats != null && userInfo != null && vipInfo != null) {
            return studyStats.getDayCount();
        }
        // The callback is empty; the result reaches later calls only through the cache.
        requestLearnInfo(memId, new LearnInfoCallback() {
            @Override
            public void onSuccess(StudyStats studyStats, VipInfo2 vipInfo2, OnlineServiceInfo userInfo) {

            }

            @Override
            public void onError(String reason) {
            }
        });
        // 0 is returned whatever the fetch ends with.
        return 0;
    }

    /**
     * These observer methods store nothing, so no observer is ever notified.
     */
    @Override
    public void setObserver(Observer<Object> observer) {
    }

    @Override
    public void clearObserver() {
    }

    @Override
    public void observeWithOwner(LifecycleOwner owner, Observer<Object> observer) {

    }

    private static class InstanceHolder {
        private final static AchievementManager2 instance = new AchievementManager2();
    }

    /**
     * The private constructor leaves getInstance as the only way to get the manager.
     */
    private AchievementManager2() {
    }

    public interface LearnInfoCallback {
        /**
         * 数据请求完成时
         */
        void onSuccess(StudyStats studyStats, VipInfo2 vipInfo, OnlineServiceInfo userInfo);

        /**
         * 出错时
         */
        void onError(String reason);
    }
}
