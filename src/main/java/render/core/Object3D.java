/*
 * Holds one triangle mesh, its transformation state and its per-frame render data. Geometry goes
 * in through addTriangle, which fills MeshData point and coordinate-index arrays and VertexPool
 * positions and texture coordinates. build then computes the center, bounds and normals, and
 * compile puts one Polygon per triangle into hitList; finishBuild runs prepare on that list.
 * computeTransform builds the object-to-world matrix from the pivot, rotation, translation and
 * parent objects, and getWorldTransform inverts it for ray tests. prepareRender adds the camera,
 * culls against the bounding vertices and hands polygons to the world's frame buffer. The static
 * scratch matrices and arrays are shared by every instance; getMatrixSlot gives non-render threads
 * separate slots.
 */
package render.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * An object is an entity in the 3D world.
 */
public class Object3D implements Serializable {

   private static final long serialVersionUID = 3L;

   /**
    * Zero-sized light set that updateHits uses instead of the world's lights when lit is false, so
    * no light is chosen for an unlit object.
    */
   private static final LightArray EMPTY_DATA = new LightArray(0);

   /**
    * Shared counter that initialize copies into id and then increments, so ids follow construction
    * order starting at 0.
    */
   private static int objectCount = 0;
   static int nextId = 0;

   /**
    * Static scratch storage for updateHits, shared by all objects. sortedHits holds the chosen
    * lights in order, and row l of sortBuffer holds the squared distance and index of light l.
    * sortBuffer is replaced by a larger array when there are more lights than rows.
    */
   private static ArrayList sortedHits = new ArrayList();
   private static float[][] sortBuffer = new float[8][2];
   /**
    * Six render-thread scratch matrices created lazily by getMatrixSlot: slot 0 is used by
    * computeTransform, slot 1 by its pivoted branch, slot 2 by transformChildren and slots 3 to 5
    * by transformChildrenInverse.
    */
   private static transient Matrix2[] matrixCache = null;
   /**
    * Maps a thread id to that thread's own six-slot array, for callers that are not the render
    * thread.
    */
   private static transient HashMap threadMatrixCache = null;
   /**
    * Receives the world-space position of the mesh center in updateHits, through updatePosition.
    */
   private static Vector3 tmpPoint = new Vector3();
   private static Matrix2 tmpMatrixA = new Matrix2();
   /**
    * Destination for computeTransform when updatePosition transforms the center point.
    */
   private static Matrix2 tmpMatrixB = new Matrix2();
   /**
    * Lazily created rotation used by prepareRender's pivoted branch; being static, it is shared by
    * all objects.
    */
   private static Matrix2 tmpMatrixC = null;
   /**
    * Three-element arrays that rayHitDistanceImpl fills with the ray direction and origin; created
    * by ensureTempArrays and shared by all objects.
    */
   private static transient float[] tmpFloats = null;
   private static transient float[] tmpFloats2 = null;

   /**
    * Is true when the object has been given a bounding box using {@link #setBoundingBox}.
    */
   boolean snapping;
   boolean moved;
   /**
    * Set when the object passed the view culling.
    */
   boolean visibleThisFrame;
   /**
    * Smallest and largest vertex index used by a non-degenerate triangle, widened by addTriangle.
    */
   private int minIndex;
   private int maxIndex;
   /**
    * Pivot point. computeTransform shifts by its negative before rotating and shifts back
    * afterwards; calcCenter sets it to the mesh center unless pivotSet is true.
    */
   float posX;
   float posY;
   float posZ;
   boolean transparent;
   int flags = 0;
   boolean locked;
   boolean active;
   boolean lit;
   boolean flag1;
   boolean flag2;
   boolean hit;
   /**
    * Own material; findGroup falls back to the world's current shader when this is null.
    */
   transient Material group;
   private int lastSeen;
   float sortOffset = 0.0F;
   boolean pickable;
   private int lastLit;
   /**
    * Null for objects constructed with 0 or -1 polygons, because initialize creates a pool only
    * for other counts.
    */
   VertexPool vertexPool;
   private int lastMoved;
   MeshData meshData;
   World world;

   /**
    * ID of the object, unique for each object.
    */
   int id = 0;

   /**
    * Name of the object.
    */
   String name = "";

   /**
    * Base texture id per triangle, indexed by triangle number; prepare may shrink it to a single
    * entry, after which prepareRender reads index 0 for every polygon.
    */
   int[] textureIds;
   /**
    * Per extra texture layer and per triangle: uvU holds texture ids (-1 when unset) and uvV holds
    * the stage modes, as written by addTriangle and setTexture.
    */
   int[][] uvU;
   int[][] uvV;
   boolean cullable;
   boolean dirty;
   int textureCount = 0;
   boolean multiTextured = false;
   boolean caching;
   /**
    * Fixed-size array of Config.maxParents entries; only the first parentCount are in use.
    */
   Object3D[] parents;
   /**
    * Uniform scale, set to 1 by initialize; used by the pivoted rotation path and multiplied up
    * the parent chain by accumulateScale.
    */
   private float scale;
   int parentCount = 0;
   int transparency;
   private boolean pivoted;
   /**
    * Mesh center in object space, set by calcCenter; updatePosition and the depth sort in
    * prepareRender transform this point.
    */
   float x;
   float y;
   float z;
   boolean enabled = true;
   /**
    * Polygons handed to the frame buffer, one per triangle, filled by compile; once it is
    * non-null, compile returns without doing anything.
    */
   transient ArrayList<Polygon> hitList = null;
   boolean draw = false;
   boolean drawChildren = false;
   boolean useBatching = true;
   boolean forceBatching = false;
   int batchIndex = -1;
   boolean transformed = true;
   /**
    * Up to eight light entries of seven floats each: attenuation, view position x, y and z, and
    * red, green and blue scaled to 0..1. A first column of -9999 marks an unused row.
    */
   transient float[][] hitBuffer = null;
   boolean built = false;
   boolean recompiled = false;
   Object3D parent = null;
   /**
    * Object-to-world matrix from the latest prepareRender, taken before the camera translation and
    * rotation are added.
    */
   Matrix2 lastTransform = new Matrix2();
   ArrayList collisionListeners = null;
   boolean listenersDisabled = false;
   /**
    * Triangle indices recorded by recordHit for collision listeners, sized Config.maxHitIndices;
    * only the first hitCount entries are valid.
    */
   private int[] hitIndexCache = null;
   private int hitCount = 0;
   /**
    * Most recently recorded index, so that an immediate repeat is rejected without scanning the
    * cache.
    */
   private int lastTextureIndex = -1;

   /**
    * baseTransform collects the rotations from setX, setY and setZ. positionMatrix collects
    * translate calls, and row 3 of pivotSlot adds an extra offset.
    */
   private Matrix2 baseTransform = new Matrix2();
   private Matrix2 positionMatrix = new Matrix2();
   private Matrix2 pivotSlot = new Matrix2();
   /**
    * prepareRender replaces this with the camera's back matrix. finalSlot receives the
    * object-to-camera matrix, and inverseSlot receives the inverse world transform for ray tests.
    */
   private Matrix2 rotationSlot = new Matrix2();
   Matrix2 finalSlot = new Matrix2();
   private Matrix2 inverseSlot = new Matrix2();

   /**
    * When true, addTriangle takes vertex indices from the caller's array instead of searching the
    * pool for equal positions.
    */
   private boolean useGivenIndices = false;
   /**
    * Results that computeTransform and getWorldTransform store while caching is on. The spare
    * matrices, when present, are reused instead of cloning a new matrix.
    */
   private Matrix2 cachedTransform = null;
   private Matrix2 cachedInverse = null;
   private Matrix2 spareTransform = null;
   private Matrix2 spareInverse = null;
   /**
    * When set and a test asks for it, the previous hit distance shortens the search range in the
    * ray tests.
    */
   private boolean hasLastHit = false;
   private float lastHit = -1.0F;
   private int lastPolygon = 0;
   private Object tempData = null;
   boolean hitsOff = false;
   boolean wasBuilt = false;
   boolean hitsDirty = false;
   boolean processEnabled = true;
   boolean singleTexture = false;
   private ObjectSettings settings = new ObjectSettings();
   private transient HashSet seen = null;
   private int maxLights = 8;
   private boolean customBounds = false;
   Matrix2 localOverride = null;
   boolean pivotSet = false;
   /**
    * Cache for hasAnimatedTextures: -1 means not yet checked, 0 means no animated layer, and a
    * positive value is the first animated layer; both setTexture methods reset it to -1.
    */
   transient int animatedLayer = -1;

   private transient Vector3 tmpVecA = null;
   private transient Vector3 tmpVecB = null;
   private transient Vector3 tmpVecC = null;
   private transient Bounds tmpBounds = null;
   private transient float[] tempSingle = null;
   /**
    * When non-empty, updateHits considers only the lights whose index this list contains.
    */
   private List allowedIndices = null;
   private ObjectSettings settingsBackup = null;

