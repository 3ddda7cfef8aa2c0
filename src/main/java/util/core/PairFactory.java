package util.core;

public abstract class PairFactory {

    public static final kotlin.Pair of(Object first, Object second) {
        // Each call allocates a new Pair with the two arguments in the given order.
        return new kotlin.Pair(first, second);
    }

}
