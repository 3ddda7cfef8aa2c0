package com.alvevel.business.widget.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ids.ViewIds;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * The press-and-hold recorder as a recording's comment bar uses it: the first press shows the
 * microphone notice; once it is approved, holding the record button records, releasing after two
 * seconds keeps the clip, which is uploaded and sent as a voice comment; a press shorter than a
 * second is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordPressAndHoldViewTest {
    private Store store;
    private ProductDetailActivity page;
    private Store.Product product;

    @Before
    public void setUp() throws Exception {
        store = LocalServerAddressPlugin.server().store();
        AccountManager account = TestAppHolder.installWithGuest();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        product = store.draftOf(account.getUserId(), 1001L);
        product.publishTime = product.ct / 1000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("product_id", product.productId);
        page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        page.findViewById(ViewIds.imgInputToggle).performClick();
    }

    /** Holds the record button for the given time while the microphone writes to the recorder's file. */
    private void hold(Duration time) throws Exception {
        View button = page.findViewById(ViewIds.buttonRecord);
        VoiceRecordPressAndHoldView recorder = page.findViewById(ViewIds.voiceRecordView);
        long down = SystemClock.uptimeMillis();
        assertTrue(button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals(View.VISIBLE, recorder.getVisibility());
        try (FileOutputStream out = new FileOutputStream(recorder.getRecordFilePath() + ".tmp")) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '-', 'W', 'B', '\n', 1, 2, 3});
        }
        // The recorder times the hold by the wall clock.
        Thread.sleep(time.toMillis());
        ShadowLooper.idleMainLooper(time.toMillis(), TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, recorder.getVisibility());
    }

    @Test
    public void heldRecordingIsSentAsAVoiceComment() throws Exception {
        // The first press only shows the microphone notice; once approved, holding records.
        View button = page.findViewById(ViewIds.buttonRecord);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, page.findViewById(ViewIds.voiceRecordView).getVisibility());
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 5, 5, 0));
        View notice = page.getWindow().getDecorView().findViewById(ViewIds.rootCloudPermissionAlert);
        assertTrue(notice instanceof AudioPermissionAlert);
        notice.findViewById(ViewIds.btnConfirm).performClick();
        assertNull(page.getWindow().getDecorView().findViewById(ViewIds.rootCloudPermissionAlert));

        hold(Duration.ofMillis(2300));

        TestAppHolder.waitFor(() -> !store.comments.isEmpty());
        Store.Comment sent = store.comments.get(store.comments.size() - 1);
        assertEquals(product.productId, sent.bussId);
        assertEquals(2, sent.audioLen);
        assertFalse(sent.audio.isEmpty());
    }

    @Test
    public void pressShorterThanASecondIsDropped() throws Exception {
        AppHolder.getInstance().getCommonPreferences().edit()
                .putBoolean("has_confirm_audio_record_permission_tip", true).commit();
        int before = store.comments.size();
        hold(Duration.ofMillis(400));

        ShadowLooper.idleMainLooper();
        assertEquals(before, store.comments.size());
    }
}
