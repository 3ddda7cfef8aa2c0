/*
 * A RecyclerView adapter that picks a holder factory from each item's runtime class. register adds
 * a class and its factory under the same index, and that index serves as the view type.
 * getItemViewType looks up the item's exact class, and onCreateViewHolder then calls the factory
 * stored at that index. Register every class before the list is bound.
 */
package com.alvevel.dailystudy.view.rvlist

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

typealias Action2 = (parent: ViewGroup, inflater: LayoutInflater) -> BaseViewHolder

class MultipleAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    var layoutInflater: LayoutInflater? = null
    var classSparseArray: SparseArray<Class<*>> = SparseArray<Class<*>>()
    var typeSparseArray: SparseArray<Action2> = SparseArray()
    var data: ArrayList<Any>? = null
    var currentSequence: Int = 0

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Matches the exact class only, so subclasses are not matched; an unregistered class
        // yields -1.
        return classSparseArray.indexOfValue(data!![position].javaClass)
    }

    fun register(dataClass: Class<*>, holderFactory: Action2) {
        // Keys come from the current size, so both arrays stay aligned: the first call stores at
        // 0, the second at 1.
        typeSparseArray.put(typeSparseArray.size(), holderFactory)
        classSparseArray.put(classSparseArray.size(), dataClass)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindData(data!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The inflater is created once, from the first parent's context, and reused for later
        // holders.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        return (typeSparseArray.get(viewType))(parent, layoutInflater!!)
    }


}
