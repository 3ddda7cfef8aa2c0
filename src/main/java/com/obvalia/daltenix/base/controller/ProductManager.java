/*
 * Manages one product's page loading and its reports to the server. One of the loadBookPages
 * methods builds a DalteNixPageList, and this object, as that list's LoadListener, holds back page
 * callbacks until the first page image has loaded before passing them to its own listener. The
 * instance methods that send listen, play, ability, record-check and publish requests read the
 * product from that list, so a loader must run first. Their HTTP callbacks update that product or
 * local flags, call the caller's listener, and several post ProductEvent values wrapped in
 * TypedValue2 on the default EventBus. The static share and delete methods act on a product passed
 * in and need no page list.
 */
package com.obvalia.daltenix.base.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IStudyInfo;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;
import com.alvevel.business.util.JsonConvertUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.model.PicBookEndInfo;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.PublicShareModel;

import app.core.ResourceIdsEight;
import app.image.ImageLoader2;
import app.util.AppContextHolder;
import app.util.Logger2;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page list's LoadListener so that page callbacks from DalteNixPageList pass
 * through this object before they reach loadListener.
 */
public class ProductManager implements DalteNixPageList.LoadListener {
    /**
     * Stops repeat listen-finish reports. It is set when a report starts, and it is cleared only
     * when the read/set request fails or through setListenReported.
     */
    private boolean listenReported;
    private Activity activity;
    /**
     * Replaced by each loadBookPages call and null until one of them runs. Most methods read it
     * without checking for null.
     */
    private DalteNixPageList pageList;
    /**
     * Receives the forwarded page callbacks. It may stay null, and every forward checks for that.
     */
    private DalteNixPageList.LoadListener loadListener;
    /**
     * Unlike listenReported, this flag is not cleared when the request fails, so isListenFinished
     * stays true once a report has been attempted.
     */
    private boolean listenFinished;
    /**
     * Set true by a successful publish and false by a failed one. It starts false.
     */
    private boolean published;
    /**
     * True once the first page image has loaded. onAllPagesLoaded is forwarded only after this is
     * set.
     */
    private boolean pageLoadReady;
    /**
     * Records that the list finished loading, so that the image callback can forward
     * onAllPagesLoaded if the list finished first.
     */
    private boolean allPagesLoaded;

    /**
     * All five flags start false, and no page list is created here.
     */
    public ProductManager(Activity activity) {
        allPagesLoaded = false;
        pageLoadReady = false;
        listenFinished = false;
        listenReported = false;
        published = false;

        this.activity = activity;
    }

