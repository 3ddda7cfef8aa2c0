package com.obvalia.data.buried;

public class ScrollEvent extends BaseEvent {
    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.SCROLL;
    }
}
