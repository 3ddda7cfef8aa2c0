/*
 * Builds textured quads as Object3D meshes, each made of two triangles. A quad's corners come
 * either from a world-space RectF at a fixed z, or from a screen Rect projected into world space
 * at a given distance from the camera. Every mesh-building overload ends up in one of two core
 * methods that take explicit fromU/toU/fromV/toV values. Array forms read those values as {fromU,
 * toU, fromV, toV}, the layout GLEngineUtils.getUV returns.
 */
package com.alvevel.reading.glengine.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import render.core.Camera2;
import render.core.Object3D;
import render.core.RenderContext;
import render.core.ScreenProjection;
import render.core.Vector3;
import render.core.World;

public class ModelUtil {
	/**
	 * The top edge gets toV and the bottom edge gets fromV. The two triangles, (LT, RB, LB) and
	 * (LT, RT, RB), share the LT–RB diagonal and cover the rect once.
	 */
	public static Object3D createPlane(RectF rectF, float z, 
			float fromU, float toU, float fromV, float toV) {
		Vector3 vLeftTop = new Vector3(rectF.left, rectF.top, z);
		Vector3 vRightTop = new Vector3(rectF.right, rectF.top, z);
		Vector3 vLeftBottom = new Vector3(rectF.left, rectF.bottom, z);
		Vector3 vRightBottom = new Vector3(rectF.right, rectF.bottom, z);
		Object3D plane = new Object3D(2);// 2个三角形
		plane.addTriangle(
				vLeftTop, fromU, toV,
				vRightBottom, toU, fromV,
				vLeftBottom, fromU, fromV);
		plane.addTriangle(
				vLeftTop, fromU, toV,
				vRightTop, toU, toV,
				vRightBottom, toU, fromV);
		return plane;
	}
	
	public static Object3D createPlane(RectF rectF, float z, float[] uvArray) {
		return createPlane(rectF, z, uvArray[0], uvArray[1], uvArray[2], uvArray[3]);
	}
	
	/**
	 * Maps the whole 0..1 texture onto the quad.
	 */
	public static Object3D createPlane(RectF rectF, float z) {
		return createPlane(rectF, z, 0f, 1f, 0f, 1f);
	}
	
	public static Object3D createPlane(Camera2 camera, RenderContext rc, 
			float planeDis, Rect rect, float[] uvArray, boolean linearZ) {
		return createPlane(camera, rc, planeDis, rect, uvArray[0], uvArray[1], uvArray[2], uvArray[3], linearZ);
	}
	
	/**
	 * Each screen corner is projected into world space at planeDis from the camera, and the
	 * triangles and UVs are then laid out as in the RectF version.
	 */
	public static Object3D createPlane(Camera2 camera, RenderContext rc, 
			float planeDis, Rect rect, 
			float fromU, float toU, float fromV, float toV, 
			boolean linearZ) {
		Vector3 vLeftTop = ScreenProjection.screenToWorld(camera, rc, rect.left, rect.top, planeDis);
		Vector3 vRightTop = ScreenProjection.screenToWorld(camera, rc, rect.right, rect.top, planeDis);
		Vector3 vLeftBottom = ScreenProjection.screenToWorld(camera, rc, rect.left, rect.bottom, planeDis);
		Vector3 vRightBottom = ScreenProjection.screenToWorld(camera, rc, rect.right, rect.bottom, planeDis);

		// With linearZ, all four corners are forced onto the z = 0 plane. Only x and y from the
		// projection are kept.
		if(linearZ) {
			vLeftTop.z = 0;
			vRightTop.z = 0;
			vLeftBottom.z = 0;
			vRightBottom.z = 0;
		}

		Object3D plane = new Object3D(2);// 2个三角形
		plane.addTriangle(
				vLeftTop, fromU, toV, // left top
				vRightBottom, toU, fromV, // right bottom
				vLeftBottom, fromU, fromV); // left bottom
		plane.addTriangle(
				vLeftTop, fromU, toV,
				vRightTop, toU, toV,
				vRightBottom, toU, fromV);
		return plane;
	}
	
	/**
	 * Defaults to the full 0..1 UV range, with linearZ set to true.
	 */
	public static Object3D createPlane(Camera2 camera, RenderContext rc, float planeDis, Rect rect) {
		return createPlane(camera, rc, planeDis, rect, 0f, 1f, 0f, 1f, true);
	}
	
	public static Object3D createPlane(Camera2 camera, RenderContext rc, float planeDis, Rect rect, boolean linearZ) {
		return createPlane(camera, rc, planeDis, rect, 0f, 1f, 0f, 1f, linearZ);
	}
	
	public static void createPlane(RenderContext rc, Rect rect) {
		World world = new World();
		Camera2 camera = world.getCamera();
		camera.setPosition(0, 0, 0);
		camera.lookAt(new Vector3(0, 0, -10));
		ScreenProjection.screenToWorld(camera, rc, rect.left, rect.top, 10);
		ScreenProjection.screenToWorld(camera, rc, rect.right, rect.top, 10);
		ScreenProjection.screenToWorld(camera, rc, rect.left, rect.bottom, 10);
		ScreenProjection.screenToWorld(camera, rc, rect.right, rect.bottom, 10);

		ScreenProjection.screenToWorldRotated(camera, rc, rect.left, rect.top, 10);
		ScreenProjection.screenToWorldRotated(camera, rc, rect.right, rect.bottom, 10);
	}
	
	/**
	 * Builds one mesh for the whole list, sized for two triangles per rect, and applies the same
	 * UV range to every rect. An empty list gives a mesh sized for zero triangles.
	 */
	public static Object3D createPlanes(List<RectF> rectFs, float z, float[] uvRange) {
		float fromU = uvRange[0];
		float toU = uvRange[1];
		float fromV = uvRange[2];
		float toV = uvRange[3];

		int rects = rectFs.size();
		Object3D plane = new Object3D(2 * rects);// 每个矩形 2 个三角形
		for(int i = 0; i < rects;  i++) {
			RectF rectF = rectFs.get(i);

			Vector3 vLeftTop = new Vector3(rectF.left, rectF.top, z);
			Vector3 vRightTop = new Vector3(rectF.right, rectF.top, z);
			Vector3 vLeftBottom = new Vector3(rectF.left, rectF.bottom, z);
			Vector3 vRightBottom = new Vector3(rectF.right, rectF.bottom, z);

			plane.addTriangle(
					vLeftTop, fromU, toV,
					vRightBottom, toU, fromV,
					vLeftBottom, fromU, fromV);
			plane.addTriangle(
					vLeftTop, fromU, toV,
					vRightTop, toU, toV,
					vRightBottom, toU, fromV);
		}
		return plane;
	}

	/**
	 * Logs the name, centre and six bounding-box values under the tag "zl". A null object is
	 * ignored.
	 */
	public static void printBox(Object3D parent) {
		if (parent == null)
			return;
		float[] v = parent.getBoundingBox();
		Log.i("zl", parent.getName() + " center:" + parent.getCenter() + ":box: "+ v[0] +  " , " + v[1]  + " , " + v[2]  + " , " + v[3] + " , " + v[4]  + " , " + v[5]);
	}
	
}
