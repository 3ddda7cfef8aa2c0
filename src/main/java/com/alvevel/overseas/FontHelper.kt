/*
 * Chooses a font asset path from the device language plus a text style and weight, and applies it
 * either to the whole app or to one view. init registers two ViewPump interceptors, one of them
 * built from a FontConfig whose provider calls back into fontPath for every font it resolves, and
 * then initialises LocaleStrings. applyFont loads the same path directly for a single TextView.
 */
package com.alvevel.overseas

import android.graphics.Paint
import android.graphics.Typeface
import android.widget.TextView
import fontkit.FontConfig
import fontkit.FontInterceptor
import fontkit.FontLoader
import fontkit.FontProvider
import io.github.inflationx.viewpump.ViewPump
import java.util.Locale
import app.locale.CalligraphyInterceptor
import app.locale.LocaleStrings

/**
 * zh: 平台字体加载助手
 * en: Font Load Helper
 */
object FontHelper {

    /**
     * Ignores the key argument, so the path depends only on the style, the weight and the current
     * locale.
     */
    private class FontPathResolver : FontProvider {
        override fun resolvePath(key: String?, style: Int, weight: Int): String? {
            return fontPath(style, weight)
        }
    }

    private fun createConfig(): FontConfig = FontConfig.Builder()
        .setLayoutId(LayoutIds.layoutId)
        .setFallbackEnabled(false)
        .setFontProvider(FontPathResolver())
        .build()

    /**
     * The branches are checked in order: Chinese first, then bold, then weight 300. Example: BOLD
     * with weight 300 under "vi" gives genjyuu_bold, because bold wins. Under "th", weight 300 and
     * weight 400 both give mitr_light.
     */
    fun fontPath(style: Int, weight: Int): String {
        val language = Locale.getDefault().language
        var path: String
        // Chinese gets an empty path, whatever the style or weight.
        path = when {
            "zh" == language -> {
                ""
            }
            Typeface.BOLD == style -> {
                when (language) {
                    "vi" -> {
                        "fonts/genjyuu_bold.ttf"
                    }
                    "th" -> {
                        "fonts/mitr_medium.ttf"
                    }
                    else -> "fonts/gotham_round_bold.ttf"
                }
            }
            weight == 300 -> {
                when (language) {
                    "vi" -> "fonts/genjyuu_light.ttf"
                    "th" -> "fonts/mitr_light.ttf"
                    else -> "fonts/gotham_round_light.ttf"
                }
            }
            else -> {
                when (language) {
                    "vi" -> "fonts/genjyuu_light.ttf"
                    "th" -> "fonts/mitr_light.ttf"
                    else -> "fonts/gotham_round_medium.ttf"
                }
            }
        }
        return path
    }

    fun init(params: LocaleStrings.LocaleParams) {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor())
                .addInterceptor(FontInterceptor(createConfig()))
                .build())
        LocaleStrings.init(params)
    }

    /**
     * Weight 0 falls to the last branch, so other languages get gotham_round_medium.
     */
    fun applyDefaultFont(tv: TextView) {
        applyFont(tv, Typeface.NORMAL, 0)
    }

    fun applyFont(tv: TextView, style: Int, weight: Int) {
        val tf = FontLoader.load(tv.resources.assets, fontPath(style, weight))
        // ORs in the flags so any paint flags already set on the view are kept.
        tv.paintFlags = tv.paintFlags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tv.typeface = tf
    }
}
