/*
 * Lists dimension resource ids as static ints: two fixed literals and, after the constructor,
 * named fields read from the generated R class.
 */
package app.ids;

public final class DimenIds {

  public static int dimenId1 = 2131165262;
  public static int dimenId2 = 2131165448;

  private DimenIds() {}

  // Named ids that callers read, from R.
  public static int navigationBarHeight = com.alvevel.reading.overseas.R.dimen.navigation_bar_height;
  /**
   * dp_20, dp_11 and dp_17 keep the resource names as they are; this code never reads the
   * dimension values themselves.
   */
  public static int dp_20 = com.alvevel.reading.overseas.R.dimen.dp_20;
  public static int selectButtonPadding = com.alvevel.reading.overseas.R.dimen.select_button_padding;
  public static int daily_top_offset_with_back = com.alvevel.reading.overseas.R.dimen.daily_top_offset_with_back;
  public static int daily_top_offset = com.alvevel.reading.overseas.R.dimen.daily_top_offset;
  public static int dp_11 = com.alvevel.reading.overseas.R.dimen.dp_11;
  public static int dp_17 = com.alvevel.reading.overseas.R.dimen.dp_17;
}
