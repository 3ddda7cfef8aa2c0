package render.core;

/**
 * A cache for Integer instances in the range -2000 to 1999.
 */
abstract class IntegerCache {

	private final static Integer[] cache;

	static {
		// Index i holds the value i - 2000, so index 0 holds -2000 and index 3999 holds 1999.
		cache = new Integer[4000];
		for (int i = 0; i < cache.length; ++i) {
			cache[i] = i - 2000;
		}
	}

	public static Integer valueOf(int i) {
		if (i >= -2000 && i <= 1999) {
			return cache[i + 2000];
		}
		// Values outside the range are autoboxed instead of taken from the cache.
		return i;
	}
}
