/*
 * Renders the Me tab: an account header with avatar, name and age or guest text, the VIP state
 * shown as expiry date, badge and promo banner, and a list of icon groups. onInitView subscribes
 * to three streams on MineTabModel and to the profile service, then fills the views and wires up
 * clicks. Later redraws come from those callbacks, from the refresh in onFragmentResume, or from a
 * successful return from the login screen. tabInfos holds the last rendered groups so identical
 * redraws are skipped, and vipIcon holds the banner config that updateVipState reads.
 */
package minetab

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.config.ProfileConfigProvider
import app.config.VipService
import com.alvevel.reading.overseas.R
import router.Router
import app.service.bridge.CapabilityServiceLocator
import app.study.callback.LifecycleHandler
import app.util.DateTimeUtils
import app.util.DimensionUtil
import cn.cydevex.util.DateFormatUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.LazyLoadFragment
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.reading.my.controller.MeTabManager
import com.alvevel.reading.my.model.PkgInfoExt
import com.alvevel.reading.my.view.MineItemContainer
import com.alvevel.reading.profile.user.UserProfileManager
import com.obvalia.account.AccountManager
import app.study.callback.ServiceRegistry
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import model.MineTabModel
import org.json.JSONException
import org.json.JSONObject

// Views of me_fragment, looked up in the fragment's root view.
private val View.container: ViewGroup get() = findViewById(R.id.container)
private val View.bar: View get() = findViewById(R.id.bar)
private val View.avatar: ImageView get() = findViewById(R.id.avatar)
private val View.name: TextView get() = findViewById(R.id.name)
private val View.birthday: TextView get() = findViewById(R.id.birthday)
private val View.expire_time: TextView get() = findViewById(R.id.expire_time)
private val View.vipBadge: View get() = findViewById(R.id.vipBadge)
private val View.vipBanner: View get() = findViewById(R.id.vipBanner)
private val View.resultView: View get() = findViewById(R.id.resultView)
private val View.vipContainer: View get() = findViewById(R.id.vipContainer)
private val View.status: TextView get() = findViewById(R.id.status)
private val View.title: TextView get() = findViewById(R.id.title)
private val View.tv_vip_description: TextView get() = findViewById(R.id.tv_vip_description)
private val View.icon: ImageView get() = findViewById(R.id.icon)
private val View.login_and_signup: View get() = findViewById(R.id.login_and_signup)

/**
 * Implements Observer so that bindProfileService can hand the fragment to the profile service;
 * onChanged is the callback.
 */
class MineTabFragment : LazyLoadFragment(), Observer<Any?> {

    // 保存分组数据
    private var tabInfos: ArrayList<MeTabManager.IconGroup>? = null

    // 服务引用
    private var profileService: VipService? = null

    // Supplies the account, tab group and package info streams; refresh() in onFragmentResume
    // reloads them.
    private val tabManager = MineTabModel()



    override fun getLayoutResId(): Int = R.layout.me_fragment

    override fun onInitView(view: View?) {
        bindProfileService()
        initViews()
        bindClickListeners()
    }

    // Banner config from the latest package info. While it is null, bindVipBanner shows resultView
    // instead of the banner.
    private var vipIcon: PkgInfoExt.VipIcon? = null

    // Every observer is scoped to this fragment. Account changes redraw the header. Tab info
    // renders only when the model holds a list. Package info stores the VIP icon before
    // updateVipState runs, so bindVipBanner sees the new config. The method always returns true.
    fun bindProfileService(): Boolean {
        tabManager.observeAccount(this) { initViews() }
        tabManager.observeTabInfos(this) { tabManager.tabInfos?.let { renderTabs(it) } }
        tabManager.observePkgInfo(this) { ext ->
            vipIcon = ext.vipicon
            updateVipState()
        }
        // Looked up by path and cast; a null or differently typed result makes the cast throw.
        val service = ServiceRegistry.getObject("/profile/user") as VipService

        // 保持对服务的引用
        profileService = service
        // The fragment, which implements Observer, is passed in both positions, so state changes
        // reach onChanged.
        service.onStateChanged(this, this)

        return true
    }


