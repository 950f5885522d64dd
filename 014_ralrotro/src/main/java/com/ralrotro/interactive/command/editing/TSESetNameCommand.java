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
 * A undoable command that sets a new value for the name.
 * <p>The following is sample code that shows you how to use this class.
 * <pre class="JArchi_code">
 *
 * for (int i = 0; i < drillObjects.size(); i++)
 * {
 *  nodeName = ((Attributes)(drillObjects.get(i))).getAttribute("name");
 *
 *   if(nodeName.equals("location"))
 *   {
 *     System.out.println("Renaming " + nodeName + " to " + valueName);
 *      TSESetNameCommand rename = new TSESetNameCommand((TSENode)
 *                  (gm.getGraph()).nodes().
 *                  next(), valueName);
 *                  core.getViewportCanvas().runUndoableCommand(rename);
 *   }
 *
 *}
 *</pre></p>
 * @see          com.ralrotro.graph.TSGraphObject
 */

public class TSESetNameCommand extends TSCommand {
  /**
   * The constructor for initializing local members.
   * @param graphObject The object whose name is to be set.
   * @param name       The name to be set for the <code>graphObject</code>.
   */

  public TSESetNameCommand(TSGraphObject graphObject, Object name) {
    // The check runs before the object is touched. A null graphObject then fails with a
    // NullPointerException when its name is read.
    TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_RENAME);
    this.graphObject = graphObject;
    originalName = graphObject.getName();
    this.newName = name;
  }

  /**
   * Sets the name of the <code>graphObject</code> to the new name.
   * @throws Throwable For future expansion.
   */

  @Override
  protected void doAction() throws Throwable {
    // The name is re-read at run time, so undo restores the name in effect when the command ran,
    // not the one seen at construction.
    originalName = graphObject.getName();
    long eventType;
    // Nodes, edges and graphs fire a graph change event. Labels and other objects fire a drawing
    // change event.
    if ((graphObject instanceof TSENode) || (graphObject instanceof TSEEdge) || graphObject instanceof TSEGraph) {
      if (graphObject instanceof TSENode) {
        eventType = 1024L;
      } else if (graphObject instanceof TSEEdge) {
        eventType = 2048L;
      } else {
        eventType = 512L;
      }
      // If the event is vetoed, the name is not changed and the command is kept out of the undo
      // history.
      if (graphObject.getOwnerGraph().fireEvent(
              new TSGraphChangeEvent(eventType,
                      new TSGraphChangeEventData(graphObject, originalName, newName)),
              true)) {
        // The size is recorded before the rename and only once, so undo can return to the size
        // from before the first run.
        if ((oldSize == null) && (graphObject instanceof TSESolidObject)) {
          setOldSize((((TSESolidObject) graphObject).getSize()));
        }
        graphObject.setName(newName);
      } else {
        setAddToUndoHistory(false);
      }
    } else {
      if (graphObject instanceof TSLabel) {
        eventType = 1024L;
      } else {
        eventType = 2048L;
      }
      if (graphObject.getOwnerGraph().fireEvent(
              new TSDrawingChangeEvent(eventType, new TSDrawingChangeEventData(graphObject,
                      originalName, newName)), true)) {
        if ((oldSize == null) && (graphObject instanceof TSESolidObject)) {
          setOldSize(((TSESolidObject) graphObject).getSize());
        }
        graphObject.setName(newName);
      } else {
        setAddToUndoHistory(false);
      }
    }
  }

  /**
   * Undoes the name and size changes.
   * @throws Throwable For future expansion.
   */

  @Override
  protected void undoAction() throws Throwable {
    // Restores the name first, then the size. Nodes use setSizeInternal; other solid objects use
    // setSize.
    graphObject.setName(originalName);
    if (graphObject instanceof TSENode) {
      ((TSENode) graphObject).setSizeInternal(oldSize);
    } else if (graphObject instanceof TSESolidObject) {
      ((TSESolidObject) graphObject).setSize(oldSize);
    }
  }

  /**
   * Sets the name of the <code>graphObject</code> to the new name. Used to redo the effects of <code>doAction()</code>.
   * @throws Throwable For future expansion.
   */

  @Override
  protected void redoAction() throws Throwable {
    // Redo sets the name directly. It fires no event and does not record the size again.
    graphObject.setName(newName);
  }

  /**
   * Retrieves the <code>graphObject</code> whose name is being changed.
   * @return The <code>graphObject</code> whose name is being changed.
   */

  public TSGraphObject getGraphObject() {
    return graphObject;
  }

  /**
   * Retrieves the new name set for the <code>graphObject</code>.
   * @return The new name for the <code>graphObject</code>.
   */

  public Object getNewName() {
    return newName;
  }

  /**
   * Retrieves the original name for the <code>graphObject</code>.
   * @return The original name for the <code>graphObject</code>.
   */

  public Object getOriginalName() {
    return originalName;
  }

  /**
   * Sets the old size of the object whose name is being changed.
   * @param oldSize The old size of the object.
   */

  public void setOldSize(TSConstSize oldSize) {
    this.oldSize = oldSize;
  }

  /**
   * Object whose name is to be changed.
   */

  TSGraphObject graphObject;

  /**
   * Initial name of the object.
   */

  Object originalName;

  /**
   * New name to be assigned to object.
   */

  Object newName;

  /**
   * The old size of the object whose name is being changed.  Only used when the object is a <code>TSESolidObject</code>.
   */

  TSConstSize oldSize;

  /**
   * serial version id
   */
  private static final long serialVersion = 1L;

}
