/*
 * Holds two arrays of attribute identifiers and int positions into them, so entries can be read by
 * index. Every field is public and non-final, so any code can reassign an array or an index.
 */
package app.resources2;

public final class StyleableAttrs {

  /**
   * extraAttrIndex0 and extraAttrIndex1 index styleableAttrsExtra, whose two entries they cover.
   */
  public static int extraAttrIndex0 = 0;


  /**
   * Holds 37 entries, indexed 0 to 36 by attrIndex0 through attrIndex36. Inserting or removing an
   * entry shifts every later position and leaves those indices pointing at the wrong attribute.
   */
  public static int[] styleableAttrs = {
    16842986, 16842987, 2130969290, 2130969292, 2130969293, 2130969294, 2130969301, 2130969302,
    2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969310, 2130969311, 2130969312,
    2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321,
    2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
    2130969330, 2130969331, 2130969332, 2130969333, 2130969334
  };
  public static int[] styleableAttrsExtra = {
    2130969031, 2130969032
  };
  /**
   * Each attrIndexN equals N, the position of its entry in styleableAttrs.
   */
  public static int attrIndex1 = 1;
  public static int attrIndex2 = 2;
  public static int attrIndex3 = 3;
  public static int attrIndex4 = 4;
  public static int attrIndex5 = 5;
  public static int attrIndex6 = 6;
  public static int attrIndex7 = 7;
  public static int attrIndex8 = 8;
  public static int attrIndex9 = 9;
  public static int attrIndex10 = 10;
  public static int attrIndex11 = 11;
  public static int attrIndex12 = 12;
  public static int attrIndex13 = 13;
  public static int attrIndex14 = 14;
  public static int attrIndex15 = 15;
  public static int attrIndex16 = 16;
  public static int attrIndex17 = 17;
  public static int attrIndex18 = 18;
  public static int attrIndex19 = 19;
  public static int attrIndex20 = 20;
  public static int attrIndex21 = 21;
  public static int attrIndex22 = 22;
  public static int attrIndex23 = 23;
  public static int attrIndex24 = 24;
  public static int attrIndex25 = 25;
  public static int attrIndex26 = 26;
  public static int attrIndex27 = 27;
  public static int attrIndex28 = 28;
  public static int attrIndex29 = 29;
  public static int attrIndex30 = 30;
  public static int attrIndex31 = 31;
  public static int attrIndex32 = 32;
  public static int attrIndex33 = 33;
  public static int attrIndex34 = 34;
  public static int attrIndex35 = 35;
  public static int attrIndex36 = 36;
  /**
   * Declared after the others, but like them it equals its own position.
   */
  public static int attrIndex0 = 0;
  public static int extraAttrIndex1 = 1;

  private StyleableAttrs() {
  }

}
