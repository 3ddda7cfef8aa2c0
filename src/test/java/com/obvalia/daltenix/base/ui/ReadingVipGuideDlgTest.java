package com.obvalia.daltenix.base.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.module.res.ResIds;
import butterknife.ButterKnife;

/**
 * The reading-end VIP guide: its confirm and cancel views report to the listener it was shown
 * with.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingVipGuideDlgTest {

    @Test
    public void aTapOnConfirmReachesTheListener() throws Exception {
        TestAppHolder.installWithGuest();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the dialog's confirm and cancel views, bound as inflating the dialog binds them
        ReadingVipGuideDlg guide = new ReadingVipGuideDlg(host);
        TextView confirm = new TextView(host);
        confirm.setId(ResIds.text_confirm);
        guide.addView(confirm);
        TextView cancel = new TextView(host);
        cancel.setId(ResIds.text_cancel);
        guide.addView(cancel);
        ButterKnife.bind(guide);
        List<String> taps = new ArrayList<>();
        guide.setOnActionListener(new ReadingVipGuideDlg.VipGuideListener() {
            @Override
            public void onVipGuideConfirm() {
                taps.add("confirm");
            }

            @Override
            public void onVipGuideCancel() {
                taps.add("cancel");
            }
        });

        confirm.performClick();

        assertEquals(List.of("confirm"), taps);
    }
}
