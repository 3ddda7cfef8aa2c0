/*
 * Shows the level choices in a horizontal RecyclerView. The constructor sets up the layout manager
 * and spacing once, and bindLevels() installs a fresh BookMainLevelAdapter on each call. A click
 * opens the level detail route for the chosen difficulty and logs a Main_Page event that carries
 * the same value.
 */
package com.obvalia.daltenix.main.section;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DimenIds;
import com.obvalia.daltenix.list.model.LevelModel;
import com.obvalia.daltenix.main.ui.BookMainLevelAdapter;
import com.obvalia.utils.AppContext;

import app.module.stats.Analytics;
import router.Router;

import java.util.HashMap;
import java.util.Map;

public class LevelSection {
    private Activity activity;
    private RecyclerView recyclerView;
    private BookMainLevelAdapter levelAdapter;

    public LevelSection(Activity activity, RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        this.activity = activity;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();

                // Only the last item gets a right offset (dp_11), so the row ends with a gap while
                // the earlier items have no right spacing.
                if (position == count - 1) {
                    outRect.right = parent.getResources().getDimensionPixelOffset(DimenIds.dp_11);
                } else {
                    outRect.right = 0;
                }
            }
        });
    }

    public void bindLevels() {
        // A new adapter and click listener are created on every call, replacing the adapter the
        // view already had.
        levelAdapter = new BookMainLevelAdapter();
        levelAdapter.setOnItemClickListener(new BookMainLevelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LevelModel levelModel) {
                // Example: difficulty 3 opens "/dailyread/levelDetail?level=3" and logs level =
                // "3".
                Router.getInstance().openRoute(activity, "/dailyread/levelDetail?level=" + levelModel.difficulty);

                Map<String, String> map = new HashMap<>(1);
                map.put("level", String.valueOf(levelModel.difficulty));
                Analytics.onEventWithParams(AppContext.getContext(), "Main_Page", "点击级别", map);

            }
        });
        recyclerView.setAdapter(levelAdapter);
        levelAdapter.notifyDataSetChanged();
    }
}
