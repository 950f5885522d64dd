package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

/**
 * Utility class for the package, should not be used directly.
 */
class GraphUtils {
  /**
   * Returns a list of all nodes in the graph, along with the path nodes of its edges and of its
   * viewable intergraph edges.
   *
   * @param graph The graph with nodes to collect.
   * @return A list of all nodes in the graph, along with any path nodes.
   */
  static List collectNodes(TSDGraph graph) {
    // The graph's own nodes come first, followed by path nodes. Intergraph edges add theirs only
    // if they are viewable and transformed into this graph.
    List nodes = new TSArrayList(graph.nodes());
    for (Iterator edges = graph.edges().iterator(); edges.hasNext();) {
      TSDEdge edge = (TSDEdge)edges.next();
      nodes.addAll(edge.pathNodes());
    }
    for (Iterator iedges = getViewableIntergraphEdges(graph).iterator(); iedges.hasNext();) {
      TSDEdge edge = (TSDEdge)iedges.next();
      nodes.addAll(edge.pathNodes());
    }
    return nodes;
  }

  /**
   * Returns the sign of the specified value.
   *
   * @param value The value to determine the sign of.
   * @return Returns -1 if less than 0, 0 if equal 0, +1 if greater than 0.
   */
  static int sign(double value) {
    if (value < 0) {
      return -1;
    } else if (value > 0) {
      return 1;
    }
    return 0;
  }

  /**
   * Returns a list of the viewable intergraph edges whose transform graph is the given graph.
   *
   * @param ownerGraph The owner graph containing the intergraph edges to collect.
   * @return A list of the viewable intergraph edges owned by the given graph.
   */
  static List getViewableIntergraphEdges(TSDGraph ownerGraph) {
    List iedges = new ExtendedLinkedList();
    for (Iterator i = ownerGraph.getOwnerGraphManager().intergraphEdges().iterator(); i
        .hasNext();) {
      TSDEdge iedge = (TSDEdge)i.next();
      // Intergraph edges are listed by the graph manager, so each one is matched to this graph
      // through its transform graph. Non-viewable ones are left out.
      if ((iedge.getTransformGraph() == ownerGraph) && iedge.isViewable()) {
        iedges.add(iedge);
      }
    }
    return iedges;
  }
}
