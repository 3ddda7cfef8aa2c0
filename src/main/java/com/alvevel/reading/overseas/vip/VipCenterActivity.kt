/*
 * Hosts a two-page pager with the subscription fragment at index 0 and the VIP profile fragment at
 * index 1, and picks the starting page from intent extras or the current VIP state. EventBus
 * events drive the rest of the screen. A close event backs out, a purchase success starts polling
 * the VIP equity endpoint through mHandler and mVipRunnable, and a new login re-checks VIP state
 * through VipService. mTryCount, mHandler and curUserId are shared by these paths, and each branch
 * that ends a check dismisses the progress HUD shown when the check began.
 */
package com.alvevel.reading.overseas.vip

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.config.VipService
import app.study.callback.ServiceRegistry
import app.util.TypedValue2
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.BaseEventType
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.widget.NavigationBar
import com.alvevel.business.widget.NoScrollViewPager
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.event.OverseaEventType
import com.alvevel.reading.overseas.vip.controller.VipPurHelper
import com.alvevel.reading.overseas.vip.frag.VipProfileFrag
import com.alvevel.reading.overseas.vip.frag.VipSubscribleFrag
import com.alvevel.reading.overseas.vip.model.VipCenterModel
import com.alvevel.reading.profile.user.UserProfileManager
import com.obvalia.network.HttpEngine
import de.greenrobot.event.EventBus
import org.json.JSONObject

