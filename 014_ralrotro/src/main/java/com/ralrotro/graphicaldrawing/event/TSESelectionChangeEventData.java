package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * A container of properties associated with (usually attached to)
 * {@link TSESelectionChangeEvent} objects.
 *
 * @see TSESelectionChangeEvent
 */
public class TSESelectionChangeEventData extends TSSingleEventData {

	  /**
	   * Fixed so that serialized data stays readable as long as the serial form of the class is
	   * unchanged.
	   */
	  private static final long serialVersionUID = 1L;

	  /**
	   * Constructs <code>TSESelectionChangeEventData</code> with given
	   * information.
	   *
	   * @param source the notification source.
	   * @param selected the selected state after the change; the state before
	   * the change is taken to be the opposite.
	   *
	   */
	  public TSESelectionChangeEventData( Object source, boolean selected ) {
	    // The old value is always stored as the negation of the new one, so this data always
	    // describes a flip. For example, selected=true gives old FALSE and new TRUE.
	    super(
	      source,
	      TSSystem.valueOf( !selected ),
	      TSSystem.valueOf( selected ) );
	  }

	  /**
	   * Queries whether the object is selected after the change.
	   * @return true if the object is selected after the change; false
	   * otherwise.
	   */
	  public boolean isSelected() {
	    // The constructor stores a Boolean here, so the cast holds for data built through it.
	    return ((Boolean) newObject).booleanValue();
	  }

	  /**
	   * Queries whether the object was selected before the change.
	   *
	   * @return true if the object was selected before the change;
	   * false otherwise.
	   */
	  public boolean wasSelected() {
	    // For data built by this constructor, this is always the opposite of isSelected().
	    return ((Boolean) oldObject).booleanValue();
	  }

	}
