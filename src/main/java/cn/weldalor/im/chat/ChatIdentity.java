package cn.weldalor.im.chat;

/**
 * Names one conversation: its id together with its type. Two identities with the same id and type
 * are the same chat (see ChatKey.isSameChat).
 */
public interface ChatIdentity {
    long chatId();

    ChatType chatType();
}
