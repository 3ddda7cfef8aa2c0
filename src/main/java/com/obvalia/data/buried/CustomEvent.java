package com.obvalia.data.buried;

/**
 * An event of a kind without its own class, reported under the raw code it was given.
 */
public class CustomEvent extends BaseEvent {
    private BuriedEventType eventType = BuriedEventType.custom(0);

    public void setEventType(int code) {
        this.eventType = BuriedEventType.custom(code);
    }

    @Override
    public BuriedEventType getEventType() {
        return eventType;
    }
}
