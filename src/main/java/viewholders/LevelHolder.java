/*
 * Finds a root layout, navigation bar, title text and level grid under the given view in the
 * constructor and keeps them in public fields.
 */
package viewholders;

import android.view.View;
import android.widget.RelativeLayout;

import com.obvalia.daltenix.daily.view.LevelGridRecyclerView;
import com.obvalia.daltenix.detail.ui.NewNavigationBar;

import app.core.ResourceIdsNine;

import me.grantland.widget.AutofitTextView;

public class LevelHolder {
    public RelativeLayout rootLayout;

    public NewNavigationBar navigationBar;

    public AutofitTextView titleText;
    public LevelGridRecyclerView levelGrid;

    public LevelHolder(View view) {
        // DailyStudyHolder reads this id as a ConstraintLayout; findViewById casts to the field's
        // type, so a view of another class throws ClassCastException.
        rootLayout = view.findViewById(ResourceIdsNine.rootLayout);
        navigationBar = view.findViewById(ResourceIdsNine.navBar);
        titleText = view.findViewById(ResourceIdsNine.titleText);
        levelGrid = view.findViewById(ResourceIdsNine.recyclerView);
    }
}
