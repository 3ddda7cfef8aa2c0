/*
 * Keeps a process-wide registry of book packages keyed by package id, and answers for any book id
 * whether its package is bought and which bottom-dialog route sells it. recordSmallPkg fills the
 * registry and clearSmallPkg empties it. The listener installed when the object is first used
 * reads it, and checkVip sets an entry's state to 1 after a matching payment. canShowSmallPkgDlg
 * gates the purchase dialog with a remote flag and two preference keys, and showSmallPkgDlg skips
 * VIP users and packages whose state is not 0. The remaining helpers report book and purchase
 * analytics events.
 */
package com.alvevel.reading.overseas.card.controller

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import abconfig.AbConfigHelper
import app.ads2.AnalyticsFacade
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.data.LongIdCache
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.dlg.SmallPkgPurchaseDlg
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.model.CardBookPkg
import com.alvevel.reading.overseas.util.InstallAppCheckHelper
import com.alvevel.reading.overseas.vip.model.VipProductInfo
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.learn.controller.DalteNixAds
import com.obvalia.utils.toast.ToastUtil
import app.util.AppContextHolder
import app.util.TypedValue2
import app.config.VipService
import app.study.callback.ServiceRegistry
import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap
import java.util.Locale

object SmallPkgHelper {

    val KEY_SMALL_PKG_DLG_SHOWED = "os_small_pkg_dlg_showed"
    val KEY_SMALL_PKG_DLG_COUNT = "os_small_pkg_dlg_count"

    var smallPkgMap = mutableMapOf<Long, CardBookPkg>()

