package com.obvalia.daltenix.learn.ui.end;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.ResourceIdsNine;
import app.ids.ViewIds;
import com.alvevel.business.widget.GuidePageHelper;
import com.obvalia.daltenix.guide.BookListenFinishGuideView;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;


/** After the last page of a book comes its end page: listening finished, the book's word count. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixEndPageFragmentTest {

    @Before
    public void setUp() throws Exception {
        ReaderTestHost.setUp();
    }

    @Test
    public void theLastPageIsTheListeningEndPage() throws Exception {
        DalteNixFragment reader = ReaderTestHost.listenTo(1001L);

        DalteNixEndPageFragment endPage = ReaderTestHost.turnToEndPage(reader);
        View view = endPage.getView();
        assertEquals("Listening finished", ((TextView) view.findViewById(ViewIds.status_text)).getText().toString());
        assertEquals("42", ((TextView) view.findViewById(com.alvevel.reading.overseas.R.id.tvWords)).getText().toString());
        // not a VIP: the end page offers the upgrade
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.action_layout).getVisibility());
    }

    @Test
    public void aNewUserIsGuidedOnTheEndPageUntilTheyTapOn() throws Exception {
        // a new install (an earlier test in this process may have dismissed the guides)
        LocalServerAddressPlugin.set(GuidePageHelper.class, "needGuide", true);
        DalteNixFragment reader = ReaderTestHost.listenTo(1001L);

        // page by page to the end, as a reader turns them
        for (int page = 1; page <= 3; page++) {
            reader.viewPager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }

        BookListenFinishGuideView guide = find(reader.requireActivity().getWindow().getDecorView());
        assertNotNull(guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(ResourceIdsNine.viewBottomBg).performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void theTeachersEndPageHandsTheRecordStepOnToTheBookItOpens() {
        // a teacher's explanation opened from the daily plan, with the plan's listen and record steps
        DalteNixParam param = new DalteNixParam();
        param.mPerusalListenNodeRouter = "/daltenix/product_official/1001";
        param.mPerusalRecordNodeRouter = "/daltenix/product/record/1001";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EndPageFragment.Companion.newInstance(null, param)).commitNow();

        activity.findViewById(daltenix.R.id.nextButton).performClick();
        DalteNixParam opened = (DalteNixParam) shadowOf(activity).getNextStartedActivity().getSerializableExtra("extra_param");
        assertEquals(1001L, opened.mBookId);
        assertEquals("/daltenix/product/record/1001", opened.mPerusalRecordNodeRouter);
    }

    private static BookListenFinishGuideView find(View view) {
        if (view instanceof BookListenFinishGuideView) {
            return (BookListenFinishGuideView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BookListenFinishGuideView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
