/*
 * Immutable value object: all four fields are final and set only in the constructor, so an Event
 * never changes after it is built; ts is kept as text, matching the TEXT column the event table
 * gives it.
 */
package com.valsaro.minebex.rtlog.bean;

/**
 * One stored event row: id, event type, ad tracking data and timestamp.
 */
public class Event {
    private final long id;
    private final String eventType;
    private final String adTrack;
    private final String ts;

    public Event(long id, String eventType, String adTrack, String ts) {
        this.id = id;
        this.eventType = eventType;
        this.adTrack = adTrack;
        this.ts = ts;
    }

    public long getId() {
        return id;
    }

    public String getEventType() {
        return eventType;
    }

    public String getAdTrack() {
        return adTrack;
    }

    public String getTs() {
        return ts;
    }
}
