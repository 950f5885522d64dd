package com.ralrotro.visualization;

import com.ralrotro.common.DequeList;
import com.ralrotro.common.ObjectLinkedList;
import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSLabelingInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSRoutingInputTailor;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Expands edges that cross nested graphs into chains of edges through
 * dummy nodes, and copies their labels onto the expanded edges.
 */
public class EdgeLabelIndex
{
   /**
    * Expands the given edges and copies their labels.
    */
   public void setup( List edges, TSServiceInputData inputData)
   {
      // Edges that cannot be expanded are removed from this separate list. The caller's list is
      // not changed.
      this.edges                 = new ObjectLinkedList(edges);
      this.layoutTailor          = new TSLayoutInputTailor( inputData);
      this.routingTailor         = new TSRoutingInputTailor( inputData);
      // State from an earlier setup call is cleared before expanding again.
      this.dummyNodes.clear();
      this.expandedEdges.clear();
      this.dummyNodesByGraph.clear();
      this.connectorByNode.clear();
      this.sourceEdgesByGraph.clear();
      this.targetEdgesByGraph.clear();
      this.transformGraphByEdge.clear();
      this.connectors.clear();
      this.dummyNodeEdge.clear();
      this.labelCopies.clear();
      this.labelPairs.clear();
      Iterator iter = this.edges.iterator();
      for (; iter.hasNext();)
      {
         currentEdge = (TSDEdge)iter.next();
         // expandEdge reads currentEdge, so it must be assigned first. Only expanded edges stay,
         // so getExpandedEdges is non-null for every edge in getEdges.
         if (!expandEdge())
            iter.remove();
      }
      createLabelCopies();
      // connectorByNode is complete only after all edges are expanded.
      this.connectors.addAll(this.connectorByNode.values());
   }
   
   
   /**
    * Creates label copies after edge expansion.
    */
   public void createLabelCopies()
   {
      // The labeling and hierarchical tailors are created here, so isOrthogonal and copyLabels
      // depend on this call having run.
      this.labelingTailor = 
         new TSLabelingInputTailor( this.layoutTailor.getInputData());
      this.hierarchicalTailor = 
         new TSHierarchicalLayoutInputTailor( this.layoutTailor.getInputData());
      for (Iterator i = edges.iterator(); i.hasNext();) 
      {
         TSDEdge edge = (TSDEdge) i.next();
         copyLabels(edge);
      }
   }

   
   /**
    * Returns true if the node is a dummy node.
    * 
    * @param node The node to check
    * @return True if the node is a dummy node.
    */
   public boolean isDummyNode( TSDNode node) {
      return this.dummyNodes.contains( node);
   }
   
   
   /**
    * Returns the dummy nodes that were created in the given graph.
    * 
    * @param graph The graph in question.
    * @return A list of dummy nodes that were created in the given graph.
    */
   public List getDummyNodes( TSDGraph graph) {
      // An empty immutable list is returned for graphs without dummy nodes.
      List result = (List)this.dummyNodesByGraph.get( graph);
      if (result == null)
         result = Collections.EMPTY_LIST;
      return result;
   }
   
   
   /**
    * Returns the edges in the given graph which have dummy source nodes.
    * 
    * @param graph The graph in question.
    * @return A list of edges in the given graph which have dummy source
    * nodes.
    */
   public List getSourceEdges( TSDGraph graph) 
   {
      List result = (List)this.sourceEdgesByGraph.get( graph);
      if (result == null)
         return Collections.EMPTY_LIST;
      return result;
   }
   
   
   /**
    * Returns the edges in the given graph which have dummy target nodes.
    * 
    * @param graph The graph in question.
    * @return A list of edges in the given graph which have dummy target
    * nodes.
    */
   public List getTargetEdges( TSDGraph graph) 
   {
      List result = (List)this.targetEdgesByGraph.get( graph);
      if (result == null)
         return Collections.EMPTY_LIST;
      return result;
   }
   
   
   /**
    * Returns the TSDEdge which generated the given dummy node.
    * 
    * @param dummyNode The dummy node in question.
    * @return The TSDEdge which generated the given dummy node.
    */
   public TSDEdge getEdgeForDummyNode( TSDNode dummyNode)
   {
      return (TSDEdge)dummyNodeEdge.get( dummyNode);
   }
   
   
   /**
    * Removes the dummy nodes (and implicitly, their edges) from the given
    * graph.
    * 
    * @param graph The graph to remove dummy nodes from.
    */
   public void removeDummyNodes( TSDGraph graph)
   {
      List dummyNodes = getDummyNodes( graph);
      for (Iterator i = dummyNodes.iterator(); i.hasNext();) 
      {
         TSDNode dummyNode = (TSDNode) i.next();
         graph.remove( dummyNode);
      }
   }
   
   
   /**
    * Inserts the dummy nodes (and implicitly, their edges) in the given
    * graph.
    * 
    * @param graph The graph to insert dummy nodes into.
    */
   public void insertDummyNodes( TSDGraph graph)
   {
      List dummyNodes = getDummyNodes( graph);
      for (Iterator i = dummyNodes.iterator(); i.hasNext();) 
      {
         TSDNode dummyNode = (TSDNode) i.next();
         graph.insert( dummyNode);
      }
   }
   
   
   /**
    * Returns the connector mapped to the given dummy node.
    * 
    * @param dummyNode The dummy node generated by edge expansion.  
    * @return The connector to which the dummy node is attached within the 
    * dummy node's owning graph.
    */
   public TSConnector getConnectorForNode( TSDNode dummyNode)
   {
      return (TSConnector)this.connectorByNode.get( dummyNode);
   }
   
   
   /**
    * Returns the list of edges, i.e., the argument to setup().
    * 
    * @return The list of edges, i.e., the argument to setup().
    */
   public List getEdges()
   {
      return this.edges;
   }
   
   
   /**
    * Returns the list of expanded edges for the given edge.
    * <p>
    * If the argument is not in the list returned by getEdges(), the
    * result is undefined.
    * 
    * @param edge The edge for which all expanded edges will be returned.
    * @return The list of edges obtained by edge expansion that started with
    * this one.
    */
   public List getExpandedEdges( TSDEdge edge)
   {
      // The result is null for an edge that was not expanded.
      return (List)this.expandedEdges.get( edge);
   }
   
   
   /**
    * Returns the transform graph recorded for the given edge returned by 
    * getExpandedEdges().
    * 
    * @param edge The edge in the list of edges returned by getExpandedEdges().
    * @return The transform graph of the given edge.
    */
   public TSDGraph getTransformGraph( TSDEdge edge)
   {
      return (TSDGraph)this.transformGraphByEdge.get( edge);
   }
  
   
   /**
    * Discards edges created through edge expansion, leaving original edges
    * un-discarded.
    */
   public void discardExpandedEdges()
   {
      for (Iterator i = this.edges.iterator(); i.hasNext();)
      {
         TSDEdge edge = (TSDEdge)i.next();
         boolean first = true;
         for (Iterator i2 = getExpandedEdges( edge).iterator(); i2.hasNext();) {
            TSDEdge expandedEdge = (TSDEdge)i2.next();
            TSDNode expandedEdgeSource = (TSDNode)expandedEdge.getSourceNode();
            TSDNode expandedEdgeTarget = (TSDNode)expandedEdge.getTargetNode();
            TSConnector expandedEdgeSourceConnector = 
               expandedEdge.getSourceConnector();
            TSConnector expandedEdgeTargetConnector = 
               expandedEdge.getTargetConnector();
            // The first edge's source connector and the last edge's target connector belong to the
            // original end nodes. Only the connectors in between are discarded.
            if (!first && expandedEdgeSourceConnector != null)
               expandedEdgeSource.discard( expandedEdgeSourceConnector);
            if (i2.hasNext() && expandedEdgeTargetConnector != null)
               expandedEdgeTarget.discard( expandedEdgeTargetConnector);
            expandedEdge.getOwnerGraphManager().discard( expandedEdge);
            // Dummy nodes are discarded along with their edges. Original nodes are kept.
            if (isDummyNode( expandedEdgeSource))
               expandedEdgeSource.getOwnerGraph().discard( expandedEdgeSource);
            if (isDummyNode( expandedEdgeTarget))
               expandedEdgeTarget.getOwnerGraph().discard( expandedEdgeTarget);
            first = false;
         }
      }
   }
   
   
   /**
    * Checks if the connector is dummy.
    *
    * @param connector Connector to check.
    *
    * @return <code>true</code> if the connector is dummy.
    */
   public boolean isDummyConnector(TSConnector connector)
   {
      return this.connectors.contains(connector);
   }


