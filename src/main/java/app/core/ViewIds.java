package app.core;

/**
 * 资源 ID 常量
 */
public final class ViewIds {
  /**
   * Not final, so these cannot be switch case labels; values ascend with the letter order.
   */
  public static int viewIdA = 2131165351;
  public static int viewIdB = 2131165356;
  public static int viewIdC = 2131165365;
  public static int viewIdD = 2131165371;
  public static int viewIdE = 2131165374;
  public static int viewIdF = 2131165378;
  public static int viewIdG = 2131165384;
  public static int viewIdH = 2131165390;
  public static int viewIdI = 2131165460;
  public static int viewIdJ = 2131165472;
  public static int viewIdK = 2131165478;

  private ViewIds() {}
}
