package cn.cydevex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import res.ResourceIds;

/** The bottom sheet of choices over a screen (the web page's save-image menu, the debug env switcher). */
@RunWith(RobolectricTestRunner.class)
public class XCEditSheetTest {

    @Test
    public void choosingARowClosesTheSheetAndHandsOnItsId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<XCEditSheet.SheetItem> items = new ArrayList<>();
        items.add(new XCEditSheet.SheetItem(1, "Online"));
        items.add(new XCEditSheet.SheetItem(2, "Test"));
        final int[] chosen = {-1};

        XCEditSheet.show(activity, null, items, itemId -> chosen[0] = itemId);

        View sheet = activity.getWindow().getDecorView().findViewById(ResourceIds.xc_edit_sheet_id);
        ViewGroup rows = sheet.findViewById(ResourceIds.xc_edit_sheet_items);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.GONE, sheet.findViewById(ResourceIds.xc_edit_sheet_title_txt).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(ResourceIds.bottomLineView).getVisibility());

        rows.getChildAt(1).performClick();

        assertEquals(2, chosen[0]);
        assertNull(activity.getWindow().getDecorView().findViewById(ResourceIds.xc_edit_sheet_id));
    }
}
