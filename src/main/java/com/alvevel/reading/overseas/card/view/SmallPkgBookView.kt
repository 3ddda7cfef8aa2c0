/*
 * Shows the small pack card: a background image sized from the screen's short side, a horizontally
 * scrolling book list that wraps around, and a one-time swipe guide animation. The adapter reports
 * Int.MAX_VALUE items whenever it has data and maps each position back with modulo. setDataList is
 * followed by updateItemPos, which jumps near the middle of that range onto the first item and
 * centers it. The list stays INVISIBLE until that centering succeeds, and the guide plays on the
 * first attach only and stops on any scroll.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.util.DeviceLevel
import cn.cydevex.util.DeviceUtils
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.app.AppHolder
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.recycler.RecyclerViewHolderAdapter
import com.alvevel.business.util.DeviceLevelUtils
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.controller.PickerLayoutManager
import com.alvevel.reading.overseas.card.adapter.SmallPkgItemAdapter

/**
 * 小课包完整图卡View，包含：背景图，左右滑动的书籍列表
 */
class SmallPkgBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val lottieGuide: LottieFixView by lazy { findViewById(R.id.lottieGuide)!! }
    val recyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView)!! }
    val ivBg: ImageView by lazy { findViewById(R.id.ivBg)!! }

    /**
     * Read with default true on attach and set to false after the first attach, so the guide is
     * offered once per preference store.
     */
    val KEY_SHOW_LOTTIE_GUIDE = "small_pkg_show_lottie_guide_book"

    var adapter: BaseRecyclerAdapter<RecyclerDataAdapter<*>>

    var pickLayoutManager: PickerLayoutManager

    /**
     * The root is as wide as the short side and 81% of it tall, e.g. 1080 gives 1080 x 874; the
     * same size goes into the background's tag.
     */
    init {
        val view = View.inflate(context, R.layout.os_card_small_pkg_book_list, this)
        val maxWidth = DeviceUtils.getScreenShortSide(context)
        val itemHeight = (maxWidth * 0.81f).toInt()
        view.layoutParams = LayoutParams(maxWidth, itemHeight)

        // Endless list: positions wrap around the real data
        adapter = object : BaseRecyclerAdapter<RecyclerDataAdapter<*>>() {
            override fun getItemViewType(position: Int): Int {
                return super.getItemViewType(position % datas.size)
            }

            override fun onBindViewHolder(holder: RecyclerViewHolderAdapter.Holder, position: Int) {
                holder.bind(position, getItem(position % datas.size), itemCount)
            }

            // Returning 0 when empty matters because both overrides above divide by datas.size.
            override fun getItemCount(): Int {
                return if (datas.isEmpty()) 0 else Int.MAX_VALUE
            }
        }

        pickLayoutManager = PickerLayoutManager(context, recyclerView, 0, false, 3, 0.83f, false)
        recyclerView.layoutManager = pickLayoutManager
        recyclerView.adapter = adapter
        // Stays hidden until updateItemPos has centered the first item, so the jump into the
        // middle of the list is never seen.
        recyclerView.visibility = View.INVISIBLE
        ivBg.tag = "${maxWidth}_${itemHeight}"

        initLottieGuideView()
    }

    private fun initLottieGuideView() {
        lottieGuide.setAnimation("gesture_slide_anim.json")
        lottieGuide.repeatMode = LottieDrawable.RESTART
        lottieGuide.repeatCount = LottieDrawable.INFINITE
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                cancelLottieGuide()
            }
        })
    }

    /**
     * Only acts while the animation runs, so scroll events after the guide has stopped do nothing.
     */
    fun cancelLottieGuide() {
        if (lottieGuide.isAnimating) {
            lottieGuide.cancelAnimation()
            lottieGuide.visibility = View.GONE
        }
    }

    fun notifyDataSetChanged() {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is cleared even on low-level devices where the animation is skipped, so the
        // guide never appears there later either.
        if (AppHolder.getInstance().commonPreferences.getBoolean(KEY_SHOW_LOTTIE_GUIDE, true)) {
            if (DeviceLevelUtils.getDeviceLevel(context) != DeviceLevel.LOW) {
                lottieGuide.visibility = View.VISIBLE
                lottieGuide.playAnimation()
            }

            AppHolder.getInstance().commonPreferences.edit()
                .putBoolean(KEY_SHOW_LOTTIE_GUIDE, false)
                .apply()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieGuide.cancelAnimation()
    }

    fun setBgCover(bgCover: String?) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(bgCover, ivBg, R.drawable.os_card_small_pkg_bg)
    }

    fun setDataList(adapterList: List<RecyclerDataAdapter<*>>) {
        adapter.setDataList(adapterList, true)
        updateItemPos()
    }

    /**
     * Runs only while the list is still hidden and has data, so it centers once; if the item view
     * is not found, the list stays hidden and a later call retries.
     */
    fun updateItemPos() {
        if (recyclerView.visibility == View.VISIBLE) {
            return
        }
        val datas = adapter.datas
        if (datas.isEmpty()) {
            return
        }
        // Start near the middle of the endless list, aligned to the first item
        val pos = Int.MAX_VALUE / 2 % datas.size
        val position = if(pos == 0){ Int.MAX_VALUE / 2 }else{ Int.MAX_VALUE / 2 - pos}
        recyclerView.scrollToPosition(position)

        // Posted so the jump from scrollToPosition is laid out before the item's on-screen rect is
        // measured.
        recyclerView.post(object: Runnable{
            override fun run() {
                try {
                    val view = recyclerView.layoutManager?.findViewByPosition(position)
                    if(view != null) {
                        val rect = Rect()
                        view.getGlobalVisibleRect(rect)

                        // Moves the item's center to half of getLandscapeWidth.
                        val scrollSet = rect.centerX() - DeviceUtils.getLandscapeWidth(context) / 2
                        recyclerView.scrollBy(scrollSet, 0)

                        recyclerView.visibility = View.VISIBLE
                        // Cover refresh is posted again so it runs after the list has become
                        // visible.
                        post { datas.forEach { if(it is SmallPkgItemAdapter) it.updateCover() } }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })

    }
}
