package render.core;

import java.io.Serializable;

/**
 * Per object render settings (none are read yet).
 */
public class ObjectSettings implements Serializable {

	private static final long serialVersionUID = 1L;
}
