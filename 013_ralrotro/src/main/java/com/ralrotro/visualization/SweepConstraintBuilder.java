package com.ralrotro.visualization;

import com.ralrotro.common.SimpleList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;

import java.util.Arrays;
import java.util.List;

/**
 * Computes combinatorial left/right (up/down) constraints for a scanline
 * iteration by first sorting endpoints, then doing a binary search for each
 * sorted endpoint to determined which are currently overlapping. Run time is
 * O(n lg n).
 * 
 * @exclude
 */
public class SweepConstraintBuilder extends LayoutPass
{
   @Override
   protected void execute()
   {
      List constraints = buildConstraints();
      ListAttribute constraintGroup = new ListAttribute();
      constraintGroup.setItems(constraints);
      storeResult(constraintGroup);
   }

   private List buildConstraints()
   {
      // The margin is only applied to nodes whose size along the sweep
      // axis is > 3 * margin.
      double margin = 0.01;
      List edges = new SimpleList();
      ConstraintFilter filter = (ConstraintFilter) getInput();
      TSDGraph graph      = filter.getGraph();
      // Must be set before any getSweep call, since those read it.
      horizontal          = filter.isHorizontal();
      int numNodes        = graph.numberOfNodes();

      // This holds the maximum sweep value of each node.
      DoubleValue[] values = new DoubleValue[numNodes];
      int nodeCount = 0;

      // Pass 1: Add a maximum constraint for each node. We store max value in the
      // list of nodes which we sort so we know which regions of the sweep axis
      // are completely free of overlapping nodes.
      for (TSDNode node : (List<TSDNode>)graph.nodes())
      {
         double value = getSweepMax(node);
         // Shrink the max end only if some part of the node remains 
         // after subtracting by margin
         if (getSweepSize(node) > 3 * margin)
         {
            // Back off a small amount so adjacent regions have proper
            // separation.
            value -= margin;
         }
         // The same DoubleValue object goes into both the tag and the array, so sorting the array
         // does not break the tag's link to its node.
         values[nodeCount] = new DoubleValue(value);
         edges.add(new ConnectorTag(node, values[nodeCount]));
         nodeCount++;
      }

      // Sort the max side values and have each represent a free region of the
      // sweep axis.
      Arrays.sort(values);

      // Connect consecutive free regions.
      for (int i = 0; i < numNodes - 1; i++)
      {
         // Gives n - 1 chain edges, and none for a graph with 0 or 1 nodes.
         edges.add(new ConnectorTag(values[i], values[i + 1]));
      }

      // Pass 2: Add a minimum constraint for each node. Do a binary search
      // on the sorted value to see which regions contain the minimum. The
      // constraint added is to the last free region before the minimum.
      for (TSDNode node : (List<TSDNode>)graph.nodes())
      {
         double value = getSweepMin(node);
         if (getSweepSize(node) > 3 * margin)
         {
            value += margin;
         }
         // Binary search for smin in our sorted list of values. If this value
         // is not found, return the index where it should have been found.
         // -(index) - 1 is returned if the value is not in the list. 
         // The invariant is that values[index] > key
         int index = -(Arrays.binarySearch(values, new DoubleValue(value)) + 1);
         // Only an index of at least 1 has a free region before the minimum.
         if (index >= 1)
         {
            // Example: sorted maxima 2, 5, 9 and a minimum of 6 give index 2, so the node is
            // linked from the region at 5. A minimum of 1 gives index 0 and no edge. A minimum
            // exactly equal to a stored maximum is found, gives a negative index, and gets no
            // edge.
            edges.add(new ConnectorTag(values[index - 1], node));
         }
      }
      return edges;
   }

   private double getSweepMax(TSDNode node)
   {
      // Horizontal sweeps use right, left and width. Vertical sweeps use top, bottom and height.
      return (horizontal ? node.getLocalRight() : node.getLocalTop());
   }

   private double getSweepMin(TSDNode node)
   {
      return (horizontal ? node.getLocalLeft() : node.getLocalBottom());
   }

   private double getSweepSize(TSDNode node)
   {
      return (horizontal ? node.getLocalWidth() : node.getLocalHeight());
   }

   // If true the we are scanning in x
   private boolean horizontal;
}
