package com.obvalia.daltenix.base.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** Liking a recording puts the user among its likes on the server; taking it back removes them. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixProductLikeManagerTest {

    @Test
    public void likeAndUnlikeChangeTheServersLikes() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        long uid = TestAppHolder.installWithGuest().getUserId();
        Store.Product recording = store.draftOf(store.newUser(false).mid, store.books.keySet().iterator().next());
        DalteNixProduct product = new DalteNixProduct();
        product.setProductId(recording.productId);
        AtomicInteger answers = new AtomicInteger();
        DalteNixProductLikeManager.OnRequestCallBack counted = new DalteNixProductLikeManager.OnRequestCallBack() {
            @Override
            public void onSuccess() {
                answers.incrementAndGet();
            }

            @Override
            public void onFailed(String errMsg) {
            }
        };

        DalteNixProductLikeManager.getInstance().like(product, counted);
        TestAppHolder.waitFor(() -> answers.get() == 1);
        assertTrue(recording.likes.contains(uid));
        assertTrue(product.isLiked());

        DalteNixProductLikeManager.getInstance().unLike(product, counted);
        TestAppHolder.waitFor(() -> answers.get() == 2);
        assertFalse(recording.likes.contains(uid));
    }
}
