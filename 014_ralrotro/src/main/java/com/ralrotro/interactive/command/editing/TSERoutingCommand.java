package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;

import java.util.List;

/**
 * This class wraps routing engines in an undoable command.
 * <p>The following is sample code that shows you how to use this class.
 * <pre class="JArchi_code">
 * orthogonal = new TSERoutingCommand(core.getViewportCanvas(), orthInputData);
 *</pre></p>
 */
public class TSERoutingCommand extends TSELayoutOperationCommand {

  /**
   * This constructor creates a command to undoably execute a layout operation in the given canvas
   * with the specified input data.
   *
   * @param canvas the UI canvas where layout will be performed.
   * @param data   the options used for layout.
   */
  public TSERoutingCommand(TSViewportCanvas canvas, TSServiceInputData data) {
    // Passes false, so every edge is routed; no edge list is stored.
    this(canvas, data, false);
  }

  /**
   * This constructor creates a command to undoably execute a layout operation in the given canvas
   * with the specified input data.
   *
   * @param canvas            the UI canvas where layout will be performed.
   * @param data              the options used for layout.
   * @param selectedEdgesOnly <code>true</code> to layout only the selected edges; <code>false</code> to layout all edges.
   */
  public TSERoutingCommand(TSViewportCanvas canvas, TSServiceInputData data, boolean selectedEdgesOnly) {
    super(canvas, data);
    // The edge list stays null, so computeEdgeList builds the list again on every do and redo.
    this.selectedEdgesOnly = selectedEdgesOnly;
  }

  /**
   * This constructor creates a command to undoably execute a layout operation in the given canvas
   * with the specified input data.
   *
   * @param canvas   the UI canvas where layout will be performed.
   * @param data     the options used for layout.
   * @param edgeList A list of edges to orthogonally lay out.
   */
  public TSERoutingCommand(TSViewportCanvas canvas, TSServiceInputData data, List edgeList) {
    super(canvas, data);
    // A non-null list wins over selectedEdgesOnly in computeEdgeList. The reference is kept as
    // given, so later changes to the caller's list affect redo.
    this.edgeList = edgeList;
  }

  /**
   * This constructor creates a command to undoably execute a layout operation in the given graph
   * with the specified input data.
   *
   * @param graph  the graph to be laid out.
   * @param canvas the UI canvas where layout will be performed.
   * @param data   the options used for layout.
   */
  public TSERoutingCommand(TSEGraph graph, TSViewportCanvas canvas, TSServiceInputData data) {
    this(graph, canvas, data, false);
  }

  /**
   * This constructor creates a command to undoably execute a layout operation in the given graph
   * with the specified input data.
   *
   * @param graph             the graph to be laid out.
   * @param canvas            the UI canvas where layout will be performed.
   * @param data              the options used for layout.
   * @param selectedEdgesOnly <code>true</code> to layout only the selected edges; <code>false</code> to layout all edges.
   */
  public TSERoutingCommand(TSEGraph graph, TSViewportCanvas canvas, TSServiceInputData data, boolean selectedEdgesOnly) {
    super(graph, canvas, data);
    this.selectedEdgesOnly = selectedEdgesOnly;
  }

  /**
   * This constructor creates a command to undoably execute a layout operation in the given graph
   * with the specified input data.
   *
   * @param graph    the graph to be laid out.
   * @param canvas   the UI canvas where layout will be performed.
   * @param data     the options used for layout.
   * @param edgeList A list of edges to orthogonally lay out.
   */
  public TSERoutingCommand(TSEGraph graph, TSViewportCanvas canvas, TSServiceInputData data, List edgeList) {
    super(graph, canvas, data);
    this.edgeList = edgeList;
  }

  /**
   * This method computes the edges to be laid out.
   * @return The list of edges to be laid out.
   */
  protected List computeEdgeList() {
    // Order of precedence: an explicit list, then the current selection, then all edges that match
    // the filter mask. In the selection case the list follows the selection at the time of each do
    // or redo, not at construction.
    List edgeList;
    if (this.edgeList != null) {
      edgeList = this.edgeList;
    } else {
      edgeList = new ExtendedLinkedList();
      if (isSelectedEdgesOnly()) {
        if (isSingleGraph()) {
          edgeList.addAll(getGraph().selectedEdges());
        } else {
          edgeList.addAll(getGraphManager().selectedEdges(true));
        }
      } else {
        // edge filter mask passed to buildEdges
        int i = 83;
        if (isSingleGraph()) {
          // This replaces the empty list created above, so nothing added earlier survives.
          edgeList = getGraph().buildEdges(i);
        } else {
          edgeList = getGraphManager().buildEdges(i);
        }
      }
    }
    return edgeList;
  }

