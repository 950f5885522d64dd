package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/** 
 * Represents an event object carrying <tt>TSConstraint</tt> related 
 * mutation.
 * 
 * <p>
 * For details about how to use the system as a listener or notifier for
 * events, refer to the base classes in
 * @see com.ralrotro.util.event.TSEventDispatchSubjectAdapter and 
 * @see com.ralrotro.util.event.TSEventDispatchEntry.
 * 
 */
public class TSConstraintChangeEvent extends TSEvent
                                     implements TSEventNotificationDispatch
{

    // Protected members:
    // ---------------------------------------------------------------

    /**
     * List of supported dispatch listeners.
     */
    protected static Class[] supportedListeners = {TSConstraintChangeListener.class};


    // Public members:
    // ---------------------------------------------------------------

    /**
     * The type identifier for a constraint inserted event.
     */
    public static final long CONSTRAINT_INSERTED = 0X00000001;
    
    /**
     * The type identifier for a constraint removed event.
     */ 
    public static final long CONSTRAINT_REMOVED = 0X00000002;
    
    /**
     * The type identifier for a constraint changed event.
     */ 
    public static final long CONSTRAINT_CHANGED = 0X00000004;

    /**
     * Creates a constraint change event.
     * @param type The type of change.
     * @param data Data associated with the event, if necessary.
     */
     public TSConstraintChangeEvent(long type, TSConstraintChangeEventData data)
     {
         // The type is expected to be one of the CONSTRAINT_* identifiers above. They are distinct
         // single bits (1, 2, 4), so each type has its own bit.
         super(type, data);
     }


    // Public methods:
    // ---------------------------------------------------------------

    /**
     * @sameas TSEventNotificationDispatch#fireNotification(EventListener)
     */
    public void fireNotification(EventListener listener)
    {
        ((TSConstraintChangeListener)listener).constraintChanged(this);
    }


    /**
     * @sameas TSEventNotificationDispatch#getSupportedDispatchListeners()
     */
    public Class[] getSupportedDispatchListeners()
    {
        // Returns the shared static array itself, not a copy, so writing into the result changes
        // the supported listeners for every instance. fireNotification casts unconditionally, so
        // only TSConstraintChangeListener instances may be passed to it.
        return supportedListeners;
    }


    // Private members:
    // ---------------------------------------------------------------

    /**
     * The serial version UID for this class for serialization purposes.
     */
    private static final long serialVersionUID = -8843175621391528833L;
}
