/*
 * Wraps a ValueProvider so that its value is computed once and then cached, using double-checked
 * locking. of does not wrap a provider that is already a DoubleCheckProvider. On the first
 * request, get calls the delegate under the lock, stores the result and clears the delegate so it
 * can be garbage collected.
 */
package app.di;

import app.inject.ValueProvider;

public final class DoubleCheckProvider implements ValueProvider {
    private static final Object UNINITIALIZED = new Object();
    private volatile ValueProvider delegate;
    /**
     * The sentinel tells "not yet computed" apart from a null result, so a delegate that returns
     * null is cached as well.
     */
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheckProvider(ValueProvider provider) {
        this.delegate = provider;
    }

    public static ValueProvider of(ValueProvider delegate) {
        NullChecks.checkNotNull(delegate);
        return delegate instanceof DoubleCheckProvider ? delegate : new DoubleCheckProvider(delegate);
    }

    /**
     * Covers the case where delegate.get() re-entered this provider and already stored a value:
     * the outer result must be that same object, or an exception is thrown.
     */
    private static Object resolve(Object currentInstance, Object newInstance) {
        if (currentInstance == UNINITIALIZED) {
            return newInstance;
        } else if (currentInstance == newInstance) {
            return newInstance;
        } else {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
    }

    @Override
    public Object get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized(this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    Object currentInstance = this.instance;
                    this.instance = resolve(currentInstance, result);
                    this.delegate = null;
                }
            }
        }

        return result;
    }
}
