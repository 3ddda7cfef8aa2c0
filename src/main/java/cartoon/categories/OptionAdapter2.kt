package cartoon.categories

import android.content.Context
import com.alvevel.cartoon.audio.bean.Option

/**
 * One row of filter options (content type, age, scene, language), drawn as OptionAdapter draws
 * them. A tap selects that option alone and reports its position; tapping the selected option
 * again reports nothing.
 */
class OptionAdapter2(
    context: Context,
    options: List<Option>
) : OptionAdapter(context, options) {

    private var onItemSelectListener: ((Int) -> Unit)? = null

    fun setOnItemSelectListener(listener: (Int) -> Unit) {
        this.onItemSelectListener = listener
    }

    override fun onOptionClick(option: Option, holder: OptionHolder) {
        if (option.isSelect) {
            return
        }
        options.forEach { it.isSelect = it == option }
        notifyDataSetChanged()
        onItemSelectListener?.invoke(options.indexOf(option))
    }
}
