package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages: one-to-one and group messages, their history and deleting one's own. A group is
 * open: any signed-in user posts to a dialog id and reads its history. Messages are kept in
 * memory in the order they were sent; each gets the next server id and its time in seconds.
 */
final class ImApis {
    private static final int kSingleChat = 1;
    private static final int kGroupChat = 2;
    private static final int kPageSize = 20;

    private ImApis() {
    }

    static void register(StubServer server) {
        server.register("/im/sinchat", ImApis::sendSingle);
        server.register("/im/group/chat", ImApis::sendGroup);
        server.register("/im/history/msgs", ImApis::history);
        server.register("/im/del/msg", ImApis::delete);
    }

    private static JsonObject sendSingle(ApiCall call) throws ApiError {
        Store.User user = call.user();
        long to = call.num("touser");
        if (!call.store().users.containsKey(to)) {
            throw new ApiError(ApiError.kFailed, "user not found");
        }
        return store(call, user, kSingleChat, to);
    }

    private static JsonObject sendGroup(ApiCall call) throws ApiError {
        Store.User user = call.user();
        long dialogId = call.num("dialogid");
        if (dialogId <= 0) {
            throw new ApiError(ApiError.kFailed, "dialogid required");
        }
        return store(call, user, kGroupChat, dialogId);
    }

    private static JsonObject store(ApiCall call, Store.User user, int chatType, long target)
            throws ApiError {
        if (call.str("content").isEmpty()) {
            throw new ApiError(ApiError.kFailed, "content required");
        }
        Store.ChatMessage message = new Store.ChatMessage();
        message.msgid = call.store().nextId();
        message.ctype = chatType;
        message.uid = user.mid;
        message.target = target;
        message.localid = call.num("localid");
        message.mtype = (int) call.num("mtype");
        message.content = call.str("content");
        message.ct = System.currentTimeMillis() / 1000;
        if (call.body.has("at") && call.body.get("at").isJsonArray()) {
            message.at = call.body.getAsJsonArray("at").deepCopy();
        }
        call.store().chatMessages.add(message);
        JsonObject data = new JsonObject();
        data.addProperty("msgid", message.msgid);
        data.addProperty("ct", message.ct);
        return data;
    }

    /**
     * The user's messages of one chat older than offset (all when offset is 0), newest page first
     * in time order; "more" tells whether older ones remain. The senders come along in ext.users.
     */
    private static JsonObject history(ApiCall call) throws ApiError {
        Store.User user = call.user();
        int chatType = (int) call.num("ctype");
        long offset = call.num("offset");
        List<Store.ChatMessage> matching = new ArrayList<>();
        for (Store.ChatMessage message : call.store().chatMessages) {
            if (message.ctype == chatType && inChat(message, user.mid, call)
                    && (offset == 0 || message.msgid < offset)) {
                matching.add(message);
            }
        }
        int from = Math.max(0, matching.size() - kPageSize);
        JsonArray items = new JsonArray();
        Map<Long, JsonObject> users = new LinkedHashMap<>();
        for (Store.ChatMessage message : matching.subList(from, matching.size())) {
            items.add(toJson(message, user.mid));
            Store.User sender = call.store().users.get(message.uid);
            if (sender != null) {
                users.put(sender.mid, AccountApis.memberInfo(sender));
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", from > 0);
        JsonArray userArray = new JsonArray();
        for (JsonObject member : users.values()) {
            userArray.add(member);
        }
        JsonObject ext = new JsonObject();
        ext.add("users", userArray);
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return data;
    }

    /**
     * Only the sender deletes a message.
     */
    private static JsonObject delete(ApiCall call) throws ApiError {
        Store.User user = call.user();
        long msgid = call.num("msgid");
        for (Store.ChatMessage message : call.store().chatMessages) {
            if (message.msgid == msgid) {
                if (message.uid != user.mid) {
                    throw new ApiError(ApiError.kFailed, "not your message");
                }
                call.store().chatMessages.remove(message);
                return new JsonObject();
            }
        }
        throw new ApiError(ApiError.kFailed, "message not found");
    }

    private static boolean inChat(Store.ChatMessage message, long uid, ApiCall call) {
        if (message.ctype == kGroupChat) {
            return message.target == call.num("dialogid");
        }
        long peer = call.num("touid");
        return (message.uid == uid && message.target == peer) || (message.uid == peer && message.target == uid);
    }

    /**
     * A message as the app reads it: a single chat names the other side as peerid, a group its
     * dialogid.
     */
    private static JsonObject toJson(Store.ChatMessage message, long viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("msgid", message.msgid);
        json.addProperty("ctype", message.ctype);
        json.addProperty("mtype", message.mtype);
        json.addProperty("uid", message.uid);
        json.addProperty("localid", message.localid);
        json.addProperty("content", message.content);
        json.addProperty("ct", message.ct);
        if (message.ctype == kGroupChat) {
            json.addProperty("dialogid", message.target);
            json.addProperty("peerid", message.uid);
        } else {
            json.addProperty("peerid", message.uid == viewer ? message.target : message.uid);
        }
        if (message.at != null) {
            json.add("at", message.at);
        }
        return json;
    }
}
