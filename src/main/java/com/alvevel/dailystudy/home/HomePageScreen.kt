/*
 * Renders a home page in Jetpack Compose from a HomePageUiState: a list of modules, a loading
 * spinner, or an error message with a retry button. The available size picks the layout. It is
 * either one lazy list of modules, or, on large landscape screens, two panes with the daily and
 * library-grid modules on the left and everything else on the right. Every module passes through
 * HomeModuleContent, which reports it through HomePageActions and then draws the layout for its
 * type. Taps also go back out through HomePageActions callbacks. Shared helpers give a weighted
 * grid (AdaptiveRows), ImageView-backed image loading that reloads only when the URL changes, and
 * parsing of server color strings with a fallback.
 */
package com.alvevel.dailystudy.home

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.home.model.DataInfoBooks
import com.alvevel.dailystudy.home.model.DataInfoCartoon
import com.alvevel.dailystudy.home.model.DataInfoLibraryTheme
import com.alvevel.dailystudy.home.model.HomePageData

/**
 * Picks one of three states in a fixed order. Non-empty modules win even while loading is true, so
 * existing content stays on screen during a refresh. The spinner shows only when there are no
 * modules, and the error view covers every remaining case.
 */
@Composable
fun HomePageScreen(
    uiState: HomePageUiState,
    actions: HomePageActions,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        // Worked thresholds: a 700x500 dp window is wide but not two-column, since 700 < 720. A
        // 900x600 landscape window is both. An 800x1200 portrait window is wide but not
        // two-column, because its width is not greater than its height.
        val wideLayout = maxWidth >= 600.dp && maxHeight >= 480.dp
        val twoColumnLayout = maxWidth >= 720.dp && maxHeight >= 480.dp && maxWidth > maxHeight

        when {
            uiState.modules.isNotEmpty() -> {
                if (twoColumnLayout) {
                    // The two-pane layout ignores wideLayout and decides per column how wide each
                    // module is drawn.
                    ExpandedHomeContent(
                        modules = uiState.modules,
                        actions = actions,
                        modifier = Modifier.align(Alignment.TopCenter),
                    )
                } else {
                    // Caps the list at 1200 dp and centers it with TopCenter, so very wide screens
                    // get side margins instead of stretched modules.
                    LazyColumn(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .widthIn(max = 1200.dp)
                            .fillMaxWidth()
                            .testTag("home_content"),
                        contentPadding = PaddingValues(bottom = 32.dp),
                    ) {
                        // Keying by stableKey keeps each item's state, including the shown-effect
                        // in HomeModuleContent, attached to its module when the list changes.
                        // Compose rejects duplicate keys in one lazy list, so stableKey must be
                        // unique across modules. contentType lets the list reuse compositions only
                        // between modules of the same kind.
                        items(
                            items = uiState.modules,
                            key = { module -> module.stableKey },
                            contentType = { module -> module.getLazyContentType() },
                        ) { module ->
                            HomeModuleContent(
                                module = module,
                                wideLayout = wideLayout,
                                actions = actions,
                            )
                        }
                    }
                }
            }

            uiState.loading -> {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .testTag("home_loading"),
                )
            }

            else -> {
                // A null errorMessage shows an empty text, and the button below still calls
                // onRetry.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = uiState.errorMessage.orEmpty(),
                        color = HomeText,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = actions.onRetry) {
                        Text("")
                    }
                }
            }
        }
    }
}

/**
 * Splits the modules into two lazy columns. The left column, of computed width, holds only the
 * first Daily module and the first LibraryGrid module, each drawn wide. The right column fills the
 * remaining width with every other module, in the original order.
 */
