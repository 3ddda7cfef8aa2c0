package recommend;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.daltenix.list.ui.RecommendGrideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import core.R;

/**
 * The recommend tab of books by level, as its route opens it for a guest: under the theme chips,
 * the grid pages through the books of every theme, theme after theme.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendBooksFragmentTest {

    @Test
    public void gridListsTheBooksOfTheThemes() throws Exception {
        TestAppHolder.installWithGuest();

        BookDifficultyListActivity activity = TestAppHolder.openRoute("/daltenix/difficulty/list", BookDifficultyListActivity.class);
        RecommendGrideView grid = activity.findViewById(R.id.gridView);
        List<Long> books = new ArrayList<>();
        TestAppHolder.waitFor(() -> {
            ListAdapter adapter = grid.getRefreshableView().getAdapter();
            books.clear();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                books.add(((RecommendBookModel) adapter.getItem(i)).getBookId());
            }
            return books.size() == 5;
        });
        // theme 1 (Animals), then theme 2 (Family)
        assertEquals(List.of(1001L, 1003L, 2001L, 1002L, 2002L), books);
    }
}
