package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

/**
 * A undoable command that sets a new value for the tag.
 * <p>The following is sample code that shows you how to use this class.
 * <pre class="JArchi_code">
 *
 * TSEGraphManager gm =
 *                  (TSEGraphManager)core.getGraphManager();
 * //Create command to execute tag set into view.
 *
 * TSESetTagCommand command = new TSESetTagCommand(
 *      gm.getGraph().edges().next(), textField.getText());
 *
 * //Run the command through view.
 * core.getViewportCanvas().runUndoableCommand(command);
 *</pre></p>
 * @see          com.ralrotro.graph.TSGraphObject
 */

public class TSESetTagCommand extends TSCommand {

  /**
   * The constructor for initializing local members.
   *
   * @param graphObject The object whose name is to be set.
   * @param tag       the name to be set for the <code>graphObject</code>.
   */

  public TSESetTagCommand(TSGraphObject graphObject, Object tag) {
    // Uses the same feature check as renaming. It runs before the object is read, and a null
    // object then fails when its name is read.
    TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_RENAME);
    this.object = graphObject;
    // The tag is read and written through getName and setName, so getOriginalTag and getNewTag
    // return name values.
    oldValue = graphObject.getName();
    this.newValue = tag;
  }

  /**
   * Sets the name of the <code>graphObject</code> to the new name.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void doAction() throws Throwable {
    // The name is re-read at run time, so undo restores the value in effect when the command ran.
    oldValue = object.getName();
    long eventType;
    // Nodes, edges and graphs fire a graph change event. Labels and other objects fire a drawing
    // change event.
    if ((object instanceof TSENode) || (object instanceof TSEEdge) || object instanceof TSEGraph) {
      if (object instanceof TSENode) {
        eventType = 1024L;
      } else if (object instanceof TSEEdge) {
        eventType = 2048L;
      } else {
        eventType = 512L;
      }
      // If the event is vetoed, the name is left unchanged and the command stays out of the undo
      // history.
      if (object.getOwnerGraph().fireEvent(
              new TSGraphChangeEvent(eventType, new TSGraphChangeEventData(object,
                      oldValue, newValue)), true)) {
        // The size is recorded once, before setName, so undo returns to the size from before the
        // first run.
        if ((oldSize == null) && (object instanceof TSESolidObject)) {
          setOldSize((((TSESolidObject) object).getSize()));
        }
        object.setName(newValue);
      } else {
        setAddToUndoHistory(false);
      }
    } else {
      if (object instanceof TSLabel) {
        eventType = 1024L;
      } else {
        eventType = 2048L;
      }
      if (object.getOwnerGraph().fireEvent(
              new TSDrawingChangeEvent(eventType, new TSDrawingChangeEventData(object,
                      oldValue, newValue)), true)) {
        if ((oldSize == null) && (object instanceof TSESolidObject)) {
          setOldSize(((TSESolidObject) object).getSize());
        }
        object.setName(newValue);
      } else {
        setAddToUndoHistory(false);
      }
    }
  }

  /**
   * Undoes the name and size changes.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void undoAction() throws Throwable {
    // Restores the name, then the size. Nodes use setSizeInternal; other solid objects use
    // setSize.
    object.setName(oldValue);
    if (object instanceof TSENode) {
      ((TSENode) object).setSizeInternal(oldSize);
    } else if (object instanceof TSESolidObject) {
      ((TSESolidObject) object).setSize(oldSize);
    }
  }

  /**
   * Sets the name of the <code>graphObject</code> to the new name. Used to redo the effects of <code>doAction()</code>.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void redoAction() throws Throwable {
    // Redo sets the name directly. It fires no event and does not record the size again.
    object.setName(newValue);
  }

  /**
   * Retrieves the <code>graphObject</code> whose name is being changed.
   *
   * @return The <code>graphObject</code> whose name is being changed.
   */

  public TSGraphObject getGraphObject() {
    return object;
  }

  /**
   * Retrieves the new name set for the <code>graphObject</code>.
   *
   * @return The new name for the <code>graphObject</code>.
   */

  public Object getNewTag() {
    return newValue;
  }

  /**
   * Retrieves the original name for the <code>graphObject</code>.
   *
   * @return The original name for the <code>graphObject</code>.
   */

  public Object getOriginalTag() {
    return oldValue;
  }


  /**
   * The old size of the object whose name is being changed.  This field is
   * only used when the object is a <code>TSESolidObject</code>.
   */

  protected TSConstSize oldSize;


  /**
   * Sets the old size of the object whose name is being changed.
   *
   * @param oldSize The old size of the object.
   */

  public void setOldSize(TSConstSize oldSize) {
    this.oldSize = oldSize;
  }

  /**
   * Object whose name is to be changed.
   */
  protected TSGraphObject object;

  /**
   * Initial name of the object.
   */
  protected Object oldValue;

  /**
   * New name to be assigned to object.
   */
  protected Object newValue;

  /**
   * serial version id
   */
  private static final long serialVersion = 1L;
}
