package app.notice;

import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatMessageType;

import org.json.JSONObject;

/**
 * Decides which IM messages are notices. The app supplies its NoticeFilter through
 * ChatManager.init; system notifications (badges, coupons, course levels) go to their own
 * conversation.
 */
public class MessageFilter {

    private static final MessageFilter instance = new MessageFilter();

    private NoticeFilter noticeFilter;

    public interface NoticeFilter {
        boolean isSupportedNoticeMessageType(ChatMessageType type);

        boolean isSupportedNoticeMessage(ChatMessage chatMessage, JSONObject jsonObject);
    }

    public static MessageFilter getInstance() {
        return instance;
    }

    public void setNoticeFilter(NoticeFilter filter) {
        noticeFilter = filter;
    }

    /**
     * Without an app filter no type is a notice.
     */
    public boolean isNoticeType(ChatMessageType type) {
        return noticeFilter != null && noticeFilter.isSupportedNoticeMessageType(type);
    }

    public boolean isSystemNotifyType(ChatMessageType type) {
        return type == ChatMessageType.kBadgeGainMessage
                || type == ChatMessageType.kCouponGainMessage
                || type == ChatMessageType.kOfficialCourseLevelUpdate;
    }
}
