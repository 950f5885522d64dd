/*
 * Keeps a tree-shaped graph that mirrors how graphs nest as child graphs of members in other
 * graphs. A graph is represented by a TSChildGraphForestNode, and a member with a child graph is
 * represented by a TSChildGraphForestEdge running from its owner graph's node to the child graph's
 * node. The public actOn* callbacks keep this forest in step as members and graphs have child
 * graphs set, or are inserted, removed or discarded. Nodes are created lazily, and only for graphs
 * whose graph manager is this forest's owner. findCommonAncestorNode walks parent links using the
 * nodes' visited flags, and the forest never fires events.
 */
package com.ralrotro.graph;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.event.TSEvent;

import java.util.List;

public class TSChildGraphForest extends TSTreeGraph {
   private static final long serialVersionUID14 = -2269494343655238894L;
   
   @Override
   protected void finalize() throws Throwable {
      super.finalize();
   }

   /**
    * Both edge factories ignore the id and return a forest edge, so the casts to
    * TSChildGraphForestEdge in this class hold.
    */
   @Override
   protected TSEdge newEdge(int id) {
      return new TSChildGraphForestEdge();
   }

   @Override
   protected TSEdge newEdge() {
      return new TSChildGraphForestEdge();
   }

   /**
    * Both node factories ignore the id and return a forest node, so the casts to
    * TSChildGraphForestNode hold.
    */
   @Override
   protected TSNode newNode(int id) {
      return new TSChildGraphForestNode();
   }

   @Override
   protected TSNode newNode() {
      return new TSChildGraphForestNode();
   }

   
   /**
    * Links the node and the graph in both directions before inserting the node, so later
    * getChildGraphForestNode lookups on that graph find it instead of creating a second node.
    */
   protected TSChildGraphForestNode addChildGraphForestNode(TSGraph currentGraph) {
      TSChildGraphForestNode node = (TSChildGraphForestNode)newNode();
      node.setGraph(currentGraph);
      currentGraph.setChildGraphForestNode(node);
      this.insert(node);
      return node;
   }

   
   /**
    * Links the edge and the member in both directions and sets both ends before inserting, so the
    * edge is complete when it joins the forest.
    */
   protected TSChildGraphForestEdge addChildGraphForestEdge(TSGraphMember graphMember,
                                                            TSChildGraphForestNode sourceNode, TSChildGraphForestNode targetNode) {
      TSChildGraphForestEdge edge = (TSChildGraphForestEdge)newEdge();
      edge.setGraphMember(graphMember);
      graphMember.setChildGraphForestEdge(edge);
      edge.setSourceNode(sourceNode);
      edge.setTargetNode(targetNode);
      this.insert(edge);
      return edge;
   }

   
   /**
    * Mirrors a member's child graph becoming graph: source is the owner graph's node and target is
    * the new child graph's node, and either node is created if missing and its graph shares this
    * forest's manager. If both nodes exist, a new edge is added or the existing one is retargeted.
    * If only the source exists, for example when graph is null, the edge is discarded. With no
    * source node, the edge is discarded only if this forest owns it.
    */
   public void actOnSetChildGraph(TSGraphMember member, TSGraph graph) {
      // Refuses a child graph that is the member's own graph or one of its ancestors, since that
      // would make the forest cyclic.
      if (isAncestorOrSelfGraph(member.getOwnerGraph(), graph)) {
         return;
      }
      TSChildGraphForestEdge edge = member.getChildGraphForestEdge();
      TSChildGraphForestNode sourceNode = null;
      TSChildGraphForestNode targetNode = null;
      TSGraph sourceGraph = member.getOwnerGraph();
      if (sourceGraph != null) {
         sourceNode = member.getOwnerGraph().getChildGraphForestNode();
         if (sourceNode == null && sourceGraph.getOwnerGraphManager() == this.getOwner()) {
            sourceNode = addChildGraphForestNode(sourceGraph);
         }
      }
      if (graph != null) {
         targetNode = graph.getChildGraphForestNode();
         if (targetNode == null && graph.getOwnerGraphManager() == this.getOwner()) {
            targetNode = addChildGraphForestNode(graph);
         }
      }
      if (sourceNode != null) {
         if (targetNode != null) {
            if (edge == null) {
               edge = addChildGraphForestEdge(member, sourceNode, targetNode);
            } else {
               // The source stays the member's owner graph, so only the target end has to move.
               edge.setTargetNode(targetNode);
            }
         } else {
            if (edge != null) {
               this.discard(edge);
            }
         }
      } else {
         if (edge != null) {
            // The edge may belong to another forest, which is left to handle it.
            if (edge.getOwner() == this) {
               this.discard(edge);
            }
         }
      }
   }

   
   /**
    * Walks up from sourceGraph through the owner graph of each parent member. Example: member m
    * lives in graph A, and A is the child graph of member p in root graph R; setting m's child
    * graph to R compares A with R, then moves to p's owner graph R and returns true.
    */
   private boolean isAncestorOrSelfGraph(TSGraph sourceGraph, TSGraph targetGraph) {
      if (sourceGraph == targetGraph) {
         return true;
      }
      // walk up through the owner graph of the parent member
      if (sourceGraph != null && sourceGraph.getParent() != null) {
         return isAncestorOrSelfGraph(
               sourceGraph.getParent().getOwnerGraph(), targetGraph);
      }
      return false;
   }

   
   /**
    * Takes the member's edge out of this forest and clears its source node, but keeps the edge
    * linked to the member so actOnInsertGraphMember can reattach it. Null members and edges owned
    * elsewhere are ignored.
    */
   public void actOnRemoveGraphMember(TSGraphMember member) {
      if (member == null) {
         return;
      }
      TSChildGraphForestEdge edge = member.getChildGraphForestEdge();
      if (edge != null) {
         if (edge.getOwner() == this) {
            if (edge.isOwned()) {
               remove(edge);
            }
            edge.setSourceNode(null);
         }
      }
   }

   
   /**
    * Reattaches a member's kept edge to the node of its current owner graph, creating that node if
    * needed, and reinserts the edge; members without an edge are ignored.
    */
   public void actOnInsertGraphMember(TSGraphMember graphMember) {
      if (graphMember == null) {
         return;
      }
      TSChildGraphForestEdge edge = graphMember.getChildGraphForestEdge();
      if (edge != null) {
         TSChildGraphForestNode node = graphMember.getOwnerGraph()
               .getChildGraphForestNode();
         if (node == null) {
            node = addChildGraphForestNode(graphMember.getOwnerGraph());
         }
         edge.setSourceNode(node);
         insert(edge);
      }
   }

   
   /**
    * Discards the forest edge standing for the member, if it has one.
    */
   public void actOnDiscardGraphMember(TSGraphMember graphMember) {
      TSChildGraphForestEdge edge = graphMember.getChildGraphForestEdge();
      if (edge != null) {
         discard(edge);
      }
   }

   
   /**
    * Reinserts a graph's kept node together with the edges leaving it; edges for which the node is
    * only the target are not reinserted here.
    */
   public void actOnInsertGraph(TSGraph graph) {
      if (graph == null) {
         return;
      }
      TSChildGraphForestNode node = graph.getChildGraphForestNode();
      if (node == null) {
         return;
      }
      insert(node);
      // Iterates over a copy so the loop does not depend on the node's own collection while edges
      // are inserted.
      List edges = new ExtendedLinkedList();
      edges.addAll(node.disconnectedEdges());
      for (Object e : edges) {
         TSChildGraphForestEdge edge = (TSChildGraphForestEdge) e;
         if (edge.getSourceNode() == node) {
            insert(edge);
         }
      }
   }

   
   /**
    * Removes the graph's outgoing forest edges and then its node, iterating over a copy of the
    * out-edges. The node stays linked to the graph, so actOnInsertGraph can restore it.
    */
   public void actOnRemoveGraph(TSGraph graph) {
      if (graph == null) {
         return;
      }
      TSChildGraphForestNode node = graph.getChildGraphForestNode();
      if (node == null) {
         return;
      }
      for (TSEdge edge : (Iterable<TSEdge>) new TSVector(node.outEdges())) {
         if (edge.isOwned()) {
            remove(edge);
         }
      }
      if (node.isOwned()) {
         remove(node);
      }
   }

   
   public void actOnDiscardGraph(TSGraph graph) {
      if (graph == null) {
         return;
      }
      // Graphs under another graph manager have no node in this forest.
      if (graph.getOwnerGraphManager() != getOwnerGraphManager()) {
         return;
      }
      TSChildGraphForestNode node = graph.getChildGraphForestNode();
      if (node == null) {
         return;
      }
      // this graph will do the discarding.
      discard(graph.getChildGraphForestNode());
   }

   
   /**
    * Marks the source and all its ancestors as visited, climbs from the target until it reaches a
    * marked node, then clears the marks on the source path. Example: with root A and children B
    * and C, source B marks B and A; C is unmarked, so the climb moves to A, which is marked, and A
    * is returned. Null input, or nodes in different trees, gives null. All visited flags must be
    * false on entry.
    */
   TSChildGraphForestNode findCommonAncestorNode(TSChildGraphForestNode a_source, TSChildGraphForestNode a_target)
         
