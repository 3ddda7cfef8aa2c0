/*
 * Wraps the picture-book server calls. Each request object is serialized with a fresh Gson into a
 * JSON string, wrapped in a JSONObject and posted through ServerHelper with the caller's owner and
 * callback, so replies arrive only through that callback.
 */
package com.alvevel.dailystudy

import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.model.BookDetailRequest
import com.alvevel.dailystudy.picbook.model.BookDetailResponse
import com.alvevel.dailystudy.picbook.model.CollectRequest
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.google.gson.Gson
import org.json.JSONObject

object DailyStudyOperator {

    /**
     * Picks the add endpoint when isCollect is true and the delete endpoint otherwise, sending the
     * same request body to either one.
     */
    fun setCollectStatus(owner: Any?, isCollect: Boolean, request: CollectRequest, callback: NetCallback<EmptyResponse>) {
        if (isCollect) {
            addToCollect(owner, request, callback)
        } else {
            removeToCollect(owner, request, callback)
        }
    }

    fun addToCollect(owner: Any?, request: CollectRequest, callback: NetCallback<EmptyResponse>) {
        ServerHelper.post(owner, "/ugc/daltenix/collect/add", JSONObject(Gson().toJson(request)), callback)
    }

    fun removeToCollect(owner: Any?, request: CollectRequest, callback: NetCallback<EmptyResponse>) {
        ServerHelper.post(owner, "/ugc/daltenix/collect/delete", JSONObject(Gson().toJson(request)), callback)
    }

    fun getBookDetail(owner: Any?, bookId: Long, callback: TracerNetCallback<BookDetailResponse>) {
        // Only bookId is set before serializing; the other fields keep their defaults.
        val request = BookDetailRequest()
        request.bookId = bookId
        ServerHelper.post(owner, "/ugc/gradedread/book/detail", JSONObject(Gson().toJson(request)), callback)
    }
}
