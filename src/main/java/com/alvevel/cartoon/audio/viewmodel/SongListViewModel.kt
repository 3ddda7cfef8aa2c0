/*
 * Loads the album song list and tag-based song lists, and adds or removes songs, each through a
 * JSON POST via ServerHelper. Companion functions handle the responses: they parse the data with
 * Gson and post either the entity or the server's error to paired success and error LiveData. The
 * clickedMediaId passed to a load call travels through the callback and is written onto the parsed
 * entity, so observers learn which item started the load.
 */
package com.alvevel.cartoon.audio.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.business.server.ServerHelper
import com.alvevel.cartoon.audio.model.PlayListEnt
import com.alvevel.cartoon.audio.model.RespData
import com.alvevel.cartoon.audio.model.SongListEnt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvalia.network.HttpTask
import com.obvalia.network.PostTask
import org.json.JSONObject

class SongListViewModel : ViewModel() {

    /**
     * Holds each started request so onCleared can cancel it; nothing is removed after a request
     * completes.
     */
    private val tasks = mutableListOf<PostTask>()

    private val tagListLiveData = MutableLiveData<Any>()

    private val cateLiveData = MutableLiveData<Any>()

    private val playListLiveData = MutableLiveData<PlayListEnt?>()

    private val playListErrorLiveData = MutableLiveData<String>()

    private val songListLiveData = MutableLiveData<SongListEnt?>()

    private val songListErrorLiveData = MutableLiveData<String>()

    private val addSuccessLiveData = MutableLiveData<Long>()

    private val addErrorLiveData = MutableLiveData<String>()

    private val delSuccessLiveData = MutableLiveData<Long>()

    private val delErrorLiveData = MutableLiveData<String>()

    fun getPlayListLiveData() = playListLiveData

    fun getPlayListErrorLiveData() = playListErrorLiveData

    fun getSongListLiveData() = songListLiveData

    fun getSongListErrorLiveData() = songListErrorLiveData

    fun getAddSuccessLiveData() = addSuccessLiveData

    fun getAddErrorLiveData() = addErrorLiveData

    fun getDelErrorLiveData() = delErrorLiveData

    fun getDelSuccessLiveData() = delSuccessLiveData

    /**
     * The request body is empty; clickedMediaId defaults to 0 when no item triggered the load.
     */
    fun loadPlayList(clickedMediaId: Long = 0) {
        tasks.add(ServerHelper.post("/ugc/album/song_list/song/list", JSONObject()) { task: HttpTask ->
            onPlayListResult(clickedMediaId, this, task)
        })
    }

    /**
     * id is sent as tag_id and selects which tag's songs are listed.
     */
    fun loadSongList(id: Long, clickedMediaId: Long = 0) {
        val params = JSONObject()
        params.put("tag_id", id)
        tasks.add(ServerHelper.post("/ugc/album/song/list", params) { task: HttpTask ->
            onSongListResult(clickedMediaId, this, task)
        })
    }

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

    companion object {
        private fun onPlayListResult(clickedMediaId: Long, self: SongListViewModel, task: HttpTask) {
            if (task.m_result._succ) {
                // The whole data object is parsed through PlayListTypeToken, so the generic ent
                // type survives erasure; ent's clickedMediaId is then overwritten with the
                // caller's value.
                val bean: RespData<PlayListEnt, Any?> = Gson().fromJson(
                    task.m_result._data.toString(), PlayListTypeToken().type)
                bean.ent.clickedMediaId = clickedMediaId
                self.playListLiveData.postValue(bean.ent)
            } else {
                self.playListErrorLiveData.postValue(task.m_result.errMsg())
            }
        }

        private fun onSongListResult(clickedMediaId: Long, self: SongListViewModel, task: HttpTask) {
            if (task.m_result._succ) {
                // Parsed the same way as the play list, with SongListTypeToken producing a
                // SongListEnt.
                val bean: RespData<SongListEnt, Any?> = Gson().fromJson(
                    task.m_result._data.toString(), SongListTypeToken().type)
                bean.ent.clickedMediaId = clickedMediaId
                self.songListLiveData.postValue(bean.ent)
            } else {
                self.songListErrorLiveData.postValue(task.m_result.errMsg())
            }
        }

        /**
         * On success the requested id is posted so the caller can update that song's state;
         * otherwise errMsg is posted.
         */
        private fun onAddResult(self: SongListViewModel, id: Long, task: HttpTask) {
            if (task.m_result._succ) {
                self.addSuccessLiveData.postValue(id)
            } else {
                self.addErrorLiveData.postValue(task.m_result.errMsg())
            }
        }

        private fun onDelResult(self: SongListViewModel, id: Long, task: HttpTask) {
            if (task.m_result._succ) {
                self.delSuccessLiveData.postValue(id)
            } else {
                self.delErrorLiveData.postValue(task.m_result.errMsg())
            }
        }
    }


    /**
     * Subclassing TypeToken captures the full generic RespData type at runtime, which Gson needs
     * in order to build ent with the right class.
     */
    class PlayListTypeToken: TypeToken<RespData<PlayListEnt, Any?>?>()
    class SongListTypeToken: TypeToken<RespData<SongListEnt, Any?>?>()

}
