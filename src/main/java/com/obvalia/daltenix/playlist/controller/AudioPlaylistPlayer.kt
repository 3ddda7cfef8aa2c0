/*
 * Works through a list of audio keys in order using the shared DiskCacheManager, capped at
 * maxCount entries. Keys are taken from the front of a queue. A key that is already cached is
 * skipped at once. Otherwise the key is requested with this object as the listener, and its
 * onRemoved callback moves on to the next key while playing is set.
 */
package com.obvalia.daltenix.playlist.controller

import cn.cydevex.util.DiskCacheManager

class AudioPlaylistPlayer private constructor(private val maxCount: Int) : DiskCacheManager.KeyRemovedListener {

    private var queue = arrayListOf<String>()
    private var audioPlayer: DiskCacheManager = DiskCacheManager.getInstance()
    private var playing = false

    private fun playNext() {
        if (queue.isEmpty()) {
            return
        }

        val next = queue[0]
        queue.remove(next)

        playing = true

        // already cached entries are skipped; otherwise the listener callback continues the queue
        if (DiskCacheManager.getInstance().hasCache(next)) {
            playNext()
        } else {
            audioPlayer.requestWithListener(next, this)
        }
    }

    private fun markStopped() {
        playing = false
    }

    override fun onRemoved(md5: String?) {
        if (playing) {
            playNext()
        }
    }

    fun playAudioList(audioInfos: ArrayList<String>) {
        markStopped()


        // With maxCount 3 and five keys, only the first three are queued; a shorter list is used
        // as is, and its keys are removed from it as they are played.
        if (audioInfos.size > maxCount) {
            queue = ArrayList(audioInfos.subList(0, maxCount))
        } else {
            queue = audioInfos
        }

        playNext()
    }

    companion object Factory {
        fun create(maxCount: Int): AudioPlaylistPlayer {
            return AudioPlaylistPlayer(maxCount)
        }
    }
}
