package app.subtitle2;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/**
 * A {@link Subtitle} that holds one {@link Cue} (or none) for each of its event times.
 */
final class CueSubtitle implements Subtitle {

  private final Cue[] cues;
  private final long[] cueTimesUs;

  /**
   * @param cues The cue for each entry of cueTimesUs; entries may be null.
   * @param cueTimesUs The cue times, in microseconds, with increasing values.
   */
  public CueSubtitle(Cue[] cues, long[] cueTimesUs) {
    // The arrays are kept by reference, not copied. cues needs an entry for every index of
    // cueTimesUs, and the times must increase.
    this.cues = cues;
    this.cueTimesUs = cueTimesUs;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    int index = Util.binarySearchCeil(cueTimesUs, timeUs, false, false);
    // Returning -1 tells callers there is no later event.
    return index < cueTimesUs.length ? index : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    int cueIndex = Util.binarySearchFloor(cueTimesUs, timeUs, true, false);
    if (cueIndex == -1 || cues[cueIndex] == null) {
      // timeUs is earlier than the start of the first cue, or we have no cue to display.
      return Collections.emptyList();
    }
    // At most one cue is shown at a time. A null entry clears the display from its time onward.
    return Collections.singletonList(cues[cueIndex]);
  }

  @Override
  public long getEventTime(int index) {
    // index must lie in the range from 0 up to getEventTimeCount(), exclusive.
    Assertions.checkArgument(index >= 0);
    Assertions.checkArgument(index < cueTimesUs.length);
    return cueTimesUs[index];
  }

  @Override
  public int getEventTimeCount() {
    // The count includes times whose cue is null.
    return cueTimesUs.length;
  }
}
