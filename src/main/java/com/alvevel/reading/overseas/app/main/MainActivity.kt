/*
 * Hosts the app's bottom-tab shell: a TabHost whose four tabs (home, cartoon, store, mine) each
 * run a separate child activity, built from an intent through the local activity manager. onCreate
 * runs in a fixed order: it uploads pending personalization data, sets up the TabHost, then hands
 * the launch intent to handleIntent for push routes, deep links and logout. A logout action ends
 * onCreate there; otherwise it builds the tabs, selects the first one, registers for EventBus
 * events, wires tab clicks and starts a batch of startup reporting and billing checks. Later
 * intents arrive through onNewIntent into the same handleIntent, and EventBus events can log out
 * or switch tabs.
 */
package com.alvevel.reading.overseas.app.main

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import media.NormalAudioPlayer

import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils
import cn.cydevex.util.VideoPlayer

import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseEventType
import com.alvevel.business.app.BaseTabActivity
import com.alvevel.business.app.EventType
import com.alvevel.business.app.TabActivityResultListener
import com.alvevel.business.data.LongIdCache
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.cartoon.CartoonMainActivity
import com.alvevel.cartoon.CartoonMemberAdHelper
import com.alvevel.dailystudy.home.HomePageActivity
import com.alvevel.overseas.pay.google.BillingManager
import com.alvevel.overseas.pay.google.CheckOrderListener
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.my.ui.MineActivity
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.ad.GPRefefferHelper
import com.alvevel.reading.overseas.app.application.AppInstances
import com.alvevel.reading.overseas.app.clipboard.CliperResolver
import com.alvevel.reading.overseas.app.home.BookListDialogFragment
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import com.alvevel.reading.overseas.app.personalization.model.RegguideRequest
import com.alvevel.reading.overseas.pay.ChannelPayHelper
import com.alvevel.reading.overseas.store.StoreActivity
import com.alvevel.reading.overseas.util.InstallAppCheckHelper
import com.alvevel.reading.overseas.util.NotyCompatUtils
import com.alvevel.reading.overseas.util.common.CommonReportUtil
import com.alvevel.reading.overseas.util.ui.OpenActivityUtils
import com.alvevel.reading.overseas.vip.controller.VipPurHelper
import com.google.gson.Gson
import com.obvalia.account.AccountEventType
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.ReportCache
import com.obvalia.login.LandingActivity
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask

import de.greenrobot.event.EventBus

import router.Router

import ads.AdManager

import app.util.TypedValue2

import app.core.LocalScoreManager

import app.media2.PermissionManager

import abconfig.AbConfigHelper

import org.json.JSONObject

/**
 * Implements TabActivityResultListener so that child tab activities can pass activity results back
 * up; onTabActivityResult re-enters onActivityResult, which then forwards the result to whichever
 * tab activity is currently shown.
 */