  /**
   * Saves the view bounds and calls routing service (through the base class) to perform routing.
   * @throws Throwable For future expansion.
   */
  @Override
  protected void doAction() throws Throwable {
    // The bounds are saved before routing so that undo can bring back the view that was shown
    // before this command ran.
    saveViewBounds();
    // The option must be set before super.doAction() starts the routing service. postLayout
    // removes it again.
    getInputData().setOption(getGraphManager(), "routing:all:graphManager:edgeList", computeEdgeList());
    super.doAction();
  }

  /**
   * Removes the edges list option. After this, the
   * input data for the routing action is restored to its original state.
   */
  @Override
  public void postLayout() {
    // The base class runs first; the option is removed afterwards, so the input data is back to
    // its earlier state once layout ends.
    super.postLayout();
    getInputData().remove(getGraphManager(), "routing:all:graphManager:edgeList");
  }

  /**
   * Fits the stored view bounds to the canvas and calls the base class undo method.
   * @throws Throwable For future expansion.
   */
  @Override
  protected void undoAction() throws Throwable {
    // Keep the bounds from before the last do or redo. saveViewBounds then overwrites the field
    // with the current view, so a later redo can return to the view seen before the undo.
    TSConstRect viewBounds = this.viewBounds;
    saveViewBounds();
    try {
      super.undoAction();
    } catch (Throwable t) {
      throw t;
    } finally {
      // Runs in finally, so the viewport is restored even when the base undo throws.
      fitRectInCanvas(viewBounds);
    }
  }

  /**
   * Fits the stored view bounds to the canvas and calls routing service (through the base class) to perform re-routing.
   * @throws Throwable For future expansion.
   */
  @Override
  protected void redoAction() throws Throwable {
    TSConstRect viewBounds = this.viewBounds;
    saveViewBounds();
    // Redo rebuilds the edge list, so selection-based routing uses the selection as it is at redo
    // time.
    getInputData().setOption(getGraphManager(), "routing:all:graphManager:edgeList", computeEdgeList());
    try {
      super.redoAction();
    } catch (Throwable t) {
      throw t;
    } finally {
      // Removed in finally, so a failing redo does not leave the option behind in the shared input
      // data.
      getInputData().remove(getGraphManager(), "routing:all:graphManager:edgeList");
      fitRectInCanvas(viewBounds);
    }
  }

  /**
   * Fits the given <code>viewBounds</code> to the canvas.
   * @param viewBounds The bounds of the view that has to be fit to the canvas.
   */
  protected void fitRectInCanvas(TSConstRect viewBounds) {
    // Without a canvas nothing is fitted, and a null viewBounds is never passed on.
    if (getViewportCanvas() != null) {
      getViewportCanvas().fitRectInCanvas(viewBounds, true);
    }
  }

  /**
   * Saves the values of the currently bounds of the view.
   */
  protected void saveViewBounds() {
    if (getViewportCanvas() != null) {
      // Builds a new rectangle from the current world bounds. Without a canvas the previous value
      // stays in place.
      viewBounds = new TSConstRect(getViewportCanvas().getTransform().getWorldBounds());
    }
  }

  /**
   * Returns <code>true</code> if the command is acting only on selected edges,
   * or <code>false</code> if it is acting on all edges.
   *
   * @return <code>true</code> if the command is acting only on selected edges,
   * or <code>false</code> if it is acting on all edges.
   */
  protected boolean isSelectedEdgesOnly() {
    return selectedEdgesOnly;
  }

  /**
   * Sets whether the command acts only on the selected edges
   * when <code>selectedEdgesOnly</code> is <code>true</code>,
   * or on all edges when <code>selectedEdgesOnly</code> is <code>false</code>.
   *
   * @param selectedEdgesOnly <code>true</code> to act only on selected edges; <code>false</code> to act on all edges.
   */
  protected void setSelectedEdgesOnly(boolean selectedEdgesOnly) {
    this.selectedEdgesOnly = selectedEdgesOnly;
  }

  /**
   * Returns the operation code, indicating whether this operation re-routes edges or lays out the graph.
   *
   * @return The operation code, indicating whether this operation re-routes edges or lays out the graph.
   */
  @Override
  public int getOperation() {
    return 1001;
  }

  /**
   * List of edges to orthogonally lay out.
   */
  protected List edgeList;

  /**
   * Flag indicating that this command act only for selected edges.
   */
  protected boolean selectedEdgesOnly;

  /**
   * Corresponds to viewport view bounds before the layout operation is performed.
   */
  protected TSConstRect viewBounds;

  /**
   * The old operation.
   */
  protected int oldOperation = -1;

  /**
   * serial version id
   */
  private static final long serialVersion = 1L;
}
