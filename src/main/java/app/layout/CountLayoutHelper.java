package app.layout;

/**
 * Layout helper with an item count and spacing; every constructor chains to the two-argument one,
 * which sets spacing, then count.
 */
public abstract class CountLayoutHelper
extends BaseLayoutHelper {
    private int count = 0;

    public CountLayoutHelper() {
        this(0);
    }

    public void setCount(int n) {
        // Negative counts clamp to zero, so setCount(-3) stores 0.
        if (n < 0) {
            n = 0;
        }
        this.count = n;
    }

    public CountLayoutHelper(int n) {
        this(n, 0);
    }

    public CountLayoutHelper(int n, int n2) {
        this.setSpacing(n2);
        this.setCount(n);
    }
}
