package app.ids;

/**
 * Values span 2131296327 (viewId60) to 2131298146 (viewId21). Field order mixes several separately
 * ascending sequences, so numeric order cannot be inferred from a field's number.
 */
public final class ViewIds {

  /**
   * Fields 1 to 21 come in triples; within each triple position the values rise, e.g. viewId1,
   * viewId4, viewId7 are 2131296623, 2131296625, 2131296644.
   */
  public static int viewId1 = 2131296623;
  public static int viewId2 = 2131297319;
  public static int viewId3 = 2131298078;
  public static int viewId4 = 2131296625;
  public static int viewId5 = 2131297324;
  public static int viewId6 = 2131298090;
  public static int viewId7 = 2131296644;
  public static int viewId8 = 2131297353;
  public static int viewId9 = 2131298091;
  public static int viewId10 = 2131296654;
  public static int viewId11 = 2131297445;
  public static int viewId12 = 2131298093;
  public static int viewId13 = 2131296655;
  public static int viewId14 = 2131297446;
  public static int viewId15 = 2131298099;
  public static int viewId16 = 2131296657;
  public static int viewId17 = 2131297506;
  public static int viewId18 = 2131298145;
  public static int viewId19 = 2131296669;
  public static int viewId20 = 2131297540;
  public static int viewId21 = 2131298146;
  /**
   * Fields 22 to 59 come in pairs instead: even fields rise from 2131296770 to 2131296976, odd
   * fields from 2131297543 to 2131297678.
   */
  public static int viewId22 = 2131296770;
  public static int viewId23 = 2131297543;
  public static int viewId24 = 2131296771;
  public static int viewId25 = 2131297544;
  public static int viewId26 = 2131296772;
  public static int viewId27 = 2131297550;
  public static int viewId28 = 2131296773;
  public static int viewId29 = 2131297552;
  public static int viewId30 = 2131296806;
  public static int viewId31 = 2131297553;
  public static int viewId32 = 2131296825;
  public static int viewId33 = 2131297559;
  public static int viewId34 = 2131296835;
  public static int viewId35 = 2131297560;
  public static int viewId36 = 2131296872;
  public static int viewId37 = 2131297564;
  public static int viewId38 = 2131296884;
  public static int viewId39 = 2131297565;
  public static int viewId40 = 2131296911;
  public static int viewId41 = 2131297572;
  public static int viewId42 = 2131296912;
  public static int viewId43 = 2131297580;
  public static int viewId44 = 2131296928;
  public static int viewId45 = 2131297581;
  public static int viewId46 = 2131296938;
  public static int viewId47 = 2131297593;
  public static int viewId48 = 2131296939;
  public static int viewId49 = 2131297606;
  public static int viewId50 = 2131296945;
  public static int viewId51 = 2131297610;
  public static int viewId52 = 2131296954;
  public static int viewId53 = 2131297659;
  public static int viewId54 = 2131296964;
  public static int viewId55 = 2131297671;
  public static int viewId56 = 2131296971;
  public static int viewId57 = 2131297674;
  public static int viewId58 = 2131296976;
  public static int viewId59 = 2131297678;
  /**
   * Fields 60 to 137 return to triples, rising from 2131296327, 2131296985 and 2131297689. Each
   * sequence ends just below where the matching sequence of fields 1 to 21 starts: viewId135 is
   * 2131296622 and viewId1 is 2131296623.
   */
  public static int viewId60 = 2131296327;
  public static int viewId61 = 2131296985;
  public static int viewId62 = 2131297689;
  public static int viewId63 = 2131296328;
  public static int viewId64 = 2131296986;
  public static int viewId65 = 2131297698;
  public static int viewId66 = 2131296329;
  public static int viewId67 = 2131297000;
  public static int viewId68 = 2131297705;
  public static int viewId69 = 2131296330;
  public static int viewId70 = 2131297004;
  public static int viewId71 = 2131297728;
  public static int viewId72 = 2131296338;
  public static int viewId73 = 2131297018;
  public static int viewId74 = 2131297729;
  public static int viewId75 = 2131296346;
  public static int viewId76 = 2131297019;
  public static int viewId77 = 2131297731;
  public static int viewId78 = 2131296383;
  public static int viewId79 = 2131297020;
  public static int viewId80 = 2131297739;
  public static int viewId81 = 2131296384;
  public static int viewId82 = 2131297021;
  public static int viewId83 = 2131297754;
  public static int viewId84 = 2131296387;
  public static int viewId85 = 2131297022;
  public static int viewId86 = 2131297763;
  public static int viewId87 = 2131296388;
  public static int viewId88 = 2131297030;
  public static int viewId89 = 2131297781;
  public static int viewId90 = 2131296389;
  public static int viewId91 = 2131297131;
  public static int viewId92 = 2131297799;
  public static int viewId93 = 2131296390;
  public static int viewId94 = 2131297141;
  public static int viewId95 = 2131297804;
  public static int viewId96 = 2131296391;
  public static int viewId97 = 2131297144;
  public static int viewId98 = 2131297829;
  public static int viewId99 = 2131296392;
  public static int viewId100 = 2131297149;
  public static int viewId101 = 2131297938;
  public static int viewId102 = 2131296393;
  public static int viewId103 = 2131297155;
  public static int viewId104 = 2131297952;
  public static int viewId105 = 2131296394;
  public static int viewId106 = 2131297163;
  public static int viewId107 = 2131297973;
  public static int viewId108 = 2131296395;
  public static int viewId109 = 2131297174;
  public static int viewId110 = 2131297988;
  public static int viewId111 = 2131296396;
  public static int viewId112 = 2131297201;
  public static int viewId113 = 2131298004;
  public static int viewId114 = 2131296452;
  public static int viewId115 = 2131297202;
  public static int viewId116 = 2131298010;
  public static int viewId117 = 2131296454;
  public static int viewId118 = 2131297203;
  public static int viewId119 = 2131298021;
  public static int viewId120 = 2131296455;
  public static int viewId121 = 2131297204;
  public static int viewId122 = 2131298045;
  public static int viewId123 = 2131296482;
  public static int viewId124 = 2131297205;
  public static int viewId125 = 2131298047;
  public static int viewId126 = 2131296497;
  public static int viewId127 = 2131297206;
  public static int viewId128 = 2131298048;
  public static int viewId129 = 2131296534;
  public static int viewId130 = 2131297258;
  public static int viewId131 = 2131298053;
  public static int viewId132 = 2131296616;
  public static int viewId133 = 2131297289;
  public static int viewId134 = 2131298061;
  public static int viewId135 = 2131296622;
  public static int viewId136 = 2131297302;
  public static int viewId137 = 2131298066;

  private ViewIds() {}
}
