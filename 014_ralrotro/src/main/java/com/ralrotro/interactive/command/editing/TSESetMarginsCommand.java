package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * An undoable command that changes graph boundary sizes.
 * <pre class="JArchi_code">
 * TSEGraphWindow window = (TSEGraphWindow)viewDocument.getOpenViews().get(i);
 * TSEGraph graph = (TSEGraph)window.getGraphManager().getGraph();
 *
 * TSESetMarginsCommand command =
 *             new TSESetMarginsCommand(graph, 10, 10, 10, 10);
 * core.getViewportCanvas().runUndoableCommand(command);
 *<pre></p>
 * @see com.ralrotro.drawing.TSGraphTailor
 */

public class TSESetMarginsCommand extends TSCommand {
  /**
   * The constructor for initializing local members.
   *
   * @param graph The reference of the <code>TSEGraph</code> for which margins are to be changed.
   * @param left The new left margin for the graph.
   * @param top The new top margin for the graph.
   * @param right The new right margin for the graph.
   * @param bottom The new bottom margin for the graph.
   */

  public TSESetMarginsCommand(TSEGraph graph, double left,
                              double top, double right, double bottom) {
    // No value is checked here; a null graph fails only when the command runs.
    this.graph = graph;
    newLeftMargin = left;
    newTopMargin = top;
    newRightMargin = right;
    newBottomMargin = bottom;
  }

  /**
   * Executes an undoable action that stores margin values and sets these margins for the graph.
   *
   * @throws Throwable For future expansion.
   */
  @Override
  protected void doAction() throws Throwable {
    // The originals are read when the command runs, not at construction, so undo restores the
    // margins that were in effect just before the change.
    TSGraphTailor tailor = graph.getTailor();
    originalLeftMargin   = tailor.getLeftMargin();
    originalTopMargin    = tailor.getTopMargin();
    originalRightMargin  = tailor.getRightMargin();
    originalBottomMargin = tailor.getBottomMargin();

    tailor.setLeftMargin(newLeftMargin);
    tailor.setTopMargin(newTopMargin);
    tailor.setRightMargin(newRightMargin);
    tailor.setBottomMargin(newBottomMargin);
    // The bounds are refreshed only after all four margins are set, so they reflect the complete
    // new set.
    updateBounds(graph);
  }

  /**
   * Restores the original margin values and updates the graph bounds.
   *
   * @throws Throwable For future expansion.
   */
  @Override
  protected void undoAction() throws Throwable {
    TSGraphTailor tailor = graph.getTailor();

    // Restores all four margins before the bounds are recomputed.
    tailor.setLeftMargin(originalLeftMargin);
    tailor.setTopMargin(originalTopMargin);
    tailor.setRightMargin(originalRightMargin);
    tailor.setBottomMargin(originalBottomMargin);
    graph.updateBounds();
  }

  /**
   * Retrieves the value of the <code>graph</code> whose margins are changed.
   *
   * @return The value of the <code>graph</code>.
   */
  public TSEGraph getGraph() {
    return graph;
  }

  /**
   * This method returns whether the command can be coalesced.
   *
   * @return <code>true</code>.
   */
  @Override
  public boolean isCoalesced() {
    // Always true, so every margin command reports itself as coalesced.
    return true;
  }

  /**
   * Initial value of left margin.
   */
  double originalLeftMargin;

  /**
   * Initial value of top margin.
   */
  double originalTopMargin;

  /**
   * Initial value of right margin.
   */
  double originalRightMargin;

  /**
   * Initial value of bottom margin.
   */
  double originalBottomMargin;

  /**
   * New left margin for graph.
   */
  double newLeftMargin;

  /**
   * New top margin for graph.
   */
  double newTopMargin;

  /**
   * New right margin for graph.
   */
  double newRightMargin;

  /**
   * New bottom margin for graph.
   */
  double newBottomMargin;

  /**
   * The referance to <code>TSEGraph</code> whose margins are to be changed.
   */
  TSEGraph graph;

  /**
   * Serial version id.
   */
  private static final long serialVersion = 1L;
}
