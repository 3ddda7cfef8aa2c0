/*
 * Answers subtitle queries by binary search over cue start times that run parallel to the cues.
 * cueTimes must be ascending. A cue shows until the next time, and a null cue shows nothing.
 */
package subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

final class SubtitleCues implements Subtitle {

    private final long[] cueTimes;
    private final Cue[] cues;

    public SubtitleCues(Cue[] cues, long[] cueTimes) {
        this.cues = cues;
        this.cueTimes = cueTimes;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Returns the first time strictly after timeUs. For times {0, 2000, 5000}, timeUs 2000
        // gives 2, and timeUs 6000 gives 3, which becomes -1.
        int index = Util.binarySearchCeil(
                cueTimes, timeUs, false, false);
        return index < cueTimes.length ? index : -1;
    }

    @Override
    public List getCues(long timeUs) {
        // Returns the last time at or before timeUs, or -1 if none. With the times above, timeUs
        // 3000 selects cue 1.
        int index = Util.binarySearchFloor(
                cueTimes, timeUs, true, false);
        if (index == -1 || cues[index] == null) {
            return Collections.emptyList();
        } else {
            return Collections.singletonList(cues[index]);
        }
    }

    @Override
    public long getEventTime(int i) {
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < cueTimes.length);
        return cueTimes[i];
    }

    @Override
    public int getEventTimeCount() {
        return cueTimes.length;
    }

}
