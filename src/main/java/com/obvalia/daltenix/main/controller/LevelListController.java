/*
 * Shows difficulty levels as a horizontal list and opens a level's detail route when one is
 * tapped. The constructor fixes the layout direction and spacing. `setupLevelList` then attaches a
 * new adapter and its click handler.
 */
package com.obvalia.daltenix.main.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.list.model.LevelModel;
import com.obvalia.daltenix.main.ui.LevelAdapter;

import app.util.AppContextHolder;
import res.Dimens;
import router.Router;

import java.util.HashMap;
import java.util.Map;

public class LevelListController {

    private LevelAdapter levelAdapter;

    private Activity activity;

    private RecyclerView recyclerView;

    public LevelListController(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.activity = activity;

        // 等级列表设置
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // Adds the end spacing only to the right of the last item, so the final item is not flush
        // with the list edge. Every other item gets a right offset of 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                if (pos == count - 1) {
                    outRect.right = parent.getResources().getDimensionPixelOffset(Dimens.levelListEndSpace);
                } else {
                    outRect.right = 0;
                }
            }
        });
    }

    /**
     * Replaces any earlier adapter each time it is called. The click handler passes the level's
     * difficulty in the route, so difficulty 3 opens "/dailyread/levelDetail?level=3" and reports
     * the same value to analytics.
     */
    public void setupLevelList() {
        levelAdapter = new LevelAdapter();
        levelAdapter.setListener(new LevelAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClick(int position, LevelModel model) {
                Router.getInstance().open(
                        activity,
                        "/dailyread/levelDetail?level=" + model.difficulty
                );
                Map<String, String> params = new HashMap<>(1);
                params.put("level", String.valueOf(model.difficulty));
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击级别", params);
            }
        });
        recyclerView.setAdapter(levelAdapter);
        levelAdapter.notifyDataSetChanged();
    }

}