@Composable
private fun ExpandedHomeContent(
    modules: List<HomePageModule>,
    actions: HomePageActions,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(
        modifier = modifier
            .widthIn(max = 1200.dp)
            .fillMaxSize()
            .testTag("home_content"),
    ) {
        // Each lookup is remembered against the modules list, so the scan reruns only when a new
        // list arrives.
        val dailyModule = remember(modules) {
            modules.firstOrNull { module -> module is HomePageModule.Daily }
        }
        val libraryGrid = remember(modules) {
            modules.firstOrNull { module -> module is HomePageModule.LibraryGrid } as? HomePageModule.LibraryGrid
        }
        // Uses identity (!==) rather than equality, so only the exact instances chosen for the
        // left column are removed. A second Daily or LibraryGrid module goes to the right column.
        // When a lookup is null, no module is excluded on its account.
        val otherModules = remember(modules, dailyModule, libraryGrid) {
            modules.filter { module -> module !== dailyModule && module !== libraryGrid }
        }
        // Worked example: at maxWidth 1000 dp, (1000 - 64) * 0.52 = 486.72 dp, which is below 660,
        // so the left column is 486.72 dp wide.
        val contentWidth = minOf(TabletModuleMaxWidth, (maxWidth - TabletContentGap) * TabletContentWidthRatio)
        // Tests whether the right column has at least 600 dp. Continuing the 1000 dp example: 1000
        // - 486.72 - 64 = 449.28 dp, so the right-hand modules get their narrow layouts.
        val twoColumnLayout = maxWidth - contentWidth - TabletContentGap >= 600.dp

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // Left column: the daily module and the library grid.
            LazyColumn(
                modifier = Modifier
                    .width(contentWidth)
                    .fillMaxHeight(),
                contentPadding = PaddingValues(bottom = 32.dp),
            ) {
                // Each left-column item is emitted only when its module was found, so the left
                // column can be empty while keeping its fixed width.
                if (dailyModule != null) {
                    item(
                        key = dailyModule.stableKey,
                        contentType = dailyModule.getLazyContentType(),
                    ) {
                        HomeModuleContent(
                            module = dailyModule,
                            wideLayout = true,
                            actions = actions,
                        )
                    }
                }
                if (libraryGrid != null) {
                    item(
                        key = libraryGrid.stableKey,
                        contentType = libraryGrid.getLazyContentType(),
                    ) {
                        HomeModuleContent(
                            module = libraryGrid,
                            wideLayout = true,
                            actions = actions,
                        )
                    }
                }
            }

            // weight(1f) gives this column whatever the Row has left after the fixed-width left
            // column, the horizontal padding and the 24 dp spacing.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentPadding = PaddingValues(bottom = 32.dp),
            ) {
                items(
                    items = otherModules,
                    key = { module -> module.stableKey },
                    contentType = { module -> module.getLazyContentType() },
                ) { module ->
                    HomeModuleContent(
                        module = module,
                        wideLayout = twoColumnLayout,
                        actions = actions,
                    )
                }
            }
        }
    }
}

/**
 * Dispatches one module to its type-specific composable after reporting it as shown.
 */
@Composable
private fun HomeModuleContent(
    module: HomePageModule,
    wideLayout: Boolean,
    actions: HomePageActions,
) {
    // Keyed on stableKey, so onModuleShown runs each time this item is composed anew, for example
    // after scrolling out of a lazy list and back, or when the key changes. It can therefore fire
    // more than once per module.
    LaunchedEffect(module.stableKey) {
        actions.onModuleShown(module)
    }

    // getLazyContentType uses an exhaustive when with no else, so these seven branches cover every
    // HomePageModule subtype. A new subtype has to be added in both places.
    when (module) {
        is HomePageModule.Daily -> DailyModule(
            module = module,
            wideLayout = wideLayout,
            actions = actions,
        )

        is HomePageModule.Library -> LibraryModule(
            module = module,
            actions = actions,
        )

        is HomePageModule.LibraryGrid -> LibraryGridModule(
            module = module,
            wideLayout = wideLayout,
            actions = actions,
        )

        is HomePageModule.Books -> BooksModule(
            module = module,
            wideLayout = wideLayout,
            actions = actions,
        )

        is HomePageModule.Publisher -> PublisherModule(
            module = module,
            wideLayout = wideLayout,
            actions = actions,
        )

        is HomePageModule.Recommend -> RecommendModule(
            module = module,
            wideLayout = wideLayout,
            actions = actions,
        )

        is HomePageModule.Cartoon -> CartoonModule(
            module = module,
            wideLayout = wideLayout,
            actions = actions,
        )
    }
}

