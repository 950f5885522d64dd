package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * A container of properties associated with (usually attached to)
 * {@link TSEViewportChangeEvent} objects.
 *
 * @see TSEViewportChangeEvent
 */
public class TSEViewportChangeEventData extends TSSingleEventData {

	  /**
	   * Constructor.
	   * @param source the notification source.
	   * @param oldValue the old setting value, normally its type is one of the
	   *           double-like objects. Depending on the type of notification it
	   *           may assume extended types. Check them in the documentation
	   *           of the specific event type.
	   * @param newValue the new setting value, which also follows the same
	   *           rules as "oldValue" parameter.
	   */
	  public TSEViewportChangeEventData(
	    Object source,
	    Object oldValue,
	    Object newValue ) {
	    // Use this form for PAN and pass TSConstRect world bounds. The bounds getters return null
	    // for any other value type, and the zoom getters return 0 unless the values are Doubles.
	    super( source, oldValue, newValue );
	  }
	  /**
	   * Constructor.
	   * @param source the notification source.
	   * @param oldValue the old setting value. Depending on the type of
	   *                 notification it may assume extended types. Check
	   *                 them in the documentation of the specific event type.
	   * @param newValue the new setting value. Depending on the type of
	   *                 notification it may assume extended types. Check
	   *                 them in the documentation of the specific event type.
	   */
	  public TSEViewportChangeEventData(
	    Object source,
	    double oldValue,
	    double newValue ) {
	    // The doubles are boxed so that the instanceof Double checks in getOldZoomLevel and
	    // getNewZoomLevel pass. This form is meant for ZOOM.
	    super( source, new Double( oldValue ), new Double( newValue ) );
	  }

	  /**
	   * When the zoomFactor has been changed, returns the zoom factor of
	   * before it changed.
	   * @return the old zoom factor or 0 if this event data is not dealing with
	   * a ZoomFactor type of event.
	   */
	  public double getOldZoomLevel() {
	    // The type is compared with ==, so it must equal ZOOM exactly, not a combination
	    // containing that bit. Both the type and the stored class must match; a mismatch returns 0
	    // rather than throwing.
	    if( getType() == TSEViewportChangeEvent.ZOOM &&
	      oldObject instanceof Double ) {
	      return ((Double)oldObject).doubleValue();
	    } else {
	      return 0;
	    }
	  }

	  /**
	   * When the zoomFactor has been changed, returns the zoom factor of
	   * after it changed.
	   * @return the new zoom factor or 0 if this event data is not dealing with
	   * a ZoomFactor type of event.
	   */
	  public double getNewZoomLevel() {
	    // Same rule as getOldZoomLevel: the type must be exactly ZOOM and the stored value a
	    // Double, otherwise 0 is returned.
	    if( getType() == TSEViewportChangeEvent.ZOOM &&
	      newObject instanceof Double ) {
	      return ((Double)newObject).doubleValue();
	    } else {
	      return 0;
	    }
	  }
	  /**
	   * When the scrolling has been changed, returns a TSConstRect that is
	   * the world bounds before it changed.
	   * @return a TSConstRect that is the world bounds before it changed or null
	   * if this event data is not dealing with a Scrolling type of event.
	   */
	  public TSConstRect getOldWorldBounds() {
	    // The type must be exactly PAN and the stored value a TSConstRect, otherwise null is
	    // returned. Callers must therefore check for null.
	    if( getType() == TSEViewportChangeEvent.PAN &&
	      oldObject instanceof TSConstRect ) {
	      return (TSConstRect)oldObject;
	    } else {
	      return null;
	    }
	  }

	  /**
	   * When the scrolling has been changed, returns a TSConstRect that is
	   * the world bounds after it changed.
	   * @return a TSConstRect that is the world bounds after it changed or null
	   * if this event data is not dealing with a Scrolling type of event.
	   */
	  public TSConstRect getNewWorldBounds() {
	    // Same rule as getOldWorldBounds, applied to the value after the change.
	    if( getType() == TSEViewportChangeEvent.PAN &&
	      newObject instanceof TSConstRect ) {
	      return (TSConstRect)newObject;
	    } else {
	      return null;
	    }
	  }
	}
