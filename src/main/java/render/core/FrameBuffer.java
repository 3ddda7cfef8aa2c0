package render.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The polygons collected for one frame, each with the key they are drawn in order of.
 */
class FrameBuffer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Index of the last polygon added this frame, -1 when there is none.
	 */
	int lastIndex = -1;

	Object3D[] objects;

	float[] sortKeys;

	Polygon[] polygons;

	/**
	 * Objects that asked to be drawn with their children this frame.
	 */
	final ArrayList<Object3D> extraObjects = new ArrayList<>();

	private boolean complete = false;

	FrameBuffer(int capacity) {
		int size = Math.max(capacity, 16);
		objects = new Object3D[size];
		sortKeys = new float[size];
		polygons = new Polygon[size];
	}

	void reset() {
		lastIndex = -1;
		complete = false;
		extraObjects.clear();
	}

	void add(Object3D object) {
		if (!extraObjects.contains(object)) {
			extraObjects.add(object);
		}
	}

	void addPolygon(Object3D object, float sortKey, int index, Polygon polygon) {
		int next = lastIndex + 1;
		if (next >= objects.length) {
			int size = objects.length * 2;
			objects = Arrays.copyOf(objects, size);
			sortKeys = Arrays.copyOf(sortKeys, size);
			polygons = Arrays.copyOf(polygons, size);
		}
		objects[next] = object;
		sortKeys[next] = sortKey;
		polygons[next] = polygon;
		lastIndex = next;
	}

	void complete() {
		complete = true;
	}

	boolean isComplete() {
		return complete;
	}

	/**
	 * Sorts the entries start..end (inclusive) by their key, the smaller first.
	 */
	void sort(int start, int end) {
		if (end <= start) {
			return;
		}
		Integer[] order = new Integer[end - start + 1];
		for (int i = 0; i < order.length; i++) {
			order[i] = start + i;
		}
		final float[] keys = sortKeys;
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(keys[a], keys[b]);
			}
		});
		Object3D[] o = new Object3D[order.length];
		float[] k = new float[order.length];
		Polygon[] p = new Polygon[order.length];
		for (int i = 0; i < order.length; i++) {
			o[i] = objects[order[i]];
			k[i] = sortKeys[order[i]];
			p[i] = polygons[order[i]];
		}
		System.arraycopy(o, 0, objects, start, o.length);
		System.arraycopy(k, 0, sortKeys, start, k.length);
		System.arraycopy(p, 0, polygons, start, p.length);
	}
}
