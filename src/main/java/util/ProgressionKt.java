/*
 * Finds the last value of a stepped int progression that does not pass its end: from 1 to 10 by 3
 * gives 10, and from 1 to 9 by 3 gives 7. Negative steps mirror this, and step 0 throws.
 */
package util;

public abstract class ProgressionKt {
    private static final int modDistance(int from, int to, int step) {
        return ProgressionKt.positiveMod(ProgressionKt.positiveMod(from, step) - ProgressionKt.positiveMod(to, step), step);
    }

    public static final int lastOfProgression(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                return end - ProgressionKt.modDistance(end, start, step);
            }
            return end;
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (start <= end) {
            return end;
        } else {
            return end + ProgressionKt.modDistance(start, end, -step);
        }
    }

    /**
     * Remainder kept in 0 to mod - 1 even for negative i: -1 with mod 3 gives 2.
     */
    private static final int positiveMod(int i, int mod) {
        i %= mod;
        return i >= 0 ? i : i + mod;
    }
}
