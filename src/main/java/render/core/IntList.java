/*
 * Growable list of primitive ints that appends values and reads them back by index.
 */
package render.core;

public class IntList {

	private int[] data = new int[10];

	private int size = 0;

	public void add(int value) {
		if (size >= data.length) {
			// Doubles the capacity, e.g. 10 to 20, but grows by at most 32768 slots at a time.
			int[] n = new int[size + Math.min(32768, size)];
			System.arraycopy(data, 0, n, 0, size);
			data = n;
		}
		data[size] = value;
		size++;
	}

	public int get(int index) {
		if (index < size) {
			return data[index];
		} else {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}

	public int length() {
		return size;
	}
}
