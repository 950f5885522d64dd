package com.ralrotro.util.event;

import java.util.EventListener;

/**
 * An event that is fired if there a changes in the preferences.
 */
public class TSPreferenceChangeEvent
    extends TSEvent implements TSEventNotificationDispatch {

    /**
     * One static array shared by all instances. getSupportedDispatchListeners hands out this same
     * array.
     */
    protected static Class[] supportedListeners = {TSPreferenceChangeListener
                                                   .class};


    /**
     * The preferences have changed.
     */
    public static final long PREFERENCE_CHANGED = 1L;


    private static final long serialVersionUID = -5249363454195502911L;


    /**
     * Constructs a TSPreferenceChangeEvent
     * with the specified type.
     *
     * @param type            the type of the event
     * @param eventData       the event data
     */
    public TSPreferenceChangeEvent(
        long type,
        TSPreferenceChangeEventData eventData) {

        // The type is not checked against PREFERENCE_CHANGED; any long is accepted.
        super(type, eventData);

    }

    /**
     * Constructs a TSPreferenceChangeEvent
     * of type PREFERENCE_CHANGED.
     */
    public TSPreferenceChangeEvent(TSPreferenceChangeEventData eventData) {

        // Uses PREFERENCE_CHANGED (1) as the type.
        super(PREFERENCE_CHANGED, eventData);

    }

    /**
     * Fires this preference event to the specified listener.
     * This allows us to decide inside the event, which method to call.
     *
     * @param  control  The listener to notify
     */
    public void fireNotification(EventListener control) {

        ((TSPreferenceChangeListener)control).preferenceChanged(this);

    }

    /**
     * Returns a list of classes that describe what kind of listeners this
     * class can work with.
     *
     * @return list of supported listeners.
     */
    public Class[] getSupportedDispatchListeners() {

        // Returns the shared array itself, so a change to it affects every instance.
        return supportedListeners;

    }

}
