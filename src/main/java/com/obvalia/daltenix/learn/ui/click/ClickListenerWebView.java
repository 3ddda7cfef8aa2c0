/*
 * A WebView that acts as a JavaScript bridge for a paged book under the MWT namespace.
 * getBookInfo, pageResourceReady, setPage and downloadResource answer right away. The remaining
 * handlers only store the page's callback, which native code later answers through setBookInfo,
 * the notify methods and pause or resume. Native code supplies book data through setBookInfo and
 * learns about page selection and resource readiness through PageCallback.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import cn.cydevex.web.WebBridge.JsCallback;
import cn.cydevex.web.WebBridge.MethodHandler;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.ResourceManager;

import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;

import app.util.Logger2;

import java.util.List;

import org.json.JSONArray;

public class ClickListenerWebView extends BaseWebView {
    public interface PageCallback {
        void onPageSelected(long selectedPageId);

        void onResourceReady();
    }

    /**
     * Book state stored by setBookInfo and returned by the getBookInfo handler.
     */
    private String bookName;
    private List<DalteNixPage> pages;
    private boolean isFirst;
    private boolean hadExceeded;
    /**
     * Set to true when the page calls pageResourceReady; nothing in this class sets it back to
     * false.
     */
    private boolean resourceReady;

    private PageCallback pageCallback;
    /**
     * Each JsCallback field holds the latest callback the page registered for that event, and a
     * new registration replaces the old one. While a field is null, the matching native
     * notification does nothing.
     */
    private JsCallback audioStartListener;
    private JsCallback audioEndedListener;
    private JsCallback setPageListener;
    private JsCallback resumeListener;
    private JsCallback pauseListener;

    private JsCallback bookInfoListener;

    /**
     * Every constructor registers the bridge handlers and applies the same file-access settings,
     * whichever way the view is created.
     */
    public ClickListenerWebView(Context context) {
        super(context);
        registerBridgeHandlers();
        setAllowFileAccessFromFileURLs(true);
    }

    public ClickListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBridgeHandlers();
        setAllowFileAccessFromFileURLs(true);
    }

    public ClickListenerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerBridgeHandlers();
        setAllowFileAccessFromFileURLs(true);
    }

    private void registerBridgeHandlers() {
        addJsHandler("MWT", "getBookInfo", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                String bookId = params.getString("bookid");
                // If setBookInfo has not yet supplied pages, this callback is never answered,
                // though the call still reports handled. The data then reaches the page only
                // through onBookInfoChanged, and only if the page registered it.
                if (pages != null) {
                    JsonMap data = new JsonMap();
                    JSONArray items = new JSONArray();
                    for (DalteNixPage aPage : pages) {
                        items.put(aPage.toJson());
                    }
                    data.put("items", items);
                    // pageCount is the size of the same list that fills items.
                    data.put("pageCount", pages.size());
                    data.put("isFirst", isFirst);
                    data.put("hadExceeded", hadExceeded);
                    data.put("bookName", bookName);
                    Logger2.debug("mwt==1getBookInfo:" + data.toString());
                    callback.onSuccess(data);
                }
                return true;
            }
        });
        addJsHandler("MWT", "onAudioStart", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                // The callback is stored, not answered; notifyAudioStart answers it later.
                audioStartListener = callback;
                return true;
            }
        });
        addJsHandler("MWT", "onAudioEnded", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                audioEndedListener = callback;
                return true;
            }
        });
        addJsHandler("MWT", "pageResourceReady", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                Logger2.debug("mwt==pageResourceReady");
                // The flag is set before PageCallback is told, so isResourceReady already returns
                // true inside onResourceReady.
                resourceReady = true;
                if (pageCallback != null) {
                    pageCallback.onResourceReady();
                }
                callback.onSuccess(null);
                return true;
            }
        });
        addJsHandler("MWT", "setPage", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                if (params != null) {
                    long pageid = params.getLong("pageid");
                    String setType = params.getString("setType");
                    Logger2.debug("mwt==setPage:" + pageid);
                    if (pageCallback != null) {
                        pageCallback.onPageSelected(pageid);
                    }
                }
                // The page's call is answered even when params is null.
                callback.onSuccess(null);
                return true;
            }
        });
        addJsHandler("MWT", "onBookInfoChanged", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                bookInfoListener = callback;
                return true;
            }
        });
        addJsHandler("MWT", "onSetPage", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                setPageListener = callback;
                return true;
            }
        });
        addJsHandler("MWT", "downloadResource", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, final JsCallback callback) {
                if (params != null) {
                    String url = params.getString("url");
                    int type = params.getInt("type");
                    // Null params or an empty url leave the callback unanswered.
                    if (!TextUtils.isEmpty(url)) {
                        ResourceManager.getInstance().requestResource(url, new ResourceManager.ResourceListener() {
                            @Override
                            public void onFailure(String url, int errorCode, String errorMessage) {
                                JsonMap data = new JsonMap();
                                data.put("code", errorCode);
                                data.put("msg", errorMessage);
                                Logger2.debug("mwt==downloadResource::onFail:" + data.toString());
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onLoaded(boolean isCached, String url, String localPath) {
                                JsonMap data = new JsonMap();
                                data.put("url", url);
                                data.put("localUrl", localPath);
                                Logger2.debug("mwt==downloadResource::onSuccess:" + data.toString() + " " + isCached);
                                callback.onSuccess(data);
                            }
                        });
                    }
                }
                return true;
            }
        });
        addJsHandler("MWT", "onResume", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                resumeListener = callback;
                return true;
            }
        });
        addJsHandler("MWT", "onPause", new MethodHandler() {
            @Override
            public boolean handle(JsonMap params, JsCallback callback) {
                pauseListener = callback;
                return true;
            }
        });
    }

    /**
     * Universal access from file URLs is always turned off. Only file-to-file access follows the
     * argument, and every constructor passes true.
     */
    private void setAllowFileAccessFromFileURLs(boolean allowFileAccess) {
        WebSettings webSettings = getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(allowFileAccess);
    }

    @Override
    public void pauseWebView(boolean reset) {
        // The base class pauses first, then the page is told through its stored onPause callback,
        // with no data.
        super.pauseWebView(reset);
        if (pauseListener != null) {
            Logger2.debug("mwt==onPause params==null");
            pauseListener.onSuccess(null);
        }
    }

    @Override
    public void resumeWebView() {
        super.resumeWebView();
        if (resumeListener != null) {
            Logger2.debug("mwt==onResume params==null");
            resumeListener.onSuccess(null);
        }
    }

    /**
     * Sends pageid and url so the page can tell which page's audio has ended.
     */
    public void notifyAudioEnded(long pageId, String url) {
        if (audioEndedListener != null) {
            JsonMap data = new JsonMap();
            data.put("pageid", pageId);
            data.put("url", url);
            Logger2.debug("mwt==audioEnded:" + pageId + "  " + url);
            audioEndedListener.onSuccess(data);
        }
    }

    public void notifyAudioStart(long pageId, String url) {
        if (audioStartListener != null) {
            JsonMap data = new JsonMap();
            data.put("pageid", pageId);
            data.put("url", url);
            Logger2.debug("mwt==audioStart:" + pageId + ", " + url);
            audioStartListener.onSuccess(data);
        }
    }

    public boolean isResourceReady() {
        return resourceReady;
    }

    /**
     * Sends the new page id together with the previous one as lastPageid.
     */
    public void notifySetPage(long pageId, long lastPageId) {
        if (setPageListener != null) {
            JsonMap data = new JsonMap();
            data.put("pageid", pageId);
            data.put("lastPageid", lastPageId);
            Logger2.debug("mwt==onSetPage:" + pageId + " ," + lastPageId);
            setPageListener.onSuccess(data);
        }
    }

    /**
     * Only one PageCallback is kept; setting another replaces it, and passing null stops the
     * notifications.
     */
    public void setCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    /**
     * Stores the book state for later getBookInfo calls. If onBookInfoChanged is registered, it
     * also pushes the same payload right away. The list reference is kept as passed, so later
     * changes to it appear in the next getBookInfo.
     */
    public void setBookInfo(List<DalteNixPage> pages, String bookName, boolean isFirst, boolean hadExceeded) {
        this.pages = pages;
        this.isFirst = isFirst;
        this.hadExceeded = hadExceeded;
        this.bookName = bookName;
        // With null pages the state is still stored, but nothing is pushed.
        if (bookInfoListener != null && this.pages != null) {
            JsonMap data = new JsonMap();
            JSONArray items = new JSONArray();
            for (DalteNixPage aPage : this.pages) {
                items.put(aPage.toJson());
            }
            data.put("items", items);
            data.put("pageCount", this.pages.size());
            data.put("isFirst", isFirst);
            data.put("hadExceeded", hadExceeded);
            data.put("bookName", bookName);
            Logger2.debug("mwt==2getBookInfo:" + data.toString());
            bookInfoListener.onSuccess(data);
        }
    }
}
