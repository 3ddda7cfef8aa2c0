package com.obvalia.daltenix.playlist.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIdsNine;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** The play list screen lists the recordings in the account's play list on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProductPlayListActivityTest {

    @Test
    public void listsTheRecordingsOfThePlayList() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        Store.User user = store.users.get(TestAppHolder.installWithGuest().getUserId());
        user.playlist.add(store.draftOf(store.newUser(false).mid, 1001L).productId);

        ProductPlayListActivity activity = Robolectric.buildActivity(ProductPlayListActivity.class).setup().get();
        ListView list = activity.findViewById(ResourceIdsNine.listview_audios);
        TestAppHolder.waitFor(() -> list.getChildCount() == 1);

        assertEquals("The Little Red Hen", ((TextView) list.getChildAt(0).findViewById(app.core.R.id.nameTv)).getText().toString());
    }
}
