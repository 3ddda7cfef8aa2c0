package com.alvevel.overseas.pay.google;

import ae.k_2;

import android.app.Activity;
import android.text.TextUtils;

import app.util.AppContextHolder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.obvalia.account.AccountManager2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one billing client for one activity. This instance is passed to the builder's b(), and its
 * a() override handles purchase results.
 */
public class BillingManager implements i_2 {

    private BillingClient billingClient;

    private Activity activity;

    /**
     * Each notify method sets this to null after delivering the outcome.
     */
    private PayCallback payCallback;
    /**
     * Starts non-null but has null fields. A result arriving before startPay therefore matches no
     * product and reports "fail 3".
     */
    private PayProductInfo productInfo = new PayProductInfo();

    /**
     * Copied into every restored GooglePurchaseInfo. It stays 0 until startPay parses a channel.
     */
    private int payChannel;

    /**
     * Once true, no notify method posts a callback.
     */
    private boolean released;

    public BillingManager(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient
                .f(activity)
                .b(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * The callback must be non-null. It gets the list only on OK and null for any other code.
     */
    private void queryProductDetailsAsync(j_2.a_2 builder, PurchaseQueryCallback callback) {
        billingClient.g(builder.build(), (billingResult, list) -> {
            if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                callback.onResult(list);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Only "subs" products are gated by c("subscriptions"). A non-zero code gives "fail -2". Other
     * types go straight to the query.
     */
    private void verifySubscriptionAndPay() {
        if ("subs".equals(productInfo.getProductType())) {
            c_2 subscriptionResult = billingClient.c("subscriptions");
            int responseCode = subscriptionResult.b();
            if (responseCode != 0) {
                notifyPayFailed(-2);
                return;
            }
        }
        queryProductAndLaunch();
    }

    @Override
    public void a(c_2 billingResult, List purchases) {
        int responseCode = billingResult.b();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Purchase wantPurchase = null;
            if (purchases != null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    String productId = (String) purchase.c().get(0);
                    if (productId.equals(productInfo.getProductId())) {
                        wantPurchase = purchase;
                    }
                }
            }
            if (wantPurchase == null) {
                //未找到要购买的商品
                notifyPayFailed(3);
                return;
            }

            if (wantPurchase.d() == Purchase.PurchaseState.PURCHASED) {
                //购买成功
                notifyPaySuccess();
            } else if (wantPurchase.d() == Purchase.PurchaseState.PENDING) {
                //等待用户付款中
                notifyPayFailed(9);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            notifyUserCancelled();
        } else {
            // Handle any other error codes.
            notifyPayFailed(billingResult.b());
        }
    }

    public void release() {
        released = true;
        billingClient.b();
    }

    public void startPay(PayProductInfo info, PayCallback callback) {
        try {
            // Empty or non-numeric channels fall back to 0. For example "12" becomes 12 and "abc"
            // becomes 0.
            if (TextUtils.isEmpty(info.getChannel())) {
                payChannel = 0;
            } else {
                payChannel = Integer.parseInt(info.getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
            payChannel = 0;
        }
        // These must be set before connecting, because every later callback reads them.
        this.payCallback = callback;
        this.productInfo = info;

        if (billingClient.d()) {
            verifySubscriptionAndPay();
        } else {
            billingClient.i(new b_2() {
                @Override
                public void a(c_2 billingResult) {
                    if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                        verifySubscriptionAndPay();
                    } else {
                        notifyPayFailed(billingResult.b());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect before setup gives "fail -1". A non-OK setup gives "fail
                    // <code>".
                    notifyPayFailed(-1);
                }
            });
        }
    }

    /**
     * Confirms every owned, purchased item, so the listener may fire several times. It never fires
     * if nothing is found.
     */
    public void restorePurchases(CheckOrderListener listener) {
        if (billingClient.d()) {
            consumeOrConfirmPurchases(listener);
        } else {
            billingClient.i(new b_2() {
                @Override
                public void a(c_2 billingResult) {
                    consumeOrConfirmPurchases(listener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (listener != null) {
                        // A disconnect is reported as "no purchase history".
                        listener.onSheetStatusFailed("no purchase history");
                    }
                }
            });
        }
    }

    /**
     * Builds a single-product query from the current productInfo.
     */
    public void queryProductAndLaunch() {
        List productList = new ArrayList();
        productList.add(j_2.b_2.newBuilder()
                .a(productInfo.getProductId())
                .b(productInfo.getProductType())
                .build());
        j_2.a_2 builder = j_2.a();
        builder.a(productList);

        if (billingClient.d()) {
            queryProductDetails(builder);
        } else {
            billingClient.i(new b_2() {
                @Override
                public void a(c_2 billingResult) {
                    if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                        queryProductDetails(builder);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect gives "fail -1".
                    notifyPayFailed(-1);
                }
            });
        }
    }

    /**
     * Combines subs and in-app results. The combiner appends the in-app list into the subs list in
     * place, so subs come first.
     */
    private ae.g_2 queryAllPurchases() {
        ae.g_2 subsObservable = queryPurchasesByType(BillingClient.SkuType.SUBS);
        ae.g_2 inAppObservable = queryPurchasesByType(BillingClient.SkuType.INAPP);
        // Merge both purchase lists into the first one
        ae.g_2 totalObservable = ae.g_2.C(subsObservable, inAppObservable, new de.b_2() {
            @Override
            public Object apply(Object t1, Object t2) {
                ((List) t1).addAll((List) t2);
                return t1;
            }
        });
        return totalObservable.i(new de.e_2() {
            @Override
            public Object apply(Object googlePurchaseInfos) {
                return ae.g_2.n((List) googlePurchaseInfos);
            }
        });
    }

    private void consumeOrConfirmPurchases(CheckOrderListener listener) {
        ae.g_2 observable = queryAllPurchases();
        observable.v(Schedulers.b())
                .p(AndroidSchedulers.mainThread())
                .a(new k_2() {
                    @Override
                    public void a(ce.b_2 disposable) {

                    }

                    @Override
                    public void b(Object googlePurchaseInfo) {
                        handlePurchase((GooglePurchaseInfo) googlePurchaseInfo);
                    }

                    // Ids ending in "consume" (for example "coins_consume") are consumed, then
                    // confirmed. All others are confirmed directly.
                    public void handlePurchase(GooglePurchaseInfo info) {
                        if (info.subscriptionId.endsWith("consume")) {
                            com.android.billingclient.api.d_2 consumeParams = com.android.billingclient.api.d_2.b()
                                    .a(info.purchaseToken)
                                    .build();
                            com.android.billingclient.api.e_2 listener0 = new com.android.billingclient.api.e_2() {
                                @Override
                                public void a(c_2 billingResult, String s) {
                                    int responseCode = billingResult.b();
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        GooglePayOperator.confirmAfterConsume(info, listener);
                                    } else {
                                        if (listener != null) {
                                            // A consume failure skips the confirm call and reports
                                            // "error: <code>".
                                            listener.onSheetStatusFailed("error: " + billingResult.b());
                                        }
                                    }
                                }
                            };
                            billingClient.a(consumeParams, listener0);
                        } else {
                            GooglePayOperator.confirmPurchase(info, listener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Always emits exactly one list and then completes, even on a non-OK result. Errors therefore
     * look like an empty purchase list and never stall the combine.
     */
    private ae.g_2 queryPurchasesByType(String skuType) {
        ae.g_2 observable = ae.g_2.d(new ae.i_2() {
            @Override
            public void a(final ae.h_2 emitter) {
                // Query for existing purchases of the given product type.
                com.android.billingclient.api.k_2.a_2 builder = com.android.billingclient.api.k_2.a();
                builder.a(skuType);

                billingClient.h(builder.build(), new com.android.billingclient.api.h_2() {
                    @Override
                    public void a(c_2 billingResult, List purchases) {
                        List<GooglePurchaseInfo> purchaseInfos = new ArrayList<>();
                        if (billingResult.b() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                            for (Object object : purchases) {
                                Purchase purchase = (Purchase) object;
                                // Keeps only PURCHASED entries where g() is false.
                                if (purchase.d() == Purchase.PurchaseState.PURCHASED) {
                                    if (!purchase.g()) {
                                        GooglePurchaseInfo purchaseInfo = new GooglePurchaseInfo();
                                        purchaseInfo.payload = purchase.a();
                                        purchaseInfo.purchaseToken = purchase.e();
                                        // uid and payChannel are read when the query returns, not
                                        // when it starts.
                                        purchaseInfo.uid = AccountManager2.getInstance().getUserId();
                                        purchaseInfo.packageName = AppContextHolder.getAppContext().getPackageName();
                                        purchaseInfo.subscriptionId = (String) purchase.c().get(0);
                                        purchaseInfo.channel = payChannel;
                                        purchaseInfos.add(purchaseInfo);
                                    }
                                }
                            }
                        }
                        emitter.b(purchaseInfos);
                        emitter.onComplete();
                    }
                });
            }
        });
        return observable;
    }

    /**
     * Not finding the product gives "fail 4". A non-OK code gives "fail <code>".
     */
    private void queryProductDetails(j_2.a_2 builder) {
        billingClient.g(builder.build(), (billingResult, list) -> {
            if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                ProductDetails productDetails = null;
                if (list != null) {
                    for (ProductDetails detail : (List<ProductDetails>) list) {
                        String productId = detail.b();
                        if (productId.equals(productInfo.getProductId())) {
                            productDetails = detail;
                        }
                    }
                }
                if (productDetails == null) {
                    //未找到要购买的商品
                    notifyPayFailed(4);
                    return;
                }

                launchBillingFlow(productDetails);

            } else {
                notifyPayFailed(billingResult.b());
            }
        });
    }

    private void launchBillingFlow(ProductDetails productDetails) {
        List<BillingFlowParams.b_2> productDetailsParamsList = new ArrayList<>();
        String offerToken = "";
        // Subscriptions use the first offer's token. Other types pass an empty token.
        if ("subs".equals(productDetails.c())) {
            offerToken = ((ProductDetails.e_2) productDetails.d().get(0)).getOfferToken();
        }
        productDetailsParamsList.add(
                BillingFlowParams.b_2.newBuilder()
                        .b(productDetails)
                        .a(offerToken)
                        .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.a()
                .a(productDetailsParamsList)
                .build();
        // Launch the billing flow
        billingClient.e(activity, billingFlowParams);
    }

    /**
     * Every id is queried as "subs". An empty array sends an empty product list. Any failure gives
     * the callback null.
     */
    public void querySubscriptionDetails(String[] products, PurchaseQueryCallback callback) {
        List productList = new ArrayList();
        for (int i = 0; i < products.length; i++) {
            productList.add(j_2.b_2.newBuilder()
                    .a(products[i])
                    .b("subs")
                    .build());
        }
        j_2.a_2 builder = j_2.a();
        builder.a(productList);

        if (billingClient.d()) {
            queryProductDetailsAsync(builder, callback);
        } else {
            billingClient.i(new b_2() {
                @Override
                public void a(c_2 billingResult) {
                    if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                        queryProductDetailsAsync(builder, callback);
                    } else {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onResult(null);
                }
            });
        }
    }

    /**
     * The checks run on the calling thread, while the callback and the clearing of payCallback run
     * on the UI thread.
     */
    private void notifyUserCancelled() {
        if (payCallback != null && !released) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payCallback.onCancel();
                    payCallback = null;
                }
            });
        }
    }

    /**
     * The caller sees "fail " plus the code, for example "fail 9" for a pending purchase.
     */
    private void notifyPayFailed(int code) {
        if (payCallback != null && !released) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payCallback.onPayFail("fail " + code);
                    payCallback = null;
                }
            });
        }
    }

    private void notifyPaySuccess() {
        if (payCallback != null && !released) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payCallback.onPaySuc();
                    payCallback = null;
                }
            });
        }
    }
}