class VipCenterActivity : BaseActivity() {
    private var mAdapter: FragmentPagerAdapter? = null
    /**
     * Resolved on first access; the !! throws if the layout has no view with this id.
     */
    private val viewpager: NoScrollViewPager by lazy {
        findViewById<NoScrollViewPager>(R.id.viewpager)!!
    }
    private val navBar: NavigationBar by lazy {
        findViewById<NavigationBar>(R.id.navBar)!!
    }
    /**
     * Page order matters: index 0 is the subscription fragment and index 1 the profile fragment,
     * and every currentItem and setCurItem call relies on these numbers.
     */
    private val mFragList = mutableListOf<Fragment>()
    /**
     * Id of the user whose VIP state is shown, set in initViews and again after a login check, so
     * a login event with an unchanged id only dismisses the HUD.
     */
    var curUserId: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.os_act_vip_center
    }

    override fun getViews() {
        val mainLooper = Looper.getMainLooper()
        // Every message reruns mVipRunnable on the main thread, whatever its what value, and this
        // is how the 500 ms retry delay of the polling loop is carried out; mHandler is lateinit,
        // so it must be assigned here before a purchase event or onDestroy touches it.
        mHandler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mVipRunnable.run()
            }
        }
    }

    override fun registerListeners() {
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        curUserId = UserProfileManager.getInstance().loadProfile().id()
        mAdapter = object : FragmentPagerAdapter(this.supportFragmentManager) {
            override fun getCount(): Int {
                return mFragList.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragList[position]
            }
        }
        mFragList.add(VipSubscribleFrag())
        mFragList.add(VipProfileFrag())
        viewpager.adapter = mAdapter
        // The start page is chosen in priority order: a forced profile wins, then a positive
        // purchase count, then the user's VIP state; for example, forceVipProfile=false with
        // purchase=1 opens the subscription page even for a VIP.
        if (intent.getBooleanExtra(ARG_FORCE_VIP_PROFILE, false)) {
            viewpager.currentItem = 1
            return
        }
        if (intent.getIntExtra(ARG_PURCHASE, 0) > 0) {
            viewpager.currentItem = 0
            return
        }
        val readProfileService: VipService = ServiceRegistry.getObject("/profile/user") as VipService
        if (readProfileService.isVip()) {
            viewpager.currentItem = 1
        } else {
            viewpager.currentItem = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending retry messages so the polling loop does not keep running after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        VipPurHelper.needUpdateVip = true
    }

    override fun onEventMainThread(event: TypedValue2) {
        super.onEventMainThread(event)
        if (event.type == OverseaEventType.kCloseSubPage) {
            onBackPressed()
        } else if (event.type == OverseaEventType.kPurchaseSuccess) {
            // Resets the budget for each poll series: starting at 3, run lowers it to 2, 1, 0 and
            // then -1, so the endpoint is tried four times before giving up.
            mTryCount = 3
            XCProgressHUD.show(this)
            // The first attempt runs right away, and later attempts arrive through handleMessage.
            mHandler.post(mVipRunnable)
        } else if (event.type == BaseEventType.kNewUserLogin) {
            XCProgressHUD.show(this)

            val readProfileService: VipService = ServiceRegistry.getObject("/profile/user") as VipService
            // The outcome is handled once VipService reports back, and success only changes the
            // page when the logged-in id differs from curUserId.
            readProfileService.addCallback(object : VipService.VipCallback {
                override fun success() {
                    if (UserProfileManager.getInstance().loadProfile().id() != curUserId) {
                        if (!readProfileService.isVip()) {
                            setCurItem(0)
                        } else {
                            // 更新vip信息
                            setCurItem(1)
                            EventBus.getDefault().post(
                                TypedValue2(
                                    OverseaEventType.kUpdateVipProfile
                                )
                            )
                        }
                        XCProgressHUD.dismiss(this@VipCenterActivity)
                        // Recorded only after the switch, so a repeated login event for the same
                        // user just closes the HUD.
                        curUserId = UserProfileManager.getInstance().loadProfile().id()
                    } else {
                        XCProgressHUD.dismiss(this@VipCenterActivity)
                    }
                }

                override fun failure(errorMsg: String?) {
                    XCProgressHUD.dismiss(this@VipCenterActivity)
                }
            })
        }
    }


    override fun onResume() {
        super.onResume()
        // needUpdateVip is false while this screen is resumed and goes back to true once it is
        // destroyed.
        VipPurHelper.needUpdateVip = false
    }

    /**
     * Public so callbacks can switch pages; the index follows the order of mFragList.
     */
    fun setCurItem(index: Int) {
        viewpager.currentItem = index
    }

    companion object {
        /**
         * 外部指定选中具体商品
         */
        val ARG_PRODUCT_ID = "productid"
        /**
         * 大于0时直接展示订阅页
         */
        val ARG_PURCHASE = "purchase"

        /**
         * 强制展示vip profile
         */
        val ARG_FORCE_VIP_PROFILE = "froce_vip_profile"

        @JvmOverloads
        fun openRoute(activity: Activity, channel: String, productId: String?, purchase: Int?, forceVipProfile: Boolean = false) {
            val intent = Intent(activity, VipCenterActivity::class.java)
                .apply {
                    putExtra("channel", channel)
                    putExtra(ARG_PRODUCT_ID, productId)
                    putExtra(ARG_PURCHASE, purchase)
                    putExtra(ARG_FORCE_VIP_PROFILE, forceVipProfile)
                }
            activity.startActivity(intent)
        }
    }

    lateinit var mHandler: Handler

    /**
     * Attempts left in the current poll series, reset by onEventMainThread and spent by
     * mVipRunnable.
     */
    private var mTryCount = 3

    // 购买成功后轮询vip权益，直到成为vip或重试次数用完
    var mVipRunnable: Runnable = object : Runnable {
        // Each run spends one try before sending the request, and after a non-VIP or failed
        // response it schedules another run 500 ms later while mTryCount is still 0 or more.
        override fun run() {
            mTryCount--
            val mParam: JSONObject = JSONObject()
            ServerHelper.post("/base/growthsystem/vip/equity/get", mParam) { urlTask ->
                val result: HttpEngine.Result = urlTask.m_result
                if (result._succ) {
                    val data: JSONObject = result._data
                    val entJson = data.optJSONObject("ent")
                    val vipModel = VipCenterModel()
                    vipModel.parse(entJson)
                    // A VIP result ends the loop: the cached profile is refreshed, the profile
                    // page is shown, kUpdateVipProfile is broadcast and the HUD is closed.
                    if (vipModel.vipInfo.isVip()) {
                        // 更新vip信息
                        val readProfileService = ServiceRegistry.getObject("/profile/user") as VipService
                        readProfileService.refresh()
                        setCurItem(1)
                        EventBus.getDefault().post(TypedValue2(OverseaEventType.kUpdateVipProfile))
                        XCProgressHUD.dismiss(this@VipCenterActivity)
                    } else {
                        if (mTryCount >=0) {
                            mHandler.sendEmptyMessageDelayed(1, 500)
                        } else {
                            XCProgressHUD.dismiss(this@VipCenterActivity)
                        }

                    }
                } else if (mTryCount >= 0) {
                    mHandler.sendEmptyMessageDelayed(1, 500)
                } else {
                    XCProgressHUD.dismiss(this@VipCenterActivity)
                }
            }
        }
    }
}
