/*
 * Registers the app's route handlers with the shared Router when the module loader calls load.
 * Each handler receives the calling activity and a JsonMap of route parameters, then opens a
 * screen, posts an event or shows a dialog. Most handlers return true after acting; /flutter
 * returns false when it cannot get a usable URL. Several handlers cast the activity to
 * BaseActivity, and some forward to other routes through the Router, so /membercenter and
 * /achievement/home depend on /web and /flutter being registered.
 */
package com.alvevel.reading.overseas.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.lansavia.LansaViaHomeActivity;
import com.alvevel.lansavia.video.VideoPlayActivity;
import com.alvevel.reading.flutter.PFFlutterActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.home.BookListDialogFragment;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.alvevel.reading.overseas.app.splash.NewUserSetAgeActivity;
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper;
import com.alvevel.reading.overseas.util.upload.UpLoadDeviceInfoManager;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.google.gson.Gson;
import com.obvalia.account.AccountManager2;
import com.obvalia.log.JsonMap;
import com.obvalia.utils.toast.ToastUtil;

import app.util.TypedValue2;

import abconfig.AbConfigHelper;
import abtest.AbTestManager;
import app.ads2.DeviceInfoProvider;
import app.flutter.FlutterConfig;
import module.ModuleLoader;
import router.Router;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jetbrains.annotations.Nullable;

public class AppModule implements ModuleLoader {

    /**
     * 是否是旧版本的vip中心
     *
     * @return true:是旧的vip中心
     */
    private static boolean isOldVipCenter() {
        // Reads the AB test value for the user's group and returns true only for an exact match
        // with the old-page value; any exception gives false.
        try {
            AbTestManager manager = AbTestManager.getInstance();
            // Concatenating with an empty string turns the numeric user id into the group name.
            String groupName = "" + AppHolder.getInstance().getAccount().getUserId();
            if (TextUtils.equals(manager.getString("OS_PICBOOK_VIP_PAGE_AB", groupName), "OS_PIC_VIP_PAGE_OLD")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Parameter names read from incoming route parameters.
     */
    private static final String ROUTE = "route";
    private static final String REQUEST_CODE = "request_code";
    private static final String SCENE = "scene";
    private static final String CHANNEL = "channel";
    private static final String PKG_ID = "pkgid";

    private void registerRoutes() {
        Router.getInstance().register("/fb/palfish/profile", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // getPackageInfo throws when the package is not installed, which lands in the
                    // empty catch, so nothing opens and the route still reports handled.
                    packageManager.getPackageInfo("com.facebook.katana", 0);
                    String url = "fb://page/123456789012345";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        });

        Router.getInstance().register("/third/app", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                try {
                    // The route parameter holds a URL-encoded target that is decoded and opened
                    // with ACTION_VIEW; an empty value does nothing, and if any step throws, for
                    // example when no app can handle the target, the not-installed toast is shown.
                    String route = params.getString(ROUTE);
                    if (!TextUtils.isEmpty(route)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(route)));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtil.show(R.string.os_app_no_install);
                }
                return true;
            }
        });

