/*
 * Startup wiring run through initRoutes. It first notifies four service init routes, then
 * registers handlers for four route keys in BaseProvider, then builds and applies one global
 * navigation bar style. The style converts dp sizes to pixels with the app context: 20 dp side
 * padding and a 44 dp height. It sets a white tint, no divider and a custom back icon, and it
 * makes the bar visible.
 */
package com.alvevel.reading.overseas.app.provider;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.alvevel.business.widget.navbar.NavBarStyle;
import com.alvevel.inter.reading.R;
import com.obvalia.utils.AppContext;
import lib.base.util.DisplayUtil;

import app.res2.BaseProvider;
import app.service.ServiceRouter;

public class AppInitializer {
    public static void initRoutes() {
        ServiceRouter.notifyService("/commodity/init");
        ServiceRouter.notifyService("/login/init");
        ServiceRouter.notifyService("/daltenix/init");
        ServiceRouter.notifyService("/message/init");

        BaseProvider.register("/commodity/config/action", new EmptyActivityCallback());
        BaseProvider.register("/profile/be_vip", new VipRouteHandler());
        BaseProvider.register("/login/callback", new LoginCallbackHandler());
        BaseProvider.register("/login/config", new LibraryInitializer());
        NavBarStyle.Style s = new NavBarStyle.Style();
        s.backgroundColor = ContextCompat.getColor(AppContext.getContext(), R.color.text_color_33);
        s.tintColor = Color.WHITE;
        s.horizontalPadding = DisplayUtil.dpToPx(20, AppContext.getContext());
        s.backIcon = R.drawable.overseas_icon_nav_back;
        s.showDivider = false;
        s.height = DisplayUtil.dpToPx(44, AppContext.getContext());
        NavBarStyle.getInstance().setStyle(s);
        NavBarStyle.getInstance().setVisible(true);
    }
}
