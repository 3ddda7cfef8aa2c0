/*
 * Draws the daily module button's content: a bold white text label, then a gap, then an icon. The
 * font size, gap width and icon size all come from one scale factor. The class is itself the
 * composable lambda, so one instance can be passed wherever a content slot is expected. The row
 * fills the available width, starts at the leading edge and centres both children vertically.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvevel.dailystudy.R

/**
 * Label and icon of the daily module button, with sizes multiplied by [scale].
 */
private class DailyModuleScaledContent(private val scale: Float) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The base size is 26sp times scale, so a scale of 1.5 gives 39sp and a scale of 1
            // keeps 26sp.
            Text(
                text = stringResource(R.string.com_letsread),
                color = Color.White,
                fontSize = (26f * scale).sp,
                fontWeight = FontWeight.Bold
            )
            // The gap is 10dp times scale, so it grows with the text; a scale of 1.5 gives 15dp.
            Spacer(Modifier.width((10f * scale).dp))
            // The icon is square at 15dp times scale, so a scale of 1.5 gives 22.5dp. Its null
            // contentDescription leaves it unlabelled for accessibility services.
            Image(
                painter = painterResource(id = R.drawable.daily_study_home_btn_icon),
                contentDescription = null,
                modifier = Modifier.size((15f * scale).dp)
            )
        }
    }
}
