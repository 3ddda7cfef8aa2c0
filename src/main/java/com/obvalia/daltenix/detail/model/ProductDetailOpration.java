/*
 * Fetches one product's detail from the server and assembles it for a listener. The result holds
 * the product info with its book, the author picked from the reply's user list, the author's
 * follow flag, the share reward text and VIP info. Parsing happens inside the HttpTask callback
 * and only when a listener is given. A failed reply passes the server's error message instead.
 */
package com.obvalia.daltenix.detail.model;

import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailOpration {
    public interface OnGetProductDetailListener {
        void onGetProductDetailSuc(DalteNixProduct bookProduct, IVipInfo vipInfo);
        void onGetProductDetailFail(String msg);
    }

    public static void getProductDetail(long productId, final OnGetProductDetailListener listener) {
        JSONObject params = new JSONObject();

        // Any exception raised while building the params or posting is swallowed, and no callback
        // is made.
        try {
            params.put("productid", productId);
            ServerHelper.post(
                    "/ugc/daltenix/product/detail", params, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.m_result;

                    if (result._succ) {
                        if (null != listener) {
                            // ent and ext are dereferenced without checks, so a successful reply
                            // is expected to contain both.
                            JSONObject entJson = result._data.optJSONObject("ent");
                            JSONObject extJson = task.m_result._data.optJSONObject("ext");

                            DalteNixProduct product = new DalteNixProduct();
                            product.parse(entJson.optJSONObject("productinfo"));
                            // optString gives an empty string when sharerewardtext is absent.
                            product.setSharerewardtext(extJson.optString("sharerewardtext"));

                            DalteNix book = new DalteNix();
                            book.parse(entJson.optJSONObject("bookinfo"));

                            product.setBook(book);

                            // The author is the first user whose id equals the product's author
                            // id, and null entries are skipped. With no match the UserInfo stays
                            // unparsed but still gets the follow flag.
                            UserInfo author = new UserInfo();
                            JSONArray usersArray = extJson.optJSONArray("users");

                            if (null != usersArray) {
                                for (int i = 0, count = usersArray.length(); i < count; ++i) {
                                    JSONObject userJson = usersArray.optJSONObject(i);

                                    if (null != userJson && userJson.optLong("id") == product.getAuthorId()) {
                                        author.parse(userJson);
                                        break;
                                    }
                                }
                            }

                            IVipInfo vipInfo =
                                    (IVipInfo) new ModelUtil<IVipInfo>("/profile/vip_info").parse(extJson.optJSONObject("vipinfo"));

                            // isfollow defaults to false when missing.
                            author.setFollow(extJson.optBoolean("isfollow"));

                            product.setAuthor(author);

                            listener.onGetProductDetailSuc(product, vipInfo);
                        }
                    } else if (null != listener) {
                        listener.onGetProductDetailFail(result.errMsg());
                    }
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }
}
