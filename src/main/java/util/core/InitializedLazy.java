/*
 * Implements kotlin.Lazy with a value fixed at construction, so isInitialized is always true and
 * getValue never computes anything. toString uses String.valueOf, so a null value prints "null".
 */
package util.core;

import java.io.Serializable;

import kotlin.Lazy;

public final class InitializedLazy implements Lazy, Serializable {
    private final Object value;

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(this.getValue());
    }

    public InitializedLazy(Object value) {
        super();
        this.value = value;
    }
}
