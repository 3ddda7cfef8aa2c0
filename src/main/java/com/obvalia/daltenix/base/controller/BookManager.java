/*
 * Fetches a picture book's detail from the server, assembles it into a DalteNixDetail for a
 * listener, and reports shares of a book. loadDalteNixDetail posts the book id and then reads the
 * response's "ent" and "ext" objects. The product, the book and the explain-product info come from
 * ent. Reading state, level, difficulty, lock data and the explain product come from ext, and
 * authors are matched by id from ext's users array. reportShare posts a BookShare event on the
 * default EventBus once the server accepts the report. Both requests go through ServerHelper.post
 * with an HttpTask.Listener, so results arrive only in callbacks, never as return values.
 */
package com.obvalia.daltenix.base.controller;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.JsonConvertUtils;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.base.model.ExplainProductInfo;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.LockInfo;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import app.util.Logger2;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绘本管理器
 */
public class BookManager {

  /**
   * Event keys carried by TypedValue2 on the EventBus; reportShare posts BookShare after a
   * successful share report.
   */
  public static enum BookEvent {
    BookShare
  }

  /**
   * UnlockTaskListener calls these: success when the server result succeeds, otherwise failure
   * with the result's error message.
   */
  public interface UnlockListener {
    /**
     * 解锁成功的回调
     */
    void onUnlockSuccess();

    /**
     * 解锁失败的回调
     */
    void onUnlockFailed(String errMsg);
  }

  public interface DalteNixDetailListener {
    /**
     * 成功获取到绘本详细信息
     *
     * @param httpTask 绘本详细Http请求任务
     * @param detail 绘本详细信息
     */
    void onDetailLoaded(HttpTask httpTask, DalteNixDetail detail);

    /**
     * 失败获取到绘本详细信息
     *
     * @param httpTask 绘本详细Http请求任务
     * @param errMsg 错误信息
     */
    void onDetailFailed(HttpTask httpTask, String errMsg);
  }

  /**
   * 每天任务的回调
   */
  public interface EveryDayTaskListener {
  }

  /**
   * 加载绘本详细信息
   */
  public static void loadDalteNixDetail(long bookId,
      final DalteNixDetailListener listener) {
    JSONObject body = new JSONObject();
    try {
      body.put("bookid", bookId);
      ServerHelper.post("/ugc/daltenix/detail", body, new HttpTask.Listener() {
        @Override
        public void onTaskFinish(HttpTask httpTask) {
          HttpEngine.Result res = httpTask.m_result;
          if (res._succ) {
            // The detail is built only when a listener exists, since the listener is its only
            // consumer; a null listener means the response is not parsed.
            if (null != listener) {
              // ent supplies the product, the book and the explain-product info; ext supplies the
              // per-user state, level, difficulty, lock and author data.
              JSONObject ent = res._data.optJSONObject("ent");
              JSONObject ext = httpTask.m_result._data.optJSONObject("ext");

              DalteNixProduct product = new DalteNixProduct();
              product.parse(ent.optJSONObject("productinfo"));
              DalteNix book = new DalteNix();
              book.parse(ent.optJSONObject("bookinfo"));

              Level level = new Level();
              level.parse(ext.optJSONObject("levelinfo"));
              book.setLevelInfo(level);

              String payVipTips = ext.optString("payviptips");
              // Each flag read by optBoolean without a fallback is false when its key is absent.
              book.setHasRead(ext.optBoolean("ispublish"));
              book.setHasListen(ext.optBoolean("isread"));
              book.setHasListenExplain(ext.optBoolean("isreadexplain"));
              book.setIsBreakThrough(ext.optBoolean("isbreakthrough"));
              book.setIsOpenBox(ext.optBoolean("isopenbox"));
              book.setIsFinishBreakThrough(ext.optBoolean("isfinishbreakthrough"));
              book.setBreakThroughRoute(ext.optString("breakthroughroute"));

              DifficultyInfo difficultyInfo = new DifficultyInfo();
              difficultyInfo.parse(ext.optJSONObject("difficultyinfo"));
              book.setBookDifficultyInfo(difficultyInfo);
              book.setHasCourseWear(ext.optBoolean("iscourseware"));

              product.setBook(book);

              // explainProduct is always created so it can be returned and given an author, but it
              // is parsed and linked to the book only when ext has explaininfo, and the lock info
              // is attached only in that same case.
              DalteNixProduct explainProduct = new DalteNixProduct();
              JSONObject jsonExplainProduct = ext.optJSONObject("explaininfo");
              if (jsonExplainProduct != null) {
                explainProduct.parse(jsonExplainProduct);
                explainProduct.setBook(book);

                LockInfo lockInfo = new LockInfo();
                lockInfo.parseJson(ext.optJSONObject("lockinfo"));
                book.setLockInfo(lockInfo);
              }

              // Both users start empty so the product and the explain product get a non-null
              // author even when no id matches.
              UserInfo authorInfo = new UserInfo();
              UserInfo publishInfo = new UserInfo();

              // users is scanned twice, once for the product author id and once for the explain
              // product author id, and each scan stops at the first matching entry; for example,
              // users [{id:5},{id:9}] with author ids 9 and 5 parse entry 1 into authorInfo and
              // entry 0 into publishInfo.
              JSONArray authorArray = ext.optJSONArray("users");
              if (authorArray != null) {
                for (int i = 0, count = authorArray.length(); i < count; i++) {
                  JSONObject jsonUser = authorArray.optJSONObject(i);
                  if (jsonUser != null && jsonUser.optLong("id") == product.getAuthorId()) {
                    authorInfo.parse(jsonUser);
                    break;
                  }
                }

                // 取解读商品作者信息
                for (int i = 0, count = authorArray.length(); i < count; i++) {
                  JSONObject jsonUser = authorArray.optJSONObject(i);
                  if (jsonUser != null && jsonUser.optLong("id") == explainProduct.getAuthorId()) {
                    publishInfo.parse(jsonUser);
                    break;
                  }
                }
              }

              product.setAuthor(authorInfo);
              explainProduct.setAuthor(publishInfo);

              // Explicit fallbacks apply here: isshowsharebook is false and ishelp is true when
              // missing, and the route and icon strings become empty.
              boolean isShowShareBook = ext.optBoolean("isshowsharebook", false);
              String payVipText = ext.optString("payviptext");
              String payVipRoute = ext.optString("payviproute", "");
              String payVipIcon = ext.optString("payvipicon", "");
              boolean isHelp = ext.optBoolean("ishelp", true);
              String upgradeVipRoute = ext.optString("upgradeviproute", "");
              String shareContent = ext.optString("sharecontent");
              String shareRewardText = ext.optString("sharerewardtext");
              String readRoute = ext.optString("readrouter");

              // ent holds explainproductinfo as a string that JsonConvertUtils converts; a null
              // result is replaced by an empty instance so the two ext flags below can always be
              // set.
              ExplainProductInfo explainProductInfo = JsonConvertUtils.fromJson(
                      ent.optString("explainproductinfo"),
                      ExplainProductInfo.class);
              if (null == explainProductInfo) {
                explainProductInfo = new ExplainProductInfo();
              }

              explainProductInfo.hasExplainProduct = ext.optBoolean("hasexplainproduct");
              explainProductInfo.finishExplainProduct = ext.optBoolean("finishexplainproduct");

              // Copies the parsed values into a plain holder; the listener also receives the same
              // httpTask, so it can tell which request finished.
              DalteNixDetail detail = new DalteNixDetail();
              detail.product = product;
              detail.explainProduct = explainProduct;
              detail.payVipTips = payVipTips;
              detail.isShowShareBook = isShowShareBook;
              detail.payVipText = payVipText;
              detail.payVipRoute = payVipRoute;
              detail.payVipIcon = payVipIcon;
              detail.isHelp = isHelp;
              detail.upgradeVipRoute = upgradeVipRoute;
              detail.explainUnlockRoute = ext.optString("explainunlockroute");
              detail.shareContent = shareContent;
              detail.shareRewardText = shareRewardText;
              detail.readRoute = readRoute;
              detail.explainProductInfo = explainProductInfo;

              listener.onDetailLoaded(httpTask, detail);
            }
          } else {
            if (null != listener) {
              listener.onDetailFailed(httpTask, res.errMsg());
            }
          }
        }
      });
    } catch (Exception e) {

    }
  }

