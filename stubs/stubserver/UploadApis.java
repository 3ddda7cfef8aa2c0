package stubserver;

import com.google.gson.JsonObject;

/**
 * The file upload service of the large-file uploader (com.obvalia.network.largefileupload): a
 * file the server holds already is found by the MD5 of its content, so it is not sent again;
 * a file up to the one-part size goes up whole. The block upload of larger files
 * (/upload/blockinit, samplecheck, blockdata, blockcomplete) is not served. Pictures and voice
 * clips of chat messages, comments and web pages go up whole too.
 */
final class UploadApis {
    private UploadApis() {
    }

    static void register(StubServer server) {
        server.register("/upload/allcheck", UploadApis::allCheck);
        server.register("/upload/once", UploadApis::uploadOnce);
        server.register("/upload/once/noauth", UploadApis::uploadOnceNoAuth);
        for (String media : new String[]{"/upload/oncepic", "/upload/onceaudio", "/upload/liveaudio"}) {
            server.register(media, UploadApis::uploadMedia);
        }
    }

    /**
     * The URI of the file with this MD5, or none (UploadResult: an empty "uri" means not held).
     */
    private static JsonObject allCheck(ApiCall call) throws ApiError {
        call.user();
        String md5 = call.str("md5");
        JsonObject data = new JsonObject();
        String uri = call.store().uploadedFiles.get(md5);
        if (uri != null) {
            data.addProperty("uri", uri);
            data.addProperty("md5", md5);
        }
        return data;
    }

    private static JsonObject uploadOnce(ApiCall call) throws ApiError {
        call.user();
        return store(call);
    }

    /**
     * A file sent without a sign-in (the scorer's log zips): kept like any other; the reply names
     * it as "url" too (HttpApiService.uploadFile reads that).
     */
    private static JsonObject uploadOnceNoAuth(ApiCall call) throws ApiError {
        JsonObject data = store(call);
        data.addProperty("url", data.get("uri").getAsString());
        return data;
    }

    /**
     * A picture or voice clip the app sends with a chat message, a comment or a web page
     * (WebResourceInfo: the served "url" and "uri" with the content's MD5).
     */
    private static JsonObject uploadMedia(ApiCall call) throws ApiError {
        call.user();
        JsonObject data = store(call);
        data.addProperty("url", data.get("uri").getAsString());
        return data;
    }

    private static JsonObject store(ApiCall call) throws ApiError {
        byte[] file = call.multipart == null ? null : call.multipart.parts.get("data");
        if (file == null || file.length == 0) {
            throw new ApiError(ApiError.kFailed, "no file");
        }
        Store store = call.store();
        String md5 = Signature.md5Hex(file);
        String uri = store.url(store.staticFiles.putUpload(store.nextId() + "-" + call.str("busstype"), file));
        store.uploadedFiles.put(md5, uri);
        JsonObject data = new JsonObject();
        data.addProperty("uri", uri);
        data.addProperty("md5", md5);
        return data;
    }
}
