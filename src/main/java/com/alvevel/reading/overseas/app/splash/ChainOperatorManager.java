/*
 * Runs a value through a singly linked chain of steps, one at a time, in the order they were
 * added. Each step continues by calling the callback it is given: success passes the value, which
 * may be replaced, to the next step, and after the last step the manager's callback receives
 * success. Failure skips the remaining steps. A step that never calls back stalls the chain, and
 * the boolean each step returns is ignored.
 */
package com.alvevel.reading.overseas.app.splash;

public class ChainOperatorManager<T> {
  private ChainPoint<T> mChainPool;
  private Callback<T> mCallback;

  private void process(final ChainPoint<T> point, T value) {
    if (point == null) {
      if (mCallback != null) {
        mCallback.success(value);
      }
    } else {
      point.process(value, new Callback<T>() {
        @Override
        public void success(T value) {
          process(point.next, value);
        }

        @Override
        public void failure(T value, int errorCode, String errorMessage) {
          if (mCallback != null) {
            mCallback.failure(value, errorCode, errorMessage);
          }
        }
      });
    }
  }

  public ChainOperatorManager<T> addChinaPoint(ChainPoint<T> chainPoint) {
    if (mChainPool == null) {
      mChainPool = chainPoint;
      return this;
    }
    ChainPoint<T> next = mChainPool;
    while (next.next != null) {
      next = next.next;
    }
    next.next = chainPoint;
    return this;
  }

  public ChainOperatorManager<T> setCallback(Callback<T> callback) {
    mCallback = callback;
    return this;
  }

  public void start(T value) {
    process(mChainPool, value);
  }

  public interface Callback<T> {
    void success(T value);

    void failure(T value, int errorCode, String errorMessage);
  }

  public static abstract class ChainPoint<T> {
    public abstract boolean process(T value, Callback<T> callback);

    private ChainPoint<T> next;
  }
}
