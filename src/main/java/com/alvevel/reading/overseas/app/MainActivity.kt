/*
 * Runs the app's main screen: a TabHost whose four tabs each embed a separate activity for home,
 * cartoon, store and mine. onCreate tries to submit the onboarding survey, sets up the TabHost and
 * routes the launching Intent's extras. Unless that Intent asked for logout, onCreate then builds
 * the tabs, picks the start tab, wires tab clicks and starts background work such as message sync
 * and push registration. onNewIntent sends later Intents down the same routing path. EventBus
 * events trigger logout and tab switches, and activity results are forwarded to the current tab
 * activity.
 */
package com.alvevel.reading.overseas.app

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
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.business.util.event.type.RedPointEventType
import com.alvevel.cartoon.CartoonInitializer
import com.alvevel.cartoon.CartoonMainActivity
import com.alvevel.dailystudy.home.HomePageActivity
import com.alvevel.inter.reading.R
import com.alvevel.overseas.push.PushManager
import com.alvevel.reading.my.ui.MineActivity
import com.alvevel.reading.overseas.ad.AdManager
import com.alvevel.reading.overseas.app.application.AppInstances
import com.alvevel.reading.overseas.app.clipboard.ClipboardMonitor
import com.alvevel.reading.overseas.app.home.HomeDataCache
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import com.alvevel.reading.overseas.app.personalization.model.RegguideRequest
import com.alvevel.reading.overseas.store.StoreActivity
import com.alvevel.reading.overseas.vip.subscription.VipSubscriptionHelper
import com.google.gson.Gson
import com.obvalia.login.LandingActivity
import com.obvalia.utils.Event
import com.obvalia.utils.permission.PermissionHelper
import de.greenrobot.event.EventBus
import lib.core.app.base.ActivityEventType
import lib.core.app.base.ActivityResultDispatcher
import app.ui.base.AppInstance
import lib.core.app.base.BaseTabActivity
import lib.core.app.base.ConfigEventType
import lib.core.app.network.HttpHelper
import lib.core.app.setup.StartupHelper
import lib.core.im.chat.message.route.ActivityType
import lib.core.im.chat.message.sync.MessageSync
import lib.core.service.billing.client.SubscriptionClient
import lib.core.service.config.ConfigSwitches
import lib.core.service.task.TaskChecker
import lib.module.account.AccountEventType
import lib.module.account.AccountImpl
import lib.module.log.PushLogger
import lib.module.media.MediaPreloader
import lib.module.media.sound.SoundPlayer
import lib.module.route.RouteManager
import lib.module.stat.StatHelper
import org.json.JSONObject
import platform.android.util.AudioSettings
import lib.base.util.DisplayUtil
import platform.android.util.StatusBarUtil

