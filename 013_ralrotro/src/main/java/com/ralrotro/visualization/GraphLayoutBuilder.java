/*
 * Turns a drawing graph and its nested graphs into a LayoutGraph model for layout. buildLayout
 * gathers edges and the connectors they use and marks graphs through a NestingCounter. It then
 * calls createFrame on the root graph, which creates the model and recurses through expanded nodes
 * via addNodes. Each frame gets node rectangles, connector terminals, edge routes or bend points,
 * and label boxes. Bounds and end points come from previousModel when it holds an element for the
 * same drawing object, and from the drawing otherwise. routedEdges and connectorsToKeep are shared
 * between these steps, so collectConnectors must run before addConnectors reads the kept set.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.common.ObjectDeque;
import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphLayoutBuilder
{
   /**
    * Model being built; null until createFrame handles the top-level graph, after which every step
    * adds into it.
    */
   private LayoutGraph layoutModel;
   /**
    * Decides per connector whether it is routed or movable, and supplies the manager that lists
    * the nested nodes of an edge.
    */
   private ConnectorRouting routingPolicy;
   /**
    * Created anew on each buildLayout call; its isVisited mark tells createFrame whether a graph's
    * contents are laid out.
    */
   private NestingCounter nodeSorter;
   private LayoutSequence settings;
   /**
    * Edges that get routes; reset per buildLayout, filled frame by frame in createFrame, then read
    * by routeEdges.
    */
   private Set routedEdges;
   /**
    * Connectors used by gathered edges; addConnectors gives these terminals even when they are not
    * routed. Created once in the constructor and never cleared here, so entries stay across
    * buildLayout calls.
    */
   private Set connectorsToKeep;
   private ConnectorEdgeManager pendingItems;
   private SpacingCalculator modelFactory;
   private DrawingView labelSizer;
   /**
    * Model from an earlier layout, or null; when set, its elements supply starting bounds, end
    * points and connection shapes.
    */
   private LayoutGraph previousModel;


   public GraphLayoutBuilder(LayoutSequence settings, DrawingView labelSizer, SpacingCalculator modelFactory, LayoutGraph previousModel)
   {
      this.previousModel = previousModel;
      this.labelSizer = labelSizer;
      this.modelFactory = modelFactory;
      this.settings = settings;
      // Read once here, so a later change to settings.routing does not reach this builder.
      this.routingPolicy = this.settings.routing;
      layoutModel = null;
      connectorsToKeep = new ObjectHashSet();
   }


   /**
    * Builds the spring complex.
    *
    * @param extraEdges additional edges taken into account for the nesting.
    * @param graphs     graphs
    * @return spring complex
    */
   public LayoutGraph buildLayout(Collection extraEdges, Collection graphs)
   {
      // A fresh set per call, so edges gathered by an earlier build are not routed again.
      routedEdges = new ObjectHashSet();
      Set edges;

      // Gather all edges.
      if(settings.edges != null)
      {
         // A set, so edges also returned by collectEdges below are held once.
         edges = new ObjectHashSet(settings.edges.size());
         edges.addAll(settings.edges);
      }
      else
      {
         edges = new ObjectHashSet();
      }
      // Visible cross frame edges.
      if(settings.routeAllEdges)
      {
         edges.addAll(collectEdges(settings.getGraph()));
      }

      // Graphs must be marked before createFrame, which reads isVisited to decide whether a
      // frame gets nodes, edges and labels.
      nodeSorter = new NestingCounter(labelSizer.getConnectorEdgeManager());
      // Mark all graphs unprocessed.
      nodeSorter.markGraphs(graphs);

      // Collect all connectors which can be used by edges.
      collectConnectors(edges);

      // Extra edges only count for the nesting.
      if(extraEdges != null)
      {
         // Added after collectConnectors ran, so these edges count for nesting but their
         // connectors are not marked for keeping.
         edges.addAll(extraEdges);
      }

      nodeSorter.sumEdgeNesting(edges);

      // Builds the model and the whole frame tree; layoutModel is assigned inside this call, so
      // the loops below rely on it.
      createFrame(settings.getGraph(), null);

      // Give the disabled elements their context.
      for(Iterator i = layoutModel.getAllElements().iterator(); i.hasNext(); )
      {
         LayoutConstants container = (LayoutConstants)i.next();
         // Only disabled elements get the model as context; enabled ones are left as they are.
         if(!container.isEnabled())
         {
            container.setContext(layoutModel);
         }
      }

      // Take over the previous model.
      if(previousModel != null)
      {
         // Runs only when a previous model was supplied, and only after all frames, nodes and
         // routes exist.
         layoutModel.runOperation(new BundleIntegrationStep2(previousModel));
      }

      for(Iterator k = layoutModel.getAttachedElements().iterator(); k.hasNext(); )
      {
         // Every attached element was added by buildEdgeRoute as an edge route; they are
         // initialized last, after the previous model was taken over.
         EdgeData2 route = (EdgeData2)k.next();
         route.initialize(layoutModel);
      }

      return layoutModel;
   }


   private boolean hasValidMargins(TSDGraph graph)
   {
      // True only when each of the four margins is at least its original value; e.g. a left margin
      // of 8 against an original of 10 gives false, and createFrame then throws.
      boolean result = true;
      TSGraphTailor graphTailor = graph.getTailor();
      // Check if margin is concrete and valid.
      result &= graphTailor.getLeftMargin() >= graphTailor.getOriginalLeftMargin();
      result &= graphTailor.getRightMargin() >= graphTailor.getOriginalRightMargin();
      result &= graphTailor.getBottomMargin() >= graphTailor.getOriginalBottomMargin();
      result &= graphTailor.getTopMargin() >= graphTailor.getOriginalTopMargin();
      return result;
   }


   // Create a new frame long with its graph, edges and connectors:
   private ElementType createFrame(TSDGraph drawingGraph, ExpandableNodeRect boundingContainer)
   {
      // Check all labels are updated.
      if(LayoutUtils.graphLabelsMoved(drawingGraph) && drawingGraph.numberOfLabels() > 0)
      {
         // Only printed as a warning; the layout continues.
         TSSystem.println("Error: label positions are not updated in input.", TSSystem.DEBUG_WARNING);
      }
      // All objects should be arranged in their bounds.
      BoundsChecker.checkGraph(drawingGraph, "Bounds not updated in input.", 0.01, false);

      if(!hasValidMargins(drawingGraph))
      {
         // Thrown before anything for this graph is added; for a nested graph the enclosing frames
         // are already in the model.
         throw new TSServiceException("Incorrect graph margins!");
      }

      // Only the top-level frame uses this value; nested frames are created with false.
      boolean randomize = !settings.isFixed(drawingGraph);
      // A graph not marked visited still gets a frame element, but no nodes, edges or labels.
      boolean gridNeeded = nodeSorter.isVisited(drawingGraph);
      // The non-short-circuit OR on two booleans gives the same value as ||. A fixed frame on a
      // visited graph gives false; an unvisited graph always gives true.
      boolean placeFrameSides = !settings.isFrameFixed(drawingGraph) | !gridNeeded;
      ElementType frame;

      if(boundingContainer == null)
      {
         // Top level
         layoutModel = new LayoutGraph(modelFactory);
         // The top-level call creates the model, so createFrame must reach the root first;
         // recursive calls only add to it.
         frame = new ElementType(layoutModel, drawingGraph, graphBounds(drawingGraph), randomize);
         layoutModel.setRootElement(frame);
         // Only the root frame's bottom and left bases are registered as ports here.
         layoutModel.hasPort(frame.bottomBase);
         layoutModel.hasPort(frame.leftBase);
      }
      else
      {
         // Nested
         frame = new ElementType(layoutModel, drawingGraph, boundingContainer, graphBounds(drawingGraph), false);
         // Report frames that are not enclosed by their node.
         if(!boundingContainer.fits(frame))
         {
            // Diagnostic output only; a frame that does not fit its node is still added.
            TSSystem.print("Bounds:", TSSystem.DEBUG_ERROR);
            boundingContainer.dump(1);
            TSSystem.print("Graph frame:", TSSystem.DEBUG_ERROR);
            frame.dump(1);
         }
         layoutModel.addContainer(frame, true, false);
      }

      if(gridNeeded)
      { // The frame is good for layout
         frame.marked = true;

         // Get all edges and connectors to render them.
         List graphEdges = collectEdges(drawingGraph);
         // routeEdges builds routes only for edges in this set; it grows over all frames of the
         // build.
         routedEdges.addAll(graphEdges);
         // Must come before addNodes, which reads connectorsToKeep when choosing which connectors
         // get terminals.
         collectConnectors(graphEdges);
         if(settings.sumNestingPerFrame)
         {
            // When enabled, this frame's edges are passed to sumEdgeNesting as well, besides the
            // edges passed in buildLayout.
            nodeSorter.sumEdgeNesting(graphEdges);
         }

         // Adding nodes and nested graphs to the drawing.
         addNodes(drawingGraph, frame, placeFrameSides);

         // Adding orthogonal edges and bends who have any.
         routeEdges(frame, placeFrameSides);

         // Adding labels.
         addLabels(frame, LayoutUtils.collectLabelsOf(frame.getGraph()));
      }

      // Adjust the frame bounds by separation constraints.
      if(placeFrameSides)
      {
         TSGraphTailor graphTailor = drawingGraph.getTailor();
         TSConstRect frameBounds = drawingGraph.getBounds();

         // Minimum and maximum are equal, so the separation between the left variable and leftBase
         // is pinned to one value: leftBase position minus the graph's left edge less its original
         // left margin. E.g. base 0, left 100, margin 10 give -90.
         layoutModel.addRangedSeparationChecked(frame.getLeftVariable(), frame.leftBase,
                                          // The frame left side are determined by the left graph margin.
                                          frame.leftBase.getPosition()
                                             - (frameBounds.getLeft()
                                                   - graphTailor.getOriginalLeftMargin()),
                                          frame.leftBase.getPosition()
                                             - (frameBounds.getLeft()
                                                   - graphTailor.getOriginalLeftMargin()),
                                          false);

         // Same pattern vertically: base 0, bottom 50 and original bottom margin 5 pin the
         // separation to -45.
         layoutModel.addRangedSeparationChecked(frame.getBottomVariable(), frame.bottomBase,
                                          // The frame bottom side are determined by the bottom graph margin.
                                          frame.bottomBase.getPosition()
                                             - (frameBounds.getBottom()
                                                   - graphTailor.getOriginalBottomMargin()),
                                          frame.bottomBase.getPosition()
                                             - (frameBounds.getBottom()
                                                   - graphTailor.getOriginalBottomMargin()),
                                          false);

         // Measured from leftBase to the right variable: right edge 300 plus margin 10 with base 0
         // pins it to 310.
         layoutModel.addRangedSeparationChecked(frame.leftBase, frame.getRightVariable(),
                                          (frameBounds.getRight() + graphTailor.getOriginalRightMargin())
                                             - frame.leftBase.getPosition(),
                                          (frameBounds.getRight() + graphTailor.getOriginalRightMargin())
                                             - frame.leftBase.getPosition(),
                                          false);

         // Measured from bottomBase to the top variable: top edge plus original top margin, minus
         // the base position.
         layoutModel.addRangedSeparationChecked(frame.bottomBase, frame.getTopVariable(),
                                          (frameBounds.getTop() + graphTailor.getOriginalTopMargin())
                                             - frame.bottomBase.getPosition(),
                                          (frameBounds.getTop() + graphTailor.getOriginalTopMargin())
                                             - frame.bottomBase.getPosition(),
                                          false);
      }

      return frame;
   }


   private void addNodes(TSDGraph drawingGraph, ElementType frame, boolean placeFrameSides)
   {
      for(Iterator j = drawingGraph.nodes().iterator(); j.hasNext(); )
      {
         TSDNode drawingNode = (TSDNode)j.next();

         // Excluded nodes get no element, so their connectors and nested graphs are skipped as
         // well.
         if(!settings.excludedObjects.contains(drawingNode))
         {
            ExpandableNodeRect node;
            // Bounds come from the previous model's element for this node when it has one.
            node = new ExpandableNodeRect(drawingNode, frame, nodeBounds(drawingNode));
            layoutModel.addContainer(node, false, false);
            // Must run before adjustNodeBounds, which only looks at connectors that still have no
            // element.
            boolean hasUnroutedConnectors = addConnectors(drawingNode, node);
            if(placeFrameSides)
            {
               // Set intervals strictly in frames.
               node.addBoundary((ItemRef)frame.bottomBase);
               node.addBoundary((ItemRef)frame.leftBase);
            }
            if(hasUnroutedConnectors)
            {
               // Set when a non-routed connector got a pinned terminal; adjustNodeBounds can also
               // set it.
               node.status = 1;
            }
            adjustNodeBounds(node);

            if(drawingNode.isExpanded()) // It is expanded node
            {
               TSNestingManager childNestingManager = TSNestingManager.getManager(
                     (TSDGraphManager)drawingGraph.getOwnerGraphManager());
               TSDGraph nestedGraph = TSNestingManager.getNestedGraph(drawingNode);
               // Bounds are read before the update and compared after it with tolerance 0.01, so
               // an expanded node whose bounds were stale in the input is reported.
               TSConstRect drawingNodeBounds = drawingNode.getBounds();
               // Update the node bounds from its nested graph.
               childNestingManager.updateOnNestedGraphBoundsChange(drawingNode);
               BoundsChecker.checkRect(
                     drawingNodeBounds, drawingNode.getBounds(),
                     0.01, "Expanded node not updated in input.", true);
               // Recursion builds the nested frame depth-first, with this node as its bounding
               // container.
               createFrame(nestedGraph, node);
            }
         }
      }
   }


   // Collect the source and target connectors of the edges.
   private void collectConnectors(Collection coll)
   {
      for(Iterator j = coll.iterator(); j.hasNext(); )
      {
         TSDEdge edge = (TSDEdge)j.next();
         TSConnector connector = edge.getSourceConnector();

         // Either end may lack a connector and is then skipped; the set holds a connector shared
         // by several edges once.
         if(connector != null)
         {
            connectorsToKeep.add(connector);
         }

         connector = edge.getTargetConnector();
         if(connector != null)
         {
            connectorsToKeep.add(connector);
         }
      }
   }


   private boolean addConnectors(TSDNode drawingNode, GraphOwner node)
   {
      boolean hasUnroutedConnectors = false;

      Iterator i = drawingNode.connectors().iterator();
      TSConstRect drawingNodeBounds = drawingNode.getBounds();
      while(i.hasNext())
      {
         TSConnector connector = (TSConnector)i.next();
         boolean keepUnroutedConnector = connectorsToKeep.contains(connector);
         boolean shouldRoute = routingPolicy.isRouted(connector);

         // A connector qualifies when it is kept, all connectors are used, or it is routed, and
         // also when it is either movable or a kept connector whose center lies outside the node.
         // E.g. a kept, non-movable connector inside the node is skipped, while one outside it
         // gets a terminal.
         if(((keepUnroutedConnector || settings.useAllConnectors) || shouldRoute)
               && (routingPolicy.isMovable(connector)
                      || (keepUnroutedConnector
                             && !drawingNodeBounds.contains(connector.getCenter()))))
         {
            ConnectorTerminal connectorView = new ConnectorTerminal(connector, node, connectorBounds(connector));
            layoutModel.addContainer(connectorView, false, false);

            TSDGraph drawingGraph = (TSDGraph)connector.getOwnerGraph();
            connectorView.bindTo(layoutModel);
            // Routed terminals get status 1; the others are pinned with pinTo and make the method
            // return true.
            if(shouldRoute)
            {
               connectorView.status = 1;
            }
            else
            {
               hasUnroutedConnectors = true;
               connectorView.pinTo(layoutModel, 0);
            }
         }
      }

      return hasUnroutedConnectors;
   }


   // Adjust the node bounds by its non-edge bounded connectors:
   private void adjustNodeBounds(GraphOwner expNode)
   {
      TSDNode dNode = (TSDNode)expNode.element;
      boolean expandNode = false;
      boolean changeBounds = false;
      // Starts as the node's drawing bounds and grows to cover each movable connector left without
      // a layout element.
      TSRect drawingLabelsBounds = new TSRect(dNode.getBounds());

      for(Iterator connectorIterator = dNode.connectors().iterator(); connectorIterator.hasNext(); )
      {
         // Only consider connectors without a layout element.
         TSConnector connector = (TSConnector)connectorIterator.next();
         // Connectors that got a terminal in addConnectors are skipped here.
         if(layoutModel.getElement(connector) == null
               && routingPolicy.isMovable(connector))
         {
            drawingLabelsBounds.merge(connector.getBounds());
            if(!dNode.contains(connector.getCenter()))
            {
               // A center outside the node marks the element with status 1 instead of setting a
               // minimum size.
               expandNode = true;
            }
            changeBounds = true;
         }
      }

      if(expandNode)
      {
         expNode.status = 1;
      }
      else if(changeBounds)
      {

         // Change node bounds at last.
         double leftBuffer = 0;
         double bottomBuffer = 0;
         // This loop takes every non-routed connector, including those that have a terminal.
         for(Iterator i = dNode.connectors().iterator(); i.hasNext(); )
         {
            TSConnector connector = (TSConnector)i.next();
            if(!routingPolicy.isRouted(connector))
            {
               if(connector.getProportionalXOffset() != 0)
               {
                  double leftOverSpace = (connector.getProportionalXOffset() < 0
                                          ? (drawingLabelsBounds.getLeft() - connector.getLeft())
                                          : (drawingLabelsBounds.getRight() - connector.getRight()));
                  // E.g. width 40, offset 0.5, merged right 120 and connector right 110 give
                  // overspace 10 and 40 - 10 / 0.5 = 20; the largest such value is kept.
                  leftBuffer = Math.max(leftBuffer, dNode.getWidth() - leftOverSpace / connector.getProportionalXOffset());
               }

               if(connector.getProportionalYOffset() != 0)
               {
                  double bottomOverSpace = (connector.getProportionalYOffset() < 0
                                            ? (drawingLabelsBounds.getBottom() - connector.getBottom())
                                            : (drawingLabelsBounds.getTop() - connector.getTop()));
                  // Same rule vertically: a negative offset measures from the bottom edges, a
                  // positive one from the top edges.
                  bottomBuffer = Math.max(bottomBuffer, dNode.getHeight() - bottomOverSpace / connector.getProportionalYOffset());
               }
            }
         }

         expNode.setMinimumSize(leftBuffer, bottomBuffer);
      }

      // Each margin is how far the merged rectangle reaches past that side of the element; e.g.
      // element left 50 and merged left 45 give 5. Margins are set even when nothing was merged.
      expNode.setLeftMargin(expNode.getLeft() - drawingLabelsBounds.getLeft());
      expNode.setRightMargin(-expNode.getRight() + drawingLabelsBounds.getRight());
      expNode.setBottomMargin(expNode.getBottom() - drawingLabelsBounds.getBottom());
      expNode.setTopMargin(-expNode.getTop() + drawingLabelsBounds.getTop());
   }


   private void addUnique(List result, Set alreadyIn, List right)
   {
      for(Iterator i = right.iterator(); i.hasNext(); )
      {
         Object object = i.next();

         // Excluded objects are skipped before the set is touched; alreadyIn.add returns false for
         // a repeat, so each object enters result once, in iteration order.
         if((!(settings.excludedObjects.contains(object))) && alreadyIn.add(object))
         {
            result.add(object);
         }
      }
   }


   // Collect visible edges to be routed:
   private List collectEdges(TSDGraph drawingGraph)
   {
      // Shared by both sources below, so an edge present in both is added once.
      Set collected = new ObjectHashSet(drawingGraph.numberOfEdges());
      List currentGraphEdges = new TSArrayList(drawingGraph.numberOfEdges());

      // The edges and intergraph edges of the graph.
      if(settings.routeAllEdges)
      {
         addUnique(currentGraphEdges, collected, drawingGraph.edges());
         addUnique(currentGraphEdges, collected, LayoutUtils.intergraphEdgesOf(drawingGraph));
      }

      if(settings.edges != null)
      {
         // All specified edges should be processed either.
         for(Iterator it = settings.edges.iterator(); it.hasNext(); )
         {
            TSDEdge edge = (TSDEdge)it.next();
            // collected.add runs before the exclusion test, so an excluded edge is recorded as
            // collected but not added.
            if(edge.getTransformGraph() == drawingGraph
                  && collected.add(edge)
                  && !settings.excludedObjects.contains(edge))
            {
               currentGraphEdges.add(edge);
            }
         }
      }

      // The gathered list is filtered by DGraphBuilder.selectRoutableEdges against the routing
      // manager.
      return DGraphBuilder.selectRoutableEdges(currentGraphEdges, routingPolicy.getManager());
   }


   private void routeEdges(ElementType frame, boolean placeFrameSides)
   {
      TSDGraph drawingGraph = frame.getGraph();
      List drawingEdges = LayoutUtils.intergraphEdgesOf(drawingGraph);
      List allEdges = new TSArrayList(drawingGraph.numberOfEdges() + drawingEdges.size());

      allEdges.addAll(drawingGraph.edges());
      allEdges.addAll(drawingEdges);
      for(Iterator j = allEdges.iterator(); j.hasNext(); )
      {
         TSDEdge edge = (TSDEdge)j.next();

         // Skips intergraph edges that are not under the anchor graph, and ordinary edges that are
         // not connected.
         if(!(((!edge.isUnderAnchorGraph()) && edge.isIntergraphEdge()) || (!edge.isIntergraphEdge() && !edge.isConnected())))
         {
            // Holds edges gathered for this frame and for every frame built so far, including
            // nested frames created during addNodes.
            if(routedEdges.contains(edge))
            {
               EdgeData2 route = buildEdgeRoute(edge, frame);
               if(route == null)
               {
                  TSSystem.print("edge router: Failed to load orthogonal edge.", TSSystem.DEBUG_WARNING);

                  // A route that could not connect falls back to adding the edge's bend points to
                  // the frame.
                  addBends(frame, edge);
               }
               else
               {
                  if(placeFrameSides)
                  {
                     // The frame is no longer independent, and the route's segments are passed to
                     // linkPorts together with the frame's bottom and left bases.
                     frame.independent = false;
                     List elements = new TSArrayList(route.getSegments());
                     elements.add(frame.bottomBase); // also constrain global bottom and left
                     elements.add(frame.leftBase);
                     layoutModel.linkPorts(elements);
                  }
               }
            }
            else
            {
               // Load the bends of edges that are not routed.
               if(!settings.excludedObjects.contains(edge))
               {
                  // Edges not chosen for routing keep their bends as bend points of the frame.
                  addBends(frame, edge);
               }
            }
         }
      }
   }


   private void addLabels(ElementType frame, List labels)
   {
      // Add edge label.
      if(labels != null)
      {
         // A null list adds nothing. Every label gets a box of its size; only movable labels also
         // get their bounds updated.
         for(Iterator j = labels.iterator(); j.hasNext(); )
         {
            TSLabel label = (TSLabel)j.next();

            // Add a box of the label size.
            frame.addLabelBox(layoutModel, label.getWidth(), label.getHeight());
            if(labelSizer.isLabelMovable(label))
            {
               DGraphBuilder.updateLabelBounds(layoutModel, label);
            }
         }
      }
   }


   /**
    * Find spring element for the drawing graph item.
    *
    * @param drawingItem drawing graph item; its owners are searched if it has no element.
    * @return spring element
    */
   public GraphOwner findModel(TSGraphObject drawingItem)
   {
      GraphOwner result = null;

      // Walks up ownership until an element is found: a connector goes to its owner node, a graph
      // to the node it is nested in, a node to its owner graph. E.g. a connector of an excluded
      // node resolves to the frame of that node's graph.
      while(drawingItem != null && result == null)
      {
         if(layoutModel.hasElementKey(drawingItem))
         {
            result = (GraphOwner)layoutModel.getElement(drawingItem);
         }
         else if(drawingItem instanceof TSConnector)
         {
            TSConnector con = (TSConnector)drawingItem;
            drawingItem = con.getOwner();
         }
         else if(drawingItem instanceof TSDGraph)
         {
            TSDGraph graph = (TSDGraph)drawingItem;
            drawingItem = TSNestingManager.nestedWithinNode(graph);
         }
         else if(drawingItem instanceof TSDNode)
         {
            drawingItem = ((TSDNode)drawingItem).getOwnerGraph();
         }
      }
      return result;
   }


   /**
    * Returns spring rectangles corresponding to the source of ORIGINAL drawing edge.
    * If the source element is a frame, it is replaced by an empty rectangle at the source point.
    *
    * @param edge edge
    * @return the source rectangle container
    */
   public ObjectDeque sourceChain(TSDEdge edge)
   {
      ObjectDeque chain = new LinkedObjectList();
      // The connector is preferred when the edge has one, so a connector terminal is found before
      // its node.
      TSGraphObject source = (edge.getSourceConnector() == null
                                 ? (TSGraphObject)edge.getSourceNode()
                                 : (TSGraphObject)edge.getSourceConnector());
      GraphOwner sourceFrame = findModel(source);

      // When the found element needs an anchor, an EmptyRectNode at the edge's source point takes
      // its place; the cast assumes that element is an ElementType.
      if(sourceFrame.needsAnchor())
      {
         //Add an empty rect
         TSConstPoint sourcePosition = sourcePointOf(edge);
         GraphOwner emptyRect = new EmptyRectNode(
               sourcePosition.getX(), sourcePosition.getY(), (ElementType)sourceFrame);

         layoutModel.addContainer(emptyRect, false, false);
         sourceFrame = emptyRect;
      }

      // The returned chain holds exactly one element.
      chain.add(sourceFrame);
      return chain;
   }


   /**
    * Returns spring rectangles corresponding to the target of ORIGINAL drawing edge.
    * If the target element is a frame, it is replaced by an empty rectangle at the target point.
    *
    * @param edge drawing edge
    * @return spring rectangles
    */
   public ObjectDeque targetChain(TSDEdge edge)
   {
      ObjectDeque chain = new LinkedObjectList();
      // Mirrors sourceChain for the target end, using the target connector or node and the target
      // point.
      TSGraphObject target = (edge.getTargetConnector() == null
                                 ? (TSGraphObject)edge.getTargetNode()
                                 : (TSGraphObject)edge.getTargetConnector());
      GraphOwner targetFrame = findModel(target);

      if(targetFrame.needsAnchor())
      {
         //Add an empty rect
         TSConstPoint targetPosition = targetPointOf(edge);
         GraphOwner emptyRect = new EmptyRectNode(
               targetPosition.getX(), targetPosition.getY(), (ElementType)targetFrame);
         layoutModel.addContainer(emptyRect, false, false);
         targetFrame = emptyRect;
      }

      chain.add(targetFrame);
      return chain;
   }


   /**
    * Get containers corresponding to nested nodes and graphs of the edge.
    *
    * @param edge drawing edge
    * @return spring rectangles
    */
   public ObjectDeque nestedChain(TSDEdge edge)
   {
      ObjectDeque nestedChain = new LinkedObjectList();
      List items = routingPolicy.getManager().getEdgeConnectors(edge);

      // A null list gives an empty chain. A node with a nested graph maps to its graph's frame,
      // otherwise to the node's own element.
      if(items != null)
      {
         for(Iterator i = items.iterator(); i.hasNext(); )
         {
            TSDNode nodeOrGraph = (TSDNode)i.next();
            TSDGraph nestedGraph = TSNestingManager.getNestedGraph(nodeOrGraph);
            TSGraphObject target = ((nestedGraph == null) ? (TSGraphObject)nodeOrGraph : (TSGraphObject)nestedGraph);
            nestedChain.add(findModel(target));
         }
      }
      return nestedChain;
   }


   /**
    * Builds a new spring edge.
    *
    * @param drawingEdge   drawing edge
    * @param containingElement element that contains the edge
    * @return spring edge, or null if the edge could not be connected
    */
   private EdgeData2 buildEdgeRoute(TSDEdge drawingEdge, GraphOwner containingElement)
   {
      ObjectDeque nestedChain = nestedChain(drawingEdge);
      ObjectDeque sourceChain = sourceChain(drawingEdge);
      ObjectDeque targetChain = targetChain(drawingEdge);
      // Head and tail are the end elements; with the one-element chains built here both loops
      // below do nothing. For longer chains the remaining source items are prepended and the
      // target items appended, each keeping its order.
      GraphOwner head = (GraphOwner)sourceChain.removeFirst();
      GraphOwner tail = (GraphOwner)targetChain.removeLast();

      while(!sourceChain.isEmpty())
      {
         nestedChain.addFirst(sourceChain.removeLast());
      }
      while(!targetChain.isEmpty())
      {
         nestedChain.addLast(targetChain.removeFirst());
      }

      // Construct an empty edge without frames.
      EdgeData2 edge = new EdgeData2(drawingEdge, containingElement, nestedChain);
      // A route that fails to connect is dropped and never registered as an attached element.
      if(!connectRoute(edge, head, tail, routingPolicy))
      {
         edge = null;
      }
      else
      {
         layoutModel.addAttachedElement(edge);
      }
      return edge;
   }


   private void addBends(ElementType frame, TSDEdge edge)
   {
      for(Iterator b = edge.bendIterator(); b.hasNext(); )
      {
         TSPNode bend = (TSPNode)b.next();
         frame.addBendPoint(layoutModel, bend.getCenter());
      }
   }


   private TSConstRect nodeBounds(TSDNode drawingNode)
   {
      TSConstRect result = null;
      GraphOwner item = null;
      // Prefers the previous model's element bounds so a new layout starts from the earlier
      // result.
      if(previousModel != null)
      {
         item = (GraphOwner)previousModel.getElement(drawingNode);
      }
      if(item != null)
      {
         result = item.getBounds();
      }
      else
      {
         result = drawingNode.getBounds();
      }

      return result;
   }


   private TSConstRect graphBounds(TSDGraph graph)
   {
      TSConstRect result = null;
      GraphOwner item = null;
      if(previousModel != null)
      {
         item = (GraphOwner)previousModel.getElement(graph);
      }
      if(item != null)
      {
         result = item.getBounds();
      }
      else
      {
         result = graph.getFrameBounds();
      }

      return result;
   }


   private TSConstRect connectorBounds(TSConnector con)
   {
      TSConstRect result = null;

      ConnectorTerminal conModel = null;
      if(previousModel != null)
      {
         conModel = (ConnectorTerminal)previousModel.getElement(con);
      }
      if(conModel != null)
      {
         result = conModel.getBounds();
      }
      else
      {
         // No earlier terminal: a zero-size rectangle at the connector center.
         result = new TSConstRect(con.getCenter(), con.getCenter());
      }

      return result;
   }


   private TSConstPoint sourcePointOf(TSDEdge edge)
   {
      TSConstPoint result = null;
      EdgeData2 edgeModel = null;
      if(previousModel != null)
      {
         edgeModel = (EdgeData2)previousModel.getElement(edge);
      }
      if(edgeModel != null)
      {
         // With an earlier route, its first segment's start replaces the drawing source point.
         result = edgeModel.getFirstSegment().getStartPoint();
      }
      else
      {
         result = edge.getSourcePoint();
      }

      return result;
   }


   private TSConstPoint targetPointOf(TSDEdge edge)
   {
      TSConstPoint result = null;
      EdgeData2 edgeModel = null;
      if(previousModel != null)
      {
         edgeModel = (EdgeData2)previousModel.getElement(edge);
      }
      if(edgeModel != null)
      {
         result = edgeModel.getLastSegment().getEndPoint();
      }
      else
      {
         result = edge.getTargetPoint();
      }

      return result;
   }


   private boolean connectRoute(EdgeData2 edge, GraphOwner head, GraphOwner tail, ConnectorRouting policy)
   {
      EdgeData2 oldEdgeModel = null;
      if(previousModel != null)
      {
         oldEdgeModel = (EdgeData2)previousModel.getElement(edge.getEdge());
      }
      // With an earlier route for the same edge, the new route is connected to follow it;
      // otherwise it is connected from head to tail directly.
      if(oldEdgeModel != null)
      {
         return edge.connectLike(head, tail, oldEdgeModel);
      }
      else
      {
         return edge.connects(head, tail);
      }
   }

}
