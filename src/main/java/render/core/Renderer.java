package render.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the polygons a World collected into its frame buffer with OpenGL ES 2. Each object is drawn
 * with its shader (the material set by {@link Object3D#setGroup}) or a plain textured one.
 */
class Renderer {

	private static final String DEFAULT_VERTEX = "uniform mat4 modelViewProjectionMatrix;\n"
			+ "attribute vec4 position;\nattribute vec2 texture0;\nvarying vec2 texCoord;\n"
			+ "void main() {\n  texCoord = texture0;\n  gl_Position = modelViewProjectionMatrix * position;\n}\n";

	private static final String DEFAULT_FRAGMENT = "precision mediump float;\nuniform sampler2D textureUnit0;\n"
			+ "varying vec2 texCoord;\nvoid main() {\n  gl_FragColor = texture2D(textureUnit0, texCoord);\n}\n";

	private ShaderProgram defaultShader;

	private World world;

	private RenderContext context;

	private final Matrix2 projection = new Matrix2();

	private FloatBuffer vertexBuffer;

	void beginFrame() {
		if (Config.depthTestEnabled) {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		} else {
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
		if (Config.blendEnabled) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}

	/**
	 * Takes the world's camera into a perspective projection for the context's output size.
	 */
	void setupFor(World world, RenderContext context) {
		this.world = world;
		this.context = context;
		Camera camera = world.camera;
		float near = Config.nearPlane;
		float far = Config.farPlane;
		float[][] m = projection.mat;
		projection.setIdentity();
		// camera space: x right, y down, z forward; clip space: y up
		m[0][0] = 1f / camera.fovX;
		m[1][1] = -1f / camera.fovY;
		m[2][0] = -camera.xShift;
		m[2][1] = camera.yShift;
		m[2][2] = (far + near) / (far - near);
		m[2][3] = 1f;
		m[3][2] = -2f * far * near / (far - near);
		m[3][3] = 0f;
	}

	void setViewport(int x, int y, int width, int height) {
		GLES20.glViewport(x, y, width, height);
	}

	void unbindShader() {
		GLES20.glUseProgram(0);
	}

	/**
	 * Clears the target when nothing was collected.
	 */
	void renderEmpty() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Clears first (clearMode != 0, with the ARGB clearColor), limits drawing to the output when
	 * scissor is set, then draws.
	 */
	void renderExtended(FrameBuffer buffer, int start, int end, int clearMode, RenderContext context, World world,
			int clearColor, boolean scissor) {
		if (clearMode != 0) {
			GLES20.glClearColor(((clearColor >> 16) & 0xff) / 255f, ((clearColor >> 8) & 0xff) / 255f,
					(clearColor & 0xff) / 255f, ((clearColor >>> 24) & 0xff) / 255f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}
		if (scissor) {
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			GLES20.glScissor(0, 0, context.getOutputWidth(), context.getOutputHeight());
		}
		render(buffer, start, end, context, world);
		if (scissor) {
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}
	}

	/**
	 * Draws the buffer's entries start..end in order, each run of one object in one draw call.
	 */
	void render(FrameBuffer buffer, int start, int end, RenderContext context, World world) {
		int i = start;
		while (i <= end) {
			Object3D object = buffer.objects[i];
			int runEnd = i;
			while (runEnd + 1 <= end && buffer.objects[runEnd + 1] == object
					&& (object.textureIds.length <= 1 || object.textureIds[buffer.polygons[runEnd + 1].polygonIndex]
							== object.textureIds[buffer.polygons[i].polygonIndex])) {
				runEnd++;
			}
			drawObject(object, buffer.polygons, i, runEnd);
			i = runEnd + 1;
		}
	}

	private void drawObject(Object3D object, Polygon[] polygons, int start, int end) {
		MeshData mesh = object.parent != null ? object.parent.meshData : object.meshData;
		if (mesh.compiled == null) {
			mesh.compileFor(world, object);
		}
		float[] compiled = mesh.compiled;
		int count = end - start + 1;
		int floats = count * 15;
		if (vertexBuffer == null || vertexBuffer.capacity() < floats) {
			vertexBuffer = ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		vertexBuffer.clear();
		for (int p = start; p <= end; p++) {
			vertexBuffer.put(compiled, polygons[p].polygonIndex * 15, 15);
		}
		vertexBuffer.flip();

		ShaderProgram shader = object.group instanceof ShaderProgram ? (ShaderProgram) object.group : getDefaultShader();
		Matrix2 mvp = new Matrix2(object.finalSlot);
		mvp.matMul(projection);
		shader.setUniform("modelViewProjectionMatrix", mvp);
		shader.bind();
		int program = shader.getProgramId();

		int stages = Math.max(1, object.textureCount);
		for (int s = 0; s < stages; s++) {
			int textureId = s == 0 ? object.textureIds[object.textureIds.length > 1
					? polygons[start].polygonIndex : 0] : object.uvU[s - 1][0];
			BitmapTexture texture = BitmapLoader.getInstance().getTextureByID(textureId);
			if (texture != null) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + s);
				texture.bind();
			}
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		int position = GLES20.glGetAttribLocation(program, "position");
		int texture0 = GLES20.glGetAttribLocation(program, "texture0");
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		GLES20.glEnableVertexAttribArray(position);
		if (texture0 >= 0) {
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(texture0, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			GLES20.glEnableVertexAttribArray(texture0);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 3);
		GLES20.glDisableVertexAttribArray(position);
		if (texture0 >= 0) {
			GLES20.glDisableVertexAttribArray(texture0);
		}
	}

	private ShaderProgram getDefaultShader() {
		if (defaultShader == null) {
			defaultShader = new ShaderProgram(DEFAULT_VERTEX, DEFAULT_FRAGMENT);
		}
		return defaultShader;
	}

	void finishObjects() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	void beginLayers(World world) {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}

	void endLayers() {
		if (Config.depthTestEnabled) {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		}
	}

	void endFrame() {
		GLES20.glFlush();
	}
}
