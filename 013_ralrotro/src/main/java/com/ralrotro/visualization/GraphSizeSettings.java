/*
 * Holds layout parameters for a list of subgraphs. Width, height, margin and gap are kept per
 * subgraph in four maps, and each getter returns 10 when no value is stored. The subgraph list and
 * the left, right, top and bottom node lists start as the shared empty list and are replaced by
 * reference through the setters. clearAll empties only the four size maps before calling the
 * superclass.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GraphSizeSettings extends LayoutParameters
{
   public List getGraphs()
   {
      return graphs;
   }

   /**
    * Sets the list of subgraphs.
    * 
    * @param graphs A list of sub-graphs
    */
   
   public void setGraphs(List graphs)
   {
      this.graphs = graphs;
   }

   public double getWidth(TSDGraph subgraph)
   {
      Double result = (Double) widths.get(subgraph);
      // Example: after setWidth(g, 40), getWidth(g) gives 40; a subgraph never set gives 10.
      return result != null ? result.doubleValue() : 10;
   }

   public void setWidth(TSDGraph subgraph, double width)
   {
      // The value is stored as a boxed Double; setting it again replaces the earlier value for
      // that subgraph.
      widths.put(subgraph, new Double(width));
   }
   public double getHeight(TSDGraph subgraph)
   {
      Double result = (Double) heights.get(subgraph);
      return result != null ? result.doubleValue() : 10;
   }
   public void setHeight(TSDGraph subgraph, double height)
   {
      heights.put(subgraph, new Double(height));
   }

   public double getMargin(TSDGraph subgraph)
   {
      Double result = (Double) margins.get(subgraph);
      return result != null ? result.doubleValue() : 10;
   }
   public void setMargin(TSDGraph subgraph, double margin)
   {
      margins.put(subgraph, new Double(margin));
   }
   
   public double getGap(TSDGraph subgraph)
   {
      Double result = (Double) gaps.get(subgraph);
      return result != null ? result.doubleValue() : 10;
   }
   public void setGap(TSDGraph subgraph, double gap)
   {
      gaps.put(subgraph, new Double(gap));
   }

   /**
    * The nodes aligned on the left, right, top and bottom sides; empty until set.
    */
   public List getLeftNodes()
   {
      return leftNodes;
   }
   public void setLeftNodes(List nodes)
   {
      this.leftNodes = nodes;
   }
   public List getRightNodes()
   {
      return rightNodes;
   }
   public void setRightNodes(List nodes)
   {
      this.rightNodes = nodes;
   }
   public List getTopNodes()
   {
      return topNodes;
   }
   public void setTopNodes(List nodes)
   {
      this.topNodes = nodes;
   }
   public List getBottomNodes()
   {
      return bottomNodes;
   }
   public void setBottomNodes(List nodes)
   {
      this.bottomNodes = nodes;
   }
   /**
    * The subgraph list and the four side lists are not reset here and keep whatever lists were
    * last set.
    */
   @Override
   protected void clearAll() throws Throwable
   {
      widths.clear();
      heights.clear();
      margins.clear();
      gaps.clear();
      super.clearAll();
   }
   
   /**
    * Collections.EMPTY_LIST is immutable, so callers must set their own list before anything can
    * be added to it.
    */
   private List graphs = Collections.EMPTY_LIST;
   
   private Map widths = new TSHashMap();

   private Map heights = new TSHashMap();

   private Map margins = new TSHashMap();

   private Map gaps = new TSHashMap();

   private List leftNodes = Collections.EMPTY_LIST;

   private List rightNodes = Collections.EMPTY_LIST;

   private List topNodes = Collections.EMPTY_LIST;

   private List bottomNodes = Collections.EMPTY_LIST;

}
