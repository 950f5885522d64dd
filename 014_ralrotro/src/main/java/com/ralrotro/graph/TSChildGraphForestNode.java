/*
 * Node of the child-graph forest that stands for one graph. It keeps a back reference to that
 * graph, reports the graph manager of its owner graph, and on discard clears the graph's link to
 * it only while that link still points at this node.
 */
package com.ralrotro.graph;

public class TSChildGraphForestNode extends TSNode {
   private static final long serialVersion = 363360303407114073L;
   private TSGraph graph;

   @Override
   protected void initGraphObject() {
      super.initGraphObject();
      graph = null;
   }

   @Override
   public TSGraphManager getOwnerGraphManager() {
      TSGraph graph = getOwnerGraph();
      if (graph != null) {
         return graph.getOwnerGraphManager();
      }
      return null;
   }

   public TSGraph getGraph() {
      return graph;
   }

   public void setGraph(TSGraph graph) {
      this.graph = graph;
   }

   @Override
   public void onDiscard(TSGraphObject owner) {
      if (getGraph() != null) {
         if (getGraph().getChildGraphForestNode() == this) {
            getGraph().setChildGraphForestNode(null);
         }
         setGraph(null);
      }
      super.onDiscard(owner);
   }
}
