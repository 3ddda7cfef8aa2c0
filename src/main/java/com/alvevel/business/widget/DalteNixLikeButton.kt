/*
 * Like button with an icon and a label that switches both between a liked and an unliked look.
 * setLiked changes the look at once. setLikedWithAnim(true) instead posts FrameAnimator, which
 * steps through the heart frames on the view's message queue every 100ms and applies the liked
 * look only when the frames run out. The animating flag ties these together: it blocks a second
 * start, is cleared by an unlike or by the last frame, and lets detaching from the window finish a
 * running animation straight away.
 */
package com.alvevel.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ids.ColorIds
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.ViewIds

class DalteNixLikeButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr){
    private lateinit var image:ImageView
    private lateinit var text:TextView

    private var liked:Boolean = false
    //是否正在打心的动画
    private var animating:Boolean = false
    //当前播放帧的序号
    private var frameIndex = 0
    //下一帧播放间隔
    private val interval = 100L
    //打心动画各帧资源
    private val frames = intArrayOf(
        DrawableIds.drawableId17,
        DrawableIds.drawableId18,
        DrawableIds.drawableId19,
        DrawableIds.drawableId20,
        DrawableIds.drawableId21,
        DrawableIds.drawableId22,
        DrawableIds.drawableId23,
        DrawableIds.drawableId24,
        DrawableIds.drawableId25
    )
    // 播放打心动画
    private val animator = FrameAnimator()

    init {
        initViews()
    }

    private fun initViews(){
        LayoutInflater.from(context).inflate(LayoutIds.layoutId8, this)
        image = findViewById<ImageView>(ViewIds.viewId22)!!
        text = findViewById<TextView>(ViewIds.viewId20)!!
        text.setTextColor(ContextCompat.getColor(context, ColorIds.colorId16))
        image.setImageResource(DrawableIds.drawableId75)
    }


    /**
     * 前进到下一帧
     * @return 下一帧的资源，动画播放完毕时返回-1
     */
    private fun advanceFrame(): Int {
        // The index is incremented before it is read. setLikedWithAnim resets it to 0, so the
        // first call returns frames[1], and the call after frames[8] returns -1.
        frameIndex++
        if (frameIndex >= frames.size) {
            return -1
        }
        return frames[frameIndex]
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending frames are dropped on detach, and a running animation jumps to its end state so
        // the button does not stay on a middle frame when reattached.
        removeCallbacks(animator)
        if (animating) {
            animating = false
            setLiked(true)
        }
    }

    fun setLiked(liked:Boolean){
        this.liked = liked
        if (liked){
            image.setImageResource(DrawableIds.drawableId77)
            text.setTextColor(ContextCompat.getColor(context, ColorIds.colorId12))
        }else{
            image.setImageResource(DrawableIds.drawableId75)
            text.setTextColor(ContextCompat.getColor(context, ColorIds.colorId16))
        }
    }

    fun setLikedWithAnim(liked: Boolean){
        if (!liked){
            removeCallbacks(animator)
            animating = false
            setLiked(false)
        }else{
            // A like request during an animation is ignored rather than restarting the frames;
            // liked stays unchanged until the last frame.
            if (animating)
                return
            animating = true
            frameIndex = 0
            post(animator)
        }

    }

    fun setText(text: String){
        this.text.text = text
    }

    private inner class FrameAnimator : Runnable{
        override fun run() {
            val frame = advanceFrame()
            if (frame == -1){
                setLiked(true)
                removeCallbacks(this)
                animating = false
                return
            }
            image.setImageResource(frame)
            // Re-posts itself, so one frame is shown per 100ms until advanceFrame runs out.
            postDelayed(this, interval)
        }
    }
}
