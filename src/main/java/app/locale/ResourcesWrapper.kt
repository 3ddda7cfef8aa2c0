/*
 * Substitutes locale texts into the Resources API and leaves the other lookups to a wrapped
 * Resources instance. getText asks LocaleStrings first and falls back to the wrapped object when
 * the result is empty. The getString variants go through the superclass, which builds its strings
 * from getText and so reaches the same lookup. The remaining overrides forward unchanged, so
 * drawables, arrays, quantity strings and getText with a default never see locale texts. The
 * superclass is built from the wrapped instance's assets, metrics and configuration, and
 * updateConfiguration keeps both in step.
 */
package app.locale

import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Movie
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import java.io.InputStream

/**
 * Resources wrapper whose getText returns the locale texts of LocaleStrings,
 * falling back to the wrapped resources.
 * @param mResources
 */
class ResourcesWrapper(private val mResources: Resources) : Resources(mResources.assets, mResources.displayMetrics, mResources.configuration) {
    override fun getAnimation(id: Int): XmlResourceParser {
        return mResources.getAnimation(id)
    }

    override fun getBoolean(id: Int): Boolean {
        return mResources.getBoolean(id)
    }

    override fun getColor(id: Int): Int {
        return mResources.getColor(id)
    }

    override fun getColorStateList(id: Int): ColorStateList {
        return mResources.getColorStateList(id)
    }

    /**
     * Reports the wrapped instance's configuration, which updateConfiguration keeps equal to this
     * wrapper's own.
     */
    override fun getConfiguration(): Configuration {
        return mResources.configuration
    }

    override fun getDimension(id: Int): Float {
        return mResources.getDimension(id)
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        return mResources.getDimensionPixelOffset(id)
    }

    override fun getDimensionPixelSize(id: Int): Int {
        return mResources.getDimensionPixelSize(id)
    }

    override fun getDisplayMetrics(): DisplayMetrics {
        return mResources.displayMetrics
    }

    override fun getDrawable(id: Int): Drawable {
        return mResources.getDrawable(id)
    }

    override fun getFraction(id: Int, base: Int, pbase: Int): Float {
        return mResources.getFraction(id, base, pbase)
    }

    override fun getIdentifier(name: String, defType: String, defPackage: String): Int {
        return mResources.getIdentifier(name, defType, defPackage)
    }

    override fun getIntArray(id: Int): IntArray {
        return mResources.getIntArray(id)
    }

    override fun getInteger(id: Int): Int {
        return mResources.getInteger(id)
    }

    override fun getLayout(id: Int): XmlResourceParser {
        return mResources.getLayout(id)
    }

    override fun getMovie(id: Int): Movie {
        return mResources.getMovie(id)
    }

    /**
     * Quantity strings come straight from the wrapped resources, so locale texts never replace
     * them.
     */
    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any): String {
        return mResources.getQuantityString(id, quantity, *formatArgs)
    }

    override fun getQuantityText(id: Int, quantity: Int): CharSequence {
        return mResources.getQuantityText(id, quantity)
    }

    override fun getResourceEntryName(id: Int): String {
        return mResources.getResourceEntryName(id)
    }

    override fun getResourceName(id: Int): String {
        return mResources.getResourceName(id)
    }

    override fun getResourcePackageName(id: Int): String {
        return mResources.getResourcePackageName(id)
    }

    override fun getResourceTypeName(id: Int): String {
        return mResources.getResourceTypeName(id)
    }

    /**
     * Resources.getString reads getText, so super.getString returns the LocaleStrings text when
     * one is loaded. An empty result falls back to the wrapped resources' string.
     */
    override fun getString(id: Int): String {
        // try first
        var locales  = super.getString(id)
        if(locales.length == 0) {
            locales = mResources.getString(id)
        }
        return locales
    }

    /**
     * Arrays bypass the locale texts and come straight from the wrapped resources.
     */
    override fun getStringArray(id: Int): Array<String> {
        return mResources.getStringArray(id)
    }

    /**
     * LocaleStrings.getString returns "" when init has not run, the id is not positive or the
     * lookup fails, and empty text falls back to the wrapped resources. A non-empty result is a
     * plain String, so styling spans in the resource are lost.
     */
    override fun getText(id: Int): CharSequence {
        var text : CharSequence = LocaleStrings.getString(id)
        if(text.length == 0) {
            text = mResources.getText(id)
        }
        return text
    }

    override fun getTextArray(id: Int): Array<CharSequence> {
        return mResources.getTextArray(id)
    }

    override fun getValue(id: Int, outValue: TypedValue, resolveRefs: Boolean) {
        return mResources.getValue(id, outValue, resolveRefs)
    }

    override fun getValueForDensity(id: Int, density: Int, outValue: TypedValue, resolveRefs: Boolean) {
        return mResources.getValueForDensity(id, density, outValue, resolveRefs)
    }

    override fun getXml(id: Int): XmlResourceParser {
        return mResources.getXml(id)
    }

    override fun obtainAttributes(set: AttributeSet, attrs: IntArray): TypedArray {
        return mResources.obtainAttributes(set, attrs)
    }

    override fun obtainTypedArray(id: Int): TypedArray {
        return mResources.obtainTypedArray(id)
    }

    override fun openRawResource(id: Int): InputStream {
        return mResources.openRawResource(id)
    }

    override fun openRawResourceFd(id: Int): AssetFileDescriptor {
        return mResources.openRawResourceFd(id)
    }

    override fun parseBundleExtra(tagName: String, attrs: AttributeSet, outBundle: Bundle) {
        mResources.parseBundleExtra(tagName, attrs, outBundle)
    }

    override fun parseBundleExtras(parser: XmlResourceParser, outBundle: Bundle) {
        mResources.parseBundleExtras(parser, outBundle)
    }

    /**
     * super runs first so that this wrapper's own configuration matches the wrapped one; the
     * superclass uses its locale when formatting getString arguments.
     */
    override fun updateConfiguration(config: Configuration, metrics: DisplayMetrics) {
        super.updateConfiguration(config, metrics)
        // may be called from the super constructor before the wrapped resources are set
        mResources?.updateConfiguration(config, metrics)
    }

    override fun getQuantityString(id: Int, quantity: Int): String {
        return mResources.getQuantityString(id, quantity)
    }

    override fun getValue(name: String, outValue: TypedValue, resolveRefs: Boolean) {
        return mResources.getValue(name, outValue, resolveRefs)
    }

    override fun openRawResource(id: Int, value: TypedValue): InputStream {
        return mResources.openRawResource(id, value)
    }

    /**
     * super formats the getText result with the args, e.g. "%s left" with 5 gives "5 left". Empty
     * output falls back to formatting the wrapped resources' string.
     */
    override fun getString(id: Int, vararg formatArgs: Any?): String {
        // try first
        var localeString = super.getString(id, *formatArgs)
        if(localeString.length == 0) {
            localeString = mResources.getString(id, *formatArgs)
        }
        return localeString
    }

    /**
     * Delegates straight to the wrapped resources, so this overload never returns locale texts.
     */
    override fun getText(id: Int, def: CharSequence): CharSequence {
        return mResources.getText(id, def)
    }
}