/**
 * Draws the daily banner over background artwork, using two scales. scale is the width relative to
 * 375 dp and sizes text, padding and corners. unit maps artwork pixels (834 wide for the wide
 * artwork, 750 otherwise) to dp for positioned elements. Example: at 375 dp on the narrow artwork,
 * scale = 1 and unit = 0.5 dp, so the book sits at x = 82 dp, y = 135 dp.
 */
@Composable
private fun DailyModule(
    module: HomePageModule.Daily,
    wideLayout: Boolean,
    actions: HomePageActions,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(if (wideLayout) 1.0597205f else 0.952986f)
                .testTag("home_daily"),
        ) {
            val scale = maxWidth.value / 375f
            // Positions below are in pixels of the background artwork, scaled to the current width.
            val designWidth = if (wideLayout) 834f else 750f
            val unit = maxWidth / designWidth
            val bookLeft = if (wideLayout) 207f else 164f
            val coverLeft = if (wideLayout) 291f else 239f
            val buttonLeft = if (wideLayout) 138f else 96f
            val backgroundRes = if (wideLayout) {
                R.drawable.daily_study_img_bg_home_page_daily_read_pad
            } else {
                R.drawable.daily_study_img_bg_home_page_daily_read
            }

            // FillBounds stretches the artwork to exactly this box, so its pixels line up with the
            // unit-based offsets below.
            Image(
                painter = painterResource(backgroundRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 48.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = module.source.title.orEmpty(),
                    color = Color.White,
                    fontSize = 32.sp * scale,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                Text(
                    text = module.source.desc.orEmpty(),
                    color = Color.White,
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
            // The box is 409 artwork pixels tall while the book image is 564, and clipToBounds
            // cuts off the lower part. Children are positioned relative to this box, so the
            // cover's x offset is coverLeft - bookLeft, 75 pixels on the narrow artwork.
            Box(
                modifier = Modifier
                    .offset(x = unit * bookLeft, y = unit * 270f)
                    .width(unit * 420f)
                    .height(unit * 409f)
                    .clipToBounds(),
            ) {
                Image(
                    painter = painterResource(R.drawable.daily_study_img_bg_home_page_daily_read_book),
                    contentDescription = null,
                    modifier = Modifier
                        .width(unit * 420f)
                        .height(unit * 564f),
                    contentScale = ContentScale.FillBounds,
                )
                // The cover is rounded only on its right edge and opens the module's route when
                // tapped, the same target as the button below.
                NetworkImage(
                    url = module.info.icon,
                    type = ImageView.ScaleType.CENTER_CROP,
                    modifier = Modifier
                        .offset(x = unit * (coverLeft - bookLeft), y = unit * 23f)
                        .width(unit * 321f)
                        .height(unit * 369f)
                        .clip(RoundedCornerShape(topEnd = 14.dp * scale, bottomEnd = 14.dp * scale))
                        .clickable { actions.onRoute(module.source.route) },
                )
            }
            // Pinned top-end and sized by scale, not unit, so it tracks screen width rather than
            // artwork pixels.
            Image(
                painter = painterResource(R.drawable.daily_study_ic_scan),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 28.dp * scale, end = 12.dp * scale)
                    .size(40.dp * scale)
                    .clickable(onClick = actions.onScan),
            )
            // Placed in artwork coordinates like the book. Its color comes from info.btnColor,
            // falling back to the amber default when that is missing or unparsable.
            Surface(
                modifier = Modifier
                    .offset(x = unit * buttonLeft, y = unit * 679f)
                    .width(unit * 558f)
                    .height(unit * 106f)
                    .clickable { actions.onRoute(module.source.route) },
                shape = RoundedCornerShape(27.dp * scale),
                color = serviceColor(module.info.btnColor, Color(0xFFFFB700)),
            ) {
                Text("")
            }
        }
    }
}

/**
 * Draws a full-width 75 dp banner that opens module.source.route. The description line is added
 * only when it is non-blank, so a bare title stays vertically centered.
 */
