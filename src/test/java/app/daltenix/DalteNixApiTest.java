package app.daltenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

        reader.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        DalteNixEndPageFragment endPage = null;
        for (Fragment fragment : reader.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DalteNixEndPageFragment) {
                endPage = (DalteNixEndPageFragment) fragment;
            }
        }
        TextView time = endPage.getView().findViewById(com.alvevel.reading.overseas.R.id.tvTime);
        // the book's three pages of audio last 6.6 seconds
        TestAppHolder.waitFor(() -> "1min".contentEquals(time.getText()));
        Store.User user = LocalServerAddressPlugin.server().store().users.get(uid);
        assertTrue(user.listened.contains(1001L));
    }
}
