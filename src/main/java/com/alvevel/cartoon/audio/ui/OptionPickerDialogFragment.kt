/*
 * Dialog that shows a title and a three-column grid of Option items. The title and item list are
 * passed as arguments through newInstance. onCreateView inflates the layout, onActivityCreated
 * reads the arguments and builds the grid, and onStart sizes the window to full width and content
 * height. Picking an item calls the listener set through setOnItemClickListener and then closes
 * the dialog.
 */
package com.alvevel.cartoon.audio.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cartoon.categories.OptionAdapter
import app.util.IdRes
import app.util.LayoutRes2
import com.alvevel.cartoon.audio.bean.Option

class OptionPickerDialogFragment : DialogFragment() {
    /**
     * Set in onCreateView, and the lazy views below resolve against it, so they cannot be used
     * before then.
     */
    private lateinit var rootView: View
    private val recyclerView: RecyclerView by lazy { rootView.findViewById(IdRes.option_list) }
    private val closeButton: ImageView by lazy { rootView.findViewById(IdRes.close_button) }
    private val titleView: TextView by lazy { rootView.findViewById(IdRes.dialog_title) }
    /**
     * Null until onActivityCreated reads the arguments.
     */
    private var items: List<Option>? = null
    private var onItemClickListener: ((Option) -> Unit)? = null

    companion object {
        fun newInstance(title:String, list: ArrayList<Option>):OptionPickerDialogFragment {
            val dialogFragment = OptionPickerDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("list", list)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
    /**
     * Kept only in a field, not in the arguments bundle.
     */
    fun setOnItemClickListener(method: (Option) -> Unit) {
        this.onItemClickListener = method
    }

    /**
     * Runs after onCreateView, so rootView and the lazy views are ready here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        items = arguments?.getSerializable("list") as ArrayList<Option>
        // Falls back to "Scene" when no title argument is present.
        val title = arguments?.getString("title") ?: "Scene"
        titleView.text = title
        closeButton.setOnClickListener {
            dismiss()
        }
        setupList()
    }
    private fun setupList() {
        val manager = GridLayoutManager(activity, 3)
        recyclerView.layoutManager = manager
        // A null or empty list is replaced by a new empty list, so the adapter always gets a
        // non-null list.
        if (items.isNullOrEmpty()) items = ArrayList<Option>()
        val adapter = OptionAdapter(context!!, items!!)
        recyclerView.adapter = adapter
        // The caller's listener runs first, then the dialog closes; with no listener set, a tap
        // only closes it.
        adapter.setOnItemClickListener {
            onItemClickListener?.invoke(it)
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout's own background show.
        dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(LayoutRes2.dialog_option_picker, container,false)
        return rootView
    }
    override fun onStart() {
        super.onStart()
        // Taps outside do not close the dialog; the close button or picking an item does.
        dialog!!.setCanceledOnTouchOutside(false)
        val window: Window? = dialog!!.window
        if (window != null) {
            val params = window.attributes
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialog!!.window?.setAttributes(params)
            }
        }
    }
}
