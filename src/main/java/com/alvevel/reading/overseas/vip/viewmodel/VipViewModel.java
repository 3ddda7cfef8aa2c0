/*
 * Loads the VIP center data from the server, waits briefly for its images to reach the image
 * cache, then publishes the parsed model through LiveData. getVipData posts the request, parses
 * the "ent" object into a VipCenterModel and hands it to cacheImagesAndNotify. That method
 * publishes at once when every image is already cached, or otherwise after a background wait of up
 * to two seconds. observeVipData subscribes a UI observer and also registers this ViewModel with
 * the profile service, whose onChanged callback runs getVipData again. A preference flag records
 * whether the discount dialog has been shown.
 */
package com.alvevel.reading.overseas.vip.viewmodel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.image.ImageLoader2;
import app.study.callback.ServiceRegistry;
import app.config.VipService;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.vip.model.VipCenterModel;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.ThreadPool;
import com.obvalia.utils.toast.ToastUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VipViewModel extends ViewModel implements Observer {

    private static final String KEY_DISCOUNT_DLG = "vip_view_model_discount_dlg";

    /**
     * Holds the latest published VipCenterModel; it stays null until the first load has been
     * published.
     */
    private MutableLiveData vipCenterModelMutableLiveData = new MutableLiveData<>();

    /**
     * Bound to the main looper, so the value set after the background wait runs on the main
     * thread, as LiveData.setValue requires.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The background wait task, kept so that an image-load callback can cancel it once the last
     * image has arrived.
     */
    private Future future = null;

    public VipCenterModel getVipCenterModel() {
        return (VipCenterModel) vipCenterModelMutableLiveData.getValue();
    }

    public void getVipData() {
        // The request body is an empty JSON object. On failure only the server's error message is
        // shown as a toast, and no value is published.
        ServerHelper.post("/base/growthsystem/vip/equity/get", new JSONObject(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result m_result = task.m_result;
                if (m_result._succ) {
                    JSONObject entJson = m_result._data.optJSONObject("ent");
                    VipCenterModel vipCenterModel = new VipCenterModel();
                    vipCenterModel.parse(entJson);

                    cacheImagesAndNotify(vipCenterModel);

                } else {
                    ToastUtil.show(m_result.errMsg());
                }
            }
        });
    }

    private void cacheImagesAndNotify(VipCenterModel vipCenterModel) {
        if (vipCenterModel.getImgs() == null) {
            return;
        }
        int size = vipCenterModel.getImgs().size();
        // One count per image URL. For example, three URLs with one already cached leave the latch
        // at 2 after the loop, with two loads still pending.
        CountDownLatch countDownLatch = new CountDownLatch(size);
        for (String url : vipCenterModel.getImgs()) {
            String path = AppHolder.getInstance().getImageLoader().getCachePath(url);
            if (TextUtils.isEmpty(path)) {
                AppHolder.getInstance().getImageLoader()
                        .load(url, new ImageLoader2.ImageLoadListener() {
                            @Override
                            public void onLoadComplete(boolean isCoverLoad, Bitmap bmp, String url) {
                                countDownLatch.countDown();
                                try {
                                    // A zero-timeout await only checks whether the count has
                                    // reached zero. The callback that brings it to zero cancels
                                    // the task with interruption. If that task is already waiting,
                                    // the interrupt ends its wait early and its catch falls
                                    // through to posting the model.
                                    if (countDownLatch.await(0, TimeUnit.SECONDS) && future != null) {
                                        future.cancel(true);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                countDownLatch.countDown();
            }
        }

        try {
            // Zero remaining means every image was cached or the list was empty, so the model is
            // published on the spot without starting a task.
            if (countDownLatch.await(0, TimeUnit.SECONDS)) {
                vipCenterModelMutableLiveData.setValue(vipCenterModel);
            } else {
                future = ThreadPool.getExecuterService().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 如果等待2秒还不能下载完成，就忽略
                            countDownLatch.await(2000, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {

                        }

                        // This post runs whether the wait timed out, completed or was interrupted,
                        // so the model is published even if some images never loaded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                vipCenterModelMutableLiveData.setValue(vipCenterModel);
                            }
                        });

                    }
                });
            }
        } catch (Exception e) {
            vipCenterModelMutableLiveData.setValue(vipCenterModel);
        }
    }

    /**
     * Besides subscribing the observer, this passes this ViewModel with the same owner to the
     * service registered at "/profile/user"; that service's changes arrive in onChanged.
     */
    public void observeVipData(LifecycleOwner owner, Observer<VipCenterModel> observer) {
        vipCenterModelMutableLiveData.observe(owner, observer);

        ((VipService) ServiceRegistry.getObject("/profile/user")).onStateChanged(owner, this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @Override
    public void onChanged(@Nullable Object o) {
        // 用户资料变化时重新请求vip数据
        getVipData();
    }

    /**
     * Defaults to true, so the dialog is offered until setShowDiscountDlg stores false. apply
     * writes that preference asynchronously.
     */
    public boolean shouldShowDiscountDlg() {
        return AppHolder.getInstance().getCommonPreferences().getBoolean(KEY_DISCOUNT_DLG, true);
    }

    public void setShowDiscountDlg() {
        AppHolder.getInstance().getCommonPreferences().edit().putBoolean(KEY_DISCOUNT_DLG, false).apply();
    }

}
