package render.core;

/**
 * Boxes small ints through the engine's cache.
 */
final class Boxing {

	private Boxing() {
	}

	static Integer box(int value) {
		return IntegerCache.valueOf(value);
	}
}
