package com.obvalia.daltenix.list.controller.recommendcontroll;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The recommend grid's loaded windows: a pull-down after a jump to a theme asks for the books just above it. */
@RunWith(RobolectricTestRunner.class)
public class RangeCacheTest {

    @Test
    public void aPullDownAfterAJumpFetchesThePageAboveIt() {
        RangeCache cache = new RangeCache();
        // the reader jumps to the theme at offset 100 and gets its 18 books
        cache.computeRandomRange(100, 18);
        cache.mergeRandom(new ArrayList<>(Collections.nCopies(18, "book")));

        RangeCache.LoadRange range = cache.computePullDownRange(18);
        assertEquals(82, range.start);
        assertEquals(18, range.count);
    }
}
