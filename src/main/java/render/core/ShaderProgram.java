package render.core;

import android.opengl.GLES20;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GLSL vertex and fragment shader pair. Uniforms may be set from any thread; they are sent to GL
 * when the renderer binds the program.
 * <p>
 * Attributes the renderer feeds: <code>position</code> (vec4), <code>texture0</code> (vec2).
 * Uniforms it sets: <code>modelViewProjectionMatrix</code> (mat4) and the samplers
 * <code>textureUnit0</code> .. <code>textureUnitN</code>.
 */
public class ShaderProgram extends Material {

	private static final long serialVersionUID = 1L;

	String vertexSource;

	String fragmentSource;

	/**
	 * The GL program, 0 until {@link #setup()} ran on the GL thread.
	 */
	transient int programId = 0;

	boolean shadowInjected = false;

	/**
	 * Locations of the sampler uniforms, one per texture stage.
	 */
	int[] textureHandle = new int[Config.maxTextureLayers];

	/**
	 * The texture unit each stage uses.
	 */
	int[] textureUnitHandle = new int[Config.maxTextureLayers];

	private final Map<String, Object> uniforms = new LinkedHashMap<>();

	public ShaderProgram(String vertexSource, String fragmentSource) {
		this.vertexSource = vertexSource;
		this.fragmentSource = fragmentSource;
	}

	/**
	 * A depth shader writes depth only (its fragment shader never reads a texture).
	 */
	boolean isDepthShader() {
		return fragmentSource != null && !fragmentSource.contains("texture2D");
	}

	public void setUniform(String name, float value) {
		putUniform(name, new float[] {value});
	}

	public void setUniform(String name, int value) {
		putUniform(name, Integer.valueOf(value));
	}

	public void setUniform(String name, float[] values) {
		putUniform(name, values.clone());
	}

	public void setUniform(String name, Matrix2 matrix) {
		putUniform(name, matrix.cloneMatrix());
	}

	void setFloatUniform(String name, float value) {
		setUniform(name, value);
	}

	void setIntUniform(String name, int value) {
		setUniform(name, value);
	}

	void setFloatArrayUniform(String name, float[] values) {
		setUniform(name, values);
	}

	void setMatrixUniform(String name, Matrix2 matrix) {
		setUniform(name, matrix);
	}

	private void putUniform(String name, Object value) {
		synchronized (uniforms) {
			uniforms.put(name, value);
		}
	}

	/**
	 * Compiles and links the program. Runs on the GL thread.
	 */
	void setup() {
		int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vs);
		GLES20.glAttachShader(program, fs);
		GLES20.glLinkProgram(program);
		GLES20.glDeleteShader(vs);
		GLES20.glDeleteShader(fs);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log2.log("Couldn't link shader program: " + GLES20.glGetProgramInfoLog(program), 0);
			GLES20.glDeleteProgram(program);
			return;
		}
		programId = program;
		for (int i = 0; i < textureHandle.length; i++) {
			textureHandle[i] = GLES20.glGetUniformLocation(program, "textureUnit" + i);
			textureUnitHandle[i] = i;
		}
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log2.log("Couldn't compile shader: " + GLES20.glGetShaderInfoLog(shader), 0);
		}
		return shader;
	}

	/**
	 * Binds the program (set up on first use) and sends the uniforms set so far.
	 */
	void bind() {
		if (programId == 0) {
			setup();
		}
		GLES20.glUseProgram(programId);
		for (int i = 0; i < textureHandle.length; i++) {
			if (textureHandle[i] >= 0) {
				GLES20.glUniform1i(textureHandle[i], textureUnitHandle[i]);
			}
		}
		synchronized (uniforms) {
			for (Map.Entry<String, Object> entry : uniforms.entrySet()) {
				int location = GLES20.glGetUniformLocation(programId, entry.getKey());
				if (location < 0) {
					continue;
				}
				Object value = entry.getValue();
				if (value instanceof Integer) {
					GLES20.glUniform1i(location, (Integer) value);
				} else if (value instanceof Matrix2) {
					GLES20.glUniformMatrix4fv(location, 1, false, ((Matrix2) value).getDump(), 0);
				} else {
					float[] v = (float[]) value;
					switch (v.length) {
						case 1:
							GLES20.glUniform1f(location, v[0]);
							break;
						case 2:
							GLES20.glUniform2fv(location, 1, v, 0);
							break;
						case 3:
							GLES20.glUniform3fv(location, 1, v, 0);
							break;
						default:
							GLES20.glUniform4fv(location, v.length / 4, v, 0);
							break;
					}
				}
			}
		}
	}

	int getProgramId() {
		return programId;
	}
}
