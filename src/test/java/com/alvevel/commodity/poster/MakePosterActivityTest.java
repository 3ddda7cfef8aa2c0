package com.alvevel.commodity.poster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import stubserver.LocalServerAddressPlugin;

@RunWith(RobolectricTestRunner.class)
public class MakePosterActivityTest {

    /** The camera's shot is composed with the badge picture into a poster, which the next page saves. */
    @Test
    public void aShotBecomesAPosterThatIsSavedToThePictures() throws Exception {
        TestAppHolder.installWithGuest();
        MakePosterActivity.PosterShareInfo info = new MakePosterActivity.PosterShareInfo();
        info.sharePrefix = "Ocean";
        info.imagePath = LocalServerAddressPlugin.server().store().url("/img/badge/801.png");
        info.photoWidth = 0.5;
        info.photoHeight = 0.8;
        // as the achievement buy alert's poster button opens it
        MakePosterActivity maker = TestAppHolder.open(MakePosterActivity.class, from -> MakePosterActivity.launchWithShare(from, info));
        TestAppHolder.waitFor(() -> maker.imgPoster.getWidth() > 0);

        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        maker.onPictureTaken(shot.toByteArray(), null);

        Intent share = shadowOf(maker).getNextStartedActivity();
        assertEquals(SharePosterActivity.class.getName(), share.getComponent().getClassName());
        SharePosterActivity sharePage = Robolectric.buildActivity(SharePosterActivity.class, share).setup().get();
        File pictures = new File(AppHolder.getInstance().getPathManager().getPicDir());
        int before = pictures.exists() ? pictures.list().length : 0;
        sharePage.findViewById(R.id.btn_save).performClick();

        assertEquals(before + 1, pictures.list().length);
    }
}
