package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One request: its path, the JSON fields it sent (body, multipart "json" part or GET query) and,
 * for uploads, the multipart parts.
 */
public class ApiCall {
    public final StubServer server;
    public final String path;
    public final JsonObject body;
    public final Multipart multipart;
    /**
     * The address the request came from.
     */
    public String clientIp;

    ApiCall(StubServer server, String path, JsonObject body, Multipart multipart) {
        this.server = server;
        this.path = path;
        this.body = body;
        this.multipart = multipart;
    }

    public Store store() {
        return server.store();
    }

    public String str(String key) {
        JsonElement element = body.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public long num(String key, long fallback) {
        JsonElement element = body.get(key);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        try {
            return element.getAsLong();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public long num(String key) {
        return num(key, 0);
    }

    public boolean has(String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    /**
     * The signed-in user named by the common header fields (h_m and token); a missing or stale
     * token fails with -11, which the app treats as a token auth failure.
     */
    public Store.User user() throws ApiError {
        Store.User user = store().users.get(num("h_m"));
        String token = str("token");
        if (user == null || token.isEmpty() || !token.equals(user.token)) {
            throw new ApiError(ApiError.kTokenAuthFail, "token invalid");
        }
        return user;
    }

    /**
     * The user if the token is good, else null (for lists anyone may read).
     */
    public Store.User userOrNull() {
        try {
            return user();
        } catch (ApiError e) {
            return null;
        }
    }

    public int offset() {
        return (int) num("offset", 0);
    }

    public int limit(int fallback) {
        return (int) num("limit", fallback);
    }
}
