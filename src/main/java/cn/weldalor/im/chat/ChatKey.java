/*
 * Immutable pair of chat id and chat type that identifies one chat. isSameChat compares any two
 * ChatIdentity values on both fields, so the same id with different types counts as two different
 * chats.
 */
package cn.weldalor.im.chat;

import java.io.Serializable;

// 唯一标记chat
class ChatKey implements ChatIdentity, Serializable {

    private final long chatId;
    private final ChatType chatType;

    public ChatKey(long id, ChatType type) {
        chatId = id;
        chatType = type;
    }

    public static boolean isSameChat(ChatIdentity other, ChatIdentity another) {
        return other.chatId() == another.chatId()
                && other.chatType() == another.chatType();
    }

    @Override
    public long chatId() {
        return chatId;
    }

    @Override
    public ChatType chatType() {
        return chatType;
    }
}
