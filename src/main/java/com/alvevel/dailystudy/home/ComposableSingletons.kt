/*
 * Holds composable lambdas as singleton values, so callers reuse the same instances instead of
 * creating new lambdas: the retry button's content and a padded, centered "more" label.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvevel.dailystudy.R
import resources.StringResources

internal object ComposableSingletons {
    // Content of the retry button
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Retry",
        )
    }

    // Centered "more" label
    internal val moreLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Unlike the hard-coded retry text, this label comes from the R.string.more resource
            // each time the lambda composes.
            Text(
                text = StringResources.getString(R.string.more),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
