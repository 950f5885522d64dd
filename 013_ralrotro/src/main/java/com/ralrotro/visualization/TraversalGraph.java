/*
 * Holds traversal input on top of GraphBase: a direction flag (directed when new), a start node,
 * integer edge weights, and a set of selected edges. When a graph is present, both collections are
 * sized by its edge count. Weights that were never set read as 1. clearCaches empties both
 * collections before the superclass clears its own caches.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Map;
import java.util.Set;

/**
 * This class stores traversal input information:
 * <ul><li>edge weights
 * <li>selected edges
 * <li>traversal start node
 * <li>whether graph should be treated as undirected.
 * </ul>
 */
public class TraversalGraph extends GraphBase {
  /**
   * Stored as directed, the inverse of the undirected property that the getter and setter expose.
   */
  private boolean directed;
  private TSNode startNode;
  private Map edgeWeights;
  private Set selectedEdges;

  public TraversalGraph(TSGraph g) {
    super(g);
    // Runs after super(g) because it reads getGraph to size the collections.
    initState();
  }

  private void initState() {
    directed = true;

    TSGraph g = getGraph();

    if (g != null) {
      edgeWeights = new TSHashMap(g.numberOfEdges());
      selectedEdges = new HashedSet(g.numberOfEdges());
    } else {
      edgeWeights = new TSHashMap();
      selectedEdges = new HashedSet();
    }
  }

  @Override
  boolean supportsWeights() {
    return true;
  }

  @Override
  public boolean isUndirected() {
    return !directed;
  }

  @Override
  public void setUndirected(boolean value) {
    directed = !value;
  }

  @Override
  boolean supportsNodeWeights() {
    return true;
  }

  @Override
  public TSNode getStartNode() {
    return startNode;
  }

  @Override
  public void setStartNode(TSNode node) {
    startNode = node;
  }

  @Override
  boolean supportsSelection() {
    return true;
  }

  @Override
  public int getEdgeWeight(TSEdge e) {
    // An edge with no stored weight reads 1; an edge explicitly set to 0 reads 0.
    Integer value = (Integer) edgeWeights.get(e);

    if (value != null) {
      return value.intValue();
    }

    return 1;
  }

  @Override
  public void setEdgeWeight(TSEdge e, int value) {
    // Replaces any earlier weight stored for e.
    edgeWeights.put(e, new Integer(value));
  }

  @Override
  boolean supportsEdgeSelection() {
    return true;
  }

  @Override
  public void setEdgeSelected(TSEdge e, boolean value) {
    // True adds the edge and false removes it; repeating either call leaves the set unchanged.
    if (value) {
      selectedEdges.add(e);
    } else {
      selectedEdges.remove(e);
    }
  }

  @Override
  public boolean isEdgeSelected(TSEdge e) {
    return selectedEdges.contains(e);
  }

  @Override
  protected String describe() {
    // With no start node, the description shows an empty name.
    String startNodeName = "";

    if (startNode != null) {
      startNodeName = startNode.getText();
    }

    return "\tundirected = " + !directed + TSSystem.eol + "\tstart node " +
        "= " + startNodeName;
  }

  @Override
  protected void clearCaches() throws Throwable {
    // Empties the collections but keeps them, so later weight and selection calls still work; the
    // superclass is cleared last.
    if (edgeWeights != null) {
      edgeWeights.clear();
    }

    if (selectedEdges != null) {
      selectedEdges.clear();
    }

    super.clearCaches();
  }
}
