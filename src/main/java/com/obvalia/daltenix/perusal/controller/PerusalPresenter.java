/*
 * Drives the perusal course screen by posting requests through ServerHelper, parsing each reply's
 * "ent" object into Perusal items and telling the attached PerusalView what to show. The view's
 * adapter reads the shared perusals list through getDatas. In mode 1 that list holds progress
 * entries, and in mode 0 it holds copies of the level cards cached in cardPerusals. selectPage
 * saves the progress list in backupPerusals and sets savedLevel before it switches to the cards,
 * and clickBackAndClose puts them back while savedLevel is still set. Picking a card in
 * onPageChanged loads that level and clears savedLevel. attachView must run before any method that
 * touches the view.
 */
package com.obvalia.daltenix.perusal.controller;

import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.config.VipService;
import app.core.ResourceIdsEight;
import app.study.callback.ServiceRegistry;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.widget.WavingProcessDialog;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.perusal.model.Perusal;
import com.obvalia.daltenix.perusal.model.PerusalSelect;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精读课详情逻辑
 */
public class PerusalPresenter implements PerusalPresenter2 {
    /**
     * The list is a CopyOnWriteArrayList, so its iterators work on a snapshot, and the VIP
     * observer can remove items inside a for-each loop without a ConcurrentModificationException.
     */
    List<Perusal> perusals = new CopyOnWriteArrayList<>();
    /**
     * Level cards built from "cards" arrays, each with type 2 and only a level and a cover. While
     * this holds items, showLevelDetail does not call the server.
     */
    List<Perusal> cardPerusals = new CopyOnWriteArrayList<>();
    /**
     * Copy of perusals taken by selectPage and restored by clickBackAndClose.
     */
    List<Perusal> backupPerusals = new CopyOnWriteArrayList<>();
    /**
     * Filled from the "levellist" array by getEntryData.
     */
    List<PerusalSelect> levelList = new ArrayList<>();
    PerusalView view;
    /**
     * Last "daycount" from the server, passed to view.showLevel on each load.
     */
    int dayCount;
    /**
     * Progress position from the entry reply, used to find the item to select first.
     */
    int currentLevel;
    int currentSequence;
    /**
     * mode 1:进度列表页面,0:全部等级页面
     */
    int mode = 1;
    /**
     * Width set by showNode; it stays 0 until showNode runs.
     */
    int imageWidth = 0;

    /**
     * 临时存储进度
     */
    int savedLevel = -1;

    /**
     * Kept so that unRegister can hand the same observer back to the VIP service.
     */
    Observer vipObserver;