   /**
    * @param polyCount
    */
   public Object3D(int polyCount) {
      // A count of 0 or -1 yields a one-point mesh with no vertex pool and no texture array; any
      // other count sizes them for that many triangles.
      initialize(polyCount);
   }

   // threads other than the render thread get their own matrix slots
   private Matrix2 getMatrixSlot(int index) {
      // With no render thread registered, every caller shares the static array. Slots are
      // overwritten by the next caller of the same index, so a returned matrix is only valid until
      // then.
      if (World.renderThread == null || Thread.currentThread() == World.renderThread) {
      	if (matrixCache == null) {
      		matrixCache = new Matrix2[6];
      		matrixCache[0] = new Matrix2();
      		matrixCache[1] = new Matrix2();
      		matrixCache[2] = new Matrix2();
      		matrixCache[3] = new Matrix2();
      		matrixCache[4] = new Matrix2();
      		matrixCache[5] = new Matrix2();
      	}
      	return matrixCache[index];
      }
      // The class lock guards the per-thread map, which is created on first use.
      synchronized (Object3D.class) {
      if (threadMatrixCache == null) {
      	Log2.info("Creating new matrix cache!");
      	threadMatrixCache = new HashMap();
      }
      Long currentThreadId = Long.valueOf(Thread.currentThread().getId());
      Matrix2[] cache = (Matrix2[]) threadMatrixCache.get(currentThreadId);
      if (cache == null) {
	      // When a new thread arrives and more than two arrays are stored, all are dropped, so at
	      // most three threads keep slots; a thread whose array was dropped gets a new one on its
	      // next call.
	      if (threadMatrixCache.size() > 2) {
	      	Log2.info("Clearing matrix cache!");
	      	threadMatrixCache.clear();
	      }
	      cache = new Matrix2[6];
	      cache[0] = new Matrix2();
	      cache[1] = new Matrix2();
	      cache[2] = new Matrix2();
	      cache[3] = new Matrix2();
	      cache[4] = new Matrix2();
	      cache[5] = new Matrix2();
	      threadMatrixCache.put(currentThreadId, cache);
      }
      return cache[index];
      }
   }

   /**
    * Clears the recorded hit indices before a new ray test; the index array itself is kept.
    */
   void resetHits() {
      hitCount = 0;
      lastTextureIndex = -1;
   }

	public ObjectSettings getSettings() {
		return settings;
	}

	/**
	 * Each of these three calls applies a rotation to baseTransform in place, so repeated calls
	 * combine. computeTransform and prepareRender use that matrix as the rotation when the object
	 * is not pivoted.
	 */
	public void setX(float x) {
		baseTransform.rotateX(x);
	}

	public void setY(float y) {
		baseTransform.rotateY(y);
	}

	public void setZ(float z) {
		baseTransform.rotateZ(z);
	}

	/**
	 * Applies the transformations of all parent objects.
	 */
	private final Matrix2 transformChildren(Matrix2 transform) {
		// Slot 2 is shared with recursive calls, so it is reset with setIdentity at the start of
		// every iteration rather than once before the loop.
		Matrix2 temporaryTransform = getMatrixSlot(2);
		// Parents are applied in array order. For each parent, the matrix is shifted so the
		// parent's pivot is at the origin, rotated by the parent's baseTransform, and shifted back
		// plus the parent's translation. Example: a parent with posX 1, pivot 0 and translation x
		// 5 gives a shift of -1, then the rotation, then +6.
		for (int j = 0; j < this.parentCount; j++) {
			Object3D parentObject = this.parents[j];
			temporaryTransform.setIdentity();
			float[] pivotRow = parentObject.pivotSlot.mat[3];
			float[] positionRow = parentObject.positionMatrix.mat[3];
			float pivotX = pivotRow[0];
			float pivotY = pivotRow[1];
			float pivotZ = pivotRow[2];
			float[] shiftRow = temporaryTransform.mat[3];
			shiftRow[0] = -parentObject.posX - pivotX;
			shiftRow[1] = -parentObject.posY - pivotY;
			shiftRow[2] = -parentObject.posZ - pivotZ;
			transform.matMul(temporaryTransform);
			transform.matMul(parentObject.baseTransform);
			// Only row 3 of the scratch matrix is rewritten here; matMul changes transform, not
			// the scratch matrix, so its other rows are still identity.
			shiftRow[0] = parentObject.posX + positionRow[0] + pivotX;
			shiftRow[1] = parentObject.posY + positionRow[1] + pivotY;
			shiftRow[2] = parentObject.posZ + positionRow[2] + pivotZ;
			transform.matMul(temporaryTransform);
			// Grandparents are applied recursively, so the whole ancestor chain ends up in the
			// result.
			if (parentObject.parentCount != 0) transform = parentObject.transformChildren(transform);
		}

		return transform;
	}

	/**
	 * Applies the parent transformations while keeping the object's own
	 * orientation facing the camera.
	 */
	private final Matrix2 transformChildrenInverse(Matrix2 matrix) {
		// transformChildren changes the passed matrix, so the object's own rotation is copied to
		// slot 3 beforehand and applied again later.
		Matrix2 original = getMatrixSlot(3);
		original.setTo(matrix);
		Matrix2 temp = getMatrixSlot(4);
		Matrix2 result = transformChildren(matrix);
		Matrix2 rotation = getMatrixSlot(5);
		rotation.setTo(result);
		// Starts from the object's own scale. Example: own scale 2 and one parent of scale 3 give
		// 6, and the final factor is 1/(6*2) = 1/12.
		float totalScale = accumulateScale(getScale());
		temp.setIdentity();
		float[] resultRow = result.mat[3];
		float tx = -resultRow[0];
		float ty = -resultRow[1];
		float tz = -resultRow[2];
		float[] tempRow = temp.mat[3];
		tempRow[0] = tx;
		tempRow[1] = ty;
		tempRow[2] = tz;
		// Moves the combined translation out, multiplies by the inverse of the combined 3x3 part
		// to cancel the rotation gained from the parents, and then applies the object's own
		// rotation with its translation cleared.
		result.matMul(temp);
		rotation.invert3x3(temp);
		float[] clearedRow = temp.mat[3];
		clearedRow[0] = 0.0F;
		clearedRow[1] = 0.0F;
		clearedRow[2] = 0.0F;
		clearedRow[3] = 1.0F;
		result.matMul(temp);
		float[] originalRow = original.mat[3];
		originalRow[0] = 0.0F;
		originalRow[1] = 0.0F;
		originalRow[2] = 0.0F;
		originalRow[3] = 1.0F;
		result.matMul(original);
		temp.setIdentity();
		float[] backRow = temp.mat[3];
		// Restores the combined translation that was taken out earlier.
		backRow[0] = -tx;
		backRow[1] = -ty;
		backRow[2] = -tz;
		result.matMul(temp);
		result.scaleUniform(1.0F / (totalScale * getScale()));
		return result;
	}

	/**
	 * Multiplies value by the scale of every ancestor, depth first. A parent reached through two
	 * paths is counted twice. Example: value 2 with parents of scale 3 and 0.5 and no grandparents
	 * gives 3.
	 */
	private final float accumulateScale(float value) {
		for (int i = 0; i < parentCount; i++) {
			Object3D parentObj = parents[i];
			value *= parentObj.getScale();
			if (parentObj.parentCount != 0) {
				value = parentObj.accumulateScale(value);
			}
		}
		return value;
	}

	/**
	 * Records only while listeners are registered and enabled. Indices equal to the last one or
	 * already in the cache are skipped, and new ones are dropped once the cache is full.
	 */
	private void recordHit(int index) {
		if (collisionListeners != null && !listenersDisabled) {
			if (hitIndexCache == null) {
				hitIndexCache = new int[Config.maxHitIndices];
				hitCount = 0;
			}
			if (hitCount < hitIndexCache.length && index != lastTextureIndex) {
				for (int pos = 0; pos < hitCount; pos++) {
					if (hitIndexCache[pos] == index) {
						return;
					}
				}
				hitIndexCache[hitCount] = index;
				lastTextureIndex = index;
				hitCount++;
			}
		}
	}

