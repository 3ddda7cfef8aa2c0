package render.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The objects of a World, in the order they were added.
 */
class ObjectList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<Object3D> objects = new ArrayList<>();

	synchronized void add(Object3D object) {
		objects.add(object);
	}

	synchronized boolean contains(Object3D object) {
		return objects.contains(object);
	}

	synchronized Object3D get(int index) {
		return objects.get(index);
	}

	synchronized int size() {
		return objects.size();
	}

	synchronized Object3D[] toArray() {
		return objects.toArray(new Object3D[0]);
	}
}
