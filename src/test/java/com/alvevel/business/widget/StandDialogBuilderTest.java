package com.alvevel.business.widget;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ids.ViewIds;

import com.alvevel.business.widget.standdlg.BaseStandardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandDialogBuilderTest {

    @Test
    public void textDialogShowsItsTextAndClosingReportsTheNegativeButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> closes = new ArrayList<>();

        new StandDialogBuilder(activity)
                .setTitle("Your VIP ends tomorrow")
                .setPositiveText("Renew", null)
                .setCloseListener(new ButtonClickListener() {
                    @Override
                    public void onClick(BaseStandardDialog dialog, int which) {
                        closes.add(which);
                        dialog.dismiss();
                    }
                })
                .show();
        ShadowLooper.idleMainLooper();

        BaseStandardDialog dialog = shownDialog(activity);
        TextView message = dialog.getView().findViewById(ViewIds.dialogContent);
        assertEquals("Your VIP ends tomorrow", message.getText().toString());

        dialog.getView().findViewById(ViewIds.dialogClose).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, closes.size());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) closes.get(0));
    }

    private static BaseStandardDialog shownDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseStandardDialog) {
                return (BaseStandardDialog) fragment;
            }
        }
        throw new AssertionError("no dialog shown");
    }
}
