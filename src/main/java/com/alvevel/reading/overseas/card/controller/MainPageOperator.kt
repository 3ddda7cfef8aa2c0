/*
 * Fetches the home page data and retries once after a token refresh. getHomePageData cancels any
 * earlier tasks and posts the first request. If that request fails with error code -11, it
 * refreshes the token and posts a second request straight to the caller's listener. Any other
 * result, or a failed refresh, is passed to the listener as it is. The three task fields exist so
 * cancel can stop whichever step is in flight.
 */
package com.alvevel.reading.overseas.card.controller

import com.alvevel.business.server.ServerHelper
import com.obvalia.account.AccountManager2
import com.obvalia.account.RefreshTokenTask
import com.obvalia.network.HttpTask
import org.json.JSONObject

/**
 * 首页请求数据总成
 */
class MainPageOperator {

    // 发出去的请求
    private var firHomePageTask: HttpTask? = null
    private var secHomePageTask: HttpTask? = null
    private var refreshTokenTask: RefreshTokenTask? = null

    // 请求数据接口
    private fun getHomePageInternal(listener: HttpTask.Listener): HttpTask {
        val param = JSONObject()
        param.put("api_version", "v3")
        // Every call sends api_version v3 and returns the task so it can be cancelled later.
        return ServerHelper.post(
            "/ugc/daltenix/homepage/get",
            param, listener
        )
    }

    // 刷新token
    private fun refreshToken(callback: (Boolean) -> Unit): RefreshTokenTask? {
        // Any exception while reading the account, for example a phone value that is not JSON with
        // login_identify, reports false to the callback at once and yields null.
        return try {
            val newUserId = AccountManager2.getInstance().getUserId()
            val newPassword = AccountManager2.getInstance().getPassword2()
            val loginName = JSONObject(AccountManager2.getInstance().getPhone())
                .getString("login_identify")
            val task = RefreshTokenTask(
                newUserId,
                newPassword,
                loginName
            ) { succ: Boolean, _ -> callback.invoke(succ) }
            task.requestNonce()
            task
        } catch (e: Exception) {
            callback.invoke(false)
            null
        }
    }

    // 取消接口请求
    fun cancel() {
        if (firHomePageTask != null) {
            firHomePageTask!!.cancel()
        }
        if (secHomePageTask != null) {
            secHomePageTask!!.cancel()
        }
        if (refreshTokenTask != null) {
            refreshTokenTask!!.cancel()
        }
    }

    // 获取首页数据接口
    fun getHomePageData(listener: HttpTask.Listener) {
        // Cancels tasks left from an earlier call before starting a new chain.
        cancel()
        firHomePageTask = getHomePageInternal(object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask) {
                val result = task.m_result
                if (!result._succ) {
                    if (result._errorCode == -11) {
                        // token 过期, 刷新token
                        refreshTokenTask = refreshToken { succ ->
                            if (succ) {
                                // 再次请求首页接口
                                secHomePageTask = getHomePageInternal(listener)
                            } else {
                                // When the refresh fails, the listener gets the original failed
                                // task with its -11 code.
                                listener.onTaskFinish(task)
                            }
                        }
                        // Returning here keeps the failed first result from also reaching the
                        // listener. The retry's result goes to the listener directly, so a second
                        // -11 is not retried.
                        return
                    }
                }
                listener.onTaskFinish(task)
            }
        })
    }

}
