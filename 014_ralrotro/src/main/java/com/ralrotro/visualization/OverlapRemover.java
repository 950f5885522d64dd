package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Removes overlaps between the nodes of a graph and of its nested graphs.
 */
public class OverlapRemover implements Serializable {
  private static final long serialVersionUID = 1L;

  // ---------------------------------------------------------------------------------------- method
  public void setContext(RenderContext context) {
    this.context = context;
  }

  public RenderContext getContext() {
    return context;
  }

  /**
   * Initiates the internal cache and then do the nudging.
   */
  public void removeOverlaps() {
    // depth 4 leaves the graphs untouched
    if (context.getDepth() != 4) {
      // Notification, bounds updating and events stay off while nodes move, and are switched back
      // on at the end.
      setUpdatesEnabled(false);
      // Must run before processGraph, which reads nodesByGraph.
      groupNodesByGraph();
      List graphs = new TSArrayList(context.getGraphManager().numberOfGraphs());
      // The main display graph sits at index 0, so the backward loop processes it last.
      graphs.add(context.getGraphManager().getMainDisplayGraph());
      TSNestingManager.buildAllNestedGraphList(context.getGraphManager().getMainDisplayGraph(),
          graphs, false);

      // cache node bounds:
      computeBounds(graphs);

      // process the graphs from the end of the list back to its start
      for (ListIterator gi = graphs.listIterator(graphs.size()); gi.hasPrevious();) {
        processGraph((TSDGraph)gi.previous());
      }
      // Only depth 1 discards intergraph edge paths, and only after every graph is processed.
      if (context.getDepth() == 1) {
        discardInvalidPaths();
      }
      setUpdatesEnabled(true);
    }
  }

  /**
   * Turns geometry change notification, bounds updating and event firing on or off.
   */
  private void setUpdatesEnabled(boolean enabled) {
    TSDGraphManager gm = context.getGraphManager();
    gm.setGeometryChangeNotified(enabled);
    TSDGraph ig = (TSDGraph)context.getGraphManager().queryIntergraph();
    if (ig != null) {
      ig.setGeometryChangeNotified(enabled);
    }
    gm.setBoundsUpdatingEnabled(enabled);
    gm.getEventManager().setFireEvents(enabled);
  }

  /**
   * Groups the context's nodes by owner graph; path nodes by the transform graph of their edge.
   */
  private void groupNodesByGraph() {
    nodesByGraph = new TSHashMap(context.getNodes().size());
    for (Iterator i = context.getNodes().iterator(); i.hasNext();) {
      TSGNode graphNode = (TSGNode)i.next();
      TSDGraph graph;
      // A path node's owner is its edge, so it is grouped by that edge's transform graph.
      if (graphNode instanceof TSPNode) {
        graph = (TSDGraph)((TSDEdge)graphNode.getOwner()).getTransformGraph();
      } else { // != TSPNode
        graph = (TSDGraph)graphNode.getOwnerGraph();
      }
      List nodes = (List)nodesByGraph.get(graph);
      if (nodes == null) {
        nodesByGraph.put(graph, nodes = new TSArrayList(graph.numberOfNodes()));
      }
      nodes.add(graphNode);
    }
  }

  /**
   * Caches the context bounds of every node and path node in the given graphs. The overlap tests
   * read these cached bounds, not the live geometry. An empty list gives an empty default-sized
   * map.
   */
  private void computeBounds(List graphs) {
    boundsByNode =
        graphs.isEmpty()
            ? new TSHashMap() : new TSHashMap(((TSGraph)graphs.get(0)).getOwnerGraphManager()
                .numberOfNodes());
    for (Iterator gi = graphs.iterator(); gi.hasNext();) {
      for (Iterator ni = GraphUtils.collectNodes((TSDGraph)gi.next()).iterator(); ni.hasNext();) {
        TSGNode node = (TSGNode)ni.next();
        boundsByNode.put(node, new TSConstRect(context.getNodeBounds(node)));
      }
    }
  }

