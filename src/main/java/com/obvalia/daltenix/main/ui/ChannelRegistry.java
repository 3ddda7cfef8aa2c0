package com.obvalia.daltenix.main.ui;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps the horizontal book row of a theme group (BookMainThemeGroup) so that a fling settles
 * with a book aligned instead of cut at the edge.
 */
public class ChannelRegistry extends LinearSnapHelper {
}