class MainActivity : BaseTabActivity(), ActivityResultDispatcher {
    companion object {
        /**
         * Tags name each tab in the TabHost and in stat events; the store tab is registered under
         * dailyHomeTabTag.
         */
        private val cartoonTabTag = "tab_cartoon"
        private val myTabTag = "my"
        private val homeTabTag = "homePage"
        private val classTabTag = "tab_class"
        private val vipTabTag = "tab_vip"
        private val dailyHomeTabTag = "dailyhome"

        /**
         * Extra keys read from MainActivity's own Intent; addTab also copies the userId,
         * blank-bottom-height, from-tab and from-login extras into each tab's Intent.
         */
        private val outUriExtra = "out_uri"
        private val initTabExtra = "init_tab"
        private val actionExtra = "action"
        private val logoutAction = "logout"
        private val userIdExtra = "userId"
        private val blankBottomHeightExtra = "blank_bottom_height"
        private val fromTabExtra = "from_tab"
        private val fromLoginExtra = "from_login"

        /**
         * Public aliases so callers outside the class can build Intents with the same keys and the
         * home tag.
         */
        val FromLoginExtra = fromLoginExtra
        val InitTabExtra = initTabExtra
        val OutUriExtra = outUriExtra

        val HomeTabTag = homeTabTag

        /**
         * Points at the live MainActivity from onCreate on. onDestroy clears it only while it
         * still refers to that same instance, so an older one finishing cannot unset a newer one.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: MainActivity? = null

        fun getCartoonTabTag() : String {
            return cartoonTabTag
        }

        fun getClassTabTag() : String {
            return classTabTag
        }

        fun getMyTabTag() : String {
            return myTabTag
        }

        fun getDailyHomeTabTag() : String {
            return dailyHomeTabTag
        }

        fun getVipTabTag() : String {
            return vipTabTag
        }

        /**
         * Opens the main screen with no outUri, the home tab and fromLogin false.
         */
        fun start(ctx: Context) {
            Companion.start(ctx, "")
        }

        fun start(ctx: Context, outUri: String) {
            launch(ctx, outUri, 0,false)
        }

        /**
         * Logs a page-entry stat, then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so
         * activities stacked above an existing MainActivity in the task are cleared.
         * selectInitialTab reads initTab: 1 gives the cartoon tab, 2 the store tab and anything
         * else the home tab. outUri may carry a route query parameter, which handleIntent opens
         * for non-guest accounts.
         */
        fun launch(ctx: Context, outUri: String, initTab: Int, fromLogin: Boolean) {
            StatHelper.onContextEvent(ctx, "Main_Page", "页面进入")
            val intent = Intent(ctx, MainActivity::class.java)
            intent.putExtra(OutUriExtra, outUri)
            intent.putExtra(InitTabExtra, initTab)
            intent.putExtra(FromLoginExtra, fromLogin)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }

        /**
         * Same as start, but with fromLogin true, which addTab forwards to every tab activity.
         */
        fun startClearTop(ctx: Context) {
            launch(ctx, "", 0, true)
        }
    }

    /**
     * Posted through EventBus with String data; onEventMainThread maps that data to a tab tag.
     */
    enum class TabEventType {
        SWITCH_TAB,
    }

    /**
     * Reports a push click with its source and pid. No listener is passed, so the response is not
     * handled here. handleIntent calls this only when the source is non-empty and the pid is
     * nonzero.
     */
    private fun reportDalteNixPush(source: String, pid: Long) {
        val data = JSONObject()
        data.put("source", source)
        data.put("pid", pid)
        HttpHelper.post("/ugc/daltenix/push/click", data, null)
    }

    /**
     * Null until setupTabHost runs in onCreate; addTab dereferences it with !!, so addTab must
     * come after setupTabHost.
     */
    private var tabHost: TabHost? = null
    /**
     * Indicator views returned by addTab; updateTabSelection and bindTabClicks look up their
     * tvName and vgTab children.
     */
    private var homeTabView: View? = null
    private var cartoonTabView: View? = null
    private var vipTabView: View? = null
    private var classTabView: View? = null
    private var myTabView: View? = null
    private var storeTabView: View? = null
    /**
     * Created in onCreate after the logout early return, and checked on each onResume.
     */
    private var clipboardMonitor: ClipboardMonitor? = null

    /**
     * Marks a tab label as selected with that tab's color and fake bold text; resetTabStyle undoes
     * both.
     */
    private fun setSelectedTabStyle(view: TextView, @ColorRes color: Int) {
        val colorInt = ContextCompat.getColor(view.context, color)
        view.setTextColor(colorInt)
        view.paint.isFakeBoldText = true
    }

    /**
     * Scales the tab's vgItem child from 1 down to 0.7 and back over 150 ms at a linear pace, so
     * at 75 ms it sits at 0.7. The click sound plays alongside.
     */
    private fun playTabClickAnimation(view: View) {
        val target = view.findViewById<View>(R.id.vgItem)

        val animator = ValueAnimator.ofFloat(1f, 0.7f, 1f)
        animator.duration = 150L
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(TabClickAnimator(target))
        animator.start()

        SoundPlayer.play(R.raw.interact_click)
    }

