/*
 * Shows a category page as one RecyclerView list that mixes a filter header with song rows,
 * picking each row's layout from the entry's type and from displayMode. getItemViewType maps data
 * to view types, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it,
 * building a horizontal OptionAdapter2 list for each filter group. Option taps, like taps and the
 * "more" icons go to callbacks set through the three setters, while song taps go to onItemClick or
 * open a route through Router. The filter header is built once and then guarded by filtersBound
 * and two pending flags, which the caller must reset to get it rebuilt. Song rows report exposure
 * and click events through UMAnalyticsHelper.
 */
package cartoon.categories

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cartoon.R
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.widget.CornerImageView
import com.alvevel.cartoon.audio.bean.ItemAllCategoriesConversionBean
import com.alvevel.cartoon.audio.bean.Option
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong
import com.alvevel.cartoon.audio.ui.CartoonAllCategoriesActivity
import com.obvalia.data.UMAnalyticsHelper
import app.util.AppContextHolder
import router.Router
import java.text.SimpleDateFormat

/**
 * The click handlers cast context to Activity, so it must be one for taps to work.
 * selectedContentTypeId picks the content type option that starts selected. displayMode 1 swaps
 * the full filter group for the age-only header.
 */
class CategoryAdapter(
    val context: Context,
    var list: List<ItemAllCategoriesConversionBean>,
    var selectedContentTypeId: Long,
    private val displayMode: Int,
    private val onItemClick: (list: PlayLisHeaderSong?, item: CartoonMultimedia) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the filter group's type and the tapped option_id. It stays null until
     * setOnOptionClickListener is called, and taps before then are dropped.
     */
    private var optionListener: ((type: Int, option_id: Long) -> Unit)? = null

    /**
     * Receives the song's multimedia_id and the requested new like state, which is the inverse of
     * the current is_add.
     */
    private var likeListener: ((multimedia_id: Long, isLike: Boolean) -> Unit)? = null

    /**
     * Receives 2 for usage scenarios or 3 for language, together with the group title and its full
     * option list, when a "more" icon is tapped.
     */
    private var dialogListener: ((type: Int, title: String, list: List<Option>) -> Unit)? = null

    /**
     * Once true, later binds of the filter group row do nothing. updateList does not clear it, so
     * a caller that wants the filters rebuilt must set it back to false.
     */
    var filtersBound = false

    companion object

    /**
     * Swaps in the new list and redraws every row with notifyDataSetChanged. This does not reset
     * filtersBound or the pending flags, so the filter header keeps its earlier setup.
     */
    fun updateList(
        newList: List<ItemAllCategoriesConversionBean>,
        position: Int
    ) {
        this.list = newList

        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Maps entry type to view type: type 0 becomes 3 when displayMode is 1 and 0 otherwise, type 2
     * becomes 2, and every other type becomes 1. For example, type 0 with displayMode 2 gives 0,
     * which is the full filter group.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].type == 0)
            if (displayMode == 1) 3 else 0
        else if (list[position].type == 2) 2
        else 1
    }

    // 每个选项右侧留 4dp 间距，只添加一次
    private fun addItemSpacing(recyclerView: RecyclerView) {
        // The test counts any decoration at all, so a list that already carries one, from an
        // earlier bind or from elsewhere, gets no spacing added; repeated binds therefore never
        // stack offsets.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // set overwrites whatever the super call wrote, leaving only a right gap of
                    // 4dp converted to pixels for the screen density.
                    outRect.set(
                        0,
                        0,
                        DeviceUtils.dpToPx(4F, context),
                        0
                    )
                }
            })
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type, so the holder made in
     * onCreateViewHolder decides which branch runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AgeFilterHolder -> {
                // Only the first filter group of the entry is used. An empty items list throws
                // here, and options must not be null.
                val item = list[position].info.items[0]
                // A new OptionAdapter2 is built on every bind. Its callback maps the tapped
                // position back to the option_id in that same options list.
                holder.mRvAge.adapter = OptionAdapter2(context, item.options!!).apply {
                    setOnItemSelectListener { selectPos ->
                        optionListener?.invoke(item.type!!, item.options!![selectPos].option_id)
                    }
                }
                holder.tvAgeTitle.text = item.title
                holder.mRvAge.layoutManager =
                    LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                addItemSpacing(holder.mRvAge)

                // Posted so the scroll runs after this bind pass, once the adapter and layout
                // manager set here are in place. It scrolls to the first option already marked
                // isSelect and does nothing if none is marked.
                holder.mRvAge.post {
                    for (index in item.options!!.indices) {
                        if (item.options!![index].isSelect) {
                            holder.mRvAge.scrollToPosition(index)
                            break
                        }
                    }
                }
            }

            is FilterGroupHolder -> {
                if (!filtersBound) {
                    // 内容类型：只保留儿歌、故事
                    list[position].info.items.forEachIndexed { index, item ->
                        when (index) {
                            // Keeps only option ids 1 and 2. filter returns a new list that holds
                            // the same Option objects, so setting isSelect here also changes them
                            // inside item.options.
                            0 -> {// 内容类型
                                val filtered = item.options!!
                                    .filter { it.option_id == 1L || it.option_id == 2L }
                                filtered.forEach { it.isSelect = (it.option_id == selectedContentTypeId) }

                                holder.mRvContentType.layoutManager =
                                    LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                                holder.mRvContentType.adapter =
                                    OptionAdapter2(context, filtered).apply {
                                        // The callback indexes filtered rather than item.options,
                                        // so a tap at position 1 reports the second kept option
                                        // even when the source list had other options between
                                        // them.
                                        setOnItemSelectListener { pos -> optionListener?.invoke(item.type!!, filtered[pos].option_id) }
                                    }
                                holder.tvContentTypeTitle.text = item.title
                                addItemSpacing(holder.mRvContentType)
                            }

                            // The age row has no pending-flag gate, so it is rebuilt whenever the
                            // group binds with filtersBound false.
                            1 -> {// 适合月龄
                                holder.mRvAge.layoutManager =
                                    LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                                holder.mRvAge.adapter =
                                    OptionAdapter2(context, item.options!!).apply {
                                        setOnItemSelectListener { pos -> optionListener?.invoke(item.type!!, item.options!![pos].option_id) }
                                    }
                                holder.tvAgeTitle.text = item.title
                                addItemSpacing(holder.mRvAge)
                            }

                            2 -> {// 使用场景
                                // Needs usageScenariosPending as well as a false filtersBound.
                                // After filtersBound is reset, this row is redone only if the flag
                                // was also set back to true.
                                if (usageScenariosPending) {
                                    holder.mRvUsageScenarios.layoutManager =
                                        LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                                    holder.mRvUsageScenarios.adapter =
                                        OptionAdapter2(context, item.options!!).apply {
                                            setOnItemSelectListener { pos -> optionListener?.invoke(item.type!!, item.options!![pos].option_id) }
                                        }
                                    holder.tvUsageScenariosTitle.text = item.title

                                    // Marks the options whose option_id equals selectedUsageId and
                                    // clears the rest. With duplicate ids the last match sets
                                    // targetIndex; with no match every option is cleared and
                                    // targetIndex stays -1.
                                    var targetIndex = -1
                                    for (i in item.options!!.indices) {
                                        if (item.options!![i].option_id == selectedUsageId) {
                                            item.options!![i].isSelect = true
                                            targetIndex = i
                                        } else {
                                            item.options!![i].isSelect = false
                                        }
                                    }
                                    // Scrolls only for targets past index 2. For example, target 5
                                    // scrolls, while target 2 or -1 leaves the row at its start.
                                    if (targetIndex > 2) {
                                        holder.mRvUsageScenarios.scrollToPosition(targetIndex)
                                    }
                                    addItemSpacing(holder.mRvUsageScenarios)

                                    // The dialog gets the full option list with the isSelect flags
                                    // just set. A null title throws on tap.
                                    holder.ivUsageScenariosMore.setOnClickListener {
                                        dialogListener?.invoke(
                                            2,
                                            item.title!!,
                                            item.options!!
                                        )
                                    }

                                    // Cleared so the row is skipped until the caller sets the flag
                                    // to true again.
                                    usageScenariosPending = false
                                }
                            }

                            3 -> {// 语言
                                // Works like the usage-scenarios row, but is driven by
                                // languagePending and selectedLanguageId and reports type 3 to the
                                // dialog.
                                if (languagePending) {
                                    holder.mRvLanguage.layoutManager =
                                        LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                                    holder.mRvLanguage.adapter =
                                        OptionAdapter2(context, item.options!!).apply {
                                            setOnItemSelectListener { pos -> optionListener?.invoke(item.type!!, item.options!![pos].option_id) }
                                        }
                                    holder.tvLanguageTitle.text = item.title

                                    var targetIndex = -1
                                    for (i in item.options!!.indices) {
                                        if (item.options!![i].option_id == selectedLanguageId) {
                                            item.options!![i].isSelect = true
                                            targetIndex = i
                                        } else {
                                            item.options!![i].isSelect = false
                                        }
                                    }
                                    if (targetIndex > 2) {
                                        holder.mRvLanguage.scrollToPosition(targetIndex)
                                    }
                                    addItemSpacing(holder.mRvLanguage)

                                    holder.ivLanguageMore.setOnClickListener {
                                        dialogListener?.invoke(
                                            3,
                                            item.title!!,
                                            item.options!!
                                        )
                                    }

                                    languagePending = false
                                }
                            }

                            else -> {}
                        }
                    }
                    // Set after all groups, so a later bind skips even groups that this entry's
                    // data lacked.
                    filtersBound = true
                }
            }

            is LikeSongHolder -> {
                // The icon reflects is_add only at bind time. Tapping it does not change is_add
                // here, so the icon changes only when the row is rebound with new data.
                if (list[position].itemX?.is_add == true) {
                    holder.ivLike.setBackgroundResource(R.drawable.ic_audio_cartoon_part_like_select)
                } else {
                    holder.ivLike.setBackgroundResource(R.drawable.ic_audio_cartoon_part_like_normal)
                }
                // Display and the exposure event are both skipped when itemX or multimedia is
                // null. The event fires on every bind, so a row scrolled back into view reports
                // again.
                list[position].itemX?.multimedia?.apply {
                    val map = HashMap<String, String>()
                    map["media_id"] = this.multimedia_id.toString()
                    UMAnalyticsHelper.reportEvent(
                        AppContextHolder.getAppContext(),
                        "rhymes_sortpage_v2",
                        "儿歌故事_分类页面单曲_曝光",
                        map
                    )
                    holder.tvTitle.text = this.title

                    //处理时长
                    val time = "%02d:%02d".format(this.duration / 60, this.duration % 60)
                    // Minutes are not capped at 59: a duration of 125 shows 02:05 and 3725 shows
                    // 62:05.
                    holder.tvTime.text = time
                    //处理听过的人数
                    if ((this.play_times) > 1000) {
                        // Counts above 1000 show thousands with one truncated decimal. For
                        // example, 12345 gives tem 12 and thousand 3 and shows 12.3k; exactly 1000
                        // takes the else branch and shows 1000.
                        val tem = (this.play_times) / 1000
                        val thousand = ((this.play_times) - (tem * 1000)) / 100
                        holder.tvEyesNum.text = "$tem.${thousand}k"
                    } else {
                        holder.tvEyesNum.text = (this.play_times).toString()
                    }
                    //处理图片圆角
                    AppHolder.getInstance().imageLoader.load(
                        this.cover,
                        holder.ivCover
                    )
                    // Rounds all four corners of the cover by 9dp.
                    holder.ivCover.setCornerRadii(
                        DeviceUtils.dpToPx(9F, context),
                        DeviceUtils.dpToPx(9F, context),
                        DeviceUtils.dpToPx(9F, context),
                        DeviceUtils.dpToPx(9F, context),
                    )
                }

                //处理标签
                if ((list[position].itemX?.tags!!).isNotEmpty()) {
                    // Precondition: itemX and its tags must not be null, or the !! throws. Only
                    // the first three tags fit the three label views, and any extras are ignored.
                    list[position].itemX?.tags!!.forEachIndexed { index, tag ->
                        if (index < holder.tvLabelArr.size) {
                            holder.tvLabelArr[index].visibility = View.VISIBLE
                            holder.tvLabelArr[index].text = tag.title
                        }
                    }

                    // Leftover labels are hidden with INVISIBLE, which keeps their space, and
                    // cleared, so a recycled holder shows no tags from a previous song.
                    for (i in list[position].itemX?.tags!!.size until holder.tvLabelArr.size) {
                        holder.tvLabelArr[i].visibility = View.INVISIBLE
                        holder.tvLabelArr[i].text = ""
                    }
                } else {
                    holder.tvLabelArr.forEach {
                        it.text = ""
                        it.visibility = View.INVISIBLE
                    }
                }

                // is_add is read when the tap happens, not at bind time. The listener is sent 0 as
                // the id when multimedia is missing.
                holder.ivLike.setOnClickListener {
                    val isLike = list[position].itemX?.is_add ?: false
                    likeListener?.invoke(
                        list[position].itemX?.multimedia?.multimedia_id ?: 0L,
                        !isLike
                    )
                }

                list[position].itemX?.let {
                    // A lock value of 1 shows the lock icon and hides the play icon; any other
                    // value, including null, shows the play icon.
                    if (list[position].itemX?.lock == 1) {
                        holder.ivLike.visibility = View.GONE
                        holder.ivPlayIc.visibility = View.GONE
                        holder.ivLock.visibility = View.VISIBLE
                    } else {
                        holder.ivLike.visibility = View.VISIBLE
                        holder.ivPlayIc.visibility = View.VISIBLE
                        holder.ivLock.visibility = View.GONE
                    }
                    holder.ivLike.visibility = View.GONE
                }

                holder.itemView.setOnClickListener {
                    // Everything in the handler runs inside try. A non-Activity context, a missing
                    // multimedia or a throwing callback ends the tap silently, and no click event
                    // is reported.
                    try {
                        //判斷是否有購買提醒
                        val inforSalable =
                            list[position].itemX
                        // Locked songs open listen_buy_url through Router and do not play.
                        if (inforSalable != null && inforSalable.lock != null && inforSalable.lock == 1) {
                            Router.getInstance().open(context as Activity, inforSalable.listen_buy_url)
                            return@setOnClickListener
                        }
                        val song = list[position].itemX?.multimedia!!

                        //處理格式轉換
                        val item = CartoonMultimedia(
                            song.multimedia_id,
                            song.multimedia_type,
                            song.title,
                            song.url, song.duration,
                            song.status,
                            1,
                            1,
                            song.cover,
                            1,
                            1,
                            song.subtitles,
                            song.play_times,
                            song.lyric,
                            "",
                            list.getOrNull(position)?.itemX?.is_add ?: false,
                            true
                        )

                        // onItemClick receives the converted song, carrying the fixed arguments
                        // and the is_add value set above, along with a PlayLisHeaderSong built
                        // from constant arguments.
                        onItemClick(PlayLisHeaderSong(-1, "", "", 0, 0, 0), item)

                        // Reported only after onItemClick returns normally.
                        val map = HashMap<String, String>()
                        map["media_id"] = song.multimedia_id.toString()
                        UMAnalyticsHelper.reportEvent(
                            AppContextHolder.getAppContext(),
                            "rhymes_sortpage_v2",
                            "儿歌故事_分类页面单曲_点击",
                            map
                        )
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }

            is SimpleSongHolder -> {
                // Same display as the like row, but with 10dp corners and no like, lock or
                // purchase handling.
                list[position].itemX?.multimedia?.apply {
                    val map = HashMap<String, String>()
                    map["media_id"] = this.multimedia_id.toString()
                    UMAnalyticsHelper.reportEvent(
                        AppContextHolder.getAppContext(),
                        "rhymes_sortpage_v2",
                        "儿歌故事_分类页面单曲_曝光",
                        map
                    )
                    holder.tvTitle.text = this.title

                    //处理时长
                    val time = "%02d:%02d".format(this.duration / 60, this.duration % 60)
                    holder.tvTime.text = time
                    //处理听过的人数
                    if ((this.play_times) > 1000) {
                        val tem = (this.play_times) / 1000
                        val thousand = ((this.play_times) - (tem * 1000)) / 100
                        holder.tvEyesNum.text = "$tem.${thousand}k"
                    } else {
                        holder.tvEyesNum.text = (this.play_times).toString()
                    }
                    //处理图片圆角
                    AppHolder.getInstance().imageLoader.load(
                        this.cover,
                        holder.ivCover
                    )
                    holder.ivCover.setCornerRadii(
                        DeviceUtils.dpToPx(10F, context),
                        DeviceUtils.dpToPx(10F, context),
                        DeviceUtils.dpToPx(10F, context),
                        DeviceUtils.dpToPx(10F, context),
                    )
                }

                //处理标签
                if ((list[position].itemX?.tags!!).isNotEmpty()) {
                    list[position].itemX?.tags!!.forEachIndexed { index, tag ->
                        if (index < holder.tvLabelArr.size) {
                            holder.tvLabelArr[index].visibility = View.VISIBLE
                            holder.tvLabelArr[index].text = tag.title
                        }
                    }

                    for (i in list[position].itemX?.tags!!.size until holder.tvLabelArr.size) {
                        holder.tvLabelArr[i].visibility = View.INVISIBLE
                        holder.tvLabelArr[i].text = ""
                    }
                } else {
                    holder.tvLabelArr.forEach {
                        it.text = ""
                        it.visibility = View.INVISIBLE
                    }
                }
                // Stops audio only when hosted by CartoonAllCategoriesActivity, then opens
                // itemX.route. This handler has no try, so a non-Activity context throws here.
                holder.itemView.setOnClickListener {
                    (context as? CartoonAllCategoriesActivity)?.stopAudio()
                    Router.getInstance().open(context as Activity, list[position].itemX?.route)
                    val map = HashMap<String, String>()
                    // When itemX or multimedia is null, toString on the null id yields the text
                    // "null".
                    map["media_id"] = list[position].itemX?.multimedia?.multimedia_id.toString()
                    UMAnalyticsHelper.reportEvent(
                        AppContextHolder.getAppContext(),
                        "rhymes_sortpage_v2",
                        "儿歌故事_分类页面单曲_点击",
                        map
                    )
                }
            }
        }
    }

    /**
     * View types 0, 2 and 3 get their own layouts. Every other value, which getItemViewType gives
     * only as 1, inflates the simple song row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)
                FilterGroupHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_like_list, parent, false)
                LikeSongHolder(view)
            }

            3 -> { // 月龄横向滚动
                val v = LayoutInflater.from(context).inflate(R.layout.item_age_filter_header, parent, false)
                AgeFilterHolder(v)
            }

            else -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_simple_list, parent, false)
                SimpleSongHolder(view)
            }
        }
    }

    /**
     * Holds the four filter rows and their titles; only usage scenarios and language have "more"
     * icons.
     */
    inner class FilterGroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mRvContentType: RecyclerView = view.findViewById(R.id.m_rv_content_type)
        val mRvAge: RecyclerView = view.findViewById(R.id.m_rv_age)
        val mRvUsageScenarios: RecyclerView = view.findViewById(R.id.m_rv_usage_scenarios)
        val mRvLanguage: RecyclerView = view.findViewById(R.id.m_rv_language)

        val ivUsageScenariosMore: ImageView = view.findViewById(R.id.iv_usage_scenarios_more)
        val ivLanguageMore: ImageView = view.findViewById(R.id.iv_language_more)
        val tvContentTypeTitle: TextView = view.findViewById(R.id.tv_content_type_title)
        val tvAgeTitle: TextView = view.findViewById(R.id.tv_age_title)
        val tvUsageScenariosTitle: TextView = view.findViewById(R.id.tv_usage_scenarios_title)
        val tvLanguageTitle: TextView = view.findViewById(R.id.tv_language_title)
    }

    /**
     * Set by the caller before the filter group binds. Each pending flag is cleared once its row
     * is built, and the ids decide which option is marked selected. With the default id 0, no
     * option is selected unless one has option_id 0.
     */
    var usageScenariosPending = true
    var languagePending = true
    var selectedUsageId: Long = 0
    var selectedLanguageId: Long = 0

    /**
     * tvLabelArr fixes the tag slot order: the first tag goes to tvLabelOne, the second to
     * tvLabelTwo and the third to tvLabelThree.
     */
    inner class LikeSongHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: CornerImageView = view.findViewById(R.id.iv_cover)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvLabelOne: TextView = view.findViewById(R.id.tv_label_one)
        val tvLabelTwo: TextView = view.findViewById(R.id.tv_label_two)
        val tvLabelThree: TextView = view.findViewById(R.id.tv_label_three)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvEyesNum: TextView = view.findViewById(R.id.tv_eyes_num)
        val ivLike: ImageView = view.findViewById(R.id.iv_like)
        val ivLock: ImageView = view.findViewById(R.id.iv_look)
        var ivPlayIc: ImageView = view.findViewById(R.id.iv_play_icon)
        val tvLabelArr: Array<TextView> =
            arrayOf(tvLabelOne, tvLabelTwo, tvLabelThree)
    }

    /**
     * Has no like, lock or play views, so its bind branch touches only cover, title, time, play
     * count and labels.
     */
    inner class SimpleSongHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: CornerImageView = view.findViewById(R.id.iv_cover)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvLabelOne: TextView = view.findViewById(R.id.tv_label_one)
        val tvLabelTwo: TextView = view.findViewById(R.id.tv_label_two)
        val tvLabelThree: TextView = view.findViewById(R.id.tv_label_three)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvEyesNum: TextView = view.findViewById(R.id.tv_eyes_num)

        val tvLabelArr: Array<TextView> =
            arrayOf(tvLabelOne, tvLabelTwo, tvLabelThree)
    }

    /**
     * Used in place of the full filter group when displayMode is 1. It shows just the first filter
     * group of its entry.
     */
    inner class AgeFilterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mRvAge: RecyclerView = view.findViewById(R.id.m_rv_age)
        val tvAgeTitle: TextView = view.findViewById(R.id.tv_age_title)
    }

    /**
     * Each setter replaces any earlier callback, so only one listener per event is kept.
     */
    fun setOnOptionClickListener(method: (type: Int, option_id: Long) -> Unit) {
        optionListener = method
    }

    fun setOnLikeSongClickListener(method: (multimedia_id: Long, isLike: Boolean) -> Unit) {
        likeListener = method
    }


    fun setOnDialogDataClickListener(method: (type: Int, title: String, list: List<Option>) -> Unit) {
        dialogListener = method
    }
}
