/*
 * Runs the personalization step in which the user picks any number of nine interest topics, each
 * with an icon, from a three-column grid. onActivityCreated builds the list and the adapter and
 * enables Continue only while something is checked. onClick stores the checked list in the
 * activity's personalizationData, reports it, moves on and saves. When the page becomes visible
 * again after it has resumed, setUserVisibleHint re-marks the saved interests and gives the
 * adapter a checked list in the order they were saved.
 */
package com.alvevel.reading.overseas.app.personalization.frag

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.personalization.PersonalizationConfigActivity
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import com.alvevel.reading.overseas.app.personalization.model.Interests
import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter
import com.alvevel.reading.overseas.app.personalization.widget.QuickAdapter
import com.obvalia.data.UMAnalyticsHelper

class SelectInterestsFrag : PlanBaseFragment(), View.OnClickListener {

    private val tvContinue: TextView by lazy { mRootView.findViewById(R.id.tvContinue)!! }

    private val recView: androidx.recyclerview.widget.RecyclerView by lazy {
        mRootView.findViewById(
            R.id.recView
        )!!
    }

    private val tvTitle: TextView by lazy { mRootView.findViewById<TextView>(R.id.tvTitle)!! }

    /**
     * Null until initInterests runs in onActivityCreated; the restore code in setUserVisibleHint
     * dereferences it.
     */
    var interests: ArrayList<Interests>? = null

    override fun getLayoutResId(): Int = R.layout.overseas_fragment_plan_selet_interests

    fun initInterests() {
        // Ids 0 to 8 follow the insertion order, and the restore step matches saved interests to
        // these entries by id.
        interests = ArrayList(9)
        interests!!.add(
            Interests(
                0,
                getString(R.string.os_personalize_disney_fairy),
                R.drawable.overseas_icon_plan_insterests_disney
            )
        )
        interests!!.add(
            Interests(
                1,
                getString(R.string.os_personalize_dogs),
                R.drawable.overseas_icon_plan_insterests_dog
            )
        )
        interests!!.add(
            Interests(
                2,
                getString(R.string.os_personalize_fram_anin),
                R.drawable.overseas_icon_plan_insterests_farm
            )
        )
        interests!!.add(
            Interests(
                3,
                getString(R.string.os_personalize_festival),
                R.drawable.overseas_icon_plan_insterests_festival
            )
        )
        interests!!.add(
            Interests(
                4,
                getString(R.string.os_personalize_car_tucks),
                R.drawable.overseas_icon_plan_insterests_cars
            )
        )
        interests!!.add(
            Interests(
                5,
                getString(R.string.os_personalize_sport),
                R.drawable.overseas_icon_plan_insterests_sports
            )
        )
        interests!!.add(
            Interests(
                6,
                getString(R.string.os_personalize_exploring_world),
                R.drawable.overseas_icon_plan_insterests_explor
            )
        )
        interests!!.add(
            Interests(
                7,
                getString(R.string.os_personalize_amazing),
                R.drawable.overseas_icon_plan_insterests_life
            )
        )
        interests!!.add(
            Interests(
                8,
                getString(R.string.os_personalize_my_dream),
                R.drawable.overseas_icon_plan_insterests_dream
            )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initInterests()
        tvContinue.setOnClickListener(this)
        tvContinue.isEnabled = false
        // With three columns, the nine interests fill three full rows.
        val layoutManager = GridLayoutManager(context, 3)
        recView.layoutManager = layoutManager
        val adapter = Adapter(interests)
        adapter.setOnCheckedNumChangeListener { count ->
            tvContinue.isEnabled = count > 0
        }
        recView.adapter = adapter
    }

    override fun onClick(v: View?) {
        // A null checked list hits the elvis return, so nothing is stored, reported or saved. An
        // empty list is still assigned, though Continue is disabled at a count of zero.
        if (v?.id == R.id.tvContinue) {
            (activity as PersonalizationConfigActivity).personalizationData.interests =
                (recView.adapter as Adapter).getCheckedList() ?: return
            // The reported string comes from PersonalizationHelper's data, not from the activity's
            // object assigned just above.
            val params = mapOf(
                "interests" to PersonalizationHelper.getInstance().personalizationData.interestsArrStr
            )
            UMAnalyticsHelper.reportEvent(context, "interests_page", "select", params)
            (activity as PersonalizationConfigActivity).toNextPage()
            PersonalizationHelper.getInstance().savePersonalizationData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only when the fragment is both visible and resumed, so a visibility change before
        // resume restores nothing.
        if (isVisibleToUser && isResumed) {
            // Restore the previously saved selection, keeping its order
            (activity as PersonalizationConfigActivity).personalizationData.interests?.let { source ->
                val arr: Array<Int?> = arrayOfNulls(source.size)
                // Copies the saved ids into an array that keeps the saved order.
                source.forEachIndexed { index, interests ->
                    arr[index] = interests.id
                }
                interests!!.forEach {
                    // Only sets flags to true and never clears them, so an entry checked earlier
                    // and no longer saved stays checked.
                    if (arr.contains(it.id)) {
                        it.checked = true
                    }
                }
                (recView.adapter as Adapter).setData(interests)
                val list = arrayListOf<Interests>()
                // The outer loop walks the saved ids, so the list keeps the saved order rather
                // than the grid order. For example, saved ids [5, 2] give [sports, farm], although
                // farm comes first in the grid.
                for (i in arr.indices) {
                    val id = arr[i]
                    interests!!.forEach {
                        if (id == it.id) {
                            list += it
                        }
                    }
                }
                (recView.adapter as Adapter).setCheckedData(list)
            }

        }
    }

    class Adapter(list: List<Interests>?) : CheckableAdapter<Interests>(list) {

        override fun getLayoutId(viewType: Int): Int =
            R.layout.overseas_item_plan_select_interests

        override fun onItemChecked(holder: QuickAdapter.VH?, data: Interests?) {
            // Shows the check mark and swaps the icon's background to the light-blue round shape.
            holder?.getView<View>(R.id.imgChecked)?.visibility = View.VISIBLE
            holder?.getView<ImageView>(R.id.imgLabel)
                ?.setBackgroundResource(R.drawable.overseas_bg_round_light_blue)
        }

        override fun onItemUnChecked(holder: QuickAdapter.VH?, data: Interests?) {
            // INVISIBLE rather than GONE, so the hidden check mark still takes up its space and
            // the item's layout does not shift.
            holder?.getView<View>(R.id.imgChecked)?.visibility = View.INVISIBLE
            holder?.getView<ImageView>(R.id.imgLabel)
                ?.setBackgroundResource(R.drawable.overseas_bg_round_blue)
        }

        override fun convert(holder: QuickAdapter.VH?, data: Interests?, viewType: Int) {
            super.convert(holder, data, viewType)
            // When the item data is null, the icon falls back to the disney drawable.
            holder?.getView<ImageView>(R.id.imgLabel)
                ?.setImageResource(data?.drawableId
                    ?: R.drawable.overseas_icon_plan_insterests_disney)
            holder?.getView<TextView>(R.id.text)?.text = data?.name
        }

        /**
         * Multiple choice, so the checked count and getCheckedList can cover several interests at
         * once.
         */
        override fun isSingleChoice(): Boolean = false

    }
}
