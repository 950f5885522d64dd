package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

import java.util.List;
import java.util.Set;

/**
 * Contains the selection from a graph for subgraph-style layout algorithms.
 */
public class SubgraphSelection extends GraphBase
{

   /**
    * Constructor.
    *
    * @param graph The source graph.
    */
   public SubgraphSelection(TSGraph graph)
   {
      super(graph);
   }

   /**
    * Sets the source graph.
    *
    * @param graph The source graph.
    */
   @Override
   void setGraph(TSGraph graph)
   {
      // Each setGraph replaces edgeSet, so any earlier edge selection is dropped.
      super.setGraph(graph);

      // The set is sized to the edge count; a null graph gets a default-sized set.
      edgeSet = (graph != null) ? (Set) (new HashedSet(graph.numberOfEdges())) : (Set) (new HashedSet());
   }

   /**
    * Returns <code>true</code>.
    *
    * @return Always returns <code>true</code>.
    */
   @Override
   boolean isPartitioned()
   {
      return true;
   }

   /**
    * Returns the edge direction.
    *
    * @return <code>true</code> if the edges should be treated as undirected,<br>
    * <code>false</code> otherwise.
    */
   @Override
   public boolean isUndirected()
   {
      // Stored inverted; directed defaults to true, so a new selection reports false here.
      return !directed;
   }

   /**
    * Sets the selection to undirected or directed.
    *
    * @param undirected <code>true</code> if the edges should be undirected,<br>
    * <code>false</code> otherwise.
    */
   @Override
   public void setUndirected(boolean undirected)
   {
      this.directed = !undirected;
   }

   /**
    * Returns <code>true</code>.
    *
    * @return Always returns <code>true</code>.
    */
   @Override
   boolean hasSourceNode()
   {
      return true;
   }

   /**
    * Returns the start node for the layout algorithm.
    *
    * @return The start node for the layout algorithm.
    */
   @Override
   public TSNode getSourceNode()
   {
      return startNode;
   }

   /**
    * Sets the start node for the layout algorithm.
    *
    * @param node The start node for the layout algorithm.
    */
   @Override
   public void setSourceNode(TSNode node)
   {
      startNode = node;
   }

   /**
    * Always returns <code>true</code>.
    *
    * @return Always returns <code>true</code>.
    */
   @Override
   boolean supportsEdgeSelection()
   {
      return true;
   }

   /**
    * Selects or deselects an edge.
    *
    * @param edge The edge to select/deselect.
    * @param selected Set to <code>true</code> to select the edge, otherwise set to <code>false</code>.
    */
   @Override
   public void setEdgeSelected(TSEdge edge, boolean selected)
   {
      if (selected)
      {
         // Set semantics: selecting twice has no extra effect, and deselecting an unselected edge
         // does nothing.
         edgeSet.add(edge);
      }
      else
      {
         edgeSet.remove(edge);
      }
   }

   /**
    * Determines if an edge is selected.
    *
    * @param edge The edge to test.
    * @return <code>true</code> if the edge is selected, otherwise returns <code>false</code>.
    */
   @Override
   public boolean isEdgeSelected(TSEdge edge)
   {
      return edgeSet.contains(edge);
   }

   public List getNodeList()
   {
      return nodeList;
   }

   public void setNodeList(List nodeList)
   {
      // Stored as given; the list is not copied here.
      this.nodeList = nodeList;
   }

   public boolean isDeferred()
   {
      return deferred;
   }

   public void setDeferred(boolean deferred)
   {
      this.deferred = deferred;
   }

   /**
    * Returns the textual description of this object.
    * 
    * @return A string representing the contents of this object.
    */
   @Override
   protected String getDescription()
   {
      String sn;

      if (startNode != null)
      {
         sn = startNode.getText();
      }
      else
      {
         // A missing start node is shown as empty text.
         sn = "";
      }

      return ("\t undirected = " + !directed + TSSystem.eol +
              "\tstart node = " + sn);
   }

   @Override
   public void clear()
   {
      // edgeSet is null until setGraph has run. Clearing keeps the same set object and only
      // empties it.
      if (edgeSet != null)
      {
         edgeSet.clear();
      }
      super.clear();
   }

   private boolean directed = true;
   /**
    * deferred defaults to false.
    */
   private boolean deferred = false;
   private TSNode startNode;
   private List nodeList;
   private Set edgeSet;

}
