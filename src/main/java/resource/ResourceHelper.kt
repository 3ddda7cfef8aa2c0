package resource

import android.view.View

/**
 * Reads resources through a view's context.
 */
object ResourceHelper {

    /**
     * The string of the given id in the view's locale, null when the view has no context.
     */
    @JvmStatic
    fun getString(view: View, resId: Int): String? {
        return view.context?.getString(resId)
    }

    /**
     * Adds inset pixels to the view's bottom padding, room for what it draws below its content.
     */
    @JvmStatic
    fun applyBottomInset(view: View, inset: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + inset)
    }
}
