package functions;

/**
 * A callback taking two values.
 */
public interface Action2<A, B> {
    void invoke(A first, B second);
}
