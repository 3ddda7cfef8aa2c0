package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Screens load pictures into their views and decode bundled art through the one image loader. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ImageLoaderManager.getInstance().init(app);
    }

    @Test
    public void loadsAPictureIntoItsView() throws Exception {
        File picture = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView cover = new ImageView(app);

        ImageLoaderManager.getInstance().load("file://" + picture.getAbsolutePath(), cover);

        long deadline = SystemClock.uptimeMillis() + 5000;
        while (cover.getDrawable() == null && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void decodesBundledArt() {
        Bitmap icon = ImageLoaderManager.getInstance()
                .getBitmap(app, com.alvevel.reading.overseas.R.drawable.action_button);
        assertNotNull(icon);
    }

    @Test
    public void aPictureThatFailsToLoadIsReportedWithTheAddressAskedFor() throws Exception {
        String url = "file://" + new File(app.getCacheDir(), "missing.png").getAbsolutePath();
        Object[] result = new Object[3];

        ImageLoaderManager.getInstance().loadImage(url, (success, bitmap, loadedUrl) -> {
            result[0] = success;
            result[1] = bitmap;
            result[2] = loadedUrl;
        });

        long deadline = SystemClock.uptimeMillis() + 5000;
        while (result[0] == null && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse((Boolean) result[0]);
        assertNull(result[1]);
        assertEquals(url, result[2]);
    }

    /** A cover asked for at 120x80 gets a resize address the image server reads, with no spaces. */
    @Test
    public void aSizedPictureAddressAsksTheServerToResizeIt() {
        assertEquals("https://img.example/cover.png?x-oss-process=image/resize,w_120,h_80,m_fixed",
                ImageLoaderManager.buildOssUrl("https://img.example/cover.png", 120, 80, 5, -1));
    }
}
