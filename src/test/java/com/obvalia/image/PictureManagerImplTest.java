package com.obvalia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.ids.ViewIds;

import cn.cydevex.ui.widget.PictureView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.picture.ViewZoomAndCover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * Pictures by URL: the app's picture manager hands out one picture per URL, a picture view
 * listens while it downloads the file into the picture cache, and on the result shows it decoded;
 * a picture view shows a loaded picture the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureManagerImplTest {

    @Test
    public void aViewShowsThePictureOnceItsDownloadEnds() throws Exception {
        TestAppHolder.setUp();
        String url = LocalServerAddressPlugin.server().store().url("/img/cover.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureManagerImpl manager = AppHolder.getInstance().getPictureManager();
        Picture picture = manager.getPicture(activity, PictureImpl.Type.kOrdinaryUri, url);
        assertSame(picture, manager.getPicture(activity, PictureImpl.Type.kOrdinaryUri, url));

        ViewZoomAndCover view = new ViewZoomAndCover(activity, true);
        view.setPicture(picture);
        View loading = view.findViewById(ViewIds.imgLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        TestAppHolder.waitFor(() -> loading.getVisibility() != View.VISIBLE);
        assertTrue(picture.isLoaded());
        Bitmap shown = manager.getBitmap(PictureManager.keyWith(PictureImpl.Type.kOrdinaryUri, url));
        ImageView photo = view.findViewById(ViewIds.photoView);
        assertSame(shown, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // A picture view (a chat row's avatar) given the loaded picture shows it at once.
        PictureView avatar = new PictureView(activity);
        avatar.setData(picture);
        assertSame(shown, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }
}
