package com.obvalia.data.buried;

public class ShowEvent extends PageEvent {
    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.SHOW;
    }
}