  /**
   * Resolves overlaps with the given graph's children and other nodes as defined in this class.
   *
   * @param graph The graph to resolve overlaps for.
   */
  private void processGraph(TSDGraph graph) {
    // A graph without context nodes gets an empty list, so the expanded nodes collected below can
    // still be added.
    graphNodes = (List)nodesByGraph.get(graph);
    if (graphNodes == null) {
      graphNodes = new ExtendedLinkedList();
    }
    // Holds the graph's context nodes from before collectExpandedNodes appends to graphNodes.
    expandedNodes = new SizedHashSet(graphNodes);
    collectExpandedNodes(graph);
    // Depth 1 pushes and then shifts. Every other depth only pushes.
    if (context.getDepth() == 1) {
      pushNodes(graph);
      shiftNodes(graph);
    } else {
      pushNodes(graph);
    }
    // Labels are shifted after the nodes have moved.
    shiftLabelBounds(graph.buildNodeLabels());
    shiftLabelBounds(graph.buildConnectorLabels());
    shiftLabelBounds(graph.buildEdgeLabels());
    for (Iterator iedges = GraphUtils.getViewableIntergraphEdges(graph).iterator(); iedges
        .hasNext();) {
      shiftLabelBounds(((TSDEdge)iedges.next()).labels());
    }
    graph.updateBounds();
  }

  private void shiftLabelBounds(List labels) {
    if (labels != null) {
      for (Iterator li = labels.iterator(); li.hasNext();) {
        ((TSLabel)li.next()).ltShiftBounds();
      }
    }
  }

  // small node lists are handled one node at a time, larger ones in a single run
  private void shiftNodes(TSDGraph graph) {
    // 10 or fewer nodes count as small. For example, 10 nodes run the action ten times, while 11
    // run it once.
    final boolean small = graphNodes.size() <= 10;
    final OwnedAction action;
    final GraphHolder graphHolder;
    if (small) {
      action = new NodeOverlapRemover();
      graphHolder = new NodePlacement();
    } else {
      action = new NodeCompactor();
      graphHolder = new ModelSettings();
    }
    action.setOwner(graphHolder);
    graphHolder.setGraph(graph);
    // The small path runs the action once per node, each time with that node's cached bounds.
    if (small) {
      ((NodePlacement)graphHolder).setMargin(context.getPadding());
      for (Iterator ni = graphNodes.iterator(); ni.hasNext();) {
        TSGNode node = (TSGNode)ni.next();
        ((NodePlacement)graphHolder).setNode(node);
        ((NodePlacement)graphHolder).setRect((TSConstRect)boundsByNode.get(node));
        action.execute();
      }
    } else {
      ((ModelSettings)graphHolder).setItems(graphNodes);
      ((ModelSettings)graphHolder).setProperties(boundsByNode);
      ((ModelSettings)graphHolder).setSpacing(context.getPadding());
      action.execute();
    }
  }

  /**
   * Discards the paths of non-viewable intergraph edges in viewable transform graphs, unless one
   * end node lies within the child graphs of the other.
   */
  private void discardInvalidPaths() {
    TSDEdge intergraphEdge;
    TSDNode srcNode, tgtNode;
    TSDGraph iGraph;
    boolean invalid;
    // An edge is invalid when one end node lies in the child graph, or a descendant of it, of the
    // other end. Invalid edges keep their path.
    for (Iterator intergraphEdges = context.getGraphManager().intergraphEdges().iterator();
        intergraphEdges.hasNext();) {
      intergraphEdge = (TSDEdge)intergraphEdges.next();
      iGraph = (TSDGraph)intergraphEdge.getTransformGraph();
      srcNode = (TSDNode)intergraphEdge.getSourceNode();
      tgtNode = (TSDNode)intergraphEdge.getTargetNode();
      invalid = false;
      // check if src or tgt lies within the child graphs of the other end node
      if (srcNode.getChildGraph() != null) {
        List srcGraphDescendants = new ExtendedLinkedList();
        srcNode.getChildGraph().buildChildGraphList(srcGraphDescendants);
        // The child graph itself is added so that an end node owned directly by it also counts.
        srcGraphDescendants.add(srcNode.getChildGraph());
        invalid = srcGraphDescendants.contains(tgtNode.getOwnerGraph());
      }
      if (!invalid && tgtNode.getChildGraph() != null) {
        List tgtGraphDescendants = new ExtendedLinkedList();
        tgtNode.getChildGraph().buildChildGraphList(tgtGraphDescendants);
        tgtGraphDescendants.add(tgtNode.getChildGraph());
        invalid = tgtGraphDescendants.contains(srcNode.getOwnerGraph());
      }
      // Paths are discarded only for a non-viewable edge whose transform graph exists and is
      // viewable.
      if ((iGraph != null) && !intergraphEdge.isViewable() && iGraph.isViewable() && !invalid) {
        intergraphEdge.discardAllPathNodes();
        intergraphEdge.discardCalculatedClippings();
      }
    }
  }

