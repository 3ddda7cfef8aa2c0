/*
 * Subscription callback that releases the SubscriptionClient it was given once the query ends,
 * whether it fails or succeeds.
 */
package com.alvevel.reading.overseas.app

import lib.core.service.billing.client.SubscriptionCallback
import lib.core.service.billing.client.SubscriptionClient

internal class VipTabClickListener(private val manager: SubscriptionClient) : SubscriptionCallback {

    override fun onFailure(msg: String) {
        manager.release()
    }

    override fun onSuccess(subId: String) {
        manager.release()
    }
}
