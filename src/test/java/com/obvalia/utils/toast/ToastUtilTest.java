package com.obvalia.utils.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Toasts show the text or string resource given, from any thread; empty text shows none. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsTextAndStringResource() {
        ToastUtil.show("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        ToastUtil.showRes(android.R.string.ok);
        assertEquals(app.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTextFromAnotherThreadOnTheMainLooper() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.showError("Network error"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextShowsNothing() {
        ToastUtil.show("");
        assertNull(ShadowToast.getLatestToast());
    }
}
