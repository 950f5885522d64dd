package com.ralrotro.util.event;

import com.ralrotro.util.preference.TSPreferenceData;

import java.util.EventListener;

/**
 * The event manager used for Preferences.
 */

public class TSPreferenceEventManager extends TSBaseEventManager {

    /**
     * Registers the default events with the preference event manager.
     */
    protected void registerDefaultEventClasses() {

        // The static class field is set during class initialization, before any instance exists.
        // So it is non-null here even though it is declared further down.
        registerEventClass(preferenceChangeEventClass);

    }

    /**
     * An empty method definition; preference sources are not discardable.
     * @param source the event source.
     */
    public void registerDiscardableEventSource(Object source) {

    }

    /**
     * Adds the specified preference change listener for the specified
     * preference data.
     *
     * @param  data The data or event source object
     * @param  listener the preference change listener.
     * @param  timeout  the listener timeout.
     */
    public void addPreferenceChangeListener(
        TSPreferenceData data,
        TSPreferenceChangeListener listener,
        long timeout) {

        // Add, remove and removeAll all pass the same event class, so a removal matches the
        // earlier registration.
        addListener(data, listener, timeout, preferenceChangeEventClass);
    }

    /**
     * Adds the specified preference change listener for the specified
     * preference datum.
     *
     * @param  data the preference datum.
     * @param  listener the preference change listener.
     */
    public void addPreferenceChangeListener(
        TSPreferenceData data,
        TSPreferenceChangeListener listener) {

        // The overloads without a timeout pass -1L. What that value means is decided by
        // addListener.
        addPreferenceChangeListener(data, listener, -1L);

    }

    /**
     * Removes the specified preference change listener for the specified
     * preference object from being notified when that preference changes.
     *
     * @param  data the preference datum.
     * @param  listener the preference change listener.
     * @param  timeout  the listener timeout.
     */
    public void removePreferenceChangeListener(
        TSPreferenceData data,
        TSPreferenceChangeListener listener,
        long timeout) {

        removeListener(data, listener, timeout, preferenceChangeEventClass);
    }

    /**
     * Removes the specified preference change listener for the specified
     * preference datum.
     *
     * @param  data the preference datum.
     * @param  listener the preference change listener.
     */
    public void removePreferenceChangeListener(
        TSPreferenceData data,
        TSPreferenceChangeListener listener) {

        // Uses the same -1L default as addPreferenceChangeListener, so the two overloads pair up.
        removePreferenceChangeListener(data, listener, -1L);
    }

    /**
     * Removes all the preference change listeners from the specified
     * preference object.
     *
     * @param  data the preference datum.
     */
    public void removeAllPreferenceChangeListeners(TSPreferenceData data) {
        // Uses the same -1L default as the other overloads without a timeout.
        removeAllPreferenceChangeListeners(data, -1L);
    }

    /**
     * Removes all the preference change listeners from the specified
     * preference object.
     *
     * @param  data the preference datum.
     * @param timeout listener operation timeout value.
     */
    public void removeAllPreferenceChangeListeners(TSPreferenceData data,
        long timeout) {

        removeAllListeners(data, timeout, preferenceChangeEventClass);
    }

    /**
     * Fires the notification to the given listener. Only preference change
     * listeners and preference change events are accepted.
     * @param listener The listener to notify.
     * @param inEvent The event to call in notification procedure.
     */
    protected void fireNotification(EventListener listener, TSEvent inEvent) {
        // Both the listener and the event type must match. Anything else, including a null
        // listener or null event, throws IllegalArgumentException.
        if (listener instanceof TSPreferenceChangeListener && inEvent instanceof TSPreferenceChangeEvent) {
            ((TSPreferenceChangeListener)listener).preferenceChanged((TSPreferenceChangeEvent)inEvent);
        } else {

            // wrong event class
            throw new IllegalArgumentException("Wrong event class");
        }
    }

    /**
     * Vetoable events are not supported by this manager.
     * @param listener The listener.
     * @param inEvent The event.
     * @return Never returns; always throws <code>IllegalArgumentException</code>.
     */
    protected boolean fireVeto(TSVetoableChangeListener listener, TSEvent
        inEvent) {
        // Throws on every call, so vetoable firing through this manager never succeeds.
        throw new IllegalArgumentException("Wrong event class");
    }

    /**
     * Static, so every instance of this manager uses the same event class.
     */
    private static Class preferenceChangeEventClass =
        TSPreferenceChangeEvent.class;

    private static final long serialVersionUID = 5519268938314095385L;

}
