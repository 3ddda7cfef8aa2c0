package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's backend: a small working server on 127.0.0.1 that the app reaches through
 * the server address setting (system property "server.address", see DispatchCenter). Requests come
 * as the app's HttpEngine sends them: POST {base}/klian/<path>?sign=<sign>&v=1 with a JSON body
 * carrying the common header fields (token, h_m, h_did, ...), answered with
 * {"ret":1,"data":{...}} or {"ret":<error>,"msg":...}. State lives in memory, seeded from
 * stubs/stubserver/data/catalogue.json. Static files (images, audio, offline H5 zips) are served
 * under /static/.
 *
 * Start: {@code java -cp target/classes stubserver.StubServer [port]} (prints the address to put
 * into -Dserver.address).
 */
public class StubServer {

    public static final String BASE_URI = "/klian";
    /**
     * The base path of the service host (LocaleStrings).
     */
    public static final String SERVICE_URI = "/api";
    public static final String DEFAULT_DATA = "stubs/stubserver/data/catalogue.json";
    /**
     * The app's server address setting (DispatchCenter.SERVER_ADDRESS).
     */
    public static final String SERVER_ADDRESS_SETTING = "server.address";

    public interface Api {
        JsonObject handle(ApiCall call) throws ApiError;
    }

    private final HttpServer mServer;
    private final Store mStore;
    private final StaticFiles mStaticFiles;
    private final Map<String, Api> mApis = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    private StubServer(int port, File dataFile) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mStore = new Store(dataFile, this);
        mStaticFiles = new StaticFiles(mStore);
        AccountApis.register(this);
        CatalogueApis.register(this);
        StudyApis.register(this);
        ConfigApis.register(this);
        VipApis.register(this);
        HomeApis.register(this);
        CardHomeApis.register(this);
        LearnApis.register(this);
        PerusalApis.register(this);
        AchievementApis.register(this);
        ShowApis.register(this);
        LogApis.register(this);
        ImApis.register(this);
        AbApis.register(this);
        AiApis.register(this);
        UploadApis.register(this);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(mExecutor);
    }

    /**
     * Starts a server on the given port (0 picks a free one) with the shipped data file.
     */
    public static StubServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("stubserver.data", DEFAULT_DATA)));
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer server = new StubServer(port, dataFile);
        server.mServer.start();
        return server;
    }

    /**
     * Starts a server on a free port and points the app at it through the server address setting,
     * as tests and the start run do.
     */
    public static StubServer startForApp() throws IOException {
        StubServer server = start(0);
        System.setProperty(SERVER_ADDRESS_SETTING, server.address());
        return server;
    }

    /**
     * The value for the server address setting, e.g. "http://127.0.0.1:8080".
     */
    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public Store store() {
        return mStore;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdown();
    }

    void register(String path, Api api) {
        mApis.put(path, api);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith(StaticFiles.PREFIX)) {
                byte[] file = mStaticFiles.get(path);
                if (file == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    reply(exchange, 200, StaticFiles.contentType(path), file);
                }
                return;
            }
            if (path.startsWith(BASE_URI)) {
                path = path.substring(BASE_URI.length());
            } else if (path.startsWith(SERVICE_URI)) {
                path = path.substring(SERVICE_URI.length());
            }
            Api api = mApis.get(path);
            if (api == null) {
                System.err.println("stubserver: no endpoint " + path);
                reply(exchange, 404, "application/json", new byte[0]);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ApiCall call;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart multipart = Multipart.parse(raw, contentType);
                call = new ApiCall(this, path, parseJson(multipart.field("json")), multipart);
            } else if (contentType != null && contentType.startsWith("application/octet-stream")) {
                // Log batches come as bytes (gzip-compressed JSON), without a signature.
                call = new ApiCall(this, path, parseJson(new String(gunzip(raw), StandardCharsets.UTF_8)), null);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(raw, StandardCharsets.UTF_8);
                // Every JSON POST carries the signature of its exact body.
                if (!Signature.of(body).equals(query.get("sign"))) {
                    reply(exchange, 200, "application/json", error(-2, "sign error").toString()
                            .getBytes(StandardCharsets.UTF_8));
                    return;
                }
                call = new ApiCall(this, path, parseJson(body), null);
            } else {
                JsonObject fields = new JsonObject();
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    fields.addProperty(entry.getKey(), entry.getValue());
                }
                call = new ApiCall(this, path, fields, null);
            }
            call.clientIp = exchange.getRemoteAddress().getAddress().getHostAddress();
            JsonObject response;
            try {
                JsonObject data;
                synchronized (mStore) {
                    data = api.handle(call);
                }
                response = new JsonObject();
                response.addProperty("ret", 1);
                response.add("data", data == null ? new JsonObject() : data);
            } catch (ApiError e) {
                response = error(e.code, e.getMessage());
            }
            reply(exchange, 200, "application/json; charset=utf-8",
                    response.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("ret", code);
        response.addProperty("msg", msg);
        return response;
    }

    private static JsonObject parseJson(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] gunzip(byte[] raw) throws IOException {
        if (raw.length < 2 || (raw[0] & 0xff) != 0x1f || (raw[1] & 0xff) != 0x8b) {
            return raw;
        }
        return readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println(SERVER_ADDRESS_SETTING + "=" + server.address());
    }
}
