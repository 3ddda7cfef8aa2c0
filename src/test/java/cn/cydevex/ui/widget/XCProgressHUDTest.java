package cn.cydevex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cydevex.ui.ProgressDialogHelper;
import cn.cydevex.ui.widget.dialog.BaseProgressDialogView;
import cn.cydevex.ui.widget.dialog.ProgressForWhite;
import res.ResourceIds;

/** The loading overlays: the spinner HUD over a screen, and the white progress page. */
@RunWith(RobolectricTestRunner.class)
public class XCProgressHUDTest {

    @Test
    public void spinnerShowsOnceWithItsMessageAndGoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        XCProgressHUD hud = XCProgressHUD.show(activity, "Loading");
        assertNotNull(hud);
        assertTrue(XCProgressHUD.isShowing(activity));
        TextView message = (TextView) hud.findViewById(ResourceIds.progressMessageTxt);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Loading", message.getText().toString());

        // A second show reuses the same overlay.
        assertSame(hud, XCProgressHUD.show(activity));
        assertEquals(View.GONE, message.getVisibility());

        XCProgressHUD.dismiss(activity);
        assertFalse(XCProgressHUD.isShowing(activity));
    }

    @Test
    public void whiteProgressPageShowsAndHides() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int id = View.generateViewId();

        BaseProgressDialogView dialog = ProgressDialogHelper.showProgressDialog(activity, id,
                new ProgressDialogHelper.ProgressDialogFactory() {
                    @Override
                    public BaseProgressDialogView createDialog(Activity a) {
                        return new ProgressForWhite(a);
                    }
                }, "Please wait");
        assertNotNull(dialog);
        assertSame(dialog, activity.findViewById(id));
        assertEquals(View.VISIBLE, dialog.getVisibility());

        ProgressDialogHelper.hideProgressDialog(activity, id);
        assertEquals(null, activity.findViewById(id));
    }
}
