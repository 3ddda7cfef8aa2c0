package render.core;

import java.io.Serializable;

/**
 * An axis aligned box (kept by World and Object3D as scratch space).
 */
class Bounds implements Serializable {

	private static final long serialVersionUID = 1L;
}
