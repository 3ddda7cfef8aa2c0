/*
 * A process-wide singleton that keeps purchasable book packages keyed by package id, decides
 * whether the package purchase dialog may appear, and reacts to payment results. Its init block
 * registers an Analytics config provider that answers only from bookPkgMap, so lookups return
 * false or an empty string until packages are added through addBookPkg. A matching payment sets
 * the stored package's state to 1, which changes later isEnabled answers and drops that package
 * from getConfigValue. Activities registered with addActivity are finished together by
 * finishActivities, and two preference keys gate the first alert.
 */
package com.alvevel.reading.overseas.card.controller

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alvevel.business.analytics.Analytics
import app.ui.base.AppInstance
import com.alvevel.business.app.BaseActivity
import app.network.ApiClient
import app.study.callback.ServiceRegistry
import app.config.VipService
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.common.base.util.DeviceInfo
import com.alvevel.inter.reading.R
import com.alvevel.reading.overseas.card.dialog.SmallPkgPurchaseDialog
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.model.CardBookPkg
import com.alvevel.reading.overseas.vip.model.VipProductInfo
import com.alvevel.business.data.LongIdCache
import com.obvalia.daltenix.learn.controller.DalteNixAds
import com.shared.stats.EventLogger
import com.obvalia.utils.AppContext
import app.util.TypedValue2
import com.obvalia.utils.toast.ToastUtil
import java.math.BigDecimal
import java.util.Currency
import java.util.Locale

object SmallPkgDialogController {
    private val dialogShowedKey = "os_small_pkg_dlg_showed"
    private val dialogCountKey = "os_small_pkg_dlg_count"
    /**
     * LinkedHashMap keeps insertion order, so every provider lookup below answers from the
     * earliest-added package that qualifies.
     */
    val bookPkgMap: MutableMap<Long, CardBookPkg> = LinkedHashMap()
    /**
     * Activities stay referenced here until finishActivities clears the list.
     */
    private val activityList = ArrayList<Activity>()

