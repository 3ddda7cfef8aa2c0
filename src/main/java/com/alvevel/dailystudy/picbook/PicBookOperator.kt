/*
 * Sends picture-book collection, detail and share requests to the server through
 * ServerHelper.post. Each request model is turned into a JSONObject by serializing it to JSON with
 * Gson. The tag and callback are passed straight through, so results reach callers only through
 * the callback they supply. setCollectStatus picks between the add and delete collection
 * endpoints.
 */
package com.alvevel.dailystudy.picbook

import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.picbook.model.BookDetailRequest
import com.alvevel.dailystudy.picbook.model.BookDetailResponse
import com.alvevel.dailystudy.picbook.model.CollectRequest
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.alvevel.dailystudy.picbook.model.ShareBookRequest
import com.alvevel.dailystudy.picbook.model.ShareBookResponse
import com.google.gson.Gson
import org.json.JSONObject

object PicBookOperator {

    fun addToCollect(tag: Any?, req: CollectRequest, callback: NetCallback<EmptyResponse>) {
        ServerHelper.post(tag, "/ugc/daltenix/collect/add", JSONObject(Gson().toJson(req)), callback)
    }

    /**
     * No body is built here; null is passed as the JSON payload.
     */
    fun getAllCollect(tag: Any?, callback: NetCallback<EmptyResponse>) {
        ServerHelper.post(tag, "/ugc/daltenix/collect/list/get", null, callback)
    }

    /**
     * Wraps the bare id in a BookDetailRequest so it serializes the same way as the other request
     * models.
     */
    fun getBookDetail(tag: Any?, id: Long, callback: TracerNetCallback<BookDetailResponse>) {
        val req = BookDetailRequest()
        req.bookId = id
        ServerHelper.post(tag, "/ugc/daltenix/boutique/detail", JSONObject(Gson().toJson(req)), callback)
    }

    fun removeAllCollect(tag: Any?, callback: NetCallback<EmptyResponse>) {
        ServerHelper.post(tag, "/ugc/daltenix/collect/list/delete", null, callback)
    }

    fun removeToCollect(tag: Any?, req: CollectRequest, callback: NetCallback<EmptyResponse>) {
        ServerHelper.post(tag, "/ugc/daltenix/collect/delete", JSONObject(Gson().toJson(req)), callback)
    }

    /**
     * When add is true the request posts to collect/add, otherwise to collect/delete, with the
     * same request and callback.
     */
    fun setCollectStatus(tag: Any?, add: Boolean, req: CollectRequest, callback: NetCallback<EmptyResponse>) {
        if (add) {
            addToCollect(tag, req, callback)
        } else {
            removeToCollect(tag, req, callback)
        }
    }

    /**
     * Share results come back as a ShareBookResponse rather than an EmptyResponse.
     */
    fun sharePicBook(tag: Any?, req: ShareBookRequest, callback: NetCallback<ShareBookResponse>) {
        ServerHelper.post(
            tag,
            "/ugc/daltenix/int/book/share/link/get",
            JSONObject(Gson().toJson(req)),
            callback
        )
    }
}
