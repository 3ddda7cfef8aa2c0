/*
 * Holds one public, non-final static resource identifier. The private constructor prevents
 * instances.
 */
package app.resources2;

public final class ResourceIds1 {

  public static int resourceId =
          2131297490;

  private ResourceIds1() {
  }

}
