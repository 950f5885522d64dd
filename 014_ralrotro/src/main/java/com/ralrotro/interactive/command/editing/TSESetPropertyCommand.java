package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSProperty;

/**
 * An undoable command that sets a new property string.
 * <p>The following is sample code that shows you how to use this
 * class.
 * <pre class="JArchi_code">
 * gm.lock();
 *
 * TSHashtable oldProperties =
 *                  ltcircularDataView.getProperties(newNodeInParent
 * .getDrawingNode());
 * Set keys = oldProperties.getKeys());
 * for(Iterator i = keys.iterator();i.hasNext();)
 * {
 *   String currentKey=(String)i.next();
 *   TSProperty property =
 *          (TSProperty)oldProperties.getValue(currentKey);
 *
 *   TSESetPropertyCommand command =
 *       new TSESetPropertyCommand(newNodeInParent,property);
 *   core.getViewportCanvas().runUndoableCommand(command);
 * }
 *
 * gm.unlock();
 *</pre></p>
 * @see TSEObjectUI
 * @see TSEObjectUI#setProperty(TSProperty)
 * @see TSEObjectUI#getProperty(String)
 */

public class TSESetPropertyCommand extends TSCommand {

  /**
   * The constructor for initializing local members.
   *
   * @param objectUI The <code>TSEObjectUI</code> whose property is being set.
   * @param property The property string.
   */

  public TSESetPropertyCommand(TSEObjectUI objectUI, TSProperty property) {
    // A null objectUI or a null property is rejected.
    if ((objectUI != null) && (property != null)) {
      this.objectUI = objectUI;
      // The original is looked up by the new property's name and captured at construction. The
      // lookup must return non-null, because the next lines dereference it.
      originalProperty = objectUI.getProperty(property.getName());
      this.newProperty = property;
      // Both values are converted to strings in place, which changes the caller's property object
      // and the stored original. Each value must be non-null, or toString throws a
      // NullPointerException.
      originalProperty.setValue(originalProperty.getValue().toString());
      newProperty.setValue(newProperty.getValue().toString());
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Sets the new property string for the <code>objectUI</code> on which the property is set.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void doAction() throws Throwable {
    objectUI.setProperty(newProperty);
  }

  /**
   * Undoes the <code>doAction()</code> operation.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void undoAction() throws Throwable {
    // Reapplies the same original property object that was captured at construction.
    objectUI.setProperty(originalProperty);
  }

  /**
   * Retrieves the old property string of objectUI.
   *
   * @return The old property string of objectUI.
   */

  public TSProperty getOriginalValue() {
    return originalProperty;
  }

  /**
   * Retrieves the new property string of objectUI.
   *
   * @return The new property string of objectUI.
   */

  public TSProperty getNewValue() {
    return newProperty;
  }

  /**
   * Retrieves the <code>objectUI</code> whose property is being set.
   *
   * @return The <code>objectUI</code> whose property is being set.
   */

  public TSEObjectUI getObjectUI() {
    return objectUI;
  }

  /**
   * A component on which property is to be set.
   */
  TSEObjectUI objectUI;

  /**
   * Initial value of the property of a component.
   */
  TSProperty originalProperty;

  /**
   * New property of a component.
   */
  TSProperty newProperty;

  /**
   * serial version id
   */
  private static final long serialVersion = 1L;

}
