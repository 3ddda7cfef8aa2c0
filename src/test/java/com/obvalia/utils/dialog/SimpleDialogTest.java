package com.obvalia.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The standard dialog as callers build it: the content view is handed to the child view listener,
 * the window takes the builder's size, place and cancel flags, and the dismiss listener hears the
 * dialog go.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest {

    @Test
    public void builderShowsTheViewSizedAndCancelableAsSet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView content = new TextView(activity);
        final View[] built = new View[1];
        final CustomDialog[] dismissed = new CustomDialog[1];

        SimpleDialog dialog = new SimpleDialog.Builder(activity)
                .setDialogView(content)
                .setDialogWidth(600)
                .setDialogHeight(400)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.7f)
                .setCancelable(false)
                .setCancelableOutside(true)
                .setChildViewListener((customDialog, view, layoutRes) -> built[0] = view)
                .setDismissListener(customDialog -> dismissed[0] = customDialog)
                .show();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(content, built[0]);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(dialog.isCancelable());
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        assertEquals(600, window.width);
        assertEquals(400, window.height);
        assertEquals(Gravity.BOTTOM, window.gravity);

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, dismissed[0]);
    }
}