class MainActivity : BaseTabActivity(), TabActivityResultListener {
    companion object {
        /**
         * Read in initViews: 1 selects the cartoon tab, 2 the store tab, and any other value,
         * including the default 0, selects the home tab.
         */
        val KEY_EXTRA_INIT_TAB = "init_tab"
        val KEY_EXTRA_OUT_URI = "out_uri"
        /**
         * handleIntent acts only on the logout value; any other non-empty action is removed from
         * the intent and otherwise ignored.
         */
        private val KEY_EXTRA_ACTION = "action"
        private val ACTION_VALUE_EXTRA_LOGOUT = "logout"
        private val ACTION_DAKA = "daka_alert"
        /**
         * Tab tags passed to newTabSpec; the same strings drive setCurrentTabByTag and the name
         * coloring in updateTabNameTextColor.
         */
        private val kTabPerusal = "dailyhome"
        private val kTabCartoon = "tab_cartoon"
        private val kTabMy = "my"
        private val kTabClass = "tab_class"
        private val kTabCardAssembly = "homePage"
        private val ktabVip = "tab_vip"
        val EXTRA_KEY_USER_ID = "userId"
        /**
         * Extra carrying 55dp converted to pixels, handed to every tab activity by addTab.
         */
        val VIEW_BLANK_BOTTOM_HEIGHT = "blank_bottom_height"

        val EXTRA_FROM_TAB = "from_tab"
        val EXTRA_FROM_LOGIN = "from_login"

        /**
         * Values expected as the payload of a SWITCH_TAB event in onEventMainThread.
         */
        const val ACTION_SWITCH_TAB_PERUSAL = "switch_tab_perusal"
        const val ACTION_SWITCH_TAB_CARTOON = "switch_tab_cartoon"

        /**
         * Set at the start of onCreate and reset to null in onDestroy, so it holds the live
         * instance only between those calls; the setter is private, so only this class assigns it.
         */
        @SuppressLint("StaticFieldLeak")
        var sActivity: MainActivity? = null
            private set

        /**
         * Sends the logout action, with an empty out URI, to MainActivity; handleIntent then calls
         * the private logoutApp, whether the intent arrives through onCreate or onNewIntent.
         */
        fun logoutApp(ctx: Context) {
            val intent = Intent(ctx, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(KEY_EXTRA_OUT_URI, "")
            intent.putExtra(KEY_EXTRA_ACTION, ACTION_VALUE_EXTRA_LOGOUT)
            ctx.startActivity(intent)
        }

        /**
         * Every open overload delegates to the four-argument open, filling an empty out URI, tab 0
         * and false for the login flag as needed.
         */
        fun open(ctx: Context) {
            open(ctx, "", 0, false)
        }

        fun openFromLogin(ctx: Context) {
            open(ctx, "", 0, true)
        }

        /**
         * Unlike the open overloads, sets no CLEAR_TOP flag and no out URI or initial tab.
         */
        fun openWithAction(ctx: Context, action: String) {
            val intent = Intent(ctx, MainActivity::class.java)
            intent.putExtra(KEY_EXTRA_ACTION, action)
            ctx.startActivity(intent)
        }

        fun open(ctx: Context, outUri: String) {
            open(ctx, outUri, 0, false)
        }

        fun open(
            ctx: Context,
            initTab: Int,
        ) {
            open(ctx, "", initTab, false)
        }

        /**
         * @param outUri 外部唤起App时携带的Uri
         * @param initTab 将要打开的Tab。这个参数可以在任意正在运行的Activity中启动Main Activity的时候，指定要切换到哪个Tab。
         * @param isFromLogin 是否从登录页进入
         */
        fun open(
            ctx: Context,
            outUri: String,
            initTab: Int,
            isFromLogin: Boolean,
        ) {
            // Reported on every call, before the activity is started.
            UMAnalyticsHelper.reportEvent(ctx, "Main_Page", "页面进入")

            val intent = Intent(ctx, MainActivity::class.java)
            intent.putExtra(KEY_EXTRA_OUT_URI, outUri)
            intent.putExtra(KEY_EXTRA_INIT_TAB, initTab)
            intent.putExtra(EXTRA_FROM_LOGIN, isFromLogin)
            // CLEAR_TOP removes any activities stacked above an existing MainActivity, so the
            // extras are delivered to that instance's task position.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }
    }

    private var cliperResolver: CliperResolver? = null

    /**
     * Assigned in getViews; addTab dereferences it with !!, so getViews must run before initViews.
     */
    private var tabHosts: TabHost? = null

    private var tabCartoon: View? = null
    private var tabPerusal: View? = null
    private var tabMy: View? = null
    private var tabVip: View? = null
    private var tabClass: View? = null
    private var tabHomePage : View? = null
    private val BACK_DURATION = 2000L

    private var laskBackTime: Long = -1

    /**
     * Inflates the tab's indicator view and builds the tab's content intent; the returned
     * indicator is kept by initTabs so click handlers and name colors can be attached to it later.
     */
    private fun addTab(imageResourceId: Int, title: String, tag: String, clsIntent: Class<*>?): View {
        val item = View.inflate(this, R.layout.view_main_tab_item, null)
        val intent = Intent(this, clsIntent)
        intent.putExtra(VIEW_BLANK_BOTTOM_HEIGHT, DeviceUtils.dpToPx(55f, this))
        intent.putExtra(EXTRA_KEY_USER_ID, AppInstances.getAccount().userId)
        intent.putExtra(EXTRA_FROM_TAB, true)
        // Copied from MainActivity's own launch intent, so each tab activity knows whether the app
        // was entered from the login page.
        intent.putExtra(EXTRA_FROM_LOGIN, getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false))
        val spec = tabHosts!!.newTabSpec(tag).setIndicator(item).setContent(intent)

        item.findViewById<ImageView>(R.id.ivTabItem)!!.setImageResource(imageResourceId)
        item.findViewById<TextView>(R.id.tvName)!!.text = title


        if ((getIntent().getIntExtra(KEY_EXTRA_INIT_TAB, 0) == 0) && kTabClass == tag) {
        } else if (kTabCardAssembly == tag) {
        } else if (kTabMy == tag) {
        }
        tabHosts?.addTab(spec)
        return item
    }

    /**
     * setup with the local activity manager is required before tabs whose content is an intent can
     * be added.
     */
    private fun getViews() {
        tabHosts = tabHost
        tabHosts?.setup(localActivityManager)
    }

    /**
     * Checks run in a fixed priority: chat-type intents, then a route extra, then an action, then
     * an out URI; each consumed extra is removed so the same intent is not acted on twice.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            // A non-zero message id is logged to ReportCache before any branch can return.
            val pid = it.getLongExtra("message_id", 0)
            if (pid != 0L) {
                ReportCache.logObjectId(pid)
            }
            // A chat-type intent only has its ActivityType stripped, and the rest of the handling
            // is skipped.
            when (it.getIntExtra("ActivityType", 0)) {
                OpenActivityUtils.ActivityType.kChatActivity.toInt() -> {
                    it.removeExtra("ActivityType")
                    return
                }
            }


            val route: String? = it.getStringExtra("route")
            if (!TextUtils.isEmpty(route)) {
                val reportSource = it.getStringExtra("report_source")
                val reportPid = it.getLongExtra("report_pid", 0)
                // The push click is reported only when both a non-empty source and a non-zero pid
                // are present; the route opens either way.
                if (!TextUtils.isEmpty(reportSource) && reportPid != 0L) {
                    reportPushNoticeClick(reportSource!!, reportPid)
                }

                it.removeExtra("route")
                Router.getInstance().open(this, route)
                return
            }
            var action = it.getStringExtra(KEY_EXTRA_ACTION)
            if (action != null && action.isNotEmpty()) {
                it.removeExtra(KEY_EXTRA_ACTION)
                if (action == ACTION_VALUE_EXTRA_LOGOUT) {
                    logoutApp()
                }
            } else {
                val outUri: String? = it.getStringExtra(KEY_EXTRA_OUT_URI)
                // Applies only while the user is not logged in; for a URI whose query holds
                // route=abc, Router opens "abc", and an empty or absent route opens nothing.
                if (outUri != null && !AppInstances.getAccount().isLogin) {
                    it.removeExtra(KEY_EXTRA_OUT_URI)
                    val uri = Uri.parse(outUri)
                    if (uri != null) {
                        val route = uri.getQueryParameter("route")
                        if (route != null && route.isNotEmpty()) {
                            Router.getInstance().open(this@MainActivity, route)
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns true; onCreate ignores the result.
     */
    private fun initData(): Boolean {
        uploadUserPersonalization()
        return true
    }

    /**
     * The order of addTab calls fixes the tab indices: home 0, cartoon 1, store 2, mine 3;
     * registerListeners relies on index 2 being the store tab.
     */
    private fun initTabs() {
        //---------主页---------
        tabHomePage = addTab(
            R.drawable.icon_tab_bar_home_selector, getString(R.string.tab_home), kTabCardAssembly, HomePageActivity::class.java
        )
        tabCartoon = addTab(R.drawable.icon_tab_bar_cartoon_selector, getString(R.string.tab_cartoon), kTabCartoon, CartoonMainActivity::class.java)
        tabPerusal = addTab(R.drawable.icon_tab_bar_store_selector, getString(R.string.tab_store), kTabPerusal, StoreActivity::class.java)
        tabMy = addTab(R.drawable.icon_tab_bar_my_selector, getString(R.string.tab_my), kTabMy, MineActivity::class.java)
    }


    /**
     * Tabs are selected by clicking their indicator views; since this runs before
     * registerListeners, the click goes through the TabWidget's own handler rather than the vgTab
     * handlers.
     */
    private fun initViews() {
        initTabs()
        when (intent.getIntExtra(KEY_EXTRA_INIT_TAB, 0)) {
            1 -> {
                tabCartoon?.performClick()
            }

            2 -> {
                tabPerusal?.performClick()
            }

            else -> {
                tabHomePage?.performClick()
            }
        }
        UMAnalyticsHelper.reportEvent("Main_Page_View", kTabCardAssembly)
    }

    /**
     * Order matters: the visitor flag is cleared and every other activity told to close before the
     * account is logged out, then the landing page opens and this activity finishes.
     */
    private fun logoutApp(isSingleLayout: Boolean = false) {
        //设置游客模式的 游客模式标记使用全局SharedPreferenceCommon
        AppInstances.getCommonPreferences().edit()
            .putBoolean("has_enter_as_visitor", false).apply()
        //退出登录的之后，退出其他所有的Activity
        EventBus.getDefault().post(TypedValue2(BaseEventType.kDestroyAllActivities))
        //客户端退出登录功能
        AppInstances.getAccount().logout()
        //跳转到登录页面
        val intent = Intent(this, LandingActivity::class.java)
        // onEventMainThread passes AccountManager2's auth-valid state here, and a true value makes
        // the landing page receive the single-login extra.
        if (isSingleLayout) {
            intent.putExtra("extra_is_single_login", true)
        }
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Restores a tab name to the grey, non-bold look; select is its counterpart that applies the
     * tab's color and bold text.
     */
    private fun normal(view: TextView) {
        view.setTextColor(ContextCompat.getColor(view.context, R.color.c_dddddd))
        view.paint.isFakeBoldText = false
    }

    private fun registerListeners() {
        // Disables every tab widget child except index 2, the store tab given initTabs' order; tab
        // switching for the others then relies on the vgTab listeners set below.
        for (index in 0 until tabWidget.tabCount) {
            if (index != 2) {
                tabWidget.getChildTabViewAt(index).setOnClickListener(null)
                tabWidget.getChildTabViewAt(index).isClickable = false
                tabWidget.getChildTabViewAt(index).isEnabled = false
            }
        }


        // Each vgTab handler switches by tag, reports a page view and plays the press animation;
        // the home handler also reports its own click event first.
        tabHomePage?.findViewById<View>(R.id.vgTab)?.setOnClickListener {
            UMAnalyticsHelper.reportEvent("Main_Page", "点击成就奖杯")
            tabHosts?.setCurrentTabByTag(kTabCardAssembly)
            UMAnalyticsHelper.reportEvent("Main_Page_View", kTabCardAssembly)
            tabClickAnimateAndVoice(it)
        }
        tabPerusal?.findViewById<View>(R.id.vgTab)?.setOnClickListener {
            tabHosts?.setCurrentTabByTag(kTabPerusal)
            UMAnalyticsHelper.reportEvent("Main_Page_View", kTabPerusal)
            tabClickAnimateAndVoice(it)
        }
        tabCartoon?.findViewById<View>(R.id.vgTab)?.setOnClickListener {
            tabHosts?.setCurrentTabByTag(kTabCartoon)
            UMAnalyticsHelper.reportEvent("Main_Page_View", kTabCartoon)
            tabClickAnimateAndVoice(it)
        }
        tabVip?.setOnClickListener {
            tabHosts?.setCurrentTabByTag(ktabVip)
            tabClickAnimateAndVoice(it)
        }
        tabClass?.findViewById<View>(R.id.vgTab)?.setOnClickListener {
            tabHosts?.setCurrentTabByTag(kTabClass)
            tabClickAnimateAndVoice(it)


        }
        tabMy?.findViewById<View>(R.id.vgTab)?.setOnClickListener {
            tabHosts?.setCurrentTabByTag(kTabMy)
            UMAnalyticsHelper.reportEvent("Main_Page_View", kTabMy)
            tabClickAnimateAndVoice(it)
        }

        // Runs on every tab change, including programmatic ones from onEventMainThread, so the
        // name colors follow the current tab.
        tabHosts?.setOnTabChangedListener {
            updateTabNameTextColor(it)
        }


    }

    /**
     * Sends the push source and pid to the click-report endpoint with no result callback.
     */
    private fun reportPushNoticeClick(source: String, pid: Long) {
        val content = JSONObject()
        content.put("source", source)
        content.put("pid", pid)
        ServerHelper.post("/ugc/daltenix/push/click", content, null)
    }

    private fun select(view: TextView, @ColorRes itemColor: Int) {
        view.setTextColor(ContextCompat.getColor(view.context, itemColor))
        view.paint.isFakeBoldText = true
    }

    private fun setVipSize(imageView: ImageView?) {
        val dim = DeviceUtils.getScreenShortSide(this) / 5 - DeviceUtils.dpToPx(8f, this)

        val lp = imageView?.layoutParams
        lp?.height = dim
        lp?.width = dim

        imageView?.layoutParams = lp
    }

    /**
     * Scales the tab's vgItem down to 0.7 and back to 1 over 150 ms with a linear curve, 75 ms
     * each way, then plays the cached click sound.
     */
    private fun tabClickAnimateAndVoice(view: View) {
        val item = view.findViewById<View>(R.id.vgItem)!!
        val animator = ValueAnimator.ofFloat(1f, 0.7f, 1f)
        animator.duration = 150
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val scale = it.animatedValue as Float
            item.scaleX = scale
            item.scaleY = scale
        }
        animator.start()
        //音频
        NormalAudioPlayer.playWithCache(R.raw.interact_click)
    }

    /**
     * Resets all four tab names first, then highlights only the one whose tag matches; an unknown
     * tag leaves every name unhighlighted. All four tab views must already exist because they are
     * dereferenced with !!.
     */
    private fun updateTabNameTextColor(tabId: String?) {
        normal(tabHomePage!!.findViewById<TextView>(R.id.tvName)!!)

        normal(tabCartoon!!.findViewById<TextView>(R.id.tvName)!!)

        normal(tabPerusal!!.findViewById<TextView>(R.id.tvName)!!)

        normal(tabMy!!.findViewById<TextView>(R.id.tvName)!!)


        if (kTabCardAssembly == tabId) {
            select(tabHomePage!!.findViewById<TextView>(R.id.tvName)!!, R.color.c_FFB700)
        } else if (kTabCartoon == tabId) {
            select(tabCartoon!!.findViewById<TextView>(R.id.tvName)!!, R.color.c_FF7894)
        } else if (kTabPerusal == tabId) {
            select(tabPerusal!!.findViewById<TextView>(R.id.tvName)!!, R.color.c_35A8E7)
        } else if (kTabMy == tabId) {
            select(tabMy!!.findViewById<TextView>(R.id.tvName)!!, R.color.c_888CFF)
        }
    }

    /**
     * Uploads the onboarding survey once: nothing is sent unless a plan was created and age, name,
     * level and a non-empty interest list are all present.
     */
    private fun uploadUserPersonalization() {
        val request = RegguideRequest()

        val data = PersonalizationHelper.getInstance().getPersonalizationData()
        if (!data.isPlanCreated
            || data.age == null
            || data.name == null
            || data.level == null
            || data.interests == null
            || data.interests!!.isEmpty()
        ) {
            return
        }

        val interestList: ArrayList<String> = ArrayList()

        // Only each interest's name is sent.
        for (interest in data.interests!!) {
            interestList.add(interest.name)
        }

        request.survey = RegguideRequest.Survey()
        request.survey.age = data.age!!.label
        request.survey.name = data.name
        request.survey.grade = data.level!!.level
        request.survey.interests = interestList

        // The outer catch covers failures while building the request JSON before the post is made.
        try {
            ServerHelper.post(
                this@MainActivity,
                "/baseapi/account/regguide/set",
                JSONObject(
                    Gson().toJson(
                        request
                    )
                )
            ) { task: HttpTask ->
                val result: HttpEngine.Result = task.m_result
                if (result._succ) {
                    try {
                        // optJSONObject yields null when "ent" is missing, and the resulting
                        // exception is caught below; local data is cleared only on an explicit
                        // is_success of true, so a failed upload is retried on the next launch.
                        if (result._data.optJSONObject("ent").optBoolean("is_success")) {
                            //如果完成上传， 清除本地数据
                            PersonalizationHelper.getInstance().clearPersonalizationData()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Passes results on to the tab activity now shown, provided it implements
     * TabActivityResultListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        currentActivity?.let {
            if (it is TabActivityResultListener) {
                it.onTabActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Broadcasts the configuration change so that subscribers can react to it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventBus.getDefault().post(TypedValue2(EventType.SCREEN_CONFIG_CHANGE))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Assigned before any other setup, so sActivity is set even when a logout ends onCreate
        // early.
        sActivity = this
        //app启动逻辑
        initData()
        //获取View
        getViews()
        //判断IntentAction跳转
        val action = intent.getStringExtra(KEY_EXTRA_ACTION)
        //处理Intent
        handleIntent(intent)
        //如果是logout，直接进行退出app的操作
        if (action != null && action.isNotEmpty() && action == ACTION_VALUE_EXTRA_LOGOUT) {
            // Returning here skips building the tabs, EventBus registration and listeners, because
            // logoutApp has already finished this activity.
            return
        }
        //初始化View的样式
        initViews()

        // Guarded because registering the same subscriber twice is rejected by EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //监听器
        registerListeners()

        StatusBarUtils.reapplyDefault(this)


        cliperResolver = CliperResolver(this)
        PersonalizationHelper.getInstance().setEnterMainPage(true)
        CommonReportUtil.reportNet()
        //设置使用是否使用Google播放器
        VideoPlayer.setUseAltPlayer(OnlineConfig.getInstance().getBoolean(
            "overseas_voice_engine_exo", true
        ))
        // Cleared on every creation of the main page, together with the record of cartoon ads
        // already shown below.
        LongIdCache.INSTANCE.clearIds()

        CartoonMemberAdHelper.clearShownAds()
        tkLogDelaySet()

        // Posted on the TabHost view, so both reports run on the main thread one second after
        // onCreate.
        tabHosts?.postDelayed(Runnable {
            //海外版检测中国机上报
            InstallAppCheckHelper.reportChinaUser()

            //上报已安装应用
            InstallAppCheckHelper.reportInstallApps()
        }, 1000)
        //图片加载是否启用OSS
        AppHolder.getInstance().imageLoader.isEnabled =
            AbConfigHelper.isEnabled("os_enable_oss")
        //检查是否开启系统通知
        FcmPushHelper.reportNotificationStatus()

        LocalScoreManager.init()
        //检查Google Play
        checkGooglePlay()

        ChannelPayHelper.initAppsClient(this)
        ChannelPayHelper.checkUpdate(this)

        NotyCompatUtils.tryRequestNotificationPermission(this)
    }

    /**
     * Marks VIP state as needing refresh, then restores Google Play purchases; the BillingManager
     * is released in both the failure and success callbacks.
     */
    private fun checkGooglePlay() {
        VipPurHelper.needUpdateVip = true
        val billingManager = BillingManager(this@MainActivity)

        billingManager.restorePurchases(object : CheckOrderListener {
            override fun onSheetStatusFailed(msg: String) {
                billingManager.release()
            }

            override fun onSheetStatusSuccess(subId: String) {
                billingManager.release()
            }

        })

    }




    /**
     * Unregisters, clears the static reference and empties the teacher-explanation state set so
     * the next main page starts fresh.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        sActivity = null

        //当销毁Activity，对应课程的讲解弹窗对应的关闭状态应该是新对象
        BookListDialogFragment.mTeacherExplainFinishedSet.clear()
    }

    /**
     * greenrobot EventBus delivers events to methods with this name on the main thread; types are
     * compared by identity, and SWITCH_TAB payloads that are not one of the two action strings are
     * ignored.
     */
    fun onEventMainThread(event: TypedValue2) {
        if (event.type === AccountEventType.kLoggedOut) {
            logoutApp(AccountManager2.getInstance().isAuthValid)
        } else if (event.type === MainEventType.SWITCH_TAB) {
            val value = event.value
            if (value is String) {
                val actionName = value
                if (TextUtils.equals(actionName, ACTION_SWITCH_TAB_CARTOON)) {
                    tabHosts?.setCurrentTabByTag(kTabCartoon)
                } else if (TextUtils.equals(actionName, ACTION_SWITCH_TAB_PERUSAL)) {
                    tabHosts?.setCurrentTabByTag(kTabPerusal)
                }
            }
        }
    }

    /**
     * setIntent is not called, so getIntent() elsewhere still returns the original launch intent
     * while handleIntent sees the new one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Forwards every permission result to PermissionManager in addition to the default handling.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onPermissionsResult(
            permissions, grantResults
        )
    }

    /**
     * Runs on every return to the page: clipboard content is checked after a delay, a book reward
     * ad may be shown and the install referrer is requested.
     */
    override fun onResume() {
        super.onResume()
        cliperResolver?.resolveClipBoardDelay {}
        AdManager.showBookReward()
        GPRefefferHelper.referrefObtainTryCatch()
    }

    /**
     * Called by child tab activities; routing into onActivityResult sends the result on to the tab
     * currently shown.
     */
    override fun onTabActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.onActivityResult(requestCode, resultCode, data)
    }

    enum class MainEventType {
        SWITCH_TAB
    }

    /**
     * Reads the log upload interval from online config; zero or a negative value falls back to
     * 10000, so a configured 30000 is used as is while 0 becomes 10000.
     */
    fun tkLogDelaySet() {
        var time = OnlineConfig.getInstance().getLong("logUploadFrequency_android")
        if (time <= 0) time = 10000
        ReportCache.setDelayTime(time)
    }


}
