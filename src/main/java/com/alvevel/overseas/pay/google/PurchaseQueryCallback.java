/*
 * Receives a raw list of product details, or null when the query fails.
 */
package com.alvevel.overseas.pay.google;

import java.util.List;

public interface PurchaseQueryCallback {
    void onResult(List productDetails);
}
