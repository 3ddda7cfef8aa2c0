/*
 * Collects ints and float bit patterns into an ordered sequence that can serve as a hash key or a
 * sort key. Each appended value updates an alternating-sign hash as it is added, and equals()
 * compares that hash before comparing the elements. reset() empties the sequence but keeps the
 * grown array.
 */
package render.core;

/**
 * A hashable sequence of ints.
 */
class IntSignature implements Comparable {

	private int[] data = null;

	private int length = 0;

	private int hash = 0;

	public IntSignature(int capacity) {
		super();
		data = new int[capacity];
	}

	public void addFloat(float value) {
		// Raw bits keep NaN payloads and tell 0.0 and -0.0 apart.
		int raw = Float.floatToRawIntBits(value);
		addInt(raw);
	}

	public void addInt(int value) {
		if (length == data.length) {
			int[] newData = new int[data.length * 2];
			for (int i = 0; i < length; i++) {
				newData[i] = data[i];
			}
			data = newData;
		}
		data[length] = value;
		length++;

		// Odd positions add and even positions subtract, so appending 5 and then 3 gives a hash of
		// 2.
		if ((length & 0x1) == 1) {
			hash += value;
		} else {
			hash -= value;
		}
	}

	public void reset() {
		length = 0;
		hash = 0;
	}

	@Override
	public int compareTo(Object aObject) {
		return compareKey((IntSignature) aObject);
	}

	public int compareKey(IntSignature another) {
		// Orders by length first and then element by element, so a shorter sequence sorts before a
		// longer one.
		if (this.length != another.length) {
			return this.length - another.length;
		}
		int[] data1 = data;
		int[] data2 = another.data;
		for (int i = 0; i < length; i++) {
			int diff = Integer.compare(data1[i], data2[i]);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof IntSignature) {

			IntSignature another = (IntSignature) other;
			if (this.length != another.length) {
				return false;
			}
			if (this.hash != another.hash) {
				return false;
			}

			for (int i = 0; i < this.length; i++) {
				if (this.data[i] != another.data[i]) {
					return false;
				}
			}

			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public String toString() {
		return String.valueOf(hashCode());
	}

}
