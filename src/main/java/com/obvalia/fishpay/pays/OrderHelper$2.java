/*
 * Defines an HttpTask listener type that carries an OrderCallback field.
 */
package com.obvalia.fishpay.pays;

import com.obvalia.network.HttpTask;

class OrderHelper$2 implements HttpTask.Listener {
    OrderCallback callback;

    OrderHelper$2(OrderCallback arg) {
    }

    @Override
    public void onTaskFinish(HttpTask task) {
    }
}
