/*
 * Lays out a set of graph sections taken from the input state: each section's view supplies
 * spacing, constraints and connector sets, and the state lists anchored source, target, left and
 * right nodes. execute first nests closed and open group constraints into new child graphs, splits
 * route-constrained edges into segment chains, and flags edge ends by anchor set. Outside nested
 * mode, groups of nodes are temporarily wrapped into single nodes, laid out and run through a
 * nested graph layout; in nested mode, node sizes and connector offsets are adjusted instead.
 * Graphs are then laid out innermost first, unwrapped and restored, and edges are finally routed.
 * Maps keyed by graph, node, edge and connector carry what each step must undo later.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.BasicList;
import com.ralrotro.common.BasicSet;
import com.ralrotro.common.MapHelper;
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
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutConstraints;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class NestedLayoutProcessor extends LayoutPass
{

    /**
     * Input state cast in execute; every per-graph view, anchor list, padding and mode flag is
     * read from here.
     */
    private StyledElement layoutState;
    /**
     * Working list of graphs. After collectGraphs, each original section precedes the nested
     * graphs made from it, so walking the list backwards handles child graphs before their
     * parents.
     */
    private List graphs;
    /**
     * Filled by LayoutUtils.addSeparationConstraints in execute; removeRouteConstraints later
     * removes each entry from the main view's constraint manager.
     */
    private List routeConstraints;
    /**
     * Owner manager of the main graph; used to add and remove edges and graphs across graph
     * boundaries.
     */
    private TSDGraphManager graphManager;
    /**
     * Route constraints keyed by the transform graph of their edge; created fresh in
     * routeConstraintEdges rather than at construction, so routeConstraintsOf needs that call
     * first.
     */
    private Map routeConstraintsByGraph;
    /**
     * Segment edges created for route constraints, keyed by graph; restoreRouteEdges discards them
     * before reinserting the original edges.
     */
    private Map edgeListsByGraph;
    /**
     * Midpoint of each non-intergraph route-constrained edge at the time it was split, used later
     * to shift its bends by how far the edge moved.
     */
    private Map edgeMidpoints;
    private Map connectorMirrors;
    /**
     * Original source connector of each edge whose source end was moved onto a top-level node;
     * unwrapNode puts it back.
     */
    private Map sourceConnectorMap;
    /**
     * Original target connector of each edge whose target end was moved onto a top-level node;
     * unwrapNode puts it back.
     */
    private Map targetConnectorMap;
    /**
     * Two-way map between each wrapping graph and its top-level node, so lookups work from either
     * side; keys are therefore a mix of graphs and nodes.
     */
    private Map nestedNodeMap;
    /**
     * Only the graphs created by collectGraphs for group constraints, not the original sections;
     * used for label collection and to lock routing.
     */
    private List nestedGraphList;
    /**
     * Union of the four anchor lists, rebuilt at the start of execute and used by isAnchorNode.
     */
    private Set anchorNodes;
    /**
     * Snapshot of every graph in the working list after collectGraphs, for fast membership tests
     * during endpoint adjustment and routing.
     */
    private Set nestedGraphSet;


    /**
     * Stores the input before initialising, so initFromState sees a non-null state.
     */
    public NestedLayoutProcessor(StyledElement input)
    {
        super();
        // The cast to AbstractNodeMap relies on the StyledElement passed in also being of that
        // type.
        this.setInput((AbstractNodeMap)input);
        this.initFromState();
    }


    /**
     * Creates the processor with no input; execute will need one set before it runs.
     */
    protected NestedLayoutProcessor()
    {
        super();
        this.initFromState();
    }


    /**
     * Ignores its argument and only creates the working collections.
     */
    private void initState(StyledElement input)
    {
        this.spreadAllNodes();
    }


    /**
     * Creates empty working maps, lists and sets; routeConstraintsByGraph is left for
     * routeConstraintEdges to create.
     */
    private void spreadAllNodes()
    {
        this.edgeListsByGraph = new TSHashMap();
        this.edgeMidpoints = new TSHashMap();
        this.connectorMirrors = new TSHashMap();
        this.sourceConnectorMap = new TSHashMap();
        this.targetConnectorMap = new TSHashMap();
        this.nestedNodeMap = new TSHashMap();
        this.nestedGraphList = new BasicList();
        this.anchorNodes = new BasicSet();
        this.nestedGraphSet = new BasicSet();
    }


    /**
     * Both branches end in spreadAllNodes, so after construction every collection except
     * routeConstraintsByGraph is non-null and empty.
     */
    private void initFromState()
    {
        StyledElement state = (StyledElement)this.getInput();
        if (state != null)
        {
            this.initState(state);
        }
        else
        {
            this.spreadAllNodes();
        }
    }


    /**
     * Runs the whole pass. The order matters: nesting must happen before the graph set snapshot,
     * edge flags before the edge split, and edges are restored and routed only after every graph
     * is laid out.
     */
    @Override
    protected void execute()
    {
        this.layoutState = (StyledElement)this.getInput();
        // The result is registered as output before any work, and its four anchor lists are copied
        // from the state at the end.
        BundleLayoutResult result = new BundleLayoutResult();
        this.setOutput(result);
        ConnectorAttacher attacher;

        // initialize
        this.graphs = new TSArrayList(this.layoutState.getSections());
        this.graphManager = (TSDGraphManager)this.getGraph().getOwnerGraphManager();
        // Cleared first so nodes anchored in an earlier run do not carry over.
        this.anchorNodes.clear();
        this.anchorNodes.addAll(this.layoutState.getSourceNodes());
        this.anchorNodes.addAll(this.layoutState.getTargetNodes());
        this.anchorNodes.addAll(this.layoutState.getLeftNodes());
        this.anchorNodes.addAll(this.layoutState.getRightNodes());
        // group nodes for nesting
        this.collectGraphs();
        this.nestedGraphSet.clear();
        this.nestedGraphSet.addAll(this.graphs);
        // add the separation constraints of the anchored nodes to the main view
        NodeSizeAttributes view = this.layoutState.getView(this.getGraph());
        this.routeConstraints = new BasicList();
        LayoutUtils.addSeparationConstraints(this.getGraph(),
                                             view.getConstraintManager(),
                                             this.layoutState.getSourceNodes(),
                                             this.layoutState.getTargetNodes(),
                                             this.layoutState.getLeftNodes(),
                                             this.layoutState.getRightNodes(),
                                             Math.max(this.layoutState.getLeftPadding(),
                                                      this.horizontalMargin()),
                                             Math.max(this.layoutState.getRightPadding(),
                                                      this.horizontalMargin()),
                                             Math.max(this.layoutState.getTopPadding(),
                                                      this.verticalMargin()),
                                             Math.max(this.layoutState.getBottomPadding(),
                                                      this.verticalMargin()),
                                             null,
                                             this.routeConstraints,
                                             null);
        // Flags are written onto the edges present before route-constrained edges are split into
        // segments.
        this.assignEdgeFlags();
        // Switched off for the duration of the pass and switched back on once routing has been set
        // up.
        this.setUpdateMargins(false);
        this.routeConstraintEdges();
        // Connector callbacks that each resolve the view of the transform graph owning the edge or
        // connector, so flags and connector sets always come from the right section.
        attacher = new ConnectorAttacher() {

            @Override
            protected int getSourceSide(TSDEdge edge)
            {
                return NestedLayoutProcessor.this.layoutState.getView((TSDGraph)edge.getTransformGraph())
                                                             .getSourceFlags(edge);
            }


            @Override
            protected int getTargetSide(TSDEdge edge)
            {
                return NestedLayoutProcessor.this.layoutState.getView((TSDGraph)edge.getTransformGraph())
                                                             .getTargetFlags(edge);
            }


            @Override
            protected boolean isRouted(TSConnector conn)
            {
                return NestedLayoutProcessor.this.layoutState.getView((TSDGraph)conn.getTransformGraph())
                                                             .getConnectorSet()
                                                             .contains(conn);
            }


            @Override
            protected void applyConnectors(boolean temporary,
                                           List connectors,
                                           TSDGraph graph)
            {
                // Temporary connectors are taken out of the view's connector set, and permanent
                // ones are added to it.
                if (temporary)
                {
                    NestedLayoutProcessor.this.layoutState.getView(graph)
                                                          .getConnectorSet()
                                                          .removeAll(connectors);
                }
                else
                {
                    NestedLayoutProcessor.this.layoutState.getView(graph)
                                                          .getConnectorSet()
                                                          .addAll(connectors);
                }
            }

        };
        // outside nested mode, nest the grouped nodes of each graph and lay
        // them out.  In nested mode, adjust the node sizes and connector
        // offsets of the existing graphs instead.
        if (!this.layoutState.isNestedMode())
        {
            // Connectors are attached to every graph's edges before the wrapping step.
            Iterator iter = this.graphs.iterator();
            while (iter.hasNext())
            {
                attacher.updateEdgeConnectors((TSDGraph)iter.next());
            }
            this.nestConstrainedGraphs();
            this.applyGraphSettings();
        }
        else
        {
            this.adjustNodesAndConnectors();
        }
        // Lays out graphs innermost first, unwrapping wrapper nodes and restoring route edges as
        // it goes.
        this.processGraphs(attacher);
        // Runs after every graph is laid out, so the separation constraints stay in effect during
        // layout.
        this.removeRouteConstraints();
        // Routes edges last, once node positions are final.
        this.applyLayoutSettings();
        this.setUpdateMargins(true);
        result.setLeftList(this.layoutState.getLeftNodes());
        result.setRightList(this.layoutState.getRightNodes());
        result.setSourceList(this.layoutState.getSourceNodes());
        result.setTargetList(this.layoutState.getTargetNodes());
    }


    /**
     * Sets source and target flags on every logical and intergraph edge of the main graph
     * according to which anchor list holds each end node.
     */
    private void assignEdgeFlags()
    {
        // get the complete view and the anchor node sets for looking up
        // which anchor region contains each node
        NodeSizeAttributes view = this.layoutState.getView(this.getGraph());
        // Sets are built for constant-time membership tests inside the edge loop.
        Set sourceList = new BasicSet(this.layoutState.getSourceNodes());
        Set targetList = new BasicSet(this.layoutState.getTargetNodes());
        Set leftList = new BasicSet(this.layoutState.getLeftNodes());
        Set rightList = new BasicSet(this.layoutState.getRightNodes());
        // process both logical and intergraph edges
        List edgeList = new TSArrayList(this.getGraph().edges());
        edgeList.addAll(LayoutUtils.intergraphEdgesOf(this.getGraph()));
        Iterator iter = edgeList.iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            TSDNode source = (TSDNode)edge.getSourceNode();
            TSDNode target = (TSDNode)edge.getTargetNode();
            // flag the source end with the anchor set that contains the
            // source node
            if (sourceList.contains(source))
            {
                view.setSourceFlags(edge, 2);
            }
            else if (targetList.contains(source))
            {
                view.setSourceFlags(edge, 1);
            }
            else if (leftList.contains(source))
            {
                view.setSourceFlags(edge, 8);
            }
            else if (rightList.contains(source))
            {
                view.setSourceFlags(edge, 4);
            }
            // flag the target end the same way
            if (sourceList.contains(target))
            {
                view.setTargetFlags(edge, 2);
            }
            else if (targetList.contains(target))
            {
                view.setTargetFlags(edge, 1);
            }
            else if (leftList.contains(target))
            {
                view.setTargetFlags(edge, 8);
            }
            else if (rightList.contains(target))
            {
                view.setTargetFlags(edge, 4);
            }
        }
    }


    /*
     * Adjusts the sizes of the nodes and the offsets of the connectors in
     * all graphs, starting with the innermost graphs, and updates the graph
     * bounds afterwards.
     */
    private void adjustNodesAndConnectors()
    {
        // Walks the list backwards, so nested graphs come before the graphs that contain them and
        // each parent sees its children's updated bounds.
        ListIterator iter = this.graphs.listIterator(this.graphs.size());
        while (iter.hasPrevious())
        {
            TSDGraph graph = (TSDGraph)iter.previous();
            NodeSizeAttributes view = this.layoutState.getView(graph);
            Set edgeConnectors = view.getConnectorSet();

            Iterator nodeIter = graph.nodes().iterator();
            while (nodeIter.hasNext())
            {
                TSDNode node = (TSDNode)nodeIter.next();
                // if the node is not expanded, grow it to its original size
                // if necessary
                if (!node.isExpanded())
                {
                    TSConstSize originalSize = node.getLocalOriginalSize();
                    if (originalSize.getWidth() > node.getLocalWidth())
                    {
                        node.setLocalWidthInternal(originalSize.getWidth());
                    }
                    if (originalSize.getHeight() > node.getLocalHeight())
                    {
                        node.setLocalHeightInternal(originalSize.getHeight());
                    }
                }
                else
                {
                    // expanded nodes have no original size
                    node.setOriginalSize(0, 0);
                }
                Iterator  connectors;
                connectors = node.connectors().iterator();
                while (connectors.hasNext())
                {
                    TSConnector connector = (TSConnector)connectors.next();
                    // only connectors in the view's connector set are adjusted
                    if (!edgeConnectors.contains(connector))
                    {
                        continue;
                    }
                    if (connector.degree() == 0)
                    {
                        // unused connectors get zero offsets
                        connector.setConstantXOffset(0);
                        connector.setConstantYOffset(0);
                        connector.setProportionalXOffset(0);
                        connector.setProportionalYOffset(0);
                        continue;
                    }
                    // A connector whose center lies inside the node bounds keeps its offsets.
                    TSConstPoint point = connector.getLocalCenter();
                    // connectors inside the node bounds keep their offsets
                    if (node.getLocalBounds().contains(point))
                    {
                        continue;
                    }
                    // convert the connector position to proportional offsets
                    double normX = point.getX() - node.getLocalCenterX();
                    double normY = point.getY() - node.getLocalCenterY();
                    // make sure the values are a fraction of the width/height
                    // also, clip to fractional value the connector can be on
                    if (node.getLocalWidth() == 0)
                    {
                        normX = 0;
                    }
                    else
                    {
                        normX /= node.getLocalWidth();
                        normX = normX > .5 ? .5 : (normX < -.5 ? -.5 : normX);
                    }
                    if (node.getLocalHeight() == 0)
                    {
                        normY = 0;
                    }
                    else
                    {
                        normY /= node.getLocalHeight();
                        normY = normY > .5 ? .5 : (normY < -.5 ? -.5 : normY);
                    }
                    // set the relevant values
                    connector.setConstantXOffset(0);
                    connector.setConstantYOffset(0);
                    connector.setProportionalXOffset(normX);
                    connector.setProportionalYOffset(normY);
                }
            }
            // graphs that are not collapsible get their node bounds updated
            if (!view.isCollapsible())
            {
                NodeBoundsUpdater updater = new NodeBoundsUpdater();
                WeightedRouteData data = new WeightedRouteData();
                data.setGraph(graph);
                data.setScale(Math.min(view.getNodeHeight(),
                                       view.getNodeWidth()));
                updater.setInput(data);
                updater.start();
            }
            // Bounds are refreshed only after every node in this graph has changed size.
            graph.updateBounds();
        }
    }


    /**
     * Replaces each route-constrained edge with a chain of new edges through its route nodes,
     * keeping what restoreRouteEdges needs to put the original back.
     */
    private void routeConstraintEdges()
    {
        // Releases the segment lists from any earlier run; the constraint map is recreated rather
        // than cleared.
        clearMap(this.edgeListsByGraph);
        this.edgeMidpoints.clear();
        this.routeConstraintsByGraph = new TSHashMap();
        // go through route constraints, building a new list for each graph
        Iterator graphIter = this.graphs.iterator();
        while (graphIter.hasNext())
        {
            TSDGraph graph = (TSDGraph)graphIter.next();
            // get the constraint list from the current view and process it
            List list = this.layoutState.getView(graph)
                                        .getConstraintManager()
                                        .getConstraints();
            Iterator iter = list.iterator();
            while (iter.hasNext())
            {
                TSConstraint temp = (TSConstraint)iter.next();
                // filter out non-route constraints
                if (!(temp instanceof TSRouteConstraint))
                {
                    continue;
                }
                TSRouteConstraint constraint = (TSRouteConstraint)temp;
                TSDEdge edge = (TSDEdge)constraint.getEdge();
                // Constraints are grouped by the edge's transform graph, not by the view they came
                // from, so restoreRouteEdges for that graph finds them.
                TSDGraph targetGraph = (TSDGraph)edge.getTransformGraph();
                // remember the constraint for the transform graph of its edge
                this.routeConstraintsOf(targetGraph).add(constraint);
                // now break the edge into the supplied segments by processing
                // the route nodes in order.  Add each new segment to the edge
                // list for this graph
                if (!edge.isIntergraphEdge())
                {
                    double cx = (edge.getLocalSourceCenter().getX()
                                 + edge.getLocalTargetCenter().getX()) / 2;
                    double cy = (edge.getLocalSourceCenter().getY()
                                 + edge.getLocalTargetCenter().getY()) / 2;
                    // cx, cy = midpoint of truncated edge
                    this.edgeMidpoints.put(edge, new TSPoint(cx, cy));
                }
                List edges = this.routeEdgesOf(targetGraph);
                Iterator nodeIter = constraint.getNodeList().iterator();
                TSDNode source = (TSDNode)edge.getSourceNode();
                // remove the original edge while its segments are in place
                this.graphManager.remove(edge);

                // n route nodes yield n + 1 segments: for S to T through R1, R2 the chain is S to
                // R1, R1 to R2, R2 to T.
                while (nodeIter.hasNext())
                {
                    TSDNode target = (TSDNode)nodeIter.next();
                    edges.add(this.graphManager.addEdge(source, target));
                    source = target;
                }
                edges.add(this.graphManager.addEdge(source,
                                                    edge.getTargetNode()));
                // Marked fulfilled here because the segments now enforce the route.
                constraint.setFulfilled(true);
            }
        }
    }


    /**
     * Discards the segment edges of a graph and reinserts the original route-constrained edges,
     * shifting their bends by how far the edge's midpoint moved since the split.
     */
    private void restoreRouteEdges(TSDGraph onGraph)
    {
        // remove all the route edges from the graph
        Iterator iter = this.routeEdgesOf(onGraph).iterator();
        while (iter.hasNext())
        {
            this.graphManager.discard((TSDEdge)iter.next());
        }
        // re-insert the original route edges.  Offset the route nodes by the
        // change in midpoint of the edge, so that the route nodes remain part
        // of the nested graph.
        iter = this.routeConstraintsOf(onGraph).iterator();
        while (iter.hasNext())
        {
            TSRouteConstraint constraint = (TSRouteConstraint)iter.next();
            TSDEdge edge = (TSDEdge)constraint.getEdge();
            // Bounds of the graph that owns the edge, used to reject bends that the shift would
            // push outside it.
            TSConstRect bounds = ((TSDGraph)edge.getOwnerGraph()).getLocalBounds();
            // re-insert the original edge into the master graph
            this.graphManager.insert(edge);
            if (!edge.isIntergraphEdge())
            {
                // get the current midpoint of the overall edge, as opposed
                // to the midpoint of the edge exposed to the layout
                double cx = (edge.getLocalSourceCenter().getX()
                             + edge.getLocalTargetCenter().getX()) / 2;
                double cy = (edge.getLocalSourceCenter().getY()
                             + edge.getLocalTargetCenter().getY()) / 2;
                // get the old midpoint of the edge that the layout used
                TSPoint mid = (TSPoint)this.edgeMidpoints.get(edge);
                // offset the route nodes to the current graph position
                Iterator nodeIter = edge.bendIterator();
                // Bends are only collected while walking bendIterator and discarded in a second
                // loop, so the edge's path does not change under the iterator.
                List removeList = new TSArrayList(edge.numberOfPathNodes());
                while (nodeIter.hasNext())
                {
                    TSPNode node = (TSPNode)nodeIter.next();
                    double rx = node.getLocalCenterX() + cx - mid.getX();
                    double ry = node.getLocalCenterY() + cy - mid.getY();
                    // only apply offset if the node does not move outside
                    // of the containing graph
                    if (bounds.contains(rx, ry))
                    {
                        node.setLocalCenter(rx, ry);
                    }
                    else
                    {
                        removeList.add(node);
                    }
                }
                nodeIter = removeList.iterator();
                while (nodeIter.hasNext())
                {
                    edge.discard((TSPNode)nodeIter.next());
                }
            }
        }
    }


    /**
     * Returns the segment list for a graph, creating and storing an empty one on first use; the
     * edge count is only a capacity hint.
     */
    private List routeEdgesOf(TSDGraph graph)
    {
        List result = (List)this.edgeListsByGraph.get(graph);
        if (result == null)
        {
            result = new TSArrayList(graph.numberOfEdges());
            this.edgeListsByGraph.put(graph, result);
        }
        return result;
    }


    /**
     * Returns the route constraint list for a graph, creating and storing it on first use; needs
     * routeConstraintsByGraph from routeConstraintEdges.
     */
    private List routeConstraintsOf(TSDGraph graph)
    {
        List result = (List)this.routeConstraintsByGraph.get(graph);
        if (result == null)
        {
            result = new BasicList();
            this.routeConstraintsByGraph.put(graph, result);
        }
        return result;
    }


    /*
     * Removes the route nodes of a route constraint that are the expanded
     * parent of the preceding route node (forward pass) or of the following
     * route node (backward pass).
     */
    private void trimRouteNodes(TSRouteConstraint constraint)
    {
        // The node list is copied before clear, because clearing the constraint empties its own
        // list.
        List nodes = new BasicList(constraint.getNodeList());
        constraint.clear();
        // first pass -- trim the nodes in a forward pass through the list
        TSDNode source = (TSDNode)constraint.getEdge().getSourceNode();
        Iterator iter = nodes.iterator();
        while (iter.hasNext())
        {
            TSDNode temp = (TSDNode)iter.next();
            // A route node equal to the current reference node is kept and stays the reference.
            if (temp == source)
            {
                source = temp;
                continue;
            }
            // A node is dropped when it is the expanded parent, in its own graph, of the last kept
            // node; otherwise it becomes the new reference.
            if (TSNestingManager.getExpandedParentOf((TSDGraph)temp.getOwnerGraph(),
                                                     source) == temp)
            {
                iter.remove();
            }
            else
            {
                source = temp;
            }
        }
        // now go through the nodes in reverse order
        TSDNode target = (TSDNode)constraint.getEdge().getTargetNode();
        ListIterator reverseIter = nodes.listIterator(nodes.size());
        while (reverseIter.hasPrevious())
        {
            TSDNode temp = (TSDNode)reverseIter.previous();
            if (temp == target)
            {
                target = temp;
                continue;
            }
            if (TSNestingManager.getExpandedParentOf((TSDGraph)temp.getOwnerGraph(),
                                                     target) == temp)
            {
                reverseIter.remove();
            }
            else
            {
                target = temp;
            }
        }
        // finally, add back the trimmed list
        iter = nodes.iterator();
        // Nodes are added back in their original order, minus those trimmed.
        while (iter.hasNext())
        {
            constraint.addNode((TSDNode)iter.next());
        }
    }


    private void collectGraphs()
    {
        // Walks sections backwards, adding each section's new nested graphs and then the section
        // itself; reversing at the end gives each section first, followed by its nested graphs.
        // For sections A and B with nests a1, a2 and b1, the build gives [b1, B, a1, a2, A],
        // reversed to [A, a2, a1, B, b1].
        List nestedList = new TSArrayList(this.graphs.size());
        this.nestedGraphList.clear();
        // iterate through all graphs in reverse order and create nested
        // graphs for the grouped nodes.  Add all the nested graphs and the
        // graphs themselves to a new list, from bottom to top.
        ListIterator iter = this.graphs.listIterator(this.graphs.size());
        while (iter.hasPrevious())
        {
            TSDGraph graph = (TSDGraph)iter.previous();
            List nodeGroups = this.createNestedGraphs(graph);
            nestedList.addAll(nodeGroups);
            nestedList.add(graph);
            // Only the newly created graphs go into nestedGraphList.
            this.nestedGraphList.addAll(nodeGroups);
        }
        // reverse the list to restore the original order
        Collections.reverse(nestedList);
        this.graphs = nestedList;
    }


    /**
     * Moves each closed or open group of the graph's nodes into a new child graph, and gives each
     * child a view copied from the parent's.
     */
    private List createNestedGraphs(TSDGraph graph)
    {
        List result;
        List groups;
        Iterator iter;

        result = new TSArrayList(0);
        // get all groups of nodes for nesting and iterate
        groups = this.groupConstraints(graph);
        iter = groups.iterator();
        while (iter.hasNext())
        {
            List nodes = (List)iter.next();
            // create the nested graph and give it a new NodeSizeAttributes
            // object
            TSDGraph nested = this.nestNodes(graph, nodes);
            // The copy has its own empty constraint manager, so the group's constraints do not
            // leak into the parent.
            this.layoutState.putView(nested,
                                     this.copySettings(nested,
                                                       this.layoutState.getView(graph)));
            result.add(nested);
        }
        // Parent bounds are refreshed once, after all groups have been moved.
        graph.updateBounds();
        return result;
    }


    /**
     * Sorts the graph's constraints into node groups and the constraints that stay. The manager is
     * emptied first; only non-group constraints that pass the overlap check are added back, and
     * group constraints are used up as groups. Open groups are listed before closed ones.
     */
    private List groupConstraints(TSDGraph graph)
    {
        TSConstraintManager manager;
        List workList;
        List fixedGroups;
        List groups;
        Set fixedNodes;
        Set assignedNodes;

        manager = this.layoutState.getView(graph).getConstraintManager();
        workList = new TSArrayList(manager.getConstraints());
        fixedGroups = new BasicList();
        groups = new BasicList();
        assignedNodes = new BasicSet();
        fixedNodes = new BasicSet();
        manager.clear();

        // go through our constraints, processing them
        Iterator iterator = workList.iterator();
        while (iterator.hasNext())
        {
            TSLayoutConstraint constraint = (TSLayoutConstraint)iterator.next();

            // check if we have a group constraint
            boolean isFixed = (constraint instanceof TSOpenGroupConstraint)
                              || (constraint instanceof TSClosedGroupConstraint);
            List nodeList;
            // A route constraint counts only the ancestors, in this graph, of its edge's two end
            // nodes.
            if (constraint instanceof TSRouteConstraint)
            {
                nodeList = new TSArrayList(2);
                TSRouteConstraint routeConstraint = (TSRouteConstraint)constraint;
                TSDNode source = (TSDNode)routeConstraint.getEdge().getSourceNode();
                TSDNode target = (TSDNode)routeConstraint.getEdge().getTargetNode();
                nodeList.add(source.getAncestorInGraph(graph));
                nodeList.add(target.getAncestorInGraph(graph));
            }
            else
            {
                nodeList = TSLayoutConstraints.buildAllNodeLists(constraint);
            }
            boolean abort = false;
            Iterator nodeIterator = nodeList.iterator();
            // Overlap rules, for example: closed group {A, B} first, then an alignment on {B, C},
            // drops the alignment because B is in a group; an alignment on {A, B} first, then
            // group {B, C}, drops the group because B is already assigned.
            while (nodeIterator.hasNext() && !abort)
            {
                TSDNode node = (TSDNode)nodeIterator.next();
                // abort if a group constraint uses a node that is already
                // assigned, or if any constraint uses a node that is already
                // part of a group
                if ((isFixed && assignedNodes.contains(node)))
                {
                    abort = true;
                }
                else if (fixedNodes.contains(node))
                {
                    abort = true;
                }
            }
            // A dropped constraint is marked unfulfilled and is also not re-added to the manager.
            if (abort)
            {
                // mark the constraint as not fulfilled
                constraint.setFulfilled(false);
                continue;
            }
            // add all nodes to assigned nodes to prevent overlapping groups
            assignedNodes.addAll(nodeList);
            if (isFixed)
            {
                fixedNodes.addAll(nodeList);
                constraint.setFulfilled(true);
                // Open groups go to fixedGroups, which is the only list classifyGroupsByNeighbors
                // may grow.
                if (constraint instanceof TSOpenGroupConstraint)
                {
                    fixedGroups.add(new TSArrayList(nodeList));
                }
                else
                {
                    groups.add(new TSArrayList(nodeList));
                }
            }
            else
            {
                manager.addConstraint(constraint);
            }
        }
        // allow open groups to take in adjacent nodes that are not yet
        // assigned to a group
        this.classifyGroupsByNeighbors(fixedGroups, assignedNodes);
        // return a list consisting of open and closed groups, with the open
        // groups first
        List result = new TSArrayList(fixedGroups.size() + groups.size());
        result.addAll(fixedGroups);
        result.addAll(groups);
        return result;
    }


    /**
     * Grows each open group by one hop: an unassigned, non-anchor neighbor joins when more than
     * 0.6 of its edges lead into the group. Groups are handled in order, so an earlier group
     * claims a shared neighbor first.
     */
    private void classifyGroupsByNeighbors(List nodeSets, Set assignedNodes)
    {
        Map map = new TSHashMap();
        TSNoDuplicateList adjacency = new TSNoDuplicateList();
        Iterator iterator = nodeSets.iterator();
        while (iterator.hasNext())
        {
            List nodeList = (List)iterator.next();
            // create a list of nodes that are adjacent to the nodes in the
            // node set.  Store a count of how many edges lead from the set
            // to each adjacent node.
            Iterator nodeIterator = nodeList.iterator();
            // Counts and candidates are reset per group so counts from one group do not add to
            // another's.
            map.clear();
            adjacency.clear();
            while (nodeIterator.hasNext())
            {
                TSDNode node = (TSDNode)nodeIterator.next();
                Iterator edgeIterator = node.outAndInEdgeIterator();
                while (edgeIterator.hasNext())
                {
                    TSDEdge temp = (TSDEdge)edgeIterator.next();
                    TSDNode other = (TSDNode)temp.getOtherNode(node);
                    // only count adjacent nodes that are not assigned to a
                    // group yet
                    if (!assignedNodes.contains(other))
                    {
                        Integer val = (Integer)map.get(other);
                        if (val == null)
                        {
                            val = new Integer(0);
                        }
                        val = new Integer(val.intValue() + 1);
                        map.put(other, val);
                        adjacency.add(other);
                    }
                }
            }
            // add adjacent nodes that are mostly connected to this set and
            // are not anchor nodes
            Iterator adjacentIterator = adjacency.iterator();
            while (adjacentIterator.hasNext())
            {
                TSDNode node = (TSDNode)adjacentIterator.next();
                Integer val = (Integer)map.get(node);
                // Threshold cases: degree 4 with 3 edges into the group passes (3 > 2.4), 2 edges
                // fails; a degree-1 leaf with its single edge into the group passes (1 > 0.6).
                if (val.intValue() > .6 * node.degree() && !this.isAnchorNode(node))
                {
                    nodeList.add(node);
                    assignedNodes.add(node);
                }
            }
        }
    }


    /**
     * Moves the given nodes into a new child graph behind a new expanded nesting node in the
     * parent, and returns the child graph.
     */
    private TSDGraph nestNodes(TSDGraph graph, List nodes)
    {
        // build the set of edges involved in nesting the given nodes
        TSNoDuplicateList edgeList = new TSNoDuplicateList();
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            TSDNode node = (TSDNode)iterator.next();
            Iterator edges = node.outAndInEdgeIterator();
            while (edges.hasNext())
            {
                edgeList.add((TSDEdge)edges.next());
            }
        }
        // remove all edges from the graph
        iterator = edgeList.iterator();
        while (iterator.hasNext())
        {
            // Edges are removed before the nodes move and reinserted only afterwards.
            graph.remove((TSDEdge)iterator.next());
        }
        // now, add a nested graph
        TSDGraph result = (TSDGraph)this.graphManager.addGraph();
        TSDNode nestingNode = (TSDNode)graph.addNode();
        TSGraphTailor tailor = result.getTailor();
        // give the nested graph minimal margins and spacing
        tailor.setMargin(0.01);
        tailor.setNestedViewSpacing(0.01);
        // The nesting node owns the new graph and is expanded before nodes arrive, so the child
        // graph is shown inside it.
        nestingNode.setChildGraph(result);
        // first, expand the node
        TSNestingManager.expand(nestingNode);
        // next, disable notification of geometry changes before moving the
        // nodes into the nested graph
        result.setGeometryChangeNotified(false);
        iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            TSDNode node = (TSDNode)iterator.next();
            graph.remove(node);
            result.insert(node);
        }
        iterator = edgeList.iterator();
        while (iterator.hasNext())
        {
            // Reinserted through the graph manager after all nodes have moved, so each edge goes
            // in with its ends in their final graphs.
            this.graphManager.insert((TSDEdge)iterator.next());
        }
        result.updateBounds();
        return result;
    }


    /**
     * Returns a clone of the parent view bound to the nested graph, with a fresh constraint
     * manager, zero offsets, empty bundle, label, cluster and path lists, and cleared locked and
     * relaxed flags.
     */
    private NodeSizeAttributes copySettings(TSDGraph graph,
                                            NodeSizeAttributes view)
    {
        NodeSizeAttributes result = (NodeSizeAttributes)view.clone();
        result.setGraph(graph);
        result.setConstraintManager(new TSLayoutConstraintManager());
        // reset the offsets
        result.setOffset(0);
        result.setOffsetX(0);
        result.setOffsetY(0);
        result.setBundleList(Collections.EMPTY_LIST);
        result.setLabelList(Collections.EMPTY_LIST);
        result.setClusterList(Collections.EMPTY_LIST);
        result.setPathList(Collections.EMPTY_LIST);
        result.setLocked(false);
        result.setRelaxed(false);
        return result;
    }


    /**
     * Wraps groups of nodes in every non-expandable graph into single nodes and lays each group
     * out on its own. The mapping tables are cleared first so processGraphs and unwrapNode only
     * see this run's wrappers.
     */
    private void nestConstrainedGraphs()
    {
        this.nestedNodeMap.clear();
        this.connectorMirrors.clear();
        this.sourceConnectorMap.clear();
        this.targetConnectorMap.clear();

        // wrap each group of nodes of the graphs into its own nested graph
        // and lay it out.  Nodes involved in intergraph edges are kept fixed
        // while grouping.
        Set intergraphNodes = this.collectIntergraphNodes();
        Iterator iter = this.graphs.iterator();
        while (iter.hasNext())
        {
            TSDGraph graph = (TSDGraph)iter.next();
            // expandable graphs are not nested
            if (this.layoutState.getView(graph).isExpandable())
            {
                continue;
            }
            this.nestGraph(graph, intergraphNodes);
        }
    }


    /**
     * Returns both end nodes of every intergraph edge in the graph manager.
     */
    private Set collectIntergraphNodes()
    {
        Set result = new BasicSet();
        Iterator iter = this.graphManager.intergraphEdges().iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            result.add(edge.getSourceNode());
            result.add(edge.getTargetNode());
        }
        return result;
    }


    /**
     * For each group found in the graph, wraps the nodes into a child graph, lays that graph out
     * with the view's connector set and node spacing, then syncs the wrapper node's size and
     * connectors to it.
     */
    private void nestGraph(TSDGraph graph, Set intergraphNodes)
    {
        // create a list of lists that contains groups of nodes for nesting
        List nodeGroups = this.findNestingGroups(graph, intergraphNodes);
        Iterator iter = nodeGroups.iterator();
        NodeSizeAttributes view = this.layoutState.getView(graph);
        while (iter.hasNext())
        {
            // for each group, wrap all the nodes into a nested graph, lay out
            // the nested graph and restore the centers of its wrapping node
            List nodes = (List)iter.next();
            TSDGraph nestedGraph = this.wrapNodesInGraph(graph, nodes);
            // lay out the nested graph with the spacing of the view
            LayoutRunner2 layoutHelper = new LayoutRunner2();
            GraphSpacing spacing = new GraphSpacing(nestedGraph);
            spacing.setConnectors(view.getConnectorSet());
            spacing.setXSpacing(view.getNodeWidth());
            spacing.setYSpacing(view.getNodeHeight());
            layoutHelper.setGraphSpacing(spacing);
            layoutHelper.start();
            // Depends on the nestedNodeMap entry made by wrapNodesInGraph just above.
            this.restoreNestedCenters(nestedGraph);
        }
    }


    /**
     * Sizes the top-level node to its wrapped graph and places each mirror connector where its
     * original connector sits, without moving the node. Graph and node are both moved to the
     * origin first so the two sets of connector coordinates are directly comparable, then the node
     * returns to its saved center and its connectors move with it.
     */
    private void restoreNestedCenters(TSDGraph graph)
    {
        TSDNode node = (TSDNode)this.nestedNodeMap.get(graph);
        TSConstPoint center = node.getLocalCenter();
        graph.setLocalCenter(0, 0);
        node.setLocalCenter(0, 0);
        node.setLocalSize(graph.getLocalSize());
        Iterator iter = node.connectors().iterator();
        while (iter.hasNext())
        {
            TSConnector conn = (TSConnector)iter.next();
            // Every connector of the top-level node was created as a mirror in wrapNodesInGraph,
            // so the lookup finds a partner.
            TSConnector mirror = (TSConnector)this.connectorMirrors.get(conn);
            conn.setLocalCenter(mirror.getLocalCenter());
        }
        node.setLocalCenter(center);
    }


    /**
     * Replaces a group with one new node in the parent graph, placed at the center of the group's
     * highest-degree node. Only edges touching that node are redirected to the new node; its
     * original connectors are recorded for unwrapping. The group's nodes and internal edges move
     * into a new child graph, which is returned.
     */
    private TSDGraph wrapNodesInGraph(TSDGraph graph, List nodes)
    {
        // choose the node with the most connections to be the wrapping node
        TSDNode main = this.findHighestDegreeNode(nodes);
        TSDGraph nested = (TSDGraph)this.graphManager.addGraph();
        // disable geometry change notification for this graph
        nested.setGeometryChangeNotified(false);
        // classify all edges based on relation to nodes
        List internalEdges = new BasicList();
        List targetEdges = new BasicList();
        List sourceEdges = new BasicList();
        this.classifyEdges(main, nodes, internalEdges, targetEdges, sourceEdges);
        // create the node in the top level graph
        TSDNode topLevel = (TSDNode)graph.addNode();
        topLevel.setLocalCenter(main.getLocalCenter());
        // Stored both ways, so processGraphs can find the graph from the node and
        // restoreNestedCenters the node from the graph.
        this.nestedNodeMap.put(nested, topLevel);
        this.nestedNodeMap.put(topLevel, nested);
        // map each connector of the wrapping node that is not in the view's
        // connector set to a new connector of the top level node, and back
        Set edgeConns = this.layoutState.getView(graph).getConnectorSet();
        Iterator iter = main.connectors().iterator();
        while (iter.hasNext())
        {
            TSConnector connector = (TSConnector)iter.next();
            if (!edgeConns.contains(connector))
            {
                TSConnector mirror = topLevel.addConnector();
                this.connectorMirrors.put(mirror, connector);
                this.connectorMirrors.put(connector, mirror);
            }
        }
        // move the edge ends to the top level node and remember the original
        // connectors, so they can be restored when the node is unwrapped
        iter = targetEdges.iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            TSConnector targetConn = edge.getTargetConnector();
            edge.setTargetNode(topLevel);
            // record the connector being used so that it can be restored when
            // we unwrap
            if (targetConn != null)
            {
                this.targetConnectorMap.put(edge, targetConn);
            }
            // An end whose connector has a mirror is re-attached to the mirror; an end with no
            // connector or a connector in the set is left unattached.
            if (targetConn != null && !edgeConns.contains(targetConn))
            {
                edge.setTargetConnector((TSConnector)this.connectorMirrors.get(targetConn));
            }
            else
            {
                edge.setTargetConnector(null);
            }
        }
        iter = sourceEdges.iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            TSConnector sourceConn = edge.getSourceConnector();
            edge.setSourceNode(topLevel);
            if (sourceConn != null)
            {
                this.sourceConnectorMap.put(edge, sourceConn);
            }
            if (sourceConn != null && !edgeConns.contains(sourceConn))
            {
                edge.setSourceConnector((TSConnector)this.connectorMirrors.get(sourceConn));
            }
            else
            {
                edge.setSourceConnector(null);
            }
        }
        // Internal edges move before the nodes do, while both ends are still in the parent graph.
        iter = internalEdges.iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            graph.remove(edge);
            nested.insert(edge);
        }
        iter = nodes.iterator();
        // move the nodes into the nested graph
        while (iter.hasNext())
        {
            TSDNode node = (TSDNode)iter.next();
            graph.remove(node);
            nested.insert(node);
        }
        return nested;
    }


    /**
     * Sorts the wrapping node's edges into internal, incoming and outgoing lists, including
     * intergraph edges under an anchor graph that show up as disconnected edges.
     */
    private void classifyEdges(TSDNode main, List nodes, List internal,
                               List in, List out)
    {
        // iterate through all edges connected to the wrapping node.  Classify
        // each edge based on whether it connects to another node in the
        // reference set
        Set nodeSet = new BasicSet(nodes);
        Iterator edgeIter = main.outAndInEdgeIterator();
        while (edgeIter.hasNext())
        {
            TSDEdge edge = (TSDEdge)edgeIter.next();
            // if both ends are in the node set, the edge is internal.  Make
            // sure to catch self loops in only one list.
            if (nodeSet.contains(edge.getSourceNode())
                && nodeSet.contains(edge.getTargetNode()))
            {
                // A self loop can appear as both an out-edge and an in-edge, so the contains check
                // adds it only once.
                if (edge.getSourceNode() == edge.getTargetNode())
                {
                    if (!internal.contains(edge))
                    {
                        internal.add(edge);
                    }
                }
                else
                {
                    internal.add(edge);
                }
            }
            else if (edge.getSourceNode() == main)
            {
                out.add(edge);
            }
            else
            {
                in.add(edge);
            }
        }
        Iterator iter = main.disconnectedEdges().iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            // Disconnected edges count only if they are intergraph edges under an anchor graph.
            if (!edge.isIntergraphEdge() || !edge.isUnderAnchorGraph())
            {
                continue;
            }
            if (edge.getSourceNode() == main)
            {
                out.add(edge);
            }
            else
            {
                in.add(edge);
            }
        }
    }


    /**
     * The strict comparison keeps the first node among equal degrees; an empty list returns null.
     */
    private TSDNode findHighestDegreeNode(List nodes)
    {
        Iterator iter = nodes.iterator();
        TSDNode result = null;
        while (iter.hasNext())
        {
            TSDNode node = (TSDNode)iter.next();
            if (result == null || result.degree() < node.degree())
            {
                result = node;
            }
        }
        return result;
    }


    /**
     * Marks expanded nodes, intergraph end nodes, nodes used by non-route constraints and, for the
     * first graph in the list, all anchor nodes, then runs UnwrapNodeGrouper and returns its
     * groups with single-node groups removed.
     */
    private List findNestingGroups(TSDGraph graph, Set intergraphNodes)
    {
        UnwrapNodeGrouper grouper = new UnwrapNodeGrouper();
        SelectionHelper selection = new SelectionHelper();
        ViewGraphStub stub = new ViewGraphStub();
        // make a selection mask for the given nodes
        selection.setGraph(graph);
        selection.setMode(4);
        Iterator iter = graph.nodes().iterator();
        while (iter.hasNext())
        {
            TSDNode node = (TSDNode)iter.next();
            if (node.isExpanded())
            {
                selection.setExpanded(node, true);
            }
            if (intergraphNodes.contains(node))
            {
                selection.setFixed(node, true);
            }
        }
        iter = this.layoutState.getView(graph).getConstraintManager().getConstraints().iterator();
        while (iter.hasNext())
        {
            TSConstraint constraint = (TSConstraint)iter.next();
            if (constraint instanceof TSRouteConstraint)
            {
                continue;
            }
            List nodes = TSLayoutConstraints.buildAllNodeLists(constraint);
            Iterator nodeIter = nodes.iterator();
            while (nodeIter.hasNext())
            {
                selection.setExpanded((TSDNode)nodeIter.next(), true);
            }
        }
        // Anchor nodes are marked only for the first graph in the working list.
        if (graph == this.graphs.get(0))
        {
            List list = new TSArrayList(this.layoutState.getSourceNodes());
            list.addAll(this.layoutState.getTargetNodes());
            list.addAll(this.layoutState.getLeftNodes());
            list.addAll(this.layoutState.getRightNodes());
            iter = list.iterator();
            while (iter.hasNext())
            {
                selection.setExpanded((TSDNode)iter.next(), true);
            }
        }
        // set the mask on the grouper and run it
        grouper.setSelection(selection);
        grouper.setResult(stub);
        grouper.start();
        // store the results
        List result = stub.getGroups();
        iter = result.iterator();
        // remove all grouped lists of length 1
        while (iter.hasNext())
        {
            List temp = (List)iter.next();
            if (temp.size() == 1)
            {
                iter.remove();
            }
        }
        return result;
    }


    /*
     * Unwraps the top level node.  Moves all edges and nodes of the nested
     * graph into the node's owner graph, reattaches the edges of the node to
     * the node of the highest degree with their original connectors, and
     * finally discards the node and the nested graph.
     */
    private void unwrapNode(TSDNode node, TSDGraph graph)
    {
        TSDGraph top = (TSDGraph)node.getOwnerGraph();
        // The target node is chosen again by degree, this time among the nodes inside the wrapped
        // graph.
        TSDNode mainGraphNode = this.findHighestDegreeNode(graph.nodes());
        // Centering the graph on the node first puts the nested nodes where the node was placed.
        graph.setLocalCenter(node.getLocalCenter());
        List internalEdges = new TSArrayList(graph.edges());
        Iterator iter = internalEdges.iterator();
        // first, move all edges into the owner graph
        while (iter.hasNext())
        {
            TSDEdge internal = (TSDEdge)iter.next();
            graph.remove(internal);
            top.insert(internal);
        }
        List internalNodes = new TSArrayList(graph.nodes());
        iter = internalNodes.iterator();
        // next, move all nodes into the owner graph as well
        while (iter.hasNext())
        {
            TSDNode internal = (TSDNode)iter.next();
            graph.remove(internal);
            top.insert(internal);
        }
        // Edges ending at the node are paired with recorded target connectors and edges leaving it
        // with source connectors.
        List nodeSourceList = new TSArrayList(node.inEdges());
        List nodeTargetList = new TSArrayList(node.outEdges());
        Iterator iterator = node.disconnectedEdges().iterator();
        while (iterator.hasNext())
        {
            TSDEdge temp = (TSDEdge)iterator.next();
            // Only intergraph edges under an anchor graph are taken from the disconnected edges,
            // matching what classifyEdges moved.
            if (!temp.isIntergraphEdge() || !temp.isUnderAnchorGraph())
            {
                continue;
            }
            if (temp.getSourceNode() == node)
            {
                nodeTargetList.add(temp);
            }
            else
            {
                nodeSourceList.add(temp);
            }
        }
        iter = nodeSourceList.iterator();
        // next, point all edges that are ending at the node towards
        // mainGraphNode and reattach the recorded target connector
        while (iter.hasNext())
        {
            TSDEdge internal = (TSDEdge)iter.next();
            internal.setTargetNode(mainGraphNode);
            // An edge with no recorded connector gets null from the map and ends up unattached.
            internal.setTargetConnector((TSConnector)this.targetConnectorMap.get(internal));
        }
        iter = nodeTargetList.iterator();
        // do the same for the source ends of all edges leaving the node
        while (iter.hasNext())
        {
            TSDEdge internal = (TSDEdge)iter.next();
            internal.setSourceNode(mainGraphNode);
            internal.setSourceConnector((TSConnector)this.sourceConnectorMap.get(internal));
        }
        // The node and graph are discarded only after every edge has been moved off the node.
        top.discard(node);
        this.graphManager.discard(graph);
    }


    /**
     * Gives every graph routing options taken from its view and runs NestedGraphLayout over the
     * whole list, then drops the path nodes it leaves behind.
     */
    private void applyGraphSettings()
    {
        NestedGraphLayout grouper = new NestedGraphLayout();
        GraphLayoutContext context = new GraphLayoutContext();
        context.setGraphs(this.graphs);
        // execute calls this only outside nested mode, so with spread allowed the minimum gap is
        // set to 0, and otherwise spread is turned off.
        if (this.layoutState.isSpreadAllowed())
        {
            context.setSpreadAllowed(true);
            // outside nested mode, use no minimum gap
            if (!this.layoutState.isNestedMode())
            {
                context.setMinGap(0);
            }
        }
        else
        {
            context.setSpreadAllowed(this.layoutState.isNestedMode());
        }
        Iterator iter = this.graphs.iterator();
        while (iter.hasNext())
        {
            TSDGraph graph = (TSDGraph)iter.next();
            NodeSizeAttributes view = this.layoutState.getView(graph);
            RoutingOptions options = new RoutingOptions();
            options.setGraph(graph);
            options.setSpacingX(view.getSpacingX());
            options.setSpacingY(view.getSpacingY());
            options.setUniform(view.isUniform());
            options.setMinSpacing(view.getMinSpacing());
            options.setMaxSpacing(view.getMaxSpacing());
            options.setBalance(view.getBalance());
            options.setLayerCount(view.getLayerCount());
            options.setOrthogonal(view.isOrthogonal());
            options.setConnectors(view.getConnectorSet());
            options.setConstraintManager(view.getConstraintManager());
            options.setSpacing(view.getNodeWidth());
            context.setRoutingOptions(graph, options);
            // Only the main display graph receives the state's x and y offsets.
            if (graph == this.graphManager.getMainDisplayGraph())
            {
                options.setOffsetX(this.layoutState.getOffsetX());
                options.setOffsetY(this.layoutState.getOffsetY());
            }
        }
        grouper.setInput(context);
        grouper.start();
        iter = this.graphs.iterator();
        while (iter.hasNext())
        {
            // Path nodes are discarded after the nested layout, so edges go into later layout
            // steps without bends.
            LayoutUtils.discardPathNodes((TSDGraph)iter.next());
        }
    }


    /**
     * Lays out each graph innermost first, then unwraps its wrapper nodes, restores its route
     * edges and refreshes its connectors before moving to the parent.
     */
    private void processGraphs(ConnectorAttacher attacher)
    {
        Iterator iter;
        ListIterator iter2;

        TSDGraph mainGraph = this.getGraph();
        // get the top level two margins
        double horizontalMargin = this.horizontalMargin();
        double verticalMargin = this.verticalMargin();

        iter2 = this.graphs.listIterator(this.graphs.size());
        // iterate through all graphs in reverse order, laying out each graph
        while (iter2.hasPrevious())
        {
            TSDGraph graph = (TSDGraph)iter2.previous();
            this.layoutGraph(graph);
            // unwrap all nested graphs in this graph, assuming they exist
            List nodes = new TSArrayList(graph.nodes());
            iter = nodes.iterator();
            while (iter.hasNext())
            {
                TSDNode node = (TSDNode)iter.next();
                TSDGraph child = (TSDGraph)this.nestedNodeMap.get(node);
                if (child != null)
                {
                    this.unwrapNode(node, child);
                }
            }
            // restore the original route constrained edges of this graph
            this.restoreRouteEdges(graph);
            attacher.refreshConnectors(graph);
            // No earlier entry means this is the outermost graph, which alone gets root margins.
            if (!iter2.hasPrevious())
            {
                NodeSizeAttributes view = this.layoutState.getView(mainGraph);
                // Each value is capped at 5: minGapX 8 and y spacing 3 give max(8, 6) = 8, then
                // min(8, 5) = 5.
                double topMargin = Math.max(this.layoutState.getMinGapX(),
                                            2 * view.getYSpacing());
                double leftMargin = Math.max(this.layoutState.getMinGapY(),
                                             2 * view.getXSpacing());
                this.setRootMargins(Math.min(topMargin, 5),
                                    Math.min(leftMargin, 5),
                                    Math.max(this.layoutState.getLeftPadding(),
                                             horizontalMargin),
                                    Math.max(this.layoutState.getRightPadding(),
                                             horizontalMargin),
                                    Math.max(this.layoutState.getTopPadding(),
                                             verticalMargin),
                                    Math.max(this.layoutState.getBottomPadding(),
                                             verticalMargin));
            }
            // in nested mode, adjust the edge end points of this graph
            if (this.layoutState.isNestedMode())
            {
                this.adjustEdgeEndpoints(graph);
            }
            // update the labels of this graph
            LayoutUtils.graphLabelsMoved(graph);
            // Bounds are refreshed after labels move, so the parent graph processed next sees
            // final sizes.
            graph.updateBounds(true);
        }
    }


    /**
     * For each intergraph edge, adds a temporary edge between the expanded parents of its ends
     * inside this graph, with new connectors at the real edge's end points, so the layout sees the
     * outside links. Returns the temporary edges for discardEdges.
     */
    private List createProxyEdges(TSDGraph graph)
    {
        List revert = new BasicList();
        List edges = LayoutUtils.intergraphEdgesOf(graph);
        Iterator iter = edges.iterator();
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            // for each inter-graph edge, look up the nearest ancestor in this
            // graph on the source and target end.
            TSDNode source = TSNestingManager.getExpandedParentOf(graph,
                                                                  (TSDNode)edge.getSourceNode());
            TSDNode target = TSNestingManager.getExpandedParentOf(graph,
                                                                  (TSDNode)edge.getTargetNode());
            // create the proxy edge with new connectors placed at the ends
            // of the inter-graph edge
            TSDEdge temp = (TSDEdge)graph.addEdge(source, target);
            TSConnector newSource = source.addConnector();
            TSConnector newTarget = target.addConnector();
            newSource.setCenter(edge.getSourceCenter());
            newTarget.setCenter(edge.getTargetCenter());
            temp.setSourceConnector(newSource);
            temp.setTargetConnector(newTarget);
            revert.add(temp);
        }
        return revert;
    }


    /**
     * Removes each temporary edge together with both its connectors; owner, ends and connectors
     * are read before the edge is discarded.
     */
    private void discardEdges(List edges)
    {
        Iterator iterator = edges.iterator();
        while (iterator.hasNext())
        {
            TSDEdge temp = (TSDEdge)iterator.next();
            TSDGraph graph = (TSDGraph)temp.getOwnerGraph();
            TSDNode source = (TSDNode)temp.getSourceNode();
            TSDNode target = (TSDNode)temp.getTargetNode();
            TSConnector sConnector = temp.getSourceConnector();
            TSConnector tConnector = temp.getTargetConnector();
            graph.discard(temp);
            source.discard(sConnector);
            target.discard(tConnector);
        }
    }


    /**
     * Lays out one graph with ForceLayoutPass through GraphLayoutStep, using proxy edges for
     * intergraph links. The nesting node's center is saved and restored so the layout does not
     * move it.
     */
    private void layoutGraph(TSDGraph graph)
    {
        // add temporary edges to the model
        List proxyEdges = this.createProxyEdges(graph);
        TSDNode nestedNode = TSNestingManager.nestedWithinNode(graph);
        TSConstPoint oldNodeLocation = null;
        if (nestedNode != null)
        {
            oldNodeLocation = nestedNode.getLocalCenter();
        }
        NodeSizeAttributes view = this.layoutState.getView(graph);
        CompoundLayoutSettings settings = new CompoundLayoutSettings();
        settings.setPaddingX(view.getNodeWidth());
        settings.setPaddingY(view.getNodeHeight());
        settings.setNestedMode(this.layoutState.isNestedMode());
        if (graph == this.getGraph())
        {
            settings.setSourceNodes(this.layoutState.getSourceNodes());
            settings.setTargetNodes(this.layoutState.getTargetNodes());
            settings.setLeftNodes(this.layoutState.getLeftNodes());
            settings.setRightNodes(this.layoutState.getRightNodes());
        }
        if (this.layoutState.isNestedMode())
        {
            settings.setCollapsible(view.isCollapsible());

        }
        ForceLayoutPass engine = new ForceLayoutPass();
        engine.setSettings(settings);
        RenderOptionsHolder renderer = new RenderOptionsHolder();
        // Keys of nestedNodeMap are a mix of graphs and nodes, so only the nodes are added as
        // wrapping nodes.
        RenderSettings renderSettings = new RenderSettings(this.nestedNodeMap.size());
        renderSettings.setNestedMode(this.layoutState.isNestedMode());
        Iterator iter = this.nestedNodeMap.keySet().iterator();
        // add all wrapping nodes to the settings object
        while (iter.hasNext())
        {
            Object temp = iter.next();
            if (temp instanceof TSDNode)
            {
                renderSettings.addNode((TSDNode)temp);
            }
        }
        // the main graph without anchored nodes takes its values from the
        // view; all other graphs use the node size
        if (graph == this.getGraph()
            && this.layoutState.getSourceNodes().isEmpty()
            && this.layoutState.getTargetNodes().isEmpty()
            && this.layoutState.getLeftNodes().isEmpty()
            && this.layoutState.getRightNodes().isEmpty())
        {
            renderSettings.setSpacingX(view.getSpacingX());
            renderSettings.setSpacingY(view.getSpacingY());
            renderSettings.setPadding(view.getMaxSpacing());
            renderSettings.setTolerance(view.getBalance());
            if (view.isUniform())
            {
                renderSettings.setSpacingX(view.getSpacingX());
                renderSettings.setSpacingY(view.getSpacingY());
            }
            else
            {
                renderSettings.setSpacingX(Math.max(view.getMinGapX(),
                                                    view.getMinGapY()));
                renderSettings.setSpacingY(0);
            }
            if (view.isStable())
            {
                renderSettings.setPadding(view.getMaxSpacing());
                renderSettings.setTolerance(view.getBalance());
            }
            else
            {
                renderSettings.setPadding(view.getSpacingX());
                renderSettings.setTolerance(view.getSpacingY());
            }
        }
        else
        {
            renderSettings.setNestedMode(true);
            // The larger node dimension sets both spacing and padding: width 20 and height 30 give
            // 30.
            double node = Math.max(view.getNodeWidth(), view.getNodeHeight());
            renderSettings.setSpacingX(node);
            renderSettings.setSpacingY(0);
            renderSettings.setPadding(node);
            renderSettings.setTolerance(0);
        }
        // Outside nested mode rendering is always enabled; in nested mode it follows the view's
        // flag.
        if (this.layoutState.isNestedMode())
        {
            renderSettings.setEnabled(view.isEnabledFlag());
        }
        else
        {
            renderSettings.setEnabled(true);
        }
        renderSettings.setStable(view.isStable());
        renderSettings.setStabilityTolerance(view.getMinSpacing());
        renderer.setRenderSettings(renderSettings);
        // create the layout step and its associated graph view so we can
        // enter all necessary layout information
        GraphLayoutStep step = new GraphLayoutStep();
        GraphView graphView = new GraphView(graph, view.getConstraintManager());
        step.setInput(graphView);
        graphView.setNestedMode(this.layoutState.isNestedMode());
        graphView.setConnectors(view.getConnectorSet());
        graphView.setForces(engine);
        graphView.setNodeOptions(renderer);
        graphView.setUseNodeWeights(view.isUniform());
        step.start();
        if (nestedNode != null)
        {
            nestedNode.setLocalCenter(oldNodeLocation);
        }
        // remove all proxy edges in one go
        this.discardEdges(proxyEdges);
        // in nested mode, if the nesting node has a connector outside the
        // connector set of its owner graph's view, restore the original
        // margins of this graph
        if (nestedNode != null && this.layoutState.isNestedMode())
        {
            // Margins are reset only when the nesting node has at least one connector outside its
            // parent view's connector set, and the parent is one of this layout's graphs.
            boolean nonDeferred = false;
            TSDGraph parent = (TSDGraph)nestedNode.getOwnerGraph();
            if (this.nestedGraphSet.contains(parent))
            {
                NodeSizeAttributes pView = this.layoutState.getView(parent);
                iter = nestedNode.connectors().iterator();
                while (iter.hasNext() && !nonDeferred)
                {
                    TSConnector connector = (TSConnector)iter.next();
                    nonDeferred = !pView.getConnectorSet().contains(connector);
                }
                if (nonDeferred)
                {
                    TSGraphTailor tailor = graph.getTailor();
                    tailor.setTopMargin(tailor.getOriginalTopMargin());
                    tailor.setBottomMargin(tailor.getOriginalBottomMargin());
                    tailor.setLeftMargin(tailor.getOriginalLeftMargin());
                    tailor.setRightMargin(tailor.getOriginalRightMargin());
                }
            }
        }
    }


    /**
     * Routes the edges of all graphs with EdgeRouting, feeding it each edge's end flags, the
     * deepest layer count, anchor-side bits, label handling and lock flags.
     */
    private void applyLayoutSettings()
    {
        EdgeConnectorLayout routing = new EdgeConnectorLayout();
        EdgeRouting routingService = new EdgeRouting();
        this.configureLayout(routingService);
        List edgeList;
        int maxClipping = 0;
        boolean useLabels = false;
        ListIterator iter = this.graphs.listIterator(this.graphs.size());
        while (iter.hasPrevious())
        {
            TSDGraph graph = (TSDGraph)iter.previous();
            NodeSizeAttributes view = this.layoutState.getView(graph);
            Iterator edgeIter;
            // Intergraph edges come first, then the graph's own edges.
            edgeList = LayoutUtils.intergraphEdgesOf(graph);
            edgeList.addAll(graph.edges());
            edgeIter = edgeList.iterator();
            while (edgeIter.hasNext())
            {
                TSDEdge temp = (TSDEdge)edgeIter.next();
                routingService.setSourceAttribute(temp,
                                                  view.getSourceFlags(temp));
                routingService.setTargetAttribute(temp,
                                                  view.getTargetFlags(temp));
            }
            // check for all kinds of labels to determine if we need to route
            // around them
            useLabels |= graph.numberOfLabels() > 0
                         | LayoutUtils.collectEdgeLabels(edgeList).size() > 0;
            // The largest layer count wins: 2, 5 and 3 give 5.
            maxClipping = Math.max(maxClipping, view.getLayerCount());
        }
        routingService.setLayerCount(maxClipping);
        useLabels = this.layoutState.isLabelRoutingEnabled() && useLabels;
        routingService.setStraight(!this.layoutState.isCompact());
        // Rerouting and relaxing stay on unless the layout is locked and labels are in use.
        routingService.setReroutable(!this.isLayoutLocked() || !useLabels);
        routingService.setRelaxed(!this.isLayoutLocked() || !useLabels);
        routingService.setVisibleOnly(this.layoutState.isVisible());
        routingService.setLeftOffset(5);
        routingService.setTopOffset(.5);
        // add the edges to the routing engine
        if (!this.layoutState.isNestedMode())
        {
            for (Iterator graphIter = this.graphs.iterator(); graphIter.hasNext(); )
            {
                routingService.addAllEdges(((TSDGraph)graphIter.next()).edges());
            }
            routingService.addAllEdges(
                LayoutUtils.intergraphEdgesInSet(this.nestedGraphSet));
        }
        else
        {
            // In nested mode, EdgeRouteProcessor picks the edges to route, and routing is locked
            // and bounded.
            ComponentData data = new ComponentData();
            data.setComponents(this.graphs);
            for (Iterator graphIter = this.graphs.iterator(); graphIter.hasNext(); )
            {
                TSDGraph graph = (TSDGraph)graphIter.next();
                data.setGraphData(graph,
                                  this.layoutState.getView(graph));
            }
            EdgeRouteProcessor helper = new EdgeRouteProcessor();
            helper.setComponentData(data);
            helper.start();
            // add the edges found by the helper to the routing engine
            routingService.addAllEdges(
                ((LayoutGraphResult)helper.getOutput()).getRoutedEdges());
            routingService.setLocked(true);
            routingService.setBoundsRouted(true);
        }
        // enter the flags about which sides have anchored nodes
        int mode = 0;
        if (!this.layoutState.getSourceNodes().isEmpty())
        {
            mode |= 1;
        }
        if (!this.layoutState.getTargetNodes().isEmpty())
        {
            mode |= 2;
        }
        if (!this.layoutState.getLeftNodes().isEmpty())
        {
            mode |= 4;
        }
        if (!this.layoutState.getRightNodes().isEmpty())
        {
            mode |= 8;
        }
        routingService.setMode(mode);
        // set up the label input when labels are to be routed
        if (useLabels)
        {
            GraphContainer labels = new GraphContainer();
            labels.setGraph(this.getGraph());
            labels.setGraphs(this.graphs);
            labels.setLocked(this.isLayoutLocked());
            labels.setRestricted(true);
            this.configureLayout(labels);
            // map the layout of each graph, starting with the innermost
            // graphs
            iter = this.graphs.listIterator(this.graphs.size());
            while (iter.hasPrevious())
            {
                TSDGraph graph = (TSDGraph)iter.previous();
                labels.mapLayout(graph, this.layoutState.getView(graph).getLayout());
                if (this.layoutState.getView(graph).isFixed())
                {
                    labels.addSelectedGraph(graph);
                }
            }
            labels.setWithLabels(true);
            labels.setLabelled(true);
            routingService.setOwner(labels);
        }
        routingService.setLabelSpacing(this.layoutState.getView(this.getGraph())
                                                       .getMinSpacing());
        // collect the labels of the nested graphs
        LabelLayoutCollector collector = new LabelLayoutCollector();
        collector.setGraphs(this.nestedGraphList);
        routingService.setLabelCollector(collector);
        // Any nested graph from group constraints locks routing, whichever mode branch ran above.
        if (!this.nestedGraphList.isEmpty())
        {
            routingService.setLocked(true);
        }
        routing.setInput(routingService);
        routing.start();
    }


    /**
     * Fills GraphSizeSettings with each graph's sizes and spacing plus the anchor lists and gaps,
     * then runs ForceLayoutStrategy and NodeAlignmentLayout on it in that order.
     */
    private void runPostLayout()
    {
        Task layout, process;
        GraphSizeSettings settings;

        settings = new GraphSizeSettings();
        settings.setGraph(this.getGraph());
        settings.setGraphs(this.graphs);
        Iterator iterator = this.graphs.iterator();
        while (iterator.hasNext())
        {
            TSDGraph graph = (TSDGraph)iterator.next();
            // copy the sizes and spacing of the view into the settings
            NodeSizeAttributes view = this.layoutState.getView(graph);
            settings.setWidth(graph, view.getNodeWidth());
            settings.setHeight(graph, view.getNodeHeight());
            settings.setMargin(graph, view.getYSpacing());
            settings.setGap(graph, view.getXSpacing());
        }
        // set the anchor lists
        settings.setSourceNodes(this.layoutState.getSourceNodes());
        settings.setTargetNodes(this.layoutState.getTargetNodes());
        settings.setLeftNodes(this.layoutState.getLeftNodes());
        settings.setRightNodes(this.layoutState.getRightNodes());
        settings.setMinGapX(this.layoutState.getMinGapX());
        settings.setMinGapY(this.layoutState.getMinGapY());
        // run both tasks on the settings
        process = new ForceLayoutStrategy();
        process.setInput(settings);
        process.start();
        layout = new NodeAlignmentLayout();
        layout.setInput(settings);
        layout.start();
    }


    /**
     * Sets the original-margin update flag on every graph in the working list.
     */
    private void setUpdateMargins(boolean value)
    {
        // apply the flag to every graph of the layout
        Iterator iter = this.graphs.iterator();
        while (iter.hasNext())
        {
            ((TSDGraph)iter.next()).setUpdateOriginalMargins(value);
        }
    }


    /**
     * Returns the union of every graph's view connector set, the objects collected being
     * connectors.
     */
    private Set collectFixedNodes()
    {
        Set result = new BasicSet();
        Iterator iter = this.graphs.iterator();
        while (iter.hasNext())
        {
            result.addAll(this.layoutState.getView(((TSDGraph)iter.next())).getConnectorSet());
        }
        return result;
    }


    /**
     * Fills a drawing view with the main graph, the excluded connector set, per-graph spacing, x
     * and y constraint graphs, collapsed nodes and labels, locks graphs under an anchor graph, and
     * marks unexpanded anchor nodes as collapsed.
     */
    private void configureLayout(DrawingView view)
    {

        view.setGraph(this.getGraph());
        // pass the connector sets of all views, the spacing of each graph,
        // the constraints and the collapsed nodes to the drawing view
        view.setExcluded(this.collectFixedNodes());
        ConstraintGraph xConstraints, yConstraints;
        // Both constraint graphs are sized from the main graph's node count.
        xConstraints = new ConstraintGraph(
                           this.getGraph().numberOfNodes());
        yConstraints = new ConstraintGraph(
                           this.getGraph().numberOfNodes());
        view.setGapX(this.layoutState.getGapX());
        view.setGapY(this.layoutState.getGapY());
        List labelList = new BasicList();
        ListIterator iterator = this.graphs.listIterator(this.graphs.size());
        while (iterator.hasPrevious())
        {
            TSDGraph graph = (TSDGraph)iterator.previous();
            NodeSizeAttributes attributes = this.layoutState.getView(graph);
            this.configureGraphState(attributes, view);
            this.applyConstraints(attributes.getConstraintManager(),
                                  xConstraints, yConstraints, view);
            if (attributes.isExpandable())
            {
                // mark the collapsed nodes of this graph
                this.markUnexpandedGraph(graph, view);
            }
            // add the labels contained in the layout of the view
            List current = LayoutUtils.collectLabelsOf(graph);
            Iterator labelIterator = current.iterator();
            while (labelIterator.hasNext())
            {
                TSLabel label = (TSLabel)labelIterator.next();
                // Only labels that the view's layout contains are passed on.
                if (attributes.getLayout().containsLabel(label))
                {
                    labelList.add(label);
                }
            }
        }
        // only in nested mode, add the boundaries of collapsible graphs as
        // constraints
        if (this.layoutState.isNestedMode())
        {
            for (Iterator graphIter = this.graphs.iterator(); graphIter.hasNext(); )
            {
                TSDGraph graph = (TSDGraph)graphIter.next();
                if (this.layoutState.getView(graph).isCollapsible())
                {
                    this.assignOffsets(xConstraints, true,
                                       this.computeGraphBoundaries(graph, true));
                    this.assignOffsets(yConstraints, false,
                                       this.computeGraphBoundaries(graph, false));

                }
            }
        }
        view.setHorizontalConstraints(xConstraints);
        view.setVerticalConstraints(yConstraints);
        view.setLabels(labelList);
        // register and lock every graph of the layout that is under an
        // anchor graph
        Iterator graphIterator = this.graphManager.graphs().iterator();
        while (graphIterator.hasNext())
        {
            TSDGraph temp = (TSDGraph)graphIterator.next();
            if (temp.isUnderAnchorGraph()
                    && this.nestedGraphSet.contains(temp))
            {
                view.setNestedGraph(temp);
                view.setGraphFixed(temp, true);
            }
        }
        this.markUnexpandedNodes(this.layoutState.getSourceNodes(), view);
        this.markUnexpandedNodes(this.layoutState.getTargetNodes(), view);
        this.markUnexpandedNodes(this.layoutState.getLeftNodes(), view);
        this.markUnexpandedNodes(this.layoutState.getRightNodes(), view);

    }


    /**
     * Copies the view's spacing and node size to the service for its graph and, for the main graph
     * only, fixes the centers of anchored nodes.
     */
    private void configureGraphState(NodeSizeAttributes view, DrawingView service)
    {
        service.setXSpacing(view.getXSpacing(), view.getGraph());
        service.setWidth(view.getNodeWidth(), view.getGraph());
        service.setHeight(view.getNodeHeight(), view.getGraph());
        service.setYSpacing(view.getYSpacing(), view.getGraph());
        service.setGraphYSpacing(view.getGraph(),
                              view.getYSpacing());
        service.setGraphXSpacing(view.getGraph(),
                              view.getXSpacing());
        // register the anchored nodes of the main graph
        if (view.getGraph() == this.getGraph())
        {
            Set vertical = new BasicSet(this.layoutState.getSourceNodes());
            vertical.addAll(this.layoutState.getTargetNodes());
            Set horizontal = new BasicSet(this.layoutState.getLeftNodes());
            horizontal.addAll(this.layoutState.getRightNodes());
            // The spacing is the larger of half the minimum gap and the view spacing: minGapX 10
            // and y spacing 3 give 5.
            double xSpace = Math.max(this.layoutState.getMinGapX() / 2,
                                     view.getYSpacing());
            double ySpace = Math.max(this.layoutState.getMinGapY() / 2,
                                     view.getXSpacing());
            Iterator iterator = this.getGraph().nodes().iterator();
            while (iterator.hasNext())
            {
                TSDNode node = (TSDNode)iterator.next();
                if (vertical.contains(node))
                {
                    service.setCenterFixed(node, ySpace, true);
                }
                // A node in both a vertical and a horizontal list gets both calls.
                if (horizontal.contains(node))
                {
                    service.setCenterFixed(node, xSpace, false);
                }
            }
        }
    }


    /**
     * Loads a manager's constraints into the x graph as given and the y graph reversed, adds
     * center alignments, and forwards fixed positions, route node lists and bundles.
     */
    private void applyConstraints(TSConstraintManager manager,
                                  ConstraintGraph xConstraints,
                                  ConstraintGraph yConstraints,
                                  DrawingView service)
    {
        xConstraints.applyConstraints(manager);
        yConstraints.applyReversedConstraints(manager);
        this.applyAlignment(manager, xConstraints, yConstraints, service);
        Iterator iterator = manager.getConstraints().iterator();
        while (iterator.hasNext())
        {
            TSConstraint current = (TSConstraint)iterator.next();

            // fulfilled point region and route constraints are passed on
            if (current.isFulfilled())
            {
                if (current instanceof TSPointFixedRegionConstraint)
                {
                    TSPointFixedRegionConstraint fixed = (TSPointFixedRegionConstraint)current;
                    service.setFixedPosition(
                        (TSDNode)fixed.getNode(), true);
                }
                else if (current instanceof TSRouteConstraint)
                {
                    TSRouteConstraint route = (TSRouteConstraint)current;
                    service.setRouteNodes(
                        (TSDEdge)route.getEdge(),
                        route.getNodeList());
                }
            }
            // if the constraint is a bundle constraint, add the bundle to the
            // edge routing service
            if (current instanceof TSBundleConstraint)
            {
                TSBundleConstraint bundle = (TSBundleConstraint)current;
                // Bundles are passed only to EdgeRouting; configureLayout is also called with a
                // GraphContainer, which gets no bundles.
                if (service instanceof EdgeRouting)
                {
                    service.addBundle(bundle);
                }
            }
        }
    }


    /**
     * Ties each later node of a fulfilled alignment constraint to the first node with two opposite
     * edges, so their distance is exact rather than a minimum. Only constraints with alignment 0
     * and at least two nodes are used.
     */
    private void applyAlignment(TSConstraintManager manager,
                                ConstraintGraph xConstraints,
                                ConstraintGraph yConstraints,
                                DrawingView view)
    {
        Iterator iter = manager.getConstraints().iterator();
        while (iter.hasNext())
        {
            TSConstraint constraint  = (TSConstraint)iter.next();
            if (!(constraint instanceof TSAlignmentConstraint))
            {
                continue;
            }
            TSAlignmentConstraint align = (TSAlignmentConstraint)constraint;
            // only fulfilled alignments of more than one node with
            // alignment 0 are handled here
            if (!align.isFulfilled() || align.getNodeList().size() <= 1
                    || align.getAlignment() != 0)
            {
                continue;
            }
            Iterator nodeIter = align.getNodeList().iterator();
            TSDNode node = (TSDNode)nodeIter.next();
            TypedNode current;
            if (align.getOrientation() == 1)
            {
                current = yConstraints.bottomNode(node);
            }
            else
            {
                current = xConstraints.leftNode(node);
            }
            while (nodeIter.hasNext())
            {
                // keep the centers of the following nodes at a fixed
                // distance from the first node
                TSDNode next = (TSDNode)nodeIter.next();
                if (align.getOrientation() == 1)
                {
                    TypedNode nextNode = yConstraints.bottomNode(next);
                    // Heights 40 and 20 give space 10: the second bottom sits 10 above the first,
                    // so both centers are at first bottom plus 20.
                    double space = (
                                       node.getLocalHeight()
                                       - next.getLocalHeight()
                                   ) / 2;
                    yConstraints.addSpacedEdge(current, nextNode, space);
                    yConstraints.addSpacedEdge(nextNode, current, -space);
                    view.setAlignedY(next, true);
                    view.setAlignedY(node, true);
                }
                else
                {
                    TypedNode nextNode = xConstraints.leftNode(next);
                    double space = (
                                       (node.getLocalWidth()
                                        - next.getLocalWidth())) / 2;
                    xConstraints.addSpacedEdge(current, nextNode, space);
                    xConstraints.addSpacedEdge(nextNode, current, -space);
                    view.setAlignedX(next, true);
                    view.setAlignedX(node, true);
                }
            }
        }
    }


    /**
     * Marks the graph's unexpanded nodes as collapsed in the service.
     */
    private void markUnexpandedGraph(TSDGraph graph, DrawingView service)
    {
        // mark the unexpanded nodes of the graph as collapsed
        this.markUnexpandedNodes(graph.nodes(), service);
    }


    /**
     * Expanded nodes are left unmarked.
     */
    private void markUnexpandedNodes(List nodes, DrawingView service)
    {
        // mark unexpanded nodes as collapsed
        Iterator iter = nodes.iterator();
        while (iter.hasNext())
        {
            TSDNode node = (TSDNode)iter.next();
            if (!node.isExpanded())
            {
                service.setCollapsed(node, true);
            }
        }
    }


    /*
     * Aligns the end bends of the edges of the graph with their end points,
     * and moves the ends of straight edges between overlapping nodes into
     * the overlapping range.
     */
    private void adjustEdgeEndpoints(TSDGraph graph)
    {
        boolean match;
        // Intergraph edges are kept only when both end nodes lie in graphs of this layout.
        List edges = LayoutUtils.intergraphEdgesOf(graph);
        Iterator iter = edges.iterator();
        // first, keep only the inter-graph edges whose source and target
        // nodes are owned by graphs of this layout
        while (iter.hasNext())
        {
            TSDEdge edge = (TSDEdge)iter.next();
            match = this.nestedGraphSet.contains(edge.getSourceNode().getOwnerGraph());
            match = match && this.nestedGraphSet.contains(edge.getTargetNode().getOwnerGraph());
            if (!match)
            {
                iter.remove();
            }
        }
        edges.addAll(graph.edges());
        // get the connector set of the view
        Set edgeConns = this.layoutState.getView(graph).getConnectorSet();
        // iterate through the remaining edges, and adjust them
        if (edges.size() > 0)
        {
            TSPoint connLoc = new TSPoint();
            TSPoint bendLoc = new TSPoint();
            iter = edges.iterator();
            while (iter.hasNext())
            {
                TSDEdge edge = (TSDEdge)iter.next();
                TSConstPoint sourceLoc = edge.getSourcePoint();
                TSConstPoint targetLoc = edge.getTargetPoint();
                // Path nodes are indexed from 1, so getPathNodeAt(1) is the first bend and
                // getPathNodeAt(numberOfPathNodes()) the last.
                if (edge.numberOfPathNodes() > 0)
                {
                    // align the first bend with the source point
                    TSPNode node = edge.getPathNodeAt(1);
                    if (edge.numberOfPathNodes() > 1)
                    {
                        connLoc.setLocation(edge.getPathNodeAt(2).getCenter());
                    }
                    else
                    {
                        connLoc.setLocation(targetLoc);
                    }
                    bendLoc.setLocation(node.getCenter());
                    // A horizontal exit sets the bend's y to the end point's, making the first
                    // segment horizontal; otherwise its x is set, making it vertical.
                    if (this.isHorizontalExit((TSDNode)edge.getSourceNode(),
                                              sourceLoc, bendLoc, connLoc))
                    {
                        node.setCenterY(sourceLoc.getY());
                    }
                    else
                    {
                        node.setCenterX(sourceLoc.getX());
                    }
                    // align the last bend with the target point
                    node = edge.getPathNodeAt(edge.numberOfPathNodes());
                    if (edge.numberOfPathNodes() > 1)
                    {
                        connLoc.setLocation(
                            edge.getPathNodeAt(edge.numberOfPathNodes() - 1).getCenter());
                    }
                    else
                    {
                        connLoc.setLocation(sourceLoc);
                    }
                    bendLoc.setLocation(node.getCenter());
                    if (this.isHorizontalExit((TSDNode)edge.getTargetNode(),
                                              targetLoc, bendLoc, connLoc))
                    {
                        node.setCenterY(targetLoc.getY());
                    }
                    else
                    {
                        node.setCenterX(targetLoc.getX());
                    }
                }
                else
                {
                    // place both edge ends within the range in which the
                    // nodes overlap, first checking the vertical and then the
                    // horizontal direction
                    TSDNode source = (TSDNode)edge.getSourceNode();
                    TSDNode target = (TSDNode)edge.getTargetNode();
                    TSConnector startConn = edge.getSourceConnector();
                    TSConnector endConn = edge.getTargetConnector();
                    // With top above bottom, top > bottom here means the nodes overlap vertically:
                    // tops 100 and 80 with bottoms 60 and 40 give the range 60 to 80.
                    double top = Math.min(source.getTop(),
                                          target.getTop());
                    double bottom = Math.max(source.getBottom(),
                                             target.getBottom());
                    if (top > bottom)
                    {
                        double pos;
                        if (startConn != null)
                        {
                            pos = startConn.getCenterY();
                        }
                        else if (endConn != null)
                        {
                            pos = endConn.getCenterY();
                        }
                        else
                        {
                            pos = (sourceLoc.getY() + targetLoc.getY()) / 2;
                        }
                        // The position is kept 0.01 inside the overlap: 85 becomes 79.99, 50
                        // becomes 60.01.
                        pos = (pos > top - 0.01)
                              ? top - 0.01 : pos;
                        pos = (pos < bottom + 0.01)
                              ? bottom + 0.01 : pos;
                        if (startConn != null)
                        {
                            // A connector is moved only when it is in the view's set and used by
                            // at most one edge.
                            if (edgeConns.contains(startConn)
                                && startConn.degree() <= 1)
                            {
                                // Ends owned by another graph are clamped first; the clamped value
                                // is reused for the target end.
                                if (source.getOwnerGraph() != graph)
                                {
                                    pos = this.clampConnectorY(startConn, pos);
                                }
                                // Proportional offset from the node center: pos 70, center 80,
                                // height 40 give -0.25.
                                startConn.setProportionalYOffset((pos - source.getCenterY())
                                                                 / source.getHeight());
                                startConn.setConstantYOffset(0);
                                edge.setSourceClipping(0, 0, true);
                            }
                        }
                        else
                        {
                            // Without a connector, the end's clipping y offset is set
                            // proportionally and its x offset kept.
                            edge.setSourceClipping(edge.getSourceClipping().getXOffset(),
                                                   (pos - source.getCenterY()) / source.getHeight(),
                                                   true);
                        }
                        if (endConn != null)
                        {
                            if (edgeConns.contains(endConn)
                                && endConn.degree() <= 1)
                            {
                                if (target.getOwnerGraph() != graph)
                                {
                                    pos = this.clampConnectorY(endConn, pos);
                                }
                                endConn.setProportionalYOffset((pos - target.getCenterY())
                                                               / target.getHeight());
                                endConn.setConstantYOffset(0);
                                edge.setTargetClipping(0, 0, true);
                            }
                        }
                        else
                        {
                            edge.setTargetClipping(edge.getTargetClipping().getXOffset(),
                                                   (pos - target.getCenterY()) / target.getHeight(),
                                                   true);
                        }
                    }
                    else
                    {
                        // The horizontal case mirrors the vertical one: left is the smaller right
                        // side, right the larger left side, and left > right means they overlap.
                        double left = Math.min(source.getRight(),
                                               target.getRight());
                        double right = Math.max(source.getLeft(),
                                                target.getLeft());
                        if (left > right)
                        {
                            double pos;
                            if (startConn != null)
                            {
                                pos = startConn.getCenterX();
                            }
                            else if (endConn != null)
                            {
                                pos = endConn.getCenterX();
                            }
                            else
                            {
                                pos = (sourceLoc.getX() + targetLoc.getX()) / 2;
                            }
                            pos = (pos > left - 0.01)
                                  ? left - 0.01 : pos;
                            pos = (pos < right + 0.01)
                                  ? right + 0.01 : pos;
                            if (startConn != null)
                            {
                                if (edgeConns.contains(startConn)
                                    && startConn.degree() <= 1)
                                {
                                    if (source.getOwnerGraph() != graph)
                                    {
                                        pos = this.clampConnectorX(startConn, pos);
                                    }
                                    startConn.setProportionalXOffset((pos - source.getCenterX())
                                                                     / source.getWidth());
                                    startConn.setConstantXOffset(0);
                                    edge.setSourceClipping(0, 0, true);
                                }
                            }
                            else
                            {
                                edge.setSourceClipping((pos - source.getCenterX()) / source.getWidth(),
                                                       edge.getSourceClipping().getYOffset(), true);
                            }
                            if (endConn != null)
                            {
                                if (edgeConns.contains(endConn)
                                    && endConn.degree() <= 1)
                                {
                                    if (target.getOwnerGraph() != graph)
                                    {
                                        pos = this.clampConnectorX(endConn, pos);
                                    }
                                    endConn.setProportionalXOffset((pos - target.getCenterX())
                                                                   / target.getWidth());
                                    endConn.setConstantXOffset(0);
                                    edge.setTargetClipping(0, 0, true);
                                }
                            }
                            else
                            {
                                edge.setTargetClipping((pos - target.getCenterX()) / target.getWidth(),
                                                       edge.getTargetClipping().getYOffset(), true);
                            }
                        }
                    }
                }
                // Now, remove any path nodes that lie within the end nodes.
                this.straightenEdgeEnds(edge);
            }
        }
    }


    /*
     * Keeps a connector that lies horizontally within its owner graph inside
     * that graph; otherwise returns the connector's current center.
     */
    private double clampConnectorX(TSConnector connector, double value)
    {
        // Overlapping here means the connector lies strictly inside the graph horizontally; then
        // the value is clamped to keep the whole connector inside, e.g. graph 0 to 100, width 10
        // and value 120 give 95.
        double result;
        TSDGraph graph = (TSDGraph)connector.getOwnerGraph();
        boolean overlapping = connector.getLeft() > graph.getLeft()
                              && connector.getRight() < graph.getRight();
        if (overlapping)
        {
            result = Math.max(graph.getLeft() + connector.getWidth() / 2,
                              Math.min(graph.getRight() - connector.getWidth() / 2,
                                       value));
        }
        else
        {
            result = connector.getCenterX();
        }
        return result;
    }


    /**
     * Same as clampConnectorX on the vertical axis, where bottom is the smaller coordinate: graph
     * bottom 0, top 100, height 10 and value -20 give 5.
     */
    private double clampConnectorY(TSConnector connector, double value)
    {
        double result;
        TSDGraph graph = (TSDGraph)connector.getOwnerGraph();
        boolean overlapping = connector.getBottom() > graph.getBottom()
                              && connector.getTop() < graph.getTop();
        if (overlapping)
        {
            result = Math.max(graph.getBottom() + connector.getHeight() / 2,
                              Math.min(graph.getTop() - connector.getHeight() / 2,
                                       value));
        }
        else
        {
            result = connector.getCenterY();
        }
        return result;
    }


    /**
     * Decides whether an edge leaves a node sideways: a connection point within 0.1 of the left or
     * right side counts as horizontal, then one within 0.1 of the top or bottom as vertical, so
     * corners count as horizontal.
     */
    private boolean isHorizontalExit(TSDNode source, TSConstPoint connPos,
                                     TSConstPoint nextBend, TSConstPoint nextConn)
    {
        boolean result;
        if (Math.abs(connPos.getX() - source.getRight()) < .1
            || Math.abs(connPos.getX() - source.getLeft()) < .1)
        {
            result = true;
        }
        else if (Math.abs(connPos.getY() - source.getTop()) < .1
                 || Math.abs(connPos.getY() - source.getBottom()) < .1)
        {
            result = false;
        }
        else
        {
            double mainDeltaX = Math.abs(connPos.getX() - nextBend.getX());
            double mainDeltaY = Math.abs(connPos.getY() - nextBend.getY());
            double nextDeltaX = Math.abs(nextBend.getX() - nextConn.getX());
            double nextDeltaY = Math.abs(nextBend.getY() - nextConn.getY());
            // compare the products of the x and y displacements of the two
            // segments to decide which segment determines the direction
            boolean judgeX = mainDeltaX * nextDeltaX > mainDeltaY * nextDeltaY;
            if (judgeX)
            {
                result = mainDeltaX > mainDeltaY;
            }
            else
            {
                result = nextDeltaX < nextDeltaY;
            }
        }
        return result;
    }


    /*
     * Clips the free ends of the edge to the bounds of their nodes and
     * discards the path nodes that lie within those bounds.
     */
    private void straightenEdgeEnds(TSDEdge edge)
    {
        // check for both ends, and use the same algorithm in both cases
        if (edge.getSourceConnector() == null)
        {
            List nodes = edge.pathNodes();
            TSConstRect bounds = ((TSDNode)edge.getSourceNode()).getBounds();
            // With path nodes [in, in, out], two are inside, so curr is the second node and next
            // the third; with none inside, curr is the end point itself.
            int toDiscard = this.countPathNodesInside(nodes, bounds);
            TSConstPoint next;
            if (toDiscard < nodes.size())
            {
                next = ((TSPNode)nodes.get(toDiscard)).getCenter();
            }
            else
            {
                next = edge.getTargetPoint();
            }
            TSConstPoint curr;
            if (toDiscard > 0)
            {
                curr = ((TSPNode)nodes.get(toDiscard - 1)).getCenter();
            }
            else
            {
                curr = edge.getSourcePoint();
            }
            // The segment from curr to next crosses the node boundary; a null result leaves the
            // bends unchanged.
            TSConstPoint connPos = bounds.intersection(curr.getX(), curr.getY(), next.getX(), next.getY());
            // if connPos is not null, it lies on the perimeter of the node
            if (connPos != null)
            {
                for (int i = 0; i < toDiscard; i++)
                {
                    edge.discard((TSPNode)nodes.get(i));
                }
                // clip the edge end to the intersection point
                Set tempSet = this.layoutState.getView((TSDGraph)edge.getSourceNode().getOwnerGraph())
                                              .getConnectorSet();
                // Offsets are given relative to the node center.
                LayoutUtils.clipEdgeEnd(connPos.getX() - bounds.getCenterX(),
                                            connPos.getY() - bounds.getCenterY(), true,
                                            edge, tempSet, false);
            }
        }
        if (edge.getTargetConnector() == null)
        {
            List nodes = edge.pathNodes();
            // The list is reversed so the same counting starts from the target end.
            Collections.reverse(nodes);
            TSConstRect bounds = ((TSDNode)edge.getTargetNode()).getBounds();
            int toDiscard = this.countPathNodesInside(nodes, bounds);
            TSConstPoint next;
            if (toDiscard < nodes.size())
            {
                next = ((TSPNode)nodes.get(toDiscard)).getCenter();
            }
            else
            {
                next = edge.getSourcePoint();
            }
            TSConstPoint curr;
            if (toDiscard > 0)
            {
                curr = ((TSPNode)nodes.get(toDiscard - 1)).getCenter();
            }
            else
            {
                curr = edge.getTargetPoint();
            }
            TSConstPoint connPos = bounds.intersection(curr.getX(), curr.getY(), next.getX(), next.getY());
            if (connPos != null)
            {
                for (int i = 0; i < toDiscard; i++)
                {
                    edge.discard((TSPNode)nodes.get(i));
                }
                // clip the edge end to the intersection point
                Set tempSet = this.layoutState.getView((TSDGraph)edge.getTargetNode().getOwnerGraph())
                                              .getConnectorSet();
                LayoutUtils.clipEdgeEnd(connPos.getX() - bounds.getCenterX(),
                                            connPos.getY() - bounds.getCenterY(), false,
                                            edge, tempSet, false);
            }
        }
    }


    /**
     * Counts leading path nodes inside the bounds and stops at the first one outside; the
     * decrement cancels that node's increment. [in, in, out, in] gives 2, all inside gives the
     * list size, an empty list gives 0.
     */
    private int countPathNodesInside(List nodes, TSConstRect bounds)
    {
        boolean done = false;
        Iterator iter;
        TSPNode node;
        int result = 0;
        if (!nodes.isEmpty())
        {
            iter = nodes.iterator();
            while (iter.hasNext() && !done)
            {
                node = (TSPNode)iter.next();
                if (!bounds.contains(node.getCenterX(), node.getCenterY()))
                {
                    result--;
                    done = true;
                }
                result++;
            }
        }
        return result;
    }


    /*
     * Returns the minimum vertical margin, derived from the node height of
     * the main graph's view.
     */
    private double verticalMargin()
    {
        // Height 10 gives 2 * 10 + 5 = 25.
        return 2 * this.layoutState.getView(this.getGraph()).getNodeHeight() + 5;
    }


    /*
     * Returns the minimum horizontal margin, derived from the node width of
     * the main graph's view.
     */
    private double horizontalMargin()
    {
        // Width 10 gives 2 * 10 + 5 = 25.
        return 2 * this.layoutState.getView(this.getGraph()).getNodeWidth() + 5;
    }


    /*
     * Following layout processing, removes the constraints that were added
     * to the main graph's constraint manager for this layout.
     */
    private void removeRouteConstraints()
    {
        // Only the main graph's manager is touched, and only entries from routeConstraints are
        // removed.
        TSConstraintManager manager = this.layoutState.getView(this.getGraph()).getConstraintManager();
        Iterator iterator = this.routeConstraints.iterator();
        while (iterator.hasNext())
        {
            manager.removeConstraint((TSConstraint)iterator.next());
        }
    }


    /*
     * Returns whether the given node is one of the anchored source, target,
     * left or right nodes.
     */
    private boolean isAnchorNode(TSDNode node)
    {
        // Relies on anchorNodes having been filled at the start of execute.
        return this.anchorNodes.contains(node);
    }


    /*
     * Returns the list of pairs computed for the given graph in the given
     * direction.
     */
    private List computeGraphBoundaries(TSDGraph graph, boolean horizontal)
    {
        // Runs SweepConstraintBuilder on the graph for the given direction and returns its result
        // items, which assignOffsets reads as ConnectorTag pairs.
        SweepConstraintBuilder layout = new SweepConstraintBuilder();
        ConstraintFilter params = new ConstraintFilter(graph, horizontal);
        layout.setInput(params);
        layout.start();
        ListAttribute view = (ListAttribute)layout.getResult();
        return view.getItems();
    }


    /*
     * Adds a constraint edge for each pair of the given list.  Pair members
     * that are not nodes are represented by free nodes of the constraint
     * graph.
     */
    private void assignOffsets(ConstraintGraph graph, boolean vertical,
                               List tags)
    {
        // Every edge gets spacing 0, so each pair is only kept in order, with no gap.
        double spacing = 0;
        Iterator iterator;
        Map freeNodes;
        // create one free node for each pair member that is not a node
        freeNodes = new TSHashMap();
        iterator = tags.iterator();
        while (iterator.hasNext())
        {
            ConnectorTag tag = (ConnectorTag)iterator.next();
            Object first = tag.getFirst();
            Object second = tag.getSecond();
            if (!(first instanceof TSDNode))
            {
                // Equal pair members share one free node, so a member used in several pairs links
                // those constraints.
                if (freeNodes.get(first) == null)
                {
                    freeNodes.put(first, graph.addFreeNode());
                }
            }
            if (!(second instanceof TSDNode))
            {
                if (freeNodes.get(second) == null)
                {
                    freeNodes.put(second, graph.addFreeNode());
                }
            }
        }
        iterator = tags.iterator();
        while (iterator.hasNext())
        {
            ConnectorTag tag = (ConnectorTag)iterator.next();
            TypedNode left, right;
            Object first = tag.getFirst();
            Object second = tag.getSecond();

            left = null;
            right = null;
            // get the left/bottom node
            if (first instanceof TSDNode)
            {
                // With vertical true, a first member maps to its right node and a second to its
                // left node; otherwise to top and bottom.
                if (vertical)
                {
                    left = graph.rightNode((TSDNode)first);
                }
                else
                {
                    left = graph.topNode((TSDNode)first);
                }
            }
            else
            {
                left = (TypedNode)freeNodes.get(first);
            }
            // get the right/top node
            if (second instanceof TSDNode)
            {
                if (vertical)
                {
                    right = graph.leftNode((TSDNode)second);
                }
                else
                {
                    right = graph.bottomNode((TSDNode)second);
                }
            }
            else
            {
                right = (TypedNode)freeNodes.get(second);
            }
            graph.addSpacedEdge(left, right, spacing);
        }
    }


    /*
     * Releases the given map.
     */
    private static void clearMap(Map map)
    {
        // Delegates to MapHelper.release, unlike the maps cleared directly in release.
        MapHelper.release(map);
    }


    /**
     * Empties every shared map before the superclass release.
     */
    @Override
    protected void release()
        throws Throwable
    {
        // release the maps
        clearMap(this.edgeListsByGraph);
        clearMap(this.routeConstraintsByGraph);
        this.edgeMidpoints.clear();
        this.connectorMirrors.clear();
        this.sourceConnectorMap.clear();
        this.targetConnectorMap.clear();
        this.nestedNodeMap.clear();
        super.release();
    }

}
