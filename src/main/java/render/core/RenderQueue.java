package render.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The compiled objects of a World, each once, in the order they were compiled.
 */
class RenderQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Object3D> queued = new ArrayList<>();

	void add(Object3D object) {
		if (!queued.contains(object)) {
			queued.add(object);
		}
	}

	List<Object3D> getObjects() {
		return queued;
	}
}