    /**
     * Posts the prepared body to the read/set endpoint. On success it builds a ProductKey from the
     * current page-list product. It parses learninfo from the response's ext object when both are
     * present, and otherwise uses an empty study-info model. It then gives both to the listener
     * and reports an analytics event with the book id. On failure it clears listenReported so that
     * a later call can report again.
     */
    private void postReadSet(final ListenFinishListener listenFinishListener, JSONObject jsonObject) {
        ServerHelper.post("/ugc/daltenix/product/read/set", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.m_result._succ) {
                    // The product is read again when the response arrives, so if a loader has
                    // replaced the list in the meantime, the key carries the new list's product.
                    DalteNixProduct dalteNixProduct = pageList.getProduct();
                    ProductKey productKey = new ProductKey();
                    productKey.bookId = dalteNixProduct.getBookId();
                    productKey.productId = dalteNixProduct.getProcutId();

                    ModelUtil<IStudyInfo> studyInfoModelUtil = new ModelUtil<>("/profile/study_info");
                    IStudyInfo learnInfo = studyInfoModelUtil.getEmptyModel();
                    JSONObject ext = task.m_result._data.optJSONObject("ext");
                    if (null != ext) {
                        JSONObject dataJson = ext.optJSONObject("learninfo");
                        if (null != dataJson) {
                            learnInfo = studyInfoModelUtil.parse(dataJson);
                        }
                    }

                    // The listener is optional. The analytics event below is sent whether or not a
                    // listener was given.
                    if (null != listenFinishListener) {
                        listenFinishListener.onListenFinish(productKey, learnInfo);
                    }

                    Map<String, String> maps = new HashMap<>(1);
                    maps.put("bookid", "" + dalteNixProduct.getBookId());
                    UMAnalyticsHelper.reportEvent(activity, "Book_Read",
                            "听完绘本", maps);
                } else {
                    listenReported = false;
                }
            }
        });
    }

    public void reportListenFinishWithObject(final ListenFinishListener listenFinishListener, JSONObject jsonObject) {
        // The guard makes repeat calls do nothing. For example, a second call made before the
        // first request fails sends nothing.
        if (listenReported) {
            return;
        }

        // Both flags are set before the product check, so when no product is present, later
        // reports are still blocked until setListenReported(false) is called.
        listenReported = true;
        listenFinished = true;
        DalteNixProduct dalteNixProduct = pageList.getProduct();
        if (null == dalteNixProduct) {
            Logger2.error("cannot report listen finish for no product");
            return;
        }

        try {
            // The caller's JSONObject is changed in place: productid is added to it, replacing any
            // productid already there, before it is posted.
            jsonObject.put("productid", dalteNixProduct.getProcutId());
            postReadSet(listenFinishListener, jsonObject);
        } catch (JSONException e) {
            Logger2.error("json exception: " + e.getMessage());
        }
    }

    /**
     * Uses the same guard and flags as reportListenFinishWithObject, but builds the body here from
     * productid, recommendlocation and readType.
     */
    public void reportListenFinish(final ListenFinishListener listenFinishListener, int recommendlocation, int readtype) {
        if (listenReported) {
            return;
        }

        listenReported = true;
        listenFinished = true;
        DalteNixProduct dalteNixProduct = pageList.getProduct();
        if (null == dalteNixProduct) {
            Logger2.error("cannot report listen finish for no product");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        long productId = dalteNixProduct.getProcutId();
        try {
            jsonObject.put("productid", dalteNixProduct.getProcutId());
            jsonObject.put("recommendlocation", recommendlocation);
            jsonObject.put("readType", readtype);
            postReadSet(listenFinishListener, jsonObject);
        } catch (JSONException e) {
            Logger2.error("json exception: " + e.getMessage());
        }
    }

    /**
     * A static method, so it needs no page list. The callback captures the product passed in and
     * builds the ProductShare event's key from it.
     */
    public static void reportShareStart(DalteNixProduct dalteNixProduct, int shareType) {
        if (null == dalteNixProduct) {
            Logger2.error("cannot report share start for no product");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        long productId = dalteNixProduct.getProcutId();
        try {
            jsonObject.put("productid", productId);
            jsonObject.put("sharetype", shareType);

            ServerHelper.post("/ugc/daltenix/product/share", jsonObject, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    // Only a successful response posts the event. A failure is not reported
                    // anywhere.
                    if (task.m_result._succ) {
                        TypedValue2 shareEvent = new TypedValue2(ProductEvent.ProductShare);
                        ProductKey productKey = new ProductKey();
                        productKey.bookId = dalteNixProduct.getBookId();
                        productKey.productId = dalteNixProduct.getProcutId();
                        shareEvent.setValue(productKey);
                        EventBus.getDefault().post(shareEvent);
                    }
                }
            });
        } catch (JSONException e) {
            Logger2.error("json exception: " + e.getMessage());
        }
    }


    /**
     * On success the listener is told first, and then ProductDeleteFinish is posted with no value.
     * On failure only the listener hears of it, with the server's error message. If building the
     * body throws, the exception is dropped, no request is made and the listener is never called.
     */
    public static void deleteProduct(final DalteNixProduct dalteNixProduct, final DeleteListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productid", dalteNixProduct.getProcutId());
            ServerHelper.post("/ugc/daltenix/product/delete", jsonObject, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.m_result._succ) {
                        if (null != listener) {
                            listener.onDeleteProductSuccess();
                        }

                        TypedValue2 typedValue2 = new TypedValue2(ProductEvent.ProductDeleteFinish);
                        EventBus.getDefault().post(typedValue2);
                    } else {
                        if (null != listener) {
                            listener.onDeleteProductFailed(task.m_result.errMsg());
                        }
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Posts productid, producttype and a fixed version of 1 to the play endpoint. Unlike the
     * listen-finish reports it has no repeat guard, so each call sends a request.
     */
    public void reportListenStart(int producttype) {
        DalteNixProduct dalteNixProduct = pageList.getProduct();
        if (null == dalteNixProduct) {
            Logger2.error("cannot report listen start for no product");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        long productId = dalteNixProduct.getProcutId();
        try {
            jsonObject.put("productid", productId);
            jsonObject.put("producttype", producttype);
            jsonObject.put("version", 1);

            ServerHelper.post("/ugc/daltenix/product/play", jsonObject, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.m_result._succ) {
                        TypedValue2 typedValue2 = new TypedValue2(ProductEvent.ProductPlay);

                        // This reads the product again from pageList when the response arrives
                        // rather than using the one checked above, so a list replaced in the
                        // meantime supplies the event's ids.
                        DalteNixProduct dalteNixProduct = pageList.getProduct();
                        ProductKey productKey = new ProductKey();
                        productKey.bookId = dalteNixProduct.getBookId();
                        productKey.productId = dalteNixProduct.getProcutId();
                        typedValue2.setValue(productKey);
                        EventBus.getDefault().post(typedValue2);
                    }
                }
            });

        } catch (JSONException e) {
            Logger2.error("json exception: " + e.getMessage());
        }
    }

    /**
     * Passing false allows the next listen-finish call to post again, and passing true makes those
     * calls do nothing.
     */
    public void setListenReported(boolean listenReported) {
        this.listenReported = listenReported;
    }

    public  void setLoadListener(DalteNixPageList.LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The product id is read from pageList while the body is built. The local ability score is
     * changed only after the server accepts it, and then the listener is told. An exception while
     * building the body, including one from a missing product, is dropped with no callback.
     */
    public void setScoreAbility2(final int ability, final AbilityScoreListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productid", pageList.getProduct().getProcutId());
            jsonObject.put("ability", ability);

            ServerHelper.post("/ugc/daltenix/product/ability/score/set",
                    jsonObject, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.m_result._succ) {
                        pageList.setScoreAbility(ability);
                        if (null != listener) {
                            listener.onAbilitySetSuccess();
                        }
                    } else {
                        if (null != listener) {
                            listener.onAbilitySetFailed(task.m_result.errMsg());
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets the list's read-page count by passing -1.
     */
    public void resetReadPage() {
        pageList.setReadPageCn(-1);
    }

    /**
     * Asks the server whether the recording of productId is complete. The listener then gets
     * either onRecordSuccess, with study info and a share model, or onRecordFailed, with the
     * server's message.
     */
    public void checkRecordComplete(final long bookId, final long productId,
                                    final RecordFinishListener listener) {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("productid", productId);
        ServerHelper.post("/ugc/daltenix/product/complete/check", jsonMap.toJsonObject(),
                new HttpTask.Listener() {

                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // ProductRecordFinish is posted with the given ids before the result is
                        // checked, so it is sent on failure as well as success.
                        TypedValue2 typedValue2 = new TypedValue2(ProductEvent.ProductRecordFinish);
                        ProductKey productKey = new ProductKey();
                        productKey.bookId = bookId;
                        productKey.productId = productId;
                        typedValue2.setValue(productKey);
                        EventBus.getDefault().post(typedValue2);

                        if (task.m_result._succ) {
                            // infoEvent collects the score, word count and time for the share
                            // model. Any field not found in the response keeps the value that
                            // PicBookEndInfo.Info starts with.
                            PicBookEndInfo.Info infoEvent = new PicBookEndInfo.Info();
                            // All parsing below is skipped when no listener is given, so the
                            // product's score and rank are then left as they were.
                            if (null != listener) {
                                JSONObject extJson = task.m_result._data.optJSONObject("ext");
                                JSONObject jsonObjectEntity = task.m_result._data.optJSONObject("ent");
                                DalteNixProduct product = pageList.getProduct();
                                if (jsonObjectEntity != null) {
                                    JSONObject jsonInfo = jsonObjectEntity.optJSONObject("info");
                                    DalteNixProduct dalteNixProduct = new DalteNixProduct();
                                    if (jsonInfo != null) {
                                        dalteNixProduct.parse(jsonInfo);
                                        // Score and rank are copied onto the page list's product,
                                        // so later getProduct2 calls see the values the server
                                        // returned.
                                        product.setScore(dalteNixProduct.getScore());
                                        infoEvent.score = dalteNixProduct.getScore();
                                        product.setRank(dalteNixProduct.getRank());
                                    }

                                    JSONObject resultpage = jsonObjectEntity
                                            .optJSONObject("resultpage");
                                    if (null != resultpage) {
                                        PicBookEndInfo picBookEndInfo = JsonConvertUtils
                                                .fromJson(resultpage.toString(), PicBookEndInfo
                                                        .class);
                                        // vocabulary is used only when both the parsed result page
                                        // and its bookinfo exist, and otherwise words is 0. time
                                        // likewise falls back to 0 when parsing yields null.
                                        infoEvent.words = picBookEndInfo != null
                                                && picBookEndInfo.bookinfo != null ?
                                                picBookEndInfo.bookinfo.vocabulary : 0;
                                        infoEvent.time = picBookEndInfo != null ?
                                                picBookEndInfo.time : 0;
                                    }
                                }

                                // onRecordSuccess is called only when the response has an ext
                                // object. With no ext, the listener gets neither success nor
                                // failure.
                                if (extJson != null) {
                                    JSONObject learn = extJson.optJSONObject("learninfo");
                                    ModelUtil<IStudyInfo> studyInfoModelUtil
                                            = new ModelUtil<>("/profile/study_info");
                                    IStudyInfo learnInfo =
                                            studyInfoModelUtil.parse(learn);
                                    // The score description is the ext object's text value and is
                                    // stored on the same page-list product that holds score and
                                    // rank.
                                    product.setScoreDesc(extJson.optString("text"));

                                    PublicShareModel shareModel = new PublicShareModel();
                                    shareModel.parse(extJson);

                                    // undopagenum and undopageid come from ent and are 0 when ent
                                    // is missing. optInt and optLong also give 0 when a key is
                                    // absent.
                                    int undoPageNum = jsonObjectEntity != null
                                            ? jsonObjectEntity.optInt("undopagenum") : 0;
                                    long undoPageId = jsonObjectEntity != null
                                            ? jsonObjectEntity.optLong("undopageid") : 0L;
                                    shareModel.setUndoPageNum(undoPageNum);
                                    shareModel.setUndoPageId(undoPageId);
                                    shareModel.setPicBookEndInfo(infoEvent);
                                    listener.onRecordSuccess(learnInfo, shareModel);

                                    // The analytics event is sent only when no pages remain
                                    // undone. For example, undopagenum 0 reports it and 3 does
                                    // not.
                                    if (undoPageNum <= 0) {
                                        Map<String, String> maps = new HashMap<>(1);
                                        maps.put("bookid", "" + bookId);
                                        UMAnalyticsHelper.reportEvent(
                                                AppContextHolder.getAppContext(),
                                                "Book_Record",
                                                "录完绘本",
                                                maps);
                                    }
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onRecordFailed(task.m_result.errMsg());
                            }
                        }
                    }
                });
    }

    public boolean isListenFinished() {
        return listenFinished;
    }

    public DalteNixProduct getOfficialProduct() {
        return pageList.geOfficialProduct();
    }

    public DalteNixProduct getProduct2() {
        return pageList.getProduct();
    }

    public boolean isPublished() {
        return published;
    }

    public String getRoute() {
        return pageList.getRoute();
    }

    /**
     * The list may finish before the first image loads. In that case this only records
     * allPagesLoaded, and the image callback forwards the event later. If the image has already
     * loaded, the event is forwarded now, so in either order it reaches the listener after both
     * have happened.
     */
    @Override
    public void onAllPagesLoaded() {
        allPagesLoaded = true;
        if (pageLoadReady && loadListener != null) {
            loadListener.onAllPagesLoaded();
        }
    }


    @Override
    public void onLoadFailure(String errMsg) {
        if (null != loadListener) {
            loadListener.onLoadFailure(errMsg);
        }
    }

    @Override
    public void onSomePagesLoaded() {
        // An empty list, where itemAt(0) returns null, becomes a load failure with the message
        // "empty pages !" and no image is requested.
        DalteNixPage firstPage = pageList.itemAt(0);
        if (null == firstPage) {
            onLoadFailure("empty pages !");
            return;
        }
        // Pages are reported to the listener only once the first page image is loaded.
        AppHolder.getInstance().getImageLoader().loadImage(firstPage.getOriginUrl(),
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean success, Bitmap bmp, String url) {
                        // On success the listener gets onSomePagesLoaded, pageLoadReady is set,
                        // and an all-loaded event that arrived earlier is forwarded. On failure
                        // the listener gets a load failure carrying a string resource read from
                        // the activity.
                        if (success) {
                            if (null != loadListener) {
                                loadListener.onSomePagesLoaded();
                            }
                            pageLoadReady = true;
                            if (allPagesLoaded) {
                                if (null != loadListener) {
                                    loadListener.onAllPagesLoaded();
                                }
                            }
                        } else {
                            onLoadFailure(activity.getString(ResourceIdsEight.xcyj_shimang_pinbi2));
                        }
                    }
                });
    }

    public int getScoreAbility() {
        return pageList.getScoreAbility();
    }

    public int getTrueCount() {
        return pageList.trueCount();
    }

    public boolean isAuthorVip() {
        return pageList.isAuhtorVip();
    }

    public boolean isNotRestrict() {
        return pageList.isNotRestrict();
    }

    /**
     * Each loader builds a new DalteNixPageList and starts it. They differ only in the first
     * constructor argument (1, 2 or 3) and in which ints fill the last two slots. The load and
     * listen flags are not reset.
     */
    public void loadBookPages(long bookId, int startPage) {
        // For example, loadBookPages(42, 5) builds DalteNixPageList(1, 42, 0, 5).
        pageList = new DalteNixPageList(1, bookId, 0, startPage);

        // The listener is attached before refresh so that callbacks from the first load reach this
        // object.
        this.pageList.setPageLoadListener(this);
        this.pageList.refresh();
    }

    public void loadBookPagesFrom(long bookId, int from, int to) {
        // Here from and to fill the last two slots, so loadBookPagesFrom(42, 3, 8) builds
        // DalteNixPageList(2, 42, 3, 8).
        pageList = new DalteNixPageList(2, bookId, from, to);

        this.pageList.setPageLoadListener(this);
        this.pageList.refresh();
    }

    public void loadBookPagesType3(long bookId, int start) {
        // As with type 1, the third slot is 0 and start fills the last one: (42, 5) gives
        // DalteNixPageList(3, 42, 0, 5).
        pageList = new DalteNixPageList(3, bookId, 0, start);

        this.pageList.setPageLoadListener(this);
        this.pageList.refresh();
    }

    public DalteNixPage getPage(int index) {
        return pageList.itemAt(index);
    }

    public int getPageCount() {
        return pageList.itemCount();
    }

    public DalteNixPageList getPageList() {
        return pageList;
    }

    /**
     * On success it posts ProductPublishFinish with the page-list product's ids, sets published,
     * copies score and rank from ent.info onto that product, and gives the listener the parsed
     * learninfo (or an empty model) and ent's readtips. readtips is empty when ent is missing. On
     * failure it clears published and passes on the error message. An exception while building the
     * body is dropped with no callback.
     */
    public void publishProduct(long productId, long pubType, long reason, long timestamp,
                               long recommendlocation,
                               final PublishListener publishListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", pubType);
            jsonObject.put("productid", productId);
            // reason is sent as a string, not a number: any nonzero value becomes
            // "publish_perusal" and 0 becomes an empty string.
            jsonObject.put("reason", reason != 0 ? "publish_perusal" : "");
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("recommendlocation", recommendlocation);

            ServerHelper.post("/ugc/daltenix/product/publish", jsonObject,
                    new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            if (task.m_result._succ) {
                                TypedValue2 typedValue2 = new TypedValue2(ProductEvent.ProductPublishFinish);
                                DalteNixProduct dalteNixProduct = pageList.getProduct();
                                ProductKey productKey = new ProductKey();
                                productKey.bookId = dalteNixProduct.getBookId();
                                productKey.productId = dalteNixProduct.getProcutId();
                                typedValue2.setValue(productKey);
                                EventBus.getDefault().post(typedValue2);

                                // published is set only after the event is posted, so a subscriber
                                // that reads isPublished while handling the event still sees the
                                // earlier value.
                                published = true;

                                ModelUtil<IStudyInfo> studyInfoModelUtil = new ModelUtil<>("/profile/study_info");
                                IStudyInfo learnInfo = studyInfoModelUtil.getEmptyModel();
                                JSONObject ext = task.m_result._data.optJSONObject("ext");
                                if (null != ext) {
                                    JSONObject dataJson = ext.optJSONObject("learninfo");
                                    if (null != dataJson) {
                                        learnInfo = studyInfoModelUtil.parse(dataJson);
                                    }
                                }

                                JSONObject entJson = task.m_result._data.optJSONObject("ent");
                                String readTips = "";
                                if (null != entJson) {
                                    JSONObject jsonInfo = entJson.optJSONObject("info");
                                    DalteNixProduct dalteNixProduct1 = new DalteNixProduct();
                                    dalteNixProduct1.parse(jsonInfo);
                                    dalteNixProduct.setScore(dalteNixProduct1.getScore());
                                    dalteNixProduct.setRank(dalteNixProduct1.getRank());
                                    readTips = entJson.optString("readtips");
                                }

                                if (null != publishListener) {
                                    publishListener.onPublishSuccess(learnInfo, readTips);
                                }
                            } else {
                                if (null != publishListener) {
                                    publishListener.onPublishFailed(task.m_result.errMsg());
                                }

                                published = false;
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * ShareListener and PlayListener declare no methods. ShareResultListener and
     * PlayResultListener hold them as fields.
     */
    public interface ShareListener {

    }

    public interface PlayListener {

    }

    public interface PublishListener {
        void onPublishSuccess(IStudyInfo learnInfo, String tips);

        void onPublishFailed(String errMsg);
    }

    /**
     * Kinds of event carried in TypedValue2 on the EventBus. This class posts
     * ProductPublishFinish, ProductPlay, ProductShare, ProductDeleteFinish and
     * ProductRecordFinish.
     */
    public enum ProductEvent {
        TaskSubmitSuccess,
        ProductPublishFinish,
        ProductPlay,
        ProductListenFinish,
        ProductShare,
        GetStudyInfoSuccess,
        ProductDeleteFinish,
        ProductRecordFinish,
        DaltenixUnlock,
    }

    /**
     * A plain pair of ids set as the value of posted events and passed to ListenFinishListener.
     * Both fields start at 0.
     */
    public static class ProductKey {
        public long bookId;
        public long productId;
    }

    public interface ListenFinishListener {
        void onListenFinish(ProductKey productKey, IStudyInfo studyInfo);
    }

    public interface RecordFinishListener {
        void onRecordSuccess(IStudyInfo learnInfo, PublicShareModel model);

        void onRecordFailed(String message);
    }
    public interface AbilityScoreListener {
        void onAbilitySetSuccess();

        void onAbilitySetFailed(String errMsg);
    }

    public interface DeleteListener {
        void onDeleteProductSuccess();

        void onDeleteProductFailed(String errMsg);
    }

    static class ShareResultListener implements HttpTask.Listener {
        ProductManager.ShareListener listener;
        final ProductManager productManager;

        ShareResultListener(ProductManager productManager, ProductManager.ShareListener listener) {
            this.productManager = productManager;
        }

        @Override
        public void onTaskFinish(HttpTask task) {
            if (task.m_result._succ) {


            } else {
            }
        }
    }

    static class PlayResultListener implements HttpTask.Listener {
        ProductManager.PlayListener listener;
        final ProductManager productManager;

        PlayResultListener(ProductManager productManager, ProductManager.PlayListener listener) {
            this.productManager = productManager;
        }

        @Override
        public void onTaskFinish(HttpTask task) {
            if (task.m_result._succ) {


            } else {
            }
        }
    }
}
