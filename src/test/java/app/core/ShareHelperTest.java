package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.detail.ui.NewNavigationBar;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.utils.dialog.SimpleDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.ViewIds;

/**
 * I6, sharing a picture book: the book detail's share opens the share sheet with the platforms
 * once the book's cover has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Before
    public void setUp() throws Exception {
        ReaderTestHost.setUp();
    }

    @Test
    public void theDetailsShareIconOpensTheShareSheet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DalteNixDetailActivity.class);
        intent.putExtra("bookid", 1001L);
        DalteNixDetailActivity activity = Robolectric.buildActivity(DalteNixDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(ResourceIdsNine.tv_title);
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The page's share handler, as the navigation bar's share icon runs it (the icon's image
        // comes from a layout attribute that the placeholder layout does not set).
        NewNavigationBar navBar = activity.findViewById(ResourceIdsNine.navigation_bar);
        Field share = NewNavigationBar.class.getDeclaredField("right1ClickListener");
        share.setAccessible(true);
        ((View.OnClickListener) share.get(navBar)).onClick(activity.findViewById(ResourceIdsNine.rightImg1));
        SimpleDialog sheet = null;
        for (int i = 0; i < 50 && sheet == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            sheet = (SimpleDialog) activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        }

        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        RecyclerView options = sheet.getDialog().findViewById(ViewIds.rv_share_options);
        assertEquals(3, options.getAdapter().getItemCount());
    }
}
