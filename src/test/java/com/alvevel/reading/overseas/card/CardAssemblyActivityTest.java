package com.alvevel.reading.overseas.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PlaceholderDataAdapter;
import com.alvevel.business.widget.GuidePageHelper;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.card.adapter.CardTitleAdapter;
import com.alvevel.reading.overseas.card.adapter.CartoonItem2Adapter;
import com.alvevel.reading.overseas.card.adapter.DailyStudyV2Adapter;
import com.alvevel.reading.overseas.card.adapter.LibraryPicBookCardAdapter;
import com.alvevel.reading.overseas.card.adapter.TeacherExplainCardAdapter;
import com.alvevel.reading.overseas.card.frag.CardAssemblyFrag2;
import com.alvevel.reading.overseas.card.view.LibraryPicBookCardView;

import app.ids.ViewIds;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card-assembly home: its fragment loads the home modules from the server and shows them as
 * cards (daily study, picture-book library, teachers' books, the cartoon grid).
 */
@RunWith(RobolectricTestRunner.class)
public class CardAssemblyActivityTest {
    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    private static CardAssemblyFrag2 home(CardAssemblyActivity activity) throws Exception {
        CardAssemblyFrag2 home = (CardAssemblyFrag2) activity.getSupportFragmentManager().findFragmentById(R.id.rlRoot);
        TestAppHolder.waitFor(() -> home.getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void homeCardsLoadFromTheServerAndRender() throws Exception {
        CardAssemblyActivity activity = Robolectric.buildActivity(CardAssemblyActivity.class).setup().get();
        CardAssemblyFrag2 home = home(activity);

        // daily study, library, teachers, the cartoon title, two episodes, the bottom spacer
        assertEquals(7, home.getAdapter().getItemCount());
        assertTrue(home.getAdapter().getItem(0) instanceof DailyStudyV2Adapter);
        assertTrue(home.getAdapter().getItem(1) instanceof LibraryPicBookCardAdapter);
        assertTrue(home.getAdapter().getItem(2) instanceof TeacherExplainCardAdapter);
        assertTrue(home.getAdapter().getItem(3) instanceof CardTitleAdapter);
        assertTrue(home.getAdapter().getItem(4) instanceof CartoonItem2Adapter);
        assertTrue(home.getAdapter().getItem(6) instanceof PlaceholderDataAdapter);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        LibraryPicBookCardView library = (LibraryPicBookCardView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Picture-book library", library.getTitleRoot().getTvTitle().getText().toString());
        // a guest without VIP sees the second episode of the VIP cartoon album locked
        ImageView lock = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ivLock);
        assertEquals(R.drawable.os_cartoon_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updateHintShowsWhenTheDailyGuideIsDoneForToday() throws Exception {
        GuidePageHelper.INSTANCE.dismissGuide();
        AppHolder.getInstance().getCommonPreferences().edit().putString("key_daily_study_dlg_times",
                "{\"timestamp\":" + System.currentTimeMillis() + ",\"times\":1}").apply();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("update_reminder_version", "true"));
        try {
            CardAssemblyActivity activity = Robolectric.buildActivity(CardAssemblyActivity.class).setup().get();
            home(activity);

            TestAppHolder.waitFor(() -> guideDialog(activity) != null);
            TextView text = guideDialog(activity).getView().findViewById(ViewIds.dialogContent);
            assertEquals(activity.getString(R.string.update_dl_msg), text.getText().toString());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        }
    }

    private static BaseStandardDialog guideDialog(CardAssemblyActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseStandardDialog) {
                return (BaseStandardDialog) fragment;
            }
        }
        return null;
    }
}
