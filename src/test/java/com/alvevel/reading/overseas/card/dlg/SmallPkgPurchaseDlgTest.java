package com.alvevel.reading.overseas.card.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper;
import com.alvevel.reading.overseas.card.model.CardBookPkg;
import com.alvevel.reading.overseas.store.StoreActivity;
import com.alvevel.reading.overseas.store.frag.StoreFrag;
import com.alvevel.reading.overseas.vip.dlg.PaymentDlg;
import com.alvevel.reading.overseas.vip.view.PaymentItemVIew;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.alvevel.reading.profile.user.UserProfileService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.study.callback.ServiceRegistry;
import app.util.TypedValue2;
import appinfo.AppSource;
import de.greenrobot.event.EventBus;
import router.Router;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The book-pack purchase (route /smallpkg/purchase/dialog, the store tab's pack card): the pack's
 * dialog opens for a user without VIP, its claim button opens the pay-channel sheet, and paying
 * with Google Play ends unpaid here, so the pack stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallPkgPurchaseDlgTest {
    /** A pack as the card home receives it and records it (two pay channels). */
    private static final String PACK = "{\"pkgid\":901,\"allbookids\":[1003,2002],\"state\":0,\"windowpic\":\"%s\","
            + "\"bookinfos\":[{\"bookid\":1003,\"isvip\":true}],"
            + "\"productinfo\":{\"productid\":\"pkg_901\",\"producttype\":\"inapp\",\"pricestr\":\"$2.99\","
            + "\"paychannels\":[{\"channelid\":16,\"packageid\":901,\"name\":\"Google Play\"},"
            + "{\"channelid\":27,\"packageid\":9901,\"name\":\"Card\",\"route\":\"/web?url=pay\"}]}}";

    private StubServer server;
    private final List<Object> events = new ArrayList<>();

    public void onEvent(TypedValue2 event) {
        events.add(event.getType());
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        AppSource.product = 1;
        TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
        UserProfileManager.getInstance().refreshProfile();
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null);
    }

    @After
    public void tearDown() throws Exception {
        SmallPkgHelper.INSTANCE.clearSmallPkg();
    }

    private static <T extends Fragment> T shown(StoreActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void packDialogLeadsToThePaySheetAndStaysUnpaid() throws Exception {
        CardBookPkg pack = new Gson().fromJson(
                String.format(PACK, server.store().url("/img/store/pkg_901.png")), CardBookPkg.class);
        SmallPkgHelper.INSTANCE.recordSmallPkg(pack);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreFrag store = shown(activity, StoreFrag.class);
        TestAppHolder.waitFor(() -> store.getMStoreData() != null);
        String route = store.getMStoreData().getEnt().getGroup_list().get(1).getItem_list().get(0).getButton_route();
        assertEquals("/smallpkg/purchase/dialog?pkgid=901", route);
        assertFalse(SmallPkgHelper.INSTANCE.canRead(pack.getBookinfos().get(0)));

        Router.getInstance().open(activity, route);
        SmallPkgPurchaseDlg dialog = shown(activity, SmallPkgPurchaseDlg.class);
        assertNotNull(dialog);
        dialog.mView.findViewById(R.id.vClick).performClick();
        PaymentDlg sheet = shown(activity, PaymentDlg.class);
        assertNotNull(sheet);
        ViewGroup rows = sheet.mView.findViewById(R.id.ll_item_root);
        assertEquals(2, rows.getChildCount());

        EventBus.getDefault().register(this);
        try {
            ((PaymentItemVIew) rows.getChildAt(0)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(events.contains(PbbVipEvent.PaySuccess));
        assertEquals(CardBookPkg.STATE_DEFAULT, pack.getState());
        assertFalse(SmallPkgHelper.INSTANCE.canRead(pack.getBookinfos().get(0)));
    }
}
