package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * This event is fired when the viewport changes. To add a listener, it is
 * necessary that a corresponding listener interface be implemented.
 *
 * @see com.ralrotro.graphicaldrawing.event.TSEViewportChangeListener
 * @see com.ralrotro.graphicaldrawing.event.TSEViewportChangeEventData
 */
public class TSEViewportChangeEvent extends TSEvent
	                                implements TSEventNotificationDispatch {

	  /**
	   * Fixed so that serialized events stay readable as long as the serial form of the class is
	   * unchanged.
	   */
	  private static final long serialVersionUID = 1L;

	  /**
	   * Constructor.
	   *
	   * @param type the predefined flag categorizing the specific type of
	   *             notification.
	   *             Examples:
	   *             {@link #ZOOM},
	   *             {@link #PAN}.
	   * @param data the data packet associated with the event, can design data
	   *             object like one used within
	   *             {@link TSEViewportChangeEventData} to provide more
	   *             information about the setting change.
	   */
	  public TSEViewportChangeEvent( long type, TSEViewportChangeEventData data ) {
	    // The type should be ZOOM (0x1) or PAN (0x2), which are distinct bits. The data getters
	    // return their values only when the type matches exactly.
	    super( type, data );
	  }

	  /**
	   * This method is called to let registered listeners know about this event.
	   *
	   */
	  public void fireNotification( EventListener listener ) {
	    ( (TSEViewportChangeListener) listener ).viewportChanged( this );
	  }

	  /**
	   * Gets the supported dispatch listeners for
	   * <code>TSEViewportChangeEvent</code>,
	   * which is the <code>TSEViewportChangeListener</code>.
	   */
	  public Class[] getSupportedDispatchListeners() {
	    // Returns the shared static array itself. Only TSEViewportChangeListener may be listed,
	    // because fireNotification casts every listener to that type.
	    return supportedListeners;
	  }

	  // the supported dispatch listener of this event
	  protected static Class[] supportedListeners = new Class[] {
	    TSEViewportChangeListener.class
	  };


	  /**
	   * The static constant long value used to designate that the zoom level
	   * changed.
	   */
	  public static final long ZOOM      = 0x0000000000000001L;

	  /**
	   * The static constant long value used to designate that the visible world
	   * bounds changed.
	   */
	  public static final long PAN       = 0x0000000000000002L;
	}
