package com.obvalia.daltenix.base.controller;

import com.obvalia.network.HttpTask;

/**
 * Result listener for a share request. It holds a ShareListener field and the owning
 * ProductManager.
 */
class ProductManager$3 implements HttpTask.Listener {
    ProductManager.ShareListener listener;
    final ProductManager productManager;

    ProductManager$3(ProductManager productManager, ProductManager.ShareListener listener) {
        this.productManager = productManager;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {


        } else {
        }
    }
}