@Composable
private fun LibraryModule(
    module: HomePageModule.Library,
    actions: HomePageActions,
) {
    Surface(
        modifier = Modifier
            .padding(start = 20.dp, top = 14.dp, end = 20.dp)
            .fillMaxWidth()
            .height(75.dp)
            .clickable { actions.onRoute(module.source.route) }
            .testTag("home_library"),
        shape = RoundedCornerShape(20.dp),
        color = serviceColor(module.info.backgroundColor, Color(0xFF888CFF)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NetworkImage(
                url = module.source.icon,
                modifier = Modifier.size(60.dp),
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = module.source.title.orEmpty(),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                if (!module.source.desc.isNullOrBlank()) {
                    Text(
                        text = module.source.desc.orEmpty(),
                        color = Color.White,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                }
            }
            Image(
                painter = painterResource(R.drawable.daily_study_home_btn_icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/**
 * The default column count may read wideLayout because Kotlin defaults can refer to earlier
 * parameters.
 */
@Composable
private fun LibraryGridModule(
    module: HomePageModule.LibraryGrid,
    wideLayout: Boolean,
    actions: HomePageActions,
    columns: Int = if (wideLayout) 4 else 2,
) {
    AdaptiveRows(
        itemCount = module.items.size,
        columnCount = minOf(columns, module.items.size.coerceAtLeast(1)),
        horizontalPadding = 20.dp,
        columnSpacing = 15.dp,
        rowSpacing = 12.dp,
        modifier = Modifier
            .padding(top = 20.dp)
            .testTag("home_library_grid"),
    ) { index, modifier ->
        val item = module.items[index]
        // Keyed on both id and index, so onLibraryItemShown fires again if the same item moves to
        // a new position.
        LaunchedEffect(item.id, index) {
            actions.onLibraryItemShown(item, index)
        }
        Surface(
            modifier = modifier
                .aspectRatio(16f / 6f)
                .clickable { actions.onLibraryItemClicked(item, index) },
            shape = RoundedCornerShape(16.dp),
            color = serviceColor(item.backgroundColor, Color(0xFF888CFF)),
        ) {
            Text("")
        }
    }
}

/**
 * A null book list is treated as empty. The header still shows, but no rows are drawn. Taps report
 * the module, the book's id and its position in the list.
 */
@Composable
private fun BooksModule(
    module: HomePageModule.Books,
    wideLayout: Boolean,
    actions: HomePageActions,
) {
    val books = module.info.list.orEmpty()
    Column(modifier = Modifier.fillMaxWidth().testTag("home_books")) {
        SectionHeader(
            title = module.source.title.orEmpty(),
            color = serviceColor(module.info.routeColor, Color(0xFF32C2F6)),
            onClick = { actions.onRoute(module.source.route) },
        )
        AdaptiveRows(
            itemCount = books.size,
            columnCount = if (wideLayout) 5 else 3,
            horizontalPadding = 20.dp,
            columnSpacing = 16.dp,
            rowSpacing = 18.dp,
        ) { index, modifier ->
            val book = books[index]
            BookCard(
                item = book,
                modifier = modifier.clickable {
                    actions.onBook(module, book.bookId, index)
                },
            )
        }
    }
}

/**
 * Layers a book cover inside a fixed-ratio box. Later Box children draw on top: the cover, then a
 * white-corner overlay, a left shadow across 7% of the width, the level badge at bottom-end and,
 * for VIP items, a badge at top-end. The title follows in up to two lines.
 */
@Composable
private fun BookCard(
    item: DataInfoBooks.BookItem,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.8196721f),
        ) {
            BookImage(
                url = item.icon,
                modifier = Modifier.fillMaxSize(),
            )
            Image(
                painter = painterResource(R.drawable.daily_study_picbook_white_corner),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
            Image(
                painter = painterResource(R.drawable.daily_study_book_left_shadow),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(0.07f),
                contentScale = ContentScale.FillBounds,
            )
            Text(
                text = item.level.orEmpty(),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .width(26.dp)
                    .height(22.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White.copy(alpha = 0.3f)),
            )
            if (item.isVip) {
                Image(
                    painter = painterResource(R.drawable.daily_study_picbook_vip),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .width(27.dp)
                        .height(18.dp),
                )
            }
        }
        Text(
            text = item.title.orEmpty(),
            color = HomeText,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier.padding(top = 3.dp),
        )
    }
}

/**
 * In wide mode, draws every video as an equal 16:9 card, four per row. Otherwise, splits the list
 * into chunks of three, each drawn by PhoneCartoonCards. The header pill calls onCartoonMore
 * rather than a route.
 */
@Composable
private fun CartoonModule(
    module: HomePageModule.Cartoon,
    wideLayout: Boolean,
    actions: HomePageActions,
) {
    val videos = module.info.list.orEmpty()
    Column(modifier = Modifier.fillMaxWidth().testTag("home_cartoon")) {
        SectionHeader(
            title = module.source.title.orEmpty(),
            color = serviceColor(module.info.btnColor, Color(0xFF32C2F6)),
            onClick = actions.onCartoonMore,
        )
        if (wideLayout) {
            AdaptiveRows(
                itemCount = videos.size,
                columnCount = 4,
                horizontalPadding = 20.dp,
                columnSpacing = 10.dp,
                rowSpacing = 12.dp,
            ) { index, modifier ->
                val video = videos[index]
                CartoonCard(
                    item = video,
                    playIconSize = 36.dp,
                    modifier = modifier.aspectRatio(16f / 9f),
                ) {
                    actions.onCartoon(module, video, index)
                }
            }
        } else {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // PhoneCartoonCards reports positions within its chunk (0 to 2), so this converts
                // them back to list positions. The third card of the second chunk is 1 * 3 + 2 =
                // 5.
                videos.chunked(3).forEachIndexed { rowIndex, chunk ->
                    PhoneCartoonCards(items = chunk) { item, index ->
                        actions.onCartoon(module, item, rowIndex * 3 + index)
                    }
                }
            }
        }
    }
}

/**
 * Lays out one large card on the left and up to two cards stacked on the right. The right column
 * is 38.6% of the width left after the gap. The row height is two stacked 16:9 cards (width * 9/16
 * each, so width * 9/8) plus the gap between them, which keeps each small card 16:9.
 */
@Composable
private fun PhoneCartoonCards(
    items: List<DataInfoCartoon.CartoonItem>,
    onCartoon: (DataInfoCartoon.CartoonItem, Int) -> Unit,
) {
    // Prevents items[0] from throwing when called with an empty list.
    if (items.isEmpty()) {
        return
    }
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val gap = 10.dp
        val fitGap = 8.dp
        // Worked example: at maxWidth 335 dp, width = 325 * 0.386 ≈ 125.45 dp and height ≈ 125.45
        // * 1.125 + 8 ≈ 149.13 dp. Each small card is about (149.13 - 8) / 2 ≈ 70.56 dp tall, and
        // the large card gets 335 - 10 - 125.45 ≈ 199.55 dp of width.
        val width = (maxWidth - gap) * 0.386f
        val height = width * 9f / 8f + fitGap
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(height),
            horizontalArrangement = Arrangement.spacedBy(gap),
        ) {
            CartoonCard(
                item = items[0],
                playIconSize = 48.dp,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            ) {
                onCartoon(items[0], 0)
            }
            // The right column keeps its width even when the chunk has only one or two items, so
            // the missing slots are left blank.
            Column(
                modifier = Modifier
                    .width(width)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(fitGap),
            ) {
                items.getOrNull(1)?.let { item ->
                    CartoonCard(
                        item = item,
                        playIconSize = 24.dp,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                    ) {
                        onCartoon(item, 1)
                    }
                }
                items.getOrNull(2)?.let { item ->
                    CartoonCard(
                        item = item,
                        playIconSize = 24.dp,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                    ) {
                        onCartoon(item, 2)
                    }
                }
            }
        }
    }
}

/**
 * Clipping comes before clickable in the modifier chain, so the press ripple is bounded by the
 * rounded corners. The play icon is centered over the image at the size the caller passes.
 */
@Composable
private fun CartoonCard(
    item: DataInfoCartoon.CartoonItem,
    playIconSize: Dp,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        NetworkImage(
            url = item.icon,
            modifier = Modifier.fillMaxSize(),
        )
        Image(
            painter = painterResource(R.drawable.daily_study_ic_cover_play),
            contentDescription = null,
            modifier = Modifier.size(playIconSize),
        )
    }
}

