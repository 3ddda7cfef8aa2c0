/*
 * Downloads audio urls into the disk cache one at a time, in list order, up to a fixed count.
 * setAudioList replaces the queue and starts the chain. playNext pops the head and either skips it
 * when it is already cached or starts a download with this object as listener. onComplete then
 * pops the next url while the playing flag is set.
 */
package com.obvalia.daltenix.playlist.controller

import core.lib.util.DiskLruCacheUtil
import core.lib.util.DiskLruCacheUtil.PlayCompleteListener

/** Caches the first [limit] audio urls one after another. */
class AudioPreloader private constructor(private val limit: Int) :
    PlayCompleteListener {
    companion object {
        fun create(limit: Int): AudioPreloader {
            return AudioPreloader(limit)
        }
    }
    private val cache = DiskLruCacheUtil.getInstance()
    private var playing = false
    private var audioUrls = arrayListOf<String>()


    private fun playNext() {
        if (audioUrls.isEmpty()) {
            return
        }

        val url = audioUrls[0]
        // Removing the head each time means the queue shrinks by one per step and the chain stops
        // when it is empty.
        audioUrls.remove(url)
        playing = true
        // Already cached: go straight on with the next url
        if(DiskLruCacheUtil.getInstance().exists(url))
            playNext()
        else
            cache.download(url, this)
    }

    private fun reset() {
        playing = false
    }

    fun setAudioList(audioInfos: ArrayList<String>) {
        reset()
        val sz = audioInfos.size
        if (sz > limit) {
            audioUrls = ArrayList(audioInfos.subList(0, limit))
        } else {
            audioUrls = audioInfos
        }
        playNext()
    }

    override fun onComplete(url: String?) {
        if (playing) {
            playNext()
        }
    }
}
