/*
 * Base for dialog fragments that show a layout chosen by a subclass in a borderless, full-screen
 * dialog. onCreateDialog builds the dialog on the outermost activity when the host sits inside a
 * TabActivity. onCreateView inflates getLayoutId() and keeps the result in viewRoot. onStart
 * stretches the window over the screen and removes its background, and onViewCreated lets an
 * outside touch cancel the dialog and sets a 0.6 dim.
 */
package com.obvalia.daltenix.daily

import android.app.Activity
import android.app.Dialog
import android.app.TabActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Set in onCreateView. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewRoot: View

    abstract fun getLayoutId(): Int

    private val winActivity: Activity?
        get() {
            // The fragment must be attached here, because activity is read with !!.
            val parent = activity!!.parent
            // Climbs at most two levels. A TabActivity parent is used unless it has a parent of
            // its own, in which case that grandparent is used. In every other case the fragment's
            // own activity is used.
            return if (parent != null && parent is TabActivity) {
                if (parent.getParent() != null) parent.getParent() else parent
            } else activity
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = winActivity ?: return super.onCreateDialog(savedInstanceState)
        // Built on the outer activity with this fragment's theme. The title bar is dropped here:
        // the fragment sets the dialog's content before onViewCreated, and window features can
        // only be requested before that.
        return Dialog(activity, theme).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        viewRoot = inflater.inflate(getLayoutId(), container, false)
        return viewRoot
    }

    override fun onStart() {
        super.onStart()
        val win = dialog?.window
        if (win != null) {
            // With no background drawable, the window shows only the inflated layout, so any card
            // shape or clear area must come from the layout.
            win.setBackgroundDrawable(null)
            val lp = win.attributes
            // Both dimensions are MATCH_PARENT so the window fills the screen, and the copied
            // attributes are written back so the change takes effect.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(true)
            this.window?.setDimAmount(0.6f)
        }
    }
}
