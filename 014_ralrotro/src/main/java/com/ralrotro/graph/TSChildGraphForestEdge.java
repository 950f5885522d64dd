/*
 * Edge of the child-graph forest that stands for one graph member. It keeps a back reference to
 * that member and reports its graph manager through its owner graph. On connect it refuses a
 * target that already has a parent, a self-loop, and a target that is already an ancestor of the
 * source, so the forest stays a tree. On discard it clears the member's link to it.
 */
package com.ralrotro.graph;

public class TSChildGraphForestEdge extends TSTreeEdge {
   private static final long serialVersion = -8831327312047284724L;

   /**
    * The member whose child graph this edge stands for; it pairs with the member's
    * getChildGraphForestEdge.
    */
   private TSGraphMember graphMember;

   @Override
   protected void initGraphObject() {
      super.initGraphObject();
      graphMember = null;
   }

   @Override
   public TSGraphManager getOwnerGraphManager() {
      TSGraph graph = getOwnerGraph();
      if (graph != null) {
         return graph.getOwnerGraphManager();
      }
      return null;
   }

   @Override
   protected void connect() {
      // in this case we do not allow the attaching of
      // two edges to the same targetNode.
      TSChildGraphForestNode sourceNode = (TSChildGraphForestNode)getSourceNode();
      TSChildGraphForestNode targetNode = (TSChildGraphForestNode)getTargetNode();
      // Connects only if the target has no in-edge, is distinct from the source, and is not
      // reached by climbing up from the source.
      if (!(targetNode.inDegree() > 0 || sourceNode == targetNode)) {
         if (!isReachableFromAncestorNode(sourceNode, targetNode)) {
            super.connect();
         }
      }
   }

   /**
    * Climbs in-edges from a_node looking for a_ancestorNode. When the parent node's graph is an
    * intergraph, the search continues from the forest nodes of the owner graphs of both endpoints
    * of the parent edge's member.
    */
   private boolean isReachableFromAncestorNode(TSChildGraphForestNode a_node,
         TSChildGraphForestNode a_ancestorNode) {
      TSChildGraphForestEdge inEdge = (TSChildGraphForestEdge)a_node.inEdge();
      if (inEdge == null) {
         return false;
      }
      boolean isReachable = false;
      TSChildGraphForestNode sourceNode = (TSChildGraphForestNode)inEdge.getSourceNode();
      if (sourceNode == a_ancestorNode) {
         isReachable = true;
      } else if (sourceNode.getGraph() != null
            && sourceNode.getGraph().isIntergraph()) {
         TSEdge edge = (TSEdge)inEdge.getGraphMember();
         if (edge.getSourceNode().getOwnerGraph() != null
               && edge.getSourceNode().getOwnerGraph().getChildGraphForestNode() != null) {
            isReachable = isReachableFromAncestorNode(edge.getSourceNode()
                  .getOwnerGraph().getChildGraphForestNode(), a_ancestorNode);
         }
         if (!isReachable) {
            if (edge.getTargetNode().getOwnerGraph() != null
                  && edge.getTargetNode().getOwnerGraph()
                        .getChildGraphForestNode() != null) {
               isReachable = isReachableFromAncestorNode(edge.getTargetNode()
                     .getOwnerGraph().getChildGraphForestNode(),
                     a_ancestorNode);
            }
         }
      } else {
         isReachable = isReachableFromAncestorNode(sourceNode, a_ancestorNode);
      }
      return isReachable;
   }

   public boolean hasExpandedNodeExtension() {
      return false;
   }

   public TSGraphMember getGraphMember() {
      return graphMember;
   }

   public void setGraphMember(TSGraphMember graphMember) {
      this.graphMember = graphMember;
   }

   /**
    * Clears the member's reference only while it still points at this edge, so a member that
    * already holds another edge keeps it.
    */
   @Override
   public void onDiscard(TSGraphObject owner) {
      if (getGraphMember() != null) {
         if (getGraphMember().getChildGraphForestEdge() == this) {
            getGraphMember().setChildGraphForestEdge(null);
         }
         setGraphMember(null);
      }
      super.onDiscard(owner);
   }
}
