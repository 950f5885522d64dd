/*
 * Decides which drawing objects a layout takes in, from explicit include and exclude sets and
 * per-kind flags. It also turns the included objects into a NestingCounter. Nodes are tested only
 * against the exclude set. A connector, edge, label or graph passes if it is included, or if it is
 * not excluded and its kind's flag is on. Edges, connectors and labels are on by default; graphs
 * are off.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;

import java.util.Iterator;
import java.util.Set;

public class SelectionFilter
{
   private ConnectorEdgeManager context;
   public boolean includeGraphs;
   public boolean includeEdges;
   public boolean includeLabels;
   public boolean includeConnectors;
   private Set includedObjects;
   private Set excludedObjects;


   SelectionFilter(ConnectorEdgeManager context)
   {
      this.context = context;
      // Both sets start empty, so only the flags and node defaults decide acceptance.
      includedObjects = new ObjectSet();
      excludedObjects = new ObjectSet();
      includeEdges = true;
      includeConnectors = true;
      includeLabels = true;
   }


   SelectionFilter(ConnectorEdgeManager context, Set includedObjects, Set excludedObjects)
   {
      this.context = context;
      // The given sets are used as they are, not copied.
      this.includedObjects = includedObjects;
      this.excludedObjects = excludedObjects;
      includeEdges = true;
      includeConnectors = true;
      includeLabels = true;
   }


   /**
    * Graphs are marked directly, while nodes, connectors and labels mark their owner graph. Edges
    * go to edgeNesting only when DGraphBuilder.computeRoute returns non-null. Objects of other
    * types are skipped.
    */
   public NestingCounter createSelection()
   {
      NestingCounter result = new NestingCounter(context);
      Iterator iterator = includedObjects.iterator();

      while (iterator.hasNext())
      {
         Object object = iterator.next();

         if (object instanceof TSDGraph)
         {
            result.markGraph((TSDGraph) object);
         }
         else if (object instanceof TSDEdge)
         {
            if (DGraphBuilder.computeRoute((TSDEdge) object) != null)
            {
               result.edgeNesting((TSDEdge) object);
            }
         }
         else if (object instanceof TSDNode)
         {
            result.markGraph((TSDGraph) ((TSDNode) object).getOwnerGraph());
         }
         else if (object instanceof TSConnector)
         {
            result.markGraph((TSDGraph) ((TSConnector) object).getOwnerGraph());
         }
         else if (object instanceof TSLabel)
         {
            result.markGraph((TSDGraph) ((TSLabel) object).getOwnerGraph());
         }
      }

      return result;
   }


   public ConnectorEdgeManager getContext()
   {
      return context;
   }


   public boolean isIncluded(Object item)
   {
      return includedObjects.contains(item);
   }


   public boolean isNotExcluded(Object item)
   {
      return !excludedObjects.contains(item);
   }


   public boolean acceptsNode(TSDNode node)
   {
      return isNotExcluded(node);
   }


   public boolean acceptsConnector(TSConnector connector)
   {
      // The && binds before ||, so inclusion overrides both the exclusion and the flag: a
      // connector in both sets is accepted, and so is an included one with includeConnectors off.
      return isNotExcluded(connector) && includeConnectors || isIncluded(connector);
   }


   public boolean acceptsEdge(TSDEdge edge)
   {
      return isNotExcluded(edge) && includeEdges || isIncluded(edge);
   }


   public boolean acceptsLabel(TSLabel label)
   {
      return isNotExcluded(label) && includeLabels || isIncluded(label);
   }


   public boolean acceptsGraph(TSDGraph graph)
   {
      return isNotExcluded(graph) && includeGraphs || isIncluded(graph);
   }
}