/**
 * Shows publisher logos in a 4- or 2-column grid at a fixed aspect ratio. Each logo opens its own
 * publisher route rather than the module's route.
 */
@Composable
private fun PublisherModule(
    module: HomePageModule.Publisher,
    wideLayout: Boolean,
    actions: HomePageActions,
) {
    val publishers = module.info.list.orEmpty()
    Column(modifier = Modifier.fillMaxWidth().testTag("home_publishers")) {
        SectionTitle(module.source.title.orEmpty())
        AdaptiveRows(
            itemCount = publishers.size,
            columnCount = if (wideLayout) 4 else 2,
            horizontalPadding = 20.dp,
            columnSpacing = 20.dp,
            rowSpacing = 18.dp,
        ) { index, modifier ->
            val publisher = publishers[index]
            NetworkImage(
                url = publisher.icon,
                modifier = modifier
                    .aspectRatio(0.90140843f)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { actions.onRoute(publisher.route) },
            )
        }
    }
}

/**
 * In wide mode the card has a fixed height of 300 dp; otherwise its height follows its width. A
 * tap reports the single recommended book at index 0 through onBook.
 */
@Composable
private fun RecommendModule(
    module: HomePageModule.Recommend,
    wideLayout: Boolean,
    actions: HomePageActions,
) {
    Column(modifier = Modifier.fillMaxWidth().testTag("home_recommend")) {
        SectionTitle(module.source.title.orEmpty())
        BoxWithConstraints {
            val compact = maxWidth < 380.dp
            val modifierForRatio = if (wideLayout) {
                Modifier.height(300.dp)
            } else {
                Modifier.aspectRatio(1.5876777f)
            }
            Surface(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .then(modifierForRatio)
                    .clickable { actions.onBook(module, module.info.bookId, 0) },
                shape = RoundedCornerShape(28.dp),
                color = serviceColor(module.info.backgroundColor, Color(0xFFEF7894)),
            ) {
                Text("")
            }
        }
    }
}

