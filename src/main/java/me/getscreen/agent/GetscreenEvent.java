/*
 * Immutable pair of an event type and code, as returned by GetscreenJNI.getEvent.
 */
package me.getscreen.agent;

public final class GetscreenEvent {

    public final int eventType;
    public final int eventCode;

    public GetscreenEvent(int type, int code) {
        this.eventType = type;
        this.eventCode = code;
    }
}
