/*
 * Loads and caches one user's learning statistics, profile and VIP info from the server, and
 * serves the day count as the CoinService coin value. loadStudyInfo posts the owner id, parses the
 * reply, stores all three results together with the uid and then calls the listener. getCoins
 * answers from that cache, while sync always starts a reload. A single instance is created through
 * the holder class.
 */
package com.alvevel.reading.profile.achievement;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.profile.user.VipInfo2;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import app.config.CoinService;
import app.study.callback.ResultCallback;

import org.json.JSONObject;

public class StudyInfoManager implements CoinService{
    private StudyInfo studyInfo;
    private UserInfo userInfo;
    private VipInfo2 vipInfo;
    private long cachedUid;

    public static StudyInfoManager getInstance() {
        return StudyInfoManager.InstanceHolder.get();
    }

    @Override
    public long getCoins(long uid) {
        // The cache answers only for the signed-in user, with all three parts loaded and the
        // cached uid matching; for example, after loading uid 7, getCoins(7) called while user 7
        // is signed in returns its day count.
        if (AppHolder.getInstance().getAccount().getUserId() == uid) {
            if (studyInfo != null && userInfo != null && vipInfo != null && cachedUid == uid) {
                return studyInfo.getDayCount();
            }
        }

        // Otherwise a load is started and 0 is returned; the load refreshes the cache so a later
        // call can answer from it.
        loadStudyInfo(uid, new LoadListener() {
            @Override
            public void onLoaded(StudyInfo studyInfo, VipInfo2 vipInfo, UserInfo userInfo) {

            }

            @Override
            public void onError(String errMsg) {

            }
        });
        return 0;
    }

    @Override
    public void sync(long uid, final ResultCallback callback) {
        loadStudyInfo(uid, new LoadListener() {
            @Override
            public void onLoaded(StudyInfo studyInfo, VipInfo2 vipInfo, UserInfo userInfo) {
                if (callback != null) {
                    callback.callback();
                }
            }

            @Override
            public void onError(String errMsg) {
                // errCallback returning true means the caller handled the error; otherwise the
                // message is toasted.
                if (callback != null && !callback.errCallback(errMsg)) {
                    ToastUtil.show(errMsg);
                }
            }
        });
    }

    public interface LoadListener {
        void onLoaded(StudyInfo studyInfo, VipInfo2 vipInfo, UserInfo userInfo);
        void onError(String errMsg);
    }
    /**
     * If building the request body fails, nothing is sent and the listener is never called.
     */
    public void loadStudyInfo(final long uid, final LoadListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("owner", uid);
        } catch (Exception ex) {
            return;
        }
        ServerHelper.post("/ugc/daltenix/user/learn/get", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Without a listener the reply is dropped before caching, so the cache changes
                // only for calls that pass one.
                if (listener == null) {
                    return;
                }

                HttpEngine.Result rst = task.m_result;
                if (rst._succ) {
                    JSONObject jsonLegion = rst._data.optJSONObject("ent");
                    StudyInfo info = new StudyInfo();
                    // A missing ent or info leaves a StudyInfo of zeros rather than failing.
                    if (jsonLegion != null) {
                        JSONObject jsonInfo = jsonLegion.optJSONObject("info");
                        if (jsonInfo != null) {
                            info.parseJson(jsonInfo);
                        }
                    }

                    JSONObject jsonExt = task.m_result._data.optJSONObject("ext");
                    UserInfo userInfo = new UserInfo();
                    VipInfo2 vipInfo = new VipInfo2();
                    if (jsonExt != null) {
                        JSONObject jsonUser = jsonExt.optJSONObject("user");
                        if (jsonUser != null) {
                            userInfo.parse(jsonUser);
                        }
                        vipInfo.parseFromJson(jsonExt.optJSONObject("vipinfo"));
                    }

                    // All four cache fields are written together before the listener runs, so
                    // getCoins sees the results of a single reply.
                    StudyInfoManager.this.studyInfo = info;
                    StudyInfoManager.this.userInfo = userInfo;
                    StudyInfoManager.this.vipInfo = vipInfo;
                    StudyInfoManager.this.cachedUid = uid;
                    listener.onLoaded(info, vipInfo, userInfo);
                } else {
                    listener.onError(rst.errMsg());
                }
            }
        });

    }

    private StudyInfoManager() {}

    /**
     * The holder class creates the instance on first use of get, and JVM class initialization
     * makes that happen once.
     */
    private static class InstanceHolder {
        private final static StudyInfoManager instance = new StudyInfoManager();
        static StudyInfoManager get() {
            return instance;
        }
    }
}
