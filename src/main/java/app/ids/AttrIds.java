/*
 * Keeps one literal resource number and one animation id taken from the generated R class.
 */
package app.ids;

public final class AttrIds {

  public static int attrId1 = 2130772005;
  public static int flingOutExit = com.alvevel.reading.overseas.R.anim.fling_out_exit;

  private AttrIds() {}
}