  /**
   * 绘本详细信息对象
   */
  public static class DalteNixDetail {
    /**
     * 绘本商品信息
     */
    public DalteNixProduct product;

    /**
     * 解读商品信息
     */
    public DalteNixProduct explainProduct;

    /**
     * 解读解锁路由
     */
    public String explainUnlockRoute;

    /**
     * 解读信息
     */
    public ExplainProductInfo explainProductInfo;

    public String payVipTips;

    public boolean isShowShareBook;

    public String payVipText;

    /**
     * payVipRoute and payVipIcon are empty rather than null when ext lacks them, because they are
     * read with an empty-string fallback.
     */
    public String payVipRoute;

    public String payVipIcon;

    public boolean isHelp;

    public String upgradeVipRoute;

    public String shareContent;

    public String shareRewardText;

    public String readRoute;
  }

  /**
   * Sends the book id and share type; a null book is logged and nothing is sent, and a failed
   * server result posts no event.
   */
  public void reportShare(final DalteNix dalteNix, int shareType) {
    if (dalteNix == null) {
      Logger2.error("cannot report share start for no product");
      return;
    }

    final JSONObject body = new JSONObject();
    long bookId = dalteNix.getBookId();
    try {
      body.put("bookid", bookId);
      body.put("sharetype", shareType);

      ServerHelper.post("/ugc/daltenix/share", body, new HttpTask.Listener() {
        @Override
        public void onTaskFinish(HttpTask httpTask) {
          if (httpTask.m_result._succ) {
            // Subscribers match the BookShare key and read the ProductKey to learn which book was
            // shared; only bookId is filled in.
            TypedValue2 typedValue2 = new TypedValue2(BookEvent.BookShare);
            ProductManager.ProductKey productKey = new ProductManager.ProductKey();
            productKey.bookId = dalteNix.getBookId();
            typedValue2.setValue(productKey);
            EventBus.getDefault().post(typedValue2);
          }
        }
      });
    } catch (JSONException e) {
      Logger2.error("json exception: " + e.getMessage());
    }
  }
}
