/*
 * Sends like and unlike requests for a product to the server and, when one succeeds, updates the
 * product's like count and flag in place before telling the caller's callback and every registered
 * listener. A single shared instance is created by a holder class, so listeners registered through
 * it hear about all requests. On failure only the callback is told, and the product is left as it
 * was.
 */
package com.obvalia.daltenix.base.model;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixProductLikeManager {
    private static final String LIKE_PRODUCT_SUFFIX = "/ugc/daltenix/product/like";

    public interface OnRequestCallBack {
        void onSuccess();
        void onFailed(String errMsg);
    }

    public interface OnProductLikeChangedListener {
        void onProductLikeChanged(long productId, boolean isLike);
    }

    /**
     * The holder class is loaded on the first call, so the JVM's class initialization creates the
     * instance lazily and once.
     */
    public static DalteNixProductLikeManager getInstance() {
        return SingleInstance.getSharedInstance();
    }

    private final ArrayList<OnProductLikeChangedListener> mProductLikeChangedListeners = new ArrayList<>();


    private DalteNixProductLikeManager() {
    }

    /**
     * 点赞作品
     *
     * @param product  作品
     * @param callBack 回调
     */
    public void like(final DalteNixProduct product, final OnRequestCallBack callBack) {
        likeAction(product, 0, callBack);
    }

    /**
     * 取消点赞
     *
     * @param product  作品
     * @param callBack 回调
     */
    public void unLike(final DalteNixProduct product, final OnRequestCallBack callBack) {
        likeAction(product, 1, callBack);
    }

    /**
     * The list allows duplicates: a listener added twice is called twice, and each unregister call
     * removes one occurrence.
     */
    public void registerOnProductLikeChangedListener(
            OnProductLikeChangedListener listener) {
        mProductLikeChangedListeners.add(listener);
    }

    public void unRegisterOnProductLikeChangedListener(
            OnProductLikeChangedListener listener) {
        mProductLikeChangedListeners.remove(listener);
    }

    /**
     * 点赞或取消点赞作品
     *
     * @param product  作品
     * @param action   0:点赞,1:取消点赞
     * @param callBack 回调
     */
    private void likeAction(final DalteNixProduct product, final int action,
                            final OnRequestCallBack callBack) {
        // action 0 likes and 1 unlikes, as like and unLike pass them.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("productid", product.getProcutId());
        } catch (JSONException e) {
        }

        ServerHelper.post(LIKE_PRODUCT_SUFFIX, jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    // The local count moves only when the request changes the current flag:
                    // unliking a liked product with 5 likes leaves 4 and false, while liking an
                    // already liked product changes nothing but still reports success.
                    if (product.isLiked() && action == 1) {
                        long newCount = product.getLikeCount() - 1;
                        product.setLikeCount(newCount);
                        product.setIsLiked(false);
                    } else if (!product.isLiked() && action == 0) {
                        long newCount = product.getLikeCount() + 1;
                        product.setLikeCount(newCount);
                        product.setIsLiked(true);
                    }

                    // The callback runs before the listeners are told, and the listeners receive
                    // the product's flag as it stands after the update.
                    if (null != callBack) {
                        callBack.onSuccess();
                    }

                    notifyProductLikeChanged(product.getProcutId(), product.isLiked());
                } else {
                    if (null != callBack) {
                        callBack.onFailed(result.errMsg());
                    }
                }
            }
        });
    }

    private void notifyProductLikeChanged(long id, boolean isLiked) {
        for (OnProductLikeChangedListener listener : mProductLikeChangedListeners) {
            listener.onProductLikeChanged(id, isLiked);
        }
    }

    private static class SingleInstance {
        private static final DalteNixProductLikeManager sInstance = new DalteNixProductLikeManager();

        static DalteNixProductLikeManager getSharedInstance() {
            return sInstance;
        }
    }
}
