package com.ralrotro.visualization;

import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Moves connectors to their sides of the node for orthogonal edges attaching.
 */
public abstract class ConnectorAttacher
{

   /**
    * Invalidates cached connectors.
    */
   public void clearCaches()
   {
      graphConnectors.clear();
   }


   /**
    * Discards the connectors created for edges and moves the existing edge connectors
    * back to the centers of their nodes.
    *
    * @param graph graph.
    */
   public void refreshConnectors(TSDGraph graph)
   {
      // Removes every connector recorded as created for this graph from its owning node. The
      // recorded list itself is kept.
      for(TSConnector connector : (List<TSConnector>)getGraphConnectors(graph))
      {
         ((TSDNode)connector.getOwner()).discard(connector);
      }
      // The reused connectors are applied with includeRouted false and then recentered on their
      // nodes. The recentering comes last, so it overrides any position applyConnectors set.
      List addedConnectors = getRemovedConnectors(graph);
      applyConnectors(false, addedConnectors, graph);
      for(Iterator j = addedConnectors.iterator(); j.hasNext(); )
      {
         TSConnector connector = (TSConnector)j.next();
         connector.setCenter(((TSDNode)connector.getOwner()).getCenter());
      }
   }


   /**
    * Attaches connectors on the node sides for the edges and the intergraph edges of the graph.
    *
    * @param graph graph.
    */
   public void updateEdgeConnectors(TSDGraph graph)
   {
      // New connectors are appended to the graph's created list and reused ones to its reused
      // list. Both lists keep growing across calls, and clearCaches only empties the created
      // lists.
      List graphConnectors = getGraphConnectors(graph);
      List addedConnectors = getRemovedConnectors(graph);
      for(Iterator i = graph.edges().iterator(); i.hasNext(); )
      {
         TSDEdge edge = (TSDEdge)i.next();
         attachEdgeConnectors(edge, graphConnectors, addedConnectors);
      }

      for(Iterator i = LayoutUtils.intergraphEdgesOf(graph).iterator(); i.hasNext(); )
      {
         TSDEdge edge = (TSDEdge)i.next();
         attachEdgeConnectors(edge, graphConnectors, addedConnectors);
      }

      // Applied once, after both edge loops, to the reused list only, with includeRouted true.
      applyConnectors(true, addedConnectors, graph);
   }


   /**
    * Attach connectors for the edge. Orthogonal edge connects nodes on sides. The connector is moved to
    * the node side.
    *
    * @param edge edge to which connector is attached.
    * @param addedConnectors list to which the connectors created for the edge are added.
    * @param used list to which the existing source and target connectors of the edge are added.
    */
   public void attachEdgeConnectors(TSDEdge edge, List addedConnectors, List used)
   {
      TSConstPoint srcPoint = computeAttachPoint(edge, true);
      TSConstPoint trgPoint = computeAttachPoint(edge, false);
      // A null point means this end already has a connector or its mask gives no direction, so
      // that end is left unchanged.
      if(srcPoint != null)
      {
         if(edge.getSourceConnector() == null)
         {
            TSConnector srcConnector = ((TSDNode)edge.getSourceNode()).addConnector();
            edge.setSourceConnector(srcConnector);
            srcConnector.setLocalCenter(srcPoint);
            addedConnectors.add(srcConnector);
         }
         else
         {
            edge.getSourceConnector().setCenter(srcPoint);
            used.add(edge.getSourceConnector());
         }
      }

      if(trgPoint != null)
      {

         if(edge.getTargetConnector() == null)
         {
            TSConnector trgConnector = ((TSDNode)edge.getTargetNode()).addConnector();
            edge.setTargetConnector(trgConnector);
            trgConnector.setLocalCenter(trgPoint);
            addedConnectors.add(trgConnector);
         }
         else
         {
            edge.getTargetConnector().setCenter(trgPoint);
            used.add(edge.getTargetConnector());
         }
      }
   }


   /**
    * Returns the middle of the node side chosen by the subclass mask, in local coordinates, or
    * null when this end already has a connector. Example: local center (10, 20), width 40, height
    * 30 and mask 2|8 give (10 + 40/2, 20 + 30/2) = (30, 35), the right top corner.
    */
   private TSConstPoint computeAttachPoint(TSDEdge edge, boolean source)
   {
      TSConstPoint retVal = null;
      if(!(source && (edge.getSourceConnector() != null)) && !(!source && (edge.getTargetConnector() != null)))
      {

         // Get attach side
         int attachSide;
         TSDNode node = source
            ? (TSDNode)edge.getSourceNode()
            : (TSDNode)edge.getTargetNode();
         attachSide = source
            ? getSourceSide(edge)
            : getTargetSide(edge);
         int attachDirX = 0;
         int attachDirY = 0;
         // Side bits: 1 left, 2 right, 4 bottom, 8 top.
         if((attachSide & 1) != 0)
         {
            attachDirX--;
         }
         if((attachSide & 2) != 0)
         {
            attachDirX++;
         }
         if((attachSide & 8) != 0)
         {
            attachDirY++;
         }
         if((attachSide & 4) != 0)
         {
            attachDirY--;
         }
         // Opposite bits cancel each other. Masks 0, 1|2 and 4|8 give direction (0, 0) and so no
         // point.
         if(attachDirX != 0 || attachDirY != 0)
         {
            retVal = new TSConstPoint(node.getLocalCenterX() + node.getLocalWidth() * attachDirX / 2.0,
                                      node.getLocalCenterY() + node.getLocalHeight() * attachDirY / 2.0);
         }
      }
      return retVal;
   }


   /**
    * Obtain the connectors created for edges of a graph.
    *
    * @param graph graph.
    * @return list of connectors.
    */
   private List getGraphConnectors(TSDGraph graph)
   {
      // Lists are created lazily, one per graph. The same instance is returned on later calls, so
      // callers append to the cached list.
      List retVal = (List)graphConnectors.get(graph);

      if(retVal == null)
      {
         retVal = new LinkedObjectList();

         graphConnectors.put(graph, retVal);
      }

      return retVal;
   }


   /**
    * Same lazy pattern for the reused-connector list. clearCaches never empties this map.
    */
   private List getRemovedConnectors(TSDGraph graph)
   {
      List retVal = (List)edgeConnectorsByGraph.get(graph);

      if(retVal == null)
      {
         retVal = new LinkedObjectList();
         edgeConnectorsByGraph.put(graph, retVal);
      }
      return retVal;
   }


   /**
    * Get the side of the node where source end of the edge is located.
    *
    * @param edge edge.
    * @return bit mask of the sides: 1 left, 2 right, 4 bottom, 8 top.
    */
   protected abstract int getSourceSide(TSDEdge edge);


   /**
    * Get the side of the node where target end of the edge is located.
    *
    * @param edge edge.
    * @return bit mask of the sides: 1 left, 2 right, 4 bottom, 8 top.
    * @see #getSourceSide(TSDEdge)
    */
   protected abstract int getTargetSide(TSDEdge edge);


   /**
    * Check if the connector is routed.
    *
    * @param connector connector to be checked.
    * @return true for routed connectors.
    */
   protected abstract boolean isRouted(TSConnector connector);


   /**
    * Move connectors of a graph to their positions.
    *
    * @param includeRouted if connector used by edges are involved.
    * @param graphConnectors connectors of the graph.
    * @param graph graph.
    */
   protected abstract void applyConnectors(boolean includeRouted, List graphConnectors, TSDGraph graph);

   private Map graphConnectors = new TSHashMap();
   private Map edgeConnectorsByGraph = new TSHashMap();
}