        Router.getInstance().register("/app/setting", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                SettingActivity.openByRoute(context);
                return true;
            }
        });

        Router.getInstance().register("/app/util/select_picture", new Router.RouteHandler(SelectLocalPicturesActivity.class) {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // Passes the raw "option" value and the request code through, so the result
                // returns to the calling activity under that code.
                SelectLocalPicturesActivity.start(context, params.getValue("option"), params.getInt(REQUEST_CODE));
                return true;
            }
        });

        Router.getInstance().register("/app/discovery", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // Accepts the route without opening anything.
                return true;
            }
        });

        Router.getInstance().register("/app/play/video", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                VideoPlayActivity.launch(context, params);
                return true;
            }
        });

        Router.getInstance().register("/daltenix/membercenter", new Router.RouteHandler(VipCenterActivity.class) {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // Defaults used when a parameter is absent. All reads share one try block, so if
                // one throws, every later read is skipped and its value keeps its default; several
                // values are read but not used.
                String channel = "0";
                String productId = "";
                int purchase = 0;
                int forceNative = 0;
                try {
                    params.getInt(SCENE);
                    channel = params.getString(CHANNEL, channel);
                    params.getBoolean("showAd");
                    forceNative = params.getInt("forceNative");
                    params.getString("adData");
                    params.getString("adUnitID");
                    params.getInt("adType");
                    params.getString("adTypeId");
                    productId = params.getString("productid");
                    purchase = params.getInt("purchase");
                } catch (Exception e) {
                }
                AbConfigHelper configHelper = AbConfigHelper.INSTANCE;
                // The online config key is used in the production environment and the other key in
                // every other environment.
                String replaceRoute = configHelper.getConfig("vip_replace_route_online");
                if (!ServerHelper.isProductEnv()) {
                    replaceRoute = configHelper.getConfig("vip_replace_route");
                }
                // a configured web page replaces the native vip center unless native is forced
                if (forceNative == 0 && !TextUtils.isEmpty(replaceRoute)) {
                    try {
                        String webRoute = "/web?url=" + URLEncoder.encode(String.format(replaceRoute.replace("%d", "%s"), channel));
                        // If tryOpen returns false or anything throws, control falls through to
                        // the native VIP center below.
                        if (Router.getInstance().tryOpen(context, webRoute)) {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
                VipCenterActivity.Companion.openRoute(context, channel, productId, Integer.valueOf(purchase));
                return true;
            }
        });

        Router.getInstance().register("/tabbar/switch/cartoonhome", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // Tab switches are posted as SWITCH_TAB events on the default EventBus, and the
                // value names the tab for the subscriber to select.
                TypedValue2 value = new TypedValue2(MainActivity.MainEventType.SWITCH_TAB);
                value.setValue("switch_tab_cartoon");
                EventBus.getDefault().post(value);
                return true;
            }
        });

        Router.getInstance().register("/tabbar/switch/dailyhome", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                TypedValue2 value = new TypedValue2(MainActivity.MainEventType.SWITCH_TAB);
                value.setValue("switch_tab_perusal");
                EventBus.getDefault().post(value);
                return true;
            }
        });

        Router.getInstance().register("/smallpkg/purchase/dialog", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // The cast requires the route to be opened from a BaseActivity; any other activity
                // throws ClassCastException here.
                long pkg_id = params.getLong(PKG_ID);
                SmallPkgHelper.INSTANCE.showSmallPkgDlg((BaseActivity) context, pkg_id, false);
                return true;
            }
        });

        //打开图书列表
        Router.getInstance().register("/daily/book/dialog", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap jsonMap) {
                // The dailyBookInfo JSON is parsed by Gson into Perusalinfo and passed to the
                // dialog as a Serializable argument.
                String bookInfoJson = jsonMap.getString("dailyBookInfo");
                BookListDialogFragment bookListDialogFragment = new BookListDialogFragment();

                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                Perusalinfo perusalinfo = gson.fromJson(bookInfoJson, Perusalinfo.class);

                bundle.putSerializable("Perusalinfo", perusalinfo);
                bookListDialogFragment.setArguments(bundle);
                bookListDialogFragment.showAllowingLoss(((BaseActivity) context).getSupportFragmentManager(), "BookListDialogFragment");

                return true;
            }
        });

        Router.getInstance().register("/flutter", new Router.RouteHandler() {

            @Override
            public boolean handle(Activity context, JsonMap params) {
                // The device-info proxy is replaced each time this route runs, before the URL is
                // checked, so it is set even when the route returns false.
                DeviceInfoProvider.INSTANCE.setProxy(new DeviceInfoProvider.DeviceInfoProxy() {
                    @Override
                    public @Nullable
                    String getDeviceInfo() {
                        return UpLoadDeviceInfoManager.getInstance().getDeviceInfo();
                    }
                });
                // The url parameter must be non-empty and is URL-decoded as UTF-8; a missing value
                // or a decode failure returns false so the caller sees the route as not handled.
                String urlEncoder = params.getString("url");
                if (urlEncoder == null || urlEncoder.length() == 0) {
                    return false;
                }
                String url = "";
                try {
                    // The callback entry is removed from the parameters so it is not forwarded to
                    // the Flutter page.
                    params.getData().remove("callback");
                    url = URLDecoder.decode(urlEncoder, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                if (url == null || url.length() == 0) {
                    return false;
                }
                PFFlutterActivity.Companion.start(context, url, params);
                return true;
            }
        });

        Router.getInstance().register("/achievement/home", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // When the badges_list feature is on, the owner user id is added and the request
                // is re-routed through /flutter; otherwise the commodity topic list opens.
                if (FlutterConfig.INSTANCE.isFunctionEnabled("badges_list")) {
                    params.put("owner", AccountManager2.getInstance().getUserId());
                    Router.getInstance().open(context, "/flutter?url=/achievementHomePage", params);
                } else {
                    CommodityTopicListActivity.openByRoute(context);
                }
                return true;
            }
        });
        Router.getInstance().register("/account/setage", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // The channel parameter is forwarded as the set-age screen's source.
                String from = params.getString("channel");
                NewUserSetAgeActivity.Companion.open(context, from);
                return true;
            }
        });
        Router.getInstance().register("/guessWord/homelist", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                LansaViaHomeActivity.Companion launcher = LansaViaHomeActivity.Companion;
                // gameId falls back to the companion's default game id when absent.
                launcher.open(context, params.getLong("gameId", launcher.getVALUE_GAME_ID_EN()));
                return true;
            }
        });
    }

    /**
     * Entry point called by the module loader; routes exist only after this runs.
     */
    @Override
    public void load() {
        registerRoutes();
    }
}
