package cn.cydevex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner pager: starts on the first real page and turns to the next one after six seconds. */
@RunWith(RobolectricTestRunner.class)
public class InfiniteLoopViewPagerTest {

    static class Pages extends PagerAdapter {
        int count = 3;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView view = new TextView(container.getContext());
            view.setText("page " + position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void autoPlaysToTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfiniteLoopViewPager pager = new InfiniteLoopViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new Pages());
        assertEquals(0, pager.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pagesChangedWhileDetachedAreShownAfterReattach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        InfiniteLoopViewPager pager = new InfiniteLoopViewPager(activity);
        root.addView(pager);
        Pages pages = new Pages();
        pager.setAdapter(pages);
        shadowOf(Looper.getMainLooper()).idle();

        root.removeView(pager);
        pages.count = 2;
        pages.notifyDataSetChanged();
        root.addView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotEquals("page 2", ((TextView) pager.getChildAt(i)).getText().toString());
        }
    }
}
