package util.core;

public abstract class PairFactory {

    public static final Pair2 of(Object first, Object second) {
        // Each call allocates a new Pair2 with the two arguments in the given order.
        Pair2 p = new Pair2(first, second);
        return p;
    }

}
