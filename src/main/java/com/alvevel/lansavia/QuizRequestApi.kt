/*
 * Wraps the quiz game's server calls. Each method turns a request model into JSON with
 * JsonConvertUtils and posts it to one fixed endpoint through ServerHelper, passing owner and
 * callback straight through. Responses go only to the supplied callback; nothing here parses or
 * stores results. Level resources can be fetched with either a plain post or a progress-reporting
 * post to the same endpoint.
 */
package com.alvevel.lansavia

import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.lansavia.model.GetAccessTokenRequest
import com.alvevel.lansavia.model.PostQuizResultRequest
import com.alvevel.lansavia.model.QuizHomeRequest
import com.alvevel.lansavia.model.QuizLevelResRequest
import com.alvevel.lansavia.model.QuizListBoardRequest
import com.alvevel.lansavia.model.QuizVideosRequest
import com.alvevel.lansavia.utils.NetCallback
import com.alvevel.lansavia.utils.ProgressNetCallback
import org.json.JSONObject

internal object QuizRequestApi {

    /**
     * The only call that builds its own request; corp is fixed, so callers supply just owner and
     * callback.
     */
    fun getAccessToken(owner: Any?, callback: NetCallback<*>) {
        val req = GetAccessTokenRequest()
        req.corp = "aliyuncs"
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.post(owner, "/aiagentapi/base/aiagent/access_token/get", JSONObject(body), callback)
    }

    fun getRankList(owner: Any?, req: QuizListBoardRequest, callback: NetCallback<*>) {
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.post(owner, "/ugc/daltenix/challenge/game/rank/get", JSONObject(body), callback)
    }

    fun getVideoList(owner: Any?, req: QuizVideosRequest, callback: NetCallback<*>) {
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.post(owner, "/ugc/daltenix/challenge/game/video/get", JSONObject(body), callback)
    }

    fun getLevelResource(owner: Any?, req: QuizLevelResRequest, callback: NetCallback<*>) {
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.post(owner, "/ugc/daltenix/challenge/game/resource", JSONObject(body), callback)
    }

    /**
     * Same endpoint and body as getLevelResource, but postWithProgress lets the
     * ProgressNetCallback receive progress updates.
     */
    fun getLevelResourceWithProgress(owner: Any?, req: QuizLevelResRequest, callback: ProgressNetCallback<*>) {
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.postWithProgress(owner, "/ugc/daltenix/challenge/game/resource", JSONObject(body), callback)
    }

    fun getHomePage(owner: Any?, req: QuizHomeRequest, callback: NetCallback<*>) {
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.post(owner, "/ugc/daltenix/challenge/game/homepage", JSONObject(body), callback)
    }

    fun submitQuizResult(owner: Any?, req: PostQuizResultRequest, callback: NetCallback<*>) {
        val body = JsonConvertUtils.toJson(req)
        ServerHelper.post(owner, "/ugc/daltenix/challenge/game/result/set", JSONObject(body), callback)
    }
}
