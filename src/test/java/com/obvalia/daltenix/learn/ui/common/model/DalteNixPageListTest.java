package com.obvalia.daltenix.learn.ui.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The free-page limit of a picture book: a book limited to readpagecn pages still shows all its
 * pages where the app's channel can show virtual goods (this app's channel config always can), and
 * then never shows the VIP guide page.
 */
@RunWith(RobolectricTestRunner.class)
public class DalteNixPageListTest {

    @Test
    public void aLimitedBookShowsAllItsPagesWhereTheChannelShowsVirtualGoods() throws Exception {
        DalteNixPageList list = new DalteNixPageList(1, 30, 1, 0);
        list.parseExtension(new JSONObject(
                "{\"bookinfo\":{\"bookid\":30},\"readpagecn\":2,\"isshowvipguide\":true}"));

        assertTrue(list.isNotRestrict());
        assertEquals(list.trueCount(), list.itemCount());
        assertFalse(list.isShowVipGuidePage(1));

        DalteNixPageList free = new DalteNixPageList(1, 31, 1, 0);
        free.parseExtension(new JSONObject("{\"bookinfo\":{\"bookid\":31}}"));
        assertTrue(free.isNotRestrict());
        assertEquals(free.trueCount(), free.itemCount());
    }

    @Test
    public void aRecordingsPageWithoutTheBookKeepsItsScoreAbility() throws Exception {
        DalteNixPageList list = new DalteNixPageList(DalteNixPageList.TYPE_PRODUCT, 40, 1, 0);
        list.parseExtension(new JSONObject("{\"ability\":2,\"productinfo\":{\"productid\":40}}"));

        assertEquals(DalteNixPageList.SCORE_ABILITY_YES, list.getScoreAbility());
    }
}
