package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * The <tt>TSEPropertyChangeEvent</tt> class is a <tt>TSEvent</tt>
 * class that encapsulates data that pertains to a change in certain properties 
 * of a graph object.
 * <p>
 * Properties include those of type <tt>TSProperty</tt> and Boolean 
 * properties.
 * <p>
 * The event dispatches information to the appropriate listener method of the
 * invoked listeners.
 * <p>
 * Use the {@link TSEPropertyChangeEventData} object to look up more specific 
 * details about the <tt>TSEPropertyChangeEvent</tt> object.
 */
public class TSEPropertyChangeEvent extends TSEvent implements TSEventNotificationDispatch
{    
    /**
     * Constructor using superclass constructor.
     * 
     * @param id
     *            This variable represents an identifier for the event.
     * @param data
     *            This variable represents a data object used by the event.
     */
    public TSEPropertyChangeEvent( long id, TSEPropertyChangeEventData data )
    {
        // The ids defined below are distinct powers of two, from 1 for UI_PROPERTY_CHANGED up to
        // 1024 for TEXT_CHANGED. A new id should take the next free bit, 2048, so it stays apart
        // from all of them.
        super( id, data );
    }

    /**
     * The cast assumes the dispatcher passes only listeners named in supportedListeners. Any other
     * listener throws ClassCastException.
     */
    public void fireNotification(EventListener listener)
    {
        ( (TSEPropertyChangeListener) listener ).propertyChanged(this);
    }

    public Class[] getSupportedDispatchListeners()
    {
        // This returns the shared static array, not a copy. Changing its element changes it for
        // every property event.
        return supportedListeners;
    }

    // List of supported event listener classes.
    protected static Class[] supportedListeners = {TSEPropertyChangeListener.class};
        
    /**
     * The version identifier for this Serializable class. No relation to
     * product version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This flag indicates if a UI property of type TSProperty has been changed.
     */
    public final static long UI_PROPERTY_CHANGED       = 1L;


    /**
     * This flag indicates if the node resize property for a node has been
     * changed.
     */
    public final static long RESIZABILITY_CHANGED      = 2L;
    
    /** This flag indicates if the URL property for a graph object has been changed. */
    public final static long URL_CHANGED               = 4L;
    
    /**  This flag indicates if the visibility attribute of an object is changed. */
    public final static long VISIBILITY_CHANGED        = 8L;
    
    /** This flag indicates if the Tool Tip property for a graph object has been changed. */
    public final static long TOOLTIP_CHANGED           = 16L;
    
    /** This flag indicates if the highlight property of a node has changed.  */
    public final static long NODE_HIGHLIGHTED          = 32L;
    
    /**  This flag indicates if the highlight property of a edge has changed. */
    public final static long EDGE_HIGHLIGHTED          = 64L;
    
    /**  This flag indicates if the highlight property of a connector has changed.  */
    public final static long CONNECTOR_HIGHLIGHTED     = 128L;
    
    /** This flag indicates if the highlight property of a label has changed.  */
    public final static long LABEL_HIGHLIGHTED         = 256L;
    
    /** This flag indicates if the checked property of a node has been changed.  */
    public final static long NODE_CHECKED              = 512L;

    /** This flag indicates if the text of a text node has changed.    */
    public final static long TEXT_CHANGED              = 1024L;
}
