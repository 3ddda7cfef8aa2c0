package com.obvalia.log;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A key the server sent as JSON null reads as the caller's default. */
@RunWith(RobolectricTestRunner.class)
public class JsonMapTest {

    @Test
    public void aJsonNullGivesTheDefault() throws Exception {
        JsonMap map = JsonMap.fromJson(new JSONObject("{\"title\":null}"));
        assertEquals("Untitled", map.getString("title", "Untitled"));
    }
}
