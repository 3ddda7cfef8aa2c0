package media

import android.media.MediaPlayer
import app.util.AppContextHolder

/**
 * Plays short app sounds (raw resources: tab clicks, recording cues). Each sound's player is made
 * once and kept, so playing it again starts at once.
 */
class NormalAudioPlayer private constructor() {

    interface PlaybackListener {
        fun onPlayCompleted()
    }

    private val players = HashMap<Int, MediaPlayer>()

    fun playWithCache(rawResId: Int, listener: PlaybackListener?) {
        var player = players[rawResId]
        if (player == null) {
            player = MediaPlayer.create(AppContextHolder.getAppContext(), rawResId) ?: return
            players[rawResId] = player
        }
        player.setOnCompletionListener { listener?.onPlayCompleted() }
        player.seekTo(0)
        player.start()
    }

    companion object {
        @JvmStatic
        val instance: NormalAudioPlayer by lazy { NormalAudioPlayer() }

        @JvmStatic
        fun playWithCache(rawResId: Int) {
            instance.playWithCache(rawResId, null)
        }
    }
}
