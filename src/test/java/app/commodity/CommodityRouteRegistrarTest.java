package app.commodity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shells route that the start registers opens the shells web page with its rules button. */
@RunWith(RobolectricTestRunner.class)
public class CommodityRouteRegistrarTest {

    @Test
    public void shellsRouteOpensTheShellsPageWithItsRules() throws Exception {
        TestAppHolder.setUp();
        String app = HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl();

        Intent started = TestAppHolder.routeIntent("/achievement/sellinfo");

        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewParam page = (WebViewParam) started.getSerializableExtra(WebViewParam.PARAM_KEY);
        assertEquals(app + "/mobile/shells/", page.getUrl());
        assertEquals(app + "/klian/web/dist/daltenix/integration_rule.html", page.getCallback().getUrl());
    }
}
