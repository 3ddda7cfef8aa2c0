package render.core;

import java.io.Serializable;

/**
 * How an object's surface is drawn. Objects of one material are drawn next to each other.
 */
public class Material implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Whether the mesh needs tangents (for normal mapping).
	 */
	boolean needsTangents = false;

	/**
	 * Materials with a smaller index are drawn first.
	 */
	int sortIndex = 0;
}
