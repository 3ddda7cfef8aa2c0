/*
 * Holds a single literal resource number as a static int; nothing here is computed.
 */
package app.ids;

public final class BoolIds {

  public static int boolId1 = 2130968700;

  private BoolIds() {}
}
