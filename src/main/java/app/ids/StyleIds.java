package app.ids;

public final class StyleIds {

  /**
   * Not constant expressions, so none can be a switch case label.
   */
  public static int styleId1 = 2131821102;
  public static int styleId2 = 2131821107;
  public static int styleId3 = 2131821117;

  private StyleIds() {}
}
