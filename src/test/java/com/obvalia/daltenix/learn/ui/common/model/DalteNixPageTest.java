package com.obvalia.daltenix.learn.ui.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A book page as the page list loads it and as the page fragments carry it through recreation
 * (toJson into the arguments, parse back in onCreate).
 */
@RunWith(RobolectricTestRunner.class)
public class DalteNixPageTest {

    @Test
    public void survivesTheFragmentArgumentsAndKeepsItsRecordState() throws Exception {
        DalteNixPage page = new DalteNixPage();
        page.parse(new JSONObject("{\"bookid\":30,\"pageid\":301,\"state\":1,"
                + "\"picture\":{\"origin\":\"/p/301.jpg\",\"w\":800,\"h\":600},\"text\":\"A cat.\"}"));
        assertFalse(page.needRecord());

        DalteNixPage copy = new DalteNixPage();
        copy.parse(page.toJson());
        assertEquals(301, copy.getPageId());
        assertEquals("/p/301.jpg", copy.getOriginUrl());
        assertEquals("A cat.", copy.getText());
        assertEquals(800, copy.getPicW());
        assertFalse(copy.needRecord());
    }

    @Test
    public void pagesWithoutAKnownStateNeedARecording() throws Exception {
        DalteNixPage page = new DalteNixPage();
        page.parse(new JSONObject("{\"bookid\":30,\"pageid\":302,\"state\":7,"
                + "\"picture\":{\"origin\":\"/p/302.jpg\",\"w\":1,\"h\":1}}"));
        assertTrue(page.needRecord());
        assertFalse(page.hasAudio());
    }
}
