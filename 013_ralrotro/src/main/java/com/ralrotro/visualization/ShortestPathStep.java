/*
 * Finds a shortest path of edges between the start node and end node of a PathSolver graph. It
 * runs a BreadthFirstTraversal that records a level and a predecessor edge for each node in a
 * NodeLevelIndex. It then walks those edges back from the end node to the start node and stores
 * them, in start-to-end order, in the SearchResult2. validate must pass first; clearResults resets
 * the success flag and both output lists.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Collections;
import java.util.List;

public class ShortestPathStep extends Algorithm
{
   public ShortestPathStep()
   {
      // Construction checks the license for the base feature before anything else.
      TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
   }

   @Override
   protected int execute()
   {
      PathSolver pfData = (PathSolver) getInputData();
      SearchResult2 output = (SearchResult2) getOutputData();

      TSGraph topologyGraph = pfData.getGraph();

      BreadthFirstTraversal shortestPathLayout = new BreadthFirstTraversal();
      TraversalInput network = new TraversalInput(topologyGraph);

      // The index is sized to the graph's node count.
      NodeLevelIndex nodeIndex =
         new NodeLevelIndex(topologyGraph.numberOfNodes());

      // The solver must be attached to the traversal input before execute() runs.
      network.setSolver(pfData);
      shortestPathLayout.setInputData(network);
      shortestPathLayout.setOutputData(nodeIndex);
      shortestPathLayout.execute();

      TSNode startNode = pfData.getStartNode();
      TSNode currentNode = pfData.getEndNode();

      // construct the solution or shortest path in reverse order
      if (nodeIndex.getNodeLevel(currentNode) != 0)
      {
         output.setSuccessful(true);
         List solution = new TSDList();

         // Example: for A -e1-> B -e2-> C with A as start and C as end, the loop adds e2 and moves
         // to B, then adds e1 and moves to A, and stops there; reversing gives [e1, e2].
         while(currentNode != startNode)
         {
            TSEdge predecessor =
               nodeIndex.getNodeEdge(currentNode);

            solution.add(predecessor);

            // Moves to whichever endpoint of the predecessor edge is not the current node, so
            // edges can be followed against their direction.
            if (predecessor.getSourceNode() == currentNode)
            {
               currentNode = predecessor.getTargetNode();
            }
            else
            {
               currentNode = predecessor.getSourceNode();
            }
         }

         // place the edges in correct order from start node to end node
         Collections.reverse(solution);

         output.getResults().addAll(solution);
      }
      else
      {
         output.setSuccessful(false);
         output.getPending().addAll(nodeIndex.getNodeList());
      }

      // Both helper structures are released only after the results have been copied out.
      network.dispose();
      nodeIndex.clearAll();
      
      return 0;
   }

   @Override
   protected int validate()
   {
      AlgorithmData input  = getInputData();
      AlgorithmData output = getOutputData();

      // Checks run in a fixed order, and the code of the first failing check is returned; 0 means
      // every check passed.
      if (input == null)
      {
         return 1;
      }
      if (output == null)
      {
         return 3;
      }
      if (((PathSolver)input).getStartNode() == null)
      {
         return 8;
      }
      // A start or end node fails when it is not owned or belongs to a graph other than the
      // solver's.
      if (((PathSolver)input).getStartNode().getOwnerGraph()
          != ((PathSolver)input).getGraph()
          || 
          (! ((PathSolver)input).getStartNode().isOwned()))
      {
         return 5;
      }
      if (((PathSolver)input).getEndNode()   == null)
      {
         return 9;
      }
      if (((PathSolver)input).getEndNode().getOwnerGraph()
          != ((PathSolver)input).getGraph()
          || 
          (! ((PathSolver)input).getEndNode().isOwned()))
      {
         return 6;
      }

      return 0;
   }
   
   @Override
   protected void clearResults()
   {
      // Expects the output to be a SearchResult2.
      SearchResult2 output = (SearchResult2)getOutputData();
      
      output.setSuccessful(false);
      output.getResults().clear();
      output.getPending().clear();
   }

   @Override
   protected void cleanup()
   {
   }

}
