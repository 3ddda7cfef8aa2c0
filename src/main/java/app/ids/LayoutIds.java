package app.ids;

/**
 * Values span 2131492917 to 2131493433. Read from layoutId17 to layoutId42 and then layoutId1 to
 * layoutId16, they ascend strictly, since layoutId42 is 2131493294 and layoutId1 is 2131493296.
 */
public final class LayoutIds {

  /**
   * layoutId1 to layoutId16 form their own ascending run.
   */
  public static int layoutId1 = 2131493296;
  public static int layoutId2 = 2131493297;
  public static int layoutId3 = 2131493298;
  public static int layoutId4 = 2131493306;
  public static int layoutId5 = 2131493323;
  public static int layoutId6 = 2131493371;
  public static int layoutId7 = 2131493386;
  public static int layoutId8 = 2131493388;
  public static int layoutId9 = 2131493391;
  public static int layoutId10 = 2131493392;
  public static int layoutId11 = 2131493404;
  public static int layoutId12 = 2131493419;
  public static int layoutId13 = 2131493422;
  public static int layoutId14 = 2131493424;
  public static int layoutId15 = 2131493432;
  public static int layoutId16 = 2131493433;
  /**
   * The lowest value in the class starts here; this run ascends up to layoutId42.
   */
  public static int layoutId17 = 2131492917;
  public static int layoutId18 = 2131492943;
  public static int layoutId19 = 2131492946;
  public static int layoutId20 = 2131492965;
  public static int layoutId21 = 2131492969;
  public static int layoutId22 = 2131492973;
  public static int layoutId23 = 2131493073;
  public static int layoutId24 = 2131493080;
  public static int layoutId25 = 2131493081;
  public static int layoutId26 = 2131493082;
  public static int layoutId27 = 2131493093;
  public static int layoutId28 = 2131493095;
  public static int layoutId29 = 2131493098;
  public static int layoutId30 = 2131493102;
  public static int layoutId31 = 2131493136;
  public static int layoutId32 = 2131493142;
  public static int layoutId33 = 2131493146;
  public static int layoutId34 = 2131493147;
  public static int layoutId35 = 2131493172;
  public static int layoutId36 = 2131493281;
  public static int layoutId37 = 2131493282;
  public static int layoutId38 = 2131493283;
  public static int layoutId39 = 2131493284;
  public static int layoutId40 = 2131493285;
  public static int layoutId41 = 2131493287;
  public static int layoutId42 = 2131493294;

  private LayoutIds() {}
}
