/*
 * Runs the requests for browsing multimedia by tag filters and for adding or removing songs in the
 * album song list. Each request is a JSON POST through ServerHelper, and its callback posts the
 * outcome into a LiveData. searchMultimedia and onSearchResult share the mutable items list and
 * the cached headerItem. Mode 0 loads the filter header plus results, while mode 1 reloads results
 * under the cached header. Call setVersion before searching, because its value is sent with each
 * search.
 */
package com.alvevel.cartoon.audio.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.business.server.ServerHelper
import com.alvevel.cartoon.audio.bean.AllCategoriesConversionBean
import com.alvevel.cartoon.audio.bean.ItemAllCategoriesConversionBean
import com.alvevel.cartoon.audio.bean.OverseaCategoriesBean
import com.google.gson.Gson
import com.obvalia.network.HttpTask
import com.obvalia.network.PostTask
import org.json.JSONArray
import org.json.JSONObject

class AlbumSongViewModel : ViewModel() {

    /**
     * Every started request is kept here so onCleared can cancel it; entries are never removed, so
     * the list grows by one per call.
     */
    private val tasks = mutableListOf<PostTask>()

    private var categoriesLiveData = MutableLiveData<AllCategoriesConversionBean>()

    private val emptyLiveData = MutableLiveData<Boolean>()

    private val singleItemLiveData = MutableLiveData<Boolean>()

    private val addSuccessLiveData = MutableLiveData<Long>()

    private val addErrorLiveData = MutableLiveData<String>()

    private val delSuccessLiveData = MutableLiveData<Long>()

    private val delErrorLiveData = MutableLiveData<String>()

    fun getDelSuccessLiveData() = delSuccessLiveData

    fun getAddSuccessLiveData() = addSuccessLiveData

    fun getEmptyLiveData() = emptyLiveData

    fun getSingleItemLiveData() = singleItemLiveData

    fun getCategoriesLiveData(): LiveData<AllCategoriesConversionBean> = categoriesLiveData

    override fun onCleared() {
        super.onCleared()
        tasks.forEach {
            it.cancel()
        }
    }

    fun addSong(id: Long) {
        val params = JSONObject()
        params.put("multimedia_id", id)
        tasks.add(ServerHelper.post("/ugc/album/song_list/song/add", params) { task: HttpTask ->
            onAddResult(this, id, task)
        })
    }

    fun deleteSong(id: Long) {
        val params = JSONObject()
        params.put("multimedia_id", id)
        tasks.add(ServerHelper.post("/ugc/album/song_list/song/del", params) { task: HttpTask ->
            onDelResult(this, id, task)
        })
    }

    /**
     * Mode 0 also asks for the filter header (has_option=1, types [0,1]); any other mode asks only
     * for type 1 results. Each page holds 10 entries, starting at offset.
     */
    fun searchMultimedia(
        type: Long,
        ageId: Long,
        sceneId: Long,
        contentId: Long,
        mode: Int,
        offset: Long
    ) {
        val params = JSONObject()
        params.put("type", type)
        params.put("age_tag_id", ageId)
        params.put("scene_tag_id", sceneId)
        params.put("content_tag_id", contentId)
        if (mode == 0) params.put("has_option", 1)
        params.put("offset", offset)
        params.put("limit", 10)
        params.put("ver", version)
        val types = JSONArray()
        if (mode == 0) types.put(0)
        types.put(1)
        params.put("types", types)
        tasks.add(
            ServerHelper.post(
                "/ugc/album/multimedia/search",
                params
            ) { task: HttpTask ->
                onSearchResult(this, mode, task)
            })
    }

    private var version: Int = 0

    /**
     * Rows built by onSearchResult; they are kept across calls, and each post sends a copy.
     */
    private var items = mutableListOf<ItemAllCategoriesConversionBean>()

