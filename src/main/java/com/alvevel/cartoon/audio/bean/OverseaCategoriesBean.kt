package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class OverseaCategoriesBean(
        var items: List<ItemX>,
        var options: List<OverseaOptionWrapper>?,
        var more: Boolean,
        var offset: Long
) : Serializable {
    /**
     * Converts to the AllCategoriesBean layout: an item of option groups (type 0),
     * if any, followed by an item holding the entries (type 1).
     */
    fun getOldData(): AllCategoriesBean {
        // This list is passed into the returned bean, so items added below still appear in it.
        val list = mutableListOf<Item>()
        val categoriesBean = AllCategoriesBean(list, more, offset)
        val types = mutableListOf<ItemX>()
        options?.forEach {
            val type = it.type
            val name = it.title
            val options = it.options
            types.add(ItemX(title = name, type = type, options = options))
        }
        val typeItem = Item(info = Info(types), type = 0)
        // The group item is added only if some group exists, so with null or empty options the
        // entries item comes first.
        if (types.isNotEmpty()) list.add(typeItem)
        items?.run {
            val entriesItem = Item(info = Info(this), type = 1)
            list.add(entriesItem)
        }
        return categoriesBean
    }
}
