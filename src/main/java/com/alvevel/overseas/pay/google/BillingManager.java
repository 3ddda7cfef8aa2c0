/*
 * Drives Google Play purchases and restores over one BillingClient. startPay records the product,
 * channel and callback, connects if needed, checks subscription support, looks up product details
 * and launches the billing flow; the outcome arrives in onPurchasesUpdated and leaves through one
 * of the three notify helpers on the UI thread. restorePurchases lists purchased but
 * unacknowledged items of both product types, consumes those whose id ends in "consume" and hands
 * each one to GooglePayOperator for server confirmation. productInfo, payCallback, payChannel and
 * released are shared by both paths, so startPay must run before queryProductAndLaunch, and
 * release stops any further pay callback from being posted.
 */
package com.alvevel.overseas.pay.google;

import android.app.Activity;
import android.text.TextUtils;

import app.util.AppContextHolder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.obvalia.account.AccountManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one billing client for one activity. This instance is passed to the builder's setListener(),
 * and its onPurchasesUpdated() override handles purchase results.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Built once in the constructor with this object as purchase listener; every query, consume
     * and flow launch goes through it, and each public entry point connects it first if it is not
     * ready.
     */
    private BillingClient billingClient;

    /**
     * Used to launch the billing flow and as the target of the notify helpers' runOnUiThread
     * posts.
     */
    private Activity activity;

    /**
     * Set by startPay and cleared by whichever notify helper runs first, so later outcomes for the
     * same payment find null at their check and post nothing.
     */
    private PayCallback payCallback;
    /**
     * Starts as an empty PayProductInfo whose getters return null; startPay replaces it, and
     * onPurchasesUpdated and queryProductDetails match product ids against it.
     */
    private PayProductInfo productInfo = new PayProductInfo();

    /**
     * Parsed from the channel string in startPay and stamped on each restored purchase, so a
     * restore reports the channel of the most recent startPay, or 0 if none ran.
     */
    private int payChannel;

    /**
     * Set only by release and never cleared; the notify helpers check it before posting.
     */
    private boolean released;

    public BillingManager(Activity activity) {
        this.activity = activity;
        // enablePendingPurchases lets the client deliver PENDING purchases, which
        // onPurchasesUpdated reports as fail 9.
        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Used only by querySubscriptionDetails: passes the list through on OK and null on any other
     * code, so the caller cannot tell which error occurred, and an OK answer may still carry an
     * empty list.
     */
    private void queryProductDetailsAsync(QueryProductDetailsParams.Builder builder, PurchaseQueryCallback callback) {
        billingClient.queryProductDetailsAsync(builder.build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                callback.onResult(list);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Only "subs" products are gated by isFeatureSupported("subscriptions"). A non-zero code gives "fail -2". Other
     * types go straight to the query.
     */
    private void verifySubscriptionAndPay() {
        if ("subs".equals(productInfo.getProductType())) {
            BillingResult subscriptionResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            int responseCode = subscriptionResult.getResponseCode();
            if (responseCode != 0) {
                notifyPayFailed(-2);
                return;
            }
        }
        queryProductAndLaunch();
    }

    /**
     * Receives the result of each flow launched through this client. On OK it keeps the last
     * purchase whose first product id equals productInfo's; none gives fail 3, PURCHASED gives
     * success, PENDING gives fail 9, and any other state posts nothing. USER_CANCELED calls
     * onCancel, and any other code becomes "fail <code>", e.g. code 7 gives "fail 7". Nothing here
     * acknowledges or consumes the purchase; restorePurchases picks up unacknowledged ones later.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Purchase wantPurchase = null;
            if (purchases != null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    // Only the first product of each purchase is compared, since launchBillingFlow
                    // here always sends a single product.
                    String productId = (String) purchase.getProducts().get(0);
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

            if (wantPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                //购买成功
                notifyPaySuccess();
            } else if (wantPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                //等待用户付款中
                notifyPayFailed(9);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            notifyUserCancelled();
        } else {
            // Handle any other error codes.
            notifyPayFailed(billingResult.getResponseCode());
        }
    }

    /**
     * The flag is set before ending the connection, so any pay callback that would fire
     * afterwards, including a disconnect handler's fail -1, is suppressed, and no later startPay
     * on this instance will notify its callback.
     */
    public void release() {
        released = true;
        billingClient.endConnection();
    }

    /**
     * Example channel parsing: "12" gives 12; null or empty gives 0 through isEmpty; "abc" throws
     * NumberFormatException, which is caught, giving 0. Callback and product are replaced before
     * any async work, so a result from an earlier, unfinished payment is matched against the new
     * product and reported to the new callback.
     */
    public void startPay(PayProductInfo info, PayCallback callback) {
        try {
            if (TextUtils.isEmpty(info.getChannel())) {
                payChannel = 0;
            } else {
                payChannel = Integer.parseInt(info.getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
            payChannel = 0;
        }
        this.payCallback = callback;
        this.productInfo = info;

        // A ready client skips the connection; otherwise the gate and query run from the setup
        // callback.
        if (billingClient.isReady()) {
            verifySubscriptionAndPay();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        verifySubscriptionAndPay();
                    } else {
                        notifyPayFailed(billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect reports fail -1, but only while a callback is still pending.
                    notifyPayFailed(-1);
                }
            });
        }
    }

    /**
     * Sends each purchased but unacknowledged item of both types to the server; the listener hears
     * once per item, and not at all when there is nothing to restore.
     */
    public void restorePurchases(CheckOrderListener listener) {
        if (billingClient.isReady()) {
            consumeOrConfirmPurchases(listener);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Proceeds whatever the setup code; a purchase query answered with a non-OK
                    // code yields an empty list, so nothing is reported for it.
                    consumeOrConfirmPurchases(listener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (listener != null) {
                        listener.onSheetStatusFailed("no purchase history");
                    }
                }
            });
        }
    }

    /**
     * With the default productInfo, before any startPay, both the product id and the type passed
     * here are null.
     */
    public void queryProductAndLaunch() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productInfo.getProductId())
                .setProductType(productInfo.getProductType())
                .build());
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productList);

        if (billingClient.isReady()) {
            queryProductDetails(builder);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryProductDetails(builder);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    notifyPayFailed(-1);
                }
            });
        }
    }

    /**
     * Zip waits for one list from each type query and appends the in-app list to the subscription
     * list; flatMap then emits the items one by one. Example: two subscriptions and one in-app
     * purchase give three items, subscriptions first; two empty lists emit nothing.
     */
    private Observable<GooglePurchaseInfo> queryAllPurchases() {
        Observable<List<GooglePurchaseInfo>> subsObservable = queryPurchasesByType(BillingClient.SkuType.SUBS);
        Observable<List<GooglePurchaseInfo>> inAppObservable = queryPurchasesByType(BillingClient.SkuType.INAPP);
        // Merge both purchase lists into the first one
        Observable<List<GooglePurchaseInfo>> totalObservable = Observable.zip(subsObservable, inAppObservable,
                new BiFunction<List<GooglePurchaseInfo>, List<GooglePurchaseInfo>, List<GooglePurchaseInfo>>() {
            @Override
            public List<GooglePurchaseInfo> apply(List<GooglePurchaseInfo> t1, List<GooglePurchaseInfo> t2) {
                t1.addAll(t2);
                return t1;
            }
        });
        return totalObservable.flatMap(new Function<List<GooglePurchaseInfo>, Observable<GooglePurchaseInfo>>() {
            @Override
            public Observable<GooglePurchaseInfo> apply(List<GooglePurchaseInfo> googlePurchaseInfos) {
                return Observable.fromIterable(googlePurchaseInfos);
            }
        });
    }

    /**
     * The type queries subscribe on the io scheduler and each item is handled on the main thread;
     * onError and onComplete are empty, so the listener is reached only through per-item handling.
     */
    private void consumeOrConfirmPurchases(CheckOrderListener listener) {
        Observable<GooglePurchaseInfo> observable = queryAllPurchases();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GooglePurchaseInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(GooglePurchaseInfo googlePurchaseInfo) {
                        handlePurchase(googlePurchaseInfo);
                    }

                    public void handlePurchase(GooglePurchaseInfo info) {
                        // Ids ending in "consume", e.g. "gems_consume", are consumed first and
                        // confirmed only after consumption succeeds; any other id, e.g.
                        // "vip_month", goes straight to server confirmation.
                        if (info.subscriptionId.endsWith("consume")) {
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(info.purchaseToken)
                                    .build();
                            // Named listener0 so the outer CheckOrderListener stays reachable
                            // inside the callback; a non-OK consume reports "error: <code>" and
                            // skips confirmation.
                            ConsumeResponseListener listener0 = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    int responseCode = billingResult.getResponseCode();
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        GooglePayOperator.confirmAfterConsume(info, listener);
                                    } else {
                                        if (listener != null) {
                                            listener.onSheetStatusFailed("error: " + billingResult.getResponseCode());
                                        }
                                    }
                                }
                            };
                            billingClient.consumeAsync(consumeParams, listener0);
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
     * Each subscription issues a fresh queryPurchasesAsync and emits exactly one list, then
     * completes, even on a non-OK code or a null list, where the list is empty; zip in
     * queryAllPurchases depends on that single emission.
     */
    private Observable<List<GooglePurchaseInfo>> queryPurchasesByType(String skuType) {
        Observable<List<GooglePurchaseInfo>> observable = Observable.create(new ObservableOnSubscribe<List<GooglePurchaseInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GooglePurchaseInfo>> emitter) {
                // Query for existing purchases of the given product type.
                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                builder.setProductType(skuType);

                billingClient.queryPurchasesAsync(builder.build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        List<GooglePurchaseInfo> purchaseInfos = new ArrayList<>();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                            for (Object object : purchases) {
                                Purchase purchase = (Purchase) object;
                                // Keeps only PURCHASED entries that are not acknowledged yet.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    if (!purchase.isAcknowledged()) {
                                        GooglePurchaseInfo purchaseInfo = new GooglePurchaseInfo();
                                        purchaseInfo.payload = purchase.getDeveloperPayload();
                                        purchaseInfo.purchaseToken = purchase.getPurchaseToken();
                                        // uid and packageName are read at query time, not when the
                                        // purchase was made; subscriptionId takes only the first
                                        // product.
                                        purchaseInfo.uid = AccountManager2.getInstance().getUserId();
                                        purchaseInfo.packageName = AppContextHolder.getAppContext().getPackageName();
                                        purchaseInfo.subscriptionId = (String) purchase.getProducts().get(0);
                                        purchaseInfo.channel = payChannel;
                                        purchaseInfos.add(purchaseInfo);
                                    }
                                }
                            }
                        }
                        emitter.onNext(purchaseInfos);
                        emitter.onComplete();
                    }
                });
            }
        });
        return observable;
    }

    /**
     * On OK, the last detail whose id equals productInfo's wins; no match gives fail 4 and a
     * non-OK code gives "fail <code>".
     */
    private void queryProductDetails(QueryProductDetailsParams.Builder builder) {
        billingClient.queryProductDetailsAsync(builder.build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ProductDetails productDetails = null;
                if (list != null) {
                    for (ProductDetails detail : (List<ProductDetails>) list) {
                        String productId = detail.getProductId();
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
                notifyPayFailed(billingResult.getResponseCode());
            }
        });
    }

    /**
     * Subscriptions use the offer token of the first offer only; any other product keeps the
     * initial token. The flow's outcome arrives later in onPurchasesUpdated, not from this call.
     */
    private void launchBillingFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        String offerToken = "";
        if ("subs".equals(productDetails.getProductType())) {
            offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        }
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Launch the billing flow
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Queries every given id as a "subs" product without touching productInfo or payCallback. The
     * callback gets the details list, or null on a failed setup, a disconnect or a non-OK query.
     */
    public void querySubscriptionDetails(String[] products, PurchaseQueryCallback callback) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < products.length; i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(products[i])
                    .setProductType("subs")
                    .build());
        }
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productList);

        if (billingClient.isReady()) {
            queryProductDetailsAsync(builder, callback);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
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
     * Each notify helper checks the callback and flag on the calling thread, then invokes and
     * clears the callback on the UI thread.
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
     * Builds the message from the code: 4 gives "fail 4"; -1 marks a disconnect, -2 a missing
     * subscription feature, 3 no matching purchase and 9 a pending one.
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
