/*
 * Holds one stored event as plain fields: an id, a millisecond timestamp, an int type code and the
 * comment text. getEventTypeObject builds a new EventType from the current type code on each call,
 * so a later setType changes what it returns.
 */
package com.prisaro.pregnancy;

/**
 * One row of the mense_event table: when it happened, its EventType value and the user's text.
 */
public class CalendarEvent {

    private int id;
    private long timestamp;
    private int type;
    private String comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public EventType getEventTypeObject() {
        return new EventType(type);
    }
}
