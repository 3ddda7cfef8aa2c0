package com.obvalia.data.buried;

public class ClickEvent extends PageEvent {
    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.CLICK;
    }
}