  // small node lists are handled one node at a time, larger ones in a single run
  private void pushNodes(TSDGraph graph) {
    // Stored for needsSeparation, which the filters call while the action executes.
    final boolean small = smallGraph = graphNodes.size() <= 10;
    final OwnedAction action;
    final LayoutSpacing spacing;
    if (small) {
      action = new OverlapRemover2();
      spacing = new NodeHolder();
    } else {
      action = new NodeSpacingCompactor();
      spacing = new LayoutSpacing();
    }
    action.setOwner(spacing);
    spacing.setGraph(graph);
    spacing.setSpacing(context.getPadding());
    // the current depth determines the triggering conditions:
    switch (context.getDepth()) {
      case 0:
        spacing.setTarget(new OverlapFilter());
        break;
      case 1:
        spacing.setTarget(new NonAdjacentFilter());
        break;
      case 2:
        spacing.setTarget(new NestedFilter());
        break;
      case 3:
        spacing.setTarget(new CrossingFilter());
        break;
      case 5:
        spacing.setTarget(new ExtendedCrossingFilter());
        break;
      default:
        break;
    }
    if (small) {
      // Filled as each node is handled, so needsSeparation sees only the nodes already processed
      // in this graph.
      shiftedNodes = new SizedHashSet(graphNodes.size());
      for (Iterator ni = graphNodes.iterator(); ni.hasNext();) {
        TSGNode node = (TSGNode)ni.next();
        ((NodeHolder)spacing).setNode(node);
        action.execute();
        shiftedNodes.add(node);
      }
    } else {
      action.execute();
    }
  }

  private Set expandedNodes;

  private Set movedNodes;

  /**
   * Adds the graph's expanded nodes that are not yet listed and whose bounds changed to the node
   * list and to the moved nodes.
   */
  private void collectExpandedNodes(TSDGraph graph) {
    // Sized from the child graph forest node's degree when one exists.
    if (graph.getChildGraphForestNode() != null) {
      movedNodes = new SizedHashSet(graph.getChildGraphForestNode().degree());
    } else {
      movedNodes = new SizedHashSet();
    }
    for (Iterator childs = graph.nodes().iterator(); childs.hasNext();) {
      TSDNode node = (TSDNode)childs.next();
      if (node.isExpanded() && !expandedNodes.contains(node)) {
        // Only expanded nodes whose context bounds differ from their local bounds are added.
        if (!context.getNodeBounds(node).equalGeometry(node.getLocalBounds())) {
          graphNodes.add(node);
          movedNodes.add(node);
        }
      }
    }
  }

