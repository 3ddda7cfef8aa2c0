/*
 * Pulls new messages from /im/sync_msgs page by page and reports them in one callback.
 * startRequest sends the first page. handleResult collects the messages through handleMessages and
 * either asks for the next page or calls finishRequest. finishRequest reverses the collected list
 * and delivers it, then clears it. A startRequest made while a sync is running is remembered in
 * waitingRequest and starts one more sync afterwards. Deletion notices are applied to memory or
 * the database at once and are not delivered.
 */
package cn.weldalor.im.chat;

import app.notify.NetworkTaskSender;
import app.util.AppContextHolder;
import app.util.Logger2;

import chatdb.ChatMessageTable;

import cn.weldalor.im.chat.group.GroupManager;

import com.obvalia.account.AccountManager2;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//负责获取服务端上新消息
public class ChatMessageRequester {

    /**
     * The highest msgid seen in any page. It is never reset, so it covers every sync since this
     * object was built.
     */
    private long maxReceivedMsgId;
    /**
     * Messages gathered across all pages of the current sync; finishRequest clears it.
     */
    private ArrayList pendingMessages = new ArrayList<>();
    private HttpTask requestTask;
    /**
     * Set when startRequest is called during a running sync. Several such calls collapse into one
     * follow-up sync.
     */
    private boolean waitingRequest;

    private RequestCallback callback;

