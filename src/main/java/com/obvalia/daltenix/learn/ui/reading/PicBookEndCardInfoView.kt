/*
 * Fills in the end-of-book summary card: cover, title, reading time, word count, score, shells
 * earned, and a play button for the recorded voice clips. The clips are handed to an
 * AudioQueuePlayer, and the button icon switches between play and pause as the player starts,
 * stops, finishes or is cancelled. Each setter is called on its own by the host, and a null
 * argument usually leaves or clears only its own field. Attaching the view cancels any playback
 * and restores the play icon.
 */
package com.obvalia.daltenix.learn.ui.reading

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.widget.CornerImageView
import com.obvalia.data.UMAnalyticsHelper
import app.image.ImageLoaderManager
import kotlin.math.ceil
import daltenix.R

class PicBookEndCardInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val audioPlayer: AudioQueuePlayer
    private val coverImage: CornerImageView
    private val playIcon: ImageView
    private val titleText: TextView
    private val timeText: TextView
    private val wordsText: TextView
    private val scoreText: TextView
    private val scoreLabel: TextView
    private val shellNumText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.pb_reading_picbook_endcard_info_part, this)
        coverImage = findViewById<CornerImageView>(R.id.ccivCover)!!
        playIcon = findViewById<ImageView>(R.id.ivPlay)!!
        titleText = findViewById<TextView>(R.id.tvTitle)!!
        scoreLabel = findViewById<TextView>(R.id.tvScoreLabel)!!
        scoreText = findViewById<TextView>(R.id.tvScore)!!
        wordsText = findViewById<TextView>(R.id.tvWords)!!
        timeText = findViewById<TextView>(R.id.tvTime)!!
        shellNumText = findViewById<TextView>(R.id.tvShellNum)!!
        // Rounds all four corners of the cover by 10dp, converted to pixels for the current screen
        // density.
        val radius = DeviceUtils.dpToPx(10f, context)
        coverImage.setCornerRadii(radius, radius, radius, radius)
        // The score row stays hidden until setScore is called.
        setScoreVisible(false)
        audioPlayer = AudioQueuePlayer(context)
        playIcon.setOnClickListener(this)
        // Only completion needs handling here; it restores the play icon once the queue finishes
        // by itself.
        audioPlayer.setListener2(object : AudioQueuePlayer.PlaybackListener {
            override fun onComplete() {
                playIcon.setImageResource(R.drawable.ic_play)
            }

            override fun onPause() {
            }

            override fun onStart() {
            }
        })
    }

    fun bindData(coverUrl: String?, title: String?, flag: Boolean?) {
        ImageLoaderManager.getInstance().load(coverUrl, coverImage)
        titleText.text = title
    }

    /**
     * Cancels playback as well as changing the icon, so the icon never shows pause while nothing
     * is playing.
     */
    fun resetPlayIcon() {
        playIcon.setImageResource(R.drawable.ic_play)
        audioPlayer.cancelPlayback()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resetPlayIcon()
    }

    /**
     * Stopping restores the play icon. Otherwise playNext starts the next clip from the URLs given
     * to setAudioUrls, and the icon becomes pause.
     */
    override fun onClick(v: View?) {
        UMAnalyticsHelper.reportEvent("Record", "finish_click_myvoice")
        if (audioPlayer.isPlaying) {
            audioPlayer.stop()
            playIcon.setImageResource(R.drawable.ic_play)
        } else {
            audioPlayer.playNext()
            playIcon.setImageResource(R.drawable.ic_pause)
        }
    }

    private var audioUrls: List<String>? = null
    /**
     * An empty or null list hides the play button and leaves the player's earlier URLs as they
     * were.
     */
    fun setAudioUrls(audios: List<String>?) {
        audioUrls = audios
        if (audios.isNullOrEmpty()) {
            playIcon.visibility = View.GONE
        } else {
            playIcon.visibility = View.VISIBLE
            audioPlayer.setUrls(audios)
        }
    }

    fun setScore(score: Int?) {
        scoreText.text = score?.toString()
        scoreText.visibility = if (score == null || score != 0) View.VISIBLE else View.GONE
        setScoreVisible(true)
    }

    fun setScoreVisible(b: Boolean) {
        scoreLabel.visibility = if (b) View.VISIBLE else View.GONE
        scoreText.visibility = if (b) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun setShellNum(shellNum: Long?) {
        // A null or zero count leaves whatever text was already shown.
        if (shellNum != null && shellNum != 0L) {
            shellNumText.text = "+$shellNum"
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTimeNum(time: Int?) {
        time?.let {
            // The value is divided by 60 and rounded up, so 61 gives ceil(1.017) = 2 and shows
            // "2min", 60 gives "1min", and 0 gives "0min".
            val timeMin = ceil(it / 60.0).toInt()
            timeText.text = "${timeMin}min"
        }
    }

    fun setWordsNum(words: Int?) {
        // A null count clears the text.
        wordsText.text = words?.toString()
    }

}
