package app.video.autoplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In a scrolling list of videos, the first video fully on screen starts playing by itself. */
@RunWith(RobolectricTestRunner.class)
public class ScrollAutoPlayHelperTest {

    @Test
    public void firstFullyVisibleVideoPlaysAfterTheCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<Video> videos = new ArrayList<>();
        list.setAdapter(new Videos(videos));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 1000));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        ScrollAutoPlayHelper helper = new ScrollAutoPlayHelper(list);

        helper.scheduleCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(1, videos.get(0).plays);
        assertEquals(0, videos.get(1).plays);
    }

    /** A list item that is a video of 400 pixels height. */
    private static class Video extends FrameLayout implements VideoItem {
        int plays;

        Video(Context context) {
            super(context);
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void play() {
            plays++;
        }

        @Override
        public int getVideoHeight() {
            return getHeight();
        }

        @Override
        public void getLocation(int[] location) {
            getLocationInWindow(location);
        }
    }

    private static class Videos extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Video> created;

        Videos(List<Video> created) {
            this.created = created;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Video video = new Video(parent.getContext());
            video.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            created.add(video);
            return new RecyclerView.ViewHolder(video) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }
}
