package com.ralrotro.interactive.command.editing;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * A undoable command that sets a new shape for a node or connector.
 * <p>The following is sample code that shows you how to use this class.</p>
 * <pre class="JArchi_code">
 * TSEGraphManager gm = (TSEGraphManager)core.getGraphManager();
 * TSNode sourceNode,targetNode;
 *
 * core.getViewportCanvas().beginUndoableCommandSequence("File Operations");
 *
 * sourceNode = (TSNode)((gm.getGraph()).nodes().next());
 * targetNode=
 *    (TSNode)((gm.getGraph()).nodes().next());
 *
 * core.getViewportCanvas().runUndoableCommand(new TSESetShapeCommand
 *    (core.getSelectionTool().getNode(0), r));
 *
 * core.getViewportCanvas().endUndoableCommandSequence();
 *</pre>
 */

public class TSESetShapeCommand extends TSCommand {

  /**
   * The constructor for initializing local members.
   *
   * @param graphObject a node or a connector whose shape is to be changed.
   * @param shape The new shape for the node or the connector.
   */

  public TSESetShapeCommand(TSGraphObject graphObject, TSShape shape) {
    // For objects that are neither connectors nor TSDNode, oldValue stays null.
    this.graphObject = graphObject;
    if (graphObject instanceof TSEConnector) {
      oldValue = ((TSEConnector) graphObject).getShape();
    } else if (graphObject instanceof TSDNode) {
      oldValue = ((TSDNode) graphObject).getShape();
    }
    this.newValue = shape;
  }

  /**
   * Executes an undoable action that sets a new shape to the graph object.
   * <p>
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void doAction() throws Throwable {
    // Shapes are compared by reference. Setting the same instance, or having no object, does
    // nothing, and undo checks the same condition.
    if ((graphObject != null) && (oldValue != newValue)) {
      // Clippings are saved before the event fires, so they are recorded even when the change is
      // vetoed.
      saveClippings();
      long eventType;
      if (graphObject instanceof TSDNode) {
        eventType = 524288L;
      } else {
        eventType = 1048576L;
      }
      if (graphObject.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(eventType,
              new TSDrawingChangeEventData(graphObject, oldValue, newValue)), true)) {
        // Anything that is not a TSDNode is cast to TSEConnector, so other object types throw a
        // ClassCastException.
        if (graphObject instanceof TSDNode) {
          ((TSDNode) graphObject).setShape(newValue);
        } else {
          ((TSEConnector) graphObject).setShape(newValue);
        }
      } else {
        setAddToUndoHistory(false);
      }
    }
  }

  /**
   * Restores the effect of the <code>doAction()</code> method.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void undoAction() throws Throwable {
    if ((graphObject != null) && (oldValue != newValue)) {
      if (graphObject instanceof TSDNode) {
        ((TSDNode) graphObject).setShape(oldValue);
      } else {
        ((TSEConnector) graphObject).setShape(oldValue);
      }
      // The saved clipping offsets are reapplied after the old shape is back in place.
      restoreClippings();
    }
  }

  /**
   * Re-executes the effect of the <code>doAction()</code> method.
   *
   * @throws Throwable For future expansion.
   */

  @Override
  protected void redoAction() throws Throwable {
    // Redo sets the shape directly. It fires no event, does not check oldValue != newValue, and
    // saves no clippings.
    if (graphObject instanceof TSDNode) {
      ((TSDNode) graphObject).setShape(newValue);
    } else {
      ((TSEConnector) graphObject).setShape(newValue);
    }
  }

  /**
   * Save the clippings of all incident edges in case command is
   * undone.
   */

  private void saveClippings() {
    // Collects every edge attached to the object, including disconnected edges.
    List edges = new TSVector();
    if (graphObject instanceof TSDNode) {
      edges.addAll(((TSDNode) graphObject).inEdges());
      edges.addAll(((TSDNode) graphObject).outEdges());
      edges.addAll(((TSDNode) graphObject).disconnectedEdges());
    } else {
      edges.addAll(((TSEConnector) graphObject).incidentEdges());
      edges.addAll(((TSEConnector) graphObject).disconnectedEdges());
    }
    for (Iterator i = edges.iterator(); i.hasNext(); ) {
      TSEEdge edge = (TSEEdge) (i.next());
      // Each entry holds the edge, a copy of the clipping offset, and TRUE for the source end or
      // FALSE for the target end. An edge with both ends on this object yields two entries.
      if ((graphObject != null) &&
              (((graphObject instanceof TSDNode) && (edge.getSourceNode() == graphObject)) ||
                      ((graphObject instanceof TSEConnector) && (edge.getSourceConnector() == graphObject)))) {
        List list = new ExtendedLinkedList();
        list.add(edge);
        list.add(new TSClippingOffset(edge.getSourceClipping()));
        list.add(Boolean.TRUE);
        savedClippings.add(list);
      }
      if ((graphObject != null) &&
              (((graphObject instanceof TSDNode) && (edge.getTargetNode() == graphObject)) ||
                      ((graphObject instanceof TSEConnector) && (edge.getTargetConnector() == graphObject)))) {
        List list = new ExtendedLinkedList();
        list.add(edge);
        list.add(new TSClippingOffset(edge.getTargetClipping()));
        list.add(Boolean.FALSE);
        savedClippings.add(list);
      }
    }
  }

  /**
   * Restore the saved clippings of the incident edges.
   */

  private void restoreClippings() {
    for (Iterator i = savedClippings.iterator(); i.hasNext(); ) {
      List list = (List) (i.next());
      TSEEdge edge = (TSEEdge) (list.get(0));
      TSClippingOffset offset = (TSClippingOffset) (list.get(1));
      // The third element selects which end of the edge the offset is written back to.
      if ((Boolean) (list.get(2))) {
        edge.setSourceClipping(offset);
      } else {
        edge.setTargetClipping(offset);
      }
      // Label bounds are refreshed after each clipping is restored.
      edge.ltUpdateBoundsOfLabels();
    }
  }

  /**
   * The node or connector whose shape is being changed.
   */
  protected TSGraphObject graphObject;

  /**
   * The initial shape of the object.
   */
  protected TSShape oldValue;

  /**
   * The new shape of the object.
   */
  protected TSShape newValue;

  /**
   * A list of the saved clippings used to undo.
   */
  private List savedClippings = new ExtendedLinkedList();

  /**
   * Retrieves the graph object whose shape is being set.
   *
   * @return The graph object whose shape is being set.
   */

  public TSGraphObject getGraphObject() {
    return graphObject;
  }

  /**
   * Retrieves the new shape that was set.
   *
   * @return The new shape.
   */

  public TSShape getNewShape() {
    return newValue;
  }

  /**
   * Retrieves the old shape that was changed.
   *
   * @return The old shape.
   */

  public TSShape getOriginalShape() {
    return oldValue;
  }

  /**
   * serial version id
   */
  private static final long serialVersion = 1L;

}
