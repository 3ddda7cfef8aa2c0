/*
 * Deletes a product by posting its id as "productid" to the delete endpoint, passing the caller's
 * callback straight through.
 */
package com.alvevel.dailystudy.picbook.work

import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import org.json.JSONObject

object ProductOperator {
    fun deleteProduct(productId: Long, callback: NetCallback<EmptyResponse>) {
        val jsonBody = JSONObject()
        try {
            // An exception while building or posting is only printed, so this method gives the
            // callback no failure call for it.
            jsonBody.put("productid", productId)
            ServerHelper.post("/ugc/daltenix/product/delete", jsonBody, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
