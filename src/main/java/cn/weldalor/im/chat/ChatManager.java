package cn.weldalor.im.chat;

import android.content.Context;

import app.notice.MessageFilter;
import app.util.AppContextHolder;
import app.util.TypedValue2;

import chatdb.ChatInfoTable;

import cn.cydevex.data.list.BaseList;
import cn.weldalor.im.chat.group.GroupChat;
import cn.weldalor.im.chat.group.GroupConversation;

import com.obvalia.account.AccountManager;

import de.greenrobot.event.EventBus;

import notice.NoticeChatItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The conversation list of the signed-in user, newest first, and the open chats. Every message
 * that is sent or loaded passes through handleSendMessage, which brings its conversation up to
 * date and stores it.
 */
public class ChatManager extends BaseList<ChatItem> {

    private static final ChatManager sInstance = new ChatManager();

    private Context mContext;
    private NotifyOption mNotifyOption;
    private boolean mClassGroupTop = true;
    private long mMaxMsgId;
    private final ArrayList<ChatItem> mChatItems = new ArrayList<>();
    private final Map<String, Chat> mChats = new HashMap<>();

    /**
     * How notifications for new messages look and where they lead.
     */
    public static class NotifyOption {
        public String channelId;
        public int iconResId;
        public Class targetActivity;
    }

    /**
     * Callers use the manager whether or not init has run; until then it works on the app's
     * context.
     */
    public static ChatManager instance() {
        if (sInstance.mContext == null) {
            sInstance.mContext = AppContextHolder.getAppContext();
        }
        return sInstance;
    }

    /**
     * Loads the stored conversations of the current account.
     */
    public void init(Context context, AccountManager account, NotifyOption notifyOption,
                     MessageFilter.NoticeFilter noticeFilter) {
        mContext = context.getApplicationContext();
        mNotifyOption = notifyOption;
        mMaxMsgId = 0;
        MessageFilter.getInstance().setNoticeFilter(noticeFilter);
        mChats.clear();
        mChatItems.clear();
        for (Object item : ChatInfoTable.queryChats(mContext, 0)) {
            if (item != null) {
                mChatItems.add((ChatItem) item);
            }
        }
        sortItems();
        notifyListUpdate();
    }

    public NotifyOption getNotifyOption() {
        return mNotifyOption;
    }

    /**
     * Whether class groups are pinned above the other conversations.
     */
    public void setClassGroupTop(boolean top) {
        mClassGroupTop = top;
    }

    @Override
    public ChatItem itemAt(int i) {
        return mChatItems.get(i);
    }

    @Override
    public int itemCount() {
        return mChatItems.size();
    }

    /**
     * Highest server message id seen, from which the next sync continues.
     */
    public long getMaxMsgId() {
        return mMaxMsgId;
    }

    /**
     * Puts the message into its conversation (made on first message), stores the conversation and
     * moves it to its place in the list.
     */
    public void handleSendMessage(ChatMessage message) {
        if (message.getServerMsgId() > mMaxMsgId) {
            mMaxMsgId = message.getServerMsgId();
        }
        ChatItem item = findChatInfo(message);
        if (item == null) {
            item = newChatItem(message);
            if (item == null) {
                return;
            }
            mChatItems.add(item);
        } else {
            item.updateFrom(mContext, message);
        }
        item.saveToDb(mContext);
        sortItems();
        notifyListUpdate();
        EventBus.getDefault().post(new TypedValue2(ChatEventType.kTotalUnreadMsgCountUpdate));
    }

    /**
     * After messages of a chat were deleted its conversation shows the chat's last message.
     */
    public void handleChatDeleteMessage(Chat chat) {
        ChatItem item = findChatInfo(chat);
        if (item == null || chat.itemCount() == 0) {
            return;
        }
        item.updateFrom(mContext, chat.itemAt(chat.itemCount() - 1));
        item.saveToDb(mContext);
        sortItems();
        notifyListUpdate();
    }

    /**
     * The open chat of the message's conversation, or null when it is not open.
     */
    public Chat findChat(ChatIdentity identity) {
        return mChats.get(key(identity.chatId(), identity.chatType()));
    }

    public ChatItem findChatInfo(ChatIdentity identity) {
        for (ChatItem item : mChatItems) {
            if (ChatKey.isSameChat(item, identity)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The chat of a class group (or any chat of the given type), opened on first use.
     */
    public Chat findChatOffGroupChat(long chatId, ChatType chatType) {
        Chat chat = mChats.get(key(chatId, chatType));
        if (chat == null) {
            chat = newChat(chatId, chatType);
            if (chat != null) {
                mChats.put(key(chatId, chatType), chat);
            }
        }
        return chat;
    }

    public Chat getChatWithChatInfo(ChatItem item) {
        return findChatOffGroupChat(item.chatId(), item.chatType());
    }

    private Chat newChat(long chatId, ChatType chatType) {
        switch (chatType) {
            case kSingleChat:
                return new SingleChatSender(mContext, chatId, null, true);
            case kGroupChat:
            case kClassRoomGroup:
            case kDirectBroadcastGroup:
                return new GroupChat(mContext, chatId, chatType, null, true);
            default:
                return null;
        }
    }

    private ChatItem newChatItem(ChatMessage message) {
        switch (message.chatType()) {
            case kSingleChat:
                return new SingleChatItem(mContext, message);
            case kGroupChat:
            case kClassRoomGroup:
            case kDirectBroadcastGroup:
                return new GroupConversation(mContext, message);
            case kNotice:
                return new NoticeChatItem(mContext, message);
            default:
                return null;
        }
    }

    private void sortItems() {
        Collections.sort(mChatItems);
        if (mClassGroupTop) {
            Collections.sort(mChatItems, new Comparator<ChatItem>() {
                @Override
                public int compare(ChatItem a, ChatItem b) {
                    return Boolean.compare(b.chatType() == ChatType.kClassRoomGroup,
                            a.chatType() == ChatType.kClassRoomGroup);
                }
            });
        }
    }

    private static String key(long chatId, ChatType chatType) {
        return chatType.value() + "_" + chatId;
    }
}
