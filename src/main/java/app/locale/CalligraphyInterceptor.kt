package app.locale

import android.widget.TextView
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * Gives every inflated TextView the server-supplied text and hint of the string resources its
 * layout names (android:text, android:hint), through LocaleStrings.
 */
class CalligraphyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view
        val attrs = result.attrs
        if (view is TextView && attrs != null) {
            val textId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0)
            if (textId != 0) LocaleStrings.setLocalizedText(view, textId)
            val hintId = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0)
            if (hintId != 0) LocaleStrings.setLocalizedHint(view, hintId)
        }
        return result
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
