/*
 * Yields ints from first to last inclusive in steps of step, as a Kotlin IntIterator. The
 * constructor decides once whether any value exists. nextInt stops only when the current value
 * equals last, so last must be reachable from first in whole steps.
 */
package util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
   private final int last;
   private int nextValue;
   private final int step;
   private boolean hasPending;

   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.last = last;
      boolean value = false;
      if(this.step > 0) {
         if(first <= last) {
            value = true;
         }
      } else if(first >= last) {
         value = true;
      }

      this.hasPending = value;
      // An empty range sets nextValue to last, so nextInt takes the end branch and throws
      // NoSuchElementException. For a non-empty range, arguments 1, 7, 3 yield 1, 4, 7.
      this.nextValue = !this.hasPending?this.last:first;
   }

   @Override
   public boolean hasNext() {
      return this.hasPending;
   }

   @Override
   public int nextInt() {
      int value = this.nextValue;
      int last = this.last;
      if(value == last) {
         if(!this.hasPending) {
            throw new NoSuchElementException();
         }

         this.hasPending = false;
      } else {
         this.nextValue += this.step;
      }

      return value;
   }
}
