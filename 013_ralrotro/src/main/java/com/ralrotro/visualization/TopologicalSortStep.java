package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;

import java.util.Iterator;
import java.util.List;

/**
 * Assign an order to the nodes of the input graph. This algorithm
 * tries to balance the number of incoming edges to a node with the number
 * of outgoing edges.
 *
 * @exclude
 */
class TopologicalSortStep extends PathAlgorithm
{
   public TopologicalSortStep()
   {
      super();
   }

   @Override
   protected int validate()
   {
      int result = 0; // NodeValueGraph successfully validated
      AlgorithmData input = getInputData();
      AlgorithmData output = getOutputData();

      // Only input and output presence is checked: 1 for no input, 3 for no output.
      if (input == null)
      {
         result = 1;
      }
      else if (output == null)
      {
         result = 3;
      }

      return result;
   }

   @Override
   protected void resetResult()
   {
      // Every node value is reset to 0. runShortestPath numbers from 1, so 0 marks a node that has
      // not been numbered yet.
      NodeValueGraph results = (NodeValueGraph) getOutputData();
      TSGraph graph = results.getGraph();
      results.getNodeList().clear();

      // Set the default node value
      if (graph != null)
      {
         for (TSNode node : (List<TSNode>) graph.nodes())
         {
            results.setNodeValue(node, 0);
         }
      }
   }

   @Override
   protected void release()
   {
   }

   @Override
   protected int runShortestPath()
   {
      TSGraph graph = getGraph();
      NodeLists nodeData = (NodeLists) getModel();
      TSDList sources = nodeData.getSourceNodes();
      TSDList candidates = nodeData.getCandidateNodes();
      Iterator nodeIter = graph.nodes().iterator();
      NodeValueGraph inputData = (NodeValueGraph) getOutputData();
      int numNodes = graph.numberOfNodes();

      // Record the in- and out-degree of each node and place it in the
      // source list if it has no incoming edges, else in the candidate list.
      while (nodeIter.hasNext())
      {
         TSNode node = (TSNode) nodeIter.next();
         // The sort key holds the remaining in-degree and the source key holds the remaining
         // out-degree. Both go down as neighbours are numbered.
         nodeData.setSortKey(node, node.inDegree());
         nodeData.setSourceKey(node, node.outDegree());
         if (node.inDegree() == 0)
         {
            sources.add(node);
         }
         else
         {
            candidates.add(node);
         }
      }

      // We keep track of a list of sorted nodes that
      // will have order returned to them
      TSDList sortedNodes = nodeData.getSortedNodes();

      // Keep track of next possible number that we can assign to a node
      int next = 1;

      // Keep track of how many nodes we have successfully sorted
      int numSortedNodes = 0;

      // Each pass numbers exactly one node, taken from the source list or the candidate list.
      while (numSortedNodes < numNodes)
      {
         // Candidate node that we are looking to assign an order
         TSNode next_node = selectNextNode();

         numSortedNodes++;
         sources = nodeData.getSourceNodes();
         sortedNodes.add(next_node);

         // Assign number next to this node
         inputData.setNodeValue(nodeData.getOriginalNode(next_node), next);
         next++;

         // Get a list of outgoing edges from this node
         for (TSEdge edge : (List<TSEdge>) next_node.outEdges())
         {

            // Get the adjacent node
            TSNode node = edge.getTargetNode();

            // Decrement the number of in-edges
            nodeData.setSortKey(node, nodeData.getSortKey(node) - 1);

            // If all of this nodes dependencies have been accounted for
            // then it's time to add it to the source node list
            if (nodeData.getSortKey(node) == 0
                  && inputData.getNodeValue(nodeData.getOriginalNode(node)) == 0)
            {
               candidates.remove(node);
               sources.add(node);
            }
         }
         // Predecessors lose one remaining out-edge, which changes later tie-breaks in
         // selectNextNode.
         for (TSEdge edge : (List<TSEdge>) next_node.inEdges())
         {
            TSNode node = edge.getSourceNode();

            // Decrement number of out-edges
            nodeData.setSourceKey(node, nodeData.getSourceKey(node) - 1);
         }
      }

      // Returns the work data's return code, not numSortedNodes.
      return nodeData.getReturnCode();
   }

   /**
    * Sources are taken first, in insertion order. Otherwise the candidate with the fewest
    * remaining in-edges wins, and ties go to the one with more remaining out-edges. Example:
    * candidates (in, out) of (2, 1), (1, 0) and (1, 3) pick (1, 3). Remaining ties keep the
    * earliest in the list, because the comparisons are strict.
    */
   private TSNode selectNextNode()
   {
      Object nodeData = null;
      NodeLists aux = (NodeLists) getModel();
      List sources = aux.getSourceNodes();
      TSNode nextNode;
      if (sources.size() > 0)
      {
         nextNode = (TSNode) sources.remove(0);
      }
      else
      {
         // Pick the candidate with the fewest incoming edges, preferring
         // more outgoing edges on ties
         List pool = aux.getCandidateNodes();
         Iterator candidates = pool.iterator();
         nextNode = (TSNode) candidates.next();
         int candIn = aux.getSortKey(nextNode);
         int candOut = aux.getSourceKey(nextNode);
         while (candidates.hasNext())
         {
            TSNode node = (TSNode) candidates.next();
            int in = aux.getSortKey(node);
            int out = aux.getSourceKey(node);
            if (in < candIn || (in == candIn && out > candOut))
            {
               nextNode = node;
               candIn = aux.getSortKey(nextNode);
               candOut = aux.getSourceKey(nextNode);
            }
         }
         pool.remove(nextNode);
      }
      return nextNode;
   }

   @Override
   protected void finishRun()
   {
      NodeValueGraph storedOrder = (NodeValueGraph) getOutputData();
      NodeLists nodeData = (NodeLists) getModel();
      TSGraph graph = getGraph();
      // Entries are appended to the list taken from getAllNodes, after anything it already holds.
      storedOrder.setNodeList(nodeData.getAllNodes());
      int numNodes = graph.numberOfNodes();

      // Output the sorted nodes to the node list
      TSDList list = (TSDList) storedOrder.getNodeList();
      for (TSNode node : (Iterable<TSNode>) nodeData.getSortedNodes())
      {
         list.add(nodeData.getOriginalNode(node));
      }

      // Next visit the unsorted nodes and assign them auxiliary values
      int pos = numNodes;
      for (TSNode node : (Iterable<TSNode>) nodeData.getUnsortedNodes())
      {
         list.add(nodeData.getOriginalNode(node));
         storedOrder.setNodeValue(nodeData.getOriginalNode(node), ++pos);
      }
   }

   @Override
   void prepareRun()
   {
   }

   @Override
   AbstractInfoStore createModel()
   {
      return new NodeLists();
   }

}
