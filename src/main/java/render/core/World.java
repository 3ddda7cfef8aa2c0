package render.core;

import java.io.Serializable;
import java.util.List;

/**
 * <code>World</code> is a container for all objects in a scene. It's used as
 * the base for rendering. Only objects that belong to the World instance can be
 * rendered.
 */
public class World implements Serializable {

	private static final long serialVersionUID = 3L;

	/**
	 * The thread that first prepared a world for rendering.
	 */
	static Thread renderThread;

	/**
	 * The RenderQueue used by this World instance.
	 */
	private RenderQueue renderQueue = new RenderQueue();

	/**
	 * Frame counter. Counts the number of renderings of this world.
	 */
	long frameCount = 0;

	boolean debugEnabled = false;

	int flags = 0;

    float scaleFactor = 1f;

    float limit = 150;

    float shiftX = 0;

    float shiftY = 0;

    float shiftZ = 0;

	/**
	 * Size in 3D-space
	 */
	int sizeX = 100;

	int sizeY = 100;

	int sizeZ = 100;

	transient ShaderProgram currentShader = null;

	/**
	 * Cache that provides the frame buffer used for rendering.
	 */
	private transient RendererCache rendererCache = new RendererCache();

	private transient ObjectList pending = null;

	/**
	 * Set once the world has been disposed.
	 */
	private boolean disposed = false;

	private Matrix2 tmpMatrix1 = new Matrix2();

	private Matrix2 tmpMatrix2 = new Matrix2();

	private Bounds lightSet = new Bounds();

	private List extraLayers = null;

	private boolean needsSetup = false;

	/**
	 * The objects of this world. The first two slots are reserved.
	 */
	ObjectList objects = new ObjectList();

	/**
	 * The frame buffer used by this world
	 */
	FrameBuffer frameBuffer = new FrameBuffer(Config.frameBufferCapacity);

	/**
	 * The camera that's attached to this world
	 */
	Camera2 camera;

	/**
	 * The Lights that are attached to this world
	 */
	LightArray lights;

	/**
	 * Default constructor.
	 */
	public World() {
		// The two objects added below fill the reserved slots 0 and 1. Every loop over objects
		// starts at index 2 to skip them.
		super();

		// Always add two object3Ds to the world
		addObject(Object3D.createDummy());
		addObject(Object3D.createDummy());

		// Create a default camera
		camera = new Camera2();

		// Create the light array
		lights = new LightArray(Config.maxLights);
	}

	/**
	 * Adds an object to the render queue.
	 */
	private void addToRenderQueue(Object3D object) {
		// The object is queued before any pending update is applied to it.
		renderQueue.add(object);
		if (!object.built) {
			object.finishBuild();
		}
	}

	/**
	 * Renders the collected objects and the extra layers, with an offset
	 * viewport if one is configured.
	 */
	private final void renderCore(RenderContext ctx, boolean autoPreSortRequired, int clearMode, int clearColor,
			boolean scissor) {

		boolean enabled;
		camera.setLocked(false);

		// renderScene sets needsSetup after it has already called setupFor, so this frame skips a
		// second setup. Without renderScene, setup happens here.
		if (!needsSetup) {
			ctx.renderer.setupFor(this, ctx);
		}
		needsSetup = false;

		Renderer renderer = ctx.renderer;
		frameCount++;

		int w = ctx.getOutputWidth();
		int h = ctx.getOutputHeight();
		int id = frameBuffer.lastIndex;

		// Unbind shader
		renderer.unbindShader();

		// lastIndex is -1 when no object was enqueued into the frame buffer. That frame is drawn
		// by renderEmpty instead.
		if (frameBuffer.lastIndex != -1) {
			if (Config.viewportOffsetX != 0 || Config.viewportOffsetY != 0) {
				// The offsets are fractions of the output size. With viewportOffsetX 0.1 and w
				// 800, offsetX is 80. The y offset is negated.
				int offsetX = (int) (Config.viewportOffsetX * w);
				int offsetY = (int) (-Config.viewportOffsetY * h);
				renderer.setViewport(offsetX, offsetY, w, h);
				enabled = true;
			} else {
				enabled = false;
			}
			if (autoPreSortRequired) {
				renderer.renderExtended(frameBuffer, 0, id, clearMode,
						ctx, this, clearColor, scissor);
			} else {
				renderer.render(frameBuffer, 0, id, ctx, this);
			}
			renderer.finishObjects();
			// The offset viewport is reset to full size so later drawing is not shifted.
			if (enabled) {
				ctx.renderer.setViewport(0, 0, w, h);
				enabled = false;
			}
		} else {
			renderer.renderEmpty();
			enabled = false;
		}

		// enabled tells the code below whether the offset viewport needs resetting after the
		// layers.
		if (extraLayers != null) {
			if (Config.viewportOffsetX != 0 || Config.viewportOffsetY != 0) {
				int offsetX = (int) (Config.viewportOffsetX * w);
				int offsetY = (int) (-Config.viewportOffsetY * h);
				renderer.setViewport(offsetX, offsetY, w, h);
				enabled = true;
			}
			renderer.beginLayers(this);

			int nlayers = extraLayers.size();
			for (int i = 0; i < nlayers; i++) {
				throw null;
			}

			renderer.endLayers();
			if (enabled) {
				ctx.renderer.setViewport(0, 0, w, h);
			}

		}

		renderer.endFrame();

		// The camera is unlocked only while renderCore runs and is locked again at the end.
		camera.setLocked(true);
	}

