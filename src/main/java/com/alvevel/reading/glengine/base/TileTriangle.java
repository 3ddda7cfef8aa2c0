/*
 * Holds one textured triangle as plain public data: three vertices, each paired with its u and v
 * texture coordinates, given in that interleaved order to the constructor.
 */
package com.alvevel.reading.glengine.base;

import render.core.Vector3;

public class TileTriangle {
	public Vector3 vert1;
	public Vector3 vert2;
	public Vector3 vert3;

	public float u;
	public float v;

	public float u2;
	public float v2;

	public float u3;
	public float v3;

	public TileTriangle(Vector3 vert1, float u, float v, Vector3 vert2,
			float u2, float v2, Vector3 vert3, float u3, float v3) {
		super();
		this.vert1 = vert1;
		this.u = u;
		this.v = v;
		this.vert2 = vert2;
		this.u2 = u2;
		this.v2 = v2;
		this.vert3 = vert3;
		this.u3 = u3;
		this.v3 = v3;
	}
}
