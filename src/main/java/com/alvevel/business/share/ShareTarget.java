/*
 * Serializable value naming a share target and its chat message type. `selected` starts false, and
 * no method here changes it.
 */
package com.alvevel.business.share;

import cn.weldalor.im.chat.ChatMessageType;

import java.io.Serializable;

public class ShareTarget implements Serializable {
    private final String name;
    private boolean selected;
    private final ChatMessageType type;

    public ShareTarget(ChatMessageType type, String name) {
        this.type = type;
        this.name = name;
        this.selected = false;
    }

    public String getName() {
        return name;
    }
    public boolean isSelected() {
        return selected;
    }
    public ChatMessageType getType() {
        return type;
    }
}
