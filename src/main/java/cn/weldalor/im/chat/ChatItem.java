/*
 * Holds one entry of the conversation list: its id and type, a preview of the latest message, the
 * unread count, and the pin and draft state. fromJson reads the "type" key and builds the matching
 * subclass from stored JSON. saveToDb writes toJson output together with getSortTime, and the JSON
 * constructor reads the same keys back. Other constructors start an entry from a message, a user,
 * a group or a group-apply record. updateFrom then refreshes the preview and times as each new
 * message arrives. compareTo orders entries newest first by getSortTime, which also counts pin and
 * draft times.
 */
package cn.weldalor.im.chat;

import android.content.Context;

import app.util.DeviceUtils;
import app.util.Logger2;

import chatdb.ChatInfoTable;

import notice.NoticeChatItem;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupApplyMessage;
import cn.weldalor.im.chat.group.GroupApplyMessageManager;
import cn.weldalor.im.chat.group.GroupConversation;

import com.obvalia.account.AccountManager2;
import com.obvalia.image.Picture;
import com.obvalia.image.UserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话
 */
public abstract class ChatItem implements ChatIdentity, Serializable, Comparable {

    protected long chatId;
    /**
     * Server message id of the latest message, copied in updateFrom.
     */
    private long sequence;
    private long lastTime;
    protected int unreadCount;
    protected String content;
    protected ChatType chatType;
    /**
     * Defaults to kUnknown, so entries built from a user or group still have a type value when
     * serialized.
     */
    protected ChatMessageType messageType = ChatMessageType.kUnknown;
    private String peerName;
    private boolean atMe = false;
    /**
     * Taken from message.hasSound() and never written by toJson, so it reads false after a reload
     * from JSON.
     */
    private boolean hidden;
    protected boolean top;
    /**
     * Milliseconds of the last setTop call; getSortTime uses it only while top is true.
     */
    private long topTime;
    private String draft;
    private long draftTime;
    /**
     * Kept in memory only: neither toJson nor the JSON constructor touches it.
     */
    private String extra;

    public ChatItem() {

    }

    /**
     * 从JSON生成会话
     */
    public ChatItem(ChatType type, JSONObject chatJson) {
        // Absent keys fall back to the opt defaults (0, "" or false), and an absent message_type
        // becomes kUnknown.
        chatType = type;
        chatId = chatJson.optLong("id");
        content = chatJson.optString("content");
        unreadCount = chatJson.optInt("umc");
        lastTime = chatJson.optLong("lt");
        sequence = chatJson.optLong("si");
        messageType = ChatMessageType.fromValue(chatJson
                .optInt("message_type", ChatMessageType.kUnknown.value()));
        peerName = chatJson.optString("peer_name", "");
        atMe = chatJson.optBoolean("at");
        top = chatJson.optBoolean("top", false);
        topTime = chatJson.optLong("top_time");
        draft = chatJson.optString("draft", "");
        draftTime = chatJson.optLong("draft_time");

    }

    /**
     * Only single, group and notice types are rebuilt; any other type, such as kGroupApply, is
     * logged and yields null, so callers must check for null.
     */
    public static ChatItem fromJson(JSONObject jsonObject) {
        ChatType chatType = ChatType.fromValue(jsonObject.optInt("type"));
        switch (chatType) {
            case kSingleChat: {
                return new SingleChatItem(jsonObject);
            }
            case kGroupChat: {
                return new GroupConversation(jsonObject);
            }
            case kNotice: {
                return new NoticeChatItem(jsonObject);
            }
            default:
                break;
        }

        Logger2.warn("unhandled chatType: " + chatType);

        return null;
    }

    /**
     * Newer sort times come first: this 200 against 100 returns -1, and equal times return 0.
     */
    public int compareTime(ChatItem preItem) {
        if (getSortTime() == preItem.getSortTime()) {
            return 0;
        }
        return (getSortTime() > preItem.getSortTime()) ? -1 : 1;
    }

    @Override
    public long chatId() {
        return chatId;
    }

    @Override
    public ChatType chatType() {
        return chatType;
    }

    @Override
    public int compareTo(Object preItem) {
        // The argument must be a ChatItem, because it is cast before comparing.
        return compareTime((ChatItem) preItem);
    }

    public String getExtra() {
        return extra;
    }

    public boolean hasDraft() {
        // A null or empty draft both count as no draft.
        return !(draft == null || draft.length() <= 0);
    }

    void increaseUnread() {
        // && binds tighter than ||, so the skip applies to group chats whose latest message is a
        // tip, and to every kStuChat chat; callers run updateFrom first, so messageType is already
        // the new one.
        if (chatType() == ChatType.kGroupChat && getMessageType() == ChatMessageType.kTip ||
                chatType() == ChatType.kStuChat) {
            return;
        }
        unreadCount++;
    }

    /**
     * These three types count as tips, and updateFrom shows tips without a sender prefix.
     */
    public boolean isTipMessage(ChatMessage message) {
        return message.getMessageType() == ChatMessageType.kTip ||
                message.getMessageType() == ChatMessageType.kPkTips ||
                message.getMessageType() == ChatMessageType.kShellRedPagerNotice;
    }