/**
 * The title takes all the width the pill leaves and is ellipsized to one line. The pill has a
 * minimum width of 56 dp and runs onClick.
 */
@Composable
private fun SectionHeader(
    title: String,
    color: Color,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = HomeText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f),
        )
        Surface(
            modifier = Modifier
                .widthIn(min = 56.dp)
                .height(26.dp)
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(13.dp),
            color = color,
        ) {
        }
    }
}

/**
 * Uses the same text style and padding as the SectionHeader title, so sections with and without a
 * pill line up.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        color = HomeText,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 14.dp),
    )
}

/**
 * Hosts a HomeImageView through AndroidView. The factory runs once per view, sets the scale type
 * and shows the placeholder. update runs on recomposition. Because type is applied only in the
 * factory, it stays fixed for the view's lifetime.
 */
@Composable
private fun NetworkImage(
    url: String?,
    modifier: Modifier = Modifier,
    type: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
) {
    AndroidView(
        factory = { context ->
            HomeImageView(context).apply {
                scaleType = type
                setImageResource(R.drawable.daily_study_picbook_default_cover)
            }
        },
        modifier = modifier,
        update = { imageView ->
            val currentUrl = url
            if (imageView.loadedUrl != currentUrl) {
                imageView.loadedUrl = currentUrl
                // A null or blank URL shows the placeholder instead of starting a load.
                if (currentUrl.isNullOrBlank()) {
                    imageView.setImageResource(R.drawable.daily_study_picbook_default_cover)
                } else {
                    g5.b.F().u(currentUrl, imageView)
                }
            }
        },
    )
}

/**
 * Keeps the same loadedUrl guard and placeholder rule as NetworkImage, with a fixed center-crop
 * and a different loading call that also receives the placeholder resource.
 */
