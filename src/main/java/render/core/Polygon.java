package render.core;

import java.io.Serializable;

/**
 * One triangle of an object as the renderer sees it.
 */
class Polygon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Index of the triangle in the object's mesh.
	 */
	final int polygonIndex;

	Polygon(int polygonIndex) {
		this.polygonIndex = polygonIndex;
	}
}
