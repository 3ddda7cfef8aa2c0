package lansavia.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alvevel.lansavia.ViewIds;
import com.alvevel.lansavia.model.QuizListBoardResponse;
import com.alvevel.lansavia.view.UserBoardItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;

@RunWith(RobolectricTestRunner.class)
public class UserRankAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardRowShowsRankNameStarsAndTime() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderManager.getInstance().init(app);
        QuizListBoardResponse.UserRankData entry = new QuizListBoardResponse.UserRankData();
        entry.name = "Amy";
        entry.starCount = 3;
        entry.duration = 65432L;
        UserBoardItemView row = new UserBoardItemView(app);

        new UserRankAdapter(entry).bindItemHolder(row, 1, 5);

        // rank is one-based; the time is seconds with cut-off hundredths
        assertEquals("2", text(row, ViewIds.tvNum));
        assertEquals("Amy", text(row, ViewIds.tvUserName));
        assertEquals("X3", text(row, ViewIds.tvStar));
        assertEquals("65.43s", text(row, ViewIds.tvCoastTime));
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.vDivider).getVisibility());
    }
}
