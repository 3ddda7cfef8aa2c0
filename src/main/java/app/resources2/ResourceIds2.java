/*
 * Holds one public, non-final static resource identifier. The private constructor prevents
 * instances.
 */
package app.resources2;

public final class ResourceIds2 {

  public static int resourceId =
          2131756266;

  private ResourceIds2() {
  }

}
