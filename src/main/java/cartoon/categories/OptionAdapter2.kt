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
 * One row of filter options (content type, age, scene, language). A tap selects that option alone
 * and reports its position; tapping the selected option again reports nothing.
 */
class OptionAdapter2(
    private val context: Context,
    private val options: List<Option>
) : RecyclerView.Adapter<OptionAdapter2.OptionHolder>() {

    private var onItemSelectListener: ((Int) -> Unit)? = null

    fun setOnItemSelectListener(listener: (Int) -> Unit) {
        this.onItemSelectListener = listener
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
            if (option.isSelect) {
                return@setOnClickListener
            }
            options.forEach { it.isSelect = it == option }
            notifyDataSetChanged()
            onItemSelectListener?.invoke(holder.bindingAdapterPosition)
        }
    }

    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOption: TextView = itemView.findViewById(R.id.tvOption)
    }
}