   /**
    * Gets the list of copies of the labels.
    * 
    * @return List of TSEdgeLabel objects.
    */
   public List getLabelCopies()
   {
      return this.labelCopies;
   }


   /**
    * Gets the map between labels and their copies.
    * 
    * @return Map between labels and their copies.
    */
   public Map getLabelPairs()
   {
      return this.labelPairs;
   }
   
   /**
    * Gets the list of extra edges.
    * 
    * @return the list of extra edges.
    */
   public List getExtraEdges()
   {
      return this.extraEdges;
   }
   
   
   // --------------------------- Private Methods ---------------------------
   
   
   /**
    * Copies labels of <code>edge</code> to one of its expansions.
    *
    * @param edge Edge to copy labels from.
    */
   private void copyLabels(TSDEdge edge)
   {
      List expandedEdges = getExpandedEdges(edge);
      
      for (Iterator i = edge.labels().iterator(); i.hasNext();) 
      {
         TSEdgeLabel label = (TSEdgeLabel) i.next();
         TSDEdge newEdge = null;
         
         // Association 0 puts the copy on the first expanded edge and 2 on the last. Any other
         // value picks the middle edge: 5 edges give index 2, 4 edges give index 1.
         int edgeAssociation = 
            this.labelingTailor.getAssociation( label);

         // Find which edge to attach is copy to
         switch(edgeAssociation)
         {
            case 0:
               newEdge = (TSDEdge) expandedEdges.get(0);
               break;
            case 2:
               newEdge = (TSDEdge) expandedEdges.get(expandedEdges.size() - 1);
               break;
            default:
               newEdge = (TSDEdge) expandedEdges.get((expandedEdges.size() - 
                                          1) / 2);
               break;
         }

         addLabelCopy(newEdge, label);
      }
   }
   
   
   /**
    * Checks if the layout style of this graph is orthogonal.
    * 
    * @param graph Corresponding graph.
    * 
    * @return <code>true</code> if the layout style is 2, or 1 with
    *         orthogonal routing.
    */
   private boolean isOrthogonal(TSDGraph graph)
   {
      // && binds tighter than ||, so orthogonal routing is consulted only for style 1.
      return this.layoutTailor.getLayoutStyle(graph) == 2 ||
             this.layoutTailor.getLayoutStyle(graph) == 1 &&
                this.hierarchicalTailor.getOrthogonalRouting();
   }
   
   
   /**
    * Makes label copy and set pairs.
    * 
    * @param edge Edge to copy
    * @param label Label to copy
    */
   private void addLabelCopy(TSDEdge edge, TSEdgeLabel label)
   {
      TSEdgeLabel labelCopy = edge.addLabel();
      // Both directions are stored so that either label finds the other.
      this.labelPairs.put(label, labelCopy);
      this.labelPairs.put(labelCopy, label);
      this.labelCopies.add(labelCopy);
      labelCopy.setBounds(label.getBounds());
      this.labelingTailor.setAssociation( labelCopy, 
         this.labelingTailor.getAssociation( label));
      this.labelingTailor.setFixed(labelCopy, 
         this.labelingTailor.getFixed( label));
      this.labelingTailor.setRegion( labelCopy, 
         this.labelingTailor.getRegion( label));
   }
      
   
   /**
    * Populates maps needed to delete dummy nodes.
    * 
    * @param expandedEdges Result of the expansion of a single edge.
    */
   private void recordGraphEdges(List expandedEdges)
   {
      for (Iterator i = expandedEdges.iterator(); i.hasNext();) {
         TSDEdge expandedEdge = (TSDEdge)i.next();
         if (isDummyNode( (TSDNode)expandedEdge.getSourceNode())) {
            TSDGraph ownerGraph = 
               (TSDGraph)(expandedEdge.getSourceNode()).getOwnerGraph();
            List graphEdges = (List) this.sourceEdgesByGraph.get( ownerGraph);
            if (graphEdges == null) {
               graphEdges = new ObjectLinkedList();
               this.sourceEdgesByGraph.put( ownerGraph, graphEdges);
            }
            graphEdges.add( expandedEdge);
         }
         if (isDummyNode( (TSDNode)expandedEdge.getTargetNode())) {
            TSDGraph ownerGraph = 
               (TSDGraph)(expandedEdge.getTargetNode()).getOwnerGraph();
            List graphEdges = (List) this.targetEdgesByGraph.get( ownerGraph);
            if (graphEdges == null) {
               graphEdges = new ObjectLinkedList();
               this.targetEdgesByGraph.put( ownerGraph, graphEdges);
            }
            graphEdges.add( expandedEdge);
         }
      }
   }
   
   
   /**
    * Expands the current edge.
    * 
    * @return <code>true</code> if the edge was expanded and needs to be
    * processed.
    */
   private boolean expandEdge() 
   {
      // The outside flag is reset per edge. Once set, no more of this edge's path is clipped and
      // the new edges keep their default routes.
      this.outside = false;
      // Collect the path points of the edge.
      DequeList points = new ObjectLinkedList();
      // The path runs from the source point through the bends to the target point.
      points.add(currentEdge.getSourcePoint());
      points.addAll(currentEdge.bendPoints());
      points.add(currentEdge.getTargetPoint());
      
      TSDNode sourceNode = (TSDNode) currentEdge.getSourceNode();
      TSConnector sourceConnector = currentEdge.getSourceConnector();
      TSDNode targetNode = (TSDNode) currentEdge.getTargetNode();
      TSConnector targetConnector = currentEdge.getTargetConnector();
      TSDGraph transformGraph = (TSDGraph) currentEdge.getTransformGraph();
      // clip initial portion
      List initialEdges = new ObjectLinkedList();
      TSDGraph graph = (TSDGraph)sourceNode.getOwnerGraph();
      // The walk goes from the source's graph up the nesting to the transform graph. Each level
      // that is not skipped gets a dummy node, and the parent node becomes the next source.
      while (graph != transformGraph) 
      {
         TSDGraph parentGraph = TSNestingManager.nestedWithinGraph(graph);
         
         // skip graphs that share layout style 2 with their parent
         if (this.layoutTailor.getLayoutStyle( graph) == 2 &&
             this.layoutTailor.getLayoutStyle( parentGraph) == 2)  
         {
            // When a graph and its parent both use style 2, no dummy node is created at that
            // level. The edge continues through it.
            graph = parentGraph;
            continue;
         }
         
         TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
         TSDNode dummyNode = createDummyNode( graph);
         TSDEdge newEdge = 
            addConnectedEdge(sourceNode, dummyNode, sourceConnector,  
                                                                      null);
         initialEdges.add( newEdge);
         sourceNode = parentNode;
         sourceConnector = sourceNode.addConnector();
         // Clipping consumes the points inside the parent's bounds from the front of points. It
         // leaves the boundary crossing at the front for the next level.
         List clippedPoints = clipPathToRect(points, parentNode.getBounds());
         if (!this.outside) 
         {
            removeRedundantPoints(clippedPoints);
            TSConstPoint intersectionPoint = (TSConstPoint) 
                                    clippedPoints.get(clippedPoints.size() - 1);
            // The dummy node and the new connector on the parent both sit at the boundary
            // crossing.
            dummyNode.setCenter( intersectionPoint);
            sourceConnector.setCenter( intersectionPoint);
            // Only interior points become bends. The first and last points are the edge ends.
            newEdge.reroute(clippedPoints.subList(1, clippedPoints.size() - 1));
         }
         graph = parentGraph;
      }
      // clip final portion
      List finalEdges = new ObjectLinkedList();
      graph = (TSDGraph)targetNode.getOwnerGraph();
      // The reversal lets the target side reuse the same front-consuming clipping. It is undone at
      // 1072.
      Collections.reverse(points);
      while (graph != transformGraph) 
      {
         TSDGraph parentGraph = TSNestingManager.nestedWithinGraph(graph);
         
         // skip graphs that share layout style 2 with their parent
         if (this.layoutTailor.getLayoutStyle( graph) == 2 &&
             this.layoutTailor.getLayoutStyle( parentGraph) == 2)  
         {
            graph = parentGraph;
            continue;
         }
         
         TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
         TSDNode dummyNode = createDummyNode( graph);
         TSDEdge newEdge = addConnectedEdge(dummyNode, targetNode, null,  
                                                                  targetConnector);
         finalEdges.add(newEdge);
         targetNode = parentNode;
         targetConnector = targetNode.addConnector();
         List clippedPoints = clipPathToRect(points, parentNode.getBounds());
         if (!this.outside) 
         {
            // The clipped points are turned back to source-to-target order, so the crossing is now
            // at index 0.
            Collections.reverse(clippedPoints);
            removeRedundantPoints(clippedPoints);
            TSConstPoint intersectionPoint = (TSConstPoint) clippedPoints.get( 0);
            dummyNode.setCenter( intersectionPoint);
            targetConnector.setCenter(intersectionPoint);
            newEdge.reroute(clippedPoints.subList(1, clippedPoints.size() - 1));
         }
         graph = parentGraph;
      }
      Collections.reverse(points);
      // Final edges were collected from the target outward. The reversal makes the chain run from
      // source to target.
      Collections.reverse(finalEdges);

      boolean goodEdge = false;
      // If neither end moved up a level, nothing was created. The edge is then reported as not
      // expanded.
      if (sourceNode != currentEdge.getSourceNode() ||
         targetNode != currentEdge.getTargetNode()) 
      {
      // clip body 
         TSDEdge newEdge = addConnectedEdge(sourceNode, targetNode, sourceConnector, targetConnector);
         if (!this.outside) 
         {
            removeRedundantPoints(points);
            newEdge.reroute(points.subList(1, points.size() - 1));
         }

         List expandedEdges = new TSArrayList(initialEdges);
         expandedEdges.add( newEdge);
         expandedEdges.addAll(finalEdges);
         
         TSDEdge firstEdge = (TSDEdge)expandedEdges.get( 0);
         TSDEdge lastEdge = (TSDEdge)expandedEdges.get( expandedEdges.size() - 1);

         // Clipping and attachment sides of the original ends carry over to the outer ends of the
         // chain.
         firstEdge.setSourceClipping(currentEdge.getSourceClipping());
         lastEdge.setTargetClipping(currentEdge.getTargetClipping());
      
         this.routingTailor.setSourceAttachmentSide( firstEdge, 
                                                      this.routingTailor.getSourceAttachmentSide( currentEdge));
      
         this.routingTailor.setTargetAttachmentSide( lastEdge, 
                                                      this.routingTailor.getTargetAttachmentSide( currentEdge));
   
         this.expandedEdges.put(currentEdge, expandedEdges);
         mapConnectors(expandedEdges);
         recordGraphEdges(expandedEdges);
         currentEdge.discardAllPathNodes();

         for (Iterator i = expandedEdges.iterator(); i.hasNext();) 
         {
            TSDEdge expandedEdge = (TSDEdge)i.next();
            this.transformGraphByEdge.put(expandedEdge, 
                           expandedEdge.getTransformGraph());
         }

         goodEdge = true;
      }
   
      return (goodEdge);
   }

   
   /**
    * Maps connectors to dummy nodes.
    *
    * @param expandedEdges List of expanded edges.
    */
   private void mapConnectors(List expandedEdges)
   {
      TSDEdge lastEdge = null;
      
      for (Iterator i = expandedEdges.iterator(); i.hasNext();) 
      {
         TSDEdge edge = (TSDEdge)i.next();
         
         // This relies on the first edge's source not being a dummy node, because lastEdge is
         // still null then.
         if (isDummyNode( (TSDNode)edge.getSourceNode()))
         {
            this.connectorByNode.put(edge.getSourceNode(), 
               lastEdge.getTargetConnector());
         }
         
         if (lastEdge != null)
         {
            if (isDummyNode( (TSDNode)lastEdge.getTargetNode()))
            {
               // A dummy node maps to the connector at the neighbouring edge's end on its parent
               // node. For example, in S to D1 followed by P1 to T, D1 maps to the source
               // connector of the second edge.
               this.connectorByNode.put(lastEdge.getTargetNode(), 
                  edge.getSourceConnector());
            }
         }
         
         lastEdge = edge;
      }
   }
   
   
   /**
    * Cuts end from rectangle.
    * 
    * @param path List of bend points.
    * @param cutRect Rectangle used for cutting end of list.
    * 
    * @return Copy of head of the list that resides inside rectangle.
    */
   private List clipPathToRect(DequeList path, TSConstRect cutRect)
   {
      List result = null;
      
      // After a failed clip, every later call returns null without consuming points.
      if (!this.outside)
      {
         result = new ObjectLinkedList();
               
         while (!path.isEmpty() && 
                  cutRect.contains(
                     (TSConstPoint) path.getFirst())) 
         {
            result.add(path.removeFirst());
         }         
      
         // Clipping fails when the whole remaining path is inside (path empty) or the path starts
         // outside (result empty).
         if (!path.isEmpty() && !result.isEmpty())
         {
            TSConstPoint lastPoint = 
               (TSConstPoint) result.get( result.size() - 1);
            TSConstPoint intersection = cutRect.intersection(lastPoint, 
                  (TSConstPoint) path.getFirst());
            // The crossing is pushed back so that the remaining path starts on the boundary.
            path.addFirst(intersection);
            
            // The crossing is skipped when it equals the last inside point, unless that would
            // leave fewer than two points for the later subList.
            if (!intersection.equals(lastPoint) || result.size() < 2) 
            {
               result.add(intersection.clone());
            }            
         }
         else
         {
            result = null;
            this.outside = true;
         }
      }
   
      return result;
   }
   
   
   /**
    * Adds connected edge.
    * 
    * @param source Source of the added edge.
    * @param target Target of the added edge.
    * @param sourceConnector Source connector for the added edge.
    * @param targetConnector Target connector for the added edge.
    * 
    * @return Added edge.
    */
   private TSDEdge addConnectedEdge(TSDNode source, TSDNode target, TSConnector sourceConnector, TSConnector targetConnector) 
   {
      TSDEdge e = (TSDEdge)source.getOwnerGraphManager().addEdge( source, target);
      e.setSourceConnector( sourceConnector);
      e.setTargetConnector( targetConnector);
      return e;
   }

   
   /**
    * Creates  dummy node.
    * 
    * @param graph New node is added to this graph.
    * 
    * @return Created dummy node.
    */
   private TSDNode createDummyNode(TSDGraph graph)
   {
      TSDNode dummyNode = (TSDNode) graph.addNode();
      // The dummy node is given a 1 by 1 size.
      dummyNode.setSize(1.0, 1.0);
      this.dummyNodes.add( dummyNode);
      List nodes = (List) this.dummyNodesByGraph.get( graph);
      if (nodes == null) 
      {
         nodes = new ObjectLinkedList();
         this.dummyNodesByGraph.put( graph, nodes);
      }
      nodes.add(dummyNode);
      this.dummyNodeEdge.put( dummyNode, currentEdge);
      return dummyNode;
   }
   
   
   /**
    * Removes redundant points commonly generated by the expansion algorithm.
    * 
    * @param points Points to remove from.
    */
   private void removeRedundantPoints(List points)
   {
      List result = new ObjectLinkedList(points);
      TSConstPoint lastPoint = null;
      
      for(Iterator i = result.iterator(); i.hasNext();)
      {
         TSConstPoint point = (TSConstPoint) i.next();
         
         // The forward pass never drops the last point and the backward pass never drops the
         // first, so both endpoints survive. For example, A, A', B with A' close to A becomes A,
         // B.
         if (lastPoint != null && i.hasNext() && isSamePoint(lastPoint, point))
         {
            i.remove();
         }
         else
         {
            lastPoint = point;
         }
      }
      
      lastPoint = null;
      
      for(ListIterator i = result.listIterator(result.size()); i.hasPrevious();)
      {
         TSConstPoint point = (TSConstPoint) i.previous();
         
         if (lastPoint != null && i.hasPrevious() && isSamePoint(lastPoint, point))
         {
            i.remove();
         }
         else
         {
            lastPoint = point;
         }
      }           
      
      points.clear();
      points.addAll(result);
   }
   
   
   /**
    * Checks if points are the same.
    * 
    * @param point1 First point to compare.
    * @param point2 Second point to compare.
    * 
    * @return <code>true</code> if the points differ by less than the
    * tolerance in both coordinates.
    */
   private boolean isSamePoint(TSConstPoint point1, TSConstPoint point2) {
      // Both coordinates must differ by strictly less than 0.001.
      return Math.abs(point1.getX() - point2.getX()) < TOLERANCE && Math.abs(point1.getY() - point2.getY()) < TOLERANCE;   
   }

