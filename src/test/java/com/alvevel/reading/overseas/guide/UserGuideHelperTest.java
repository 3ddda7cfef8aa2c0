package com.alvevel.reading.overseas.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.GuidePageHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.card.CardAssemblyActivity;
import com.alvevel.reading.overseas.guide.view.GuideMainPageView;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The first-use guide: for a new user the app fetches the book to guide to, and once the card
 * home has loaded it lays the guide over the page; tapping the book opens it for listening.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideHelperTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        // a first start: the guide has not been shown in this process yet
        Field needGuide = GuidePageHelper.class.getDeclaredField("needGuide");
        needGuide.setAccessible(true);
        needGuide.set(null, true);
        UserGuideHelper.INSTANCE.setTryCount(5);
        UserGuideHelper.INSTANCE.setGuideEnable(true);
    }

    @After
    public void tearDown() throws Exception {
        GuidePageHelper.INSTANCE.dismissGuide();
    }

    @Test
    public void newUserIsGuidedToTheFirstFreeBook() throws Exception {
        // what the app's user-change listener does for the new account
        UserGuideHelper.INSTANCE.dataObtain();
        CardAssemblyActivity home = Robolectric.buildActivity(CardAssemblyActivity.class).setup().get();
        ViewGroup content = home.findViewById(android.R.id.content);
        TestAppHolder.waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof GuideMainPageView);
        GuideMainPageView guide = (GuideMainPageView) content.getChildAt(content.getChildCount() - 1);

        long firstFreeBook = 0;
        for (JsonObject book : server.store().books.values()) {
            if (!book.get("isvip").getAsBoolean()) {
                firstFreeBook = book.get("bookid").getAsLong();
                break;
            }
        }
        assertEquals(firstFreeBook, guide.getBookId());
        guide.findViewById(R.id.imgBookView).performClick();
        assertEquals(DalteNixListenerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
