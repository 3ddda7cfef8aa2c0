/*
 * Offers a small book package for purchase, either through a web dialog requested over EventBus or
 * through this native dialog; an online config flag read by the companion picks which one. The
 * native dialog shows the package's background image, a close control and a claim area. Claiming
 * opens VipPaymentDialog with the package's product, dismisses this dialog, and logs analytics
 * plus a Facebook checkout event. Views are found through a per-instance cache that is emptied
 * when the view is destroyed, and both paths tell SmallPkgDialogController that the dialog was
 * shown.
 */
package com.alvevel.reading.overseas.card.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.dialog.BaseDialog;
import com.alvevel.business.widget.dialog.DialogManager;
import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.event.EventType;
import com.alvevel.reading.overseas.card.controller.SmallPkgDialogController;
import com.alvevel.reading.overseas.card.model.CardBookPkg;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;
import com.alvevel.reading.overseas.vip.payment.VipPaymentDialog;
import app.util.TypedValue2;

import app.core.base.report.FbEventLogger;
import app.ui.base.AppInstance;
import com.alvevel.business.app.BaseActivity;
import app.ids.ViewIds;
import app.touch.DoubleTapDetector;
import app.helper.stat.Analytics;
import de.greenrobot.event.EventBus;
import app.image.ImageLoader2;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SmallPkgPurchaseDialog extends BaseDialog {

    /**
     * Maps view ids to the views found for them. findCachedView creates the map lazily, and
     * onDestroyView clears it.
     */
    private HashMap<Integer, View> viewCache;
    private BaseActivity activity;
    private VipProductInfo vipProductInfo;
    private String bgImg;
    public static final SmallPkgPurchaseDialog.Companion Companion = new SmallPkgPurchaseDialog.Companion();

    @NotNull
    public final BaseActivity getHostActivity() {
        return this.activity;
    }

    @NotNull
    public final VipProductInfo getVipProductInfo() {
        return this.vipProductInfo;
    }

    /**
     * Nothing is logged when no product is set; otherwise the product id is sent as the content
     * id.
     */
    public final void logInitiatedCheckout() {
        if (this.vipProductInfo == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("fb_content_id", this.vipProductInfo.getProductid());
        FbEventLogger.logEvent("fb_mobile_initiated_checkout", params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.os_dlg_smallpkg_pur;
    }

    @Override
    protected void initViews(@Nullable View contentView) {
        // Without a content view, no listeners or image are set, but the dialog is still marked as
        // shown below.
        if (contentView != null) {
            DoubleTapDetector.create().attach(findCachedView(ViewIds.ivClose));
            DoubleTapDetector.create().attach(findCachedView(ViewIds.vClick));
            ((ImageView) findCachedView(ViewIds.ivClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@Nullable View v) {
                    SmallPkgPurchaseDialog.this.dismiss();
                    Analytics.logEvent("top29_purchass_alert", "click_close");
                }
            });
            findCachedView(ViewIds.vClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@Nullable View v) {
                    // The stored product and false are passed to the payment dialog. This dialog
                    // is then closed, and both the click and a checkout start are logged.
                    VipPaymentDialog.show(SmallPkgPurchaseDialog.this.getHostActivity(), false, SmallPkgPurchaseDialog.this.getVipProductInfo());
                    SmallPkgPurchaseDialog.this.dismiss();
                    Analytics.logEvent("top29_purchass_alert", "click_claim");
                    SmallPkgPurchaseDialog.this.logInitiatedCheckout();
                }
            });
            // The URL comes from the constructor, and the default cover drawable is passed as the
            // fallback resource.
            AppInstance.getInstance().getImageLoader().displayImageFitted(this.bgImg, (ImageView) findCachedView(ViewIds.ivBg), R.drawable.book_default_cover);
        }

        SmallPkgDialogController.INSTANCE.markDialogShowed();
    }

    @Override
    protected void onReadArguments(@Nullable Bundle arguments) {
    }

    @Override
    public boolean isMatchParentWidth() {
        return true;
    }

    @Override
    public boolean isMatchParentHeight() {
        return true;
    }


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view for an id, or looks it up under getView() and stores it. If the
     * dialog has no view yet, null is returned and nothing is cached, so a later call made after
     * the view exists still finds it. A null lookup result is stored, but since get then returns
     * null, the id is looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view is destroyed stops later lookups from returning views
        // of the discarded hierarchy.
        this.clearViewCache();
    }

    public SmallPkgPurchaseDialog(@NotNull BaseActivity activity, @NotNull VipProductInfo vipProductInfo, @NotNull String bgImg) {
        super();

        this.activity = activity;
        this.vipProductInfo = vipProductInfo;
        this.bgImg = bgImg;
    }

    public static final class Companion {

        public final boolean isSmallPkgAlertEnabled() {
            return OnlineConfig.getInstance().getBoolean("small_pkg_alert_type", false);
        }

        public final void show(@NotNull BaseActivity activity, @NotNull CardBookPkg cardBookPkg, @NotNull String from) {
            // Passes load as false, so the dialog never waits for the image.
            this.showPurchaseDialog(activity, cardBookPkg, false, from);
        }

        /**
         * Both branches log a visit event carrying the caller's "from" value. When the config flag
         * is on, the web-dialog event is posted and the dialog is marked as shown here, because
         * this path builds no native dialog whose initViews would do it. Otherwise the product
         * gets pay type 1, and the dialog is shown at once or, when load is true, only after the
         * background image load reports back.
         */
        public final void showPurchaseDialog(@NotNull BaseActivity activity, @NotNull CardBookPkg cardBookPkg, boolean load, @NotNull String from) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);

            if (this.isSmallPkgAlertEnabled()) {
                EventBus.getDefault().post(new TypedValue2(EventType.kShowSmallPkWebDlg));
                SmallPkgDialogController.INSTANCE.markDialogShowed();
                Analytics.logEventWithParams(activity.getApplicationContext(), "top29_purchass_alert_big", "visit", params);
            } else {
                Analytics.logEventWithParams(activity.getApplicationContext(), "top29_purchass_alert", "visit", params);
                VipProductInfo vipProductInfo = cardBookPkg.getProductinfo();
                String bgImg = cardBookPkg.getWindowpic();
                vipProductInfo.setPayType(1);
                if (!load) {
                    SmallPkgPurchaseDialog dialog = new SmallPkgPurchaseDialog(activity, vipProductInfo, bgImg);
                    DialogManager.getInstance().show(dialog, activity);
                } else {
                    // show the dialog only after the background image has been loaded
                    AppInstance.getInstance().getImageLoader().loadImage(bgImg, new ImageLoadCallback(activity, vipProductInfo, bgImg));
                }
            }

        }
        private Companion() {
        }

        /**
         * Holds the arguments needed to build the dialog once the image load calls back.
         */
        public static final class ImageLoadCallback implements ImageLoader2.ImageLoadListener {

            @Override
            public void onLoadComplete(boolean success, @Nullable Bitmap bitmap, @Nullable String url) {
                // The dialog is built and shown whether or not the load succeeded, so a failed
                // image load still leads to the dialog.
                SmallPkgPurchaseDialog purchaseDialog = new SmallPkgPurchaseDialog(this.activity, this.vipProductInfo, this.bgImg);
                DialogManager.getInstance().show(purchaseDialog, this.activity);
            }

            ImageLoadCallback(BaseActivity activity, VipProductInfo vipProductInfo, String bgImg) {
                this.activity = activity;
                this.vipProductInfo = vipProductInfo;
                this.bgImg = bgImg;
            }
            private final VipProductInfo vipProductInfo;
            private final String bgImg;
            private final BaseActivity activity;
        }
    }

}
