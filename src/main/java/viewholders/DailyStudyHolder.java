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
        constraintLayout = (ConstraintLayout) view.findViewById(ResourceIdsNine.rootLayout);
        recyclerView = (PageOffsetRefreshRecyclerView) view.findViewById(ResourceIdsNine.recyclerView);
        studyTopView = (DailyStudyTopView) view.findViewById(ResourceIdsNine.studyTopView);
    }
}
