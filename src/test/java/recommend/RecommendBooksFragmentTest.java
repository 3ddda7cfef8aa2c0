package recommend;

import android.widget.ListAdapter;

import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.daltenix.list.ui.RecommendGrideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import core.R;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The recommend tab of books by level, as its route opens it for a guest: under the theme chips,
 * the grid pages through the books of every theme.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendBooksFragmentTest {

    @Test
    public void gridListsTheBooksOfTheThemes() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        Set<Long> themes = new HashSet<>();
        for (JsonElement theme : server.store().data.getAsJsonArray("themes")) {
            themes.add(theme.getAsJsonObject().get("themeid").getAsLong());
        }
        int books = 0;
        for (JsonObject book : server.store().books.values()) {
            books += themes.contains(book.get("themeid").getAsLong()) ? 1 : 0;
        }
        int expected = books;

        BookDifficultyListActivity activity = TestAppHolder.openRoute("/daltenix/difficulty/list", BookDifficultyListActivity.class);
        RecommendGrideView grid = activity.findViewById(R.id.gridView);
        TestAppHolder.waitFor(() -> {
            ListAdapter adapter = grid.getRefreshableView().getAdapter();
            return adapter != null && adapter.getCount() == expected;
        });
    }
}