	/**
	 * Ray/triangle test in object space using double precision.
	 */
	private final float intersectTriangles(float[] origin, float[] direction, float step, float limit, boolean computeNormal) {
		if (Config.fastEnough) {
			return intersectTrianglesFloat(origin, direction, step, limit, computeNormal);
		}
		ensureTempArrays();
		float far = Config.maxCollisionDistance;

		// Example: with a previous hit at 5 and a step of 1, the range shrinks to 8 if that is
		// below maxCollisionDistance.
		if (this.hasLastHit) {
			float last = this.lastHit;
			if (last != -1.0F && computeNormal) {
				float dist = last + 2.0F + step;
				if (dist < far) far = dist;
			}
		}

		// The inverse goes into this object's own inverseSlot, so the matrix stays valid during
		// the loop even though the static slots may be reused.
		float[][] m = getWorldTransform(this.inverseSlot).mat;
		float m00 = m[0][0];
		float m01 = m[0][1];
		float m02 = m[0][2];

		float m10 = m[1][0];
		float m11 = m[1][1];
		float m12 = m[1][2];

		float m20 = m[2][0];
		float m21 = m[2][1];
		float m22 = m[2][2];

		float m30 = m[3][0];
		float m31 = m[3][1];
		float m32 = m[3][2];

		float dx = direction[0];
		float dy = direction[1];
		float dz = direction[2];
		float ox = origin[0];
		float oy = origin[1];
		float oz = origin[2];
		// The direction uses only the 3x3 rows, so translation doesn't affect it; the origin adds
		// row 3 as a row-vector point.
		float dx2 = dx * m00 + dy * m10 + dz * m20;
		float dy2 = dx * m01 + dy * m11 + dz * m21;
		float dz2 = dx * m02 + dy * m12 + dz * m22;
		float x2 = m00 * ox + m10 * oy + m20 * oz + m30;
		float y2 = m01 * ox + m11 * oy + m21 * oz + m31;
		float z2 = ox * m02 + oy * m12 + oz * m22 + m32;

		MeshData mesh = this.meshData;
		int count = mesh.triangleCount;
		int[] coordIndices = mesh.coordIndices;
		float[] xs = mesh.xOrg;
		float[] ys = mesh.yOrg;
		float[] zs = mesh.zOrg;
		int[][] polys = mesh.points;
		float maxFarSquare2 = far * far;
		float ret = 1E12F;
		int bestMatch = -1;

		for (int f = 0; f < count; f++) {
			int[] triangle = polys[f];
			int first = coordIndices[triangle[0]];
			double px0 = xs[first];
			double py0 = ys[first];
			double pz0 = zs[first];
			double x3 = x2;
			double y3 = y2;
			double z3 = z2;
			double txs1 = px0 - x3;
			double tys1 = py0 - y3;
			double tzs1 = pz0 - z3;

			// When limit is anything but 1E12, a triangle is skipped if its first vertex lies
			// farther than far from the origin on any single axis. Example: with far 10, a first
			// vertex 11 units away in x is skipped even if the other corners are close.
			if (limit == 1E12F || txs1 * txs1 <= maxFarSquare2 && tys1 * tys1 <= maxFarSquare2 && tzs1 * tzs1 <= maxFarSquare2) {
				int third = coordIndices[triangle[2]];
				int second = coordIndices[triangle[1]];
				double txe1 = xs[second] - px0;
				double tye1 = ys[second] - py0;
				double tze1 = zs[second] - pz0;
				double txe2 = xs[third] - px0;
				double tye2 = ys[third] - py0;
				double tze2 = zs[third] - pz0;

				double dx3 = dx2;
				double dy3 = dy2;
				double dz3 = dz2;
				double pvecx = dy3 * tze2 - dz3 * tye2;
				double pvecy = dz3 * txe2 - dx3 * tze2;
				double pvecz = dx3 * tye2 - dy3 * txe2;
				double det = txe1 * pvecx + tye1 * pvecy + tze1 * pvecz;

				// A determinant below 1e-10 rejects parallel triangles and triangles facing the
				// other way, so only one winding can be hit.
				if (det >= 1e-10) {
					double inv_det = 1.0 / det;
					double dstx = x3 - px0;
					double dsty = y3 - py0;
					double dstz = z3 - pz0;
					double t = (pvecx * dstx + pvecy * dsty + pvecz * dstz) * inv_det;

					// t and s are the barycentric coordinates of the crossing point; it lies
					// inside the triangle only if both are non-negative and their sum is at most
					// 1.
					if (t >= 0.0 && t <= 1.0) {
						double qvecx = dsty * tze1 - dstz * tye1;
						double qvecy = dstz * txe1 - tze1 * dstx;
						double qvecz = dstx * tye1 - dsty * txe1;
						double s = (dx3 * qvecx + dy3 * qvecy + dz3 * qvecz) * inv_det;

						if (s >= 0.0 && t + s <= 1.0) {
							// r is the distance along the ray. Negative values lie behind the
							// origin and are ignored.
							double r = (txe2 * qvecx + tye2 * qvecy + tze2 * qvecz) * inv_det;

							// a hit closer than step ends the search
							if (r < step && r >= 0.0) {
								ret = (float) r;
								bestMatch = f;
								break;
							} else if (r < ret && r >= 0.0) {
								ret = (float) r;
								bestMatch = f;
							}
						}
					}
				}
			}
		}
		// Only the closest triangle found is recorded for the listeners.
		if (bestMatch != -1) {
			recordHit(bestMatch);
		}
		return ret;
	}

	/**
	 * Ray/triangle test in object space using single precision.
	 */
	private final float intersectTrianglesFloat(float[] origin, float[] direction, float step, float limit, boolean computeNormal) {
		ensureTempArrays();
		float far = Config.maxCollisionDistance;

		if (this.hasLastHit) {
			float last = this.lastHit;
			if (last != -1.0F && computeNormal) {
				float dist = last + 2.0F + step;
				if (dist < far) far = dist;
			}
		}

		// The inverse world transform is written into this object's inverseSlot, as in the
		// double-precision path.
		float[][] m = getWorldTransform(this.inverseSlot).mat;
		float m00 = m[0][0];
		float m01 = m[0][1];
		float m02 = m[0][2];

		float m10 = m[1][0];
		float m11 = m[1][1];
		float m12 = m[1][2];

		float m20 = m[2][0];
		float m21 = m[2][1];
		float m22 = m[2][2];

		float m30 = m[3][0];
		float m31 = m[3][1];
		float m32 = m[3][2];

		float dx = direction[0];
		float dy = direction[1];
		float dz = direction[2];
		float ox = origin[0];
		float oy = origin[1];
		float oz = origin[2];
		float dx2 = dx * m00 + dy * m10 + dz * m20;
		float dy2 = dx * m01 + dy * m11 + dz * m21;
		float dz2 = dx * m02 + dy * m12 + dz * m22;
		float x2 = m00 * ox + m10 * oy + m20 * oz + m30;
		float y2 = m01 * ox + m11 * oy + m21 * oz + m31;
		float z2 = ox * m02 + oy * m12 + oz * m22 + m32;

		MeshData mesh = this.meshData;
		int count = mesh.triangleCount;
		int[] coordIndices = mesh.coordIndices;
		float[] xs = mesh.xOrg;
		float[] ys = mesh.yOrg;
		float[] zs = mesh.zOrg;
		int[][] polys = mesh.points;
		float maxFarSquare2 = far * far;
		int bestMatch = -1;
		float ret = 1E12F;

		for (int f = 0; f < count; f++) {
			int[] triangle = polys[f];
			int first = coordIndices[triangle[0]];
			float px0 = xs[first];
			float py0 = ys[first];
			float pz0 = zs[first];
			float txs1 = px0 - x2;
			float tys1 = py0 - y2;
			float tzs1 = pz0 - z2;

			if (limit == 1E12F || txs1 * txs1 <= maxFarSquare2 && tys1 * tys1 <= maxFarSquare2 && tzs1 * tzs1 <= maxFarSquare2) {
				int third = coordIndices[triangle[2]];
				int second = coordIndices[triangle[1]];
				float txe1 = xs[second] - px0;
				float tye1 = ys[second] - py0;
				float tze1 = zs[second] - pz0;
				float txe2 = xs[third] - px0;
				float tye2 = ys[third] - py0;
				float tze2 = zs[third] - pz0;

				float pvecx = dy2 * tze2 - dz2 * tye2;
				float pvecy = dz2 * txe2 - dx2 * tze2;
				float pvecz = dx2 * tye2 - dy2 * txe2;
				float det = txe1 * pvecx + tye1 * pvecy + tze1 * pvecz;

				// Parallel triangles and triangles of the other winding fail this check.
				if (det >= 1e-09F) {
					float inv_det = 1.0F / det;
					float dstx = x2 - px0;
					float dsty = y2 - py0;
					float dstz = z2 - pz0;
					float t = (pvecx * dstx + pvecy * dsty + pvecz * dstz) * inv_det;

					if (t >= 0.0 && t <= 1.0F) {
						float qvecx = dsty * tze1 - dstz * tye1;
						float qvecy = dstz * txe1 - tze1 * dstx;
						float qvecz = dstx * tye1 - dsty * txe1;
						float s = (dx2 * qvecx + dy2 * qvecy + dz2 * qvecz) * inv_det;

						if (s >= 0.0 && t + s <= 1.0) {
							float r = (txe2 * qvecx + tye2 * qvecy + tze2 * qvecz) * inv_det;

							// a hit closer than step ends the search
							if (r < step && r >= 0.0F) {
								bestMatch = f;
								ret = r;
								break;
							} else if (r < ret && r >= 0.0F) {
								bestMatch = f;
								ret = r;
							}
						}
					}
				}
			}
		}
		if (bestMatch != -1) {
			recordHit(bestMatch);
		}
		return ret;
	}

