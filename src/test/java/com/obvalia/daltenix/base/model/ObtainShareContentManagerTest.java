package com.obvalia.daltenix.base.model;

import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/** The VIP book's "invite a friend" text comes from the server and names the book. */
@RunWith(RobolectricTestRunner.class)
public class ObtainShareContentManagerTest {

    @Test
    public void inviteTextNamesTheBook() throws Exception {
        JsonObject book = LocalServerAddressPlugin.server().store().data.getAsJsonArray("books").get(0).getAsJsonObject();
        TestAppHolder.installWithGuest();
        AtomicReference<JSONObject> answer = new AtomicReference<>();

        ObtainShareContentManager.getShareContent(11, book.get("bookid").getAsLong(), 0, 0,
                task -> answer.set(task.m_result._data));

        TestAppHolder.waitFor(() -> answer.get() != null);
        assertTrue(answer.get().getJSONObject("ent").getString("text").contains(book.get("title").getAsString()));
    }
}
