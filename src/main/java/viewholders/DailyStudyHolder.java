/*
 * Finds three child views of the given view by id in the constructor and keeps them in public
 * fields, each null when no descendant has that id.
 */
package viewholders;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.obvalia.daltenix.daily.view.DailyStudyTopView;

import app.core.ResourceIdsNine;

public class DailyStudyHolder {
    public ConstraintLayout constraintLayout;
    public PageOffsetRefreshRecyclerView recyclerView;
    public DailyStudyTopView studyTopView;

    public DailyStudyHolder(View view) {
        constraintLayout = view.findViewById(ResourceIdsNine.rootLayout);
        // LevelHolder looks up this same id, typed as a LevelGridRecyclerView.
        recyclerView = view.findViewById(ResourceIdsNine.recyclerView);
        studyTopView = view.findViewById(ResourceIdsNine.studyTopView);
    }
}
