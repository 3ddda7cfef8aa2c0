package notice;

import android.content.Context;

import cn.weldalor.im.chat.ChatItem;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatType;

import com.alvevel.reading.overseas.R;
import com.obvalia.image.Picture;

import org.json.JSONObject;

/**
 * The conversation that collects notices (follows, likes, comments, new works). It has no peer:
 * the list shows a fixed icon and title for it.
 */
public class NoticeChatItem extends ChatItem {

    public NoticeChatItem(Context context, ChatMessage message) {
        super(context, message);
    }

    public NoticeChatItem(JSONObject json) {
        super(ChatType.kNotice, json);
    }

    public int getIconRes() {
        return R.drawable.im_notice_icon;
    }

    @Override
    public Picture getAvatar(Context context) {
        return null;
    }

    @Override
    public String getDisplayName(Context context) {
        return context.getString(R.string.im_notice_title);
    }
}
