/*
 * Keeps a total flow value, a visited-node list, and a flow number for each edge. The per-edge
 * flow lives in FlowEdgeInfo shapes that createEdgeShape supplies, and the getters and setters
 * read and write their flowValue field directly.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

/**
 * This class stores calculated flow information.
 */
public class FlowState extends BaseLabelView {
  private int flowValue;
  private TSDList visitedNodes;

  /**
   * Zeroes the total and starts a new, empty visited list.
   */
  private void reset() {
    flowValue = 0;
    visitedNodes = new TSDList();
  }

  public FlowState() {
    reset();
  }

  @Override
  EdgeWrapper createEdgeShape(TSEdge e) {
    return new FlowEdgeInfo(e, this);
  }

  public int getEdgeFlow(TSEdge e) {
    // The cast relies on the shape for e being the FlowEdgeInfo made by createEdgeShape.
    return ((FlowEdgeInfo) getShape((TSExtendableGraphObject) e)).flowValue;
  }

  void setEdgeFlow(TSEdge e, int value) {
    ((FlowEdgeInfo) getShape((TSExtendableGraphObject) e)).flowValue = value;
  }

  public int getFlowValue() {
    return flowValue;
  }

  void setFlowValue(int value) {
    flowValue = value;
  }

  TSDList getVisitedNodes() {
    return visitedNodes;
  }

  @Override
  protected String getDescription() {
    int visitedNodeCount = 0;

    // A null visited list is reported as 0 elements.
    if (visitedNodes != null) {
      visitedNodeCount = visitedNodes.size();
    }

    return "\tflow value = " + flowValue + TSSystem.eol + "\tvisited node list " +
        "has " + visitedNodeCount + " elements";
  }
}
