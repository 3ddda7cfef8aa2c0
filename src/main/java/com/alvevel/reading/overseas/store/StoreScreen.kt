/*
 * Renders a store screen from a StoreUiState. StoreScreen chooses between a spinner, a tappable
 * error, an empty message and the grid of groups. StoreContent lays out each group as a full-width
 * title followed by one card per item. Each card reports itself through onItemShown when it is
 * composed, and its clicks go through a 500 ms throttle before reaching onItemClick. Covers are
 * drawn by platform ImageViews inside Compose, and the caller's loadImage fills them; colour
 * strings pass through safeColor, which falls back to theme colours.
 */
package com.alvevel.reading.overseas.store

import android.os.SystemClock
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.ui.compose.OverseasComposeTheme
import l8.e as AppStrings

@Composable
fun StoreScreen(
    uiState: StoreUiState,
    onRetry: () -> Unit,
    onItemShown: (StoreItemUiState) -> Unit,
    onItemClick: (StoreItemUiState) -> Unit,
    loadImage: (ImageView, String) -> Unit,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter
    ) {
        // Branch order matters: the loading and error states take over only while groups is empty,
        // so a refresh that is running or failing keeps showing the content already loaded. If
        // isLoading and errorMessage are both set with no groups, the spinner wins.
        when {
            uiState.isLoading && uiState.groups.isEmpty() -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // The whole column is clickable, so tapping either line calls onRetry. A blank error
            // message is replaced by the generic network error string.
            uiState.errorMessage != null && uiState.groups.isEmpty() -> {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable(onClick = onRetry)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = uiState.errorMessage.ifBlank { AppStrings.r(R.string.read_network_error) },
                    )
                    Text(
                        text = AppStrings.r(R.string.picbase_server_error_click_retry),
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }

            // Reached when nothing is loading, there is no error and still no groups, such as an
            // empty successful result. It shows the network error text but offers no retry.
            uiState.groups.isEmpty() -> {
                Text(
                    text = AppStrings.r(R.string.read_network_error),
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            else -> {
                // Only reached when groups is non-empty.
                StoreContent(
                    uiState = uiState,
                    onItemShown = onItemShown,
                    onItemClick = onItemClick,
                    loadImage = loadImage
                )
            }
        }
    }
}

@Composable
private fun StoreContent(
    uiState: StoreUiState,
    onItemShown: (StoreItemUiState) -> Unit,
    onItemClick: (StoreItemUiState) -> Unit,
    loadImage: (ImageView, String) -> Unit
) {
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Single column only on narrow screens with the one-column layout
        val columns = if (
            maxWidth < 840.dp && uiState.layout != StoreLayout.TWO_COLUMN
        ) {
            // For example, maxWidth 600dp with a non-TWO_COLUMN layout gives one column. At 900dp
            // the same layout gets two columns of horizontal cards. TWO_COLUMN always gets two.
            GridCells.Fixed(1)
        } else {
            GridCells.Fixed(2)
        }
        // The grid is capped at 840dp, and the parent's TopCenter alignment centres it, so wider
        // screens get equal side margins.
        LazyVerticalGrid(
            modifier = Modifier
                .widthIn(max = 840.dp)
                .fillMaxWidth(),
            columns = columns,
            contentPadding = PaddingValues(start = 15.dp, top = 32.dp, end = 15.dp, bottom = 64.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each group first emits a title spanning maxLineSpan, which forces the next group's
            // cards to start on a fresh row.
            uiState.groups.forEach { group ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    StoreGroupTitle(group = group)
                }
                // The key joins generation with the parent and child indexes. A new generation
                // gives every card a new key, so cards are recreated rather than reused. Each
                // parentIndex and childIndex pair must be unique within a generation, because lazy
                // grids reject duplicate keys.
                group.items.forEach { storeItem ->
                    item(key = "${uiState.generation}-${storeItem.parentIndex}-${storeItem.childIndex}") {
                        // Runs when the card enters composition and again if generation or its
                        // indexes change. A card scrolled out of view and back in is composed
                        // anew, so onItemShown can fire more than once for the same item.
                        LaunchedEffect(uiState.generation, storeItem.parentIndex, storeItem.childIndex) {
                            onItemShown(storeItem)
                        }
                        // Card style follows the layout only, independent of the column count
                        // chosen above.
                        if (uiState.layout == StoreLayout.TWO_COLUMN) {
                            VerticalStoreCard(
                                state = storeItem,
                                onClick = onItemClick,
                                loadImage = loadImage
                            )
                        } else {
                            HorizontalStoreCard(
                                state = storeItem,
                                onClick = onItemClick,
                                loadImage = loadImage
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun StoreGroupTitle(group: StoreGroupUiState) {
    // The 24dp top padding separates a group from the cards of the group before it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 5.dp, top = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = group.title,
            style = MaterialTheme.typography.titleMedium,
        )
        // The icon and tag text appear only when tagText is neither null nor blank.
        if (!group.tagText.isNullOrBlank()) {
            // The Spacer has no size of its own; its start padding makes it a 5dp gap.
            Spacer(modifier = Modifier.padding(start = 5.dp))
            Image(
                painter = painterResource(R.drawable.store_title_icon),
                contentDescription = null,
                modifier = Modifier.height(16.dp)
            )
            Text(
                text = group.tagText,
                modifier = Modifier.padding(horizontal = 5.dp),
                color = Color(0xFFFF5A5B),
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

@Composable
private fun HorizontalStoreCard(
    state: StoreItemUiState,
    onClick: (StoreItemUiState) -> Unit,
    loadImage: (ImageView, String) -> Unit
) {
    // The card's background shows through the transparent image area until loadImage fills it.
    val throttledClick = rememberThrottledClick { onClick(state) }
    // Height follows width through the aspect ratio: a 340dp wide card is about 140dp tall.
    Box(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .aspectRatio(2.4275362f)
            .clip(RoundedCornerShape(8.dp))
            .background(safeColor(state.backgroundColor, MaterialTheme.colorScheme.primary))
            .clickable(onClick = throttledClick)
    ) {
        StoreImage(
            url = state.coverUrl,
            backgroundColor = Color.Transparent,
            loadImage = loadImage,
            modifier = Modifier.fillMaxSize()
        )
        // The text column covers the right 56% of the card, drawn over the cover image and centred
        // vertically.
        Column(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .fillMaxWidth(0.56f)
                .padding(end = 18.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = state.title,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center
            )
            // compact = false gives white price text and the larger title style, for legibility
            // over the image.
            PriceRow(state = state, compact = false)
            StoreButton(state = state)
        }
    }
}

@Composable
private fun VerticalStoreCard(
    state: StoreItemUiState,
    onClick: (StoreItemUiState) -> Unit,
    loadImage: (ImageView, String) -> Unit
) {
    val throttledClick = rememberThrottledClick { onClick(state) }
    Column(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = throttledClick)
            .padding(bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding comes before aspectRatio, so the ratio applies to the inset area: a 160dp wide
        // card gives a 140dp wide image about 104dp tall.
        StoreImage(
            url = state.coverUrl,
            backgroundColor = safeColor(state.backgroundColor, MaterialTheme.colorScheme.secondary),
            loadImage = loadImage,
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .aspectRatio(1.3461539f)
        )
        Text(
            text = state.title,
            modifier = Modifier.padding(horizontal = 8.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        // compact = true gives the smaller label style and a secondary-colour fallback, suited to
        // the surface background.
        PriceRow(state = state, compact = true)
        StoreButton(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
        )
    }
}

@Composable
private fun StoreImage(
    url: String,
    backgroundColor: Color,
    loadImage: (ImageView, String) -> Unit,
    modifier: Modifier
) {
    // Clip and background come after the caller's modifiers, so the rounding and colour fit the
    // final size.
    val imageModifier = modifier
        .clip(RoundedCornerShape(8.dp))
        .background(backgroundColor)
    // The factory builds one ImageView per composition of this node. The update block hands it and
    // the current url to loadImage and can run more than once for the same view, so loadImage may
    // see repeated calls for one url.
    AndroidView(
        modifier = imageModifier,
        factory = { context ->
            ImageView(context).apply {
                // CENTER_CROP fills the rounded area and crops overflow instead of leaving empty
                // bands.
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        },
        update = { view -> loadImage(view, url) }
    )
}

@Composable
private fun PriceRow(state: StoreItemUiState, compact: Boolean) {
    Row(
        modifier = Modifier.padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = state.showPrice,
            color = safeColor(state.showPriceColor, if (compact) MaterialTheme.colorScheme.secondary else Color.White),
            fontWeight = FontWeight.Bold,
            style = if (compact) MaterialTheme.typography.labelMedium else MaterialTheme.typography.titleMedium,
        )
        // The struck-through price appears only for a non-blank strikePrice: grey on compact
        // cards, white on horizontal ones.
        if (state.strikePrice.isNotBlank()) {
            Text(
                text = state.strikePrice,
                modifier = Modifier.padding(start = 8.dp),
                color = if (compact) Color(0xFF999999) else Color.White,
                textDecoration = TextDecoration.LineThrough,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun StoreButton(
    state: StoreItemUiState,
    modifier: Modifier = Modifier
) {
    // RoundedCornerShape(50) means 50 percent corners, giving a pill shape. The button is a fixed
    // 32dp tall and at least 132dp wide; longer text is cut to one line with an ellipsis.
    Box(
        modifier = modifier
            .height(32.dp)
            .widthIn(min = 132.dp)
            .clip(RoundedCornerShape(50))
            .background(safeColor(state.buttonColor, MaterialTheme.colorScheme.primary))
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = state.buttonText,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// Ignores clicks that arrive within 500 ms of the last accepted one
@Composable
private fun rememberThrottledClick(onClick: () -> Unit): () -> Unit {
    // The timestamp is remembered apart from the returned lambda, so it survives when onClick
    // changes and the wrapper is rebuilt. Starting at 0 lets the first click through, since
    // elapsedRealtime counts from boot.
    val lastClickTimeState = remember { mutableLongStateOf(0L) }
    // Keyed on onClick. Cards pass a fresh lambda on each recomposition, so the wrapper may be
    // rebuilt each time, while the shared timestamp keeps the throttle working across rebuilds.
    return remember(onClick) {
        {
            val now = SystemClock.elapsedRealtime()
            // Example: an accepted click at 10,000 ms blocks one at 10,300 ms but accepts one at
            // 10,500 ms, which becomes the new reference.
            if (now - lastClickTimeState.longValue >= 500L) {
                lastClickTimeState.longValue = now
                onClick()
            }
        }
    }
}

/**
 * Returns the fallback for null, blank or unparseable strings. parseColor throws on bad input, and
 * runCatching turns that into null. For example, "#FF5A5B" parses, but "FF5A5B" without the hash
 * fails and yields the fallback.
 */
private fun safeColor(value: String?, fallback: Color): Color {
    return value
        ?.takeIf { it.isNotBlank() }
        ?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
        ?: fallback
}

@Preview
@Composable
private fun StorePreview() {
    // The theme wraps no content, so this preview renders empty.
    OverseasComposeTheme {
    }
}
