package com.alvevel.business.app.avator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.ids.ViewIds;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.business.picture.SelectLocalPicturesActivityTest;
import com.alvevel.business.widget.standdlg.StandDialog;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.SettingActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * Change avatar (AvatarActivity as Settings extends it): tapping the avatar opens the picture
 * picker, the picked photo goes to the square crop, and the cropped picture is uploaded as the
 * account's avatar and shown; refused photo access shows the permission guide instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarActivityTest {
    private Store.User reader;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestAppHolder.setUp();
        reader = LocalServerAddressPlugin.server().store().newUser(false);
        reader.pw = "pw";
        TestAppHolder.signIn(reader);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void pickedPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        settings.findViewById(R.id.vgAvatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SelectLocalPicturesActivity.class.getName(), pick.intent.getComponent().getClassName());

        File photo = pickPhoto(settings, pick);

        // The square crop page gets the photo and writes to the screen's clipped file.
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri clipped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), 0f);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f), 0f);
        UCropActivity cropPage = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertFalse(cropPage.isFinishing());
        // What the page's crop (a native library of uCrop's, not on this host) writes and answers.
        try (FileOutputStream out = new FileOutputStream(clipped.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView shown = settings.findViewById(R.id.imvAvatar);
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, clipped));

        TestAppHolder.waitFor(() -> reader.avatar != null && !reader.avatar.isEmpty());
        TestAppHolder.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 8);
        assertNotNull(reader.avatar);
        assertFalse(reader.avatar.isEmpty());
        assertTrue(new File(clipped.getPath()).exists());
    }

    @Test
    public void refusedPhotoAccessShowsThePermissionGuideInsteadOfThePicker() {
        settings.findViewById(R.id.vgAvatar).performClick();
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        shadowOf(settings).getNextStartedActivityForResult(); // the system's permission prompt
        settings.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        boolean guide = false;
        for (Fragment shown : settings.getSupportFragmentManager().getFragments()) {
            guide |= shown instanceof StandDialog;
        }
        assertTrue(guide);
    }

    /**
     * Picks a photo in the picture picker that the screen started (pick) and hands the pick back to
     * the screen; returns the photo.
     */
    public static File pickPhoto(Activity screen, ShadowActivity.IntentForResult pick) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SelectLocalPicturesActivityTest.PhotoLibrary.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(SelectLocalPicturesActivityTest.PhotoLibrary.class, MediaStore.AUTHORITY);
        SelectLocalPicturesActivity picker =
                Robolectric.buildActivity(SelectLocalPicturesActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(ViewIds.pictureGrid);
        TestAppHolder.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return photo;
    }
}
