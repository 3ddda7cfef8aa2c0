/*
 * Backs the VIP center screen: it loads the user's VIP equity from the server, parses it into a
 * VipCenterModel and publishes it through LiveData once its images are cached or a two-second wait
 * ends. observeVipCenter binds the screen's observer to that LiveData and also registers this
 * ViewModel on the user profile, so every profile change reloads equity. subscribe builds pay
 * parameters from the current model and runs a retrying PayFlow through a lazily created billing
 * client, with this class as the listener. Success reloads equity, failure shows a toast, and
 * onCleared releases the billing client.
 */
package com.alvevel.reading.overseas.vip.viewmodel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.analytics.Analytics;
import app.billing.callback.PayParams;
import app.billing.impl.GooglePlayBillingClient;
import app.billing.impl.PayFlow;
import app.image.ImageLoader2;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import app.network2.TaskExecutor;
import app.study.callback.ServiceRegistry;
import app.service.profile.VipProfile;
import app.ui.base.AppInstance;

import com.alvevel.reading.overseas.vip.model.VipCenterModel;
import com.obvalia.utils.AppContext;
import com.obvalia.utils.toast.ToastUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VipCenterViewModel extends ViewModel implements Observer<Object>, PayFlow.PayFlowListener {

    /**
     * Holds the latest parsed model and is read back by getVipCenterModel; the posting path sets
     * it through mainHandler.
     */
    private MutableLiveData<VipCenterModel> vipCenterLiveData = new MutableLiveData<>();
    private GooglePlayBillingClient payManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts down once per URL, at once when it already has a cache path and otherwise from the
     * load callback. For example, three URLs with one cached leave the count at 2 until two loads
     * finish. A null image list returns without publishing the model.
     */
    private void preloadImages(final VipCenterModel model) {
        if (model.getImgs() == null) {
            return;
        }

        final CountDownLatch latch = new CountDownLatch(model.getImgs().size());

        for (String url : model.getImgs()) {
            String cachePath = AppInstance.getInstance().getImageLoader()
                    .getCachePath(url);
            if (!TextUtils.isEmpty(cachePath)) {
                latch.countDown();
                continue;
            }
            AppInstance.getInstance().getImageLoader().loadImage(url, new ImageLoader2.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean success, Bitmap bitmap, String resource) {
                    // The last count ends the waiting task's await, so the model is posted without
                    // waiting 2 seconds.
                    latch.countDown();
                }
            });
        }

        try {
            // A non-blocking check, true when every URL was already cached.
            if (latch.await(0,  TimeUnit.SECONDS)) {
                //全部预加载完成
                vipCenterLiveData.setValue(model);
            } else {
                //最多等待两秒
                TaskExecutor.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Returns after 2000 ms, or earlier once every image has counted down.
                            // Either way the model is then posted.
                            latch.await(2000, TimeUnit.MILLISECONDS);
                        }catch (InterruptedException e) {
                        }
                        // setValue is only allowed on the main thread, so the background task
                        // posts it through mainHandler.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                vipCenterLiveData.setValue(model);
                            }
                        });
                    }
                });
            }
        }catch (Exception e) {
            // If the zero-time check throws, the model is published immediately instead of being
            // dropped.
            vipCenterLiveData.setValue(model);
        }
    }

    @Override
    public void onChanged(@Nullable Object o) {
        loadVipEquity();
    }

    @Override
    public void onSuccess() {
        loadVipEquity();
        Analytics.onEvent(AppContext.getContext(), "VIP", "订阅成功");
    }

    @Override
    public void onFailure(String errMsg) {
        ToastUtil.show(errMsg);
    }

    public VipCenterModel getVipCenterModel() {
        return vipCenterLiveData.getValue();
    }

    /**
     * Sends an empty JSON body. On success the ent object is parsed and handed to preloadImages,
     * which publishes it; on failure only a toast appears and the previous model stays in place.
     */
    public void loadVipEquity() {
        ServerHelper.post("/base/growthsystem/vip/equity/get", new JSONObject(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result data = task.m_result;
                if (data._succ) {
                    JSONObject ent = data._data.optJSONObject("ent");
                    VipCenterModel model = new VipCenterModel();
                    model.parse(ent);
                    preloadImages(model);
                } else {
                    ToastUtil.show(data.errMsg());
                }
            }
        });
    }

    /**
     * The profile service is looked up by path and cast to VipProfile; both observations follow
     * the owner's lifecycle.
     */
    public void observeVipCenter(LifecycleOwner owner, final Observer<VipCenterModel> observer) {
        vipCenterLiveData.observe(owner, observer);

        VipProfile vipProfile = (VipProfile) ServiceRegistry.getObject("/profile/user");
        vipProfile.observeWithOwner(owner, this);
    }

    /**
     * Returns early until a model has loaded, because payType comes from its sku info. The billing
     * client is built once with the first activity passed in; each call creates a new PayFlow with
     * retry enabled, which reports to onSuccess or onFailure.
     */
    public void subscribe(Activity activity, int channelId) {
        VipCenterModel model = getVipCenterModel();
        if (model == null) {
            return;
        }

        if (payManager == null) {
            payManager =  new GooglePlayBillingClient(activity);
        }

        PayParams params = new PayParams();
        params.uid = AppInstance.getInstance().getAccount().getUserId();
        params.payType = model.getSkuInfo().getPayType();
        params.channel = channelId;

        PayFlow flow = new PayFlow(payManager);

        flow.enableRetry();
        flow.pay(activity, params, this);
        Analytics.onEvent(activity, "VIP", "点击订阅");
    }

    public void disableDiscountDialog() {
        //禁用优惠弹窗
        AppInstance.getInstance().getCommonPreferences()
                .edit().putBoolean("vip_view_model_discount_dlg", false).apply();
    }

    /**
     * Defaults to true, so the dialog shows until disableDiscountDialog stores false under the
     * same key.
     */
    public boolean shouldShowDiscountDialog() {
        //是否显示优惠弹窗
        return AppInstance.getInstance().getCommonPreferences()
                .getBoolean("vip_view_model_discount_dlg", true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Null when subscribe was never called, so there is nothing to release.
        if (payManager != null) {
            payManager.release();
        }
    }
}
