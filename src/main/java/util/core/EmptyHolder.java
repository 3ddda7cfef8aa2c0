/*
 * Holds one shared stateless instance; the private constructor prevents creating others.
 */
package util.core;

public final class EmptyHolder {

    public static final EmptyHolder INSTANCE = new EmptyHolder();

    private EmptyHolder() {
        super();
    }

}