    /**
     * Runs on first access to the object, so the listener is installed from then on. Each callback
     * catches exceptions and falls back to an empty route or false.
     */
    init {
        AnalyticsFacade.setSessionListener(object: AnalyticsFacade.AnalyticsSessionListener {
            // The first package whose book ids contain bookid wins. A book listed in two packages
            // therefore resolves by map iteration order, which is insertion order for
            // mutableMapOf.
            override fun getSmallPkgRoute(bookid: Long, from: String?): String {
                try {
                    for (pkg in smallPkgMap.values) {
                        for (bookId in pkg.allbookids) {
                            if (bookId != null && bookid == bookId) {
                                return formatUrl(pkg.pkgid, from)
                            }
                        }
                    }
                } catch (e : Exception) {
                    e.printStackTrace()
                }
                return ""
            }

            override fun isSmallPkgPurchased(bookid: Long): Boolean {
                try {
                    for (pkg in smallPkgMap.values) {
                        for (bookId in pkg.allbookids) {
                            if (bookId != null && bookid == bookId) {
                                // State 1 is what checkVip writes after a matching payment, so
                                // this reports the purchase status of the first package listing
                                // the book.
                                return pkg.state == 1
                            }
                        }
                    }
                } catch (e : Exception) {
                    e.printStackTrace()
                }
                return false
            }

            // Returns the route of the first package with a positive id that is not yet bought. It
            // returns an empty string when all packages are bought or the registry is empty.
            override fun getSmallPkgRoute(from : String?): String {
                try {
                    for (pkg in smallPkgMap.values) {
                        if (pkg.pkgid > 0 && pkg.state != 1) {
                            return formatUrl(pkg.pkgid, from)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }
        })
    }

    /**
     * The base URL is already percent-encoded, and the query is appended encoded as %3F and %3D so
     * pkgid stays inside the url parameter. For pkgid 42 the tail is %3Fpkgid%3D42. A null from is
     * written literally as "null".
     */
    fun formatUrl(pkgid : Long, from : String?) : String {
        return "/webview/bottomDialog/fullscreen?url=${getBigDlgRoute()}%3Fpkgid%3D${pkgid}&event=top29_purchass_alert_big&from=$from"
    }

    /**
     * The remote value is returned unchanged, so it must already be percent-encoded for use by
     * formatUrl and getSmallPkgRoute. When it is empty, a built-in value chosen by server
     * environment is used.
     */
    fun getBigDlgRoute() : String {
        val url = OnlineConfig.getInstance().getString("smallPkgDlgUrl_android")
        if (TextUtils.isEmpty(url)) {
            if (ServerHelper.isProductEnv()) {
                return "https%3A%2F%2Fwww.storyapp.example%2Fmobile%2Fcourse-intro%2F"
            } else {
                return "https%3A%2F%2Fint-test.daltenix.storyapp.example%2Finternation%2Fmobile%2Fcourse-intro%2F"
            }
        } else {
            return url
        }
    }

    fun getSmallPkgRoute(): String {
        return "/web?url=${getBigDlgRoute()}"
    }

    fun showSmallPkgDlgSuccessed() {
        AppHolder.getInstance().commonPreferences.edit().putBoolean(KEY_SMALL_PKG_DLG_SHOWED, true).apply()
    }

    fun clearSmallPkg() {
        smallPkgMap?.clear()
    }

    /**
     * The first package recorded under an id stays until clearSmallPkg. Later objects with the
     * same pkgid are ignored, so their fields never replace the stored one.
     */
    fun recordSmallPkg(cardBookPkg: CardBookPkg) {
        if (!smallPkgMap.containsKey(cardBookPkg.pkgid)) {
            smallPkgMap.put(cardBookPkg.pkgid, cardBookPkg)
        }
    }

    fun showSmallPkgDlg(activity: BaseActivity, onepkg: CardBookPkg, shouldCheckBook: Boolean) {
          // 已购买
        (ServiceRegistry.getObject("/profile/user") as VipService).let {
            if (it.isVip ) {
                return
            }
        }

        // Only state 0 packages are offered. State 1 means bought, as set by checkVip, and any
        // other value also skips the dialog.
        if (onepkg.state != 0) {
            return
        }
        SmallPkgPurchaseDlg.showDlg(activity, onepkg, shouldCheckBook, "first_enter");

    }

    /**
     * Does nothing when the id has not been recorded.
     */
    fun showSmallPkgDlg(activity: BaseActivity, pkgId: Long, shouldCheckBook: Boolean) {
        smallPkgMap?.get(pkgId)?.let {
            showSmallPkgDlg(activity, it, shouldCheckBook)
        }
    }

    /**
     * Activities here are finished together by clearFullSrceenAct. The list keeps strong
     * references to them until that call clears it.
     */
    var smallPkgFullScreenActivity = mutableListOf<Activity>()

    fun clearFullSrceenAct() {
        try {
            for (act in smallPkgFullScreenActivity) {
                // Destroyed activities are not finished again, but the clear below still drops
                // them.
                if (!act.isDestroyed) {
                    act?.finish()
                }
            }
            smallPkgFullScreenActivity.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun recordFullSrceenAct(activity: Activity) {
        if (!smallPkgFullScreenActivity.contains(activity)) smallPkgFullScreenActivity.add(activity)
    }

    /**
     * Returns true for packagetype 0 without changing any state. For packagetype 1 it returns true
     * only when the paid package matches, then adds the book ids to LongIdCache and marks the
     * recorded package, if any, as state 1. Any other packagetype returns false.
     */
    fun checkVip(vipPay : PbbVipPay, bookPkg :CardBookPkg) : Boolean {
        val smallPkg = smallPkgMap.get(bookPkg.pkgid)
        if (vipPay.packagetype == 1) {
            // Channel 16 matches the paid packageid against the product id. A mismatch here still
            // falls through to the pay-channel loop.
            if (vipPay.channelid == 16 && vipPay.packageid.equals(bookPkg.productinfo.productid)) {
                LongIdCache.INSTANCE.addIds(bookPkg.allbookids)
                smallPkg?.state = 1

                ToastUtil.show(R.string.os_small_pkg_pur_success)
                return true
            }

            // Each pay channel's numeric packageid is compared as a string. The return inside
            // forEach leaves checkVip itself.
            bookPkg.productinfo.paychannels.forEach {
                if (it.packageid.toString().equals(vipPay.packageid)) {
                    LongIdCache.INSTANCE.addIds(bookPkg.allbookids)
                    smallPkg?.state = 1
                    ToastUtil.show(R.string.os_small_pkg_pur_success)
                    return true
                }
            }
        }else if(vipPay.packagetype == 0) {
            return true
        }
        return false
    }

    fun canShowSmallPkgDlg(): Boolean {
        // The remote-config event is reported on every call, before any check.
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),"RemoteConfig",
            "first_minipkg_alert",mapOf("area" to  AbConfigHelper.getValue("device_area")))
        if (!AbConfigHelper.isEnabled("first_minipkg_alert")) {
             return false
        }
        if (AppHolder.getInstance().commonPreferences.getBoolean(KEY_SMALL_PKG_DLG_SHOWED, false)) return false // 只提示一次

        // Users outside both China checks pass as soon as the flag is on and the dialog has not
        // yet been marked shown.
        if (!InstallAppCheckHelper.isChinaUser() && !CardHelper.isChinaNotMainLand()) {
            return true
        }

        // For the remaining users, the first call only stores a count of 1 and declines, so the
        // dialog can appear from the second call on. Nothing here raises the count further.
        val sp = AppHolder.getInstance().commonPreferences
        val count = sp.getInt(KEY_SMALL_PKG_DLG_COUNT, 0)

        if (count == 0) {
            AppHolder.getInstance().commonPreferences.edit().putInt(KEY_SMALL_PKG_DLG_COUNT, 1).apply()
            return false
        }

        return count > 0
    }

    fun canRead(bookInfo : CardBookInfo) : Boolean {
        // Free books are always readable, and VIP users can read any book. Otherwise only book ids
        // known to DalteNixAds are readable.
        if (!bookInfo.isvip) return true
        val service = ServiceRegistry.getObject("/profile/user") as VipService
        if (service.isVip) return true

       return DalteNixAds.containsBookId(bookInfo.bookid)
    }

    fun reportBookShow (data: CardBookInfo) {
        // Reporting errors are printed and swallowed so they never reach the caller.
        try {
            val map: HashMap<String, String> = HashMap<String, String>(1)
            map["book_id"] = data.bookid.toString()
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "book", "show", map)
        }catch (e : Exception) {
            e.printStackTrace()
        }
    }

    fun reportBookClick (data: CardBookInfo) {
        try {
            val map: HashMap<String, String> = HashMap<String, String>(1)
            map["book_id"] = data?.bookid.toString()
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "book", "click", map)
        }catch (e : Exception) {
            e.printStackTrace()
        }

    }

    fun reportSmallPkgPurSucces(event: TypedValue2, vipProductInfo: VipProductInfo) {
        try {
            // A value that is not a PbbVipPay throws here, and the catch then drops every event
            // for this call.
            val pay = event.value as PbbVipPay
            if (pay.packagetype == 0) return
            // Channel 16 skips the third-party and per-product events but still reports the dialog
            // event and the purchase log.
            if (pay.channelid != 16) {
                UMAnalyticsHelper.reportEvent("third_payment_alert", "purchase_success_${pay.channelid}")
                val eventName = vipProductInfo.productid + "_pur_success"
                UMAnalyticsHelper.reportEvent(eventName, eventName)
                UMAnalyticsHelper.reportEvent("purchase_success_sum", "purchase_success_sum")
            }

            if (SmallPkgPurchaseDlg.isShowBigDlg()) {
                UMAnalyticsHelper.reportEvent("top29_purchass_alert_big", "purchase_success")
            }else {
                UMAnalyticsHelper.reportEvent("top29_purchass_alert", "purchase_success")
            }
            val params = Bundle()
            params.putString("fb_content_id", vipProductInfo.productid)

            // Logs the purchase with a zero amount in US dollars, carrying only the product id.
            AnalyticsFacade.logPurchase2(
                BigDecimal(0),
                Currency.getInstance(Locale.US),
                params
            )
        }catch (e : Exception) { e.printStackTrace() }
    }
}
