/*
 * A single mutable static timestamp shared across the process, with no synchronization and no
 * volatile.
 */
package app.util;

public abstract class TimeHolder {
  public static long timestamp;
}
