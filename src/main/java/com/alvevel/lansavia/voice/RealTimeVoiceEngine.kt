/*
 * Keeps one access token in companion state shared by all RealTimeVoiceEngine subclasses, and
 * refreshes it on demand. checkAndRefreshToken returns at once while the stored token has not
 * expired. Otherwise it requests a new token through QuizRequestApi and stores the response's ent
 * asynchronously, so the token may still be stale right after the call returns.
 */
package com.alvevel.lansavia.voice

import com.alibaba.idst.nui.INativeNuiCallback
import com.alvevel.lansavia.QuizRequestApi
import com.alvevel.lansavia.model.GetAccessTokenResponse
import com.alvevel.lansavia.utils.NetCallback

abstract class RealTimeVoiceEngine : INativeNuiCallback {
    companion object {
        private var tokenData: GetAccessTokenResponse.GetAccessTokenEnt? = null

        fun setTokenData(ent: GetAccessTokenResponse.GetAccessTokenEnt?) {
            tokenData = ent
        }

        fun checkAndRefreshToken() {
            if (tokenIsValid()) return
            QuizRequestApi.getAccessToken(
                null,
                object : NetCallback<GetAccessTokenResponse>() {
                    override fun onResponse(response: GetAccessTokenResponse?) {
                        setTokenData(response?.ent)
                    }

                    // A failed request leaves the stored token unchanged.
                    override fun onFailure(code: Int, msg: String?) {

                    }
                }
            )
        }

        fun getTokenData() = tokenData

        /**
         * Returns false when no token is stored; otherwise compares expireTime, taken as epoch
         * milliseconds, with the current time.
         */
        fun tokenIsValid(): Boolean {
            getTokenData()?.run {
                return System.currentTimeMillis() < expireTime
            }?:kotlin.run {
                return false
            }
        }
    }




}
