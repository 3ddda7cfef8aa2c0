/*
 * Single-method interface that tests two Object arguments and returns a boolean.
 */
package util.function;

public interface ObjectBiPredicate {
   boolean test(Object a, Object b);
}