@Composable
private fun BookImage(
    url: String?,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { context ->
            HomeImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.daily_study_picbook_default_cover)
            }
        },
        modifier = modifier,
        update = { imageView ->
            val currentUrl = url
            if (imageView.loadedUrl != currentUrl) {
                imageView.loadedUrl = currentUrl
                if (currentUrl.isNullOrBlank()) {
                    imageView.setImageResource(R.drawable.daily_study_picbook_default_cover)
                } else {
                    com.alvevel.business.picture.b.a(
                        imageView.context,
                        currentUrl,
                        imageView,
                        R.drawable.daily_study_picbook_default_cover,
                    )
                }
            }
        },
    )
}

// Lays items out in rows of columnCount equally weighted cells; empty cells keep the row width.
@Composable
private fun AdaptiveRows(
    itemCount: Int,
    columnCount: Int,
    horizontalPadding: Dp,
    columnSpacing: Dp,
    rowSpacing: Dp,
    modifier: Modifier = Modifier,
    content: @Composable (Int, Modifier) -> Unit,
) {
    // Cells in every row share width through weight(1f), so a partial last row keeps the same cell
    // width as full rows.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(rowSpacing),
    ) {
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and index 6 is
        // followed by two spacers. Zero items give zero rows. columnCount must be positive or this
        // divides by zero.
        val rows = (itemCount + columnCount - 1) / columnCount
        repeat(rows) { row ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(columnSpacing),
            ) {
                repeat(columnCount) { column ->
                    val index = row * columnCount + column
                    // The spacers take the remaining weighted slots, so items never stretch to
                    // fill a short last row.
                    if (index < itemCount) {
                        content(index, Modifier.weight(1f))
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Shared dark text color for titles and the error message.
 */
private val HomeText = Color(0xFF3F405D)
/**
 * Width limit, gap and ratio used only to size the left pane of ExpandedHomeContent.
 */
private val TabletModuleMaxWidth = 660.dp
private val TabletContentGap = 64.dp
private const val TabletContentWidthRatio = 0.52f

/**
 * The strings must differ per subtype so lazy lists only reuse compositions between modules of the
 * same kind.
 */
private fun HomePageModule.getLazyContentType(): String {
    return when (this) {
        is HomePageModule.Daily -> "daily"
        is HomePageModule.Library -> "library"
        is HomePageModule.LibraryGrid -> "library-grid"
        is HomePageModule.Books -> "books"
        is HomePageModule.Publisher -> "publisher"
        is HomePageModule.Recommend -> "recommend"
        is HomePageModule.Cartoon -> "cartoon"
    }
}

/**
 * Converts a server color string, falling back when it is missing or cannot be parsed.
 */
private fun serviceColor(value: String?, fallback: Color): Color {
    if (value.isNullOrBlank()) {
        return fallback
    }
    // parseColor throws IllegalArgumentException for unknown formats, and runCatching turns that
    // into the fallback. "#888CFF" parses, while "#12" falls back.
    return runCatching { Color(android.graphics.Color.parseColor(value)) }.getOrDefault(fallback)
}

/**
 * Preview with a single Library module and loading false, so HomePageScreen takes the module
 * branch. The actions are no-op lambdas matched by position.
 */
@Preview(showBackground = true)
@Composable
private fun HomePageScreenPreview() {
    // Fills in only the fields the Library banner reads: title and description, plus an id.
    val source = HomePageData().apply {
        id = 1L
        title = "Library"
        desc = "1000+ books"
    }
    MaterialTheme {
        HomePageScreen(
            uiState = HomePageUiState(
                modules = listOf(
                    HomePageModule.Library(
                        source = source,
                        position = 0,
                        info = DataInfoLibraryTheme().apply {
                            backgroundColor = "#888CFF"
                        },
                    ),
                ),
                loading = false,
            ),
            actions = HomePageActions(
                {},
                {},
                {},
                { _, _, _ -> },
                { _, _, _ -> },
                {},
                {},
                { _, _ -> },
                { _, _ -> },
            ),
        )
    }
}