    /**
     * Builds the onboarding survey request from the saved personalization data and posts it;
     * RegguideTaskListener handles the response.
     */
    private fun submitRegguide() {
        val reguideRequest = RegguideRequest()

        val onboarding = PersonalizationHelper.getInstance().personalizationData
        // Nothing is sent unless a plan exists and age, name, level and a non-empty interests list
        // are all present.
        if (!onboarding.isPlanCreated || onboarding.age == null || onboarding.name == null
                || onboarding.level == null || onboarding.interests == null || onboarding.interests.isEmpty()) {
            return
        }

        // Only each interest's name is sent, in list order.
        val interests = ArrayList<String>()
        for (interest in onboarding.interests) {
            interests.add(interest.name)
        }

        val survey = RegguideRequest.Survey()
        reguideRequest.survey = survey
        survey.age = onboarding.age.label
        survey.name = onboarding.name
        survey.grade = onboarding.level.level
        survey.interests = interests

        // Gson serializes the request and JSONObject parses that text again for HttpHelper; any
        // failure here is printed and the post is skipped.
        try {
            val data = JSONObject(Gson().toJson(reguideRequest))
            HttpHelper.postWithContext(this@MainActivity, "/baseapi/account/regguide/set", data, RegguideTaskListener.instance)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets all four tab labels, then highlights the one for tabId. The store label answers to
     * dailyHomeTabTag, and any other tag leaves every label reset.
     */
    private fun updateTabSelection(tabId: String) {
        resetTabStyle(homeTabView!!.findViewById(R.id.tvName))
        resetTabStyle(cartoonTabView!!.findViewById(R.id.tvName))
        resetTabStyle(storeTabView!!.findViewById(R.id.tvName))
        resetTabStyle(myTabView!!.findViewById(R.id.tvName))

        if (tabId == homeTabTag) {
            setSelectedTabStyle(homeTabView!!.findViewById(R.id.tvName), R.color.c_FFB700)
        } else if (tabId == cartoonTabTag) {
            setSelectedTabStyle(cartoonTabView!!.findViewById(R.id.tvName), R.color.c_FF7894)
        } else if (tabId == dailyHomeTabTag) {
            setSelectedTabStyle(storeTabView!!.findViewById(R.id.tvName), R.color.c_35A8E7)
        } else if (tabId == myTabTag) {
            setSelectedTabStyle(myTabView!!.findViewById(R.id.tvName), R.color.c_888CFF)
        }
    }

    /**
     * Inflates one tab indicator and points the tab's content at an Intent for cls, so the tab
     * hosts that activity. It then adds the tab and returns the indicator for later styling and
     * click wiring.
     */
    private fun addTab(iconRes: Int, label: String, tag: String, cls: Class<*>): View {
        val view = View.inflate(this, R.layout.view_main_tab_item, null)

        val intent = Intent(this, cls)
        intent.putExtra(blankBottomHeightExtra, DisplayUtil.dpToPx(55f, this))
        val account = AppInstances.getAccount()
        intent.putExtra(userIdExtra, account.id())
        intent.putExtra(fromTabExtra, true)
        // Forwards MainActivity's own fromLogin flag, false when absent, to the hosted activity.
        intent.putExtra(fromLoginExtra, getIntent().getBooleanExtra(fromLoginExtra, false))
        val tabSpec = tabHost!!.newTabSpec(tag)
                .setIndicator(view)
                .setContent(intent)

        view.findViewById<ImageView>(R.id.ivTabItem).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.tvName).text = label

        val startIndex = getIntent().getIntExtra(initTabExtra, 0)
        if (classTabTag == tag) {

        } else if (homeTabTag == tag) {

        } else if (myTabTag == tag) {
        }

        tabHost?.addTab(tabSpec)
        return view
    }

    /**
     * Turns subscription checking on, then queries subscriptions; VipTabClickListener releases the
     * client whichever way the query ends.
     */
    private fun initVipSubscription() {
        VipSubscriptionHelper.setCheckEnabled(true)

        val connection = SubscriptionClient(this)
        connection.query(VipTabClickListener(connection))
    }

    /**
     * Must run before initTabs, because TabHost.setup with the LocalActivityManager is what lets a
     * tab take an Intent as its content.
     */
    private fun setupTabHost() {
        tabHost = getTabHost()
        tabHost?.setup(getLocalActivityManager())
    }

    /**
     * Checks launch extras in a fixed order and acts on at most one of route, action or outUri,
     * returning after the first that applies. A chat ActivityType stops handling before any of
     * them. Each handled extra is removed from the Intent, so handling the same Intent again does
     * not repeat it.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // A nonzero message_id is marked opened, whatever else the Intent carries.
        val msgID = intent.getLongExtra("message_id", 0)
        if (msgID != 0L) {
            PushLogger.markMessageOpened(msgID)
        }

        val activityType = intent.getIntExtra("ActivityType", 0)
        if (activityType == ActivityType.kChatActivity.code()) {
            intent.removeExtra("ActivityType")
            return
        }

        // When the push also carries a report source and a nonzero pid, the click is reported
        // before the route opens.
        val targetRoute = intent.getStringExtra("route")
        if (!TextUtils.isEmpty(targetRoute)) {
            val reportSource = intent.getStringExtra("report_source")
            val reportPid = intent.getLongExtra("report_pid", 0L)
            if (!TextUtils.isEmpty(reportSource) && reportPid != 0L) {
                reportDalteNixPush(reportSource!!, reportPid)
            }
            intent.removeExtra("route")
            RouteManager.instance().open(this, targetRoute)
            return
        }

        // Any non-empty action is removed and ends handling, but only logoutAction does anything.
        val action: CharSequence? = intent.getStringExtra(actionExtra)
        if (action != null && action.isNotEmpty()) {
            intent.removeExtra(actionExtra)
            if (action == logoutAction) {
                logout(false)
            }
            return
        }

        // Guest accounts leave outUri in place and open nothing. Otherwise the extra is removed
        // and its route query parameter is opened; for example, a URI ending in ?route=home opens
        // route home, while a missing or empty route opens nothing.
        val outUri = intent.getStringExtra(outUriExtra)
        if (outUri != null) {
            val account = AppInstances.getAccount()
            if (!account.isGuest()) {
                intent.removeExtra(outUriExtra)
                val uri = Uri.parse(outUri)
                if (uri != null) {
                    val route = uri.getQueryParameter("route")
                    if (route != null && route.isNotEmpty()) {
                        RouteManager.instance().open(this, route)
                    }
                }
            }
        }
    }

    /**
     * Always returns true after the submit attempt, whether or not anything was sent.
     */
    private fun runRegguide(): Boolean {
        submitRegguide()
        return true
    }


    /**
     * Adds the tabs in the order home, cartoon, store, my, so their indexes are 0 to 3;
     * bindTabClicks relies on these indexes.
     */
    private fun initTabs() {
        val homeTabText = getString(R.string.tab_home)
        homeTabView = addTab(R.drawable.icon_tab_bar_home_selector, homeTabText, homeTabTag, HomePageActivity::class.java)

        val cartoonTabText = getString(R.string.tab_cartoon)
        cartoonTabView = addTab(R.drawable.icon_tab_bar_cartoon_selector, cartoonTabText, cartoonTabTag, CartoonMainActivity::class.java)

        val dailyHomeTabText = getString(R.string.tab_store)
        storeTabView = addTab(R.drawable.icon_tab_bar_store_selector, dailyHomeTabText, dailyHomeTabTag, StoreActivity::class.java)

        val myTabText = getString(R.string.tab_my)
        myTabView = addTab(R.drawable.icon_tab_bar_my_selector, myTabText, myTabTag, MineActivity::class.java)
    }

    /**
     * Builds the tabs and clicks the indicator chosen by the initTab extra: 1 picks cartoon, 2
     * picks store, and 0 or any other value picks home. The click happens before bindTabClicks
     * changes the tab views' listeners later in onCreate.
     */
    private fun selectInitialTab() {
        initTabs()
        val startIndex = getIntent().getIntExtra(initTabExtra, 0)
        if (startIndex == 1) {
            cartoonTabView?.performClick()
        } else if (startIndex == 2) {
            storeTabView?.performClick()
        } else {
            homeTabView?.performClick()
        }
        StatHelper.onEvent("Main_Page_View", homeTabTag)
    }

    /**
     * Clears the visitor flag and the login, tells every activity to close, then opens the landing
     * screen and finishes. When singleLogin is true, extra_is_single_login is added to that
     * Intent.
     */
    private fun logout(singleLogin: Boolean) {
        val acp = AppInstances.getCommonPreferences().edit()
        acp.putBoolean("has_enter_as_visitor", false)
        acp.apply()

        EventBus.getDefault().post(Event(ActivityEventType.kDestroyAllActivities))

        val account = AppInstances.getAccount()
        account.clearLogin()

        val intent = Intent(this, LandingActivity::class.java)
        if (singleLogin) {
            intent.putExtra("extra_is_single_login", true)
        }
        // FLAG_ACTIVITY_SINGLE_TOP reuses a LandingActivity already at the top of the task instead
        // of stacking another one.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Lets a parent that forwards results reach this activity and, through onActivityResult, its
     * current tab.
     */
    override fun dispatchActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Passes each result on to the current tab activity when it implements
     * ActivityResultDispatcher; other tab activities do not see it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val activity = this.currentActivity
        if (activity is ActivityResultDispatcher) {
            activity.dispatchActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Rebroadcasts configuration changes on EventBus so that subscribers hear about them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventBus.getDefault().post(Event(ConfigEventType.SCREEN_CONFIG_CHANGE))
    }

    /**
     * Default tab label look: c_dddddd text without fake bold.
     */
    private fun resetTabStyle(view: TextView) {
        view.setTextColor(ContextCompat.getColor(view.context, R.color.c_dddddd))
        view.paint.isFakeBoldText = false
    }

    /**
     * Disables every tab view except index 2, the store tab. It then attaches click handlers to
     * each indicator's vgTab child; each handler switches tabs by tag, most also log a view stat,
     * and each plays the click animation.
     */
    private fun bindTabClicks() {
        val widget = tabWidget
        val tabCount = widget.tabCount
        for (i in 0 until tabCount) {
            if (i != 2) {
                tabWidget.getChildTabViewAt(i).setOnClickListener(null)
                tabWidget.getChildTabViewAt(i).isClickable = false
                tabWidget.getChildTabViewAt(i).isEnabled = false
            }
        }

        homeTabView?.findViewById<View>(R.id.vgTab)?.setOnClickListener { v ->
            StatHelper.onEvent("Main_Page", "点击成就奖杯")
            tabHost?.setCurrentTabByTag(HomeTabTag)
            StatHelper.onEvent("Main_Page_View", HomeTabTag)

            playTabClickAnimation(v)
        }

        storeTabView?.findViewById<View>(R.id.vgTab)?.setOnClickListener { v ->
            tabHost?.setCurrentTabByTag(dailyHomeTabTag)
            StatHelper.onEvent("Main_Page_View", dailyHomeTabTag)

            playTabClickAnimation(v)
        }

        cartoonTabView?.findViewById<View>(R.id.vgTab)?.setOnClickListener { v ->
            tabHost?.setCurrentTabByTag(cartoonTabTag)
            StatHelper.onEvent("Main_Page_View", cartoonTabTag)

            playTabClickAnimation(v)
        }

        vipTabView?.setOnClickListener { v ->
            tabHost?.setCurrentTabByTag(vipTabTag)

            playTabClickAnimation(v)
        }

        classTabView?.findViewById<View>(R.id.vgTab)?.setOnClickListener { v ->
            tabHost?.setCurrentTabByTag(classTabTag)

            playTabClickAnimation(v)
        }

        myTabView?.findViewById<View>(R.id.vgTab)?.setOnClickListener { v ->
            tabHost?.setCurrentTabByTag(myTabTag)
            StatHelper.onEvent("Main_Page_View", myTabTag)

            playTabClickAnimation(v)
        }

        // Keeps label styling in step with the current tab however the switch happened, including
        // setCurrentTabByTag calls from events.
        tabHost?.setOnTabChangedListener { tabId ->
            updateTabSelection(tabId)
        }
    }

    /**
     * Reads the upload frequency from online config and falls back to 10000 when the value is zero
     * or negative, so 0 or -5 both become 10000.
     */
    public fun applyLogUploadFrequency() {
        var frequency = OnlineConfig.getInstance().getLong("logUploadFrequency_android")
        if (frequency <= 0) {
            frequency = 10000L
        }
        PushLogger.setUploadFrequency(frequency)
    }

    /**
     * Order matters here. The survey attempt and TabHost setup come first, and intent handling may
     * end creation on logout. The tabs must exist before they are selected and bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        instance = this

        runRegguide()
        setupTabHost()

        // Read before handleIntent, which removes the action extra.
        val action: CharSequence? = intent.getStringExtra(actionExtra)
        handleIntent(intent)
        // logout has already finished the activity, so tabs and services are skipped.
        if (action != null && action.isNotEmpty() && action == logoutAction) {
            return
        }

        selectInitialTab()

        // The guard avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        bindTabClicks()
        StatusBarUtil.setup(this)

        clipboardMonitor = ClipboardMonitor(this)
        PersonalizationHelper.getInstance().setMainPageEntered(true)

        MessageSync.start()
        // The Exo engine flag comes from online config and defaults to true.
        AudioSettings.setExoEngineEnabled(OnlineConfig.getInstance().getBoolean("overseas_voice_engine_exo", true))
        StartupHelper.start()
        CartoonInitializer.initialize()
        applyLogUploadFrequency()

        // DelayedLoadTask is posted on the tab host view, so it runs on the main thread about 1000
        // ms later; nothing is posted if the view is not found.
        val delayedHandler = getCachedView(android.R.id.tabhost) as TabHost?
        delayedHandler?.postDelayed(DelayedLoadTask.instance, 1000L)

        // Enables or disables OSS loading in the shared image loader according to the
        // os_enable_oss switch.
        val glanceInstanceSlot = AppInstance.getAppComponent()
        val autoLoadImageEnable = glanceInstanceSlot.imageLoader
        autoLoadImageEnable.setOssEnabled(ConfigSwitches.isEnabled("os_enable_oss"))

        PushManager.register()

        MediaPreloader.preload()

        initVipSubscription()
    }

    /**
     * Drops the static instance and the EventBus registration, and empties the home data cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) {
            instance = null
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        HomeDataCache.cachedItems.clear()
    }

    /**
     * Called by EventBus on the main thread for posted Event objects. A logged-out event logs out
     * with the account's single-login flag, and SWITCH_TAB with String data picks a tab; other
     * types are ignored.
     */
    fun onEventMainThread(event: Event) {
        if (event.type === RedPointEventType.kRedPointUpdate) {

        } else if (event.type === AccountEventType.kLoggedOut) {
            val app = AccountImpl.instance()
            logout(app.isSingleLogin())
        } else if (event.type === TabEventType.SWITCH_TAB) {
            val arg = event.data
            if (arg is String) {
                // switch_tab_cartoon selects the cartoon tab and switch_tab_perusal selects the
                // store tab; other strings are ignored.
                if (TextUtils.equals(arg, "switch_tab_cartoon")) {
                    tabHost?.setCurrentTabByTag(cartoonTabTag)
                } else if (TextUtils.equals(arg, "switch_tab_perusal")) {
                    tabHost?.setCurrentTabByTag(dailyHomeTabTag)
                }
            }
        }
    }

    /**
     * Routes the extras of an Intent delivered to the existing instance; the tabs are not rebuilt
     * and initTab is not read again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Forwards permission results to PermissionHelper after the framework has handled them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    /**
     * Each return to the foreground rechecks the clipboard, runs the task check and refreshes ads;
     * clipboardMonitor is null if onCreate stopped at logout.
     */
    override fun onResume() {
        super.onResume()
        clipboardMonitor?.check(ClipboardDismissListener.instance)
        TaskChecker.check()
        AdManager.refresh()
    }

    /**
     * Lazily created map from a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the view for viewId, searching the layout once and reusing the cached view
     * afterwards. A null result is also stored, but because null counts as a miss, it is searched
     * for again on the next call.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = this.findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
