package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * The <tt>TSEModeChangeEvent</tt> class is an
 * <tt>TSEvent</tt> class that encapsulates data with regards to a graph 
 * manager mode change. 
 * <p>
 * The event dispatches information to the appropriate listener method of the
 * invoked listeners.
 * <p>
 * An example of a mode change would be due to the activation of a graph 
 * manager's <i>Run Mode</i> attribute.
 * <p>
 * Use the {@link TSEModeChangeEventData} object to look up more specific 
 * details about the <tt>TSEvent</tt> object.
 */
public class TSEModeChangeEvent extends TSEvent implements TSEventNotificationDispatch
{     
    /**
     * Constructor using superclass constructor.
     * 
     * @param id
     *            This variable represents an identifier for the event type.
     * @param data
     *            This variable represents the information data about the <code>TSEvent</code>.
     */
    public TSEModeChangeEvent( long id, TSEModeChangeEventData data )
    {
        // The ids defined below are RUN_MODE_CHANGED, 1, and GRID_CHANGED, 2.
        super( id, data );
    }
    
    /**
     * The cast assumes the dispatcher passes only listeners named in supportedListeners. Any other
     * listener throws ClassCastException.
     */
    public void fireNotification(EventListener listener)
    {
        ( (TSEModeChangeListener) listener ).modeChanged(this);
    }

    public Class[] getSupportedDispatchListeners()
    {
        // This returns the shared static array, not a copy. Changing its element changes it for
        // every mode event.
        return supportedListeners;
    }

    // List of supported event listener classes.
    protected static Class[] supportedListeners = {TSEModeChangeListener.class};
    
    /**
     * The version identifier for this Serializable class. No relation to
     * product version.
     */
    static final private long serialVersionUID = 1L;

    /**
     * Indicates when an graph manager's run mode property has been changed.
     */
    public final static long RUN_MODE_CHANGED = 1L;
    
    /**
     * Indicates when the grid property for an graph manager has been changed.
     */
    public final static long GRID_CHANGED     = 2L;
    
}
