package app.core;

/**
 * 资源 ID 常量
 */
public final class AttrIds {
  /**
   * Public static but not final, so any code can reassign these values.
   */
  public static int attrIdA = 2130771991;
  public static int attrIdB = 2130771992;
  public static int attrIdC = 2130772013;
  public static int attrIdD = 2130772014;
  public static int attrIdE = 2130772016;
  public static int attrIdF = 2130772017;

  private AttrIds() {}
}
