/*
 * Shows pending group invitations as one conversation entry. The avatar comes from the group in
 * the wrapped message, the title is a fixed string resource, and reset takes its unread count from
 * the manager's stored invitations.
 */
package cn.weldalor.im.chat.group;

import android.content.Context;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatItem;

import com.obvalia.image.Picture;

import app.ids.StringIds;
public class GroupApplyConversation extends ChatItem {
    private GroupApplyMessage message;

    public GroupApplyConversation(GroupApplyMessage msg) {
        super(msg);
        message = msg;
        top = true;
    }

    @Override
    public Picture getAvatar(Context context) {
        Group group = message.getGroup();
        return group.loadAvatar(context);
    }

    @Override
    public String getDisplayName(Context context) {
        return context.getString(StringIds.group_apply_title);
    }

    @Override
    public void reset() {
        // The unread count is the number of stored invitations, so three cached asks give 3; the
        // sorted copy is built only to be counted.
        unreadCount = GroupApplyMessageManager.getInstance().getSortedMessages().size();
    }
}
