package app.ids;

public final class DimenIds {

  /**
   * Non-final, so neither field can be a switch case label.
   */
  public static int dimenId1 = 2131165262;
  public static int dimenId2 = 2131165448;

  private DimenIds() {}
}
