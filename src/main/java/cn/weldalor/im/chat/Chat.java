/*
 * Keeps the message list of one chat in ascending order and sends outgoing messages through one
 * queue shared by every Chat instance. History is read in pages from the chat type's local table
 * and, once those run out, from the server; each older page is prepended, and registered listeners
 * are told of every addition or deletion. An outgoing message is appended, then sent at once if
 * the static sending slot is free or queued otherwise. Pictures and voice clips not yet uploaded
 * are uploaded first, then the subclass's createSendMessageTask posts the message. Success,
 * failure and cancellation each free the slot and start the oldest queued message, so sends run
 * one at a time in arrival order.
 */
package cn.weldalor.im.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import app.notify.NetworkTaskSender;
import app.util.StoragePaths;
import scheduling.MessageUpdateListener;
import app.work.scheduling.Scheduler;
import app.work.scheduling.SchedulerBase;

import chatdb.ChatDatabaseHelper;
import chatdb.ChatMessageTable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.picture.PictureMessageTask;
import cn.weldalor.im.voice.AudioUploadOperation;

import com.obvalia.account.AccountManager2;
import com.obvalia.image.BitmapUtils;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Chat extends BaseList<ChatMessage> implements ChatIdentity {
    /**
     * Page size passed to the local table query in loadMore.
     */
    private final static int kLoadCacheLimit = 20;
    /**
     * Non-null while a send is in flight for any chat; trySendMessage queues new messages while it
     * is set.
     */
    private static Pair<Chat, ChatMessage> sSendingMessage;
    /**
     * First-in, first-out queue of sends waiting for the slot; sendWaitingMessage takes from index
     * 0.
     */
    private static final ArrayList<Pair<Chat, ChatMessage>> sWaitingSendMessages = new ArrayList<>();

    private HttpTask mSendMessageTask;

    private Context mContext;
    private final long mChatId;
    private final ChatType mChatType;
    private SendMessageListener mListener;

    /**
     * Captured at construction; checkUser compares it with the current account so that sends are
     * refused after the account changes.
     */
    private final long mMyUserId = AccountManager2.getInstance().getUserId();
    private final ArrayList<ChatMessage> mMessages = new ArrayList<>();

    private boolean mCanAddUnreadCount = true;
    private boolean mCanSendSystemNotify = true;
    /**
     * True while the local table may hold older pages; it starts false when the chat type has no
     * table name.
     */
    private boolean mHasMore;
    /**
     * Server-side "more history" flag for this chat id, read from and saved through HasMoreCache.
     */
    private HasMoreCache.HasMoreEntry mChatMessageInfoOnServer;
    /**
     * Time cursor for the local page query; it starts at 0 and takes each page's last message
     * time.
     */
    private long mMaxTime;
    /**
     * Smallest server msgid seen so far, with 0 meaning none yet; sent as "offset" when asking the
     * server for older history.
     */
    private long mMinMsgId = 0;

    private SchedulerBase bridge;

    /**
     * Guards msgListeners for registration, removal and notification.
     */
    private final Object LOCK = new Object();
    private final List<MessageUpdateListener> msgListeners = new ArrayList<>();

    public Chat(Context context, long chatId, ChatType chatType) {
        this(context, chatId, chatType, null, true);
    }

    /**
     * With loadNow true, the first local page (or a server request) is under way before the
     * constructor returns; the one-argument overload always does this and passes a null bridge.
     */
    public Chat(Context context, long chatId, ChatType chatType, SchedulerBase bridge, boolean loadNow) {
        this.mContext = context;
        this.mChatId = chatId;
        this.mChatType = chatType;
        this.bridge = bridge;
        mHasMore = !TextUtils.isEmpty(chatType.getMsgTableName());
        mChatMessageInfoOnServer = HasMoreCache.getInstance().getEntry(chatId);
        mMaxTime = 0;
        if (loadNow) {
            loadMore();
        }
    }

    public void setOnSendMessageListener(SendMessageListener listener) {
        mListener = listener;
    }

    /**
     * processMsg returns its argument, and a null result drops the message. The message is shown
     * at the end of the list before its send is started or queued.
     */
    private void addMessageToSend(ChatMessage msg) {
        ChatMessage real = processMsg(msg);
        if (real == null) {
            return;
        }

        mMessages.add(real);
        notifyAddMsg(real);
        notifyListUpdate();
        trySendMessage(new Pair<>(this, real));
    }

    /**
     * 取消正在发送的信息，也就是当前正在占用{@link Chat#sSendingMessage}的对象<br>
     * 如果<tt>sSendingMessage</tt>为空或<tt>sSendingMessage.first</tt>为{@code this}，<br>
     * 则认为是自己正在发送消息。
     */
    private void cancelSendingMessage() {
        // 如果当前真正执行发送的为空，或是自己
        if (sSendingMessage == null || this == sSendingMessage.first) {
            // Frees the slot, cancels this chat's task and starts the next queued message; when
            // another chat holds the slot, nothing changes.
            sSendingMessage = null;
            if (mSendMessageTask != null) {
                mSendMessageTask.cancel();
                mSendMessageTask = null;
            }
            sendWaitingMessage();
        }
    }

    /**
     * False when the signed-in user differs from the one at construction; every send method then
     * returns false without creating a message.
     */
    private boolean checkUser() {
        return mMyUserId == AccountManager2.getInstance().getUserId();
    }

    /**
     * The slot is taken before any work starts, so sends requested during an upload are queued.
     * For an unuploaded picture or voice clip, the chat's task first holds the upload and then,
     * from the success callback, the send task; upload failure goes through the common failure
     * path.
     */
    private static void doSendMessage(@NonNull Pair<Chat, ChatMessage> msg) {
        sSendingMessage = msg;
        final ChatMessage message = msg.second;
        final Chat chat = msg.first;

        if (message.getMessageType() == ChatMessageType.kPicture && !message.isUploaded()) {
            chat.mSendMessageTask = PictureMessageTask.uploadImage(message.getContent(), new PictureMessageTask.UploadListener() {
                @Override
                public void onUploadSuccess(String content) {
                    message.setUploadedContent(chat.mContext,  content);
                    chat.doSendMessageToChat(message);
                }

                @Override
                public void onUploadFailed(String path) {
                    chat.handleSendMessageFail(message, path);
                }
            });
        } else if (message.getMessageType() == ChatMessageType.kVoice && !message.isUploaded()) {
            chat.mSendMessageTask = AudioUploadOperation.uploadAudioBridged(message.getContent(), new WebBridge.AudioUploadListener() {
                @Override
                public void onAudioUploadSuccess(String content) {
                    message.setUploadedContent(chat.mContext,  content);
                    chat.doSendMessageToChat(message);
                }

                @Override
                public void onAudioUploadFailed(String path) {
                    chat.handleSendMessageFail(message, path);
                }
            });
        } else {
            chat.doSendMessageToChat(message);
        }
    }

    /**
     * Linear scan returning the first match, or null if none matches.
     */
    ChatMessage getMessageByServerMsgId(long serverMsgId) {
        for (ChatMessage message : mMessages) {
            if (serverMsgId == message.getServerMsgId()) {
                return message;
            }
        }
        return null;
    }

    public Scheduler getMsgRegister() {
        return bridge;
    }

    /**
     * True if either the local table or the server may still have older messages.
     */
    public boolean haMore() {
        return mHasMore | mChatMessageInfoOnServer.hasMore();
    }
    /**
     * Appends an incoming message at the end and notifies; it does not save or sort.
     */
    public void handleReceivedMessage(ChatMessage message) {
        ChatMessage real = processMsg(message);
        if (real == null) {
            return;
        }

        mMessages.add(real);
        notifyAddMsg(real);
        notifyListUpdate();
    }

    /**
     * The subclass builds the HTTP request and must report completion to the given listener, which
     * finishes the send and advances the queue.
     */
    protected abstract HttpTask createSendMessageTask(ChatMessage message, HttpTask.Listener listener);

    /**
     * Cancels only when this chat holds the slot or the slot is empty.
     */
    void close() {
        cancelSendingMessage();
    }

    private void doSendMessageToChat(final ChatMessage message) {
        mSendMessageTask = createSendMessageTask(message, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;

                if (result._succ) {
                    long msgId = result._data.optLong("msgid");
                    // The server's "ct" is in seconds and is converted to milliseconds.
                    long serverTime = result._data.optLong("ct") * 1000;
                    long orderTime = message.getSortOrder();
                    // Server time replaces the local order when the local value is later or was
                    // set within the last 30 seconds. E.g. local 100,000, server 120,000 and now
                    // 200,000: 130,000 is not after now and 100,000 is not later, so the local
                    // order is kept.
                    if (orderTime > serverTime || orderTime + 30 * 1000 > System.currentTimeMillis()) {
                        orderTime = serverTime;
                    }
                    message.updateAndSave(mContext, msgId, orderTime);
                    message.setStatus(ChatMessage.Status.kNormal);

                    // Frees the slot so that sendWaitingMessage below can start the next message.
                    sSendingMessage = null;
                    mSendMessageTask = null;

                    if (message.getAtUsers().size() > 0 && mListener != null) {
                        // SendMessageListener declares no callback
                    }

                    sendWaitingMessage();
                } else {
                    handleSendMessageFail(message, result.errMsg());
                }
            }
        });
    }

    /**
     * Returns false without scanning when the local id is 0 or the message is not marked sent.
     */
    boolean hasMessageWithSameLocalId(ChatMessage message) {
        final long localId = message.getLocalId();
        if (localId != 0 && message.isSent()) {
            for(ChatMessage msg : mMessages) {
                if (msg.getLocalId() == localId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the error, marks the message failed and advances the queue so that one failure does
     * not hold up other chats. The message stays in the list, where resendMessage can retry it.
     */
    private void handleSendMessageFail(ChatMessage message, String errMsg) {
        ToastUtil.show(errMsg);

        message.setStatus(ChatMessage.Status.kSendFail);

        Chat.sSendingMessage = null;
        mSendMessageTask = null;

        sendWaitingMessage();
    }

    /**
     * Without "ent", or on failure, the server flag is left alone. On success, users in "ext" are
     * handed to MemberInfoManager before the messages, and the page is then parsed, sorted, saved
     * and prepended. The "more" flag is stored and persisted.
     */
    private void handleRequestHistoryResult(HttpEngine.Result result) {
        if (result._succ) {
            JSONObject resultData = result._data.optJSONObject("ent");

            if (resultData != null) {
                JSONObject ext = result._data.optJSONObject("ext");
                JSONArray users = ext != null ? ext.optJSONArray("users") : null;
                if (users != null) {
                    for (int i = 0; i < users.length(); ++i) {
                        UserInfo user = new UserInfo().parse(users.optJSONObject(i));
                        MemberInfoManager.getInstance().updateMember(user, true);
                    }
                }

                final JSONArray jsonMessages = resultData.optJSONArray("items");

                if (jsonMessages != null) {
                    ArrayList<ChatMessage> msgs = parseMessages(jsonMessages);
                    sortMessages(msgs);
                    saveMessagesToDb(msgs);
                    List<ChatMessage> realMessages = processMsgList(msgs);
                    if(realMessages != null && !realMessages.isEmpty()) {
                        mMessages.addAll(0, realMessages);
                        notifyAddMsgs(realMessages);
                        notifyListUpdate();
                    }
                }

                mChatMessageInfoOnServer.setHasMore(resultData.optBoolean("more"));
                HasMoreCache.getInstance().save();
            }
        } else {
            notifyListUpdate();
        }
    }

    /**
     * 0 in mMinMsgId means unset, e.g. an unset value with 500 gives 500, then 300 gives 300.
     */
    private long minMsgId(long msgId) {
        if (mMinMsgId == 0) {
            return msgId;
        } else {
            return Math.min(mMinMsgId, msgId);
        }
    }

    /**
     * Every non-null object lowers mMinMsgId, even when its message is dropped. A message is kept
     * only if it parses, matches this chat's type and is not a duplicate, and each kept message is
     * first handed to ChatManager.handleSendMessage.
     */
    private ArrayList<ChatMessage> parseMessages(JSONArray messageArray) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        for (int i = 0; i < messageArray.length(); ++i) {
            JSONObject object = messageArray.optJSONObject(i);
            if (object != null) {
                ChatMessage message = ChatMessage.fromJson(object);
                mMinMsgId = minMsgId(object.optLong("msgid"));
                if (message != null && message.chatType() == chatType() &&
                        !message.isDuplicate(mContext)) {
                    ChatManager.instance().handleSendMessage(message);
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Saves on the current user's database inside one transaction that is marked successful after
     * the loop.
     */
    private void saveMessagesToDb(ArrayList<ChatMessage> messages) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(mContext, AccountManager2.getInstance().getUserId());
        db.beginTransaction();
        for (ChatMessage message : messages) {
            message.saveToDatabase(mContext);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Starts the oldest queued pair, whichever chat it belongs to; it does nothing when the queue
     * is empty.
     */
    private static void sendWaitingMessage() {
        if (!sWaitingSendMessages.isEmpty()) {
            doSendMessage(sWaitingSendMessages.remove(0));
        }
    }

    /**
     * Ascending by sort order, with ties broken by server msgid, e.g. orders (5, id 9) and (5, id
     * 3) sort as id 3, then id 9.
     */
    private void sortMessages(ArrayList<ChatMessage> messages) {
        Collections.sort(messages, new Comparator() {
            public int compareMessages(ChatMessage left, ChatMessage right) {
                if (left.getSortOrder() == right.getSortOrder()) {
                    return left.getServerMsgId() == right.getServerMsgId() ? 0 : (left.getServerMsgId() < right.getServerMsgId() ? -1 : 1);
                }
                return left.getSortOrder() < right.getSortOrder() ? -1 : 1;
            }

            @Override
            public int compare(Object left, Object right) {
                return this.compareMessages((ChatMessage) left, (ChatMessage) right);
            }
        });
    }

    /**
     * Queues while another send holds the slot; otherwise it sends at once.
     */
    private static void trySendMessage(@NonNull Pair<Chat, ChatMessage> msgPair) {
        if (sSendingMessage != null) {
            sWaitingSendMessages.add(msgPair);
        } else {
            doSendMessage(msgPair);
        }
    }

    /**
     * 是否可以增加未读计数
     */
    public boolean canAddUnreadCount() {
        return mCanAddUnreadCount;
    }

    /**
     * 是否可以发送系统通知
     */
    public boolean canSendSystemNotify() {
        return mCanSendSystemNotify;
    }

    @Override
    public long chatId() {
        return mChatId;
    }

    @Override
    public ChatType chatType() {
        return mChatType;
    }

    /**
     * 清除消息
     */
    public void clearMessage() {
        // Empties only the in-memory list and notifies; stored messages are not touched here.
        mMessages.clear();
        notifyDeleteAll();
        notifyListUpdate();
    }

    /**
     * 删除一条消息。如果正在发送则取消发送并在本地删除，否则通过服务器删除。
     */
    public void deleteMessage(final ChatMessage message) {
        // Compared by identity: the message in flight is cancelled and removed locally with no
        // server call.
        if (sSendingMessage != null && sSendingMessage.second == message) {
            cancelSendingMessage();
            message.deleteFromDatabase(mContext);
            mMessages.remove(message);
            notifyDeleteMsg(message);
            notifyListUpdate();
            ChatManager.instance().handleChatDeleteMessage(this);
        }
        else {
            JSONObject param = new JSONObject();
            try {
                param.put("msgid", message.getServerMsgId());
            } catch (JSONException ignored) {
            }
            // Other messages are deleted on the server first; the local copy is removed only on
            // success, and on failure only a toast is shown.
            NetworkTaskSender.instance().postTask(this, "/im/del/msg", param, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.m_result;
                    if (result._succ) {
                        message.deleteFromDatabase(mContext);
                        mMessages.remove(message);
                        notifyDeleteMsg(message);
                        notifyListUpdate();
                        ChatManager.instance().handleChatDeleteMessage(Chat.this);
                    } else {
                        ToastUtil.show(result.errMsg());
                    }
                }
            });
        }
    }

    @Override
    public ChatMessage itemAt(int i) {
        return mMessages.get(i);
    }

    @Override
    public int itemCount() {
        return mMessages.size();
    }

    /**
     * Reads the next local page older than the cursor, lowers mMinMsgId from records that carry a
     * server id, then sorts and prepends. If the local table runs out with nothing loaded and the
     * server has more, the server is asked at once. After the table is used up, later calls go
     * only to the server.
     */
    public void loadMore() {
        if (mHasMore) {
            ChatMessageTable.MessagePage messagePage = ChatMessageTable.queryPage(mContext, mChatType.getMsgTableName(), mChatId, mMaxTime, kLoadCacheLimit);
            mHasMore = messagePage.hasMore();
            mMaxTime = messagePage.lastMessageTime();
            ArrayList<ChatMessage> messages = new ArrayList<>();
            for (ChatMessageTable.MessageRecord record : messagePage.getMessages()) {
                ChatMessage message = new ChatMessage(mChatType, record.id)
                        .parseFromJson(record.data);
                if (message.getServerMsgId() != 0) {
                    mMinMsgId = minMsgId(record.data.optLong("msgid"));
                }
                messages.add(message);
            }

            sortMessages(messages);
            List<ChatMessage> realMessages = processMsgList(messages);
            if (realMessages != null && !realMessages.isEmpty()) {
                mMessages.addAll(0, realMessages);
                notifyAddMsgs(realMessages);
                notifyListUpdate();
            }

            if (!mHasMore && mMessages.size() == 0 && mChatMessageInfoOnServer.hasMore()) {
                loadMoreFromServer();
            }
        } else if (mChatMessageInfoOnServer.hasMore()) {
            loadMoreFromServer();
        }
    }

    /**
     * Group chats send "dialogid" and single chats "touid", other types neither; "offset" is the
     * smallest msgid seen, or 0 if none. The result arrives later in handleRequestHistoryResult.
     */
    private void loadMoreFromServer() {
        JSONObject param = new JSONObject();
        try {
            param.put("ctype", chatType().value());
            if (chatType() == ChatType.kGroupChat) {
                param.put("dialogid", chatId());
            } else if (chatType() == ChatType.kSingleChat) {
                param.put("touid", chatId());
            }
            param.put("offset", mMinMsgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkTaskSender.instance().postTask("/im/history/msgs", param, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                handleRequestHistoryResult(task.m_result);
            }
        });
    }

    /**
     * Pass-through hook; callers treat a null result as "drop the message".
     */
    private ChatMessage processMsg(ChatMessage message) {
        return message;
    }

    /**
     * Pass-through hook; callers skip null or empty results.
     */
    private List<ChatMessage> processMsgList(List<ChatMessage> ori) {
        return ori;
    }

    /**
     * Listeners run while LOCK is held and the list is iterated, so a listener must not register
     * or unregister from inside a callback; that would change the list mid-iteration and throw
     * ConcurrentModificationException.
     */
    private void notifyAddMsg(ChatMessage msg) {
        synchronized (LOCK) {
            for (MessageUpdateListener listener : msgListeners) {
                listener.onMessageAdded(msg);
            }
        }
    }

    private void notifyAddMsgs(List<ChatMessage> msgs) {
        synchronized (LOCK) {
            for (MessageUpdateListener listener : msgListeners) {
                listener.onMessagesAdded(msgs);
            }
        }
    }

    private void notifyDeleteMsg(ChatMessage msg) {
        synchronized (LOCK) {
            for (MessageUpdateListener listener : msgListeners) {
                listener.onMessageDeleted(msg);
            }
        }
    }

    private void notifyDeleteMsgs(List<ChatMessage> msgs) {
        synchronized (LOCK) {
            for (MessageUpdateListener listener : msgListeners) {
                listener.onMessagesDeleted(msgs);
            }
        }
    }

    private void notifyDeleteAll() {
        synchronized (LOCK) {
            for (MessageUpdateListener listener : msgListeners) {
                listener.onAllMessagesDeleted();
            }
        }
    }

    public void registerMsgUpdateListener(MessageUpdateListener listener) {
        synchronized (LOCK) {
            msgListeners.add(listener);
        }
    }

    public void setMsgBridge(final SchedulerBase bridge) {
        this.bridge = bridge;
    }

    public void unregisterMsgUpdateListener(MessageUpdateListener listener) {
        synchronized (LOCK) {
            msgListeners.remove(listener);
        }
    }

    /**
     * Retries only a message held in this list that is not currently in flight; it is marked
     * sending and queued like a new send.
     */
    public void resendMessage(ChatMessage message) {
        if (mMessages.contains(message) && (sSendingMessage == null || sSendingMessage.second != message)) {
            message.setStatus(ChatMessage.Status.kSending);
            trySendMessage(new Pair<>(this, message));
        }
    }

    /**
     * Copies the picture into the save directory under the current time in milliseconds, with a
     * "thumb"-suffixed thumbnail beside it or a null thumbnail if saving fails. If the copy fails,
     * no message is created and false is returned.
     */
    public boolean sendPictureMessage(String srcFile, int sortOrder) {
        if (!checkUser()) {
            return false;
        }

        final long now = System.currentTimeMillis();
        final File source = new File(srcFile);
        final String picFile = StoragePaths.getInstance().getSaveDir() + now;
        final File picFileDest = new File(picFile);
        boolean success = BitmapUtils.copyPicture(source, picFileDest, BitmapUtils.DEFAULT_OPTIONS);
        if (success) {
            String thumb = picFile + "thumb";
            File thumbFile = new File(thumb);
            if (!PictureMessageTask.saveThumbnail(mContext, picFileDest, thumbFile)) {
                thumb = null;
            }
            ChatMessage message = ChatMessage.newPictureMessage(mContext, this, picFile, thumb);
            message.sortOrder = sortOrder;
            addMessageToSend(message);
        }

        return success;
    }

    /**
     * 发送挑战消息
     *
     * @param challenge 挑战内容，可以直接塞进 message 发送
     */
    public boolean sendPkMessage(String challenge) {
        boolean success = checkUser();
        if (success) {
            addMessageToSend(ChatMessage.newPkChallengeMessage(mContext, this, challenge));
        }
        return success;
    }

    /**
     * 发送共享卡片
     *
     * @param content 内容，可以直接塞进 message 发送
     */
    public boolean sendShareCard(String content) {
        if (!checkUser()) {
            return false;
        }
        addMessageToSend(ChatMessage.newReadingShareCardMessage(mContext, this, content));
        return true;
    }

    /**
     * directly affects only picture messages: true marks the content as already uploaded, so
     * doSendMessage skips the upload.
     */
    public boolean sendShareMessage(ChatMessageType type, boolean directly,String content, int sortOrder) {
        if (!checkUser()) {
            return false;
        }
        ChatMessage message = ChatMessage.newMessage(mContext, type, this, content);
        message.sortOrder = sortOrder;
        if (type == ChatMessageType.kPicture) {
            message.setUploaded(directly);
        }
        addMessageToSend(message);
        return true;
    }

    public boolean sendText(String text, int sortOrder) {
        return sendText(null, text, sortOrder);
    }

    /**
     * atUsers may be null, as the two-argument overload passes.
     */
    public boolean sendText(LongSparseArray<UserInfo> atUsers, String text, int sortOrder) {
        if (!checkUser()) {
            return false;
        }
        final ChatMessage message = ChatMessage.newTextMessage(mContext, atUsers, this, text);
        message.sortOrder = sortOrder;
        addMessageToSend(message);
        return true;
    }

    public boolean sendVoiceMessage(String srcFile, int seconds, int sortOrder) {
        if (!checkUser()) {
            return false;
        }
        ChatMessage message = ChatMessage.newVoiceMessage(mContext, this, srcFile, seconds);
        message.sortOrder = sortOrder;
        addMessageToSend(message);
        return true;
    }

    public void setCanAddUnreadCount(boolean can) {
        mCanAddUnreadCount = can;
    }

    public void setCanSendSystemNotify(boolean can) {
        mCanSendSystemNotify = can;
    }

    /**
     * The URL becomes the message content; with directly true the upload step is skipped.
     */
    public boolean transmitPicture(String url, boolean directly, int sortOrder) {
        if (!checkUser()) {
            return false;
        }
        ChatMessage message = ChatMessage.newPictureMessageByContent(mContext,this, url);
        message.sortOrder = sortOrder;
        message.setUploaded(directly);
        addMessageToSend(message);
        return true;
    }

    /**
     * Declares no methods; the chat only checks it against null.
     */
    public interface SendMessageListener {
    }
}
