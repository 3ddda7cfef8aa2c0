package render.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the textures of the engine under their names. Objects refer to a texture by its id.
 */
public class BitmapLoader {

	private static BitmapLoader instance;

	private final Map<String, Integer> ids = new HashMap<>();

	private final List<BitmapTexture> textures = new ArrayList<>();

	private BitmapLoader() {
	}

	public static synchronized BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	/**
	 * Adds a texture under a new name and returns its id. A name that is taken keeps its texture.
	 */
	public synchronized int addTexture(String name, BitmapTexture texture) {
		Integer id = ids.get(name);
		if (id != null) {
			Log2.log("A texture with the name '" + name + "' has been declared twice!", 0);
			return id;
		}
		textures.add(texture);
		int newId = textures.size() - 1;
		ids.put(name, newId);
		return newId;
	}

	/**
	 * Puts another texture under a name that is taken; objects using the name show the new one.
	 */
	public synchronized void replaceTexture(String name, BitmapTexture texture) {
		Integer id = ids.get(name);
		if (id == null) {
			Log2.log("Texture '" + name + "' not found!", 0);
			return;
		}
		textures.set(id, texture);
	}

	public synchronized boolean containsTexture(String name) {
		return ids.containsKey(name);
	}

	/**
	 * The id of the named texture, -1 if there is none.
	 */
	public synchronized int getTextureId(String name) {
		Integer id = ids.get(name);
		return id == null ? -1 : id;
	}

	public synchronized BitmapTexture getTextureByID(int id) {
		if (id < 0 || id >= textures.size()) {
			return null;
		}
		return textures.get(id);
	}

	public synchronized BitmapTexture getTexture(String name) {
		return getTextureByID(getTextureId(name));
	}
}