    public boolean isTop() {
        return top;
    }

    public long getLastTime() {
        return lastTime;
    }

    public ChatMessageType getMessageType() {
        return messageType;
    }

    /**
     * Takes the latest of lastTime, topTime (only if pinned) and draftTime (only if there is a
     * draft). For example, lastTime 100, pinned at 300 and a draft at 250 give 300.
     */
    public long getSortTime() {
        long sortTime = lastTime;
        if (top) {
            sortTime = Math.max(sortTime, topTime);
        }
        if (hasDraft()) {
            sortTime = Math.max(draftTime, sortTime);
        }
        return sortTime;
    }

    /**
     * Clears only the mention flag and the unread count; the preview and times stay.
     */
    protected void reset() {
        atMe = false;
        unreadCount = 0;
    }

    /**
     * If serialization fails, the error is printed and nothing is written. The sort time is passed
     * separately from the JSON.
     */
    public void saveToDb(Context context) {
        JSONObject json = null;
        try {
            json = toJson();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        ChatInfoTable.saveChat(context, chatId, getSortTime(), json);
    }

    public long getSequence() {
        return sequence;
    }

    public void setDraft(String draft, long draftTime) {
        this.draft = draft;
        this.draftTime = draftTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTop(boolean top) {
        this.top = top;
        // Unpinning also stamps the time, but that stamp is ignored while top is false.
        topTime = System.currentTimeMillis();
    }

    /**
     * 是否隐藏
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Uses the same keys the JSON constructor reads; hidden and extra are not written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", chatId);
        jsonObject.put("type", chatType.value());
        jsonObject.put("content", content);
        jsonObject.put("umc", unreadCount);
        jsonObject.put("lt", lastTime);
        jsonObject.put("si", sequence);
        if (messageType != null) {
            jsonObject.put("message_type", messageType.value());
        }
        jsonObject.put("peer_name", peerName);
        jsonObject.put("at", atMe);
        jsonObject.put("top", top);
        jsonObject.put("top_time", topTime);
        jsonObject.put("draft", draft);
        jsonObject.put("draft_time", draftTime);
        return jsonObject;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public abstract Picture getAvatar(Context context);

    public abstract String getDisplayName(Context context);

    /**
     * 从消息更新情况
     */
    public void updateFrom(Context context, ChatMessage message) {
        // Overwrites the sequence, time, type, hidden flag and content from the message. atMe is
        // only ever set here; reset clears it.
        sequence = message.getServerMsgId();
        lastTime = message.getCreateTime();
        messageType = message.getMessageType();
        hidden = message.hasSound();

        if (message.isMentionedMe()) {
            atMe = true;
        }

        if (!isTipMessage(message)) {
            if (message.isSent()) {
                // Own messages get the account nickname as prefix. Received ones get the peer's
                // remark, or no prefix when there is no remark.
                peerName = AccountManager2.getInstance().getNickname() + ":";
            } else {
                if (message.getPeerInfo().remark() != null) {
                    peerName = message.getPeerInfo().remark() + ":";
                } else {
                    peerName = "";
                }
            }
        } else {
            peerName = "";
        }

        content = message.getDisplayContent();


        // Only logs; every field above has already been updated.
        if (ChatType.kSingleChat != chatType &&
                ChatType.kGroupChat != chatType && ChatType.kNotice != chatType) {
            Logger2.debug("unhandled chat type when update chat info: " + chatType);
        }
    }

    /**
     * 根据消息生成会话
     */
    public ChatItem(Context context, ChatMessage message) {
        // updateFrom below sets messageType, atMe and hidden again from the same message, so these
        // assignments give the same values.
        chatType = message.chatType();
        chatId = message.chatId();
        messageType = message.getMessageType();
        atMe = message.isMentionedMe();
        hidden = message.hasSound();
        updateFrom(context, message);
    }

    /**
     * 根据用户信息生成
     */
    public ChatItem(UserInfo userInfo) {
        // Only the identity is set, so lastTime is 0 and the entry sorts last unless it is pinned
        // or has a draft.
        chatType = ChatType.kSingleChat;
        chatId = userInfo.id();
    }

    /**
     * 根据群聊生成
     */
    public ChatItem(Group group) {
        chatType = ChatType.kGroupChat;
        chatId = group.getDialogId();
    }

    public ChatItem(GroupApplyMessage applyMessage) {
        chatType = ChatType.kGroupApply;
        chatId = applyMessage.getAskId();
        lastTime = applyMessage.getUpdateTimeMillis();
        // The unread count is the total number of apply messages held by the manager, not the
        // count for this one applicant.
        unreadCount = GroupApplyMessageManager.getInstance().getSortedMessages().size();
        StringBuilder contentBuilder = new StringBuilder();
        // The preview is the applicant's remark, then a phrase chosen by locale, then the group
        // name.
        contentBuilder.append(applyMessage.getUser().remark())
                .append(DeviceUtils.isChineseLocale() ? "请求加入" : " is applying to join the group：")
                .append(applyMessage.getGroup().getName());
        content = contentBuilder.toString();
    }
}
