/*
 * Null-tolerant readers for one key of a Gson JSON object. Each getter returns the value only when
 * hasValue confirms that the parent is an object holding a non-null entry for the key; otherwise
 * it returns null or the caller's default.
 */
package ads.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class JsonUtils {
  public static JsonObject getJsonObject(JsonElement parent, String key) {
    return JsonUtils.hasValue(parent, key) ?
      parent.getAsJsonObject().get(key).getAsJsonObject() : null;
  }

  public static String getString(JsonElement parent, String key, String defaultValue) {
    return JsonUtils.hasValue(parent, key) ? parent.getAsJsonObject().get(key).getAsString() : defaultValue;
  }

  public static boolean getBoolean(JsonElement parent, String key, boolean defaultValue) {
    return JsonUtils.hasValue(parent, key) ? parent.getAsJsonObject().get(key).getAsBoolean() : defaultValue;
  }

  public static boolean hasValue(JsonElement parent, String key) {
    // This is false for a null parent, a JSON null parent, a parent that is not an object, an
    // absent key, and a key mapped to JSON null.
    return parent != null && !parent.isJsonNull() && parent.isJsonObject() &&
      parent.getAsJsonObject().has(key) && parent.getAsJsonObject().get(key) != null &&
      !parent.getAsJsonObject().get(key).isJsonNull();
  }
}
