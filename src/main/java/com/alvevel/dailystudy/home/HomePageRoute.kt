/*
 * Shows the home page in Compose and wires its behavior: the view model's UI state is collected,
 * and every user action is bundled into one HomePageActions object that HomePageScreen calls. Each
 * action either navigates or reports an analytics event, and some do both. Navigation by route
 * goes through openRoute, which does nothing without an activity or with an empty route. Once an
 * activity is available, the host queues one idle-time call and requests the user config, and that
 * response may open an ad dialog. All position-based event parameters are reported 1-based, so
 * item 0 is sent as ele_order 1.
 */
package com.alvevel.dailystudy.home

import android.app.Activity
import android.os.Looper
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.home.model.AdIdRequest
import com.alvevel.dailystudy.home.model.DataInfoCartoon
import com.alvevel.dailystudy.home.model.HomePageDataV2
import com.alvevel.dailystudy.home.model.UserConfigResponse
import com.alvevel.dailystudy.picbook.PicBookDetailActivity
import com.alvevel.dailystudy.picbook.view.HomePageAdDlgView
import com.alvevel.dailystudy.scan.QrScanActivity
import com.google.gson.Gson
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.dialog.b_2.a_2 as DialogBuilder
import cn.cydevex.ui.ActivityUtil
import f7.c_2 as UserProfileService
import hg.h as StringUtil
import je.g_2 as AppContextProvider
import a7.d_2 as RouteProvider
import ie.a_2 as RouterService
import java.net.URLEncoder
import org.json.JSONObject

@Composable
fun HomePageRoute(
    modifier: Modifier = Modifier,
    model: HomePageViewModel = viewModel(),
) {
    val context = LocalContext.current
    // The activity may be null, so every navigation helper below is written to accept a missing
    // activity.
    val activity = ActivityUtil.getActivity(context)
    val uiState by model.uiState.collectAsState()
    // Holds the time of the last resume, so the pause handler can compute how long the page stayed
    // visible.
    val enterTime = remember { mutableLongStateOf(0L) }

    // Keyed on the activity, so host setup runs on first composition and again only if the
    // activity changes; a null activity skips it.
    LaunchedEffect(activity) {
        activity ?: return@LaunchedEffect
        initializeHomeHost(activity)
    }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Reloads on every resume without the argument that the pull-to-refresh action passes.
        model.refresh()
        enterTime.longValue = System.currentTimeMillis()
        UMAnalyticsHelper.reportEvent(
            context,
            "首页_v2110",
            "页面进入"
        )
    }
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        // Stay time is pause time minus the last resume time; for example, a resume at 1,000,000
        // and a pause at 1,045,000 report 45,000.
        UMAnalyticsHelper.reportEvent(
            context,
            "首页_v2110",
            "页面停留时长",
            hashMapOf(
                "stay_microseconds" to (System.currentTimeMillis() - enterTime.longValue)
            )
        )

    }

    MaterialTheme {
        // Keyed on activity and model, so the lambdas are rebuilt only when either changes and
        // always capture the current activity.
        val actions = remember(activity, model) {
            HomePageActions(
                onRefresh = { model.refresh(true) },
                onOpenScan = { activity?.openScanWithPermission() },
                onOpenRoute = { route -> activity.openRoute(route) },
                onOpenBook = { module, bookId, order ->
                    reportBookClick(module, bookId, order)
                    PicBookDetailActivity.open(context, bookId)
                },
                onOpenCartoon = { module, video, order ->
                    activity.openCartoon(video)
                    reportCartoonClick(module, video, order)
                                },
                onOpenCartoonHome = {
                    activity.openRoute("/tabbar/switch/cartoonhome")
                    UMAnalyticsHelper.reportEvent(
                        "首页_v2110",
                        "动画tv更多按钮_click"
                    )
                },
                onModuleVisible = ::reportModuleShown,
                onLibraryVisible = { item, order ->
                    item.reportLibraryItem(
                        order = order,
                        click = false
                    )
                },
                onOpenLibrary = { item, order ->
                    item.reportLibraryItem(
                        order = order,
                        click = true)
                    activity.openRoute(item.route)
                },
            )
        }
        HomePageScreen(uiState = uiState, actions = actions, modifier = modifier,)
    }
}

private fun initializeHomeHost(activity: Activity) {
    // Returning false from a MessageQueue idle handler removes it, so this block runs once, the
    // first time the main queue goes idle.
    Looper.myQueue().addIdleHandler {
        val router = RouteProvider.d("/profile/user")
        (router as? UserProfileService)?.b()
        false
    }
    ServerHelper.post(
        activity,
        "/ugc/daltenix/int/user/config",
        null,
        object : NetCallback<UserConfigResponse>() {
            override fun onResponse(response: UserConfigResponse?) {
                // The dialog is shown only when hasAd is true and adInfo is non-null; any other
                // response returns silently.
                val adInfo = response?.ent?.adInfo?.takeIf { response.ent?.hasAd == true } ?: return
                activity.showAdDialog(adInfo)
            }

            override fun onFailure(code: Int, message: String?) {}
        },
    )
}

