package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalia.log.JsonMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** Opening routes: path patterns, query values, prefixes and web addresses. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private static class Recorder extends Router.RouteHandler {
        Activity activity;
        JsonMap params;

        @Override
        public boolean handle(Activity activity, JsonMap params) {
            this.activity = activity;
            this.params = params;
            return true;
        }
    }

    @Test
    public void opensRegisteredRouteWithPathAndQueryValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder detail = new Recorder();
        Router.getInstance().register("/test/detail/:book_id", detail);

        JsonMap extra = new JsonMap();
        extra.put("from", "shelf");
        assertTrue(Router.getInstance().openWithParams(activity, "/test/detail/12?isVip=1&channel=26", extra));

        assertSame(activity, detail.activity);
        assertEquals(12L, detail.params.getLong("book_id"));
        assertEquals(1, detail.params.getInt("isVip"));
        assertEquals("26", detail.params.getString("channel"));
        assertEquals("shelf", detail.params.getString("from"));
        assertEquals("/test/detail/12?isVip=1&channel=26", detail.params.getTag());
    }

    @Test
    public void unknownRouteOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().register("/test/list/:level_id", new Recorder());

        assertFalse(Router.getInstance().open(activity, "/test/nowhere"));
        assertFalse(Router.getInstance().open(activity, "/test/list/3/more"));
        assertFalse(Router.getInstance().open(activity, ""));
        assertFalse(Router.getInstance().isRouteSupported("/test/nowhere"));
    }

    @Test
    public void prefixAndWebAddressesGoToTheirHandlers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder offline = new Recorder();
        Recorder web = new Recorder();
        Router.getInstance().registerPrefix("testoffline://", offline);
        Router.getInstance().register("/web", web);

        assertTrue(Router.getInstance().route(activity, "testoffline://pkg/index.html?request_code=3"));
        assertEquals("testoffline://pkg/index.html?request_code=3", offline.params.getString("url"));

        assertTrue(Router.getInstance().open(activity, "https://example.com/a?b=1"));
        assertEquals("https://example.com/a?b=1", URLDecoder.decode(web.params.getString("url"), "utf-8"));
    }
}
