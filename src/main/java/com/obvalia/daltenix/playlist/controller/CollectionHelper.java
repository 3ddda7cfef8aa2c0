/*
 * Sends collect, uncollect and playlist-delete requests to the server through static helpers. Each
 * call builds a JSON body, posts it, and in the response callback reports success, or the server's
 * error message, to an optional listener. Successful calls also post a kCollectChange event on the
 * default EventBus.
 */
package com.obvalia.daltenix.playlist.controller;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.playlist.model.AlbumInfo;

import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CollectionHelper {

    /**
     * 音频一些事件通知类型.
     */
    public enum AudioEventType {
        //收藏状态改变
        kCollectChange,
    }

    public interface CollectListener {
        /**
         * 处理收藏成功回调
         */
        void onCollectChanged(boolean isCollect);
        /**
         * 处理收藏失败回调
         */
        void onCollectFailed(String error);
    }



    /**
     * A true collectOrUnCollect sends state 0 and false sends 10. albumid is left out when albumId
     * equals the collection album's id. The success event carries no value. Because the post is
     * inside the try, a JSONException while building the body skips the request, and no listener
     * is called.
     */
    public static void setAudioCollect(long audioId, long albumId, int audioType, final boolean collectOrUnCollect, final CollectListener listener) {
        JSONObject data = new JSONObject();
        try{
            data.put("audioid", audioId);
            data.put("audiotype", audioType);
            if(albumId != AlbumInfo.getCollection().getAlbumId()) {
                data.put("albumid", albumId);
            }
            data.put("state", collectOrUnCollect? 0 : 10);
            ServerHelper.post("/ugc/daltenix/audioinfo/collect/set", data,
                    new HttpTask.Listener() {

                        @Override
                        public void onTaskFinish(HttpTask task) {
                            HttpEngine.Result result = task.m_result;
                            if (result._succ) {
                                EventBus.getDefault().post(
                                        new TypedValue2(AudioEventType.kCollectChange));
                                if (listener != null) {
                                    listener.onCollectChanged(collectOrUnCollect);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onCollectFailed(result.errMsg());
                                }
                            }
                        }

                    });


        } catch (JSONException e) {}
    }

    /**
     * 设置产品收藏状态
     */
    public static void setProductCollect(final DalteNixProduct product, final boolean collectOrUnCollect, final CollectListener listener) {
        JSONObject data = new JSONObject();
        try{
            data.put("productid", product.getProcutId());
            data.put("producttype", product.getProductTye());

            String url;

            // The flag picks the endpoint, add for collect and delete-by-product for uncollect;
            // both send the same product id and type.
            if (collectOrUnCollect) {
                url = "/ugc/daltenix/playlist/playinfo/add";
            } else {
                url = "/ugc/daltenix/playlist/playinfo/productid/delete";
            }
            ServerHelper.post(url, data, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.m_result;
                    if (result._succ) {
                        // On success the product's own flag is updated before the event is posted,
                        // and the event carries the product as its value, so receivers see the new
                        // state.
                        product.setCollect(collectOrUnCollect);
                        TypedValue2 event = new TypedValue2(AudioEventType.kCollectChange);
                        event.setValue(product);
                        EventBus.getDefault().post(event);
                        if (listener != null) {
                            listener.onCollectChanged(collectOrUnCollect);
                        }
                    } else {
                        if (listener != null) {
                            listener.onCollectFailed(result.errMsg());
                        }
                    }
                }
            });
        } catch (JSONException e) {}
    }

    public interface DeleteCallback {
        void onDeleteFailed(String errorMsg);
        void onDeleteSuccess();
    }

    /**
     * 从播放列表删除播放
     */
    public static void deleteFromPlaylist(long audioId, final DeleteCallback listener) {
        // Sends only the id, under the key "playid"; a failed put is ignored and the request is
        // still sent.
        JSONObject data = new JSONObject();
        try{
            data.put("playid", audioId);
        } catch (Exception e) {
        }

        ServerHelper.post("/ugc/daltenix/playlist/playinfo/delete", data,
                new HttpTask.Listener() {

                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpEngine.Result result = task.m_result;
                        if (result._succ) {
                            // Here the listener runs before the event is posted, the reverse of
                            // the collect calls.
                            if (listener != null) listener.onDeleteSuccess();
                            EventBus.getDefault().post(new TypedValue2(AudioEventType.kCollectChange));
                        } else {
                            if (listener != null) listener.onDeleteFailed(result.errMsg());
                        }
                    }

                });
    }
}
