package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSTreeSet;

import java.util.Comparator;
import java.util.Set;

/**
 * Optimizes the grid by swapping and collapsing side nodes. Candidates
 * are processed in order of priority.
 */
public final class EdgeSlideOptimizer
   
{
   
   /**
    * The grid to process.
    */
   RoutedEdge grid = null;
   
   
   /**
    * The number of iterations that was performed during optimization.
    */
   long iterations = 0;
   
   
   /**
    * The number of edge movements that was performed during optimization.
    */
   long moves = 0;
   
   
   /**
    * The number of swaps minus the number of collapses.
    */
   long balance = 0;
   

   /**
    * The number of items in the queue when the optimization starts.
    */
   long queueSize = 0;
   
   
   /**
    * The automatically adjusting list of candidates for optimization.
    */
   final TSTreeSet queue = new TSTreeSet(new EdgeComparator());
   
   
   /**
    * Quick access to the contents of the queue.
    */
   final Set queued = new ObjectSet();
   
   
   /**
    * Adds the node to candidate list.
    * @param node The node to add for simplification.
    */
   final void addCandidate(SideNode node)
   {
      // A node is queued only if neither it nor its twin is already queued, so each twin pair
      // holds at most one entry. Marked nodes never enter the queue.
      if (!node.isMarked() &&
          !queued.contains(node))
      {
         if (!queued.contains(node.twin))
         {
            queue.add(node);
            queued.add(node);
         }
      }
   }
   

   /**
    * Removes the node or its twin from the candidate list.
    * @param node The node to remove.
    */
   final void removeCandidate(SideNode node)
   {
      if (node != null)
      {
         // Marked nodes are never added, so there is nothing to remove for them.
         if (!node.isMarked())
         {
            if (queued.contains(node))
            {
               queue.remove(node);
               queued.remove(node);
            }
            else if (queued.contains(node.twin))
            {
               queue.remove(node.twin);
               queued.remove(node.twin);
            }
         }
      }
   }
   

   /**
    * Adds all edges from the perimeter to candidate list.
    * @param nodes The path along the grid perimeter.
    */
   final void addAllEdges(SidePath nodes)
   {
      // The path is walked from its head through prevNode links until the link is null.
      for (SideNode node = nodes.head; node != null; node = node.prevNode)
      {
         addCandidate(node);
      }
   }
   

   /**
    * Removes all edges from the perimeter from the candidate list.
    * @param nodes The path along the grid perimeter.
    */
   final void removeAllEdges(SidePath nodes)
   {
      for (SideNode node = nodes.head; node != null; node = node.prevNode)
      {
         removeCandidate(node);
      }
   }
   

   /**
    * Adds all edges from the cell perimeter to candidate list.
    * @param cell The cell to add for simplification.
    */
   final void addCellEdges(Lane cell)
   {
      for(int i = 0; i < 4; i++)
      {
         addAllEdges(cell.sides[i]);
      }
   }
   

   /**
    * Removes all edges from the cell perimeter from the candidate list.
    * @param cell The cell to remove for simplification.
    */
   final void removeCellEdges(Lane cell)
   {
      for(int i = 0; i < 4; i++)
      {
         removeAllEdges(cell.sides[i]);
      }
   }
   

   /**
    * Retrieves the candidate with the highest priority.
    * @return The candidate with the highest priority.
    */
   final SideNode pollCandidate()
   {
      TSServiceInterruptHelper.isInterrupted();
      
      SideNode result = null;
      
      if (!queue.isEmpty())
      {
         // Take the best candidate and remove it from the queue.
         result = (SideNode)queue.first();
         // The sorted queue and the lookup set must always change together, or addCandidate would
         // skip or duplicate nodes.
         queue.remove(result);
         queued.remove(result);
      }
      
      return result;
   }
   

   /**
    * Prepares data and call the optimization routine.
    * @param data The grid to simplify.
    * @return The performance gain achieved by simplification.
    */
   public final double optimize(RoutedEdge data)
   {
      TSServiceInterruptHelper.isInterrupted();
      
      grid = data;
     
      double gain = 0;

      // First add all edges to queue.
      for (Lane item = grid.firstLane; item != null; item = item.next) 
      {
         addCellEdges(item);
      }

      // This is the size before any polling. Swaps and collapses may add more candidates later.
      queueSize = queue.size();

      // Finally start optimization.
      SideNode best = pollCandidate();

      // The loop ends only when the queue is empty. Each swap and collapse can queue new
      // candidates, so iterations may exceed queueSize.
      while (best != null)
      {
         gain += computeGain(best);

         best = pollCandidate();
         iterations++;
      }

      return gain;
   }


