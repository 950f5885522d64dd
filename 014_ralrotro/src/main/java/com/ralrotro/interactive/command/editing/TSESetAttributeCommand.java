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
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * An undoable command that sets attributes to <code>TSGraphObject</code>.
 * <p>The following is sample code that shows you how to use this class.
 * <pre class="JArchi_code">
 * Attributes handled in dialog are applied as command
 * TSESetAttributeCommand command;
 * TSEGraphManager gm = (TSEGraphManager)core.getGraphManager();
 * for(Iterator i=(gm.getGraph()).edges();i.hasNext();)
 * {
 *   Attributes attr =
 *           (Attributes)(((TSENode)(i.next())).getAttribute("ltdrilldown"));
 *   String attrName = (String)((attr.getAttributeNames().nextElement()));
 *   //Create command to execute attributes set into view.
 *   command =
 *   new TSESetAttributeCommand((TSENode)(gm.getGraph()).edges().next(),
 *                             attrName,attr.getAttribute(attrName));
 *   //Run the command through view.
 *    core.getViewportCanvas().runUndoableCommand(command);
 * }
 *</pre></p>
 */

public class TSESetAttributeCommand extends TSCommand {

  /**
   * The consructor of the class that stores passed values to the class attributes.
   * @param graphObject    The <code>TSGraphObject</code> whose attributes value is to be changed.
   * @param name           The name of the attribute of the <code>TSGraphObject</code> whose value is to be changed.
   * @param newValue       The new value of the attribute identified by the name
   * <code>name</code> of the <code>graphObject</code>.
   */
  public TSESetAttributeCommand(TSGraphObject graphObject, String name, Object newValue) {
    // Rejects a null object or a null new value. The name itself is not checked. The old value is
    // read here, at construction, and a null result means undo will remove the attribute.
    if ((graphObject != null) && (newValue != null)) {
      this.graphObject = graphObject;
      this.name = name;
      this.oldValue = graphObject.getAttributeValue(name);
      this.newValue = newValue;
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Executes an undoable action that sets the attributes for the <code>graphObject</code>.
   *
   * @throws Throwable For future expansion.
   */
  @Override
  protected void doAction() throws Throwable {
    long eventType;
    // Nodes, edges and graphs fire a graph change event. Every other object fires a drawing change
    // event.
    if ((graphObject instanceof TSENode) || (graphObject instanceof TSEEdge) || graphObject instanceof TSEGraph) {
      if (graphObject instanceof TSENode) {
        eventType = 262144L;
        // The node size is captured only the first time, so a later run cannot overwrite the size
        // from before the first change.
        if (oldSize == null) {
          setOldSize(((TSENode) graphObject).getSize());
        }
      } else if (graphObject instanceof TSEEdge) {
        eventType = 524288L;
      } else {
        eventType = 131072L;
      }
      // If fireEvent returns false, the attribute is left unchanged and the command is kept out of
      // the undo history.
      if (graphObject.getOwnerGraph().fireEvent(
              new TSGraphChangeEvent(eventType,
                      new TSGraphChangeEventData(graphObject, oldValue, newValue)),
              true)) {
        graphObject.setAttribute(name, newValue);
      } else {
        setAddToUndoHistory(false);
      }
    } else {
      if (graphObject instanceof TSLabel) {
        eventType = 33554432L;
      } else {
        eventType = 67108864L;
      }
      if (graphObject.getOwnerGraph().fireEvent(
              new TSDrawingChangeEvent(eventType,
                      new TSDrawingChangeEventData(graphObject, oldValue, newValue)),
              true)) {
        graphObject.setAttribute(name, newValue);
      } else {
        setAddToUndoHistory(false);
      }
    }
  }

  /**
   * Executes an undoable action that restores the attributes identified
   * by the name <code>name</code> to the <code>oldValue</code> for the <code>graphObject</code>.
   *
   * @throws Throwable For future expansion.
   */
  @Override
  protected void undoAction() throws Throwable {
    // A null old value means there was nothing to restore, so the attribute is removed rather than
    // set to null.
    if (oldValue == null) {
      graphObject.removeAttribute(name);
    } else {
      graphObject.setAttribute(name, oldValue);
    }
    // Restores the node size recorded by doAction or by setOldSize.
    if (graphObject instanceof TSENode) {
      ((TSENode) graphObject).setSizeInternal(oldSize);
    }
  }

  /**
   * Retrieves original value of the attribute before it is changed.
   *
   * @return The original value.
   */
  public Object getOriginalValue() {
    return oldValue;
  }

  /**
   * Retrieves the new value of the attribute.
   *
   * @return The new value of the attribute.
   */
  public Object getNewValue() {
    return newValue;
  }

  /**
   * Returns the name of the attribute whose value has changed.
   *
   * @return The name of the attribute whose value has changed.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the <code>TSGraphObject</code> whose attributes value has changed.
   *
   * @return The <code>TSGraphObject</code> whose attributes value has changed.
   */
  public TSGraphObject getGraphObject() {
    return graphObject;
  }

  /**
   * Sets the old size of the node whose attribute value has been changed.
   *
   * @param oldSize The old size of the node whose attribute value has been changed.
   */
  public void setOldSize(TSConstSize oldSize) {
    this.oldSize = oldSize;
  }

  /**
   * Returns a list containing the <code>graphObject</code> in addition to any objects affected
   * by the command.
   *
   * @return A list of objects that is affected by the command.
   */
  @Override
  public List getAffectedObjects() {
    if (getGraphObject() != null) {
      List affectedObjects = super.getAffectedObjects();
      // The capacity covers the objects from the base class plus this one. The base class may
      // return null.
      List list = affectedObjects != null ? new TSArrayList(affectedObjects.size() + 1) :
              new TSArrayList(1);
      if (affectedObjects != null) {
        list.addAll(affectedObjects);
      }
      list.add(getGraphObject());
      return list;
    } else {
      return super.getAffectedObjects();
    }
  }

  /**
   * The original value of the attribute.
   */
  protected Object oldValue;

  /**
   * The new value of the attribute.
   */
  protected Object newValue;

  /**
   * Name of the attribute of  object whose value change.
   */
  protected String name;

  /**
   * object whose attribute value change.
   */
  protected TSGraphObject graphObject;

  /**
   * The size of the node whose attribute value is being changed.  Only applicable when the object is a <code>TSENode</code>.
   */
  protected TSConstSize oldSize;


  /**
   * Serial version id.
   */
  private static final long serialVersion = 1L;
}
