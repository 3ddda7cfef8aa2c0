/*
 * Singleton that reacts to a successful VIP payment by reporting analytics and polling the server
 * until the account shows VIP status. It registers with EventBus on first use and handles
 * PaySuccess events only while needUpdateVip is true. The poll runnable and a main-looper Handler
 * drive each other: the runnable posts the equity request, and a not-yet-VIP reply sends a delayed
 * message whose handler runs the runnable again. Once VIP is confirmed, it refreshes the profile
 * service, opens VipCenterActivity unless that is already current, and broadcasts
 * kUpdateVipProfile.
 */
package com.alvevel.reading.overseas.vip.controller

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.alvevel.business.server.ServerHelper
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.overseas.app.event.OverseaEventType
import com.alvevel.reading.overseas.vip.VipCenterActivity
import com.alvevel.reading.overseas.vip.model.VipCenterModel
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import de.greenrobot.event.EventBus
import router.Router
import app.util.AppContextHolder
import app.util.TypedValue2
import app.config.VipService
import app.study.callback.ServiceRegistry
import org.json.JSONObject

object VipPurHelper {
    var needUpdateVip = false
    private var mTryCount = 3

    /**
     * Does nothing when no user is logged in; otherwise opens the account landing route with the
     * login-after-buy flags.
     */
    fun loginAfterBuyVip(activity: Activity) {
        if (!AccountManager2.getInstance().isLogin) {
            return
        }
        val actiBundl = JsonMap()
        actiBundl.put("request_code", 8225)
        actiBundl.put("just_login", true)
        actiBundl.put("key_top_pic", "value_login_after_buy_vip")
        actiBundl.put("key_from_type", "new_VIP_page")

        Router.getInstance().open(activity,
            "/account/landing",
            actiBundl)
    }

    /**
     * Sends three analytics events for a completed payment, tagged with the channel when present;
     * channel id 16 sends nothing. A value that is not a PbbVipPay throws ClassCastException,
     * which is caught and printed like any other failure.
     */
    private fun reportThirdPaySuccess(event: TypedValue2) {
        try {
            val pbbVipPay = event.value as PbbVipPay
            if (pbbVipPay.channelid == 16) {
                return
            }
            val mapEvent: MutableMap<String, String?> = java.util.HashMap<String, String?>()
            if (pbbVipPay.channel != null && !pbbVipPay.channel.isEmpty()) {
                mapEvent.put("channel", pbbVipPay.channel)
            }
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "third_payment_alert",
                "purchase_success_" + pbbVipPay.channelid,
                mapEvent)
            val eventName = pbbVipPay.packageid + "_pur_success"
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), eventName, eventName, mapEvent)
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "purchase_success_sum",
                "purchase_success_sum",
                mapEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun onEventMainThread(event: TypedValue2) {
        if (needUpdateVip && event.type == PbbVipEvent.PaySuccess) {
            reportThirdPaySuccess(event)
            // Resets the budget so the poll runs up to six requests: the counter drops to 4, 3, 2,
            // 1, 0 and then -1, and a retry is queued only while it is still at least zero after
            // the decrement.
            mTryCount = 5
            mHandler.post(mVipRunnable)
        }
    }

    // Polls the VIP state, retrying once a second until it turns VIP or the tries run out
    private val mVipRunnable: Runnable = object : Runnable {
        override fun run() {
            mTryCount--
            ServerHelper.post("/base/growthsystem/vip/equity/get", JSONObject()) { httpTask: HttpTask ->
                val result: HttpEngine.Result = httpTask.m_result
                // A failed request ends polling without a retry; only a successful reply that is
                // not VIP schedules another attempt a second later.
                if (result._succ) {
                    val ent = result._data.optJSONObject("ent")
                    val vipCenterModel = VipCenterModel()
                    vipCenterModel.parse(ent)
                    if (vipCenterModel.vipInfo.isVip()) {
                        (ServiceRegistry.getObject("/profile/user") as VipService).refresh()
                        val activity: Activity? = FcmPushHelper.getInstance().getCurrentActivity()
                        if (activity != null && activity !is com.alvevel.reading.overseas.vip.VipCenterActivity) {
                            VipCenterActivity.openRoute(activity, "0", "", 0, true)
                        }
                        EventBus.getDefault().post(TypedValue2(OverseaEventType.kUpdateVipProfile))
                    } else {
                        if (mTryCount >= 0) {
                            mHandler.sendEmptyMessageDelayed(1, 1000)
                        }
                    }
                }
            }
        }
    }


    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Any message runs the poll again; the only message this object sends is what=1.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mVipRunnable.run()
        }
    }

    init {
        EventBus.getDefault().register(this)
    }
}
