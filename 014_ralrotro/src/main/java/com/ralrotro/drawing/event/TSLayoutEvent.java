/*
 * Defines the layout event types as single-bit flags and the event that carries a
 * TSLayoutEventData to layout listeners. Each type takes its own bit (PRE_LAYOUT is 1,
 * LAYOUT_CANCELED is 32), so registrations can combine them with OR; ANY_LAYOUT sets every type
 * bit except LAYOUT_PROGRESS_CHANGE (64), so a listener registered with it gets no progress
 * events.
 */
package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

public class TSLayoutEvent extends TSEvent implements TSEventNotificationDispatch {

    /**
     * Layout event types.
     */
    public static final long PRE_LAYOUT = 1;
    public static final long LAYOUT_CALCULATED = 1 << 1;
    public static final long LAYOUT_APPLIED = 1 << 2;
    public static final long POST_LAYOUT = 1 << 3;
    public static final long LAYOUT_ERROR = 1 << 4;
    public static final long LAYOUT_CANCELED = 1 << 5;
    public static final long LAYOUT_PROGRESS_CHANGE = 1 << 6;

    /**
     * Combination of the layout events, without progress changes
     */
    public static final long ANY_LAYOUT = PRE_LAYOUT | LAYOUT_CALCULATED | LAYOUT_APPLIED | POST_LAYOUT | LAYOUT_ERROR
            | LAYOUT_CANCELED;

    /**
     * Static array of TS supported predefined listener types.
     */
    protected static Class[] supportedListeners = { TSLayoutEventListener.class };

    private static final long serialVersionUID = 1L;

    public TSLayoutEvent(long type, TSLayoutEventData data) {
        super(type, data);
    }

    public TSLayoutEventData getLayoutEventData() {
        return (TSLayoutEventData) super.getData();
    }

    /**
     * The listener must implement TSLayoutEventListener, the one type
     * getSupportedDispatchListeners reports, or the cast throws ClassCastException.
     */
    public void fireNotification(EventListener listener) {
        ((TSLayoutEventListener) listener).onLayout(this);
    }

    public Class[] getSupportedDispatchListeners() {
        return supportedListeners;
    }

}
