package com.ralrotro.visualization;

import com.ralrotro.common.SimpleHashSet;
import com.ralrotro.common.SimpleList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.List;
import java.util.Set;

/**
 * Will trace dependencies (or edges) to find a set of nodes which are
 * connected through a path of edges in the directed sense. Nodes belonging
 * to a set (strong component) share the aforementioned property. Uses an
 * algorithm based on the post order traversal of a graph.
 * 
 * @shortdesc Identifies subgraph based on strong components.
 *
 * @exclude
 */
public class StrongComponentFinder extends AlgorithmBase
{
   @Override
   protected void execute()
   {
      postOrder = new TSArrayList(getGraph().numberOfNodes());
      visited   = new SimpleHashSet(getGraph().numberOfNodes());
   
      collectNodes();
      
      components = new SimpleList();
      // Cleared between passes so the second pass can visit every node again.
      visited.clear();
      collectComponents();
      
      // Components are stored as a list of lists in the order found.
      NodeGroupIndex subgraphs = new NodeGroupIndex();
      subgraphs.setGroups(components);
      
      setOutput(subgraphs);
   }
   
   // Post order the graph
   private void collectNodes()
   {
      for (TSNode node : (List<TSNode>) getGraph().nodes())
      {
         if (!visited.contains(node))
         {
            // Starting from every unvisited node makes sure nodes unreachable from earlier starts
            // are still ordered.
            visitPostOrder(node);
         }
      }
   }
   
   private void visitPostOrder(TSNode sourceNode)
   {
      visited.add(sourceNode);
      for (TSEdge edge : (List<TSEdge>) sourceNode.outEdges())
      {
         TSNode targetNode = edge.getTargetNode();
         if (!visited.contains(targetNode))
         {
            // Recursion depth grows with the length of the longest path followed.
            visitPostOrder(targetNode);
         }
      }
      // A node is appended only after everything reachable from it, so later entries finish later.
      postOrder.add(sourceNode);
   }
   
   // Collect the strong components according to the output from the post
   // order traversal (nodes are considered in reverse order )
   private void collectComponents()
   {
      // Walking in reverse post order over in-edges makes each new start node collect exactly its
      // own strong component. Nodes gathered by earlier components stay marked as visited.
      for (int i = postOrder.size() - 1; i >= 0; i--)
      {
         TSNode currentNode = (TSNode) postOrder.get(i);
         if (!visited.contains(currentNode))
         {
            currentComponent = new TSArrayList();
            collectComponentNodes(currentNode);
            components.add(currentComponent);
         }
      }
   }

   private void collectComponentNodes(final TSNode sourceNode)
   {
      visited.add(sourceNode);
      currentComponent.add(sourceNode);
      for (TSEdge edge : (List<TSEdge>) sourceNode.inEdges())
      {
         TSNode targetNode = edge.getSourceNode();
         if (!visited.contains(targetNode))
         {
            collectComponentNodes(targetNode);
         }
      }      
   }
   
   // Holds the actual components. Each component is a separate list.
   private List components;
   
   // The set of visited nodes
   private Set visited;
   
   // The sequence of nodes obtained from post ordering the graph
   private List postOrder;
   
   // The current list of nodes within a component
   private List currentComponent;
}
