package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * This event is fired when a selection changes. To add a listener, it is
 * necessary that a corresponding listener interface be implemented.
 *
 * @see com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener
 * @see com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData
 */
public class TSESelectionChangeEvent extends TSEvent
	                                 implements TSEventNotificationDispatch {

	  /**
	   * Fixed so that serialized events stay readable across builds as long as the serial form of
	   * the class is unchanged.
	   */
	  private static final long serialVersionUID = 1L;

	  /**
	   * Constructor.
	   *
	   * @param type the predefined flag categorizing the specific type of
	   *             notification.
	   *             Examples:
	   *             {@link #GRAPH_SELECTION_CHANGED},
	   *             {@link #NODE_SELECTION_CHANGED},
	   *             {@link #EDGE_SELECTION_CHANGED},
	   *             {@link #LABEL_SELECTION_CHANGED},
	   *             {@link #BEND_SELECTION_CHANGED},
	   *             {@link #CONNECTOR_SELECTION_CHANGED}.
	   * @param data the data packet associated with the event, can design data
	   *             object like one used within
	   *             {@link TSESelectionChangeEventData} to provide more
	   *             information about the setting change.
	   */
	  public TSESelectionChangeEvent( long type, TSESelectionChangeEventData data ) {
	    // The type should be one of the constants below. Each is a distinct bit, from 0x1 to 0x20.
	    // The data packet travels with the event, so handlers can reach the
	    // TSESelectionChangeEventData through the base event.
	    super( type, data );
	  }

	  /**
	   * This method is called to let registered listeners know about this event.
	   *
	   */
	  public void fireNotification( EventListener listener ) {
	    ( (TSESelectionChangeListener) listener ).selectionChanged( this );
	  }

	  /**
	   * Gets the supported dispatch listeners for
	   * <code>TSESelectionChangeEvent</code>,
	   * which is the <code>TSESelectionChangeListener</code>.
	   */
	  public Class[] getSupportedDispatchListeners() {
	    // Returns the shared static array itself, so changing its contents affects every instance.
	    // Only TSESelectionChangeListener may be listed here, because fireNotification casts each
	    // listener to that type and any other type would throw ClassCastException.
	    return supportedListeners;
	  }

	  // the supported dispatch listener of this event
	  protected static Class[] supportedListeners = new Class[] {
	    TSESelectionChangeListener.class
	  };


	  /**
	   * Event type for a change in the selection of a graph.
	   */
	  public final static long GRAPH_SELECTION_CHANGED     = 0x0000000000000001L;

	  /**
	   * Event type for a change in the selection of a node.
	   */
	  public final static long NODE_SELECTION_CHANGED      = 0x0000000000000002L;

	  /**
	   * Event type for a change in the selection of an edge.
	   */
	  public final static long EDGE_SELECTION_CHANGED      = 0x0000000000000004L;

	  /**
	   * Event type for a change in the selection of a label.
	   */
	  public final static long LABEL_SELECTION_CHANGED     = 0x0000000000000008L;

	  /**
	   * Event type for a change in the selection of a bend.
	   */
	  public final static long BEND_SELECTION_CHANGED      = 0x0000000000000010L;

	  /**
	   * Event type for a change in the selection of a connector.
	   */
	  public final static long CONNECTOR_SELECTION_CHANGED = 0x0000000000000020L;

	}
