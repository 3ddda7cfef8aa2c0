package com.obvalia.data.buried;

public class ShareEvent extends BaseEvent {
    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.SHARE;
    }
}
