/*
 * A ConstraintLayout overlay that holds the audio playlist panel. It inflates its own layout,
 * hosts a vertical RecyclerView whose adapter the caller builds through setupAdapter, and fades in
 * and out by animating alpha. Callers push the list count and play mode so the header shows the
 * matching icon and title, and they wire the mode icon through setCycleIconClick. Opening, closing
 * and mode taps report analytics events keyed by the playlist id read from CartoonAudioManager,
 * and that id is forced with !!, so a playlist header with a non-null id must exist whenever these
 * run.
 */
package com.alvevel.cartoon.audio.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppContextHolder
import cartoon.categories.PlayListAdapter
import app.util.DrawableRes2
import app.util.IdRes
import app.util.LayoutRes2
import app.util.StringRes2
import cn.cydevex.util.DeviceUtils
import com.alvevel.cartoon.audio.controller.CartoonAudioManager
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.obvalia.data.UMAnalyticsHelper

class AudioPlayContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvClose by lazy { findViewById<TextView>(IdRes.tv_close) }

    private val ivListIcon by lazy { findViewById<ImageView>(IdRes.iv_list_icon) }

    private val layoutInner by lazy { findViewById<ConstraintLayout>(IdRes.layout_inner) }

    private val layoutPlayList by lazy { findViewById<ConstraintLayout>(IdRes.layout_play_list) }

    private val tvListCount by lazy { findViewById<TextView>(IdRes.tv_list_count) }

    private val tvListTitle by lazy { findViewById<TextView>(IdRes.tv_list_title) }

    /**
     * Public, so callers can reach the list directly; like the other views, it is looked up only
     * after init has inflated the layout.
     */
    val playListRecyclerView by lazy { findViewById<RecyclerView>(IdRes.play_list_recycler_view) }

    var playAdapter : PlayListAdapter? = null

    /**
     * playAdapter stays null until this runs, so show() scrolls to nothing before then.
     */
    fun setupAdapter(onCancel: (Long) -> Unit, onLike: (CartoonMultimedia, Boolean) -> Unit, onItemClick: (CartoonMultimedia) -> Unit){
        // The fourth callback passed to PlayListAdapter is an empty lambda, so that event does
        // nothing here.
        playAdapter = PlayListAdapter(onCancel, onLike, onItemClick) { multimedia: CartoonMultimedia ->  }
        playListRecyclerView.adapter = playAdapter
    }

    fun setListCount(count : Int){

        // For example, a count of 12 is shown as "(12)".
        tvListCount.text = "($count)"
    }

    fun setCycleMode(playMode : Int){

        // Only 0, 1 and 2 are handled, and any other value leaves the icon, title and count as
        // they were. Single loop hides the count, while list loop and shuffle show it.
        when (playMode) {
            0 -> {
                ivListIcon.setImageResource(DrawableRes2.icon_loop_list)
                tvListTitle.setText(StringRes2.play_mode_list_loop)
                tvListCount.visibility = View.VISIBLE
            }

            1 -> {
                ivListIcon.setImageResource(DrawableRes2.icon_loop_single)
                tvListTitle.setText(StringRes2.play_mode_single_loop)
                tvListCount.visibility = View.GONE
            }

            2 -> {
                ivListIcon.setImageResource(DrawableRes2.icon_shuffle)
                tvListTitle.setText(StringRes2.play_mode_shuffle)
                tvListCount.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this must stay above
     * init, which hands it to the RecyclerView.
     */
    val linearLayoutManager = LinearLayoutManager(context).apply{
        orientation = LinearLayoutManager.VERTICAL
    }

    init {
        inflate(context, LayoutRes2.audio_play_container, this)
        // The panel starts fully transparent, and show() fades it up to 1.
        alpha = 0f
        playListRecyclerView.layoutManager = linearLayoutManager
        playListRecyclerView.addItemDecoration(ItemSpacingDecoration())

        tvClose.setOnClickListener {
            // The fade-out starts before the event is reported, and the id read below throws if
            // the playlist header or its id is null.
            dismiss()

            val map = HashMap<String,String>()
            map["tag_id"] = CartoonAudioManager.getInstance().playlistHeader?.song_list_id?.toString()!!
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "关闭_点击", map)
        }

        // Consume ACTION_DOWN so touches on the inner panel do not reach the views behind it
        layoutInner.setOnTouchListener { v, event ->
            return@setOnTouchListener event != null && event.action == MotionEvent.ACTION_DOWN
        }

    }

    fun show() {

        // The open event is reported only for an id above 0, but a null header or id throws here
        // before the comparison.
        if(CartoonAudioManager.getInstance().playlistHeader?.song_list_id!! > 0L){
            val map = HashMap<String,String>()
            map["tag_id"] = CartoonAudioManager.getInstance().playlistHeader?.song_list_id?.toString()!!
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "进入播放器歌单", map)
        }

        animate().
                alpha(1f).
                setDuration(200).
                setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // The view is made VISIBLE only after the 200 ms alpha animation ends.
                        this@AudioPlayContainer.visibility = View.VISIBLE
                        // Every item is checked, and each one whose id matches the current track
                        // scrolls the list to it.
                        playAdapter?.items?.forEachIndexed { index, multimedia ->
                            if(multimedia.multimedia_id == CartoonAudioManager.getInstance()?.currentMultimedia?.multimedia_id){
                                // Centres the row roughly: a list 800 px high gives an offset of
                                // 800/2 - 100 = 300 px, while a 150 px list gives -25, which is
                                // clamped to 0.
                                val paddingTop = (playListRecyclerView.height / 2 - 100).coerceAtLeast(0)
                                linearLayoutManager.scrollToPositionWithOffset(index, paddingTop)
                            }
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) { }
                    override fun onAnimationCancel(animation: Animator) { }
                    override fun onAnimationStart(animation: Animator) { }
                }).
                start()

    }

    fun dismiss(){
        animate().
                alpha(0f).
                setDuration(200).
                setListener(object : Animator.AnimatorListener{
                    override fun onAnimationEnd(animation: Animator) {
                        // GONE after the fade means the hidden panel takes no layout space and
                        // receives no touches.
                        this@AudioPlayContainer.visibility = View.GONE
                    }
                    override fun onAnimationRepeat(animation: Animator) { }
                    override fun onAnimationCancel(animation: Animator) { }
                    override fun onAnimationStart(animation: Animator) { }
                }).start()
    }

    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)

            // 设置左侧、顶部和右侧的间距
            outRect.left = (DeviceUtils.dpToPx(15f,parent.context))
            // Each item gets 15 dp of space on its left, top and right, with nothing added below
            // it.
            outRect.top = DeviceUtils.dpToPx(15f,parent.context)
            outRect.right = (DeviceUtils.dpToPx(15f,parent.context))

        }
    }

    fun setCycleIconClick(onClick : () -> Unit){
        ivListIcon.setOnClickListener {
            // The callback runs first, so the mode read below is whatever the callback left in
            // CartoonAudioManager.
            onClick.invoke()
            var playModeTitle = ""
            if(CartoonAudioManager.getInstance().playMode == 0) playModeTitle = "列表循环"
            else  if(CartoonAudioManager.getInstance().playMode == 1) playModeTitle = "单曲循环"
            else if(CartoonAudioManager.getInstance().playMode == 2) playModeTitle = "随机"

            val map = HashMap<String,String>()
            map["tag_id"] = CartoonAudioManager.getInstance().playlistHeader?.song_list_id?.toString()!!
            // The state is the label of that mode, so the event reports the mode in effect after
            // the tap.
            map["state"] = playModeTitle
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "播放器歌单_循环按钮_点击", map)
        }
    }
}