   {
      TSChildGraphForestNode commonAncestorNode = null;
      if (a_source == a_target) {
         commonAncestorNode = a_source;
      } else if (a_source == null || a_target == null) {
         // do nothing
      } else {
         // first mark all nodes visited
         TSChildGraphForestNode parentNode = a_source;
         parentNode.setVisited(true);
         while (!parentNode.isRoot()) {
            parentNode = (TSChildGraphForestNode)((parentNode.inEdge()).getSourceNode());
            parentNode.setVisited(true);
         }
         parentNode = a_target;
         if (parentNode.isVisited()) {
            commonAncestorNode = parentNode;
         }
         // Stops at the first marked node or at a root, which has no in-edge to follow.
         while (!(commonAncestorNode != null || parentNode.isRoot())) {
            parentNode = (TSChildGraphForestNode)((parentNode.inEdge()).getSourceNode());
            if (parentNode.isVisited()) {
               commonAncestorNode = parentNode;
            }
         }
         // now unmark nodes
         parentNode = a_source;
         parentNode.setVisited(false);
         while (!parentNode.isRoot()) {
            parentNode = (TSChildGraphForestNode)((parentNode.inEdge()).getSourceNode());
            parentNode.setVisited(false);
         }
      }
      return commonAncestorNode;
   }

   /**
    * Suppresses all events raised by this forest; the result is always false.
    */
   @Override
   public boolean fireEvent(TSEvent event, boolean urgent) {
      // we don't fire events in this tree graph
      return false;
   }
}