    /**
     * Shows the cached cards straight away with the given level. Otherwise it fetches the cards
     * and uses the server's "curlevel" instead, so the argument is not used on that path.
     */
    @Override
    public void showLevelDetail(final int level) {
        if (cardPerusals.size() > 0) {
            showAllLevels(level);
        } else {
            ServerHelper.post("/ugc/daltenix/perusal/level/listcard", null, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.m_result;
                    if (result._succ) {
                        JSONObject jsonObject = result._data;
                        JSONObject entObject = jsonObject.optJSONObject("ent");
                        if (entObject != null) {
                            // optInt yields 0 when "curlevel" is absent.
                            int curLevel = entObject.optInt("curlevel");
                            JSONArray asJsonArray = entObject.optJSONArray("cards");
                            if (null != asJsonArray) {
                                // Written whenever a cards array arrives, even an empty one.
                                AppHolder.getInstance().getCommonPreferences().edit().putBoolean("isfirstopen", false).apply();
                                cardPerusals.clear();
                                for (int i = 0; i < asJsonArray.length(); i++) {
                                    JSONObject json = asJsonArray.optJSONObject(i);
                                    PerusalSelect school = new PerusalSelect();
                                    school.parseFromJson(json);
                                    Perusal perusal = new Perusal();
                                    perusal.setLevel(school.getLevel());
                                    perusal.setCover(school.getPic());
                                    perusal.setType(2);
                                    cardPerusals.add(perusal);
                                }
                            }
                            // Runs even when "cards" is absent, and showAllLevels then shows the
                            // noDataTip toast if no cards are cached.
                            showAllLevels(curLevel);
                        } else {
                            // Only a missing "ent" shows the toast here; a failed request shows
                            // nothing.
                            Toast.makeText(view.getActivity(), ResourceIdsEight.noDataTip, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * The argument is stored as savedLevel, which clickBackAndClose later uses as an item index to
     * re-enable.
     */
    @Override
    public void selectPage(int level) {
        savedLevel = level;
        backupPerusals.clear();
        backupPerusals.addAll(perusals);
        int nowLevel = -1;
        // The bounds check avoids indexing past the list, for example when it is empty, and leaves
        // nowLevel at -1, so showAllLevels falls back to the first card.
        if (perusals.size() > 0 && view.getViewPagerCurrentItem() < perusals.size()) {
            nowLevel = perusals.get(view.getViewPagerCurrentItem()).getLevel();
        }
        showLevelDetail(nowLevel);
    }

    /**
     * Loads the entries for the picked card. The position is sent as "level", together with every
     * type in Perusal.typeList. The progress dialog opens first, and each branch of the callback
     * hides it again.
     */
    @Override
    public void onPageChanged(int position) {
        WavingProcessDialog.show(view.getActivity());
        JSONObject object = new JSONObject();
        try {
            JSONArray perusaltype = new JSONArray();
            for (Integer type : Perusal.typeList) {
                perusaltype.put((int) type);
            }
            object.put("perusaltype", perusaltype);
            object.put("level", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post("/ugc/daltenix/perusal/entrybycard", object, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject jsonObject = result._data;
                    JSONObject entObject = jsonObject.optJSONObject("ent");
                    if (entObject != null) {
                        int curlevel = entObject.optInt("curlevel");
                        int cursequence = entObject.optInt("cursequence");
                        // dayCount and the level label update even when the returned array is
                        // empty.
                        dayCount = entObject.optInt("daycount");
                        view.showLevel(dayCount);
                        JSONArray asJsonArray = entObject.optJSONArray("perusalinfos");
                        if (asJsonArray != null && asJsonArray.length() > 0) {
                            int curpostion = -1;
                            // Clearing savedLevel makes a later clickBackAndClose return true
                            // instead of restoring the backup list.
                            savedLevel = -1;
                            perusals.clear();
                            view.setLoading(true);
                            int firstPosition = 0;
                            boolean hasEnable = false;
                            // Entries rejected by containType are skipped, so firstPosition and
                            // curpostion are indices into perusals.
                            for (int i = 0; i < asJsonArray.length(); i++) {
                                JSONObject object = asJsonArray.optJSONObject(i);
                                Perusal perusal = new Perusal();
                                perusal.parseFromJson(object);
                                if (!perusal.containType(perusal.getType())) {
                                    continue;
                                }
                                perusals.add(perusal);
                                if (perusal.getType() == 0 && !hasEnable) {
                                    hasEnable = true;
                                    firstPosition = perusals.size() - 1;
                                }
                                // Example: curlevel 3, cursequence 5 and kept entries [type 1,
                                // type 0 L3 S4, type 0 L3 S5] give firstPosition 1 and curpostion
                                // 2, so item 2 is selected.
                                if (perusal.getType() == 0 && perusal.getLevel() == curlevel && perusal.getSequence() == cursequence) {
                                    curpostion = perusals.size() - 1;
                                }
                            }
                            // 没有匹配当前进度时定位到第一个可用项
                            int selectPosition = curpostion < 0 ? firstPosition : curpostion;
                            mode = 1;
                            view.showNodeIndex(0);
                            view.notifyAdapter();
                            view.setItemEnabled(selectPosition, false);
                            view.showProgress(selectPosition);
                            WavingProcessDialog.hideIfShown(view.getActivity());
                        } else {
                            WavingProcessDialog.hideIfShown(view.getActivity());
                        }
                    } else {
                        WavingProcessDialog.hideIfShown(view.getActivity());
                    }
                } else {
                    ToastUtil.show(result.errMsg());
                    WavingProcessDialog.hideIfShown(view.getActivity());
                }
            }
        });
    }

    /**
     * Returns false after it has handled Back itself by restoring the progress list saved by
     * selectPage. Returns true when nothing was saved, so the caller may close.
     */
    @Override
    public boolean clickBackAndClose() {
        if (savedLevel >= 0) {
            mode = 1;
            view.showNodeIndex(0);
            perusals.clear();
            perusals.addAll(backupPerusals);
            view.notifyAdapter();
            // savedLevel is used here as an item index in the restored list.
            view.setItemEnabled(savedLevel, false);
            savedLevel = -1;
            return false;
        }
        return true;
    }

    /**
     * Pages more entries around nowPosition, but only in mode 1 and only when nowPosition is
     * inside the list. With dir 1 they are prepended, with dir 2 they are appended, and any other
     * dir only refreshes dayCount.
     */
    @Override
    public void updateProgress(final int dir, final int nowPosition) {
        if (perusals.size() > nowPosition && mode == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("level", perusals.get(nowPosition).getLevel());
                jsonObject.put("sequence", perusals.get(nowPosition).getSequence());
                jsonObject.put("dir", dir);
                JSONArray perusaltype = new JSONArray();
                for (Integer type : Perusal.typeList) {
                    perusaltype.put((int) type);
                }
                jsonObject.put("perusaltype", perusaltype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServerHelper.post("/ugc/daltenix/perusal/level/list", jsonObject, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.m_result;
                    if (result._succ) {
                        JSONObject jsonObject = result._data;
                        JSONObject entObject = jsonObject.optJSONObject("ent");
                        if (entObject != null) {
                            // Unlike the other loaders, these entries are not filtered through
                            // containType.
                            List<Perusal> addPerusals = new ArrayList<>();
                            final JSONArray jsonArray = entObject.optJSONArray("perusalinfos");
                            dayCount = entObject.optInt("daycount");
                            view.showLevel(dayCount);
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    Perusal perusal = new Perusal();
                                    perusal.parseFromJson(object);
                                    addPerusals.add(perusal);
                                }
                            }
                            if (addPerusals.size() > 0) {
                                if (dir == 1) {
                                    perusals.addAll(0, addPerusals);
                                    view.notifyAdapter();
                                    // Prepending shifts the current item. Example: nowPosition 4
                                    // with 3 new items moves it to index 7.
                                    view.setItemEnabled(nowPosition + addPerusals.size(), false);
                                } else if (dir == 2) {
                                    perusals.addAll(addPerusals);
                                    view.notifyAdapter();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void attachView(PerusalView view) {
        this.view = view;
    }

    /**
     * Passes true as changeBreath; -1 means the pager's current item.
     */
    @Override
    public void selectItem(int position) {
        setItemState(position, true);
    }

    /**
     * Replaces the first type 0 entry that has the same level and sequence, but only if
     * containType accepts the new item's type. If that item is complete and its currentnodeid is
     * 0, it moves on to the next type 0 entry after it. Example: list [type 0 match, type 1, type
     * 0] selects index 2 and requests an unlock of the pager's current item.
     */
    @Override
    public void showPerusal(Perusal perusal) {
        if (null != perusal) {
            for (int i = 0; i < perusals.size(); i++) {
                Perusal pe = perusals.get(i);
                if (pe.getLevel() == perusal.getLevel() && pe.getSequence() == perusal.getSequence() && pe.getType() == 0) {
                    if (perusal.containType(perusal.getType())) {
                        perusals.set(i, perusal);
                    }
                    view.notifyAdapter();
                    // When no later type 0 entry exists, control falls through and the matched
                    // item itself is enabled and shown.
                    if (perusal.getComplete() == 1 && perusal.getCurrentnodeid() == 0 && i + 1 < perusals.size()) {
                        for (int j = (i + 1); j < perusals.size(); j++) {
                            Perusal jpe = perusals.get(j);
                            if (jpe.getType() == 0) {
                                view.setItemEnabled(j, false);
                                // The early return skips showProgress on this path.
                                selectItem(-1);
                                return;
                            }
                        }
                    }
                    view.setItemEnabled(i, false);
                    view.showProgress(i);
                    return;
                }
            }
        }
    }

    @Override
    public List<Perusal> getDatas() {
        return perusals;
    }

    /**
     * First load of the screen. It appends the kept entries to perusals without clearing them,
     * fills levelList, replaces the cached cards, and then selects the type 0 entry at the
     * server's current level and sequence, or index 0 if there is none.
     */
    @Override
    public void getEntryData() {
        JSONObject object = new JSONObject();
        try {
            JSONArray perusaltype = new JSONArray();
            for (Integer type : Perusal.typeList) {
                perusaltype.put((int) type);
            }
            object.put("perusaltype", perusaltype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post("/ugc/daltenix/perusal/entry", object, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject jsonObject = result._data;
                    JSONObject entObject = jsonObject.optJSONObject("ent");
                    if (entObject != null) {
                        currentLevel = entObject.optInt("curlevel");
                        currentSequence = entObject.optInt("cursequence");
                        dayCount = entObject.optInt("daycount");
                        view.showLevel(dayCount);
                        JSONArray asJsonArray = entObject.optJSONArray("perusalinfos");
                        if (asJsonArray != null) {
                            for (int i = 0; i < asJsonArray.length(); i++) {
                                JSONObject object = asJsonArray.optJSONObject(i);
                                Perusal perusal = new Perusal();
                                perusal.parseFromJson(object);
                                if (perusal.containType(perusal.getType())) {
                                    perusals.add(perusal);
                                }
                            }
                        }
                        JSONArray asJsonArray1 = entObject.optJSONArray("levellist");
                        if (null != asJsonArray1) {
                            for (int i = 0; i < asJsonArray1.length(); i++) {
                                JSONObject json = asJsonArray1.optJSONObject(i);
                                PerusalSelect school = new PerusalSelect();
                                school.parseFromJson(json);
                                levelList.add(school);
                            }
                        }
                        JSONArray asJsonArray2 = entObject.optJSONArray("cards");
                        if (null != asJsonArray2) {
                            // Cleared first, so the cards from this reply replace any already
                            // cached.
                            cardPerusals.clear();
                            for (int i = 0; i < asJsonArray2.length(); i++) {
                                JSONObject json = asJsonArray2.optJSONObject(i);
                                PerusalSelect school = new PerusalSelect();
                                school.parseFromJson(json);
                                Perusal perusal = new Perusal();
                                perusal.setLevel(school.getLevel());
                                perusal.setCover(school.getPic());
                                perusal.setType(2);
                                cardPerusals.add(perusal);
                            }
                        }
                        if (perusals.size() > 0) {
                            mode = 1;
                            view.showNodeIndex(0);
                            view.notifyAdapter();
                            for (int j = 0; j < perusals.size(); j++) {
                                if (perusals.get(j).getSequence() == currentSequence && perusals.get(j).getLevel() == currentLevel && perusals.get(j).getType() == 0) {
                                    view.setItemEnabled(j, false);
                                    view.showProgress(j);
                                    return;
                                }
                            }
                            // Reached only when no type 0 entry matches the current progress.
                            view.setItemEnabled(0, false);
                            view.showProgress(0);
                        } else {
                            Toast.makeText(view.getActivity(), ResourceIdsEight.noDataTip, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed request shows no toast; only a missing "ent" does.
                        Toast.makeText(view.getActivity(), ResourceIdsEight.noDataTip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * A negative position is replaced by the pager's current item. Only a type 0 item that is not
     * yet unlocked triggers the unlock request, and any other item or an out-of-range position
     * does nothing.
     */
    @Override
    public void setItemState(int dir, final boolean changeBreath) {
        JSONObject object = new JSONObject();
        if (dir < 0) {
            dir = view.getViewPagerCurrentItem();
        }
        // Captured before the request so that the callback writes back to the same index.
        final int postion = dir;
        if (perusals.size() > dir) {
            Perusal perusal = perusals.get(dir);
            if (perusal.getType() == 0 && !perusal.isUnlock()) {
                try {
                    object.put("level", perusal.getLevel());
                    object.put("sequence", perusal.getSequence());
                    object.put("changebreath", changeBreath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ServerHelper.post("/ugc/daltenix/perusal/level/unlock", object, new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpEngine.Result result = task.m_result;
                        if (result._succ) {
                            JSONObject jsonObject = result._data;
                            JSONObject entObject = jsonObject.optJSONObject("ent");
                            if (entObject != null) {
                                JSONObject object1 = entObject.optJSONObject("perusalinfo");
                                // A reply without "perusalinfo" leaves the list and the view
                                // unchanged.
                                if (object1 == null) {
                                    return;
                                }
                                Perusal d = new Perusal();
                                d.parseFromJson(object1);

                                if (d.containType(d.getType())) {
                                    perusals.set(postion, d);
                                }
                                view.notifyAdapter();
                                // Progress is shown for the pager's current item, which may differ
                                // from the index that was updated.
                                view.showProgress(view.getViewPagerCurrentItem());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the given width when it is positive. Otherwise it derives one from the screen height:
     * (height - 110dp in px) * 0.574 * 0.77. Example: height 1920 at density 3 gives (1920 - 330)
     * * 0.44198 = 702.7, which the cast truncates to 702.
     */
    @Override
    public void showNode(int imageWidth) {
        if (imageWidth > 0) {
            this.imageWidth = imageWidth;
        } else {
            this.imageWidth = (int) ((view.getActivity().getWindowManager().getDefaultDisplay().getHeight() - DeviceUtils.dpToPx(110.0f, view.getActivity())) * 0.574f * 0.77f);
        }
    }

    @Override
    public boolean isNowLevelList() {
        return mode == 0;
    }

    /**
     * Registers only when the profile service exists and the user is not VIP yet, and only if the
     * activity is a LifecycleOwner. Once the user becomes VIP, it removes every type 1 entry,
     * moves the pager to item 1, and then enables the type 0 entry that was current before, or
     * item 0 if it is gone.
     */
    @Override
    public void registerVipProfileListener() {
        VipService vip = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vip != null && !vip.isVip()) {
            vipObserver = new Observer() {
                @Override
                public void onChanged(Object o) {
                    if (vip.isVip() && perusals != null && perusals.size() > view.getViewPagerCurrentItem()) {
                        // Level and sequence are read before any removal, because removing items
                        // shifts the indices.
                        int level = perusals.get(view.getViewPagerCurrentItem()).getLevel();
                        int sequence = perusals.get(view.getViewPagerCurrentItem()).getSequence();
                        for (Perusal perusal : perusals) {
                            if (perusal.getType() == 1) {
                                perusals.remove(perusal);
                            }
                        }
                        view.setCurrentItem(1);
                        view.notifyAdapter();
                        for (int i = 0; i < perusals.size(); i++) {
                            Perusal perusal = perusals.get(i);
                            if (perusal.getLevel() == level && perusal.getSequence() == sequence && perusal.getType() == 0) {
                                view.setItemEnabled(i, false);
                                // showProgress receives the pager's current item rather than i.
                                view.showProgress(view.getViewPagerCurrentItem());
                                return;
                            }
                        }
                        view.setItemEnabled(0, false);
                        view.showProgress(view.getViewPagerCurrentItem());
                    }
                }
            };
            if (view.getActivity() instanceof LifecycleOwner) {
                vip.onStateChanged((LifecycleOwner) view.getActivity(), vipObserver);
            }
        }
    }

    /**
     * Does nothing if registerVipProfileListener never created an observer.
     */
    @Override
    public void unRegister() {
        VipService vip = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vipObserver != null && vip != null) {
            vip.onAttach(vipObserver);
        }
    }

    /**
     * Enters mode 0 when cards are cached. It reports an analytics event, replaces perusals with
     * the cards and selects the first card whose level matches. Example: card levels [1, 2, 3] and
     * level 2 select index 1, while an unmatched level such as -1 selects index 0.
     */
    public void showAllLevels(int level) {
        if (cardPerusals.size() > 0) {
            UMAnalyticsHelper.reportEvent(view.getActivity(), "Intensive_Reading", "进入全部等级页面");
            mode = 0;
            // Passes 8, where the progress list passes 0.
            view.showNodeIndex(8);
            perusals.clear();
            for (Perusal p : cardPerusals) {
                perusals.add(p);
            }
            view.notifyAdapter();
            for (int i = 0; i < perusals.size(); i++) {
                if (perusals.get(i).getLevel() == level) {
                    view.setItemEnabled(i, false);
                    view.showProgress(i);
                    return;
                }
            }
            view.setItemEnabled(0, false);
            view.showProgress(0);
        } else {
            Toast.makeText(view.getActivity(), ResourceIdsEight.noDataTip, Toast.LENGTH_SHORT).show();
        }
    }
}
