package render.core;

/**
 * A ray hit on an object, as its collision listeners get it.
 */
public class HitEvent {

	private final Object3D object;

	private final Object3D holder;

	private final int start;

	private final int end;

	private final Object3D[] targets;

	private final Vector3 point;

	HitEvent(Object3D object, Object3D holder, int start, int end, Object3D[] targets, Vector3 point) {
		this.object = object;
		this.holder = holder;
		this.start = start;
		this.end = end;
		this.targets = targets;
		this.point = point;
	}

	public Object3D getObject() {
		return object;
	}

	public Object3D[] getTargets() {
		return targets;
	}

	public Vector3 getPoint() {
		return point;
	}
}
