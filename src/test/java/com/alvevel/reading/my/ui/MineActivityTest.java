package com.alvevel.reading.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import app.util.DateTimeUtils;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.app.avator.AvatarActivityTest;
import com.alvevel.reading.overseas.app.SettingActivity;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.obvalia.account.AccountManager2;
import com.yalantis.ucrop.UCrop;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The mine tab: MineActivity puts MineTabFragment on its page, which draws the icon groups the
 * server sends and, from the user's profile (/profile/user), the VIP end date in place of the VIP
 * offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void mineTabShowsTheIconGroupsAndTheVipEndFromTheProfile() throws Exception {
        long uid = com.alvevel.business.app.AppHolder.getInstance().getAccount().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);

        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity activity = controller.get();
        ViewGroup groups = activity.findViewById(R.id.container);
        TestAppHolder.waitFor(() -> groups.getChildCount() == 3
                && UserProfileManager.getInstance().loadProfile() != null);
        // coming back to the tab draws it again with the loaded profile
        controller.pause().resume();
        TestAppHolder.waitFor(() -> activity.findViewById(R.id.vipBanner).getVisibility() == View.GONE);

        ViewGroup study = (ViewGroup) groups.getChildAt(0);
        assertEquals(2, study.getChildCount());
        assertEquals("Collections", ((TextView) study.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        TextView expireTime = activity.findViewById(R.id.expire_time);
        assertEquals(View.VISIBLE, expireTime.getVisibility());
        assertEquals("VIP until " + DateTimeUtils.formatDate(server.store().vipExpiry(uid), "-"),
                expireTime.getText().toString());
        assertEquals(true, activity.findViewById(R.id.vipBadge).isSelected());
    }

    /** A signed-in reader's tab shows their name, age and their own picture (the session's avatar). */
    @Test
    public void signedInReaderSeesTheirNameAndPicture() throws Exception {
        Store.User reader = server.store().newUser(false);
        reader.name = "Amy";
        reader.avatar = server.store().url("/img/avatar/amy.png");
        AccountManager2 account = TestAppHolder.signIn(reader);
        account.updateMemberInfo(new JSONObject().put("member_info",
                new JSONObject().put("name", reader.name).put("avatar", reader.avatar)
                        .put("birthday", System.currentTimeMillis() / 1000 - (6 * 365 + 100) * 86400L)));

        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        ImageView avatar = activity.findViewById(R.id.avatar);
        TestAppHolder.waitFor(() -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        assertEquals("Amy", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Age 6", ((TextView) activity.findViewById(R.id.birthday)).getText().toString());
    }

    /**
     * The tab left open on the main screen behind Settings shows the picture the reader took there
     * as avatar (picker, crop, upload) on coming back.
     */
    @Test
    public void anAvatarChangedInSettingsShowsOnTheTabLeftOpen() throws Exception {
        Store.User reader = server.store().newUser(false);
        reader.pw = "pw";
        TestAppHolder.signIn(reader);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        MineActivity mine = (MineActivity) main.get().getCurrentActivity();
        ViewGroup groups = mine.findViewById(R.id.container);
        TestAppHolder.waitFor(() -> groups.getChildCount() == 3);
        ImageView avatar = mine.findViewById(R.id.avatar);
        assertNull(avatar.getDrawable());

        ((ViewGroup) groups.getChildAt(2)).getChildAt(0).performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        main.pause().stop();
        ActivityController<SettingActivity> settingsPage = Robolectric.buildActivity(SettingActivity.class, opened).setup();
        SettingActivity settings = settingsPage.get();
        settings.findViewById(R.id.vgAvatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        AvatarActivityTest.pickPhoto(settings, pick);
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        Uri clipped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // What the crop page (uCrop's native library, not on this host) writes and answers.
        try (FileOutputStream out = new FileOutputStream(clipped.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, clipped));
        TestAppHolder.waitFor(() -> !reader.avatar.isEmpty());

        settings.finish();
        settingsPage.pause().stop().destroy();
        main.restart().resume();
        TestAppHolder.waitFor(() -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }
}
