package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An event adapter for commonly used handlers of <code>TSDrawingChangeEvent</code>
 * events.
 * <p>
 * A group event is split into its single event data objects, and each of them is
 * passed to <code>drawingChanged( TSDrawingChangeEventData )</code>. The default
 * implementation of that method does nothing.
 * 
 * <h3>Defining a Concrete Listener</h3>
 * 
 * A concrete class of the <code>TSDrawingChangeAdapter</code>
 * should override the
 * <code>drawingChanged( TSDrawingChangeEventData )</code>
 * method and check the type stored in the event data to handle the events of
 * interest.
 * 
 * To determine the source of the event firing the notification,
 * <code>getSource()</code> can be called on the event data given
 * by the drawing event.
 * 
 * @see TSDrawingChangeListener
 */
public class TSDrawingChangeAdapter implements TSDrawingChangeListener, Serializable {

    // Class Constants
    // =========================================================================

    private static final long serialVersionUID = 1L;

    // Constructors
    // =========================================================================
    public TSDrawingChangeAdapter() {
        super();
    }

    // Interface -- TSDrawingChangeListener
    // =========================================================================

    /**
     * Determines what type of event is being fired and deals appropriately. If it is
     * a group event, each child event data is visited and processed. If it is a
     * single event data, the drawing changed event data method does the work.
     * 
     * @param event
     *            the event which has fired and needs to be handled.
     * 
     * @see #drawingChanged( TSDrawingChangeEventData )
     */
    public void drawingChanged(TSDrawingChangeEvent event) {
        // A group event carries a TSGroupEventData whose items are handled one by one in list
        // order. An empty list produces no call. An item that is not TSDrawingChangeEventData
        // throws ClassCastException.
        if (event.isGroupEvent()) { // composite event
            Iterator iter = ((TSGroupEventData) event.getData()).getDataList().iterator();
            while (iter.hasNext())
                drawingChanged((TSDrawingChangeEventData) iter.next());
        } else
            drawingChanged((TSDrawingChangeEventData) event.getData());
    }

    // Overridables
    // =========================================================================
    /**
     * An overridable, default implementation does nothing. A subclass will implement
     * the listener behavior by
     * checking the event data type to act upon.
     * 
     * @see #drawingChanged( TSDrawingChangeEvent )
     */
    public void drawingChanged(TSDrawingChangeEventData eventData) {
    }
}
