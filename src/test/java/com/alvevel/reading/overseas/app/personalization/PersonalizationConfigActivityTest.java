package com.alvevel.reading.overseas.app.personalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.personalization.frag.PlanSelectAgeFrag;
import com.alvevel.reading.overseas.app.personalization.frag.PlanSelectReadLevelFrag;
import com.alvevel.reading.overseas.app.personalization.frag.SelectInterestsFrag;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;
import com.alvevel.reading.overseas.app.personalization.model.PersonalizationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.app.main.MainActivity;

/**
 * The personalization pages: age, reading level and interests each take a choice and Continue,
 * which is off until something is picked; the last one opens the plan pages, which show the plan
 * made from the choices; there "get my plan" keeps the plan and signs the new user in as a guest,
 * which goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationConfigActivityTest {

    private static View page(PersonalizationConfigActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Picks the row at the position and presses Continue. */
    private static void choose(View page, int position) {
        View next = page.findViewById(R.id.tvContinue);
        assertFalse(next.isEnabled());
        RecyclerView list = page.findViewById(R.id.recView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesStepThroughToThePlan() {
        PersonalizationConfigActivity activity = Robolectric.buildActivity(PersonalizationConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        choose(page(activity, PlanSelectAgeFrag.class), 4);
        assertEquals(1, pager.getCurrentItem());
        choose(page(activity, PlanSelectReadLevelFrag.class), 2);
        assertEquals(2, pager.getCurrentItem());
        choose(page(activity, SelectInterestsFrag.class), 1);

        PersonalizationData data = PersonalizationHelper.getInstance().getPersonalizationData();
        assertEquals("6", data.getAge().getLabel());
        assertEquals(2, data.getLevel().getId());
        assertEquals(1, data.getInterests().size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalizationCreateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void planPageKeepsThePlanAndGoesOnAsGuest() throws Exception {
        TestAppHolder.installWithGuest();
        PersonalizationCreateActivity activity = Robolectric.buildActivity(PersonalizationCreateActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_paper);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.tv_get_plan).performClick();
        assertTrue(PersonalizationHelper.getInstance().getPersonalizationData().isPlanCreated());
        TestAppHolder.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
