package com.alvevel.reading.my.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;
import com.alvevel.dailystudy.picbook.pkg.MyPurchaseBookActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.alvevel.reading.overseas.app.SettingActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;
import stubserver.Store;

/**
 * The old "My" page: a guest gets the sign-up header instead of the profile head, the icon groups
 * the server sends are drawn as titled grids, and the settings icon opens the settings route.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void guestSeesTheSignUpHeaderAndTheIconGroupsAndOpensSettings() throws Exception {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        MyItemContainerView sections = activity.findViewById(R.id.myItemContainerView);
        // each group is a title, a grid of its icons and a divider
        TestAppHolder.waitFor(() -> sections.getChildCount() == 9);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.guestHeaderView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myHeadView).getVisibility());
        MeItemContainer study = (MeItemContainer) sections.getChildAt(1);
        assertEquals("Collections", ((TextView) study.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());

        // ButterKnife lets one bound click through per main-loop turn by a process-wide switch,
        // which an earlier test may have left off
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        activity.findViewById(R.id.imgSetting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The owner of a book pack sees its books, and "more" opens the list of that pack. */
    @Test
    public void morePurchasedBooksOpensThePacksList() throws Exception {
        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "pkg_901").orderId);
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        View books = activity.findViewById(R.id.purchaseBookList);
        TestAppHolder.waitFor(() -> books.getVisibility() == View.VISIBLE);

        books.findViewById(R.id.tvKnowMore).performClick();
        TestAppHolder.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPurchaseBookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(901L, opened.getLongExtra("KEY_PKG_ID", 0L));
    }

    /** A signed-in reader's head shows their avatar (it was given the session token as the picture). */
    @Test
    public void signedInReaderSeesTheirAvatar() throws Exception {
        Store.User reader = server.store().newUser(false);
        AccountManager2 account = TestAppHolder.signIn(reader);
        account.updateMemberInfo(new JSONObject().put("member_info", new JSONObject().put("name", "Reader")
                .put("avatar", server.store().url("/img/avatar/" + reader.mid + ".png"))));

        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        ImageView avatar = activity.findViewById(R.id.img_avatar);
        // the server's pictures are one solid colour; the placeholder is another
        TestAppHolder.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF88AACC);
    }

    /** With the reader's profile loaded, the head shows their level by its name. */
    @Test
    public void signedInReaderSeesTheirLevel() throws Exception {
        Store.User reader = server.store().newUser(false);
        reader.experience = 150;
        TestAppHolder.signIn(reader);
        UserProfileManager.getInstance().refreshProfile();
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null
                && UserProfileManager.getInstance().loadProfile().getExp().getTotal() == 150);

        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("Level 2", ((TextView) activity.findViewById(R.id.tvLevel)).getText().toString());
    }
}
