/*
 * Wraps content in a light Material 3 theme whose colors come from app resources and whose
 * typography uses one font family loaded from assets for every style. The font family is
 * remembered per system locale tag, so it is rebuilt only when the first configured locale
 * changes. Colors and typography are recomputed on each recomposition. Inside the theme,
 * `bodyMedium` is provided as `LocalTextStyle`, so text with no explicit style uses that 14 sp
 * style.
 */
package com.alvevel.reading.overseas.app.ui.compose

import android.content.res.AssetManager

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.alvevel.overseas.FontFamilyManager
import com.alvevel.reading.overseas.R

@Composable
fun OverseasComposeTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val systemLocale = LocalConfiguration.current.locales[0].toLanguageTag()
    // Fonts are reloaded whenever the system locale changes.
    val projectFontFamily = remember(systemLocale) {
        projectFontFamily(context.resources.assets)
    }
    // This is not remembered, so a new `Typography` is built on each recomposition, but it reuses
    // the remembered font family instance.
    val projectTypography = projectTypography(projectFontFamily)
    // Slots not listed here keep the `lightColorScheme` defaults.
    val projectColorScheme = lightColorScheme(
        primary = colorResource(R.color.blue_new),
        onPrimary = Color.White,
        background = colorResource(R.color.c_f7f7f7),
        onBackground = colorResource(R.color.text_color_33),
        surface = Color.White,
        onSurface = colorResource(R.color.text_color_33),
    )

    MaterialTheme(
        colorScheme = projectColorScheme, typography = projectTypography
    ) {
        CompositionLocalProvider(LocalTextStyle provides projectTypography.bodyMedium) {
            content()
        }
    }
}

private fun projectFontFamily(assets: AssetManager): FontFamily {
    val manager = FontFamilyManager
    // If the lookup for (0, 0) returns a blank name, no assets are read and the platform default
    // family is used.
    val regularFile = manager.getFontFile(0, 0)
    if (regularFile.isBlank()) {
        return FontFamily.Default
    }
    // Three faces are registered by weight: Light, Normal and Bold. Compose matches any other
    // requested weight against these three faces.
    val cjkLight = Font(manager.getFontFile(0, 300), assets, FontWeight.Light)
    val cjkRegular = Font(regularFile, assets, FontWeight.Normal)
    val enBold = Font(manager.getFontFile(1, 0), assets, FontWeight.Bold)
    return FontFamily(cjkLight, cjkRegular, enBold)
}

/**
 * Every style shares the given family. `headlineSmall`, `titleMedium` and `labelLarge` request
 * Bold, which selects the Bold face; the rest leave the weight unset, which renders as Normal.
 */
private fun projectTypography(fontFamily: FontFamily): Typography {
    return Typography(
        headlineSmall = TextStyle(
            fontFamily = fontFamily,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        ),
        titleMedium = TextStyle(
            fontFamily = fontFamily,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        ),
        bodyLarge = TextStyle(
            fontFamily = fontFamily,
            fontSize = 16.sp,
        ),
        bodyMedium = TextStyle(
            fontFamily = fontFamily,
            fontSize = 14.sp,
        ),
        bodySmall = TextStyle(
            fontFamily = fontFamily,
            fontSize = 12.sp,
        ),
        labelLarge = TextStyle(
            fontFamily = fontFamily,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        ),
        labelMedium = TextStyle(
            fontFamily = fontFamily,
            fontSize = 12.sp,
        ),
        labelSmall = TextStyle(
            fontFamily = fontFamily,
            fontSize = 11.sp,
        ),
    )
}
