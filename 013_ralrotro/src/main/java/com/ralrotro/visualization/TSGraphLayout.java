/*
 * Adds nothing to NodeEdgeValues and only passes it the owning graph.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

public class TSGraphLayout extends NodeEdgeValues
{
   public TSGraphLayout(TSGraph nodesOwner)
   {
      super(nodesOwner);
   }
}
