/*
 * Maps integer chat type codes to enum constants and gives each type its message table name.
 * fromValue folds code 11 into kGroupChat and 10002 into kDependablePushMessage, and returns
 * kUnknown for any other unmatched code.
 */
package cn.weldalor.im.chat;

import app.util.Logger2;

// IM 业务类型
public enum ChatType {
    kUnknown(-1),
    kSingleChat(1), // 单聊
    kGroupChat(2), // 群聊
    kStuChat(10004),
    kMutexGroup(11), // 互斥群
    kDirectBroadcastGroup(21), //直播间群
    kClassRoomGroup(22),  // 课堂
    kGroupControl(101), // 群控制类消息
    kGroupApply(1000), // 加群申请
    kNotice(-10001),//自定义通知
    kDependablePushMessage(10001),//可靠推送
    ;
    private int mValue;

    ChatType(int value) {
        mValue = value;
    }

    public static ChatType fromValue(int type) {
        if(type == kMutexGroup.value()){
            return kGroupChat;
        }

        for (ChatType value : ChatType.values()) {
            if (value.mValue == type) {
                return value;
            }
        }

        if(type == 10002){
            // 10002 按可靠推送处理
            return kDependablePushMessage;
        }
        return kUnknown;
    }

    public static boolean needSaveDb(ChatType chatType) {
        return chatType == kSingleChat || chatType == kGroupChat;
    }

    /**
     * Returns "" for types with no table, which saveToDatabase treats as "do not store". Types not
     * listed, such as kStuChat, kDependablePushMessage and kGroupApply, log a warning and get
     * "invalid_chat_msg".
     */
    public String getMsgTableName() {
        switch (this) {
            case kSingleChat:
                return "single_chat_msg";
            case kGroupChat:
                return "group_chat_msg";
            case kGroupControl://没有  但是不要报错
            case kNotice:
            case kDirectBroadcastGroup:
            case kClassRoomGroup:
                return "";
            case kUnknown:
            default:
                Logger2.warn("unhandled chat type when getTableName: " + this);
                return "invalid_chat_msg";
        }
    }

    public int value() {
        return mValue;
    }
}
