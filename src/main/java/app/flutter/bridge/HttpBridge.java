/*
 * Exposes an "http"/"post" bridge method. The handler parses the incoming JSON for a url and a
 * param object, posts it through ServerHelper, and replies from the request's completion callback.
 * A success reply carries the response data text. A failure reply carries the server error code
 * and message. A JSON parse failure is answered at once with code -1.
 */
package app.flutter.bridge;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.flutter.ModuleInitializer;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpBridge {


    /**
     * 唯一对象
     */
    public static final HttpBridge INSTANCE = new HttpBridge();

    /**
     * 是否使用伪装好的数据进行返回
     */
    private static final boolean useMockResponse = false;

    /**
     * Private so that INSTANCE is the only object.
     */
    private HttpBridge() {}

    /**
     * 注册Http Post方法
     *
     * @see registerPost
     */
    public final void register() {
        // Must be called before Flutter can reach http/post; it only installs the handler on
        // BridgeChannel.
        registerPost();
    }

    /**
     * 注册 http 下的 post 方法
     */
    private void registerPost() {
        // On a JSONException from malformed data or param, the exception is printed and the
        // callback gets a failure reply with code -1.
        BridgeChannel.registerHandler("http", "post", (str, handler) -> {
            try {
                handlePost(str, handler);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                handler.reply(ModuleInitializer.INSTANCE.createResult(-1, jsonException.getMessage(), ""));
            }
        });
    }

    /**
     * HTTP Post 请求
     *
     * @param data     请求信息
     * @param callback 回调
     */
    private static final void handlePost(String data, ResultCallback callback) throws JSONException {
        // optString returns "" for a missing url, so the post is still sent, with an empty URL.
        JSONObject json = new JSONObject(data);
        String url = json.optString("url");
        // param is read as text and parsed again, so it may arrive either as a nested object or as
        // a JSON-encoded string; when it is absent, optString gives "" and parsing that throws
        // JSONException.
        JSONObject param = new JSONObject(json.optString("param"));
        // Nothing is replied from handlePost itself; Flutter's answer comes only from this
        // completion callback.
        ServerHelper.post(null, url, param, (HttpTask task) -> {
            onPostResult(callback, task);
        });
    }

    /**
     * Post回调
     */
    private static final void onPostResult(ResultCallback callback, HttpTask task) {
        // Success needs a task, a result and a true _succ flag; anything else falls through to the
        // failure reply.
        if (task != null && task.m_result != null && task.m_result._succ) {
            // The message is the string form of _data, or the literal "{}" when _data is null.
            callback.reply(ModuleInitializer.INSTANCE.createMessage(task.m_result != null && task.m_result._data != null ? task.m_result._data.toString() : "{}"));
            return;
        }

        if (!useMockResponse) {
            // The failure code is _errorCode, or -1 when there is no task or result. The message
            // is errMsg(), or null in the same case. The detail is createResult's default, "".
            callback.reply(
                ModuleInitializer.INSTANCE.createResult(
                    task != null && task.m_result != null ? task.m_result._errorCode : -1,
                    task != null && task.m_result != null ? task.m_result.errMsg() : null,
                    ""
                )
            );
        } else {
            StringBuilder mockJson = new StringBuilder();
            mockJson.append("{\n");
            mockJson.append("    \"ent\": {\n");
            mockJson.append("        \"abplan\": \"default\",\n");
            mockJson.append("        \"modules\": {\n");
            mockJson.append("            \"books\": [\n");
            mockJson.append("                {\n");
            mockJson.append("                    \"bookCoverUrl\": \"https://img.cdn.reading.example/17/daltenix/e4/b7/46a59db1ff88e7c0ad5a63b6d1b2\",\n");
            mockJson.append("                    \"bookid\": 357116938620964,\n");
            mockJson.append("                    \"isVip\": true,\n");
            mockJson.append("                    \"level\": \"A\"\n");
            mockJson.append("                },\n");
            mockJson.append("                {\n");
            mockJson.append("                    \"bookCoverUrl\": \"https://img.cdn.reading.example/17/daltenix/b8/ae/e11051593782ddcea4301f975997\",\n");
            mockJson.append("                    \"bookid\": 271104499372046,\n");
            mockJson.append("                    \"isVip\": false,\n");
            mockJson.append("                    \"level\": \"E\"\n");
            mockJson.append("                },\n");
            mockJson.append("                {\n");
            mockJson.append("                    \"bookCoverUrl\": \"https://daltenix.cdn.reading.example/jp/app/daltenix/42/ba/498abb4fba480909164506b755a2\",\n");
            mockJson.append("                    \"bookid\": 163201521246210,\n");
            mockJson.append("                    \"isVip\": true,\n");
            mockJson.append("                    \"level\": \"L\"\n");
            mockJson.append("                }\n");
            mockJson.append("            ],\n");
            mockJson.append("            \"topUrl\": \"https://im-img.cdn.reading.example/jp/app/im/img/db/85/861c03225693d2bd965c18189567\"\n");
            mockJson.append("        }\n");
            mockJson.append("    }\n");
            mockJson.append("}");
            callback.reply(
                ModuleInitializer.INSTANCE.createMessage(mockJson.toString())
            );
        }
    }


}