    init {
        Analytics.setConfigProvider(object : Analytics.ConfigProvider {
            override fun isEnabled(bookId: Long): Boolean {
                try {
                    for (pkg in bookPkgMap.values) {
                        for (bookId1 in pkg.allbookids) {
                            if (bookId1 != null && bookId == bookId1) {
                                // Returns on the first package containing the book, so if an
                                // earlier package with state 0 holds the book, the answer is false
                                // even when a later package holding it has state 1.
                                return pkg.state == 1
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                return false
            }

            override fun getTaggedConfig(bookId: Long, from: String?): String {
                try {
                    for (pkg in bookPkgMap.values) {
                        for (item in pkg.allbookids) {
                            if (item != null && bookId == item) {
                                return buildPkgUrl(pkg.pkgid, from)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }

            override fun getConfigValue(from: String?): String {
                try {
                    for (pkg in bookPkgMap.values) {
                        // Picks the first package with a positive id whose state is not 1; with
                        // packages {5: state 1, 9: state 0} the URL is built for pkgid 9.
                        if (0 < pkg.pkgid && 1 != pkg.state) {
                            return buildPkgUrl(pkg.pkgid, from)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return ""
            }

        })
    }

    fun shouldShowFirstAlert(): Boolean {
        // The event is logged on every call, before any of the checks below.
        EventLogger.logEvent(
            AppContext.get(),
            "RemoteConfig",
            "first_minipkg_alert",
            mapOf("area" to OnlineConfig.getInstance().getString("device_area"))
        )

        if (!OnlineConfig.getInstance().getBoolean("first_minipkg_alert", false))
            return false

        if (AppInstance.get().getCommonPreferences()
                .getBoolean(dialogShowedKey, false)
        ) {

            return false
        }

        // Phones outside traditional Chinese regions get the alert immediately once the remote
        // flag is on and markDialogShowed has not run.
        if (!DeviceInfo.isTablet() && !TraditionalChineseRegionChecker.isTraditionalChineseRegion()) {
            return true
        }

        // 如果是平板或者繁体中文地区，第一次不展示，之后再展示
        var showAlertCount =
            AppInstance.get().getCommonPreferences().getInt(dialogCountKey, 0)
        // The first call on a tablet or in those regions stores 1 and declines; later calls read 1
        // and return true, because the count is never raised again.
        if (showAlertCount == 0) {
            ++showAlertCount
            AppInstance.get().getCommonPreferences().edit()
                .putInt(dialogCountKey, showAlertCount).apply()
            return false
        }

        return showAlertCount > 0
    }

    fun onVipPaySuccess(vipPay: PbbVipPay, bookPkg: CardBookPkg): Boolean {
        val savePkg = bookPkgMap[bookPkg.pkgid]
        // Payments with packagetype 1 succeed only if they match this package, any packagetype 0
        // payment counts as success, and every other type returns false.
        if (1 == vipPay.packagetype) {
            // Channel 16 compares the payment's packageid with the product id; other channels
            // compare it with each pay channel's packageid converted to a string.
            if (vipPay.channelid == 16 && vipPay.packageid.equals(bookPkg.productinfo.productid)) {
                LongIdCache.INSTANCE.addIds(bookPkg.allbookids)

                if (savePkg != null) {
                    // The state is set on the stored instance from bookPkgMap, which is what the
                    // Analytics provider reads.
                    savePkg.state = 1
                }
                ToastUtil.show(R.string.os_small_pkg_pur_success)
                return true
            }

            for (payChannel in bookPkg.productinfo.paychannels) {
                if (payChannel.packageid.toString() == vipPay.packageid) {
                    LongIdCache.INSTANCE.addIds(bookPkg.allbookids)

                    if (savePkg != null) {
                        savePkg.state = 1
                    }

                    ToastUtil.show(R.string.os_small_pkg_pur_success)
                    return true
                }
            }
        } else if (0 == vipPay.packagetype) {
            return true
        }
        return false
    }

    fun finishActivities() {
        try {
            for (activity in activityList) {
                if (!activity.isDestroyed) {
                    activity.finish()
                }
            }
            // Clearing happens only after the loop; if finish throws, the catch skips the clear
            // and the activities stay listed.
            activityList.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearBookPkgs() {
        bookPkgMap.clear()
    }

    fun buildPkgUrl(pkgidIn: Long, from: String?): String {
        // The dialog URL is inserted already percent-encoded, and %3Fpkgid%3D encodes "?pkgid=" so
        // the id belongs to the inner URL; for pkgid 42 and from "home" the url parameter ends in
        // course-intro.html%3Fpkgid%3D42 and the query ends in &from=home. A null from is rendered
        // as the text "null".
        return "/webview/bottomDialog/fullscreen?url=${getPkgDialogUrl()}%3Fpkgid%3D${pkgidIn}&event=top29_purchass_alert_big&from=${from}"
    }

    fun getPkgDialogUrl(): String {

        // The remote value is inserted into buildPkgUrl without encoding, so it has to be stored
        // percent-encoded like the fallbacks below.
        val url = OnlineConfig.getInstance().getString("smallPkgDlgUrl_android")
        return if (TextUtils.isEmpty(url)) {
            // With no remote value, non-production builds use the test host and production uses
            // the live host.
            if (!ApiClient.isProduction) {
                "https%3A%2F%2Ftest.books.example%2Fpicturebook%2Fi18n%2Fcourse-intro.html"
            } else {
                "https%3A%2F%2Fbooks.example%2Fpicturebook%2Fi18n%2Fcourse-intro.html"
            }
        } else {
            url
        }
    }

    fun addActivity(activity: Activity) {
        // The contains check keeps an activity from being listed twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity)
        }
    }

    fun addBookPkg(cardBookPkg: CardBookPkg) {
        // An existing entry with the same pkgid is kept and the new instance is ignored, so state
        // changed on the stored object is not overwritten.
        if (!bookPkgMap.containsKey(cardBookPkg.pkgid)) {
            bookPkgMap[cardBookPkg.pkgid] = cardBookPkg
        }
    }

    fun logBookClick(data: CardBookInfo) {
        try {
            val map = HashMap<String, String>(1)
            map["book_id"] = data.bookid.toString()
            EventLogger.logEvent(AppContext.get(), "book", "click", map)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun logBookShow(data: CardBookInfo) {
        try {
            val map = HashMap<String, String>(1)
            map["book_id"] = data.bookid.toString()
            EventLogger.logEvent(AppContext.get(), "book", "show", map)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If event.value is not a PbbVipPay, the cast throws, the exception is caught and nothing is
     * logged. Channel 16 purchases log only the alert event and the purchase.
     */
    fun reportPurchaseSuccess(event: TypedValue2, vipProductInfo: VipProductInfo) {
        try {
            val vipPay = event.value as PbbVipPay
            // Payments with packagetype 0 log nothing.
            if (0 == vipPay.packagetype) {
                return
            }
            // Channel 16 skips the channel, product and sum events.
            if (vipPay.channelid != 16) {
                EventLogger.onEvent(
                    "third_payment_alert",
                    "purchase_success_${vipPay.channelid}"
                )

                val coursePayEventId = "${vipProductInfo.productid}_pur_success"
                EventLogger.onEvent(
                    coursePayEventId,
                    coursePayEventId
                )

                EventLogger.onEvent(
                    "purchase_success_sum",
                    "purchase_success_sum"
                )
            }

            // The alert event name follows whichever alert variant SmallPkgPurchaseDialog reports
            // as enabled.
            if (SmallPkgPurchaseDialog.isBigAlertEnabled()) {
                EventLogger.onEvent(
                    "top29_purchass_alert_big",
                    "purchase_success"
                )
            } else {
                EventLogger.onEvent(
                    "top29_purchass_alert",
                    "purchase_success"
                )
            }

            val bundle = Bundle()
            bundle.putString("fb_content_id", vipProductInfo.productid)
            // The purchase is logged with amount zero in US dollars, carrying the product id as
            // content id.
            Analytics.logPurchase2(
                BigDecimal(0),
                Currency.getInstance(Locale.US),
                bundle
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showPkgDialogById(activity: BaseActivity, pkgId: Long, isAutoShow: Boolean) {
        // Unknown package ids are ignored without showing anything.
        val pkg = bookPkgMap[pkgId]
        if (pkg != null) {
            showPkgDialog(activity, pkg, isAutoShow)
        }
    }

    fun showPkgDialog(activity: BaseActivity, onepkg: CardBookPkg, isAutoShow: Boolean) {
        val userProfile = ServiceRegistry.getObject("/profile/user") as VipService
        // The dialog appears only for non-VIP users and only while the package state is 0, always
        // with the source "first_enter".
        if (!userProfile.isVip && onepkg.state == 0) {
            SmallPkgPurchaseDialog.show(
                activity,
                onepkg, isAutoShow, "first_enter"
            )
        }
    }

    fun markDialogShowed() {
        // Once this is stored, shouldShowFirstAlert returns false on every later call.
        AppInstance.get().getCommonPreferences()
            .edit().putBoolean(dialogShowedKey, true).apply()
    }

    fun canReadBook(bookInfo: CardBookInfo): Boolean {
        // Non-VIP books are always readable; VIP books need a VIP user or a book id that
        // DalteNixAds contains.
        if (!bookInfo.isvip) {
            return true
        }

        val userProfile = ServiceRegistry.getObject("/profile/user") as VipService
        if (userProfile.isVip) {
            return true
        }

        if (DalteNixAds.containsBookId(bookInfo.bookid)) {
            return true
        }

        return false
    }
}
