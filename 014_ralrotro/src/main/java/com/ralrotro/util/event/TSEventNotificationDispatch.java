package com.ralrotro.util.event;

import java.util.EventListener;

/**
 * An interface denoting that the implementing event can be fired to a listener
 * and can tell which listener classes are supported.
 */
public interface TSEventNotificationDispatch
{
    /** Fires notification to the given listener.
     * @param listener Listener to be notified.
     */
    void fireNotification(EventListener listener);

    /** Returns the list of classes that are supported for listening.
     * @return The list of listener's classes that this class can cooperate with.
     */
    Class[] getSupportedDispatchListeners();
}
