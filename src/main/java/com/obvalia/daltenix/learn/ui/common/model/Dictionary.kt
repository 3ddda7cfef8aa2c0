/*
 * Posts a word to the dictionary query endpoint through ServerHelper. It parses the "ent"/"info"
 * object of the reply into a DictionaryQueryResult and reports the outcome through the
 * OnQureyFinished listener.
 */
package com.obvalia.daltenix.learn.ui.common.model

import com.alvevel.business.server.ServerHelper
import org.json.JSONObject

class Dictionary {
    interface OnQureyFinished {
        /**
         * 查询完成
         * @param queryResult 查询结果信息
         */
        fun onQueryFinished(queryResult: DictionaryQueryResult)

        /**
         * 查询词典失败
         * @param error 错误描述
         */
        fun onQueryFailed(error: String)
    }

    companion object {
        /**
         * 查询单词
         * @param word 待查单词
         * @param listener 查询起结果回调
         */
        fun query(word: String, listener: OnQureyFinished) {
            // If building or posting the request throws, the exception is swallowed and neither
            // listener method is called.
            try {
                val data = JSONObject()
                data.put("q", word)
                ServerHelper.post("/dictionary/query", data) { task ->
                    if (task.m_result._succ) {
                        // A success reply without "ent" or "info" still reaches onQueryFinished,
                        // with empty strings and isFound false.
                        val entryObj = task.m_result._data.optJSONObject("ent")
                        val result = DictionaryQueryResult().parse(entryObj?.optJSONObject("info"))
                        listener.onQueryFinished(result)
                    } else {
                        // On failure the listener gets the server's error message instead of a
                        // result.
                        listener.onQueryFailed(task.m_result.errMsg())
                    }
                }
            } catch (_: Exception) {

            }
        }
    }

}
