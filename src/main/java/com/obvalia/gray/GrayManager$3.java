/*
 * HTTP completion callback that passes each result to a static GrayManager2 helper, with no
 * manager instance.
 */
package com.obvalia.gray;

import com.obvalia.network.HttpEngine;

class GrayManager$3 implements HttpEngine.HttpRequest.Callback {
    GrayManager2 this$0;

    GrayManager$3(GrayManager2 this$0) {
    }

    @Override
    public void onComplete(HttpEngine.Result result) {
        GrayManager2.access$7600(null, result);
    }
}
