package app.barcode2;

/**
 * Module patterns of the UPC/EAN symbologies (bar and space widths, starting with a bar or a
 * space as the writer decides).
 */
final class UpcEanTables {

  /** Start and end guard: bar, space, bar. */
  static final int[] START_END_PATTERN = {1, 1, 1};

  /** Centre guard: space, bar, space, bar, space. */
  static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};

  /** UPC-E end guard: space, bar, space, bar, space, bar. */
  static final int[] UPCE_END_PATTERN = {1, 1, 1, 1, 1, 1};

  /** The "L" (odd parity) pattern of each digit 0-9. */
  static final int[][] DIGIT_PATTERNS = {
      {3, 2, 1, 1},
      {2, 2, 2, 1},
      {2, 1, 2, 2},
      {1, 4, 1, 1},
      {1, 1, 3, 2},
      {1, 2, 3, 1},
      {1, 1, 1, 4},
      {1, 3, 1, 2},
      {1, 2, 1, 3},
      {3, 1, 1, 2}
  };

  /**
   * Digits 0-9 in "L" (odd) parity, then at 10-19 the same digits in "G" (even) parity, which is
   * the L pattern reversed.
   */
  static final int[][] UPCE_PARITY_PATTERNS = new int[20][];

  static {
    for (int i = 0; i < 10; i++) {
      int[] l = DIGIT_PATTERNS[i];
      int[] g = new int[l.length];
      for (int j = 0; j < l.length; j++) {
        g[j] = l[l.length - j - 1];
      }
      UPCE_PARITY_PATTERNS[i] = l;
      UPCE_PARITY_PATTERNS[i + 10] = g;
    }
  }

  private UpcEanTables() {
  }
}
