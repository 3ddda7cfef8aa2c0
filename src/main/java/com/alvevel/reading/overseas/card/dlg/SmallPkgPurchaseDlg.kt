/*
 * Decides how a small-package purchase offer is shown and, for the in-app variant, builds a
 * full-screen dialog with a background image, a close button and a claim area. The companion
 * showDlg checks an A/B flag first: when enabled it only posts an event bus message and reports a
 * visit under the big-dialog event name; otherwise it reports a visit, marks the product's pay
 * type and creates this dialog. Inside the dialog, claiming opens PaymentDlg for the same product
 * and logs a checkout event, while closing only dismisses and reports.
 */
package com.alvevel.reading.overseas.card.dlg

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.ads2.AnalyticsFacade
import app.image.ImageLoader2
import app.util.TypedValue2
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.widget.standdlg.BaseStandardDialog
import com.alvevel.business.widget.standdlg.DialogManager
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.event.OverseaEventType
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper
import com.alvevel.reading.overseas.card.model.CardBookPkg
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper
import com.alvevel.reading.overseas.vip.dlg.PaymentDlg
import com.alvevel.reading.overseas.vip.model.VipProductInfo
import com.obvalia.data.UMAnalyticsHelper
import abconfig.AbConfigHelper
import de.greenrobot.event.EventBus

/**
 * Holds the activity used to open PaymentDlg, the product passed on at claim time, and the
 * background image URL.
 */
class SmallPkgPurchaseDlg(
    var activity: BaseActivity,
    var vipProductInfo: VipProductInfo,
    var bgImg: String
) :
    BaseStandardDialog() {
    override fun getDialogLayoutRes(): Int {
        return R.layout.os_dlg_smallpkg_pur
    }

    /**
     * Lazy lookups read mView, so they must first be touched after the layout exists, as
     * initDialogView does.
     */
    private val ivClose: ImageView by lazy {
        mView.findViewById(R.id.ivClose)!!
    }
    private val vClick: View by lazy {
        mView.findViewById(R.id.vClick)!!
    }

    private val ivBg: ImageView by lazy {
        mView.findViewById(R.id.ivBg)!!
    }

    /**
     * Together with getDialogWidthFull, this asks the base dialog to fill the whole screen.
     */
    override fun getDialogHeightFull(): Boolean {
        return true
    }

    override fun getDialogWidthFull(): Boolean {
        return true
    }

    override fun dialogOnCreate(savedInstanceState: Bundle?) {

    }

    /**
     * Wires both click targets and loads the background; the null-safe block skips all of that
     * when no view is given.
     */
    override fun initDialogView(view: View?) {
        view?.apply {
            AvoidRepeatHelper.of().avoidRepeat(ivClose)
            AvoidRepeatHelper.of().avoidRepeat(vClick)
            ivClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dismiss()
                    UMAnalyticsHelper.reportEvent("top29_purchass_alert", "click_close")
                }
            })
            vClick.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The payment dialog is requested before this one is dismissed, so the
                    // activity reference is still used while this dialog is open.
                    PaymentDlg.showDlg(activity, false, vipProductInfo)
                    dismiss()
                    UMAnalyticsHelper.reportEvent("top29_purchass_alert", "click_claim")
                    logInitiateCheckoutEvent()
                }
            })
            // The book default cover is shown until bgImg loads, or stays if it does not.
            AppHolder.getInstance().imageLoader.displayWithPlaceholder(bgImg, ivBg, R.drawable.book_default_cover)
        }
        // Runs even when view is null; the big-dialog branch makes the same call, so either
        // variant records a successful show.
        SmallPkgHelper.showSmallPkgDlgSuccessed()
    }

    /**
     * Sends the product id under fb_content_id with the initiated-checkout event; called only from
     * the claim click.
     */
    fun logInitiateCheckoutEvent() {
        if (vipProductInfo == null) {
            return
        }
        val bundle = Bundle()
        bundle.putString("fb_content_id", vipProductInfo.productid)
        AnalyticsFacade.logEvent("fb_mobile_initiated_checkout", bundle)
    }

    companion object {
        fun showDlg(
            activity: BaseActivity,
            cardBookPkg: CardBookPkg,
            hasShowed: Boolean,
            from: String
        ) {
            // The same single-key map ("from") goes with whichever visit event fires below.
            val event: MutableMap<String, String> = hashMapOf("from" to from)

            // The early return means the big variant never reports the small dialog's visit and
            // never builds this dialog.
            if (isShowBigDlg()) {
                EventBus.getDefault().post(TypedValue2(OverseaEventType.kShowSmallPkWebDlg))
                SmallPkgHelper.showSmallPkgDlgSuccessed()
                UMAnalyticsHelper.reportEvent(
                    activity.applicationContext,
                    "top29_purchass_alert_big",
                    "visit",
                    event
                )
                return
            }

            UMAnalyticsHelper.reportEvent(
                activity.applicationContext,
                "top29_purchass_alert",
                "visit",
                event
            )
            val productInfo = cardBookPkg.productinfo
            val pkgImg = cardBookPkg.windowpic
            // Pay type 1 is set on the product object before it reaches the dialog and, through
            // it, PaymentDlg.
            productInfo.setPayType(1)

            // With hasShowed true the dialog appears only inside the image-load callback, which
            // ignores the success flag, so it is shown after both failed and successful loads.
            if (hasShowed) {
                // Preload the background image before showing the dialog
                AppHolder.getInstance().getImageLoader()
                    .loadImage(pkgImg, object : ImageLoader2.ImageLoadListener {
                        override fun onLoadComplete(
                            success: Boolean,
                            result: Bitmap?,
                            url: String?
                        ) {
                            val dlg = SmallPkgPurchaseDlg(activity, productInfo, pkgImg)
                            DialogManager.getInstance().showDialog(dlg, activity)
                        }
                    })
            } else {
                val dlg = SmallPkgPurchaseDlg(activity, productInfo, pkgImg)
                DialogManager.getInstance().showDialog(dlg, activity)
            }
        }

        /**
         * Passes hasShowed as false, so the dialog is created and shown at once without waiting
         * for the image.
         */
        fun showDlg(activity: BaseActivity, cardBookPkg: CardBookPkg, from: String) {
            showDlg(activity, cardBookPkg, false, from)
        }

        /**
         * 1： 大弹框， 0： 小弹框；
         */
        fun isShowBigDlg(): Boolean {
            // An enabled flag selects the big variant and a disabled one selects this dialog.
            return AbConfigHelper.isEnabled("small_pkg_alert_type")
        }
    }
}
