package extension

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * Shows the drawable after the text (the word's audio icon), at its own size.
 */
fun TextView.setIcon(icon: Drawable?) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
}
