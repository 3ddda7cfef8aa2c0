/*
 * Single-method interface that maps two Object arguments to one Object result.
 */
package util.function;

public interface ObjectBiFunction {
   Object apply(Object t, Object u);
}
