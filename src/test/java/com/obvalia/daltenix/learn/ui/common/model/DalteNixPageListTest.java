package com.obvalia.daltenix.learn.ui.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free-page paywall of a picture book: without VIP-book privilege only readpagecn pages show. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixPageListTest {

    @Test
    public void aRestrictedBookShowsOnlyItsFreePagesAndTheVipGuideOnTheLast() throws Exception {
        DalteNixPageList list = new DalteNixPageList(1, 30, 1, 0);
        list.parseExtension(new JSONObject(
                "{\"bookinfo\":{\"bookid\":30},\"readpagecn\":2,\"isshowvipguide\":true}"));

        assertFalse(list.isNotRestrict());
        assertEquals(2, list.itemCount());
        assertTrue(list.isShowVipGuidePage(1));
        assertFalse(list.isShowVipGuidePage(0));

        DalteNixPageList free = new DalteNixPageList(1, 31, 1, 0);
        free.parseExtension(new JSONObject("{\"bookinfo\":{\"bookid\":31}}"));
        assertTrue(free.isNotRestrict());
        assertEquals(free.trueCount(), free.itemCount());
    }
}
