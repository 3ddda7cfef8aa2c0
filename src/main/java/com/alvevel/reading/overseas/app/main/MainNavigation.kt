/*
 * Draws the app's main tab navigation in Compose from a fixed list of four tab descriptors. It
 * shows a vertical NavigationRail when expanded is true and a bottom NavigationBar otherwise. The
 * caller owns the selection: it passes the selected tag in and gets each tap back as the tapped
 * item's tag through onItemClick, so this code keeps no state of its own. Both layouts use the
 * same icon and label helpers and the same colors, so a tab's look is defined in one place.
 */
package com.alvevel.reading.overseas.app.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.ui.compose.OverseasComposeTheme
import l8.AppStrings

/**
 * Items are selected by comparing tags, so tags must be unique; a duplicate tag would highlight
 * two items at once. List order is the on-screen order in both layouts. A selectedTag that matches
 * no tag leaves every item unselected.
 */
val mainNavigationItems = listOf(
    MainNavigationItem(
        tag = "homePage",
        labelRes = R.string.tab_home,
        normalIconRes = R.drawable.os_main_tab_home_normal,
        selectedIconRes = R.drawable.os_main_tab_home_pressed,
        selectedColorRes = R.color.c_FFB700
    ),
    MainNavigationItem(
        tag = "tab_cartoon",
        labelRes = R.string.tab_cartoon,
        normalIconRes = R.drawable.os_main_tab_cartoon_normal,
        selectedIconRes = R.drawable.os_main_tab_cartoon_pressed,
        selectedColorRes = R.color.c_FF7894
    ),
    MainNavigationItem(
        tag = "dailyhome",
        labelRes = R.string.tab_store,
        normalIconRes = R.drawable.os_main_tab_store_normal,
        selectedIconRes = R.drawable.os_main_tab_store_pressed,
        selectedColorRes = R.color.c_35A8E7
    ),
    MainNavigationItem(
        tag = "my",
        labelRes = R.string.tab_my,
        normalIconRes = R.drawable.os_main_tab_my_normal,
        selectedIconRes = R.drawable.os_main_tab_my_pressed,
        selectedColorRes = R.color.c_888CFF
    )
)

@Composable
fun MainNavigation(
    selectedTag: String,
    expanded: Boolean,
    onItemClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    if (expanded) {
        // The weighted spacers before and after the items split the leftover height equally, which
        // centres the tabs vertically in the rail.
        NavigationRail(
            modifier = modifier.fillMaxHeight(),
            containerColor = MaterialTheme.colorScheme.surface,
            content = {
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                mainNavigationItems.forEach { item ->
                    val selected = item.tag == selectedTag
                    // Image does not read the content color, so the icon colors have no effect and
                    // the drawables keep their own colors; NavigationIcon marks selection by
                    // swapping drawables instead. With a transparent indicator, no pill is drawn
                    // behind the selected item, so only the label's color and weight show which
                    // tab is selected.
                    NavigationRailItem(
                        selected = selected,
                        onClick = { onItemClick(item.tag) },
                        icon = {
                            NavigationIcon(item, selected)
                        },
                        modifier = Modifier.testTag("main_navigation_${item.tag}"),
                        label = {
                            NavigationLabel(item, selected)
                        },
                        colors = NavigationRailItemDefaults.colors(
                            selectedIconColor = Color.Unspecified,
                            selectedTextColor = colorResource(item.selectedColorRes),
                            indicatorColor = Color.Transparent,
                            unselectedIconColor = Color.Unspecified,
                            unselectedTextColor = colorResource(R.color.c_dddddd)
                        )
                    )
                }
                Spacer(
                    modifier = Modifier.weight(1f)
                )
            }
        )
        // Returning here means the bottom bar below is only emitted when expanded is false.
        return
    }

    // A tonal elevation of zero keeps the bar at the plain surface color instead of an
    // elevation-tinted one.
    NavigationBar(
        modifier = modifier.fillMaxWidth(),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp
    ) {
        mainNavigationItems.forEach { item ->
            val selected = item.tag == selectedTag
            // The test tag is built the same way as in the rail, for example
            // "main_navigation_homePage", so UI tests can find a tab in either layout.
            NavigationBarItem(
                selected = selected,
                onClick = { onItemClick(item.tag) },
                icon = {
                    NavigationIcon(item, selected)
                },
                modifier = Modifier.testTag("main_navigation_${item.tag}"),
                label = {
                    NavigationLabel(item, selected)
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Color.Unspecified,
                    selectedTextColor = colorResource(item.selectedColorRes),
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = Color.Unspecified,
                    unselectedTextColor = colorResource(R.color.c_dddddd)
                )
            )
        }
    }
}

@Composable
private fun NavigationIcon(
    item: MainNavigationItem,
    selected: Boolean
) {
    // The content description reuses the label text, so a screen reader announces the tab name
    // even though the icon is a plain image.
    Image(
        modifier = Modifier.size(28.dp),
        painter = painterResource(id = if (selected) item.selectedIconRes else item.normalIconRes),
        contentDescription = AppStrings.getString(item.labelRes)
    )
}

@Composable
private fun NavigationLabel(
    item: MainNavigationItem,
    selected: Boolean
) {
    // The bold weight for the selected tab goes with the tab's own selectedTextColor set in the
    // item colors.
    Text(
        text = AppStrings.getString(item.labelRes),
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}

@Preview(name = "main-navigation-compact", widthDp = 390)
@Composable
private fun CompactNavigationPreview() {
    OverseasComposeTheme {
        // "homePage" matches the first item's tag, so this preview shows the first tab selected.
        MainNavigation(selectedTag = "homePage", expanded = false, onItemClick = {})
    }
}

@Preview(name = "main-navigation-expanded", widthDp = 820)
@Composable
private fun ExpandedNavigationPreview() {
    OverseasComposeTheme {
        MainNavigation(selectedTag = "homePage", expanded = true, onItemClick = {})
    }
}
