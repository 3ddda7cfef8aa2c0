package com.alvevel.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.StringIds;
import app.ids.ViewIds;

import com.alvevel.business.picture.SelectLocalPictureOption;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.business.widget.FlipBookLoadingDialog;
import com.alvevel.business.widget.NavigationBar;
import com.alvevel.business.widget.NoTitleAlert;
import com.alvevel.business.widget.WavingProcessDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screen base with the widgets and overlays it carries, on the picture picker: its
 * navigation bar shows the page title and its back arrow closes the page; an alert laid over
 * the page is closed by back before the page is.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private SelectLocalPicturesActivity page;

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        page = TestAppHolder.open(SelectLocalPicturesActivity.class,
                from -> SelectLocalPicturesActivity.start(from, new SelectLocalPictureOption(), 3));
    }

    @Test
    public void navigationBarShowsTheTitleAndItsBackArrowClosesThePage() {
        NavigationBar bar = page.findViewById(ViewIds.navigationBar);
        TextView title = bar.getTvCenter();
        assertEquals(page.getString(StringIds.selectPictureTitle), title.getText().toString());

        bar.getBackView().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backClosesTheAlertBeforeThePage() {
        List<NoTitleAlert.NoTitleAlertStatus> answers = new ArrayList<>();
        NoTitleAlert.show(page, "Delete this photo?", answers::add);
        assertTrue(page.getWindow().getDecorView().findViewById(ViewIds.noTitleAlert) != null);

        page.onBackPressed();
        assertEquals(List.of(NoTitleAlert.NoTitleAlertStatus.kClose), answers);
        assertNull(page.getWindow().getDecorView().findViewById(ViewIds.noTitleAlert));
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void progressOverlayShownAgainWhileFadingOutStaysOnThePage() {
        WavingProcessDialog.show(page);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        WavingProcessDialog.hideIfShown(page);
        WavingProcessDialog.show(page);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(WavingProcessDialog.isNotShown(page));
    }

    @Test
    public void backFadesOutTheFlipBookLoadingOverlayBeforeThePage() {
        FlipBookLoadingDialog loading = new FlipBookLoadingDialog(page);
        loading.setId(ViewIds.flipBookLoading);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(loading);

        page.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(page.getWindow().getDecorView().findViewById(ViewIds.flipBookLoading));
        assertFalse(page.isFinishing());
    }
}
