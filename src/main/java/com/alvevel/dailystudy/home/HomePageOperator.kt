/*
 * Fetches the home page data with a POST request and retries once after refreshing the login token
 * when the first request fails with error code -11. The three task fields keep the running tasks
 * so cancel can stop them, and getHomePageData calls cancel first. The caller's listener receives
 * the first result, the retried result, or, if the refresh fails, the first failed task.
 */
package com.alvevel.dailystudy.home

import com.alvevel.business.server.ServerHelper
import com.obvalia.account.AccountManager2
import com.obvalia.account.RefreshTokenTask
import com.obvalia.network.HttpTask
import com.obvalia.network.PostTask

import org.json.JSONObject

class HomePageOperator {

    private var firHomePageTask: HttpTask? = null
    private var secHomePageTask: HttpTask? = null
    private var refreshTokenTask: RefreshTokenTask? = null

    private fun getHomePageInternal(listener: HttpTask.Listener): HttpTask {
        val post: PostTask =
            ServerHelper.post("/ugc/daltenix/appapi/homepage/get", null, listener)
        return post
    }

    /**
     * Credentials come from AccountManager2, and the phone field is parsed as JSON to read
     * login_identify. Any exception reports false through the callback and returns null.
     */
    private fun refreshToken(callback: (Boolean) -> Unit): RefreshTokenTask? {
        return try {
            val userId = AccountManager2.getInstance().userId
            val passwd2: String = AccountManager2.getInstance().password2
            val `object` = JSONObject(AccountManager2.getInstance().phone)
            val loginIdentity = `object`.getString("login_identify")
            //token无效自动刷新并重试
            val refreshSucc = RefreshTokenTask(
                userId,
                passwd2,
                loginIdentity
            ) { refreshSucc, task ->
                callback.invoke(refreshSucc)
            }
            refreshSucc.requestNonce()
            refreshSucc
        } catch (e: Exception) {
            callback.invoke(false)
            null
        }
    }

    fun cancel() {
        firHomePageTask?.cancel()
        secHomePageTask?.cancel()
        refreshTokenTask?.cancel()
    }

    fun getHomePageData(listener: HttpTask.Listener) {
        cancel()
        firHomePageTask = getHomePageInternal(object : HttpTask.Listener{
            override fun onTaskFinish(httpTask: HttpTask) {
                val result = httpTask.m_result
                // Only a failure with this exact error code triggers a refresh; every other
                // result, success or failure, goes straight to the caller.
                if (!result._succ && result._errorCode == -11 ) {
                    refreshTokenTask = refreshToken { succ ->
                        if (succ) {
                            // The retry passes the caller's listener directly, so a second failure
                            // is delivered without another refresh.
                            secHomePageTask = getHomePageInternal(listener)
                        } else {
                            listener.onTaskFinish(httpTask)
                        }
                    }
                } else {
                    listener.onTaskFinish(httpTask)
                }
            }
        })
    }

}
