/*
 * Shows eleven age buckets in a three-column single-choice grid. A checked-count listener from
 * CheckableAdapter enables Continue while something is checked. On Continue, the first checked
 * AgeData is stored in the host's shared PersonalizationData, reported to analytics, and the
 * wizard advances and saves. refresh restores the checked flags from the stored age by matching
 * ids, then rebinds the list.
 */
package com.alvevel.reading.overseas.app.personalization.frag

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.personalization.PersonalizationConfigActivity
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import com.alvevel.reading.overseas.app.personalization.model.AgeData
import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter
import com.alvevel.reading.overseas.app.personalization.widget.QuickAdapter
import com.obvalia.data.UMAnalyticsHelper

class PlanSelectAgeFrag : PlanBaseFragment(), View.OnClickListener {
    private val tvContinue by lazy<TextView> { mRootView.findViewById(R.id.tvContinue)!! }
    private val recView by lazy<RecyclerView> { mRootView.findViewById(R.id.recView)!! }
    private val tvTitle by lazy<TextView> { mRootView.findViewById(R.id.tvTitle)!! }

    /**
     * Ids run 0 to 10 in list order; refresh matches the stored age by id, so ids must stay
     * unique. The labels are what analytics receives.
     */
    val ages = mutableListOf(
        AgeData(0, "0-2"),
        AgeData(1, "3"),
        AgeData(2, "4"),
        AgeData(3, "5"),
        AgeData(4, "6"),
        AgeData(5, "7"),
        AgeData(6, "8"),
        AgeData(7, "9"),
        AgeData(8, "10"),
        AgeData(9, "11"),
        AgeData(10, "12+")

    )

    /**
     * Binds each bucket's label and checked state into a CheckedTextView in the grid item.
     */
    class Adapter(list: MutableList<AgeData>?) : CheckableAdapter<AgeData>(list) {
        override fun getLayoutId(viewType: Int): Int = R.layout.overseas_item_plan_select_age
        override fun convert(vh: QuickAdapter.VH?, data: AgeData?, position: Int) {
            super.convert(vh, data, position)
            vh?.getView<CheckedTextView>(R.id.text)?.let {
                it.text = data?.label
            }
            vh?.getView<CheckedTextView>(R.id.text)?.let {
                // Reads the checked flag that refresh sets on each AgeData, so the restored
                // selection is drawn.
                it.isChecked = data?.checked!!
            }
        }

        // Declares single choice to CheckableAdapter; onClick reads only the first entry of
        // checkedList.
        override fun isSingleChoice(): Boolean = true

        override fun onItemChecked(vh: QuickAdapter.VH?, data: AgeData?) {

        }

        override fun onItemUnChecked(vh: QuickAdapter.VH?, data: AgeData?) {

        }

    }

    override fun getLayoutResId(): Int = R.layout.overseas_fragment_plan_select_age

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvContinue.setOnClickListener(this)
        val adapter: CheckableAdapter<AgeData> = Adapter(ages)
        adapter.apply {
            // When the count drops to 0, Continue is disabled again.
            setOnCheckedNumChangeListener { num ->
                tvContinue.isEnabled = num > 0
            }
        }
        recView.adapter = adapter
        // Three columns place the 11 buckets in four rows, with two items in the last row.
        recView.layoutManager = GridLayoutManager(context, 3)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvContinue -> {
                (recView.adapter as Adapter).checkedList?.let { checkedList ->
                    if (checkedList.isNullOrEmpty()) return@let
                    (recView.adapter as Adapter).checkedList.get(0)?.let { data ->
                        (activity as PersonalizationConfigActivity).apply {
                            // Stores the AgeData instance from ages itself, and refresh later
                            // matches it by id.
                            personalizationData.age = data
                            // Sends the bucket label, for example "12+", as the age parameter.
                            UMAnalyticsHelper.reportEvent(context, "age_page", "select", mapOf(Pair("age", data.label)))
                            toNextPage()
                            // The save follows toNextPage, as on the name page.
                            PersonalizationHelper.getInstance().savePersonalizationData()
                        }
                    }
                }
            }
        }

    }

    override fun refresh() {
        super.refresh()
        DeviceUtils.hideKeyboard(activity)
        (activity as PersonalizationConfigActivity).apply {
            // When no age is stored yet, the flags are left as they are; a stored id of 3 checks
            // only "5".
            personalizationData.age?.let { curAge ->
                ages.forEach {
                    it.checked = it.id == curAge.id
                }
            }
        }
        (recView.adapter as Adapter).setData(ages)
    }


}
