/*
 * Registers three Router paths when load() runs. Two of them open commodity screens from route
 * values, and the third opens a web page that has a rules button. Each handler gets the calling
 * Activity and a JsonMap of route values, starts its screen, and returns true. None of these paths
 * exist until load() has been called.
 */
package app.commodity;

import android.app.Activity;

import module.ModuleLoader;
import res.Drawables;
import router.Router;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewFragment;

import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.commodity.poster.MakePosterActivity;
import com.alvevel.commodity.ui.CommodityBuyListActivity;
import com.obvalia.log.JsonMap;

public class CommodityRouteRegistrar implements ModuleLoader {

    private void registerRoutes() {

        Router.getInstance().register("/commodity/bought/list/:commodity_id",
                new Router.RouteHandler(CommodityBuyListActivity.class) {
                    @Override
                    public boolean handle(Activity activity, JsonMap json) {
                        // Reads commodity_id from the route values as a long and hands it to the
                        // buy-list screen.
                        long commodity_id = json.getLong("commodity_id");
                        CommodityBuyListActivity.Companion.start(activity, commodity_id);
                        return true;
                    }
                });
        Router.getInstance().register("/commodity/poster/make",
                new Router.RouteHandler(MakePosterActivity.class) {
                    @Override
                    public boolean handle(Activity activity, JsonMap json) {
                        // The extra_share value is cast to PosterShareInfo, so the caller must put
                        // an object of that type, or null, in the JsonMap; any other type throws
                        // ClassCastException.
                        MakePosterActivity.openActivity(
                                activity, (MakePosterActivity.PosterShareInfo) json.getValue("extra_share"));
                        return true;
                    }
                });
        Router.getInstance().register("/achievement/sellinfo", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap json) {
                // When no hard-coded base URL helper is returned, both URLs below fall back to the
                // same fixed host.
                HardcodeBaseUrlHelper.IHardCodeBaseUrl hardCodeBaseUrl =
                        HardcodeBaseUrlHelper.getHardCodeBaseUrl();
                // The nav button opens the rules page path on the same host as the page opened
                // below.
                WebViewFragment.NavButton navButton =
                        new WebViewFragment.NavButton(
                                Drawables.navRuleIcon,
                                (null != hardCodeBaseUrl ? hardCodeBaseUrl.getAppUrl()
                                        : "www.reading.example") + "/klian/web/dist/daltenix/integration_rule.html");
                // Opens the /mobile/shells/ path on that host and passes an empty string, true,
                // the nav button, null and 0 through to WebViewActivity unchanged.
                WebViewActivity.startWithTracking(
                        activity,
                        (null != hardCodeBaseUrl ? hardCodeBaseUrl.getAppUrl()
                                : "www.reading.example") + "/mobile/shells/",
                        "",
                        true,
                        navButton,
                        null, 0);
                return true;
            }
        });
    }

    @Override
    public void load() {
        registerRoutes();
    }


}
