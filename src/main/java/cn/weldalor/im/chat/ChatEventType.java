package cn.weldalor.im.chat;

/**
 * Types of the TypedValue2 events the chat engine posts on the EventBus.
 */
public enum ChatEventType {
    kMessageStatusUpdate, // a message's send status changed
    kTotalUnreadMsgCountUpdate, // the unread count over all chats changed
}
