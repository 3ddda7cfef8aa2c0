package app.core;

/**
 * drawable 图片资源 ID 统一管理
 *
 */
public final class DrawableIds {
  /**
   * Not final, so these cannot be switch case labels and may be reassigned. Uppercase names come
   * in 0 and 1 pairs through M; N to Z have only a 0 entry.
   */
  public static int drawableUpperA0 = 2131231953;
  public static int drawableUpperA1 = 2131232253;
  public static int drawableUpperB0 = 2131231954;
  public static int drawableUpperB1 = 2131232279;
  public static int drawableUpperC0 = 2131231955;
  public static int drawableUpperC1 = 2131232358;
  public static int drawableUpperD0 = 2131231956;
  public static int drawableUpperD1 = 2131232359;
  public static int drawableUpperE0 = 2131231957;
  public static int drawableUpperE1 = 2131232364;
  public static int drawableUpperF0 = 2131231958;
  public static int drawableUpperF1 = 2131232387;
  public static int drawableUpperG0 = 2131231959;
  public static int drawableUpperG1 = 2131232438;
  public static int drawableUpperH0 = 2131231960;
  public static int drawableUpperH1 = 2131232467;
  public static int drawableUpperI0 = 2131232061;
  public static int drawableUpperI1 = 2131232521;
  public static int drawableUpperJ0 = 2131232062;
  public static int drawableUpperJ1 = 2131232534;
  public static int drawableUpperK0 = 2131232063;
  public static int drawableUpperK1 = 2131232535;
  public static int drawableUpperL0 = 2131232064;
  public static int drawableUpperL1 = 2131232536;
  public static int drawableUpperM0 = 2131232065;
  public static int drawableUpperM1 = 2131232537;
  public static int drawableUpperN0 = 2131232076;
  public static int drawableUpperO0 = 2131232077;
  public static int drawableUpperP0 = 2131232078;
  public static int drawableUpperQ0 = 2131232082;
  public static int drawableUpperR0 = 2131232102;
  public static int drawableUpperS0 = 2131232106;
  public static int drawableUpperT0 = 2131232107;
  public static int drawableUpperU0 = 2131232108;
  public static int drawableUpperV0 = 2131232109;
  public static int drawableUpperW0 = 2131232112;
  public static int drawableUpperX0 = 2131232113;
  public static int drawableUpperY0 = 2131232115;
  public static int drawableUpperZ0 = 2131232116;
  /**
   * Unsuffixed names form their own group. In every group values ascend with the letter, and
   * groups do not overlap: numerically, lowercase unsuffixed lies lowest, then uppercase
   * unsuffixed, lowercase 0, uppercase 0, lowercase 1, uppercase 1.
   */
  public static int drawableUpperA = 2131231514;
  public static int drawableUpperB = 2131231515;
  public static int drawableUpperC = 2131231579;
  public static int drawableUpperD = 2131231582;
  public static int drawableUpperE = 2131231590;
  public static int drawableUpperF = 2131231593;
  public static int drawableUpperG = 2131231594;
  public static int drawableUpperH = 2131231595;
  public static int drawableUpperI = 2131231606;
  public static int drawableUpperJ = 2131231608;
  public static int drawableUpperK = 2131231611;
  public static int drawableUpperL = 2131231612;
  public static int drawableUpperM = 2131231627;
  public static int drawableUpperN = 2131231637;
  public static int drawableUpperO = 2131231642;
  public static int drawableUpperP = 2131231644;
  public static int drawableUpperQ = 2131231652;
  public static int drawableUpperR = 2131231653;
  public static int drawableUpperS = 2131231655;
  public static int drawableUpperT = 2131231661;
  public static int drawableUpperU = 2131231662;
  public static int drawableUpperV = 2131231667;
  public static int drawableUpperW = 2131231668;
  public static int drawableUpperX = 2131231669;
  public static int drawableUpperY = 2131231672;
  public static int drawableUpperZ = 2131231679;
  /**
   * Every lowercase letter has both a 0 and a 1 entry, declared side by side.
   */
  public static int drawableLowerA0 = 2131231683;
  public static int drawableLowerA1 = 2131232117;
  public static int drawableLowerB0 = 2131231684;
  public static int drawableLowerB1 = 2131232125;
  public static int drawableLowerC0 = 2131231685;
  public static int drawableLowerC1 = 2131232128;
  public static int drawableLowerD0 = 2131231686;
  public static int drawableLowerD1 = 2131232129;
  public static int drawableLowerE0 = 2131231687;
  public static int drawableLowerE1 = 2131232130;
  public static int drawableLowerF0 = 2131231688;
  public static int drawableLowerF1 = 2131232141;
  public static int drawableLowerG0 = 2131231715;
  public static int drawableLowerG1 = 2131232142;
  public static int drawableLowerH0 = 2131231727;
  public static int drawableLowerH1 = 2131232143;
  /**
   * ShareHelper loads this image as the cover when the product cover fails to load, so removing it
   * breaks that fallback.
   */
  public static int drawableLowerI0 = 2131231759;
  public static int drawableLowerI1 = 2131232145;
  public static int drawableLowerJ0 = 2131231779;
  public static int drawableLowerJ1 = 2131232146;
  public static int drawableLowerK0 = 2131231782;
  public static int drawableLowerK1 = 2131232151;
  public static int drawableLowerL0 = 2131231783;
  public static int drawableLowerL1 = 2131232152;
  public static int drawableLowerM0 = 2131231784;
  public static int drawableLowerM1 = 2131232173;
  public static int drawableLowerN0 = 2131231785;
  public static int drawableLowerN1 = 2131232174;
  public static int drawableLowerO0 = 2131231807;
  public static int drawableLowerO1 = 2131232178;
  public static int drawableLowerP0 = 2131231808;
  public static int drawableLowerP1 = 2131232179;
  public static int drawableLowerQ0 = 2131231813;
  public static int drawableLowerQ1 = 2131232180;
  public static int drawableLowerR0 = 2131231874;
  public static int drawableLowerR1 = 2131232189;
  public static int drawableLowerS0 = 2131231875;
  public static int drawableLowerS1 = 2131232212;
  public static int drawableLowerT0 = 2131231946;
  public static int drawableLowerT1 = 2131232228;
  public static int drawableLowerU0 = 2131231947;
  public static int drawableLowerU1 = 2131232229;
  public static int drawableLowerV0 = 2131231948;
  public static int drawableLowerV1 = 2131232230;
  public static int drawableLowerW0 = 2131231949;
  public static int drawableLowerW1 = 2131232233;
  public static int drawableLowerX0 = 2131231950;
  public static int drawableLowerX1 = 2131232234;
  public static int drawableLowerY0 = 2131231951;
  public static int drawableLowerY1 = 2131232236;
  public static int drawableLowerZ0 = 2131231952;
  public static int drawableLowerZ1 = 2131232245;
  /**
   * No two names in this class share a value; a duplicate would make two names load the same
   * image.
   */
  public static int drawableLowerA = 2131230841;
  public static int drawableLowerB = 2131230851;
  public static int drawableLowerC = 2131230856;
  public static int drawableLowerD = 2131230858;
  public static int drawableLowerE = 2131230860;
  public static int drawableLowerF = 2131230863;
  public static int drawableLowerG = 2131230903;
  public static int drawableLowerH = 2131230956;
  public static int drawableLowerI = 2131230958;
  public static int drawableLowerJ = 2131230993;
  public static int drawableLowerK = 2131231005;
  public static int drawableLowerL = 2131231010;
  public static int drawableLowerM = 2131231031;
  public static int drawableLowerN = 2131231032;
  public static int drawableLowerO = 2131231088;
  public static int drawableLowerP = 2131231094;
  public static int drawableLowerQ = 2131231095;
  public static int drawableLowerR = 2131231096;
  public static int drawableLowerS = 2131231102;
  public static int drawableLowerT = 2131231103;
  public static int drawableLowerU = 2131231118;
  public static int drawableLowerV = 2131231253;
  public static int drawableLowerW = 2131231270;
  public static int drawableLowerX = 2131231271;
  public static int drawableLowerY = 2131231337;
  public static int drawableLowerZ = 2131231425;

  private DrawableIds() {}
}
