/*
 * Holds an immutable width and height, each passed to Checks.checkArgument as a positive test
 * before being stored.
 */
package model;

import callback.Callback;
import common.Checks;

public class Dimensions {
  private final int width;
  private final int height;
  private final Callback callback = new Callback() {};

  public Dimensions(int width, int height) {
    Checks.checkArgument(width > 0);
    Checks.checkArgument(height > 0);
    this.width = width;
    this.height = height;
  }
}