   /**
    * Computes the gain achieved by sliding edge.
    * @param node The edge to slide.
    * @return The performance gain achieved by simplification.
    */
   final double computeGain(SideNode node)
   {
      TSServiceInterruptHelper.isInterrupted();
      
      double gain = 0;

      // Check which neighbours continue in the same direction.
      boolean norm1 = (node.nextNode != null && node.nextNode.direction == node.direction);
      boolean norm2 = (node.twin.prevNode != null && node.twin.prevNode.direction == node.twin.direction);
      boolean norm3 = (node.prevNode != null && node.prevNode.direction == node.direction);
      boolean norm4 = (node.twin.nextNode != null && node.twin.nextNode.direction == node.twin.direction);
      
      // This is the extent of the secondary lane along the node's axis. For example, max 12 and
      // min 4 gives 8.
      double conflict1 = 
         node.secondaryGrid.getMax(BoundsChecker.getAxis(node.direction)) -
            node.secondaryGrid.getMin(BoundsChecker.getAxis(node.direction));

      double conflict2 = 
         node.primaryGrid.getMax(BoundsChecker.getAxis(node.direction)) -
            node.primaryGrid.getMin(BoundsChecker.getAxis(node.direction));
      
      // Compute notional gain.
      double newEdge = 0;
      
      if (norm1)
      {
         newEdge += conflict2;
      }

      if (norm3)
      {
         newEdge += conflict2;
      }

      if (norm2)
      {
         newEdge += conflict1;
      }

      if (norm4)
      {
         newEdge += conflict1;
      }
      
      // Sliding happens only when the replacement edges are strictly shorter. For example, length
      // 10 with norm1 and norm3 set and conflict2 of 4 gives newEdge 8 and a gain of 2. An equal
      // length leaves the grid unchanged.
      if (newEdge < node.getLength())
      {
         gain = node.getLength() - newEdge;
         
         // Swap the affected neighbours, then collapse the node itself.
         
         if (norm1)
         {
            // Neighbours are swapped before the node is collapsed. collapseEdge reads the node's
            // lanes, which these swaps may change.
            swapEdge(node.nextNode);
         }
        
         if (norm2)
         {
            swapEdge(node.twin);
         }
         
         if (norm3)
         {
            swapEdge(node);
         }

         if (norm4)
         {
            swapEdge(node.twin.nextNode);
         }
         
         collapseEdge(node);
      }
      
      return gain;
   }
   
   
   /**
    * Modifies the edge and updates the grid structure.
    * @param edge The edge to modify.
    */
   final void swapEdge(SideNode edge)
   {
      Lane cell = edge.primaryGrid;
      
      // This is the side opposite the edge direction, for example direction 1 gives side 3. Its
      // nodes leave the sorted queue before moveEdge changes them. They are re-added afterwards so
      // that they sort by their new lengths and positions.
      removeAllEdges(cell.sides[(edge.direction + 2) % 4]);
      
      SideNode twin = grid.moveEdge(edge, false);
      Lane antiCell = twin.secondaryGrid;
    
      addAllEdges(cell.sides[(edge.direction + 2) % 4]);
      addAllEdges(antiCell.sides[(edge.direction + 2) % 4]);

      // The twin returned by the move becomes a candidate itself.
      addCandidate(twin);
      
      moves++;
      balance++;
   }


   /**
    * Collapses the edge and updates the grid structure.
    * @param edge The edge to collapse.
    */
   final void collapseEdge(SideNode edge)
   {
      // Remove the neighbouring edges from the queue.
      int row = edge.direction;

      // The end nodes of the perpendicular sides of both lanes, and the edge itself, leave the
      // queue before collapse restructures the lanes.
      removeCandidate(edge.primaryGrid.sides[(row + 1) % 4].head);
      removeCandidate(edge.primaryGrid.sides[(row + 3) % 4].tail);
      removeCandidate(edge.secondaryGrid.sides[(row + 1) % 4].tail);
      removeCandidate(edge.secondaryGrid.sides[(row + 3) % 4].head);
      removeCandidate(edge);

      Lane cell = grid.collapse(edge);
      
      // Add the side candidates of the resulting lane.
      addAllEdges(cell.sides[(row + 1) % 4]);
      addAllEdges(cell.sides[(row + 3) % 4]);
      
      moves++;
      balance--;
   }
   

   // ----------------------- Inner classes --------------------------------

   
   /**
    * Orders candidates by decreasing length, then by their positions.
    */
   final class EdgeComparator implements Comparator
   {
      public int compare(Object arg1, Object arg2)
      {
         SideNode node1 = (SideNode)arg1;
         SideNode node2 = (SideNode)arg2;

         // The identity test comes first, so a node always compares equal to itself.
         if (node1 == node2)
         {
            return 0;
         }
         else if (node1.getLength() < node2.getLength())
         {
            // Longer nodes sort first, so queue.first() returns the longest candidate.
            return 1;
         }
         else if (node1.getLength() > node2.getLength())
         {
            return -1;
         }
         else
         {
            // Equal lengths are ordered by order, then bottomPos, then topPos, all descending.
            // Distinct nodes that match on every key compare as 0, and the sorted set keeps only
            // one of them.
            int result = node2.order - node1.order;

            if (result == 0)
            {
               result = node2.bottomPos - node1.bottomPos;

               if (result == 0)
               {
                  result = node2.topPos - node1.topPos;
               }
            }

            return result;
         }
      }
   }
}