   private void ensureHitList() {
      // Starts with capacity 1 and grows as compile adds polygons.
      if (hitList == null) hitList = new ArrayList<>(1);
   }

   /**
    * Ensure temp arrays.
    */
   private void ensureTempArrays() {
      // The float arrays are static and shared by all objects, while the vectors and bounds belong
      // to each instance.
      if (tmpFloats == null) {
         tmpFloats = new float[3];
         tmpFloats2 = new float[3];
      }
      if (tmpVecA == null) {
         tmpVecA = new Vector3();
         tmpVecB = new Vector3();
         tmpVecC = new Vector3();
         tmpBounds = new Bounds();
         tempSingle = new float[1];
      }
   }

	/**
	 * With zero polygons, initialize creates no vertex pool or texture array and skips the flag
	 * and settings block.
	 */
	public static Object3D createDummy() {
		return new Object3D(0);
	}

	private void updatePosition(Vector3 pivotPoint) {
		// Writes the world-space position of the mesh center (x, y, z) into pivotPoint, using the
		// static tmpMatrixB as scratch.
		transformPointInto(this.x, this.y, this.z, pivotPoint, null, tmpMatrixB);
	}

	public MeshData getMeshData() {
		return meshData;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public GroupInfo getGroupInfo() {
		return null;
	}

	/**
	 * Applies the full world transform to the point as a row vector, so row 3 is the translation.
	 * Example: with no rotation and a translation of (1,2,3), the point (0,0,0) becomes (1,2,3).
	 * Each destination is written only when it is non-null.
	 */
	final void transformPointInto(float x, float y, float z, Vector3 dest, float[] floats, Matrix2 tmpMatrix) {
		Matrix2 final1 = computeTransform(tmpMatrix);
		float[][] matrix = final1.mat;
		float m00 = matrix[0][0];
		float m01 = matrix[0][1];
		float m02 = matrix[0][2];

		float m10 = matrix[1][0];
		float m11 = matrix[1][1];
		float m12 = matrix[1][2];

		float m20 = matrix[2][0];
		float m21 = matrix[2][1];
		float m22 = matrix[2][2];

		float m30 = matrix[3][0];
		float m31 = matrix[3][1];
		float m32 = matrix[3][2];

		float ox = m00 * x + m10 * y + m20 * z + m30;
		float oy = m01 * x + m11 * y + m21 * z + m31;
		float oz = m02 * x + m12 * y + z * m22 + m32;
		if (dest != null) {
			dest.x = ox;
			dest.y = oy;
			dest.z = oz;
		}
		if (floats != null) {
			floats[0] = ox;
			floats[1] = oy;
			floats[2] = oz;
		}
	}

	public float getScale() {
		return this.scale;
	}

	/**
	 * Returns the object's own material or, if it has none, the world's current one.
	 *
	 * @return the group
	 */
	Material findGroup() {
		// Returns null when there is no own material and either no world or no current shader.
		Material g = this.group;
		if (g == null) {
			World w = this.world;
			if (w != null) {
				Material fromShader = w.currentShader;
				if (fromShader != null) return fromShader;
			}
		}
		return g;
	}

	public Vector3 getPosition() {
		// Contains only what translate has added; the pivot and parent objects are not included.
		return this.positionMatrix.getTranslation();
	}

	public Object getUserData() {
		return tempData;
	}

	public boolean isDrawn() {
		return this.active;
	}

	/**
	 * Get the world transform for this object (recursively transforming with parent objects).
	 *
	 * @param dest Destination matrix where the transformed object gets stored (if null, a new one will
	 *             get created).
	 * @return Returns the passed destination matrix.
	 */
	public Matrix2 computeTransform(Matrix2 dest) {
		// Builds a shift by minus the pivot, then the rotation (baseTransform, or the inverse of
		// rotationSlot scaled when pivoted), then a shift by pivot plus translation plus the
		// pivotSlot offset. Example: pivot (1,1,1), translation (2,0,0), no rotation: the shift is
		// -1, then +3 in x and +1 in y and z, leaving (2,0,0).
		if (dest == null) {
			dest = new Matrix2();
		}
		// While caching is on and a stored copy exists, it is returned as is, so rotation or
		// translation changes made after it was stored do not show up here.
		if (caching && (this.cachedTransform != null)) {
			dest.setTo(this.cachedTransform);
			return dest;
		}
		dest.setIdentity();
		Matrix2 tempMatrix = getMatrixSlot(0);
		tempMatrix.setIdentity();
		float[] destRow = dest.mat[3];
		float[] positionRow = this.positionMatrix.mat[3];
		float[] pivotRow = this.pivotSlot.mat[3];
		destRow[0] = -this.posX;
		destRow[1] = -this.posY;
		destRow[2] = -this.posZ;

		float[] tempRow = tempMatrix.mat[3];
		tempRow[0] = this.posX + positionRow[0] + pivotRow[0];
		tempRow[1] = this.posY + positionRow[1] + pivotRow[1];
		tempRow[2] = this.posZ + positionRow[2] + pivotRow[2];

		if (!this.pivoted) {
			dest.matMul(this.baseTransform);
		} else {
			Matrix2 rotationCopy = getMatrixSlot(1);
			this.rotationSlot.invert(rotationCopy);
			rotationCopy.scaleUniform(this.scale);
			dest.matMul(rotationCopy);
		}
		dest.matMul(tempMatrix);
		Matrix2 result;
		// Pivoted objects go through transformChildrenInverse, which keeps their own orientation
		// instead of inheriting the parents' rotation.
		if (this.parentCount != 0) {
			if (this.pivoted) {
				result = transformChildrenInverse(dest);
			} else {
				result = transformChildren(dest);
			}
		} else {
			result = dest;
		}
		if (caching) {
			// A spare matrix is reused when available; otherwise a clone is made.
			if (this.spareTransform != null) {
				this.cachedTransform = this.spareTransform;
				this.spareTransform = null;
				this.cachedTransform.setTo(result);
			} else {
				this.cachedTransform = result.cloneMatrix();
			}
		}
		// The parent steps normally return the same matrix they were given, so the copy happens
		// only when a different one comes back.
		if (dest != result) {
			dest.setTo(result);
		}
		return dest;
	}

	public boolean hasMaterial() {
		// Reads the vertex pool, which objects built with 0 or -1 polygons do not have.
		return (this.vertexPool.materials != null);
	}

	boolean hasHitList() {
		return (this.hitList != null && this.hitList.size() > 0);
	}

	/**
	 * Returns true if one of the additional texture layers uses an animated texture.
	 */
	boolean hasAnimatedTextures() {
		// The result is cached in animatedLayer. Layer i is checked through its texture on the
		// first triangle, uvU[i - 1][0], only. Example: textureCount 3 with an animated texture at
		// uvU[1][0] stores 2 and returns true.
		int layer = animatedLayer;
		if (layer > 0) {
			return true;
		}
		if (layer < 0) {
			if (uvU == null) {
				animatedLayer = 0;
				return false;
			}
			BitmapLoader manager = BitmapLoader.getInstance();
			for (int i = 1; i < textureCount; i++) {
				int textureId = uvU[i - 1][0];
				if (textureId != -1) {
					BitmapTexture texture = manager.getTextureByID(textureId);
					if (texture != null && texture.isAnimated) {
						animatedLayer = i;
						return true;
					}
				}
			}
			animatedLayer = 0;
			return false;
		}
		return false;
	}

	void collectHits(int start, int end, Object3D[] output, Vector3 output1) {
		// Passes no holding object.
		collectHitsFrom((Object3D) null, start, end, output, output1);
	}

	void collectHitsFrom(Object3D holder, int hitStart, int end, Object3D[] out, Vector3 outPoint) {
		// Does nothing unless listeners are registered and not disabled.
		if (collisionListeners != null && !listenersDisabled) {
			new HitEvent(this, holder, hitStart, end, out, outPoint);
			if (collisionListeners.size() > 0) {
				throw null;
			}
		}
	}

	/**
	 * Called after the hit list has been filled.
	 */
	void prepare() {
		// Clears built and marks hits as changed. For a static, vertex-processed compile, the
		// vertex pool is compacted and the mesh compiled for the world.
		this.built = false;
		this.hitsDirty = true;
		if (!this.draw && this.transformed) {
			this.vertexPool.compress();
			this.meshData.compileFor(this.world, this);
		}

		// With Config.optimizeTextureSets, checks whether every polygon uses the same base texture
		// and the same texture in each extra layer. Slot 0 holds the base texture and slot j + 1
		// holds layer j.
		if (hitList != null && Config.optimizeTextureSets) {
			this.singleTexture = true;
			int[] textures = new int[(this.uvU != null ? this.uvU.length : 0) + 1];
			// -111 marks a slot that hasn't been assigned yet
			for (int i = 0; i < textures.length; i++)
				textures[i] = -111;

			for (Polygon poly : this.hitList) {
				int polygon = poly.polygonIndex;
				int texture = this.textureIds[polygon];
				// The first polygon fills the slots; any later polygon that differs clears
				// singleTexture.
				if (texture != textures[0] && textures[0] != -111) {
					this.singleTexture = false;
					break;
				}
				textures[0] = texture;
				if (this.uvU != null) {
					for (int j = 0; j < this.uvU.length; j++) {
						int texture2 = this.uvU[j][polygon];
						if (textures[j + 1] != texture2 && textures[j + 1] != -111) {
							this.singleTexture = false;
							break;
						}
						textures[j + 1] = texture2;
					}
				}
			}
			if (!this.singleTexture) {
				Log2.info("Object '" + getName() + "' uses multiple texture sets!");
				return;
			}
			Log2.info("Object '" + getName() + "' uses one texture set!");
			// Every polygon shares one set, so the per-triangle arrays shrink to one entry each,
			// which prepareRender then reads at index 0.
			this.textureIds = new int[1];
			this.textureIds[0] = textures[0];
			if (this.uvU != null) {
				this.uvU = new int[this.uvU.length][1];
				for (int i = 0; i < this.uvU.length; i++)
					this.uvU[i][0] = textures[(i + 1)];
			}
		}
	}

	/**
	 * Instantiates a new object.
	 */
	private void initialize(int polyCount) {
		// Capacity is three points per triangle plus 8 spare. Example: 100 polygons give 308
		// points.
		if (polyCount != -1 && polyCount != 0) {
			int m = (polyCount * 3) + 8;
			meshData = new MeshData(m);
			vertexPool = new VertexPool(m, meshData);
			textureIds = new int[polyCount];
		} else {
			meshData = new MeshData(1);
		}
		// The parent array size is fixed from Config.maxParents when the object is constructed.
		parents = new Object3D[Config.maxParents];
		parentCount = 0;
		visibleThisFrame = false;
		baseTransform.setIdentity();
		positionMatrix.setIdentity();
		pivotSlot.setIdentity();
		posX = posY = posZ = 0;
		x = y = z = 0;
		// The id comes from the shared counter, and the default name is built from it.
		id = objectCount;
		objectCount++;
		name = "object" + id;
		meshData.triangleCount = 0;
		flag1 = false;
		flag2 = false;
		pivoted = false;
		moved = false;
		lit = true;
		caching = false;
		hit = false;
		// A count of -1 runs this block but a count of 0 does not, so dummy objects keep the field
		// defaults.
		if (polyCount != 0) {
			locked = false;
			transparency = 0;
			transparent = false;
			pickable = false;
			active = true;
			cullable = true;
			dirty = false;
			lastSeen = 0;
			lastLit = 0;
			lastMoved = 0;
			settings = new ObjectSettings();
			snapping = false;
		}
		scale = 1;
	}

	/**
	 * Picks the closest lights affecting this object and writes their data into the hit buffer.
	 */
	final void updateHits() {
		// Unlit objects use the empty set, so count is 0 and no entry is filled.
		LightArray lights = !this.lit ? EMPTY_DATA : this.world.lights;
		int count = lights.count;
		FrameBuffer buffer = this.world.frameBuffer;

		if (this.hitBuffer == null) this.hitBuffer = new float[8][7];
		// -9999 in the first column marks a row as empty; rows not filled below keep this marker.
		this.hitBuffer[0][0] = -9999.0F;
		this.hitBuffer[1][0] = -9999.0F;
		this.hitBuffer[2][0] = -9999.0F;
		this.hitBuffer[3][0] = -9999.0F;
		this.hitBuffer[4][0] = -9999.0F;
		this.hitBuffer[5][0] = -9999.0F;
		this.hitBuffer[6][0] = -9999.0F;
		this.hitBuffer[7][0] = -9999.0F;

		float[] lxa = lights.lightX;
		float[] lya = lights.lightY;
		float[] lza = lights.lightZ;

		if (this.lit && count > 0) {
			ArrayList ordered = sortedHits;
			ordered.clear();

			if (sortBuffer.length < count) sortBuffer = new float[count][2];

			float lightInfluence = Config.maxLightDistance;
			float rng = lightInfluence * lightInfluence;
			int colored = 0;
			Vector3 position = null;

			for (int l = 0; l < count; l++) {
				List allowed = this.allowedIndices;
				// A light is skipped if it is disabled, or if an allowed list is set and does not
				// contain its index.
				if ((allowed == null || allowed.size() <= 0 || this.allowedIndices.contains(Boxing.box(l))) && !lights.disabled[l]) {
					// The world-space center is computed once per call, on the first light that
					// passes the filter.
					if (position == null) {
						updatePosition(tmpPoint);
						position = tmpPoint;
					}

					float override = lights.distanceOverride[l];
					float distance;
					// -1 means no override, and the squared distance from the center is used.
					// Otherwise the override is squared and counted, and that count turns on the
					// sorted insertion.
					if (override == -1.0F) {
						float dx = position.x - lxa[l];
						float dy = position.y - lya[l];
						float dz = position.z - lza[l];
						distance = dx * dx + dy * dy + dz * dz;
					} else {
						colored++;
						distance = override * override;
					}

					float range = lights.range[l];
					// A light is accepted within its own range, compared squared. A light with a
					// negative range is accepted when the global maximum is negative or the light
					// lies within the squared global maximum.
					if (distance <= range * range || range < 0.0F && (Config.maxLightDistance < 0.0F || rng > distance)) {
						float[] tmp = sortBuffer[l];
						boolean added;

						// only sort when more lights than slots or overridden distances are involved
						if (count > 8 || colored > 0) {
							int size = ordered.size();
							// When more than maxLights are already stored, only the first
							// maxLights are compared and added is preset, so a light not nearer
							// than those is dropped instead of appended.
							if (size > maxLights) {
								size = maxLights;
								added = true;
							} else {
								added = false;
							}

							int start;
							if (size > 4) {
								start = size / 2;
								if (!(distance > ((float[]) ordered.get(start))[0])) start = 0;
							} else {
								start = 0;
							}

							for (int i = start; i < size; i++) {
								if (distance < ((float[]) ordered.get(i))[0]) {
									tmp[0] = distance;
									tmp[1] = l;
									ordered.add(i, tmp);
									added = true;
									break;
								}
							}
						} else {
							added = false;
						}
						if (!added) {
							tmp[0] = distance;
							tmp[1] = l;
							ordered.add(tmp);
						}
					}
				}
			}

			// At most maxLights entries, taken from the nearest when sorted, are written to the
			// hit buffer.
			int sl = maxLights;
			if (sl > ordered.size()) sl = ordered.size();

			for (int light = 0; light < sl; light++) {
				int l = (int) (((float[]) ordered.get(light))[1]);
				float attenuation = lights.attenuation[l];
				// A negative attenuation other than -1 is replaced by the default when
				// Config.useDefaultAttenuation is set.
				if (attenuation != -1.0F && attenuation < 0.0F && Config.useDefaultAttenuation)
					attenuation = Config.defaultAttenuation;

				float[] entry = this.hitBuffer[light];
				entry[0] = attenuation;
				entry[1] = lights.viewX[l];
				// The y and z view coordinates are stored negated, and colors are divided by 255,
				// so 255 becomes 1.0 and 128 about 0.502.
				entry[2] = -lights.viewY[l];
				entry[3] = -lights.viewZ[l];
				entry[4] = lights.red[l] / 255.0F;
				entry[5] = lights.green[l] / 255.0F;
				entry[6] = lights.blue[l] / 255.0F;
			}
		}

		List children = this.meshData.children;
		if (children != null && this.draw && children.size() > 0) {
			throw null;
		}

		// A dynamically compiled object that draws children adds itself to the frame buffer and
		// marks its parent; one whose parent draws children adds the parent.
		if (this.draw && this.drawChildren) {
			buffer.add(this);
			if (this.parent != null)
				this.parent.drawChildren = true;
		}
		if (this.draw) {
			if (this.parent != null && this.parent.drawChildren)
				buffer.add(this.parent);
		}
	}

	final void addPolygon(Polygon polygon) {
		// hitList must already exist; compile creates it before adding polygons.
		hitList.add(polygon);
	}

	/**
	 * Appends the eight box corners to the vertex pool and stores the first and last corner
	 * indices, which prepareRender uses for culling. Each call appends eight more vertices.
	 * Without a vertex pool nothing is added and no flag changes.
	 */
	public void setBoundingBox(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
		MeshData mesh = this.meshData;
		int start = mesh.boundStart;
		// A previous box start is saved to savedBoundStart before the range is reset.
		if (start != 0) {
			mesh.savedBoundStart = start;
			mesh.boundStart = 0;
			mesh.boundEnd = 0;
		}
		VertexPool pool = this.vertexPool;
		if (pool != null) {
			mesh.boundStart = pool.addVertex(minX, minY, minZ);
			this.vertexPool.addVertex(minX, minY, maxZ);
			this.vertexPool.addVertex(maxX, minY, minZ);
			this.vertexPool.addVertex(maxX, minY, maxZ);
			this.vertexPool.addVertex(maxX, maxY, minZ);
			this.vertexPool.addVertex(maxX, maxY, maxZ);
			this.vertexPool.addVertex(minX, maxY, minZ);
			this.meshData.boundEnd = this.vertexPool.addVertex(minX, maxY, maxZ);
			snapping = true;
			customBounds = true;
		}
	}

	public void addParent(Object3D parentObj) {
		// Self, null and parents beyond Config.maxParents are rejected with a log entry. The same
		// parent can be added twice, and its transform is then applied twice.
		if (parentObj == this) {
			Log2.log("An object can't be its own parent!", 1);
			return;
		}
		if (parentObj != null) {
			int count = parentCount;
			if (count < Config.maxParents) {
				parents[count] = parentObj;
				parentCount = count + 1;
				return;
			}
			Log2.log("Can't assign more than " + Config.maxParents + " objects as parent objects in the current Configuration!", 0);
			return;
		}
		Log2.log("Tried to assign a nonexistent object as parent!", 0);
	}

	public void setFlagMask(int mask) {
		// Bit 0 sets flag1 and bit 1 sets flag2. Example: a mask of 3 sets both, and 4 clears
		// both.
		if (mask == 0) {
			flag1 = false;
			flag2 = false;
			return;
		}
		flag1 = (mask & 1) == 1;
		flag2 = (mask & 2) == 2;
	}

	public void setGroup(Material group) {
		this.group = group;
	}

	final int addTriangle(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2,
			float x3, float y3, float z3, float u3, float v3, int textureId, int extra, boolean extraFlag) {
		// Passes no vertex-index array and no multi-texture info.
		return addTriangle(x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, textureId, extra, extraFlag, null);
	}

	public void setSortOffset(float offset) {
		this.sortOffset = offset;
	}

	final int addTriangle(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2,
			float x3, float y3, float z3, float u3, float v3, int textureId, int extra, boolean extraFlag, int[] vertexIds) {
		// Passes no multi-texture info.
		return addTriangle(x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, textureId, extra, extraFlag, vertexIds, null);
	}

	public void setTexture(String textureName) {
		// Resets the animation cache so hasAnimatedTextures checks again.
		animatedLayer = -1;
		int textureId = BitmapLoader.getInstance().getTextureId(textureName);
		// A known texture goes on every triangle slot; an unknown name is logged and nothing
		// changes.
		if (textureId != -1) {
			int length = textureIds.length;
			for (int i = 0; i < length; i++) {
				textureIds[i] = textureId;
			}
			return;
		}
		Log2.log("Tried to set an undefined texture: " + textureName, 0);
	}

	final int addTriangle(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2,
			float x3, float y3, float z3, float u3, float v3, int textureId, int extra, boolean extraFlag, int[] vertexIds,
			BitmapTexture2 info) {
		try {
			// With multi-texture info, the first multi-stage info creates the extra layer tables
			// for Config.maxTextureLayers - 1 layers, with unset textures marked -1. Stage 0 of
			// the info then replaces the passed uv values and texture id.
			if (info != null) {
				if (uvU == null && info.stageCount > 1) {
					uvU = new int[Config.maxTextureLayers - 1][textureIds.length];
					uvV = new int[Config.maxTextureLayers - 1][textureIds.length];
					for (int p = 0; p < textureIds.length; p++) {
						for (int s = 0; s < Config.maxTextureLayers - 1; s++) {
							uvU[s][p] = -1;
						}
					}
					this.vertexPool.createMultiCoords();
					multiTextured = true;
				}
				u1 = info.u0[0];
				v1 = info.v0[0];
				u2 = info.u1[0];
				v2 = info.v1[0];
				u3 = info.u2[0];
				v3 = info.v2[0];
				textureId = info.textures[0];
				if (this.textureCount < info.stageCount) {
					this.textureCount = info.stageCount;
				}
			}
			boolean multi = multiTextured && info != null;
			// A texture id of -1 is stored as texture 0.
			int texture = textureId == -1 ? 0 : textureId;
			int index1 = this.meshData.pointCount;
			// The check is strict. Example: with 308 points, a triangle starting at point 304 is
			// accepted and one starting at 305 is not.
			if (index1 + 3 < this.meshData.maxPoints) {
				int triangle = this.meshData.triangleCount;

				int vertex1;
				// Unless the caller supplies indices, an existing vertex at the same position is
				// reused, so neighbouring triangles share vertices; otherwise a new vertex is
				// added.
				if (!useGivenIndices) {
					vertex1 = this.vertexPool.findVertex(x1, y1, z1);
				} else if (vertexIds != null) {
					vertex1 = vertexIds[0];
				} else {
					vertex1 = -1;
				}
				if (vertex1 == -1) {
					vertex1 = this.vertexPool.addVertex(x1, y1, z1);
				}
				this.meshData.coordIndices[index1] = vertex1;
				if (multi) {
					for (int s = 0; s < info.stageCount - 1; s++) {
						this.vertexPool.multiU[s][index1] = info.u0[s + 1];
						this.vertexPool.multiV[s][index1] = info.v0[s + 1];
					}
				}
				this.vertexPool.uCoords[index1] = u1;
				this.vertexPool.vCoords[index1] = v1;
				int index2 = this.meshData.pointCount + 1;
				this.meshData.pointCount = index2;
				// Points are written and pointCount advances even for a degenerate triangle.
				// Because triangleCount doesn't advance then, the next triangle overwrites that
				// points row.
				this.meshData.points[triangle][0] = index1;

				int vertex2;
				if (!useGivenIndices) {
					vertex2 = this.vertexPool.findVertex(x2, y2, z2);
				} else if (vertexIds != null) {
					vertex2 = vertexIds[1];
				} else {
					vertex2 = -1;
				}
				if (vertex2 == -1) {
					vertex2 = this.vertexPool.addVertex(x2, y2, z2);
				}
				this.meshData.coordIndices[index2] = vertex2;
				if (multi) {
					for (int s = 0; s < info.stageCount - 1; s++) {
						this.vertexPool.multiU[s][index2] = info.u1[s + 1];
						this.vertexPool.multiV[s][index2] = info.v1[s + 1];
					}
				}
				this.vertexPool.uCoords[index2] = u2;
				this.vertexPool.vCoords[index2] = v2;
				int index3 = this.meshData.pointCount + 1;
				this.meshData.pointCount = index3;
				this.meshData.points[triangle][1] = index2;

				int vertex3;
				if (!useGivenIndices) {
					vertex3 = this.vertexPool.findVertex(x3, y3, z3);
				} else if (vertexIds != null) {
					vertex3 = vertexIds[2];
				} else {
					vertex3 = -1;
				}
				if (vertex3 == -1) {
					vertex3 = this.vertexPool.addVertex(x3, y3, z3);
				}
				this.meshData.coordIndices[index3] = vertex3;
				if (multi) {
					for (int s = 0; s < info.stageCount - 1; s++) {
						this.vertexPool.multiU[s][index3] = info.u2[s + 1];
						this.vertexPool.multiV[s][index3] = info.v2[s + 1];
					}
				}
				this.vertexPool.uCoords[index3] = u3;
				this.vertexPool.vCoords[index3] = v3;
				this.meshData.pointCount++;

				// The chosen vertex indices are written back so the caller can reuse them through
				// useGivenIndices.
				if (vertexIds != null) {
					vertexIds[0] = vertex1;
					vertexIds[1] = vertex2;
					vertexIds[2] = vertex3;
				}
				// degenerated triangles are not added
				if (vertex3 != vertex1 && vertex3 != vertex2 && vertex2 != vertex1) {
					// Keeps the range of vertex indices used by accepted triangles.
					if (vertex3 < minIndex) {
						minIndex = vertex3;
					}
					if (vertex2 < minIndex) {
						minIndex = vertex2;
					}
					if (vertex1 < minIndex) {
						minIndex = vertex1;
					}
					if (vertex3 > maxIndex) {
						maxIndex = vertex3;
					}
					if (vertex2 > maxIndex) {
						maxIndex = vertex2;
					}
					if (vertex1 > maxIndex) {
						maxIndex = vertex1;
					}
					this.meshData.points[triangle][2] = index3;
					textureIds[triangle] = texture;
					if (multi) {
						for (int s = 0; s < info.stageCount - 1; s++) {
							uvU[s][triangle] = info.textures[s + 1];
							uvV[s][triangle] = info.modes[s + 1];
						}
					}
					this.meshData.triangleCount++;
				}
			} else {
				Log2.log("Polygon index out of range - object is too large!", 0);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log2.log("Polygon index out of range - object is too large!", 0);
		}
		// Returns the new triangle's index when it was added; otherwise the index of the previous
		// triangle, or -1 for an empty mesh.
		return this.meshData.triangleCount - 1;
	}

	public void setTexture(BitmapTexture2 info) {
		animatedLayer = -1;
		int[] ids = textureIds;
		// Does nothing for objects without a texture array.
		if (ids != null) {
			// More than one stage creates the extra layer tables if they are missing, plus the
			// layer texture coordinates in the pool; a single stage only turns multiTextured off.
			if (info.stageCount > 1) {
				if (this.uvU == null) {
					int layers = Config.maxTextureLayers - 1;
					this.uvU = new int[layers][ids.length];
					this.uvV = new int[layers][textureIds.length];
					int length = textureIds.length;
					for (int p = 0; p < length; p++) {
						for (int s = 0; s < layers; s++) {
							this.uvU[s][p] = -1;
						}
					}
				}
				this.vertexPool.createMultiCoords();
				multiTextured = true;
			} else {
				multiTextured = false;
			}
			// A base texture of -1 is logged and leaves the base ids unchanged, but the extra
			// layers are still applied.
			int baseTexture = info.textures[0];
			if (baseTexture != -1) {
				int length = textureIds.length;
				for (int i = 0; i < length; i++) {
					textureIds[i] = baseTexture;
				}
			} else {
				Log2.log("Tried to set an undefined texture!", 0);
			}
			for (int stage = 1; stage < info.stageCount; stage++) {
				int texture = info.textures[stage];
				int mode = info.modes[stage];
				int layer = stage - 1;
				int[][] modes = this.uvV;
				int[] modeRow = modes[layer];
				int[][] textures = this.uvU;
				int[] textureRow = textures[layer];
				// When the two tables differ in length, modes are written for the existing
				// triangles and textures for every slot of textureIds; otherwise both are written
				// for the existing triangles only.
				if (modes.length != textures.length) {
					int length = textureIds.length;
					for (int i = 0; i < meshData.triangleCount; i++) {
						modeRow[i] = mode;
					}
					for (int i = 0; i < length; i++) {
						textureRow[i] = texture;
					}
				} else {
					int count = meshData.triangleCount;
					for (int i = 0; i < count; i++) {
						modeRow[i] = mode;
						textureRow[i] = texture;
					}
				}
				float[] multiU = this.vertexPool.multiU[layer];
				float[] multiV = this.vertexPool.multiV[layer];
				// Every layer starts with a copy of the base texture coordinates.
				for (int i = 0; i < this.vertexPool.uCoords.length; i++) {
					multiU[i] = this.vertexPool.uCoords[i];
					multiV[i] = this.vertexPool.vCoords[i];
				}
			}
			textureCount = info.stageCount;
		}
	}

	public int addTriangle(Vector3 vert1, float u1, float v1, Vector3 vert2, float u2, float v2, Vector3 vert3, float u3, float v3) {
		// Texture id -1, which addTriangle stores as 0, and no multi-texture info.
		return addTriangle(vert1.x, vert1.y, vert1.z, u1, v1, vert2.x, vert2.y, vert2.z, u2, v2, vert3.x, vert3.y, vert3.z, u3, v3, -1, 0,
				false);
	}

	public void setLocalTransform(Matrix2 matrix) {
		localOverride = matrix;
	}

	public void build() {
		build(true);
	}

	public void setTransparency(int transparency) {
		// Any value of 0 or more marks the object transparent, which makes prepareRender sort it
		// by depth; a negative value clears that.
		this.transparency = transparency;
		if (transparency >= 0) {
			transparent = true;
			return;
		}
		transparent = false;
	}

	public void build(boolean isStatic) {
		try {
			wasBuilt = true;
			// Without precomputed normals, the center, bounds and normals are all computed. With
			// them, an existing bounding box is reused when boundStart is non-zero.
			if (!this.meshData.normalsCalculated) {
				calcCenter();
				calcBoundingBox();
				calcNormals();
			} else {
				calcCenter();
				if (this.meshData.boundStart != 0) {
					snapping = true;
				} else {
					calcBoundingBox();
				}
			}
			Material material = this.group;
			// Tangents are computed only when the material asks for them and the mesh doesn't have
			// them yet.
			if (material != null && material.needsTangents) {
				MeshData mesh = this.meshData;
				if (!mesh.tangentsCalculated) {
					mesh.calculateTangents(vertexPool);
				}
			}
			List children = this.meshData.children;
			if (children != null && children.size() > 0) {
				throw null;
			}
			// A dynamic build compiles with dynamic set but without vertex processing; a static
			// build calls compile(false, true).
			if (!isStatic) {
				compile(true, isStatic);
				return;
			}
			compile();
		} catch (Exception e) {
			Log2.log("Couldn't build() object (" + name
					+ ")! Check if the object is assigned to a world and if the TextureManager has all required textures loaded.",
					2);
			Log2.logException(e, 0);
		}
	}

	/**
	 * The mesh's bounds as minX, maxX, minY, maxY, minZ, maxZ.
	 */
	public float[] getBoundingBox() {
		synchronized (meshData) {
			return meshData.calcBoundingBox();
		}
	}

	public void setUserData(Object data) {
		tempData = data;
	}

	public void calcBoundingBox() {
		synchronized (meshData) {
			// The box is computed from the mesh and then stored as eight corner vertices through
			// setBoundingBox.
			float[] bounds = meshData.calcBoundingBox();
			setBoundingBox(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
		}
	}

	public void setDrawn(boolean drawn) {
		active = drawn;
	}

	public void calcCenter() {
		Vector3 center = meshData.calcCenter();
		// The pivot follows the center unless pivotSet is true, while x, y and z are set to the
		// center every time.
		if (!pivotSet) {
			posX = center.x;
			posY = center.y;
			posZ = center.z;
		}
		x = center.x;
		y = center.y;
		z = center.z;
	}

	public void finishBuild() {
		ArrayList list = hitList;
		// prepare clears built, so built is set afterwards to end up true.
		if (list != null && list.size() > 0) {
			prepare();
		}
		built = true;
	}

	public float rayHitDistance(Vector3 origin, Vector3 direction, float length) {
		// Returns the distance along direction in units of its length, or 1E12 on a miss; with a
		// unit direction, this is in world units.
		return rayHitDistanceImpl(origin, direction, length, true);
	}

	/**
	 * Transforms this object for the current camera, culls it against the view
	 * volume and adds its polygons to the frame buffer if visible.
	 *
	 * @return true if the object has been culled
	 */
	final boolean prepareRender(RenderTarget target) {
		Camera camera = this.world.camera;
		float fovX = camera.fovX;
		float fovY = camera.fovY;
		float near = Config.nearPlane;
		Matrix2 view = this.finalSlot;
		float[][] m = view.mat;
		this.rotationSlot = camera.backMatrix;
		MeshData mesh = this.meshData;
		float[] zs = mesh.zOrg;
		float[] xs = mesh.xOrg;
		float[] ys = mesh.yOrg;
		// With caching on and no pivot, the stored transform is used; otherwise the transform is
		// rebuilt here the same way computeTransform builds it.
		if (caching && !pivoted) {
			computeTransform(view);
		} else {
			Matrix2 billboard = tmpMatrixC;
			view.setIdentity();
			float[] row = m[3];
			float[] translation = this.positionMatrix.mat[3];
			float[] pivot = this.pivotSlot.mat[3];
			row[0] = -posX;
			row[1] = -posY;
			row[2] = -posZ;
			if (!pivoted) {
				view.matMul(baseTransform);
			} else {
				if (billboard == null) {
					billboard = new Matrix2();
					tmpMatrixC = billboard;
				}
				this.rotationSlot.invert3x3(billboard);
				billboard.scaleUniform(scale);
				view.matMul(billboard);
			}
			view.translate(posX + translation[0] + pivot[0], posY + translation[1] + pivot[1], posZ + translation[2] + pivot[2]);
			if (parentCount != 0) {
				if (pivoted) {
					view = transformChildrenInverse(view);
				} else {
					view = transformChildren(view);
				}
			}
		}
		// Stored before the camera is applied, so lastTransform holds object-to-world.
		lastTransform.setTo(view);
		Camera cam = this.world.camera;
		view.translate(-cam.posX, -cam.posY, -cam.posZ);
		view.matMul(this.rotationSlot);
		float m00 = m[0][0];
		float m01 = m[0][1];
		float m02 = m[0][2];
		float m10 = m[1][0];
		float m11 = m[1][1];
		float m12 = m[1][2];
		float m21 = m[2][1];
		float m22 = m[2][2];
		float m20 = m[2][0];
		float m30 = m[3][0];
		float m31 = m[3][1];
		float m32 = m[3][2];
		boolean culled;
		if (snapping) {
			// When the bounds were not set through setBoundingBox and the box range is at least as
			// long as the part before it, vertices 0 to boundStart-1 are tested instead. Example:
			// start 5, end 12 gives vertices 0 to 4.
			int start = this.meshData.boundStart;
			int end = this.meshData.boundEnd;
			if (!customBounds && start <= end + 1 - start) {
				end = start - 1;
				start = 0;
			}
			int nearCount = 0;
			int farCount = 0;
			int leftCount = 0;
			int rightCount = 0;
			int topCount = 0;
			int bottomCount = 0;
			for (int v = start; v <= end; v++) {
				float vz = zs[v];
				float vx = xs[v];
				float vy = ys[v];
				float tx = vx * m00 + vy * m10 + vz * m20 + m30;
				float ty = vx * m01 + vy * m11 + vz * m21 + m31;
				float tz = vx * m02 + vy * m12 + vz * m22 + m32;
				boolean outside;
				if (tz < near) {
					nearCount++;
					outside = true;
				} else if (!(tz > Config.farPlane)) {
					outside = false;
				} else {
					farCount++;
					outside = true;
				}
				// The side planes widen with depth. Example: tz 10, fovX 0.5 and no shift allow x
				// from -5 to 5.
				float xLimit = tz * fovX;
				Camera current = this.world.camera;
				float xShift = current.xShift * xLimit;
				if (tx < -xLimit - xShift) {
					leftCount++;
					outside = true;
				} else if (tx > xLimit - xShift) {
					rightCount++;
					outside = true;
				}
				float yLimit = tz * fovY;
				float yShift = current.yShift * yLimit;
				if (ty < -yLimit - yShift) {
					topCount++;
					outside = true;
				} else if (ty > yLimit - yShift) {
					bottomCount++;
					outside = true;
				}
				// one vertex inside the view volume is enough
				if (!outside) {
					break;
				}
			}
			// total is the number of vertices tested. The object is culled only if all of them lie
			// outside the same plane, so a box straddling the view's left and right edges is still
			// drawn.
			end++;
			int total = end - start;
			culled = bottomCount == total || rightCount == total || topCount == total || leftCount == total
					|| nearCount == total || farCount == total;
		} else {
			culled = false;
		}
		if (!culled) {
			visibleThisFrame = true;
			int size = hitList.size();
			for (int i = 0; i < size; i++) {
				// With a parent set, polygons are taken from the parent's list, using indices from
				// this object's own list size.
				Object3D source = parent;
				Polygon polygon;
				if (source != null) {
					polygon = source.hitList.get(i);
				} else {
					polygon = hitList.get(i);
				}
				// Opaque polygons are sorted by a key made from texture, material and parent.
				// Example: texture 3, material sortIndex 2 and no parent give 10003 + 2000 =
				// 12003. Keys above 990000 are reduced by 1E6.
				if (!this.transparent && Config.sortByTexture) {
					int[] ids = textureIds;
					int texture;
					if (ids.length > 1) {
						texture = ids[polygon.polygonIndex];
					} else {
						texture = ids[0];
					}
					texture += 10000;
					float sortKey = texture;
					Material material = this.group;
					if (material != null) {
						sortKey += material.sortIndex * 1000;
					}
					Object3D source2 = parent;
					if (source2 != null) {
						sortKey += (source2.id - 2) % 10 * 50;
					}
					if (sortKey > 990000.0F) {
						sortKey -= 1E06F;
					}
					this.world.frameBuffer.addPolygon(this, sortKey, i, polygon);
				} else {
					// Transparent polygons, and every polygon when texture sorting is off, are
					// sorted by the camera-space depth of the mesh center.
					float depth = x * m02 + y * m12 + z * m22 + m32;
					this.world.frameBuffer.addPolygon(this, depth, i, polygon);
				}
			}
			return false;
		}
		return culled;
	}

	/**
	 * Compute hits.
	 *
	 * @param origin the origin
	 * @param direction the direction
	 * @param length    the length
	 * @return the float
	 */
	float rayHitDistanceImpl(Vector3 origin, Vector3 direction, float length, boolean takeNormals) {
		hit = false;
		resetHits();
		float originalInfinity = Config.maxCollisionDistance;
		// The global collision range is set to length for this test only and restored afterwards.
		Config.maxCollisionDistance = length;
		ensureTempArrays();
		float[] org = tmpFloats2;
		org[0] = origin.x;
		org[1] = origin.y;
		org[2] = origin.z;
		float[] dir = tmpFloats;
		dir[0] = direction.x;
		dir[1] = direction.y;
		dir[2] = direction.z;

		// A step of 0 makes the search find the nearest triangle; computeNormal is false, so the
		// previous hit distance does not shorten the range.
		float planeHit = intersectTriangles(org, dir, 0.0f, length, false);
		Config.maxCollisionDistance = originalInfinity;
		// On a hit, listeners get the point origin + direction * distance. Example: origin
		// (0,0,0), direction (0,0,1) and distance 4 give (0,0,4).
		if (takeNormals && planeHit != 1e12f) {
			if (collisionListeners != null) {
				Vector3 hitPoint = Vector3.create(direction.x, direction.y, direction.z);
				hitPoint.scalarMul(planeHit);
				hitPoint.add(origin);
				this.collectHits(0, 0, new Object3D[] {this}, hitPoint);
			}
			hit = true;
		}
		return planeHit;
	}

	public void translate(float dx, float dy, float dz) {
		// Adds to positionMatrix, so translations accumulate.
		positionMatrix.translate(dx, dy, dz);
	}

	public void calcNormals() {
		meshData.calcNormals();
	}

	public void compile() {
		compile(false, true);
	}

	public void compile(boolean dynamic, boolean processVertices) {
		// Returns at once once compiled, so compiling again has no effect.
		if (hitList != null) {
			return;
		}
		draw = dynamic;
		boolean batched;
		// Batching is chosen for dynamic objects, for RenderTarget.mode 2 or more, or for 1000 or
		// more triangles, provided vertices are processed and the mesh has no children; otherwise
		// forceBatching decides. Example: 1500 static triangles with no children are batched.
		if ((dynamic || RenderTarget.mode >= 2 || meshData.triangleCount >= 1000) && processVertices) {
			List children = meshData.children;
			if (children == null || children.size() == 0) {
				batched = true;
			} else {
				batched = forceBatching;
			}
		} else {
			batched = forceBatching;
		}
		useBatching = batched;
		transformed = processVertices;
		batchIndex = -1;
		float renderScale = Config.renderScale;
		ensureHitList();
		// every triangle is drawn as one polygon of the frame buffer
		for (int i = 0; i < meshData.triangleCount; i++) {
			addPolygon(new Polygon(i));
		}
	}

	public ObjectSettings getObjectSettings() {
		return settings;
	}

	public Vector3 getCenter() {
		return Vector3.create(x, y, z);
	}

	public int getId() {
		// Reported ids are offset by 2. Example: the third object constructed, with internal id 2,
		// reports 0.
		return id - 2;
	}

	/**
	 * Returns the inverse of the object's world transformation.
	 */
	public Matrix2 getWorldTransform(Matrix2 dest) {
		// The inverse of computeTransform's result, used by the ray tests to move rays into object
		// space.
		if (dest == null) {
			dest = new Matrix2();
		}
		Matrix2 transform = computeTransform(dest);
		// computeTransform still runs first; with caching on, a stored inverse then overwrites its
		// result.
		if (caching && this.cachedInverse != null) {
			dest.setTo(this.cachedInverse);
			return dest;
		}
		Matrix2 inverse = transform.invert(dest);
		if (caching) {
			if (this.spareInverse != null) {
				this.cachedInverse = this.spareInverse;
				this.spareInverse = null;
				this.cachedInverse.setTo(inverse);
			} else {
				this.cachedInverse = inverse.cloneMatrix();
			}
		}
		if (dest != inverse) {
			dest.setTo(inverse);
		}
		return dest;
	}
}