    // Rebuilds the container from scratch with one MineItemContainer per group. Only the final
    // group is flagged as last; with three groups, only index 2 gets true. The list is then
    // recorded for the next comparison.
    private fun renderTabs(groups: java.util.ArrayList<MeTabManager.IconGroup>) {
        // 检查是否与当前保存的分组相同，如果相同则不需要更新
        if (!isTabListChanged(groups)) {
            return
        }

        // 清除现有内容
        rootView.container.removeAllViews()

        val groupCount = groups.size

        for (groupIndex in 0 until groupCount)  {
            // 为每个分组创建容器view
            val groupView = MineItemContainer(activity!!)
            val group = groups[groupIndex]
            val isLastGroup = groupIndex == groupCount - 1

            // 填充分组数据
            groupView.populate(group, isLastGroup)
            rootView.container.addView(groupView)
        }

        // 保存当前分组列表的引用
        tabInfos = groups
    }

    // Returns true if nothing has been rendered yet or if the group counts differ. Otherwise it
    // joins every icon hash code, in group and icon order, into one string per list and compares
    // the two strings. For example, icons hashing to 7 and 42 give "742", and a reordered list
    // gives "427", which counts as changed.
    private fun isTabListChanged(newGroups: java.util.ArrayList<MeTabManager.IconGroup>): Boolean {
        if (tabInfos == null) {
            return true
        }

        if (tabInfos!!.size != newGroups.size) {
            return true
        }

        // 简单的内容比较 - 检查每个图标的哈希码
        val newContentHash = StringBuilder()
        for (group in newGroups) {
            for (icon in group.icons) {
                newContentHash.append(icon.hashCode())
            }
        }

        val oldContentHash = StringBuilder()
        for (group in tabInfos!!) {
            for (icon in group.icons) {
                oldContentHash.append(icon.hashCode())
            }
        }

        return newContentHash.toString() != oldContentHash.toString()
    }


    // Runs on init, on each account change and after a successful login result. When isLogin is
    // true it shows the guest strings and hides the expiry line; otherwise bindAccountInfo fills
    // in the account data. updateVipState runs in both cases and may show the expiry line again.
    fun initViews() {
        BackgroundTintUtil.setBackgroundTint(rootView.bar, resources.getColor(R.color.mine_bar_color))

        if (AccountManager2.getInstance().isLogin) {
            rootView.name.text = activity?.let { DimensionUtil.getText(it, R.string.guest_name) }
            rootView.birthday.text = activity?.let { DimensionUtil.getText(it, R.string.guest_age) }
            rootView.expire_time.visibility = View.GONE
        }
        else {
            bindAccountInfo()
        }

        updateVipState()
    }

    // The reloaded data arrives through the observers registered in bindProfileService, not here.
    override fun onFragmentResume() {
        tabManager.refresh()
        UMAnalyticsHelper.reportEvent(activity, "Me_Page", "进入我的页面")
    }

    override fun onFragmentFirstVisible() {}

    // Without a profile or vipInfo, the expiry line and banner are left as they are. A VIP gets
    // the deadline shown and the banner hidden. A non-VIP gets the expiry hidden and the banner
    // bound. The badge selection is always set from isVip2, and onAvatarVipClick reads it.
    private fun updateVipState() {
        if (UserProfileManager.getInstance().loadProfile() == null || UserProfileManager.getInstance().loadProfile().vipInfo == null) {
        } else {
            val vipInfo = UserProfileManager.getInstance().loadProfile().vipInfo
            if (vipInfo.isVip) {
                rootView.expire_time.visibility = View.VISIBLE
                // The deadline is multiplied by 1000 before formatting, the same scaling
                // bindAccountInfo applies to the birthday.
                rootView.expire_time.text = getString(
                    R.string.vip_expire_format,
                    DateTimeUtils.formatDate(vipInfo.getDeadline() * 1000, "-")
                )
                rootView.vipBanner.visibility = View.GONE
            } else {
                rootView.expire_time.visibility = View.GONE
                rootView.vipBanner.visibility = View.VISIBLE
                bindVipBanner()
            }
        }
        val isVip = UserProfileManager.getInstance().isVip2
        rootView.vipBadge.setSelected(isVip)
    }

    private fun bindAccountInfo() {
        val account: AccountManager = AppHolder.getInstance().getAccount()
        val url = account.getAvatarUrl()
        AppHolder.getInstance().getImageLoader().displayCircleWithDefault(url, rootView.avatar, R.drawable.default_avatar)
        rootView.name.text = account.getNickname()

        // 显示年龄
        val age = DateFormatUtils.dayDiff(account.getBirthday() * 1000)
        val ageText = age.toString()
        // Ages above the configured maxAgeToShow are capped with a plus sign: with a limit of 12,
        // an age of 15 shows "12+" and an age of 9 shows "9".
        val shownAge = if (age > ProfileConfigProvider.getConfig().maxAgeToShow) ProfileConfigProvider.getConfig().maxAgeToShow.toString() + "+" else ageText
        rootView.birthday.text = getString(R.string.age_format, shownAge)
    }

