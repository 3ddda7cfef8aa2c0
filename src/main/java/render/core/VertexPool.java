package render.core;

import java.io.Serializable;

/**
 * Texture coordinates of an object's points and the lookup of its shared vertices.
 */
class VertexPool implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MeshData mesh;

	/**
	 * Base layer texture coordinates, one pair a point.
	 */
	float[] uCoords;

	float[] vCoords;

	/**
	 * Texture coordinates of the further layers, [layer][point]; null until needed.
	 */
	float[][] multiU;

	float[][] multiV;

	/**
	 * Per triangle materials, null when the object has one.
	 */
	Object materials = null;

	VertexPool(int maxPoints, MeshData mesh) {
		this.mesh = mesh;
		uCoords = new float[maxPoints];
		vCoords = new float[maxPoints];
	}

	int addVertex(float x, float y, float z) {
		return mesh.addVertex(x, y, z);
	}

	/**
	 * The index of a vertex at exactly this position, or -1.
	 */
	int findVertex(float x, float y, float z) {
		for (int i = 0; i < mesh.vertexCount; i++) {
			if (mesh.xOrg[i] == x && mesh.yOrg[i] == y && mesh.zOrg[i] == z) {
				return i;
			}
		}
		return -1;
	}

	void createMultiCoords() {
		if (multiU == null) {
			int layers = Config.maxTextureLayers - 1;
			multiU = new float[layers][uCoords.length];
			multiV = new float[layers][vCoords.length];
		}
	}

	/**
	 * Gives back the unused room of the vertex arrays once the object is built.
	 */
	void compress() {
		int used = Math.max(mesh.vertexCount, 1);
		if (mesh.xOrg.length > used) {
			mesh.xOrg = java.util.Arrays.copyOf(mesh.xOrg, used);
			mesh.yOrg = java.util.Arrays.copyOf(mesh.yOrg, used);
			mesh.zOrg = java.util.Arrays.copyOf(mesh.zOrg, used);
		}
	}
}
