package com.alvevel.reading.glengine.base;

import render.core.Vector3;

/**
 * Three vertices, each carrying its own u,v; constructor arguments come as vertex, u, v per
 * corner.
 */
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
			float u1, float v1, Vector3 vert3, float u12, float v12) {
		super();
		this.vert1 = vert1;
		this.u = u;
		this.v = v;
		this.vert2 = vert2;
		u2 = u1;
		v2 = v1;
		this.vert3 = vert3;
		u3 = u12;
		v3 = v12;
	}
}
