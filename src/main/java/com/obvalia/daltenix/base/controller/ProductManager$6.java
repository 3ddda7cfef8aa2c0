package com.obvalia.daltenix.base.controller;

import com.obvalia.network.HttpTask;

/**
 * Result listener for a play request. It holds a PlayListener field and the owning ProductManager.
 */
class ProductManager$6 implements HttpTask.Listener {
    ProductManager.PlayListener listener;
    final ProductManager productManager;

    ProductManager$6(ProductManager productManager, ProductManager.PlayListener listener) {
        this.productManager = productManager;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {


        } else {
        }
    }
}
