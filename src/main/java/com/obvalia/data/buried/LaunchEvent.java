package com.obvalia.data.buried;

public class LaunchEvent extends BaseEvent {
    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.LAUNCH;
    }
}