private fun Activity.showAdDialog(info: UserConfigResponse.AdInfo) {
    // The config response arrives asynchronously, and showing a dialog on a finishing or destroyed
    // activity can throw, so the method stops here in that case.
    if (isFinishing || isDestroyed) return
    val view = HomePageAdDlgView(this).apply {
        img = info.img
        title = info.title
        setButtonText(info.buttonText)
        titleColor = info.titleColor
        setDesc(info.description)
        descColor = info.descriptionColor
        setButtonBgColor(info.buttonBgColor)
    }
    val dialog = DialogBuilder(this)
        .e(view)
        .c(false)
        .j(0.872f)
        .i(1f)
        .k(0.7f)
        .a(false)
        .show()
    // The same map goes with the show, close and click events, so all three carry the same ad_id.
    val map = hashMapOf(
        "ad_id" to info.adId.toString(),
    )
    UMAnalyticsHelper.reportEvent(
        this,
        "首页广告弹窗",
        "展示",
        map
    )
    view.setCloseCallBack {
        dialog.dismiss()
        UMAnalyticsHelper.reportEvent(
            this,
            "首页广告弹窗",
            "关闭",
            map
        )
    }
    // In order, the button dismisses the dialog, reports the click, navigates to the ad route, and
    // posts the ad id with no callback, so the result of that post is never observed.
    view.setBtnCallBack {
        dialog.dismiss()
        UMAnalyticsHelper.reportEvent(
            this,
            "首页广告弹窗",
            "点击",
            map
        )
        openRoute(info.route)
        ServerHelper.post(
            this,
            "/ugc/daltenix/int/ad/record/add",
            JSONObject(Gson().toJson(AdIdRequest().apply { adId = info.adId })),
            null,
        )
    }
}

private fun Activity?.openRoute(route: String?) {
    // Returns without navigating when the activity is null, when the route is null or empty, or
    // when StringUtil.c0 returns true for the route.
    if (this == null || route.isNullOrEmpty() || StringUtil.c0(route)) return
    RouterService.f().h(this, route)
}

private fun Activity?.openCartoon(item: DataInfoCartoon.CartoonItem) {
    // Title and url are URL-encoded as UTF-8 so characters like & or = cannot split the query
    // string; for example, the title "A&B C" becomes "A%26B+C". tvId and tagId are inserted
    // unencoded.
    openRoute(
        "/newvideo/player?multimedia_id=${item.tvId}" +
            "&tag_id=${item.tagId}" +
            "&title=${URLEncoder.encode(item.title, "utf-8")}" +
            "&url=${URLEncoder.encode(item.url, "utf-8")}",
    )
}

private fun Activity.openScanWithPermission() {
    QrScanActivity.openWithPermission(this)
}

/**
 * Always sends one module-level impression, then adds per-type detail. For example, a Books module
 * with 3 books sends 1 module, 1 theme and 3 book events, 5 in total. Recommend sends one book
 * event, Cartoon sends one event per video, and other module types send nothing extra.
 */
private fun reportModuleShown(module: HomePageModule) {
    UMAnalyticsHelper.reportEvent(
        AppContextProvider.a(),
        "首页_v2110",
        "模块_show",
        hashMapOf(
            "ele_order" to module.order + 1,
            "module_id" to module.source.id,
            "show_style_spe" to module.source.style,
        )
    )
    when (module) {
        is HomePageModule.Books -> {
            UMAnalyticsHelper.reportEvent(
                AppContextProvider.a(),
                "首页_v2110",
                "模块内主题_show",
                hashMapOf(
                    "theme_id" to module.info.themeId,
                    "module_id" to module.source.id,
                )
            )
            // A null list is treated as empty, so no book events are sent, but the module and
            // theme events still go out.
            module.info.list.orEmpty().forEachIndexed { index, item ->
                UMAnalyticsHelper.reportEvent(
                    AppContextProvider.a(),
                    "首页_v2110",
                    "模块内绘本_show",
                    hashMapOf(
                        "ele_order" to index + 1,
                        "module_id" to module.source.id,
                        "theme_id" to module.info.themeId,
                        "book_id" to item.bookId,
                    )
                )
            }
        }
        is HomePageModule.Recommend -> {
            UMAnalyticsHelper.reportEvent(
                AppContextProvider.a(),
                "首页_v2110",
                "模块内绘本_show",
                hashMapOf(
                    "ele_order" to 1L,
                    "module_id" to module.source.id,
                    "book_id" to module.info.bookId,
                )
            )
        }
        is HomePageModule.Cartoon -> {
            module.info.list.orEmpty().forEachIndexed { index, item ->
                UMAnalyticsHelper.reportEvent(
                    AppContextProvider.a(),
                    "首页_v2110",
                    "动画视频_show",
                    hashMapOf(
                        "ele_order" to index + 1,
                        "module_id" to module.source.id,
                        "video_id" to item.tvId,
                    )
                )
            }
        }
        else -> {}
    }
}

private fun reportBookClick(module: HomePageModule, bookId: Long, order: Int) {
    UMAnalyticsHelper.reportEvent(
        AppContextProvider.a(),
        "首页_v2110",
        "模块内绘本_click",
        hashMapOf<String, Any?>(
            "ele_order" to order + 1,
            "book_id" to bookId,
            "module_id" to module.source.id
        ).also { m ->
            if (module is HomePageModule.Books) {
                m["theme_id"] = module.info.themeId
            }
        },
    )
}

private fun reportCartoonClick(
    module: HomePageModule.Cartoon,
    item: DataInfoCartoon.CartoonItem,
    order: Int,
) {
    UMAnalyticsHelper.reportEvent(
        AppContextProvider.a(),
        "首页_v2110",
        "动画视频_click",
        hashMapOf(
            "ele_order" to order + 1,
            "module_id" to module.source.id,
            "video_id" to item.tvId,
        ),
    )
}

private fun HomePageDataV2.reportLibraryItem(order: Int, click: Boolean) {
    // Sends the same keys for both impression and tap; only the event name changes with the click
    // flag.
    UMAnalyticsHelper.reportEvent(
        AppContextProvider.a(),
        "首页_v2110",
        if (click) "模块_click" else "模块_show",
        hashMapOf(
            "ele_order" to order + 1,
            "module_id" to id,
            "show_style_spe" to style,
        ),
    )
}
