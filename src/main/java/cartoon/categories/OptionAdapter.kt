package cartoon.categories

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cartoon.R
import com.alvevel.cartoon.audio.bean.Option

/**
 * The grid of all options of one filter in the picker dialog; the selected one is highlighted and
 * a tap hands the tapped option to the listener.
 */
open class OptionAdapter(
    private val context: Context,
    protected val options: List<Option>
) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {

    private var onItemClickListener: ((Option) -> Unit)? = null

    fun setOnItemClickListener(listener: (Option) -> Unit) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(LayoutInflater.from(context).inflate(R.layout.cartoon_item_option, parent, false))
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        holder.tvOption.text = option.name
        holder.tvOption.isSelected = option.isSelect
        holder.tvOption.setTextColor(if (option.isSelect) Color.parseColor("#3289FF") else Color.parseColor("#333333"))
        holder.itemView.setOnClickListener {
            onOptionClick(option, holder)
        }
    }

    protected open fun onOptionClick(option: Option, holder: OptionHolder) {
        onItemClickListener?.invoke(option)
    }

    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOption: TextView = itemView.findViewById(R.id.tvOption)
    }
}
