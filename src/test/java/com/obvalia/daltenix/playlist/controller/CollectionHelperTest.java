package com.obvalia.daltenix.playlist.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** A collected recording heads the user's play list on the server; deleting it from the list drops it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionHelperTest {

    @Test
    public void collectedRecordingHeadsThePlaylistUntilDeleted() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        Store.User user = store.users.get(TestAppHolder.installWithGuest().getUserId());
        Store.Product recording = store.draftOf(store.newUser(false).mid, store.books.keySet().iterator().next());
        DalteNixProduct product = new DalteNixProduct();
        product.setProductId(recording.productId);
        AtomicInteger answers = new AtomicInteger();

        CollectionHelper.setProductCollect(product, true, new CollectionHelper.CollectListener() {
            @Override
            public void onCollectChanged(boolean isCollect) {
                answers.incrementAndGet();
            }

            @Override
            public void onCollectFailed(String error) {
            }
        });
        TestAppHolder.waitFor(() -> answers.get() == 1);
        assertEquals(List.of(recording.productId), user.playlist);

        CollectionHelper.deleteFromPlaylist(recording.productId, new CollectionHelper.DeleteCallback() {
            @Override
            public void onDeleteFailed(String errorMsg) {
            }

            @Override
            public void onDeleteSuccess() {
                answers.incrementAndGet();
            }
        });
        TestAppHolder.waitFor(() -> answers.get() == 2);
        assertTrue(user.playlist.isEmpty());
    }
}
