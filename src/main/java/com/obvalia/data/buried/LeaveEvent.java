package com.obvalia.data.buried;

public class LeaveEvent extends BaseEvent {
    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.LEAVE;
    }
}