  /**
   * Both rectangles are widened by the padding and compared strictly. With padding 5, A's right
   * edge at 100 and B's left edge at 108 give 103 < 105, so they count as overlapping. At 110 they
   * would only touch, and touching does not count.
   */
  private boolean nodesOverlap(TSGNode a, TSGNode b) {
    TSConstRect rA = (TSConstRect)boundsByNode.get(a);
    TSConstRect rB = (TSConstRect)boundsByNode.get(b);
    return ((rA.getLeft() - context.getPadding()) < (rB.getRight() + context.getPadding()))
        && ((rB.getLeft() - context.getPadding()) < (rA.getRight() + context.getPadding()))
        && ((rA.getBottom() - context.getPadding()) < (rB.getTop() + context.getPadding()))
        && ((rB.getBottom() - context.getPadding()) < (rA.getTop() + context.getPadding()));
  }

  private boolean boundsIntersect(TSGNode a, TSGNode b) {
    return ((TSConstRect)boundsByNode.get(a)).intersects((TSConstRect)boundsByNode.get(b));
  }

  /**
   * Accepts pairs whose cached bounds do not intersect. In small graphs, a pair where both nodes
   * are in expandedNodes or movedNodes is accepted only if one of them was already shifted.
   */
  private boolean needsSeparation(TSGNode a, TSGNode b) {
    boolean result = !boundsIntersect(a, b);
    if (result && smallGraph) {
      if ((expandedNodes.contains(a) || movedNodes.contains(a))
          && (expandedNodes.contains(b) || movedNodes.contains(b))) {
        result = shiftedNodes.contains(a) || shiftedNodes.contains(b);
      }
    }
    return result;
  }

  private class OverlapFilter implements NodePairFilter {
    /**
     * Returns a Boolean indicating whether to let the nodes pair participate in the nudging
     * process.
     *
     * @param a The first node.
     * @param b The second node.
     * @return A Boolean indicating whether to let the two nodes participate in the nudging process.
     */
    public boolean accepts(TSGNode a, TSGNode b) {
      return needsSeparation(a, b);
    }
  }

  private class NonAdjacentFilter implements NodePairFilter {
    /**
     * Returns a Boolean indicating whether to let the nodes pair participate in the nudging
     * process.
     *
     * @param a The first node.
     * @param b The second node.
     * @return A Boolean indicating whether the nodes should participate in the nudging process.
     */
    public boolean accepts(TSGNode a, TSGNode b) {
      // Accepts pairs that stay apart even after padding.
      return !nodesOverlap(a, b);
    }
  }

  private class NestedFilter implements NodePairFilter {
    /**
     * Returns a Boolean indicating whether to let the nodes pair participate in the nudging
     * process.
     *
     * @param a The first node.
     * @param b The second node.
     * @return A Boolean indicating whether to launch the nudging process on the nodes.
     */
    public boolean accepts(TSGNode a, TSGNode b) {
      // Accepts any pair with at least one node in expandedNodes.
      return expandedNodes.contains(a) || expandedNodes.contains(b);
    }
  }

  private class CrossingFilter implements NodePairFilter {
    /**
     * Returns a Boolean indicating whether to let the nodes pair participate in the nudging
     * process.
     *
     * @param a The first node.
     * @param b The second node.
     * @return A Boolean indicating whether the nodes should participate in the nudging process.
     */
    public boolean accepts(TSGNode a, TSGNode b) {
      // Exactly one node in expandedNodes always accepts the pair. Otherwise the pair is accepted
      // only if the cached bounds do not intersect.
      return (expandedNodes.contains(a) ^ expandedNodes.contains(b)) ? true : !boundsIntersect(a, b);
    }
  }

  private class ExtendedCrossingFilter extends CrossingFilter {
  }

  /**
   * Lists are cleared in place. graphNodes can be one of them, in which case it is emptied too.
   */
  protected void clearCache() throws Throwable {
    if (nodesByGraph != null) {
      for (Iterator i = nodesByGraph.values().iterator(); i.hasNext();) {
        List nodes = (List)i.next();
        nodes.clear();
      }
      nodesByGraph.clear();
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  // ------------------------------------------------------------------------------------ variables
  private Set shiftedNodes;

  private boolean smallGraph;

  private Map boundsByNode;

  private Map nodesByGraph;

  private List graphNodes;

  private RenderContext context;
}
