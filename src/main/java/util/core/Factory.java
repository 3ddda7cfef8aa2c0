/*
 * Offers a singleton and a static method that builds a new kotlin.KotlinVersion on each call.
 */
package util.core;

final class Factory {
   public static final Factory INSTANCE = new Factory();

   private Factory() {
   }

   /** Returns version 2.1.0. */
   public static final kotlin.KotlinVersion create() {
      return new kotlin.KotlinVersion(2, 1, 0);
   }
}
