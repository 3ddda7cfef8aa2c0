/*
 * Rewrites the VIP config response sent back to web pages so that plan prices come from Google
 * Play rather than the server. This applies to the "/ugc/daltenix/vip/config/get" path, unless the
 * "google_pay_price_disable" AB flag is on. It collects each commodity's product_id, queries
 * subscription details through BillingManager, and writes "monthly_des" and "show_price" into the
 * matching commodity objects. Those objects live inside the original response, so the edited
 * response is what onResult passes to the JS callback. Any other path passes through unchanged.
 */
package com.alvevel.reading.overseas.webview;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.web.WebBridge;

import com.android.billingclient.api.ProductDetails;
import com.alvevel.overseas.pay.google.BillingManager;
import com.alvevel.overseas.pay.google.PurchaseQueryCallback;
import com.obvalia.log.JsonMap;

import abconfig.AbConfigHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingWebHttpPostResultInterceptor implements WebBridge.ResultInterceptor {

    private Activity activity;

    public ReadingWebHttpPostResultInterceptor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultInterceptor(String s, JSONObject jsonObject, WebBridge.JsCallback jsCallback) {
        if (AbConfigHelper.INSTANCE.isEnabled("google_pay_price_disable")
                || !TextUtils.equals("/ugc/daltenix/vip/config/get", s)) {
            jsCallback.onSuccess(JsonMap.fromJson(jsonObject));
            return;
        }
        try {
            JSONObject jsonEnt = jsonObject.optJSONObject("ent");
            JSONObject jsonVip = jsonEnt.optJSONObject("vip_commodity");
            JSONArray jaProduct = jsonVip.optJSONArray("commodity_list");
            // An empty commodity list skips the billing query and returns the response as it is.
            if (jaProduct.length() <= 0) {
                jsCallback.onSuccess(JsonMap.fromJson(jsonObject));
                return;
            }

            int productLen = jaProduct.length();
            String[] ids = new String[productLen];
            JSONObject[] jsonLocals = new JSONObject[jaProduct.length()];
            for (int i = 0; i < productLen; i++) {
                JSONObject productJson = jaProduct.optJSONObject(i);
                ids[i] = productJson.optString("product_id");
                // jsonLocals holds references to the same JSONObjects as the response, so each put
                // below changes jsonObject itself.
                jsonLocals[i] = productJson;
            }
            // A new BillingManager is built for each intercepted response, using the activity
            // given to the constructor.
            BillingManager billingManager = new BillingManager(activity);
            billingManager.querySubscriptionDetails(ids, new PurchaseQueryCallback() {
                @Override
                public void onResult(List list) {
                    int len = list != null ? list.size() : 0;

                    for (int i = 0; i < len; i++) {
                        ProductDetails details = (ProductDetails) list.get(i);
                        String id = details.getProductId();


                        // Every local entry with a matching id is updated, so duplicate product
                        // ids all receive the same price text.
                        for (int j = 0; j < jsonLocals.length; j++) {
                            String localId = jsonLocals[j].optString("product_id");

                            if (TextUtils.equals(id, localId)) {
                                try {
                                    // Only the first subscription offer is read; its pricing
                                    // phases supply both the introductory and the regular prices.
                                    List<ProductDetails.PricingPhase> list1 = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                                    if (localId.contains("yearly")) {
                                        ProductDetails.PricingPhase pricingPhase = list1.get(0);
                                        String price = pricingPhase.getFormattedPrice();
                                        NumberFormat format = new DecimalFormat("#.00");
                                        float unit = pricingPhase.getPriceAmountMicros() * 1.0f / 1000_000;
                                        String priceUnit = format.format(unit);
                                        // The price is converted to a monthly figure only if the
                                        // formatted price contains the amount as DecimalFormat
                                        // renders it on this device. Example: "$59.99" with
                                        // 59,990,000 micros gives "59.99", which is found.
                                        // Dividing 59,990,000 by 12,000,000 gives about 4.999,
                                        // formatted as "5.00", so the text becomes "$5.00 /
                                        // month". If the amount is not found, for instance with a
                                        // different decimal separator, the yearly price is kept
                                        // with " / year".
                                        int index = price.indexOf(priceUnit);
                                        if (index >= 0) {
                                            float monthPrice = pricingPhase.getPriceAmountMicros() * 1.0f / (1000_000 * 12);
                                            String monthPriceUnit = format.format(monthPrice);
                                            monthPriceUnit = price.replace(priceUnit, monthPriceUnit);
                                            jsonLocals[j].put("monthly_des", monthPriceUnit + " / month");
                                        } else {
                                            jsonLocals[j].put("monthly_des", price + " / year");
                                        }
                                    } else {
                                        String price = list1.get(0).getFormattedPrice();
                                        // More than one phase means an introductory phase comes
                                        // before the regular one, so the first phase's price is
                                        // labelled as the first month's.
                                        if (list1.size() > 1) {
                                            jsonLocals[j].put("monthly_des", price + " for the first month");
                                        } else {
                                            jsonLocals[j].put("monthly_des", price + " / month");
                                        }
                                    }
                                    // show_price takes the last pricing phase, which comes after
                                    // any introductory phases.
                                    String showPrice = list1.get(list1.size() - 1).getFormattedPrice();
                                    jsonLocals[j].put("show_price", showPrice);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The callback fires once, after all returned details have been applied;
                    // products missing from the result keep their server values.
                    jsCallback.onSuccess(JsonMap.fromJson(jsonObject));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
