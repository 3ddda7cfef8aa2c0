package com.alvevel.business.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.GridView;

import app.ids.ViewIds;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.alvevel.business.app.TestAppHolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * Picking with preview: tapping a photo opens it large, and sending from there hands it back
 * through the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBigPictureActivityTest {

    @Before
    public void setUp() throws Exception {
        // The Application's own services, as its start-up set them (the preview shows each photo
        // through the picture manager; the screens hand results to the share dispatcher).
        AppProvider appServices = AppHolder.getInstance();
        TestAppHolder.installWithGuest();
        AppProvider guestServices = AppHolder.getInstance();
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) -> {
                    Object service = method.invoke(guestServices, args);
                    return service != null ? service : method.invoke(appServices, args);
                }));
    }

    @Test
    public void photoSentFromThePreviewIsHandedBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        assertTrue(photo.createNewFile());
        SelectLocalPicturesActivityTest.PhotoLibrary.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(SelectLocalPicturesActivityTest.PhotoLibrary.class, MediaStore.AUTHORITY);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        option.enablePreview = true;
        SelectLocalPicturesActivity.start(caller, option, 7);
        SelectLocalPicturesActivity picker = Robolectric.buildActivity(SelectLocalPicturesActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(ViewIds.pictureGrid);
        TestAppHolder.waitFor(() -> grid.getAdapter().getCount() == 2);

        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        ShowBigPictureActivity big = Robolectric.buildActivity(ShowBigPictureActivity.class, preview.intent)
                .setup().get();
        big.findViewById(ViewIds.tvSend).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
        shadowOf(picker).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(big).getResultIntent());
        assertTrue(picker.isFinishing());
        ArrayList<?> picked = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("pics");
        assertEquals(photo.getAbsolutePath(), ((MediaScanTask.MediaItem) picked.get(0)).getPath());
    }
}