    fun bindVipBanner() {
        if (vipIcon != null) {
            rootView.resultView.visibility = View.GONE
            rootView.vipContainer.visibility = View.VISIBLE

            // 设置按钮点击事件
            val route = vipIcon!!.button_route
            // The route is read once here, so a click uses the config that was bound at this time,
            // even if vipIcon changes later.
            rootView.vipContainer.setOnClickListener { view1 -> onVipIconClick(route, view1) }

            // 背景色处理
            val backgroundColor = vipIcon!!.background_color
            // The tint is applied only for a non-empty color; otherwise the container keeps its
            // previous tint.
            if (backgroundColor != null && backgroundColor.length > 0) {
                BackgroundTintUtil.setBackgroundTint(
                    rootView.vipContainer,
                    Color.parseColor(vipIcon!!.background_color)
                )
            }

            // 按钮颜色 + 文本
            BackgroundTintUtil.setBackgroundTint(
                rootView.status,
                Color.parseColor(vipIcon!!.button_color)
            )
            rootView.status.text = vipIcon!!.button_text

            // 标题颜色 + 文本
            rootView.title.setTextColor(Color.parseColor(vipIcon!!.title_color))
            rootView.title.text = vipIcon!!.title

            // 描述颜色 + 文本
            rootView.tv_vip_description.setTextColor(Color.parseColor(vipIcon!!.description_color))
            rootView.tv_vip_description.text = vipIcon!!.description

            // 图片加载
            AppHolder.getInstance().getImageLoader().load(
                vipIcon!!.image, rootView.icon
            )
        } else {
            rootView.resultView.visibility = View.VISIBLE
            rootView.vipContainer.visibility = View.GONE
        }
    }

    private fun onVipIconClick(route: String, view: View) {
        Router.getInstance().navigate(activity, route)
    }

    fun bindClickListeners() {
        rootView.login_and_signup.setOnClickListener { view -> handleLoginClick(view) }

        rootView.resultView.setOnClickListener { view -> handlePurchaseClick(view) }

        rootView.vipBadge.setOnClickListener { view -> handleAvatarVipClick(view) }
    }

    private fun handleLoginClick(view: View) {
        onLoginClick()
    }

    private fun handlePurchaseClick(view: View) {
        onPurchaseClick()
    }

    private fun handleAvatarVipClick(view: View) {
        onAvatarVipClick()
    }

    // Navigation happens only while isLogin is true. Request code 17 is the value onActivityResult
    // checks before redrawing the header.
    private fun onLoginClick() {
        if (AccountManager2.getInstance().isLogin) {
            val params = JsonMap()
            params.put("request_code", 17)
            params.put("just_login", true)
            params.put("key_from_type", "me_page")
            Router.getInstance()
                .navigate(activity, "/account/landing", params)
            UMAnalyticsHelper.reportEvent("Me_Page", "click_signup")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 只有从登录/注册界面返回且登录成功时才更新信息
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            initViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Acts only when the profile service also implements LifecycleHandler.
        if (profileService is LifecycleHandler) {
            (profileService as LifecycleHandler?)!!.onAttach(this)
        }
    }


    private fun onAvatarVipClick() {
        UMAnalyticsHelper.reportEvent(activity, "Me_Page", "点击头像处VIP")
        // The badge's selected state, set from isVip2, picks the route: when selected, the route
        // adds forceNative=1.
        if (rootView.vipBadge.isSelected) {
            Router.getInstance()
                .navigate(activity, "/daltenix/membercenter?channel=2&forceNative=1")
        } else {
            Router.getInstance()
                .navigate(activity, "/daltenix/membercenter?channel=2")
        }
    }

    private fun onPurchaseClick() {
        // The purchase page opens with channel 1, while the badge route uses channel 2. A
        // JSONException from put is printed, and the page still opens.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("channel", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        CapabilityServiceLocator.getService().openPurchasePage(activity, jsonObject)
        UMAnalyticsHelper.reportEvent(activity, "Me_Page", "点击VIP中心")
    }

    // Receives state updates from the service subscribed in bindProfileService and asks it for the
    // expire time.
    override fun onChanged(o: Any?) {
        profileService?.getExpireTime()
    }

}
