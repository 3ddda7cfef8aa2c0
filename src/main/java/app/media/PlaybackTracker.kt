/*
 * Measures one playback session per prepareAsync call and sends one report through a Tracker.
 * prepareAsync opens the tracker and resets the timers. notifyPrepared and the buffering info
 * events add to the costs. Completion, release, reset, notifyError or reportError send the report
 * with its state, costs, progress rate and data source, and then clear reporter. Later end events
 * send nothing until prepareAsync runs again.
 */
package app.media

import android.media.MediaPlayer
import android.os.SystemClock
import com.google.android.exoplayer2.ExoPlaybackException
import tracking.Tracker

abstract class PlaybackTracker : AbstractMediaPlayer() {
    private var startRealtime = 0L
    private var bufferStartRealtime = 0L
    private var firstFrameCostMs = 0L
    private var bufferingCostMs = 0L

    private var reporter: Tracker? = null

    private var video = true

    private fun report(state: String, failedType: String? = null, failedReason: String? = null) {
        reporter?.also {
            val map = HashMap<String, String>()
            map["state"] = state
            map["first_frame_cost"] = "$firstFrameCostMs"
            map["buffering_cost"] = "$bufferingCostMs"
            // A zero duration would make the division non-finite, so rate is left out; a position
            // of 45000 against a duration of 60000 gives "0.750".
            if (duration != 0L) {
                val rate = String.format("%.3f", currentPosition.toDouble() / duration)
                map["rate"] = rate
            }
            failedType?.also { map["failed_type"] = it }
            failedReason?.also { map["failed_reason"] = it }
            map["url"] = dataSource
            it.track(map)
            // Clearing the reporter means only the first end event of a session reports.
            reporter = null
        }
    }

    fun setVideo(video: Boolean) {
        this.video = video
    }

    override fun prepareAsync() {
        // The video flag is read here, so setVideo must be called before prepareAsync to take
        // effect.
        reporter = if (video) Tracker.start("media_video") else Tracker.start("media_audio")
        startRealtime = SystemClock.elapsedRealtime()
        bufferStartRealtime = 0L
        firstFrameCostMs = 0L
        bufferingCostMs = 0L
    }

    override fun notifyCompletion() {
        super.notifyCompletion()
        report("success")
    }

    override fun notifyError(what: Int, extra: Int): Boolean {
        report("failed", "$what", "$extra")
        return super.notifyError(what, extra)
    }

    override fun notifyInfo(what: Int, extra: Int): Boolean {
        val needNotify = super.notifyInfo(what, extra)
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                bufferStartRealtime = SystemClock.elapsedRealtime()
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                // Each buffering stretch adds to the total, so stretches of 300 ms and 200 ms
                // report 500.
                bufferingCostMs += (SystemClock.elapsedRealtime() - bufferStartRealtime)
            }
        }
        return needNotify
    }

    override fun release() {
        report("success")
    }

    override fun reset() {
        report("success")
    }

    override fun notifyPrepared() {
        super.notifyPrepared()
        // Counts the monotonic time from prepareAsync until the player is prepared.
        firstFrameCostMs = (SystemClock.elapsedRealtime() - startRealtime)
    }

    fun reportError(e: ExoPlaybackException) {
        report("failed", "${e.type}", e.message)
    }
}