    /**
     * Example: a mode 0 response with a type 0 entry, then a type 1 entry whose results have types
     * 2, 1, 1, yields header, title, item, item, so singleItemLiveData gets false. A later mode 1
     * call rebuilds items as the cached header plus only that call's own rows.
     */
    private fun onSearchResult(self: AlbumSongViewModel, mode: Int, task: HttpTask) {
        if (task.m_result._succ) {
            // emptyLiveData is set to false before parsing starts, and may be set back to true
            // below if no rows result.
            self.emptyLiveData.postValue(false)
            val jsonString = task.m_result._data.optString("ent")
            val bean = Gson().fromJson(jsonString, OverseaCategoriesBean::class.java)
            val oldData = bean?.getOldData()
            // If bean or its old data is null, nothing is posted apart from the false empty flag.
            oldData?.let {
                if (it.items.isNotEmpty()) {
                    it.items.forEach { item ->
                        when (item.type) {
                            0 -> {
                                // Marks the first option of every header group as selected, which
                                // gives each filter a default choice.
                                item.info.items.forEach { header ->
                                    if (item.info.items.size >= 1) {
                                        if (header.options?.isNotEmpty() == true) {
                                            header.options?.getOrNull(0)?.isSelect = true
                                        }
                                    }
                                }
                                val headerItem = ItemAllCategoriesConversionBean(0, item.info, null)
                                self.headerItem = headerItem
                                // In mode 0, a new header starts the list over and drops the
                                // earlier rows.
                                if (mode == 0 && self.items.isNotEmpty()) {
                                    self.items.clear()
                                }
                                self.items.add(headerItem)
                            }
                            1 -> {
                                // Mode 1 replaces all rows with the cached header before adding
                                // this response's results.
                                if (mode == 1) {
                                    self.items.clear()
                                    self.headerItem?.let(self.items::add)
                                }
                                item.info.items.forEach { result ->
                                    when (result.type) {
                                        // Result type 2 becomes a title row and type 1 becomes a
                                        // content row; results of any other type are dropped.
                                        2 -> {
                                            val titleItem = ItemAllCategoriesConversionBean(
                                                2,
                                                item.info,
                                                result
                                            )
                                            self.items.add(titleItem)
                                        }
                                        1 -> {
                                            val itemBean = ItemAllCategoriesConversionBean(
                                                1,
                                                item.info,
                                                result
                                            )
                                            self.items.add(itemBean)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                } else if (mode == 1) {
                    self.items.clear()
                    self.headerItem?.let(self.items::add)
                }

                // The header counts as a row, so a size of 1 can mean the list holds only the
                // header.
                if (self.items.size == 0) {
                    self.emptyLiveData.postValue(true)
                } else if (self.items.size == 1) {
                    self.singleItemLiveData.postValue(true)
                } else if (self.items.size > 1) {
                    self.singleItemLiveData.postValue(false)
                }
                // toList posts a snapshot, so later changes to items do not reach observers
                // through this value.
                self.categoriesLiveData.postValue(
                    AllCategoriesConversionBean(
                        it.offset,
                        it.more,
                        self.items.toList(),
                        mode
                    )
                )
            }
            Log.d("ceshi", oldData.toString())
        } else {
            // A failed request is shown as empty, and no error message is posted.
            self.emptyLiveData.postValue(true)
        }
    }

    /**
     * Header row from the most recent type 0 entry; it stays null until such an entry arrives.
     */
    private var headerItem: ItemAllCategoriesConversionBean? = null

    companion object {
        /**
         * On success the song id is posted, so observers know which song changed; on failure the
         * server's error message is posted.
         */
        private fun onAddResult(self: AlbumSongViewModel, id: Long, task: HttpTask) {
            if (task.m_result._succ) {
                self.addSuccessLiveData.postValue(id)
            } else {
                self.addErrorLiveData.postValue(task.m_result.errMsg())
            }
        }

        private fun onDelResult(self: AlbumSongViewModel, id: Long, task: HttpTask) {
            if (task.m_result._succ) {
                self.delSuccessLiveData.postValue(id)
            } else {
                self.delErrorLiveData.postValue(task.m_result.errMsg())
            }
        }
    }

    /**
     * The stored value is sent as ver only on later searches.
     */
    public fun setVersion(ver: Int) {
        version = ver
    }
}
