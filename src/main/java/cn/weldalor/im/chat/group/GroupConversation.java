/*
 * Conversation-list entry for a group chat. It looks up the avatar and name in GroupManager by
 * chatId and asks the server for the group profile when the cached group is missing.
 */
package cn.weldalor.im.chat.group;

import android.content.Context;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatItem;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatType;

import com.obvalia.image.Picture;

import org.json.JSONObject;

public class GroupConversation extends ChatItem {

    public GroupConversation(Context context, ChatMessage msg) {
        super(context, msg);
    }

    public GroupConversation(JSONObject json) {
        super(ChatType.kGroupChat, json);
    }

    public GroupConversation(Group group) {
        super(group);
    }

    @Override
    public Picture getAvatar(Context context) {
        Group group = GroupManager.getInstance().getGroup(chatId);
        // A dialog id of 0 means the group is not cached yet. fetchGroupProfile drops repeat calls
        // for an id while its request is pending, so redraws send one request, and the false flag
        // keeps failures silent. The empty group's avatar and name are shown until a later save
        // notifies listeners.
        if (group.getDialogId() == 0) {
            // need to fetch
            GroupManager.getInstance().fetchGroupProfile(chatId, false);
        }
        return group.loadAvatar(context);
    }

    @Override
    public String getDisplayName(Context context) {
        Group group = GroupManager.getInstance().getGroup(chatId);
        if (group.getDialogId() == 0) {
            // need to fetch
            GroupManager.getInstance().fetchGroupProfile(chatId, false);
        }
        return group.getName();
    }
}
