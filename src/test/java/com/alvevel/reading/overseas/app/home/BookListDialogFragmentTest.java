package com.alvevel.reading.overseas.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.util.TypedValue2;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.my.ui.MyActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.obvalia.daltenix.daily.DailyLearnActivity;
import com.obvalia.log.JsonMap;

import daltenix.daily.adapter.DailyBookAdapter;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/**
 * The daily book's node sheet, opened by its route (/daily/book/dialog): it shows the book, and a
 * member-only book sends a user without VIP to the member centre instead of the listening node;
 * a lesson step opened from the daily plan reports the place and gets that lesson back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListDialogFragmentTest {
    private final List<Perusalinfo> reported = new ArrayList<>();

    public void onEventMainThread(TypedValue2 event) {
        if (event.getType() == BookListDialogFragment.EventType.kReportPosition) {
            reported.add((Perusalinfo) event.getValue());
        }
    }

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void aLessonStepOfThePlanReportsThePlaceAndGetsThatLesson() throws Exception {
        DailyLearnActivity plan = TestAppHolder.openRoute("/dailyread/listHome", DailyLearnActivity.class);
        TestAppHolder.waitFor(() -> plan.getBinding().recyclerView.getDataList() != null
                && plan.getBinding().recyclerView.getDataList().stream().anyMatch(row -> row instanceof DailyBookAdapter));
        shadowOf(Looper.getMainLooper()).idle();
        DailyBookAdapter first = (DailyBookAdapter) plan.getBinding().recyclerView.getDataList().stream()
                .filter(row -> row instanceof DailyBookAdapter).findFirst().get();
        first.getMItemHolder().getBookItem().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookListDialogFragment sheet = (BookListDialogFragment) plan.getSupportFragmentManager().findFragmentByTag("BookListDialogFragment");

        EventBus.getDefault().register(this);
        try {
            sheet.getView().findViewById(R.id.dia_progress1_iv).performClick();
            TestAppHolder.waitFor(() -> !reported.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(first.getData().getBookid(), reported.get(0).getBookid());
    }

    @Test
    public void vipBookSendsAUserWithoutVipToTheMemberCentre() throws Exception {
        MyActivity page = Robolectric.buildActivity(MyActivity.class).setup().get();
        JSONArray nodes = new JSONArray()
                .put(new JSONObject().put("id", 1).put("route", "/daltenix/listen/7001"))
                .put(new JSONObject().put("id", 2).put("route", "/daltenix/record/7001"))
                .put(new JSONObject().put("id", 3).put("route", "/daltenix/challenge/7001"));
        JSONObject book = new JSONObject().put("bookid", 7001).put("title", "The Red Kite")
                .put("isvip", true).put("nodeinfos", nodes);

        Map<String, String> params = new HashMap<>();
        params.put("dailyBookInfo", book.toString());
        Router.getInstance().open(page, "/daily/book/dialog", new JsonMap(params));
        TestAppHolder.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("BookListDialogFragment") != null
                && page.getSupportFragmentManager().findFragmentByTag("BookListDialogFragment").getView() != null);
        BookListDialogFragment sheet = (BookListDialogFragment) page.getSupportFragmentManager().findFragmentByTag("BookListDialogFragment");
        assertEquals("The Red Kite", ((TextView) sheet.getView().findViewById(R.id.book_list_dia_title)).getText().toString());

        sheet.getView().findViewById(R.id.dia_progress1_iv).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
