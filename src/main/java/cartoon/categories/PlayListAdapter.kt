/*
 * Shows a playlist of CartoonMultimedia rows in a RecyclerView. Each row shows either its 1-based
 * number or a playing animation, then the title, an mm:ss duration and a trailing button. Callers
 * change the shared items list through setItems, addItem, removeById, updateAddState and
 * updatePlayingState, and each of these rebinds every row with notifyDataSetChanged. During
 * binding, the row highlight depends on CartoonAudioManager's current item and playlist header
 * matching currentSong, so setCurrentSong should be called before rows bind. Taps are forwarded to
 * the constructor callbacks and also reported as analytics events carrying tag_id and media_id.
 */
package cartoon.categories

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.AppContextHolder

import com.alvevel.cartoon.audio.controller.CartoonAudioManager
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong
import com.alvevel.cartoon.audio.ui.PlayingAnim
import cartoon.R
import com.obvalia.data.UMAnalyticsHelper

/**
 * onCancel gets only the id and is used in cancel mode; onLike gets the item and the negation of
 * its isAdd flag; onItemShow runs on every bind, so it can fire many times for the same item.
 */
class PlayListAdapter(private val onCancel: (Long) -> Unit,
                      private val onLike: (CartoonMultimedia, Boolean) -> Unit,
                      private val onItemClick: (CartoonMultimedia) -> Unit,
                      private val onItemShow: (CartoonMultimedia) -> Unit) : RecyclerView.Adapter<PlayListAdapter.ItemViewHolder>(){
    inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvNum: TextView = itemView.findViewById(R.id.tvNum)
        val ivPlay: PlayingAnim = itemView.findViewById(R.id.ivPlay)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val ivCancel: ImageView = itemView.findViewById(R.id.ivCancel)
    }

    /**
     * This list is public, so changing it directly skips notifyDataSetChanged and leaves rows
     * stale until the next rebind.
     */
    val items = ArrayList<CartoonMultimedia>()
    private var showCancel = true
    /**
     * Compared with the manager's playlist header id during binding, and sent as tag_id ("0" when
     * null); if both ids are null they compare equal.
     */
    private var currentSong : PlayLisHeaderSong? = null

    fun getCurrentSong() : PlayLisHeaderSong? {
        return currentSong
    }

    fun setCurrentSong(playLisHeaderSong: PlayLisHeaderSong?) {
        this.currentSong = playLisHeaderSong
    }

    /**
     * Passing null empties the list.
     */
    fun setItems(items: List<CartoonMultimedia>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun setShowCancel(value: Boolean) {
        this.showCancel = value
        notifyDataSetChanged()
    }

    fun isShowCancel(): Boolean {
        return this.showCancel
    }

    /**
     * Changes every item whose id matches, not only the first; it does not call onLike.
     */
    fun updateAddState(id: Long, isAdd: Boolean) {
        items.forEach {
            if (it.multimedia_id == id) {
                it.isAdd = isAdd
            }
        }
        notifyDataSetChanged()
    }

    /**
     * When isPlaying is false every item is cleared. The returned index comes from the manager's
     * current item, not from id, and the last match wins; for example, ids [5,7,9], id 7, playing,
     * with the manager on 9 marks 7 as playing and returns 2, and it returns -1 when nothing
     * matches.
     */
    fun updatePlayingState(id: Long?, isPlaying: Boolean): Int {
        var pos = -1
        items.forEachIndexed { index, mul ->
            val playing = if (isPlaying) {
                id != null && mul.multimedia_id == id
            } else {
                false
            }
            mul.isPlaying = playing
            val mulPlaying = CartoonAudioManager.getInstance()?.currentMultimedia
            if (mulPlaying != null && mul.multimedia_id == mulPlaying.multimedia_id) {
                pos = index
            }
        }
        notifyDataSetChanged()
        return pos
    }

    fun addItem(pos: Int, item: CartoonMultimedia) {
        items.add(pos, item)
        notifyDataSetChanged()
    }

    /**
     * The return@forEachIndexed only ends the lambda for one element, so the itemPos == -1 check
     * is what keeps the first match. The event is reported before removeAt because items[itemPos]
     * would afterwards point at the next item.
     */
    fun removeById(id: Long): Int {
        var itemPos = -1
        items.forEachIndexed { index, multimedia ->
            // keep the first match only
            if (itemPos == -1 && multimedia.multimedia_id == id) {
                itemPos = index
                return@forEachIndexed
            }
        }
        if (itemPos > -1) {
            val hitMap = HashMap<String, String>()
            hitMap.put("tag_id",
                currentSong?.song_list_id?.toString() ?: "0"
            )
            hitMap.put("media_id", items[itemPos].multimedia_id.toString())
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "移除清单按钮_点击", hitMap)

            items.removeAt(itemPos)
            notifyDataSetChanged()
        }
        return itemPos
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        // The animation runs only when the item is flagged as playing and the manager's playlist
        // is this adapter's currentSong.
        if (item.isPlaying) {
            val playlist = CartoonAudioManager.getInstance().playlistHeader
            if (playlist?.song_list_id == currentSong?.song_list_id) {
                holder.ivPlay.start()
            } else {
                holder.ivPlay.stop()
            }
        } else {
            holder.ivPlay.stop()
        }

        // The highlight follows the manager's current item rather than isPlaying, so a paused
        // current track stays highlighted and its number is hidden.
        val currentMul = CartoonAudioManager.getInstance().currentMultimedia
        if (currentMul != null && item.multimedia_id == currentMul.multimedia_id
            && CartoonAudioManager.getInstance().playlistHeader?.song_list_id == currentSong?.song_list_id) {
            holder.ivPlay.visibility = View.VISIBLE
            holder.tvTitle.setTextColor(Color.parseColor("#3289FF"))
            holder.tvNum.visibility = View.GONE
        } else {
            holder.ivPlay.visibility = View.INVISIBLE
            holder.tvTitle.setTextColor(Color.parseColor("#333333"))
            holder.tvNum.visibility = View.VISIBLE
            holder.tvNum.text = (position+1).toString()
        }

        holder.tvTitle.text = item.title

        // mm:ss
        val second = item.duration
        val minute = second/60 % 60
        holder.tvTime.text = (if (minute < 10) {"0"} else "") + minute + ":" + (if (second % 60 < 10) "0" else "") + second % 60

        // Setting the listener on every bind replaces the one left on a recycled view.
        if (showCancel) {
            holder.ivCancel.setImageResource(R.drawable.ic_cancel)
            holder.ivCancel.visibility = View.VISIBLE
            holder.ivCancel.setOnClickListener {
                onCancel.invoke(item.multimedia_id)
            }
        } else {
            if (item.isAdd) {
                holder.ivCancel.setImageResource(R.drawable.ic_dian_blue)
            } else {
                holder.ivCancel.setImageResource(R.drawable.ic_add_black)
            }
            holder.ivCancel.visibility = View.VISIBLE
            // The event is chosen from item.isAdd after onLike returns, so it reflects the state
            // before the click only if onLike leaves the flag unchanged.
            holder.ivCancel.setOnClickListener {
                onLike.invoke(item,!item.isAdd)
                val hitMap = HashMap<String, String>()
                hitMap.put("tag_id",
                    currentSong?.song_list_id?.toString() ?: "0"
                )
                hitMap.put("media_id", item.multimedia_id.toString())
                if (item.isAdd) {
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "移除清单按钮_点击", hitMap)
                } else {
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "加入清单按钮_点击", hitMap)
                }
            }
        }

        holder.itemView.setOnClickListener {
            onItemClick.invoke(item)
            val hitMap = HashMap<String, String>()
            hitMap.put("tag_id",
                currentSong?.song_list_id?.toString() ?: "0"
            )
            hitMap.put("media_id", item.multimedia_id.toString())
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_list", "单曲_点击", hitMap)
        }

        // Called on every bind, including rebinds caused by notifyDataSetChanged.
        onItemShow.invoke(item)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fm_list, parent, false))
    }


}
