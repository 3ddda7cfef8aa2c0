package render.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The geometry of an object: vertex positions, the points of its triangles (each point refers to a
 * vertex and has its own texture coordinates in the {@link VertexPool}) and the triangles.
 */
class MeshData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Vertex positions in object space.
	 */
	float[] xOrg;

	float[] yOrg;

	float[] zOrg;

	/**
	 * Vertex normals, filled by {@link #calcNormals()}.
	 */
	float[] nxOrg;

	float[] nyOrg;

	float[] nzOrg;

	/**
	 * Per vertex tangents (x, y, z, w), filled by {@link #calculateTangents(VertexPool)}.
	 */
	float[] tangents;

	int vertexCount = 0;

	/**
	 * For each point, the vertex it uses.
	 */
	int[] coordIndices;

	int pointCount = 0;

	int maxPoints;

	/**
	 * For each triangle, its three points.
	 */
	int[][] points;

	int triangleCount = 0;

	/**
	 * The 8 vertices of the bounding box are boundStart..boundEnd; 0 when there is none.
	 */
	int boundStart = 0;

	int boundEnd = 0;

	int savedBoundStart = 0;

	boolean normalsCalculated = false;

	boolean tangentsCalculated = false;

	List children = null;

	/**
	 * Positions and texture coordinates of all triangles, 5 floats a point, filled by
	 * {@link #compileFor(World, Object3D)}.
	 */
	float[] compiled;

	MeshData(int maxPoints) {
		this.maxPoints = maxPoints;
		coordIndices = new int[maxPoints];
		points = new int[maxPoints / 3 + 1][3];
		xOrg = new float[maxPoints];
		yOrg = new float[maxPoints];
		zOrg = new float[maxPoints];
	}

	int addVertex(float x, float y, float z) {
		if (vertexCount >= xOrg.length) {
			int size = Math.max(8, xOrg.length * 2);
			xOrg = Arrays.copyOf(xOrg, size);
			yOrg = Arrays.copyOf(yOrg, size);
			zOrg = Arrays.copyOf(zOrg, size);
		}
		xOrg[vertexCount] = x;
		yOrg[vertexCount] = y;
		zOrg[vertexCount] = z;
		return vertexCount++;
	}

	/**
	 * Returns minX, maxX, minY, maxY, minZ, maxZ of the vertices the triangles use.
	 */
	float[] calcBoundingBox() {
		float[] box = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE,
				-Float.MAX_VALUE};
		for (int t = 0; t < triangleCount; t++) {
			for (int k = 0; k < 3; k++) {
				int v = coordIndices[points[t][k]];
				box[0] = Math.min(box[0], xOrg[v]);
				box[1] = Math.max(box[1], xOrg[v]);
				box[2] = Math.min(box[2], yOrg[v]);
				box[3] = Math.max(box[3], yOrg[v]);
				box[4] = Math.min(box[4], zOrg[v]);
				box[5] = Math.max(box[5], zOrg[v]);
			}
		}
		if (triangleCount == 0) {
			Arrays.fill(box, 0f);
		}
		return box;
	}

	/**
	 * The average of the points of all triangles.
	 */
	Vector3 calcCenter() {
		float x = 0, y = 0, z = 0;
		int n = 0;
		for (int t = 0; t < triangleCount; t++) {
			for (int k = 0; k < 3; k++) {
				int v = coordIndices[points[t][k]];
				x += xOrg[v];
				y += yOrg[v];
				z += zOrg[v];
				n++;
			}
		}
		if (n == 0) {
			return new Vector3();
		}
		return new Vector3(x / n, y / n, z / n);
	}

	/**
	 * Each vertex gets the normalized sum of the face normals of the triangles that use it.
	 */
	void calcNormals() {
		nxOrg = new float[xOrg.length];
		nyOrg = new float[xOrg.length];
		nzOrg = new float[xOrg.length];
		for (int t = 0; t < triangleCount; t++) {
			int a = coordIndices[points[t][0]];
			int b = coordIndices[points[t][1]];
			int c = coordIndices[points[t][2]];
			float e1x = xOrg[b] - xOrg[a], e1y = yOrg[b] - yOrg[a], e1z = zOrg[b] - zOrg[a];
			float e2x = xOrg[c] - xOrg[a], e2y = yOrg[c] - yOrg[a], e2z = zOrg[c] - zOrg[a];
			float nx = e1y * e2z - e1z * e2y;
			float ny = e1z * e2x - e1x * e2z;
			float nz = e1x * e2y - e1y * e2x;
			for (int v : new int[] {a, b, c}) {
				nxOrg[v] += nx;
				nyOrg[v] += ny;
				nzOrg[v] += nz;
			}
		}
		for (int v = 0; v < vertexCount; v++) {
			float len = (float) Math.sqrt(nxOrg[v] * nxOrg[v] + nyOrg[v] * nyOrg[v] + nzOrg[v] * nzOrg[v]);
			if (len != 0f) {
				nxOrg[v] /= len;
				nyOrg[v] /= len;
				nzOrg[v] /= len;
			}
		}
		normalsCalculated = true;
	}

	/**
	 * Per vertex tangents from the texture coordinates of the triangles.
	 */
	void calculateTangents(VertexPool pool) {
		tangents = new float[xOrg.length * 4];
		for (int t = 0; t < triangleCount; t++) {
			int pa = points[t][0], pb = points[t][1], pc = points[t][2];
			int a = coordIndices[pa], b = coordIndices[pb], c = coordIndices[pc];
			float e1x = xOrg[b] - xOrg[a], e1y = yOrg[b] - yOrg[a], e1z = zOrg[b] - zOrg[a];
			float e2x = xOrg[c] - xOrg[a], e2y = yOrg[c] - yOrg[a], e2z = zOrg[c] - zOrg[a];
			float du1 = pool.uCoords[pb] - pool.uCoords[pa], dv1 = pool.vCoords[pb] - pool.vCoords[pa];
			float du2 = pool.uCoords[pc] - pool.uCoords[pa], dv2 = pool.vCoords[pc] - pool.vCoords[pa];
			float det = du1 * dv2 - du2 * dv1;
			float r = det == 0f ? 0f : 1f / det;
			float tx = (e1x * dv2 - e2x * dv1) * r;
			float ty = (e1y * dv2 - e2y * dv1) * r;
			float tz = (e1z * dv2 - e2z * dv1) * r;
			for (int v : new int[] {a, b, c}) {
				tangents[v * 4] += tx;
				tangents[v * 4 + 1] += ty;
				tangents[v * 4 + 2] += tz;
				tangents[v * 4 + 3] = 1f;
			}
		}
		tangentsCalculated = true;
	}

	/**
	 * Lays out the triangles of the object for drawing: x, y, z, u, v for each point.
	 */
	void compileFor(World world, Object3D object) {
		VertexPool pool = object.vertexPool;
		float[] out = new float[triangleCount * 3 * 5];
		int o = 0;
		for (int t = 0; t < triangleCount; t++) {
			for (int k = 0; k < 3; k++) {
				int p = points[t][k];
				int v = coordIndices[p];
				out[o++] = xOrg[v];
				out[o++] = yOrg[v];
				out[o++] = zOrg[v];
				out[o++] = pool != null ? pool.uCoords[p] : 0f;
				out[o++] = pool != null ? pool.vCoords[p] : 0f;
			}
		}
		compiled = out;
	}
}
