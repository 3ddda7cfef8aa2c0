/*
 * Runs the personalization step in which the user picks one reading level from eight fixed entries
 * laid out on a six-span grid. onActivityCreated builds the list and the adapter and ties the
 * Continue button's enabled state to the adapter's checked count. onClick copies the first checked
 * level into the activity's personalizationData, reports it, moves to the next page and saves.
 * refresh re-marks the stored level when the page is shown again, so it relies on
 * onActivityCreated having already filled readLevels and set the adapter.
 */
package com.alvevel.reading.overseas.app.personalization.frag

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.personalization.PersonalizationConfigActivity
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import com.alvevel.reading.overseas.app.personalization.model.ReadLevel
import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter
import com.alvevel.reading.overseas.app.personalization.widget.QuickAdapter
import com.obvalia.data.UMAnalyticsHelper

class PlanSelectReadLevelFrag : PlanBaseFragment(), View.OnClickListener {

    private val tvContinue: TextView by lazy { mRootView.findViewById(R.id.tvContinue)!! }

    private val recView: androidx.recyclerview.widget.RecyclerView by lazy {
        mRootView.findViewById(
            R.id.recView
        )!!
    }

    private val tvTitle: TextView by lazy { mRootView.findViewById<TextView>(R.id.tvTitle)!! }

    /**
     * Stays null until initLevels runs; refresh and the adapter both use it after that.
     */
    var readLevels: ArrayList<ReadLevel>? = null

    override fun getLayoutResId(): Int = R.layout.overseas_fragment_plan_selet_read_level

    /**
     * Each id equals the item's list position, 0 to 7, and refresh matches the stored level by
     * this id.
     */
    fun initLevels() {
        readLevels = ArrayList<ReadLevel>(8)
        val level = getString(R.string.os_personalize_grade)
        readLevels!!.add(ReadLevel(0, getString(R.string.os_personalize_preschool)))
        readLevels!!.add(ReadLevel(1, getString(R.string.os_personalize_kindergarten)))
        readLevels!!.add(ReadLevel(2, "$level 1"))
        readLevels!!.add(ReadLevel(3, "$level 2"))
        readLevels!!.add(ReadLevel(4, "$level 3"))
        readLevels!!.add(ReadLevel(5, "$level 4"))
        readLevels!!.add(ReadLevel(6, "$level 5"))
        readLevels!!.add(ReadLevel(7, "$level 6+"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvContinue.setOnClickListener(this)
        // Starts disabled; the checked-count listener set below turns it on once at least one item
        // is checked.
        tvContinue.isEnabled = false
        val layoutManager = GridLayoutManager(context, 6).apply {
            // The first two items take half a row, the rest a third
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With six spans, a size of 3 puts two items on a row and a size of 2 puts three.
                // The eight levels therefore fill three rows: preschool and kindergarten, then
                // grades 1 to 3, then 4 to 6+.
                override fun getSpanSize(position: Int) =
                    when (position) {
                        in 0..1 -> 3
                        else -> 2
                    }
            }
        }
        // Must run before the adapter is built, since the adapter is handed readLevels.
        initLevels()
        recView.layoutManager = layoutManager
        val adapter = Adapter(readLevels)
        adapter.setOnCheckedNumChangeListener { count ->
            tvContinue.isEnabled = count > 0
        }
        recView.adapter = adapter
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tvContinue) {
            val checkedList = (recView.adapter as Adapter).getCheckedList()
            // Guards the read of element 0 below against a null or empty checked list.
            if (checkedList.isNullOrEmpty()) {
                return
            }
            (activity as PersonalizationConfigActivity).personalizationData.level =
                (recView.adapter as Adapter).getCheckedList()[0]
            // The reported grade is read from PersonalizationHelper's data, not from the
            // activity's personalizationData assigned just above.
            val params = mapOf(
                "grade" to PersonalizationHelper.getInstance().personalizationData.level.level
            )
            UMAnalyticsHelper.reportEvent(context, "grade_page", "select", params)
            (activity as PersonalizationConfigActivity).toNextPage()
            PersonalizationHelper.getInstance().savePersonalizationData()
        }
    }

    override fun refresh() {
        activity?.let { DeviceUtils.hideKeyboard(it) }
        (activity as PersonalizationConfigActivity).personalizationData.level?.let { level ->
            readLevels!!.forEach {
                // Checks only the entry whose id matches the stored level and clears all the
                // others; with no stored level the flags keep their current values.
                it.checked = it.id == level.id
            }
        }
        (recView.adapter as Adapter).setData(readLevels)
    }

    class Adapter(list: List<ReadLevel>?) : CheckableAdapter<ReadLevel>(list) {

        override fun getLayoutId(viewType: Int): Int =
            R.layout.overseas_item_plan_select_read_level

        /**
         * Left empty because convert draws the checked state straight from the item's checked
         * flag.
         */
        override fun onItemChecked(holder: QuickAdapter.VH?, data: ReadLevel?) {

        }

        override fun onItemUnChecked(holder: QuickAdapter.VH?, data: ReadLevel?) {

        }

        override fun convert(holder: QuickAdapter.VH?, data: ReadLevel?, viewType: Int) {
            super.convert(holder, data, viewType)
            holder?.getView<CheckedTextView>(R.id.text)?.text = data?.level
            holder?.getView<CheckedTextView>(R.id.text)?.isChecked = data?.checked!!
        }

        /**
         * Declares single choice, and onClick uses only the first entry of the checked list.
         */
        override fun isSingleChoice(): Boolean = true

    }
}
