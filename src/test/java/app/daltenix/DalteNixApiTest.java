package app.daltenix;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * Reaching a book's end page reports it listened to the end: the server counts the book listened
 * and answers the listening time that the end page's card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DalteNixApiTest {

    @Test
    public void theEndPageReportsTheBookListenedAndShowsItsTime() throws Exception {
        long uid = TestAppHolder.installWithGuest().getUserId();
        DalteNixFragment reader = ReaderTestHost.listenTo(1001L);

        DalteNixEndPageFragment endPage = ReaderTestHost.turnToEndPage(reader);
        TextView time = endPage.getView().findViewById(com.alvevel.reading.overseas.R.id.tvTime);
        // the book's three pages of audio last 6.6 seconds
        TestAppHolder.waitFor(() -> "1min".contentEquals(time.getText()));
        Store.User user = LocalServerAddressPlugin.server().store().users.get(uid);
        assertTrue(user.listened.contains(1001L));
    }
}