   /**
    * The list of edges to expand.
    */
   private List edges = new ObjectLinkedList();
   
   
   /**
    * Tailor for getting layout type.
    */
   private TSLayoutInputTailor layoutTailor;


   /**
    * Tailor for labeling properties.
    */
   private TSLabelingInputTailor labelingTailor;
   
   
   /**
    * Hierarchical layout properties, such as orthogonal routing.
    */
   private TSHierarchicalLayoutInputTailor hierarchicalTailor;

   
   /**
    * Tailor for getting edge properties.
    */
   private TSRoutingInputTailor routingTailor;

   
   /**
    * Set of dummy nodes.
    */
   private Set dummyNodes = new ObjectSet();
   
   
   /**
    * Map of the original edges to their expanded equivalent.
    */
   private Map expandedEdges = new TSHashMap();
   
   
   /**
    * Whether the path of the current edge could not be clipped, after
    * which no further points are clipped.
    */
   private boolean outside = false;
   
   
   /**
    * Map used to hold dummy nodes that were created in a given graph.
    */
   private Map dummyNodesByGraph = new TSHashMap();
 
   
   /**
    * This is the edge that the dummy nodes are created for.
    */
   private TSDEdge currentEdge = null;
  
   
   /**
    * Map from dummy nodes to their associated edges.
    */
   private Map dummyNodeEdge = new TSHashMap();
   
   
   /**
    * Map associating dummy nodes with their parents' dummy connectors
    * to which they are attached.
    */
   private Map connectorByNode = new TSHashMap();
   
   
   /**
    * Map from graphs to their resultant edges that have dummy source nodes.
    */
   private Map sourceEdgesByGraph = new TSHashMap();
   
   /**
    * Map from graphs to their resultant edges that have dummy target nodes.
    */
   private Map targetEdgesByGraph = new TSHashMap();
   
   /**
    * Map from expanded edges to their transform graphs.
    */
   private Map transformGraphByEdge = new TSHashMap();
   
   /**
    * List of copies of labels.
    */
   private List labelCopies = new ObjectLinkedList();

   /**
    * List of extra edges.
    */
   private List extraEdges = new ObjectLinkedList();

   
   /**
    * Map between labels and their copies, in both directions.
    */
   private Map labelPairs = new TSHashMap();
   
   /**
    * List of dummy connectors.
    */
   private Set connectors = new ObjectSet();

   /**
    * Tolerance for the point comparison.
    */
   private static final double TOLERANCE = 0.001;
}
