package com.alvevel.reading.overseas.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.store.frag.StoreFrag;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.business.vip.model.PbbVipPay;

import app.util.TypedValue2;
import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store tab: StoreActivity puts StoreFrag on its root, which loads the store list from the
 * server and shows the groups as title rows and item cards; the VIP card stays unowned for a user
 * who bought nothing; the book-pack card carries no purchase route.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    /** The store tab, once its store list has come from the server. */
    private static StoreFrag openStore() throws Exception {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StoreFrag frag = (StoreFrag) activity.getSupportFragmentManager().findFragmentById(R.id.rlRoot);
        TestAppHolder.waitFor(() -> frag.getMStoreData() != null);
        return frag;
    }

    @Test
    public void storeTabShowsTheStoreListWithVipUnowned() throws Exception {
        StoreFrag frag = openStore();

        RecyclerView list = frag.requireActivity().findViewById(R.id.recyclerview);
        // top spacer, two group titles, their cards, bottom spacer
        int cards = 0;
        for (int i = 0; i < frag.getMStoreData().getEnt().getGroup_list().size(); i++) {
            cards += frag.getMStoreData().getEnt().getGroup_list().get(i).getItem_list().size();
        }
        assertEquals(2 + 2 + cards, list.getAdapter().getItemCount());
        assertTrue(!frag.getMStoreData().getExt().isIs_vip());
        assertTrue(!frag.getMStoreVipData().getButton_text().equals(frag.getMStoreVipData().getButton_finished_text()));
    }

    /** The book-pack card leads to no purchase: no screen of the app shows a pack's purchase from the store. */
    @Test
    public void thePackCardCarriesNoPurchaseRoute() throws Exception {
        StoreFrag frag = openStore();

        assertEquals("", frag.getMStorePkgData().getButton_route());
    }

    /** A VIP purchase that the pay flow reports turns the store's VIP card to its owned text. */
    @Test
    public void aPaidVipTurnsTheVipCardToOwned() throws Exception {
        StoreFrag frag = openStore();

        TypedValue2 paid = new TypedValue2(PbbVipEvent.PaySuccess);
        paid.setValue(new PbbVipPay("vip_month", PbbVipPay.TYPE_VIP));
        EventBus.getDefault().post(paid);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(frag.getMStoreData().getExt().isIs_vip());
        assertEquals(frag.getMStoreVipData().getButton_finished_text(), frag.getMStoreVipData().getButton_text());
    }
}