	/**
	 * Returns the camera of this world.
	 */
	public Camera2 getCamera() {
		return this.camera;
	}

	/**
	 * * Adds an object to this world instance.
	 * 
	 * @param object
	 *            the Object3D instance to be added to the world.
	 */
	public synchronized int addObject(Object3D object) {
		// Null is rejected with -100 instead of an id.
		if (object == null) {
			Log2.log("Can't add 'null' to a World!", 0);
			return -100;
		} else {
			// An object is skipped only if it points to this world and is already in the list.
			// Otherwise it is added and its world reference is overwritten.
			if (object.world == this && this.objects.contains(object)) {
				Log2.log("Object '" + object.getName() + "' already belongs to this world!", 1);
				return object.getId();
			} else {
				object.world = this;
				this.objects.add(object);
				return object.getId();
			}
		}
	}

	/**
	 * Builds all objects that belong to this world.
	 */
	public void buildAll() {
		Object3D object;
		int len = this.objects.size();
		// Starts at 2 to skip the two reserved objects from the constructor.
		for (int i = 2; i < len; i++) {
			object = this.objects.get(i);
			object.build();
		}
	}

	/**
	 * Builds objects that haven't been built yet and adds the compilable
	 * objects and their source objects to the render queue.
	 */
	public synchronized void compileAll() {
		Object3D object, source;
		int len = this.objects.size();
		for (int i = 2; i < len; i++) {
			object = this.objects.get(i);
			object.visibleThisFrame = false;
			Log2.log("Compiling object " + object.name + "/" + object + "!", 2);
			if (!object.built) {
				Log2.log("Object " + object.name + " hasn't been build yet. Forcing build()!", 1);
				object.build();
			}
			// Only compiled objects with triangles are queued, and each one's source object goes
			// in before it.
			if (object.hitList != null && object.meshData != null
					&& object.getMeshData().triangleCount > 0) {
				source = object.parent;
				if (source != null
						&& source.meshData != null
						&& source.getMeshData()
								.triangleCount > 0) {
					// A source object without compiled data is compiled with the flags and hint of
					// the object that uses it.
					if (source.hitList == null) {
						source.compile(object.draw,
								object.transformed);
					}
					Log2.log("Compiling source object...", 2);
					this.addToRenderQueue(source);
				}
				this.addToRenderQueue(object);
			}
		}
	}

	/**
	 * Disposes the renderer cache of this world.
	 */
	public void dispose() {
		// The flag is set first, so finalize will not dispose again.
		this.disposed = true;
		if (this.rendererCache != null) {
			this.rendererCache.dispose();
		}
	}

	/**
	 * Renders this world.
	 * 
	 * @param ctx
	 *            the render context
	 */
	public void render(RenderContext ctx) {
		if (backgroundSet) {
			renderCore(ctx, true, 1, backgroundColor, false);
			return;
		}
		renderCore(ctx, false, 0, 0, false);
	}

	/**
	 * The colour the view is cleared to before each frame is drawn (0..255 each, opaque).
	 */
	public void setBackgroundColor(int red, int green, int blue) {
		backgroundColor = 0xff000000 | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
		backgroundSet = true;
	}

	private int backgroundColor = 0;

	private boolean backgroundSet = false;

