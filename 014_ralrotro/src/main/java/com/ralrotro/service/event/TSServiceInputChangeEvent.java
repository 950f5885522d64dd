package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/** 
 * Represents an event object carrying changes happening in a
 * <tt>TSServiceInputData</tt> object.
 * 
 * <p>
 * For details about how to use the system as a listener or notifier for
 * events, refer to the base classes in
 * @see com.ralrotro.util.event.TSEventDispatchSubjectAdapter and 
 * @see com.ralrotro.util.event.TSEventDispatchEntry.
 * 
 */
public class TSServiceInputChangeEvent extends TSEvent 
                                       implements TSEventNotificationDispatch
{

    // Protected members:
    // ---------------------------------------------------------------

    /**
     * List of supported dispatch listeners.
     */
    protected static Class[] supportedListeners =
        {TSServiceInputChangeListener.class};


    // Public members:
    // ---------------------------------------------------------------

    /**
     * The type identifier for a service input data property set event.
     */
    public static final long OPTION_SET = 0X00000001;
    
    /**
     * Creates a service input change event.
     * @param type The type of change.
     * @param data Data associated with the event, if necessary.
     */
     public TSServiceInputChangeEvent(long type, TSServiceInputChangeEventData data)
     {
         // OPTION_SET (bit value 1) is the only type identifier this event class defines.
         super(type, data);
     }


    // Public methods:
    // ---------------------------------------------------------------

    /**
     * @sameas TSEventNotificationDispatch#fireNotification(EventListener)
     */
    public void fireNotification(EventListener listener)
    {
        ((TSServiceInputChangeListener)listener).serviceInputChanged(this);
    }


    /**
     * @sameas TSEventNotificationDispatch#getSupportedDispatchListeners()
     */
    public Class[] getSupportedDispatchListeners()
    {
        // Returns the shared static array itself, not a copy, so writing into the result affects
        // every instance. fireNotification casts unconditionally, so only
        // TSServiceInputChangeListener instances may be passed to it.
        return supportedListeners;
    }


    // Private members:
    // ---------------------------------------------------------------

    /**
     * Serial version UID for object serialization.
     */
    private static final long serialVersionUID = -7064713039409893469L;
}
