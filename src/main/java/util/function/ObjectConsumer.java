/*
 * Single-method interface that accepts one Object and returns nothing.
 */
package util.function;

public interface ObjectConsumer {
   void accept(Object t);
}