	/**
	 * Disposes this world if that hasn't happened yet.
	 */
	@Override
	protected void finalize() {
		// Disposes only when dispose was never called.
		if (!this.disposed) {
			this.dispose();
		}
	}

	void getSize(float[] ret) {
		ret[0] = this.sizeX;
		ret[1] = this.sizeY;
		ret[2] = this.sizeZ;
	}

	/**
	 * Prepares this world for rendering with the given render context: updates
	 * the camera and the lights and collects the objects to be rendered.
	 * 
	 * @param pContext
	 *            the render context
	 */
    public synchronized void renderScene(RenderContext pContext) {

        Object3D obj = null;

        try {
            // Remember the thread that renders
            if (World.renderThread == null) {
                // Only the first thread to render is remembered. Later calls from other threads do
                // not replace it.
                World.renderThread = Thread.currentThread();
            }

            // Tells the next renderCore call that setupFor has already run for this frame (below).
            needsSetup = true;

            Renderer renderer = pContext.renderer;

            renderer.beginFrame();

            camera.setLocked(false);

            if (rendererCache == null) {
                rendererCache = new RendererCache();
            }

            // Get the frame buffer from the cache
            frameBuffer = rendererCache.obtain(pContext, frameBuffer);
            frameBuffer.reset();

            int w = pContext.width;
            int h = pContext.height;

            BitmapTexture fallBackRendering = pContext.renderTarget;

            // A render target overrides the context size. A positive fixedHeight overrides both
            // and is paired with fixedWidth.
            if (fallBackRendering != null) {
                w = fallBackRendering.width;
                h = fallBackRendering.height;

                int swid = pContext.fixedHeight;
                if (swid > 0) {
                    // fixed output size
                    w = pContext.fixedWidth;
                    h = swid;
                }
            }
            // The view size is set before setupFor and the light transform, which both use this
            // camera.
            camera.setViewSize(w, h);

            renderer.setupFor(this, pContext);
            // transform lights into view space
            lights.transformToView(camera);

            int nodes = objects.size();
            Object3D[] objs = objects.toArray();
            for (int i = 2; i < nodes; i++) {
                obj = objs[i];
                if (obj == null) {
                    Log2.log("Null object in queue...?", 0);
                    continue;
                } else if (obj.world == null) {
                    Log2.log("Object without a world reference in queue...?", 1);
                    continue;
                } else {
                    obj.visibleThisFrame = false;

                    // An object is rebuilt if it was never built or if it was built without
                    // compiled data.
                    if (!obj.built
                            || (obj.built && obj.hitList == null)) {
                        Log2.log("Object " + obj.name + " hasn't been build yet. Forcing build()!", 2);
                        obj.build();
                    }
                    if (obj.meshData != null
                            && obj.getMeshData().triangleCount > 0) {
                        Object3D source = obj.parent;
                        if (source != null
                                && source.meshData != null
                                && source.getMeshData()
                                        .triangleCount > 0) {
                            if (source.hitList == null) {
                                source.compile(obj.draw,
                                        obj.transformed);
                            }
                            Log2.log("Compiling source object...", 2);
                            addToRenderQueue(source);
                        }
                        addToRenderQueue(obj);
                    }
                    // obj.update() runs for every non-null object that has a world, even one that
                    // was not queued above. Only visible, unculled objects with triangles are
                    // enqueued.
                    obj.updateHits();
                    if (obj.active && obj.meshData != null && obj.meshData.triangleCount > 0) {
                        obj.prepareRender(null);
                    }
                }

            }
            frameBuffer.complete();
            // The buffer is completed, then sorted over 0..lastIndex, before renderCore draws it.
            frameBuffer.sort(0, frameBuffer.lastIndex);

            camera.setLocked(true);
        } catch (NullPointerException e) {
            Log2.log(
                    "There's a problem with the object list not being consistent during rendering. This is often "
                            + "caused by concurrent modification of jPCT objects on a thread different from the rendering thread!",
                    1);
            if (obj != null) {
                Log2.logMessage("Last processed object was: " + obj.getClass().getName() + "/" + obj.getName() + "/"
                        + obj.getId());
            }
            Log2.logException(e, 0);
        }
    }

	/**
	 * Sets the approximate size of the scene in 3D-space.
	 */
	public void setSize(int x, int y, int z) {
		sizeX = x;
		sizeY = y;
		sizeZ = z;
	}

}