    public ChatMessageRequester(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * The delete notice's content is JSON naming the target's msgid and ctype. The target row is
     * looked up by that msgid and the notice's chat id. If its chat is loaded, the chat removes
     * the message; otherwise the row is deleted from the table directly. Any failure is only
     * printed.
     */
    private void deleteGroupMessage(ChatMessage gmsg) {
        //服务器下发删除消息

        Logger2.debug("yyyy:del message start================");
        String content = gmsg.getContent();
        try {
            JSONObject json = new JSONObject(content);
            long msgId = json.optLong("msgid");

            ChatType chatType = ChatType.fromValue(json.optInt("ctype"));
            String tableName = chatType.getMsgTableName();
            Logger2.debug("yyyy:del message msgId:" + msgId +
                    " chatid:" + gmsg.chatId() + " tablename:" + tableName);
            ChatMessageTable.MessageRecord record =
                    ChatMessageTable.queryMessage(AppContextHolder.getAppContext(),
                            tableName,
                            msgId,
                            gmsg.chatId());

            if (null != record) {
                ChatMessage chatmsg = (new ChatMessage(chatType, record.id)).parseFromJson(record.data);

                Chat chat_ex = ChatManager.instance().findChat(chatmsg);
                if (null != chat_ex) {
                    Logger2.debug("yyyy:del message 内存删除");
                    chat_ex.deleteMessage(chat_ex.getMessageByServerMsgId(chatmsg.getServerMsgId()));
                }

                else {
                    Logger2.debug("yyyy:del message 直接数据库删除");
                    ChatMessageTable.deleteBySidAndCid(AppContextHolder.getAppContext(),
                            tableName,
                            chatmsg.getServerMsgId(),
                            chatmsg.chatId());
                }
            }



        }catch (Exception Err){
            Err.printStackTrace();
        }

        Logger2.debug("yyyy:del message end===================");
    }

    private void handleResult(final HttpEngine.Result result) {
        // With a successful result but no "ent", the sync still ends as a failure, yet the "ext"
        // data below is applied.
        if (result._succ) {
            final JSONObject msgData = result._data.optJSONObject("ent");
            if (msgData != null) {
                final JSONArray array = msgData.optJSONArray("msgs");
                if (null != array) {
                    handleMessages(array);
                }

                // When "more" is true, the next page is requested with the server's bounds and
                // pending messages carry over. Otherwise the sync ends with the server's
                // max_record_msgid.
                if (msgData.optBoolean("more")) {
                    requestMessages(msgData.optLong("bmsgid"),
                            msgData.optLong("emsgid"));
                } else {
                    finishRequest(true, msgData.optLong("max_record_msgid"));
                }
            } else {
                finishRequest(false, 0);
            }

            // Groups and users sent along with the messages update the shared caches. Users are
            // marked to be saved.
            final JSONObject extData = result._data.optJSONObject("ext");

            if (extData != null) {
                JSONArray groupArray = extData.optJSONArray("groups");
                if (groupArray != null) {
                    for (int i = 0; i < groupArray.length(); i++) {
                        JSONObject group = groupArray.optJSONObject(i);
                        if (group != null) {
                            GroupManager.getInstance().updateGroup(group);
                        }
                    }
                }

                JSONArray usersArray = extData.optJSONArray("users");
                if (usersArray != null) {

                    for (int i = 0; i < usersArray.length(); i++) {
                        JSONObject userObject = usersArray.optJSONObject(i);
                        if (userObject != null) {
                            UserInfo user = new UserInfo().parse(userObject);
                            MemberInfoManager.getInstance().updateMember(user, true);
                        }
                    }
                }
            }

        } else {
            finishRequest(false, 0);
        }
    }

    private void handleMessages(JSONArray array) {

        for (int i = 0; i < array.length(); i++) {
            JSONObject messageData = array.optJSONObject(i);
            if (null == messageData) {
                continue;
            }

            // Updated before parsing, so entries fromJson rejects still raise the maximum.
            maxReceivedMsgId = Math.max(maxReceivedMsgId,
                    messageData.optLong("msgid"));

            final ChatMessage msg = cn.weldalor.im.chat.ChatMessage.fromJson(messageData);
            if (null == msg) {
                continue;
            }

            // Deletion notices take effect at once and are never added to the delivered list.
            if (msg.getMessageType() == ChatMessageType.kGroupDelMessage) {

                //服务器下发删除消息
                deleteGroupMessage(msg);
            }
            else {
                pendingMessages.add(msg);
            }
        }
    }

    private void requestMessages(long beginMsgId, long endMsgId) {
        JSONObject params = new JSONObject();

        try {
            params.put("max_msgid", ChatManager.instance().getMaxMsgId());
            params.put("bmsgid", beginMsgId);
            params.put("emsgid", endMsgId);
            // Reports how many messages this sync has collected so far.
            params.put("beenget", pendingMessages.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestTask = NetworkTaskSender.instance()
                .postTask("/im/sync_msgs", params, new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(final HttpTask task) {
                        // Cleared first so that a startRequest made during handling sees no
                        // running request.
                        requestTask = null;
                        handleResult(task.m_result);
                    }
                });
    }

    private void finishRequest(boolean succ, long maxRecordMsgId) {
        Logger2.info("succ: " + succ + ", mIsWaitingRequest: " + waitingRequest);
        if (succ) {
            // On success the callback runs only if some msgid was ever seen or messages are
            // waiting; a failed sync drops the collected messages.
            if (maxReceivedMsgId > 0 || !pendingMessages.isEmpty()) {
                ArrayList msgs = new ArrayList(pendingMessages);
                // Reverses the order in which the pages delivered the messages.
                Collections.reverse(msgs);
                if (callback != null) {
                    callback.onRequestMessageFinish(maxReceivedMsgId, msgs, maxRecordMsgId);
                }
            }
        }

        pendingMessages.clear();

        // continue last request
        if (waitingRequest) {
            waitingRequest = false;
            requestMessages(0, 0);
        }
    }

    /**
     * Dropping the callback means later results are still processed but never delivered.
     * waitingRequest is left as it was.
     */
    public void cancel() {
        if (null != requestTask) {
            requestTask.cancel();
            requestTask = null;
        }
        callback = null;
    }

    public void startRequest() {
        Logger2.info("mIsWaitingRequest: " + waitingRequest);
        // Does nothing until a user is logged in with an id above 0.
        if (AccountManager2.getInstance().getUserId() <= 0) {
            return;
        }
        if (waitingRequest) {
            return;
        }
        if (requestTask != null) {
            waitingRequest = true;
            return;
        }
        requestMessages(0, 0);
    }

    public interface RequestCallback {
        void onRequestMessageFinish(long maxReceivedMsgId, Collection msgs, long maxRecordMsgId);
    }
}
