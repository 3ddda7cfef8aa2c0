/*
 * Serves the player a Subtitle with one event at time 0. getNextEventTimeIndex returns -1 for
 * every time, meaning no later event exists, and getCues returns the constructor's list for any
 * time.
 */
package app.subtitle;

import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

// 只有一组字幕，不随时间变化
final class SubtitleCues implements Subtitle {

    private final List cues;

    public SubtitleCues(List list) {
        this.cues = list;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public List getCues(long timeUs) {
        return this.cues;
    }
}
