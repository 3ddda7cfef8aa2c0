/*
 * Conversation with one user. The avatar and display name are looked up from MemberInfoManager by
 * chatId on each call, so they follow the current member data.
 */
package cn.weldalor.im.chat;

import android.content.Context;

import com.obvalia.image.Picture;
import com.obvalia.image.UserInfo;

import org.json.JSONObject;

/**
 * 单个会话
 */
public class SingleChatItem extends ChatItem {


    public SingleChatItem(Context context, ChatMessage message) {
        super(context, message);
    }

    public SingleChatItem(JSONObject json) {
        super(ChatType.kSingleChat, json);
    }

    public SingleChatItem(UserInfo userInfo) {
        super(userInfo);
    }

    @Override
    public Picture getAvatar(Context context) {
        return MemberInfoManager.getInstance().getMember(chatId).avatar(context);
    }

    @Override
    public String getDisplayName(Context context) {
        return MemberInfoManager.getInstance().getMember(chatId).remark();
    }
}
