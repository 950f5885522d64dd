/*
 * Lays out an anchor graph and every graph nested under it, coordinating per-graph layout runs so
 * that edges crossing nesting boundaries end up routed and labelled consistently. execute collects
 * the graphs, records node counts and original margins, and calls runLayout. runLayout resets
 * constraint fulfilment, hands each kept constraint to a per-graph manager, and picks a labeling
 * pass, a routing pass or a nested layout from the context's operation code. The nested layout
 * splits graphs into groups, lays each group out innermost first while intergraph edges are
 * temporarily replaced or removed, then reinserts those edges, reroutes them through connector
 * points and places their labels. Fields filled by one step are read by a later one, such as
 * labelIndex, edgeCounterparts, movableConnectors and the per-graph constraint managers, so the
 * call order that execute and runLayout set must be kept.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedList;
import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.common.ListUtil;
import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSRectangularObjectLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSLabelingInputTailor;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutConstraints;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.layout.TSRoutingInputTailor;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Task whose input must be a LayoutInputContext and whose output is the NodeMetricsMap that
 * layoutGraph fills with rank and weight maps. With operation 1000 on a sparse, non-incremental
 * drawing, execute can run the whole layout twice, the second time with target dimensions derived
 * from the drawing fitting ratio.
 */
public class IntergraphLayout extends Task {
    @Override
    protected void execute() {
        // The cast fails with a ClassCastException if the task was given any other input type.
        layoutContext = (LayoutInputContext) getInput();
        graphManager = layoutContext.getGraphManager();
        // The list is rebuilt on each call: anchor graph first, then every nested graph appended
        // by buildAllNestedGraphList. recordNodeCounts walks it backwards, so each owner needs to
        // come before its nested graphs for the totals to add up.
        graphs.clear();
        graphs.add(graphManager.getAnchorGraph());
        TSNestingManager.buildAllNestedGraphList(graphManager.getAnchorGraph(), graphs, false);
        int nodeCount = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            nodeCount += graph.numberOfNodes();
        }

        // Sized by the total node count across all graphs. It is published as output before any
        // layout runs, and layoutGraph later merges rank and weight maps into it.
        layoutCache = new NodeMetricsMap(nodeCount);
        setOutput(layoutCache);
        // Margins are captured before any layout changes them, so that restoreOriginalMargins can
        // reinstate them before the second run.
        recordOriginalMargins();
        recordNodeCounts();
        layoutTailor = new TSLayoutInputTailor(layoutContext.getInputData());
        routingTailor = new TSRoutingInputTailor(layoutContext.getInputData());
        labelingTailor = new TSLabelingInputTailor(layoutContext.getInputData());
        constraintManager = layoutContext.getConstraintManager();
        // Fall back to an empty manager so that runLayout and filterConstraints can iterate
        // constraints without a null check.
        if (constraintManager == null) {
            constraintManager = new TSLayoutConstraintManager();
        }

        // The caller's drawing fitting is kept here. It is zeroed for the first run when a graph
        // has a fixed mode and the layout is not incremental, and it is put back right after that
        // run.
        double drawingFitting = layoutTailor.getDrawingFitting();
        boolean hasFixedGraph = false;

        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            // Because && binds tighter than ||, this reads as (fixedRoutingFlag && mode 1) || mode
            // 2. A graph in mode 2 counts whatever the flag says, while mode 1 counts only when
            // fixedRoutingFlag is set.
            if (fixedRoutingFlag && layoutContext.getLayoutMode(graph) == 1 || layoutContext.getLayoutMode(graph) == 2) {
                hasFixedGraph = true;
                break;
            }
        }

        if (hasFixedGraph && !layoutContext.isIncremental()) {
            layoutTailor.setDrawingFitting(0.0);
        }

        // Zero targets mean the first run passes no target width or height that would push
        // layoutGraph or layoutBundledGraphs toward a particular size.
        scaledWidth = scaledHeight = 0.0;
        runLayout();
        layoutTailor.setDrawingFitting(drawingFitting);
        // The finished main display graph is measured so its aspect ratio can be compared against
        // the saved drawing fitting.
        double height = layoutContext.getGraphManager().getMainDisplayGraph().getHeight();
        double width = layoutContext.getGraphManager().getMainDisplayGraph().getWidth();
        double area = width * height;
        double nodeArea = 0.0;

        for (TSDNode node : (List<TSDNode>) layoutContext.getGraphManager().getMainDisplayGraph().nodes()) {
            nodeArea += node.getArea();
        }

        // Sparse means the average node area is at most a quarter of the whole drawing area. For
        // example, a 400 x 300 drawing has area 120000; ten nodes totalling 50000 average 5000,
        // which is at most 30000, so it is sparse. With no nodes, 0.0/0 gives NaN and the
        // comparison is false.
        boolean sparse = nodeArea / (double) layoutContext.getGraphManager().getMainDisplayGraph().numberOfNodes() <= area / 4.0;
        // Only a non-incremental run that contains a graph with a fixed mode can qualify for the
        // second pass.
        if (layoutContext.isIncremental() || !hasFixedGraph) {
            sparse = false;
        }

        if (layoutContext.getOperation() == 1000 && drawingFitting != 0.0 && sparse) {
            // The height is sqrt(area / f) and the width is height * f, so width * height equals
            // the area and width / height equals f. Both are then enlarged by 1.4. With area
            // 120000 and f = 1.5, the height is about 282.8 and the width about 424.3, which
            // become roughly 396 and 594.
            scaledHeight = StrictMath.sqrt(area / drawingFitting);
            scaledWidth = scaledHeight * drawingFitting;
            scaledHeight *= 1.4;
            scaledWidth *= 1.4;
            // The rerun happens only when the ratio falls outside 80% to 120% of the fitting. For
            // f = 1.5 that band is 1.2 to 1.8, so a 400 x 300 result (ratio 1.33) is kept as it
            // is.
            if (width / height > drawingFitting * 1.2 || width / height < drawingFitting * 0.8) {
                // The original margin values recorded before the first run are written back, so
                // the second run does not start from margins the first run altered.
                restoreOriginalMargins();
                runLayout();
            }
        }
    }

    /**
     * Runs one complete layout pass, which execute may call twice. Notifications and bounds
     * updating are off during the pass and are switched back on once the chosen operation
     * finishes.
     */
    protected void runLayout() {
        // Fulfilment flags are cleared on every constraint before filtering. Otherwise flags set
        // during the first run would carry into the second and fulfillConstraints would skip those
        // constraints.
        constraintManager.sortByPriority();

        for (Object constraint : constraintManager.getConstraints()) {
            ((TSConstraint) constraint).setFulfilled(false);
        }

        // Must come before any layout, because layoutGraph and layoutWithConstraints read the
        // per-graph managers that filterConstraints fills.
        filterConstraints();
        // Must come before resetLayout, because resetConnector clears offsets only for connectors
        // in this set.
        collectMovableConnectors();
        graphManager.setGeometryChangeNotified(false);
        graphManager.setBoundsUpdatingEnabled(false);
        // The intergraph exists only when queryIntergraph returns one, hence the null checks
        // before and after the layout.
        TSDGraph intergraph = (TSDGraph) graphManager.queryIntergraph();
        if (intergraph != null) {
            intergraph.setGeometryChangeNotified(false);
        }

        // A fresh, non-incremental operation 1000 starts from reset geometry. Every other case
        // keeps the geometry but raises any margin that has fallen below its original value.
        if (layoutContext.getOperation() == 1000 && !layoutContext.isIncremental()) {
            resetLayout();
        } else {
            clampAllMargins();
        }

        // Operation 1002 runs only the labeling pass, operation 1001 only routing, and every other
        // value runs the full nested layout.
        if (layoutContext.getOperation() == 1002) {
            runFinalLayout();
        } else if (layoutContext.getOperation() == 1001) {
            runRoutingLayout();
        } else {
            layoutNestedGraphs();
        }

        graphManager.setGeometryChangeNotified(true);
        graphManager.setBoundsUpdatingEnabled(true);
        if (intergraph != null) {
            intergraph.setGeometryChangeNotified(true);
        }
    }

    /**
     * Applies clampMargins to the anchor graph and to each graph nested under it.
     */
    private void clampAllMargins() {
        TSDGraph anchorGraph = graphManager.getAnchorGraph();
        List nestedGraphs = new LinkedObjectList();
        TSNestingManager.buildAllNestedGraphList(anchorGraph, nestedGraphs, false);
        clampMargins(anchorGraph.getTailor());

        for (TSDGraph graph : (List<TSDGraph>) nestedGraphs) {
            clampMargins(graph.getTailor());
        }
    }

    /**
     * Raises each of the four margins to its original value when it is smaller, and never lowers
     * one. A top margin of 5 with original 10 becomes 10, while 15 stays 15.
     */
    private void clampMargins(TSGraphTailor tailor) {
        if (tailor.getTopMargin() < tailor.getOriginalTopMargin()) {
            tailor.setTopMargin(tailor.getOriginalTopMargin());
        }

        if (tailor.getBottomMargin() < tailor.getOriginalBottomMargin()) {
            tailor.setBottomMargin(tailor.getOriginalBottomMargin());
        }

        if (tailor.getLeftMargin() < tailor.getOriginalLeftMargin()) {
            tailor.setLeftMargin(tailor.getOriginalLeftMargin());
        }

        if (tailor.getRightMargin() < tailor.getOriginalRightMargin()) {
            tailor.setRightMargin(tailor.getOriginalRightMargin());
        }
    }

    /**
     * Keeps a route constraint only if every graph involved has layout style 2. That covers the
     * edge's transform graph, each graph between a route node or edge end node and that transform
     * graph, and the nested graph of each expanded route node. Any other style returns false at
     * once.
     */
    private boolean isRouteOrthogonal(TSRouteConstraint constraint) {
        TSDGraph transformGraph = (TSDGraph) constraint.getEdge().getTransformGraph();
        if (layoutTailor.getLayoutStyle(transformGraph) != 2) {
            return false;
        } else {
            List nodeList = constraint.getNodeList();
            // Two extra slots are reserved for the edge's source and target nodes, which are
            // checked together with the route nodes.
            List nodes = new TSArrayList(nodeList.size() + 2);
            nodes.addAll(nodeList);
            nodes.add(constraint.getEdge().getSourceNode());
            nodes.add(constraint.getEdge().getTargetNode());

            for (Object nodeObject : nodes) {
                // Climbs from the node through its owner graphs via nestedWithinNode until it
                // reaches the transform graph. The node is expected to sit somewhere under that
                // graph.
                for (TSDNode node = (TSDNode) nodeObject; node.getOwnerGraph() != transformGraph; node = TSNestingManager.nestedWithinNode((TSDGraph) node.getOwnerGraph())) {
                    if (layoutTailor.getLayoutStyle((TSDGraph) node.getOwnerGraph()) != 2) {
                        return false;
                    }
                }
            }

            // Only route nodes are checked here. An expanded route node's own nested graph must
            // also have style 2, because the route passes through it.
            for (Object nodeObject : nodeList) {
                TSDNode node = (TSDNode) nodeObject;
                if (node.isExpanded() && layoutTailor.getLayoutStyle(TSNestingManager.getNestedGraph(node)) != 2) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Applies the same style 2 test as isRouteOrthogonal to every edge of a bundle and both its
     * end nodes, climbing with getOwner and getParent. The orthogonal flag in each loop condition
     * stops the scan at the first non-style-2 graph.
     */
    private boolean isBundleOrthogonal(TSBundleConstraint constraint) {
        boolean orthogonal = true;
        Iterator edgeIterator = constraint.getEdgeList().iterator();

        while (edgeIterator.hasNext() && orthogonal) {
            TSDEdge edge = (TSDEdge) edgeIterator.next();
            TSDGraph transformGraph = (TSDGraph) edge.getTransformGraph();
            if (layoutTailor.getLayoutStyle(transformGraph) != 2) {
                orthogonal = false;
            } else {
                List endNodes = new TSArrayList(2);
                endNodes.add(edge.getSourceNode());
                endNodes.add(edge.getTargetNode());
                Iterator nodeIterator = endNodes.iterator();

                while (nodeIterator.hasNext() && orthogonal) {
                    TSDGraph owner;
                    for (TSDNode node = (TSDNode) nodeIterator.next(); node.getOwner() != transformGraph && orthogonal; node = (TSDNode) owner.getParent()) {
                        owner = (TSDGraph) node.getOwner();
                        if (layoutTailor.getLayoutStyle(owner) != 2) {
                            orthogonal = false;
                        }
                    }
                }
            }
        }

        return orthogonal;
    }

    /**
     * Moves the real labels of each merged intergraph edge to where their copies on the expanded
     * edge pieces ended up. It then runs a LabelPlacementTask over every non-fixed label that was
     * touched or queued, relative to the given group root graph.
     */
    private void applyLabelPositions(TSDGraph graph) {
        List labelCopies = labelIndex.getLabelCopies();
        Map labelPairs = labelIndex.getLabelPairs();
        Set seenLabels = new ObjectHashSet();
        List labels = new LinkedObjectList();

        // labelPairs maps each copy to the real label it stands for. The copy's local center is
        // converted from its piece's transform graph into expanded coordinates before use.
        for (Object copyObject : labelCopies) {
            TSEdgeLabel copy = (TSEdgeLabel) copyObject;
            TSEdgeLabel label = (TSEdgeLabel) labelPairs.get(copy);
            TSDGraph transformGraph = labelIndex.getTransformGraph((TSDEdge) copy.getOwner());
            TSPoint center = new TSPoint(copy.getLocalCenter());
            transformGraph.expandedTransformPoint(center);
            // Fixed labels, and all labels when labeling is off, keep their place and only get
            // ltShiftBounds. Every other label takes the copy's transformed center.
            if (labelingTailor.getFixed(label) || !layoutTailor.getPerformLabeling()) {
                label.ltShiftBounds();
            } else {
                label.setCenter(center);
            }

            // seenLabels removes duplicates while labels keeps first-seen order. Copies come
            // first, then labels that computeEdgeBends queued in edgeLabels, then the index's
            // extra entries.
            if (seenLabels.add(label)) {
                labels.add(label);
            }
        }

        for (Object label : edgeLabels) {
            if (seenLabels.add(label)) {
                labels.add(label);
            }
        }

        for (Object label : labelIndex.getExtraEdges()) {
            if (seenLabels.add(label)) {
                labels.add(label);
            }
        }

        if (!labels.isEmpty()) {
            LabelPlacementTask placementTask = new LabelPlacementTask();
            ItemGroup placementInput = new ItemGroup();
            placementInput.setItems(labels);
            placementInput.setGraph(graph);
            Iterator iterator = labels.iterator();

            // Association and region are set for every label, fixed ones included. Fixed labels
            // are then dropped from the list, and those whose transform graph is not the group
            // root get edgeLabelOutsideNested first.
            while (iterator.hasNext()) {
                TSEdgeLabel label = (TSEdgeLabel) iterator.next();
                placementInput.setAssociation(label, labelingTailor.getAssociation(label));
                placementInput.setRegion(label, labelingTailor.getRegion(label));
                if (labelingTailor.getFixed(label)) {
                    if (label.getTransformGraph() != graph) {
                        LayoutUtils.edgeLabelOutsideNested(label);
                    }

                    iterator.remove();
                }
            }

            // A label living in another graph is given that graph's bounds, so its placement is
            // limited to the area it belongs to.
            for (Object labelObject : labels) {
                TSEdgeLabel label = (TSEdgeLabel) labelObject;
                if (label.getTransformGraph() != graph) {
                    placementInput.setBounds(label, ((TSDGraph) label.getTransformGraph()).getBounds());
                }
            }

            placementTask.setInput(placementInput);
            placementTask.start();
        }
    }

    /**
     * Rebuilds each merged intergraph edge as one edge with a single bend list. computeEdgeBends
     * must run before the clipping checks, because it may discard a piece's clipping when it drops
     * that piece's connector point.
     */
    private void rerouteEdges() {
        List straightEdges = new LinkedObjectList();

        for (Object edgeObject : labelIndex.getEdges()) {
            TSDEdge edge = (TSDEdge) edgeObject;
            edge.reroute(computeEdgeBends(edge));
            // The expanded pieces run from source to target, so the first piece supplies the
            // source clipping and the last piece supplies the target clipping.
            List expandedEdges = labelIndex.getExpandedEdges(edge);
            TSDEdge firstEdge = (TSDEdge) expandedEdges.get(0);
            TSDEdge lastEdge = (TSDEdge) expandedEdges.get(expandedEdges.size() - 1);
            if (firstEdge.getSourceClipping().isCalculated()) {
                edge.setSourceClipping(firstEdge.getSourceClipping());
            } else {
                edge.discardCalculatedSourceClipping();
            }

            if (lastEdge.getTargetClipping().isCalculated()) {
                edge.setTargetClipping(lastEdge.getTargetClipping());
            } else {
                edge.discardCalculatedTargetClipping();
            }

            // An edge with no bends and no calculated clipping at either end is a plain straight
            // link. Such edges are spread apart by 5.0 as a group, and connectors in
            // movableConnectors may move while doing so.
            if (edge.numberOfPathNodes() == 0 && !edge.getSourceClipping().isCalculated() && !edge.getTargetClipping().isCalculated()) {
                straightEdges.add(edge);
            }
        }

        LayoutUtils.spreadEdgeBundles(straightEdges, 5.0, movableConnectors);
    }

    /**
     * Joins the bend points of an edge's expanded pieces into one path in expanded coordinates.
     * Where a piece enters or leaves a nested node, the connector center is added as a bend and
     * recorded by the side of the node it is nearest to. Both ends of the path are then
     * simplified, and the edge's labels are queued for re-placement if anything was removed.
     */
    private List computeEdgeBends(TSDEdge edge) {
        List points = new LinkedObjectList();
        List expandedEdges = labelIndex.getExpandedEdges(edge);
        ObjectHashSet sourceLeft = new ObjectHashSet(8);
        ObjectHashSet sourceRight = new ObjectHashSet(8);
        ObjectHashSet sourceBottom = new ObjectHashSet(8);
        ObjectHashSet sourceTop = new ObjectHashSet(8);
        ObjectHashSet targetLeft = new ObjectHashSet(8);
        ObjectHashSet targetRight = new ObjectHashSet(8);
        ObjectHashSet targetBottom = new ObjectHashSet(8);
        ObjectHashSet targetTop = new ObjectHashSet(8);
        TSConstPoint firstConnectorCenter = null;
        TSConstPoint lastConnectorCenter = null;
        TSConstPoint startPoint = null;
        TSConstPoint endPoint = null;
        boolean first = true;
        Iterator iterator = expandedEdges.iterator();

        while (iterator.hasNext()) {
            TSDEdge expandedEdge = (TSDEdge) iterator.next();
            // Junction points are added only at inner piece boundaries. For the first piece the
            // edge's own source point is kept instead, and it serves as the anchor for the
            // backward simplification.
            if (!first) {
                if (expandedEdge.getSourceConnector() != null) {
                    TSDGraph nestedGraph = TSNestingManager.getNestedGraph((TSDNode) expandedEdge.getSourceNode());
                    // A junction connector becomes a bend only when the nested graph passes
                    // isNestedOutsideTreeLayout and fails isOrthogonalNested. In all other cases
                    // the pieces' own bend points are trusted as they are.
                    if (isNestedOutsideTreeLayout(nestedGraph) && !isOrthogonalNested(nestedGraph)) {
                        TSConstPoint center = expandedEdge.getSourceConnector().getCenter();
                        points.add(center);
                        assignConnectorSide(center, (TSDNode) expandedEdge.getSourceNode(), sourceLeft, sourceRight, sourceBottom, sourceTop);
                        // Only the first source-side connector is remembered, because it is the
                        // one nearest the edge's start.
                        if (firstConnectorCenter == null) {
                            firstConnectorCenter = center;
                        }
                    }
                }
            } else {
                startPoint = expandedEdge.getSourcePoint();
            }

            List bendPoints = expandedEdge.localBendPoints();
            // Each piece's bends are local to its transform graph, so each is copied and
            // transformed into expanded coordinates.
            TSDGraph transformGraph = labelIndex.getTransformGraph(expandedEdge);

            for (TSConstPoint bendPoint : (List<TSConstPoint>) bendPoints) {
                TSPoint point = new TSPoint(bendPoint);
                transformGraph.expandedTransformPoint(point);
                points.add(point);
            }

            if (iterator.hasNext()) {
                if (expandedEdge.getTargetConnector() != null) {
                    TSDGraph nestedGraph = TSNestingManager.getNestedGraph((TSDNode) expandedEdge.getTargetNode());
                    if (isNestedOutsideTreeLayout(nestedGraph) && !isOrthogonalNested(nestedGraph)) {
                        TSConstPoint center = expandedEdge.getTargetConnector().getCenter();
                        points.add(center);
                        assignConnectorSide(center, (TSDNode) expandedEdge.getTargetNode(), targetLeft, targetRight, targetBottom, targetTop);
                        // Overwritten on every pass, so it ends up holding the connector nearest
                        // the edge's target.
                        lastConnectorCenter = center;
                    }
                }
            } else {
                endPoint = expandedEdge.getTargetPoint();
            }

            first = false;
        }

        // The forward pass strips connector bends on the source side that the path immediately
        // crosses back through. The reversed pass does the same for the target side, and the list
        // is reversed again to restore source-to-target order.
        if (simplifyPath(points, sourceLeft, sourceRight, sourceBottom, sourceTop, endPoint)) {
            edgeLabels.addAll(edge.labels());
        }

        Collections.reverse(points);
        if (simplifyPath(points, targetLeft, targetRight, targetBottom, targetTop, startPoint)) {
            edgeLabels.addAll(edge.labels());
        }

        Collections.reverse(points);
        // If simplification removed the first connector point, the first piece's source clipping
        // no longer matches the path and is discarded, so rerouteEdges falls back to discarding
        // the edge's own clipping. The same applies to the last connector and the target clipping.
        if (firstConnectorCenter != null && !points.contains(firstConnectorCenter)) {
            ((TSDEdge) expandedEdges.get(0)).discardCalculatedSourceClipping();
        }

        if (lastConnectorCenter != null && !points.contains(lastConnectorCenter)) {
            ((TSDEdge) expandedEdges.get(expandedEdges.size() - 1)).discardCalculatedTargetClipping();
        }

        return points;
    }

    /**
     * True when the graph has a parent graph and the two are not both of style 3 or 4. For
     * example, styles 3 inside 4 give false, 3 inside 1 gives true, and a graph with no parent
     * gives false.
     */
    private boolean isNestedOutsideTreeLayout(TSDGraph graph) {
        boolean result = false;
        TSDGraph parentGraph = TSNestingManager.nestedWithinGraph(graph);
        if (parentGraph != null) {
            int layoutStyle = layoutTailor.getLayoutStyle(graph);
            int parentLayoutStyle = layoutTailor.getLayoutStyle(parentGraph);
            if ((layoutStyle != 4 && layoutStyle != 3 || parentLayoutStyle != 4 && parentLayoutStyle != 3)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Style 2 always counts as orthogonal, style 1 counts only when the hierarchical tailor has
     * orthogonal routing on, and any other style does not count. Both the graph and its parent
     * must count; a graph with no parent gives false.
     */
    private boolean isOrthogonalNested(TSDGraph graph) {
        boolean result = false;
        TSDGraph parentGraph = TSNestingManager.nestedWithinGraph(graph);
        if (parentGraph != null) {
            int layoutStyle = layoutTailor.getLayoutStyle(graph);
            int parentLayoutStyle = layoutTailor.getLayoutStyle(parentGraph);
            // One tailor is reused and pointed with setGraph at the graph and then at the parent
            // before each orthogonal-routing lookup.
            TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData());
            boolean orthogonal = false;
            boolean parentOrthogonal = false;
            if (layoutStyle == 2) {
                orthogonal = true;
            } else if (layoutStyle == 1) {
                tailor.setGraph(graph);
                orthogonal = tailor.getOrthogonalRouting();
            }

            if (parentLayoutStyle == 2) {
                parentOrthogonal = true;
            } else if (parentLayoutStyle == 1) {
                tailor.setGraph(parentGraph);
                parentOrthogonal = tailor.getOrthogonalRouting();
            }

            if (orthogonal && parentOrthogonal) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Adds endPoint to the end of points, then rebuilds the path. Whenever the last kept point is
     * a connector and the next point lies on that connector's inner side, the connector and every
     * plain point back to the previous connector are dropped. endPoint only serves as a final test
     * point and is not in the result.
     */
    private boolean simplifyPath(List points, Set left, Set right, Set bottom, Set top, TSConstPoint endPoint) {
        boolean changed = false;
        Set connectorPoints = new ObjectHashSet(left);
        connectorPoints.addAll(right);
        connectorPoints.addAll(bottom);
        connectorPoints.addAll(top);
        DoubleEndedList result = new LinkedObjectList();
        points.add(endPoint);

        for (TSConstPoint point : (List<TSConstPoint>) points) {
            // Example: kept [b1, c], with c a left-side connector at x=10, and next point q at
            // x=15. Since 15 > 10, c is removed and changed becomes true, then b1 is removed, and
            // q is added. A left connector followed by x=5 would be kept.
            while (!result.isEmpty() && connectorPoints.contains(result.getLast()) && isBendRemovable((TSConstPoint) result.getLast(), point, left, right, bottom, top)) {
                result.removeLast();
                changed = true;

                while (!result.isEmpty() && !connectorPoints.contains(result.getLast())) {
                    result.removeLast();
                }
            }

            if (point != endPoint) {
                result.add(point);
            }
        }

        points.clear();
        points.addAll(result);
        return changed;
    }

    /**
     * A connector's side says which way is inward. The next point makes it removable when it lies
     * inward: greater x for a left connector, smaller x for right, greater y for bottom and
     * smaller y for top. A point in none of the four sets is never removable.
     */
    private boolean isBendRemovable(TSConstPoint connectorPoint, TSConstPoint nextPoint, Set left, Set right, Set bottom, Set top) {
        boolean removable = false;
        if (left.contains(connectorPoint)) {
            removable = nextPoint.getX() > connectorPoint.getX();
        } else if (right.contains(connectorPoint)) {
            removable = nextPoint.getX() < connectorPoint.getX();
        } else if (bottom.contains(connectorPoint)) {
            removable = nextPoint.getY() > connectorPoint.getY();
        } else if (top.contains(connectorPoint)) {
            removable = nextPoint.getY() < connectorPoint.getY();
        }

        return removable;
    }

    /**
     * Adds the point to the set for the node side it is closest to. The strict comparisons settle
     * ties in favour of left, then right, then bottom, then top. For a node spanning x 0 to 100
     * and y 0 to 50, the point (0,0) is at distance 0 from both left and bottom, so it goes to
     * left.
     */
    private void assignConnectorSide(TSConstPoint point, TSDNode node, Set left, Set right, Set bottom, Set top) {
        double leftDistance = Math.abs(node.getLeft() - point.getX());
        double rightDistance = Math.abs(node.getRight() - point.getX());
        double bottomDistance = Math.abs(node.getBottom() - point.getY());
        double topDistance = Math.abs(node.getTop() - point.getY());
        double minDistance = leftDistance;
        Set side = left;
        if (rightDistance < minDistance) {
            minDistance = rightDistance;
            side = right;
        }

        if (bottomDistance < minDistance) {
            minDistance = bottomDistance;
            side = bottom;
        }

        if (topDistance < minDistance) {
            side = top;
        }

        side.add(point);
    }

    /**
     * The order matters: collect intergraph edges per transform graph, replace those that cross
     * style 3 or 4 graphs, and only then lay out each group. collectGraphGroups lists inner groups
     * before the groups that enclose them.
     */
    private void layoutNestedGraphs() {
        collectIntergraphEdges();
        replaceIntergraphEdges();

        for (List group : (List<List>) collectGraphGroups()) {
            layoutGraphGroup(group);
        }
    }

    /**
     * Rebuilds the map from transform graph to its intergraph edges, counting only edges under the
     * anchor graph. When there is no intergraph the map stays empty.
     */
    private void collectIntergraphEdges() {
        intergraphEdgeMap.clear();
        if (graphManager.queryIntergraph() != null) {
            for (Object edgeObject : graphManager.intergraphEdges()) {
                TSDEdge edge = (TSDEdge) edgeObject;
                if (edge.isUnderAnchorGraph()) {
                    TSDGraph transformGraph = (TSDGraph) edge.getTransformGraph();
                    List edges = (List) intergraphEdgeMap.get(transformGraph);
                    if (edges == null) {
                        edges = new LinkedObjectList();
                        intergraphEdgeMap.put(transformGraph, edges);
                    }

                    edges.add(edge);
                }
            }
        }
    }

    /**
     * In graphs of style 3 or 4, each crossing intergraph edge whose ends fall under two different
     * expanded nodes of the graph is replaced by a direct edge between those nodes. The original
     * edge leaves the graph manager but keeps its desired length and cost on the replacement.
     */
    private void replaceIntergraphEdges() {
        TSSymmetricLayoutInputTailor symmetricTailor = new TSSymmetricLayoutInputTailor(layoutContext.getInputData());
        TSCircularLayoutInputTailor circularTailor = new TSCircularLayoutInputTailor(layoutContext.getInputData());
        edgeCounterparts.clear();

        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            int layoutStyle = layoutTailor.getLayoutStyle(graph);
            if (layoutStyle == 3 || layoutStyle == 4) {
                List edges = (List) intergraphEdgeMap.get(graph);
                if (edges != null) {
                    // The map's list is replaced by a copy, and replaced edges are removed from
                    // the copy, so mergeIntergraphEdges later sees only the edges that were kept.
                    edges = new LinkedObjectList(edges);
                    intergraphEdgeMap.put(graph, edges);
                    Iterator iterator = edges.iterator();

                    while (iterator.hasNext()) {
                        TSDEdge edge = (TSDEdge) iterator.next();
                        if (isEdgeCrossingGraph(edge, graph)) {
                            TSDNode sourceParent = TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getSourceNode());
                            TSDNode targetParent = TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getTargetNode());
                            // Ends under the same expanded node would give a self-loop, so such an
                            // edge stays as it is.
                            if (sourceParent != targetParent) {
                                TSDEdge replacement = (TSDEdge) graph.addEdge(sourceParent, targetParent);
                                graphManager.remove(edge);
                                iterator.remove();
                                symmetricTailor.setDesiredLength(replacement, symmetricTailor.getDesiredLength(edge));
                                circularTailor.setCost(replacement, circularTailor.getCost(edge));
                                // Stored both ways: restoreIntergraphEdges looks up the original
                                // from the replacement, and addConnectors uses the replacement's
                                // entry to read the original's end centers.
                                edgeCounterparts.put(replacement, edge);
                                edgeCounterparts.put(edge, replacement);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An edge counts as crossing unless isNodeWithinTreeLayout holds for its source or its target.
     */
    private boolean isEdgeCrossingGraph(TSDEdge edge, TSDGraph graph) {
        boolean crossing = true;
        if (isNodeWithinTreeLayout((TSDNode) edge.getSourceNode(), graph)) {
            crossing = false;
        } else if (isNodeWithinTreeLayout((TSDNode) edge.getTargetNode(), graph)) {
            crossing = false;
        }

        return crossing;
    }

    /**
     * Climbs from the node's owner graph toward the given graph or toward a graph with no parent.
     * An expanded nesting node whose graph has a style other than 3 or 4 sets the result to true.
     * A collapsed nesting node resets it to false, and a style 3 or 4 graph leaves it unchanged. A
     * node directly in the graph gives false.
     */
    private boolean isNodeWithinTreeLayout(TSDNode node, TSDGraph graph) {
        boolean result = false;
        while (node.getOwnerGraph() != graph && node.getOwnerGraph().getParent() != null) {
            TSDGraph ownerGraph = (TSDGraph) node.getOwnerGraph();
            node = TSNestingManager.nestedWithinNode(ownerGraph);
            if (node.isExpanded()) {
                int layoutStyle = layoutTailor.getLayoutStyle(ownerGraph);
                if (layoutStyle != 3 && layoutStyle != 4) {
                    result = true;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Undoes replaceIntergraphEdges for one graph once its layout has finished. Each replacement
     * edge and its temporary connectors are discarded, the original edge is reinserted, and the
     * nested graphs' margins are fitted back to the view rectangles they had before.
     */
    private void restoreIntergraphEdges(TSDGraph graph) {
        DoubleEndedList nestedGraphs = new LinkedObjectList();
        TSNestingManager.buildAllNestedGraphList(graph, nestedGraphs, false);
        TSConstRect[] viewRects = new TSConstRect[nestedGraphs.size()];
        int index = 0;
        // Both this loop and the last loop in this method walk nestedGraphs backwards from index
        // 0, so viewRects[i] always belongs to the same graph in both.
        ListIterator iterator = nestedGraphs.listIterator(nestedGraphs.size());

        while (iterator.hasPrevious()) {
            viewRects[index] = LayoutUtils.nestedViewRect((TSDGraph) iterator.previous());
            ++index;
        }

        List restoredEdges = new LinkedObjectList();
        // The loop walks a snapshot because discarding edges changes graph.edges().
        Iterator edgeIterator = (new TSArrayList(graph.edges())).iterator();

        while (edgeIterator.hasNext()) {
            TSDEdge edge = (TSDEdge) edgeIterator.next();
            TSDEdge original = (TSDEdge) edgeCounterparts.get(edge);
            if (original != null) {
                TSDNode sourceNode = (TSDNode) edge.getSourceNode();
                TSDNode targetNode = (TSDNode) edge.getTargetNode();
                TSConnector sourceConnector = edge.getSourceConnector();
                TSConnector targetConnector = edge.getTargetConnector();
                graph.discard(edge);
                if (sourceConnector != null) {
                    sourceNode.discard(sourceConnector);
                }

                if (targetConnector != null) {
                    targetNode.discard(targetConnector);
                }

                graphManager.insert(original);
                restoredEdges.add(original);
            }
        }

        // Bends and clippings of a reinserted edge came from before the layout and no longer fit,
        // so they are cleared before the bundles are spread.
        for (Object edgeObject : restoredEdges) {
            ((TSDEdge) edgeObject).discardAllPathNodes();
            ((TSDEdge) edgeObject).discardCalculatedClippings();
        }

        LayoutUtils.spreadEdgeBundles(restoredEdges, 5.0, movableConnectors);
        index = 0;
        ListIterator reverseIterator = nestedGraphs.listIterator(nestedGraphs.size());

        while (reverseIterator.hasPrevious()) {
            TSDGraph nestedGraph = (TSDGraph) reverseIterator.previous();
            if (viewRects[index] != null) {
                LayoutUtils.adjustMarginsToBounds(nestedGraph, viewRects[index]);
            }

            ++index;
        }
    }

    /**
     * Lays out one group of graphs that must be handled together. The group's merged intergraph
     * edges are taken out, each graph is laid out from the last listed to the first, and the edges
     * are then put back, rerouted and relabelled. Because the group list is built breadth-first,
     * the last listed graphs are the most deeply nested.
     */
    private void layoutGraphGroup(List graphList) {
        boolean prearranged = false;
        // Cleared for each group, because computeEdgeBends fills it only for this group's edges.
        edgeLabels = new LinkedObjectList();
        // A group of several graphs is first oriented with orientGraphs when incremental, or
        // otherwise given a joint constrained prearrangement that the later per-graph runs build
        // on.
        if (layoutContext.isIncremental()) {
            if (graphList.size() > 1) {
                orientGraphs(graphList);
            }
        } else if (graphList.size() > 1) {
            layoutWithConstraints(graphList);
            prearranged = true;
        }

        // A new index per group holds the merged edges, their expanded pieces, dummy nodes and
        // dummy connectors. The merged edges leave the graph manager while the graphs are laid
        // out.
        labelIndex = new EdgeLabelIndex();
        mergeIntergraphEdges(graphList);

        for (Object edge : labelIndex.getEdges()) {
            graphManager.remove((TSDEdge) edge);
        }

        Set graphSet = new ObjectHashSet(graphList);
        ListIterator iterator = graphList.listIterator(graphList.size());

        while (iterator.hasPrevious()) {
            TSDGraph graph = (TSDGraph) iterator.previous();
            boolean skipScaling = !graph.isViewable();
            // Scaling is skipped for graphs that cannot be viewed and for nested graphs holding at
            // most 70% of their owner's accumulated node count. An owner with 20 nodes in total
            // and a nested graph with 14 gives 14 <= 14, so that graph is not scaled; 15 would be
            // scaled.
            if (graph != graphManager.getAnchorGraph() && (Integer) nodeCounts.get(graph) <= 0.7 * (double) ((Integer) nodeCounts.get(graph.getParent().getOwner()))) {
                skipScaling = true;
            }

            createProxyEdges(graph);
            // A style 2 graph whose parent is in the group and also has style 2 is skipped here,
            // because the chain built from the topmost such graph already includes it and lays it
            // out together with the others.
            if (layoutTailor.getLayoutStyle(graph) == 2) {
                TSDGraph parentGraph = TSNestingManager.nestedWithinGraph(graph);
                if (graphSet.contains(parentGraph) && layoutTailor.getLayoutStyle(parentGraph) == 2) {
                    continue;
                }

                List chain = collectOrthogonalChain(graph, graphSet);
                layoutBundledGraphs(chain, prearranged, skipScaling);

                for (TSDGraph chainGraph : (List<TSDGraph>) chain) {
                    fulfillConstraints(chainGraph);
                }
            } else {
                layoutGraph(graph, prearranged, skipScaling);
                fulfillConstraints(graph);
            }
        }

        // Original margins stay frozen while edges are reinserted, rerouted and margins refitted,
        // and are unfrozen at the end of this method.
        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            graph.setUpdateOriginalMargins(false);
        }

        for (Object edge : labelIndex.getEdges()) {
            graphManager.insert((TSDEdge) edge);
        }

        rerouteEdges();
        applyLabelPositions((TSDGraph) graphList.get(0));
        // View rectangles are captured before the expanded edges are discarded. After
        // updateBounds, each graph's margins are refitted to that captured rectangle, with the
        // same backward indexing used in both loops.
        TSConstRect[] viewRects = new TSConstRect[graphList.size()];
        int index = 0;
        ListIterator rectIterator = graphList.listIterator(graphList.size());

        while (rectIterator.hasPrevious()) {
            viewRects[index] = LayoutUtils.nestedViewRect((TSDGraph) rectIterator.previous());
            ++index;
        }

        labelIndex.discardExpandedEdges();
        index = 0;
        ListIterator boundsIterator = graphList.listIterator(graphList.size());

        while (boundsIterator.hasPrevious()) {
            TSDGraph graph = (TSDGraph) boundsIterator.previous();
            graph.updateBounds();
            if (viewRects[index] != null) {
                LayoutUtils.adjustMarginsToBounds(graph, viewRects[index]);
            }

            ++index;
        }

        for (Object graph : graphList) {
            ((TSDGraph) graph).setUpdateOriginalMargins(true);
        }
    }

    /**
     * For style 1 graphs, maps each node to its position within its rank. Nodes are sorted by rank
     * and then by their coordinate across the level direction. Ranks A=0, B=0, C=1 with A left of
     * B give A→0, B→1, C→0. Other styles get an empty map, and every node of a style 1 graph is
     * expected to have a rank.
     */
    private Map computeLevelIndices(TSDGraph graph) {
        Map rankMap = layoutCache.getRankMap();
        Map levelIndices;
        if (layoutTailor.getLayoutStyle(graph) != 1) {
            levelIndices = new TSHashMap();
        } else {
            List nodes = new TSArrayList(graph.nodes());
            levelIndices = new TSHashMap(nodes.size());
            TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData());
            tailor.setGraph(graph);
            // The sort holds rankMap's monitor while NodeLevelComparator reads from it.
            synchronized (rankMap) {
                TSSort.sort(nodes, new NodeLevelComparator(rankMap, tailor.getLevelDirection()));
            }

            int indexInLevel = 0;
            int currentLevel = -1;

            for (TSDNode node : (List<TSDNode>) nodes) {
                int level = (Integer) rankMap.get(node);
                if (level == currentLevel) {
                    ++indexInLevel;
                } else {
                    indexInLevel = 0;
                    currentLevel = level;
                }

                levelIndices.put(node, new Integer(indexInLevel));
            }
        }

        return levelIndices;
    }

    /**
     * Checks the finished geometry of one graph against each constraint in its manager that is not
     * yet fulfilled, and sets the flag on those that hold. Route constraints were already marked
     * fulfilled by filterConstraints, and closed groups are checked only in style 1 graphs.
     */
    private void fulfillConstraints(TSDGraph graph) {
        TSConstraintManager manager = getConstraintManager(graph);
        Map levelIndices = computeLevelIndices(graph);
        Map rankMap = layoutCache.getRankMap();

        for (TSLayoutConstraint constraint : (List<TSLayoutConstraint>) manager.getConstraints()) {
            if (!constraint.isFulfilled()) {
                if (constraint instanceof TSBandFloatingRegionConstraint) {
                    TSBandFloatingRegionConstraint bandConstraint = (TSBandFloatingRegionConstraint) constraint;
                    int orientation = bandConstraint.getOrientation();
                    double distance = bandConstraint.getDistance();
                    double max = Double.NEGATIVE_INFINITY;
                    double min = Double.POSITIVE_INFINITY;

                    for (TSDNode node : (List<TSDNode>) bandConstraint.getNodeList()) {
                        // Orientation 1 measures the band's vertical span from the lowest bottom
                        // to the highest top; any other orientation measures the horizontal span.
                        // Tops 50 and 80 with bottoms 20 and 40 give a span of 60, which meets a
                        // distance of 100.
                        if (orientation == 1) {
                            max = Math.max(max, node.getLocalTop());
                            min = Math.min(min, node.getLocalBottom());
                        } else {
                            max = Math.max(max, node.getLocalRight());
                            min = Math.min(min, node.getLocalLeft());
                        }
                    }

                    if (max - min < distance) {
                        constraint.setFulfilled(true);
                    }
                } else if (constraint instanceof TSSeparationConstraint) {
                    TSSeparationConstraint separationConstraint = (TSSeparationConstraint) constraint;
                    double spacing = separationConstraint.getSpacing();
                    int direction = separationConstraint.getDirection();
                    double firstEdge;
                    double secondEdge;
                    // The start values depend on the direction, so that an empty list leaves an
                    // infinite gap and the test passes. Direction 0 compares the first list's
                    // rightmost edge with the second list's leftmost edge, and directions 2 and 3
                    // compare in the opposite sense.
                    if (direction == 1 || direction == 0) {
                        firstEdge = Double.NEGATIVE_INFINITY;
                        secondEdge = Double.POSITIVE_INFINITY;
                    } else {
                        firstEdge = Double.POSITIVE_INFINITY;
                        secondEdge = Double.NEGATIVE_INFINITY;
                    }

                    for (TSDNode node : (List<TSDNode>) separationConstraint.getFirstNodeList()) {
                        switch (direction) {
                            case 0:
                                firstEdge = Math.max(firstEdge, node.getLocalRight());
                                break;
                            case 1:
                                firstEdge = Math.max(firstEdge, node.getLocalTop());
                                break;
                            case 2:
                                firstEdge = Math.min(firstEdge, node.getLocalLeft());
                                break;
                            case 3:
                                firstEdge = Math.min(firstEdge, node.getLocalBottom());
                                break;
                            default:
                                break;
                        }
                    }

                    for (TSDNode node : (List<TSDNode>) separationConstraint.getSecondNodeList()) {
                        switch (direction) {
                            case 0:
                                secondEdge = Math.min(secondEdge, node.getLocalLeft());
                                break;
                            case 1:
                                secondEdge = Math.min(secondEdge, node.getLocalBottom());
                                break;
                            case 2:
                                secondEdge = Math.max(secondEdge, node.getLocalRight());
                                break;
                            case 3:
                                secondEdge = Math.max(secondEdge, node.getLocalTop());
                                break;
                            default:
                                break;
                        }
                    }

                    if (direction == 1 || direction == 0) {
                        // Example for direction 0: the first list's rights are 10 and 30, so
                        // firstEdge is 30; the second list's lefts are 50 and 45, so secondEdge is
                        // 45. The gap of 15 beats a spacing of 10.
                        if (secondEdge - firstEdge > spacing) {
                            constraint.setFulfilled(true);
                        }
                    } else if (firstEdge - secondEdge > spacing) {
                        constraint.setFulfilled(true);
                    }
                } else if (constraint instanceof TSSequenceConstraint) {
                    TSSequenceConstraint sequenceConstraint = (TSSequenceConstraint) constraint;
                    boolean fulfilled = true;
                    int direction = sequenceConstraint.getDirection();
                    double spacing = sequenceConstraint.getSpacing();
                    TSDNode current = null;
                    Iterator iterator = sequenceConstraint.getNodeList().iterator();

                    // Each consecutive pair must be far enough apart and correctly ordered.
                    // Directions 0 and 2 use x, and the others use y. Directions 0 and 1 need
                    // increasing centers, and the other two need decreasing centers. The first
                    // failure ends the loop.
                    while (iterator.hasNext() && fulfilled) {
                        TSDNode previous = current;
                        current = (TSDNode) iterator.next();
                        if (previous != null) {
                            if (direction != 1 && direction != 3) {
                                // The gap is the distance between centers minus both half-widths.
                                // Centers at 0 and 50 with widths of 20 give 50 - 10 - 10 = 30,
                                // which fails a spacing of 40.
                                if (spacing > Math.abs(previous.getCenterX() - current.getCenterX()) - previous.getLocalWidth() / 2.0 - current.getLocalWidth() / 2.0) {
                                    fulfilled = false;
                                }

                                if (direction == 0) {
                                    if (previous.getCenterX() > current.getCenterX()) {
                                        fulfilled = false;
                                    }
                                } else if (previous.getCenterX() < current.getCenterX()) {
                                    fulfilled = false;
                                }
                            } else {
                                if (spacing > Math.abs(previous.getCenterY() - current.getCenterY()) - previous.getLocalHeight() / 2.0 - current.getLocalHeight() / 2.0) {
                                    fulfilled = false;
                                }

                                if (direction == 1) {
                                    if (previous.getCenterY() > current.getCenterY()) {
                                        fulfilled = false;
                                    }
                                } else if (previous.getCenterY() < current.getCenterY()) {
                                    fulfilled = false;
                                }
                            }
                        }
                    }

                    if (fulfilled) {
                        constraint.setFulfilled(true);
                    }
                } else if (constraint instanceof TSClosedGroupConstraint && layoutTailor.getLayoutStyle(graph) == 1) {
                    TSClosedGroupConstraint groupConstraint = (TSClosedGroupConstraint) constraint;
                    boolean fulfilled = true;
                    int minIndex = Integer.MAX_VALUE;
                    int maxIndex = Integer.MIN_VALUE;
                    int groupLevel = -1;
                    boolean done = false;
                    Iterator iterator = groupConstraint.getNodeList().iterator();

                    // Every group node must be on one rank, and any mismatch stops the scan. Their
                    // level indices must also be consecutive: indices 2, 3, 4 for three nodes give
                    // 4 - 2 = 2 = size - 1, while 2, 4, 5 give 3 and fail.
                    while (iterator.hasNext() && !done) {
                        TSDNode node = (TSDNode) iterator.next();
                        int level = (Integer) rankMap.get(node);
                        if (level != groupLevel && groupLevel != -1) {
                            fulfilled = false;
                            done = true;
                        } else {
                            groupLevel = level;
                            int index = (Integer) levelIndices.get(node);
                            maxIndex = Math.max(maxIndex, index);
                            minIndex = Math.min(minIndex, index);
                        }
                    }

                    if (maxIndex - minIndex != groupConstraint.getNodeList().size() - 1) {
                        fulfilled = false;
                    }

                    if (fulfilled) {
                        constraint.setFulfilled(true);
                    }
                }
            }
        }
    }

    /**
     * Despite its name, adds no edges. For each edge of the graph, and each intergraph edge
     * touching it, whose end uses one of the index's dummy connectors, the routing attachment side
     * is set to the node side that connector is nearest.
     */
    private void createProxyEdges(TSDGraph graph) {
        List edges = new TSArrayList(graph.edges());
        edges.addAll(LayoutUtils.intergraphEdgesOf(graph));

        for (Object edgeObject : edges) {
            TSDEdge edge = (TSDEdge) edgeObject;
            if (edge.getSourceConnector() != null && labelIndex.isDummyConnector(edge.getSourceConnector())) {
                routingTailor.setSourceAttachmentSide(edge, getConnectorSide(edge.getSourceConnector()));
            }

            if (edge.getTargetConnector() != null && labelIndex.isDummyConnector(edge.getTargetConnector())) {
                routingTailor.setTargetAttachmentSide(edge, getConnectorSide(edge.getTargetConnector()));
            }
        }
    }

    /**
     * Returns 1, 2, 4 or 8 for the nearest left, right, bottom or top side in local coordinates.
     * Strict comparisons settle ties in that same order.
     */
    private int getConnectorSide(TSConnector connector) {
        TSDNode owner = (TSDNode) connector.getOwner();
        double leftDistance = Math.abs(owner.getLocalLeft() - connector.getLocalCenterX());
        double rightDistance = Math.abs(owner.getLocalRight() - connector.getLocalCenterX());
        double bottomDistance = Math.abs(owner.getLocalBottom() - connector.getLocalCenterY());
        double topDistance = Math.abs(owner.getLocalTop() - connector.getLocalCenterY());
        int side = 1;
        double minDistance = leftDistance;
        if (rightDistance < minDistance) {
            minDistance = rightDistance;
            side = 2;
        }

        if (bottomDistance < minDistance) {
            minDistance = bottomDistance;
            side = 4;
        }

        if (topDistance < minDistance) {
            side = 8;
        }

        return side;
    }

    /**
     * Breadth-first: the list grows while it is read by index. Each graph adds its directly nested
     * graphs that are in the group and have style 2, and a graph of another style ends that
     * branch.
     */
    private List collectOrthogonalChain(TSDGraph graph, Set graphSet) {
        List chain = new LinkedObjectList();
        List nestedGraphs = new LinkedObjectList();
        chain.add(graph);

        for (int i = 0; i < chain.size(); ++i) {
            TSDGraph chainGraph = (TSDGraph) chain.get(i);
            nestedGraphs.clear();
            TSNestingManager.buildNestedGraphList(chainGraph, nestedGraphs, false);

            for (Object nestedGraph : nestedGraphs) {
                if (graphSet.contains(nestedGraph) && layoutTailor.getLayoutStyle((TSDGraph) nestedGraph) == 2) {
                    chain.add(nestedGraph);
                }
            }
        }

        return chain;
    }

    /**
     * For incremental groups, runs NodeBoundsUpdater on each graph whose style is not 1, in
     * reverse list order.
     */
    private void orientGraphs(List graphList) {
        ListIterator iterator = graphList.listIterator(graphList.size());

        while (iterator.hasPrevious()) {
            TSDGraph graph = (TSDGraph) iterator.previous();
            if (layoutTailor.getLayoutStyle(graph) != 1) {
                NodeBoundsUpdater updater = new NodeBoundsUpdater();
                WeightedRouteData updaterInput = new WeightedRouteData();
                updaterInput.setGraph(graph);
                updater.setInput(updaterInput);
                updater.start();
            }
        }
    }

    /**
     * Gives the whole group one joint non-recursive, non-incremental layout with orthogonal
     * routing options, steered by temporary separation constraints. The edges and dummy nodes
     * those constraints need are added before the run and removed after it, and the later
     * per-graph layouts are then told the graphs are prearranged.
     */
    private void layoutWithConstraints(List graphList) {
        NestedGraphLayout layout = new NestedGraphLayout();
        GraphLayoutContext context = new GraphLayoutContext();
        context.setGraphs(graphList);
        context.setRecursive(false);

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            RoutingOptions options = new RoutingOptions(graph, getConstraintManager(graph));
            options.setIncremental(false);
            options.setMovableConnectors(movableConnectors);
            options.setOrthogonal(true);
            context.setGraphInput(graph, options);
        }

        LinkedObjectList forwardEdges = new LinkedObjectList();
        LinkedObjectList replacedEdges = new LinkedObjectList();
        // The level constraints must come first: they record which intergraph edges were already
        // replaced, and createSeparationConstraints skips those edges.
        createLevelConstraints(graphList, forwardEdges, replacedEdges);
        createSeparationConstraints(graphList, context, replacedEdges);
        // Connects the attacher to the routing tailor: attachment sides and movability are read
        // from it, and applyConnectors writes movable as the opposite of fixed back into it.
        ConnectorAttacher attacher = new ConnectorAttacher() {
            @Override
            protected int getSourceSide(TSDEdge edge) {
                return routingTailor.getSourceAttachmentSide(edge);
            }

            @Override
            protected int getTargetSide(TSDEdge edge) {
                return routingTailor.getTargetAttachmentSide(edge);
            }

            @Override
            protected boolean isRouted(TSConnector connector) {
                return routingTailor.getMovable(connector);
            }

            @Override
            protected void applyConnectors(boolean fixed, List connectors, TSDGraph graph) {
                for (Object connector : connectors) {
                    routingTailor.setMovable((TSConnector) connector, !fixed);
                }
            }
        };

        // Connectors of style 2 graphs are updated before the run and refreshed after it.
        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            if (layoutTailor.getLayoutStyle(graph) == 2) {
                attacher.updateEdgeConnectors(graph);
            }
        }

        layout.setInput(context);
        layout.start();

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            if (layoutTailor.getLayoutStyle(graph) == 2) {
                attacher.refreshConnectors(graph);
            }
        }

        LayoutUtils.spreadEdgeBundles(LayoutUtils.intergraphEdgesInSet(new ObjectHashSet(graphList)), 5.0, movableConnectors);
        // Dummy nodes and edges from the separation constraints are removed before
        // restoreLevelEdges, which then reinserts the level edges and adds their boundary path
        // nodes.
        removeDummyElements();
        restoreLevelEdges(graphList, forwardEdges);
    }

    /**
     * For each graph whose parent node sits in another graph of the group, where either graph has
     * style 1, each incident intergraph edge of the parent node that was not already replaced is
     * split through a dummy node in the owner graph. A priority 10000 separation constraint per
     * side keeps those dummy nodes apart from the parent node.
     */
    private void createSeparationConstraints(List graphList, GraphLayoutContext context, List replacedEdges) {
        TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData());
        addedNodes = new LinkedObjectList();
        removedEdges = new LinkedObjectList();
        separationConstraints = new LinkedObjectList();
        Set replacedEdgeSet = new ObjectHashSet(replacedEdges);

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
            if (parentNode != null && graphList.contains(parentNode.getOwnerGraph())) {
                TSDGraph ownerGraph = (TSDGraph) parentNode.getOwnerGraph();
                if (layoutTailor.getLayoutStyle(graph) == 1 || layoutTailor.getLayoutStyle(ownerGraph) == 1) {
                    TSSeparationConstraint[] constraintsBySide = new TSSeparationConstraint[4];
                    List incidentEdges = parentNode.buildIncidentIntergraphEdgeList(false, true, false, false, false);
                    // If only the nested graph has style 1, both directions take its level
                    // direction; if only the owner does, both take the owner's. When both do,
                    // inner is the nested graph's direction and outer is the owner's.
                    int innerDirection = -1;
                    int outerDirection = -1;
                    if (layoutTailor.getLayoutStyle(graph) == 1) {
                        tailor.setGraph(graph);
                        outerDirection = tailor.getLevelDirection();
                        innerDirection = outerDirection;
                    }

                    if (layoutTailor.getLayoutStyle(ownerGraph) == 1) {
                        tailor.setGraph(ownerGraph);
                        outerDirection = tailor.getLevelDirection();
                        if (innerDirection == -1) {
                            innerDirection = outerDirection;
                        }
                    }

                    TSConstraintManager manager = context.getGraphInput(ownerGraph).getConstraintManager();

                    for (TSDEdge edge : (List<TSDEdge>) incidentEdges) {
                        if (!replacedEdgeSet.contains(edge)) {
                            TSDNode dummyNode = (TSDNode) ownerGraph.addNode();
                            addedNodes.add(dummyNode);
                            graphManager.addEdge(edge.getSourceNode(), dummyNode);
                            graphManager.addEdge(dummyNode, edge.getTargetNode());
                            graphManager.remove(edge);
                            removedEdges.add(edge);
                            boolean outgoing = false;
                            // The edge counts as outgoing when its source resolves to an expanded
                            // node inside the nested graph.
                            if (TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getSourceNode()) != null) {
                                outgoing = true;
                            }

                            int side;
                            // When the two directions are equal or one rotation apart, the side is
                            // taken from the outer direction; otherwise it is taken from the inner
                            // one. The side must lie in 0..3 to index constraintsBySide.
                            if (sameSide(innerDirection, outerDirection)) {
                                side = LayoutUtils.rotateSide(outerDirection, outgoing);
                            } else {
                                side = LayoutUtils.rotateSide(innerDirection, outgoing);
                            }

                            // Each side gets one constraint, with the parent node as its only
                            // second-list node, and every dummy node assigned to that side is
                            // added to its first list.
                            TSSeparationConstraint constraint = constraintsBySide[side];
                            if (constraint == null) {
                                constraint = new TSSeparationConstraint();
                                constraint.setDirection(side);
                                constraintsBySide[side] = constraint;
                                constraint.addNodeToSecondList(parentNode);
                                constraint.setPriority(10000);
                                manager.addConstraint(constraint);
                                separationConstraints.add(constraint);
                            }

                            constraint.addNodeToFirstList(dummyNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes createSeparationConstraints. A removed edge is reinserted only when both of its ends
     * are still owned, and its old path nodes are discarded.
     */
    private void removeDummyElements() {
        for (Object node : addedNodes) {
            ((TSDNode) node).getOwnerGraph().remove((TSDNode) node);
        }

        for (Object edgeObject : removedEdges) {
            TSDEdge edge = (TSDEdge) edgeObject;
            if (edge.getSourceNode().isOwned() && edge.getTargetNode().isOwned()) {
                graphManager.insert(edge);
                edge.discardAllPathNodes();
            }
        }

        for (Object constraint : separationConstraints) {
            ((TSConstraint) constraint).getConstraintManager().removeConstraint((TSConstraint) constraint);
        }
    }

    /**
     * For each style 1 graph, adds constraints of maximum priority and zero spacing. An intergraph
     * edge between two different expanded nodes is modelled by a temporary proxy edge, and its
     * constraint follows the level direction if a TopologicalOrder run lists the proxy and the
     * rotated cross direction otherwise. An edge whose ends share an expanded node is split
     * through a dummy node constrained to follow the endpoint in this graph.
     */
    private void createLevelConstraints(List graphList, List forwardEdges, List replacedEdges) {
        TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData());
        reroutedEdges.clear();
        dummyNodes.clear();
        dummyConstraints.clear();

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            if (layoutTailor.getLayoutStyle(graph) == 1) {
                List intergraphEdges = LayoutUtils.intergraphEdgesOf(graph);
                List proxyEdges = new LinkedObjectList();
                Map proxyToOriginal = new TSHashMap();
                List innerEdges = new LinkedObjectList();

                for (TSDEdge edge : (List<TSDEdge>) intergraphEdges) {
                    TSDNode sourceParent = TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getSourceNode());
                    TSDNode targetParent = TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getTargetNode());
                    if (sourceParent != targetParent) {
                        TSEdge proxyEdge = graph.addEdge(sourceParent, targetParent);
                        proxyEdges.add(proxyEdge);
                        proxyToOriginal.put(proxyEdge, edge);
                        // Recorded so that createSeparationConstraints does not split these edges
                        // a second time.
                        replacedEdges.add(edge);
                    } else {
                        innerEdges.add(edge);
                    }
                }

                TopologicalOrder ordering = new TopologicalOrder();
                ItemHolder orderingInput = new ItemHolder();
                orderingInput.setGraph(graph);
                ordering.setInput(orderingInput);
                ordering.start();
                HierarchyResult orderingResult = (HierarchyResult) ordering.getOutput();
                // The ordering runs with the proxies in place, so the items it returns decide
                // which proxies count as forward.
                Set forwardProxyEdges = new ObjectHashSet(orderingResult.getItems());
                tailor.setGraph(graph);
                int levelDirection = tailor.getLevelDirection();
                int crossDirection = LayoutUtils.rotateSide(levelDirection, true);
                TSConstraintManager manager = getConstraintManager(graph);

                for (TSDEdge proxyEdge : (List<TSDEdge>) proxyEdges) {
                    TSSeparationConstraint constraint = new TSSeparationConstraint();
                    constraint.setPriority(Integer.MAX_VALUE);
                    constraint.setSpacing(0.0);
                    constraint.addNodeToFirstList(proxyEdge.getSourceNode());
                    constraint.addNodeToSecondList(proxyEdge.getTargetNode());
                    if (forwardProxyEdges.contains(proxyEdge)) {
                        constraint.setDirection(levelDirection);
                        // The original edge is recorded instead of the proxy, because proxies are
                        // discarded just below while restoreLevelEdges needs the originals.
                        forwardEdges.add(proxyToOriginal.get(proxyEdge));
                    } else {
                        constraint.setDirection(crossDirection);
                    }

                    manager.addConstraint(constraint);
                }

                for (TSDEdge proxyEdge : (List<TSDEdge>) proxyEdges) {
                    graph.discard(proxyEdge);
                }

                for (TSDEdge edge : (List<TSDEdge>) innerEdges) {
                    TSDNode dummyNode = (TSDNode) graph.addNode();
                    graphManager.remove(edge);
                    graphManager.addEdge(edge.getSourceNode(), dummyNode);
                    graphManager.addEdge(dummyNode, edge.getTargetNode());
                    reroutedEdges.add(edge);
                    dummyNodes.add(dummyNode);
                    TSSeparationConstraint constraint = new TSSeparationConstraint();
                    constraint.setPriority(Integer.MAX_VALUE);
                    constraint.setSpacing(0.0);
                    constraint.setDirection(levelDirection);
                    // Whichever end of the inner edge lies directly in this graph is constrained
                    // to come before the dummy node along the level direction.
                    if (edge.getSourceNode().getOwnerGraph() == graph) {
                        constraint.addNodeToFirstList(edge.getSourceNode());
                    } else {
                        constraint.addNodeToFirstList(edge.getTargetNode());
                    }

                    constraint.addNodeToSecondList(dummyNode);
                    manager.addConstraint(constraint);
                    dummyConstraints.add(constraint);
                }

                manager.sortByPriority();
            }
        }
    }

    /**
     * Undoes createLevelConstraints, then adds path nodes on the boundary of each expanded node
     * for intergraph edges in style 1 graphs. These path nodes are split into primary and
     * secondary groups and spread along the sides that placePathNodes picks for the level
     * direction.
     */
    private void restoreLevelEdges(List graphList, List forwardEdges) {
        for (TSDNode node : (List<TSDNode>) dummyNodes) {
            ((TSDGraph) node.getOwnerGraph()).discard(node);
        }

        for (TSDEdge edge : (List<TSDEdge>) reroutedEdges) {
            graphManager.insert(edge);
        }

        for (TSSeparationConstraint constraint : (List<TSSeparationConstraint>) dummyConstraints) {
            constraint.getConstraintManager().removeConstraint(constraint);
        }

        Set forwardEdgeSet = new ObjectHashSet(forwardEdges);

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            if (layoutTailor.getLayoutStyle(graph) == 1) {
                TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData(), graph);
                List intergraphEdges = LayoutUtils.intergraphEdgesOf(graph);
                Map primaryPathNodes = new TSHashMap();
                Map secondaryPathNodes = new TSHashMap();

                for (TSDEdge edge : (List<TSDEdge>) intergraphEdges) {
                    TSDNode sourceParent = TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getSourceNode());
                    TSDNode targetParent = TSNestingManager.getExpandedParentOf(graph, (TSDNode) edge.getTargetNode());
                    // An edge end nested below its expanded node gets a path node on that node's
                    // boundary. For two different nodes this is where the ray toward the other end
                    // leaves the bounds. For a shared node it is the side the level direction
                    // names (0 right, 1 top, 2 left, 3 bottom) at the end's x or y.
                    if (edge.getSourceNode() != sourceParent) {
                        TSConstPoint point = null;
                        if (sourceParent != targetParent) {
                            point = sourceParent.getBounds().intersectionWithRay(edge.getSourcePoint(), edge.getTargetPoint());
                        } else {
                            switch (tailor.getLevelDirection()) {
                                case 0:
                                    point = new TSConstPoint(sourceParent.getRight(), edge.getSourceY());
                                    break;
                                case 1:
                                    point = new TSConstPoint(edge.getSourceX(), sourceParent.getTop());
                                    break;
                                case 2:
                                    point = new TSConstPoint(sourceParent.getLeft(), edge.getSourceY());
                                    break;
                                case 3:
                                    point = new TSConstPoint(edge.getSourceX(), sourceParent.getBottom());
                                    break;
                                default:
                                    break;
                            }
                        }

                        TSPNode pathNode = edge.addPathNode(edge.getSourceEdge(), point);
                        // Source-side path nodes of non-forward edges between different nodes go
                        // to the secondary group, and at the target it is forward edges that go
                        // there. Everything else is primary.
                        if (!forwardEdgeSet.contains(edge) && sourceParent != targetParent) {
                            addToMultimap(sourceParent, secondaryPathNodes, pathNode);
                        } else {
                            addToMultimap(sourceParent, primaryPathNodes, pathNode);
                        }
                    }

                    if (edge.getTargetNode() != targetParent) {
                        TSConstPoint point = null;
                        if (sourceParent != targetParent) {
                            point = targetParent.getBounds().intersectionWithRay(edge.getTargetPoint(), edge.getSourcePoint());
                        } else {
                            switch (tailor.getLevelDirection()) {
                                case 0:
                                    point = new TSConstPoint(sourceParent.getRight(), edge.getTargetY());
                                    break;
                                case 1:
                                    point = new TSConstPoint(edge.getTargetX(), sourceParent.getTop());
                                    break;
                                case 2:
                                    point = new TSConstPoint(sourceParent.getLeft(), edge.getTargetY());
                                    break;
                                case 3:
                                    point = new TSConstPoint(edge.getTargetX(), sourceParent.getBottom());
                                    break;
                                default:
                                    break;
                            }
                        }

                        TSPNode pathNode = edge.addPathNode(edge.getTargetEdge(), point);
                        if (forwardEdgeSet.contains(edge) && sourceParent != targetParent) {
                            addToMultimap(targetParent, secondaryPathNodes, pathNode);
                        } else {
                            addToMultimap(targetParent, primaryPathNodes, pathNode);
                        }
                    }
                }

                for (TSDNode node : (List<TSDNode>) graph.nodes()) {
                    if (node.isExpanded()) {
                        placePathNodes(node, (List) primaryPathNodes.get(node), (List) secondaryPathNodes.get(node), tailor.getLevelDirection());
                    }
                }
            }
        }
    }

    /**
     * Appends the value to the list stored under the key, creating the list on first use.
     */
    private void addToMultimap(Object key, Map map, Object value) {
        List values = (List) map.get(key);
        if (values == null) {
            values = new LinkedObjectList();
            map.put(key, values);
        }

        values.add(value);
    }

    /**
     * A missing list counts as empty. The level direction decides which side number goes to the
     * primary group and which to the secondary: 0 gives 1 and 0, 2 gives 0 and 1, 1 gives 3 and 2,
     * and 3 gives 2 and 3.
     */
    private void placePathNodes(TSDNode node, List primaryPathNodes, List secondaryPathNodes, int levelDirection) {
        if (primaryPathNodes == null) {
            primaryPathNodes = Collections.EMPTY_LIST;
        }

        if (secondaryPathNodes == null) {
            secondaryPathNodes = Collections.EMPTY_LIST;
        }

        if (levelDirection == 0) {
            placeNodeConnectors(node, primaryPathNodes, 1);
            placeNodeConnectors(node, secondaryPathNodes, 0);
        } else if (levelDirection == 2) {
            placeNodeConnectors(node, primaryPathNodes, 0);
            placeNodeConnectors(node, secondaryPathNodes, 1);
        } else if (levelDirection == 1) {
            placeNodeConnectors(node, primaryPathNodes, 3);
            placeNodeConnectors(node, secondaryPathNodes, 2);
        } else if (levelDirection == 3) {
            placeNodeConnectors(node, primaryPathNodes, 2);
            placeNodeConnectors(node, secondaryPathNodes, 3);
        }
    }

    /**
     * Spreads a node's path nodes evenly along one side. It turns the side into side 2 through
     * mirrorSide steps, lays the points out along the bottom edge of the turned bounds, and moves
     * the final centers back onto the path nodes in their original order.
     */
    private void placeNodeConnectors(TSDNode node, List pathNodes, int side) {
        TSRect bounds = new TSRect(node.getBounds());
        List points = new TSArrayList(pathNodes.size());

        for (Object pathNode : pathNodes) {
            points.add(new TSPoint(((TSPNode) pathNode).getCenter()));
        }

        int originalSide = side;

        // rotate until the requested side is side 2, distribute there, then rotate back
        while (side != 2) {
            side = LayoutUtils.mirrorSide(side);
            bounds.rotate();

            for (TSPoint point : (List<TSPoint>) points) {
                point.rotate();
            }
        }

        distributeAlongRect(bounds, points);

        // After spreading, each point sits on the bottom edge; taking 1 off y places it just
        // outside that edge in the turned frame.
        for (TSPoint point : (List<TSPoint>) points) {
            point.setY(point.getY() - 1.0);
        }

        // Only the points are turned back, since the turned bounds are not used again. Each step
        // applies mirrorSide from 2 until the requested side is reached.
        while (side != originalSide) {
            side = LayoutUtils.mirrorSide(side);

            for (TSPoint point : (List<TSPoint>) points) {
                point.rotate();
            }
        }

        // points was built from pathNodes in the same order, so the two iterators stay paired.
        Iterator iterator = pathNodes.iterator();

        for (TSPoint point : (List<TSPoint>) points) {
            ((TSPNode) iterator.next()).setCenter(point);
        }
    }

    /**
     * Orders points by how far they are from the bottom center along the rect's outline, then sets
     * them evenly across the bottom edge at step = width / (n + 1). Points left of center get
     * negative offsets so they come first. For a rect from (0,0) to (100,50): A(10,40) gives -100,
     * C(30,0) gives -20 and B(70,5) gives 25, so they land at x 25, 50 and 75.
     */
    private void distributeAlongRect(TSConstRect rect, List points) {
        List offsets = new TSArrayList(points.size());
        Iterator iterator = points.iterator();

        while (iterator.hasNext()) {
            offsets.add(new PointOffset((TSPoint) iterator.next()));
        }

        for (PointOffset pointOffset : (List<PointOffset>) offsets) {
            // A point above the vertical center is first moved to the nearer vertical side. The
            // horizontal distance it travels counts toward its offset, and this moves the point
            // itself.
            if (pointOffset.point.getY() > rect.getCenterY()) {
                if (pointOffset.point.getX() < rect.getCenterX()) {
                    pointOffset.offset += pointOffset.point.getX() - rect.getLeft();
                    pointOffset.point.setX(rect.getLeft());
                } else {
                    pointOffset.offset += rect.getRight() - pointOffset.point.getX();
                    pointOffset.point.setX(rect.getRight());
                }
            }
        }

        for (PointOffset pointOffset : (List<PointOffset>) offsets) {
            pointOffset.offset += pointOffset.point.getY() - rect.getBottom();
        }

        for (PointOffset pointOffset : (List<PointOffset>) offsets) {
            if (pointOffset.point.getX() < rect.getCenterX()) {
                pointOffset.offset += rect.getCenterX() - pointOffset.point.getX();
                pointOffset.offset = -pointOffset.offset;
            } else {
                pointOffset.offset += pointOffset.point.getX() - rect.getCenterX();
            }
        }

        // Ascending by offset; equal offsets compare as 0.
        TSSort.sort(offsets, new Comparator() {
            public int compare(Object first, Object second) {
                PointOffset firstOffset = (PointOffset) first;
                PointOffset secondOffset = (PointOffset) second;
                if (firstOffset.offset < secondOffset.offset) {
                    return -1;
                } else {
                    return firstOffset.offset > secondOffset.offset ? 1 : 0;
                }
            }
        });
        double step = rect.getWidth() / (double) (points.size() + 1);
        double x = rect.getLeft() + step;

        for (PointOffset pointOffset : (List<PointOffset>) offsets) {
            pointOffset.point.setLocation(x, rect.getBottom());
            x += step;
        }
    }

    /**
     * True when the directions are equal or the second is the first rotated once by rotateSide.
     */
    private boolean sameSide(int first, int second) {
        return first == second || LayoutUtils.rotateSide(first, true) == second;
    }

    /**
     * Collects the intergraph edges kept after replaceIntergraphEdges for every graph of the group
     * and uses them to set up the group's label index. Graphs without an entry contribute nothing.
     */
    private void mergeIntergraphEdges(List graphList) {
        List edges = new LinkedObjectList();
        Iterator iterator = graphList.iterator();

        while (iterator.hasNext()) {
            List graphEdges = (List) intergraphEdgeMap.get(iterator.next());
            if (graphEdges != null) {
                edges.addAll(graphEdges);
            }
        }

        labelIndex.setup(edges, layoutContext.getInputData());
    }

    /**
     * Operation 1001: keeps the geometry and reroutes only the tailor's listed edges that lie in
     * the graph set, while every other edge and node is held fixed. When labels exist and labeling
     * is on, a labeling pass follows.
     */
    private void runRoutingLayout() {
        List graphList = new LinkedObjectList();
        graphList.add(graphManager.getAnchorGraph());
        TSNestingManager.buildAllNestedGraphList(graphManager.getAnchorGraph(), graphList, false);
        TSRoutingInputTailor tailor = new TSRoutingInputTailor(layoutContext.getInputData());
        boolean fixedPositions = tailor.getFixedPositions();
        boolean fixedSizes = tailor.getFixedSizes();
        List fixedLabels = new LinkedObjectList();
        ListIterator iterator = graphList.listIterator(graphList.size());

        // Innermost first, each graph processes moved labels, updates its bounds and adds its
        // fixed labels to the list passed to both passes.
        while (iterator.hasPrevious()) {
            TSDGraph graph = (TSDGraph) iterator.previous();
            LayoutUtils.graphLabelsMoved(graph);
            graph.updateBounds();
            fixedLabels.addAll(LayoutUtils.fixedLabels(layoutContext.getInputData(), graph));
        }

        Set graphSet = new ObjectHashSet(graphList);
        List routedEdges = new LinkedObjectList();

        for (TSDEdge edge : (List<TSDEdge>) tailor.getEdgeList()) {
            if (graphSet.contains(edge.getTransformGraph())) {
                routedEdges.add(edge);
            }
        }

        List otherEdges = new LinkedObjectList();

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            otherEdges.addAll(graph.edges());
        }

        otherEdges.addAll(LayoutUtils.intergraphEdgesInSet(graphSet));
        // otherEdges is every edge and intergraph edge in the set except those being routed.
        otherEdges.removeAll(new ObjectHashSet(routedEdges));
        EdgeConnectorLayout routingLayout = new EdgeConnectorLayout();
        EdgeRouting routingInput = new EdgeRouting();
        routingInput.setGraph((TSDGraph) graphList.get(0));
        routingInput.setMovableConnectors(movableConnectors);
        routingInput.setFixedLabels(fixedLabels);

        for (TSDEdge edge : (List<TSDEdge>) routedEdges) {
            routingInput.setSourceSide(edge, LayoutUtils.sourceAttachmentSide(layoutContext.getInputData(), edge));
            routingInput.setTargetSide(edge, LayoutUtils.targetAttachmentSide(layoutContext.getInputData(), edge));
        }

        Iterator graphIterator = graphList.iterator();

        while (graphIterator.hasNext()) {
            for (TSDNode node : (List<TSDNode>) ((TSDGraph) graphIterator.next()).nodes()) {
                // A node is fixed when positions or sizes are fixed globally or the tailor fixes
                // that node itself.
                routingInput.setFixedPosition(node, fixedPositions || tailor.getFixedPosition(node));
                routingInput.setFixedSize(node, fixedSizes || tailor.getFixedSize(node));
            }
        }

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            routingInput.setGraphFixed(graph, true);
        }

        for (TSDEdge edge : (List<TSDEdge>) otherEdges) {
            // Since && binds tighter than ||, an edge is fixed either when positions are fixed
            // globally or when both of its end nodes are fixed.
            if (fixedPositions || tailor.getFixedPosition((TSDNode) edge.getSourceNode()) && tailor.getFixedPosition((TSDNode) edge.getTargetNode())) {
                routingInput.setEdgeFixed(edge, true);
            }
        }

        // Each spacing and margin is half of the tailor's spacing, so 20 between edges gives 10
        // for both the edge spacing and the edge margin.
        routingInput.setHorizontalEdgeSpacing(tailor.getHorizontalSpacingBetweenEdges() / 2.0);
        routingInput.setVerticalEdgeSpacing(tailor.getVerticalSpacingBetweenEdges() / 2.0);
        routingInput.setHorizontalNodeSpacing(tailor.getHorizontalSpacingBetweenNodes() / 2.0);
        routingInput.setVerticalNodeSpacing(tailor.getVerticalSpacingBetweenNodes() / 2.0);
        routingInput.setHorizontalEdgeMargin(tailor.getHorizontalSpacingBetweenEdges() / 2.0);
        routingInput.setVerticalEdgeMargin(tailor.getVerticalSpacingBetweenEdges() / 2.0);
        routingInput.addAllEdges(routedEdges);
        routingLayout.setInput(routingInput);
        routingLayout.start();
        if (graphManager.numberOfConnectorLabels() + graphManager.numberOfEdgeLabels() + graphManager.numberOfNodeLabels() > 0 && layoutContext.isLabelingEnabled()) {
            LabelRoutingLayout labelingStep = new LabelRoutingLayout();
            GraphContainer labelingInput = new GraphContainer();
            labelingInput.setGraph((TSDGraph) graphList.get(0));
            labelingInput.setMovableConnectors(movableConnectors);
            labelingInput.setFixedLabels(fixedLabels);

            for (TSDGraph graph : (List<TSDGraph>) graphList) {
                labelingInput.addGraph(graph);
                labelingInput.mapLayout(graph, LayoutInputFactory.createLabelingInput(layoutContext.getInputData(), graph, false));

                for (TSDNode node : (List<TSDNode>) graph.nodes()) {
                    labelingInput.setFixedPosition(node, fixedPositions || tailor.getFixedPosition(node));
                    labelingInput.setFixedSize(node, fixedSizes || tailor.getFixedSize(node));
                }
            }

            for (TSDGraph graph : (List<TSDGraph>) graphList) {
                labelingInput.setGraphFixed(graph, true);
            }

            for (TSDEdge edge : (List<TSDEdge>) otherEdges) {
                if (fixedPositions || tailor.getFixedPosition((TSDNode) edge.getSourceNode()) && tailor.getFixedPosition((TSDNode) edge.getTargetNode())) {
                    labelingInput.setEdgeFixed(edge, true);
                }
            }

            labelingInput.setHorizontalEdgeSpacing(tailor.getHorizontalSpacingBetweenEdges() / 2.0);
            labelingInput.setVerticalEdgeSpacing(tailor.getVerticalSpacingBetweenEdges() / 2.0);
            labelingInput.setHorizontalNodeSpacing(tailor.getHorizontalSpacingBetweenNodes() / 2.0);
            labelingInput.setVerticalNodeSpacing(tailor.getVerticalSpacingBetweenNodes() / 2.0);
            labelingInput.setHorizontalEdgeMargin(tailor.getHorizontalSpacingBetweenEdges() / 2.0);
            labelingInput.setVerticalEdgeMargin(tailor.getVerticalSpacingBetweenEdges() / 2.0);
            labelingStep.setInput(labelingInput);
            labelingStep.start();
        }
    }

    /**
     * Operation 1002: shifts every label of every graph, then runs one LabelCollector over the
     * anchor graph with preserve order on.
     */
    private void runFinalLayout() {
        List graphList = new LinkedObjectList();
        graphList.add(graphManager.getAnchorGraph());
        TSNestingManager.buildAllNestedGraphList(graphManager.getAnchorGraph(), graphList, false);
        List labels = collectLabels(graphList);
        shiftLabels(labels);
        LabelCollector labeler = new LabelCollector();
        RenderOptions labelingInput = LayoutInputFactory.createLabelingInput(layoutContext.getInputData(), graphManager.getAnchorGraph(), true);
        labelingInput.setPreserveOrder(true);
        labeler.setInput(labelingInput);
        labeler.start();
    }

    /**
     * Each graph in the set from collectFixedGraphs starts its own group.
     */
    private List collectGraphGroups() {
        Set fixedGraphs = collectFixedGraphs();
        List groups = new LinkedObjectList();
        collectNestedGroups(graphManager.getAnchorGraph(), groups, fixedGraphs);
        return groups;
    }

    /**
     * Builds one group breadth-first from the graph, taking in nested graphs outside fixedGraphs.
     * A nested graph inside the set becomes its own group through recursion, and because the
     * recursion adds that group first, inner groups appear in groups before the group that
     * encloses them.
     */
    private void collectNestedGroups(TSDGraph graph, List groups, Set fixedGraphs) {
        List group = new LinkedObjectList();
        group.add(graph);
        int index = 0;

        while (index < group.size()) {
            TSDGraph groupGraph = (TSDGraph) group.get(index++);
            List nestedGraphs = new LinkedObjectList();
            TSNestingManager.buildNestedGraphList(groupGraph, nestedGraphs, false);

            for (Object nestedGraph : nestedGraphs) {
                if (!fixedGraphs.contains(nestedGraph)) {
                    group.add(nestedGraph);
                } else {
                    collectNestedGroups((TSDGraph) nestedGraph, groups, fixedGraphs);
                }
            }
        }

        groups.add(group);
    }

    /**
     * Starts from every graph and removes those that must be laid out with an ancestor. Unless the
     * operation is 1002, that means graphs on the path from each end of an intergraph edge up to
     * the edge's transform graph. For operation 1000 it also means graphs on route-constraint
     * paths and the nested graphs of expanded route nodes.
     */
    private Set collectFixedGraphs() {
        Set fixedGraphs = new ObjectHashSet(graphManager.graphs());
        if (layoutContext.getOperation() != 1002) {
            for (Object edgeObject : graphManager.intergraphEdges()) {
                TSDEdge edge = (TSDEdge) edgeObject;
                if (edge.isUnderAnchorGraph()) {
                    TSDGraph transformGraph = (TSDGraph) edge.getTransformGraph();
                    removeOwnerChain(fixedGraphs, transformGraph, (TSDNode) edge.getSourceNode());
                    removeOwnerChain(fixedGraphs, transformGraph, (TSDNode) edge.getTargetNode());
                }
            }
        }

        if (layoutContext.getOperation() == 1000) {
            for (TSConstraint constraint : (List<TSConstraint>) constraintManager.getConstraints()) {
                if (constraint instanceof TSRouteConstraint) {
                    TSRouteConstraint routeConstraint = (TSRouteConstraint) constraint;
                    TSDGraph transformGraph = (TSDGraph) routeConstraint.getEdge().getTransformGraph();

                    for (TSDNode node : (List<TSDNode>) routeConstraint.getNodeList()) {
                        removeOwnerChain(fixedGraphs, transformGraph, node);
                        if (node.isExpanded()) {
                            fixedGraphs.remove(TSNestingManager.getNestedGraph(node));
                        }
                    }
                }
            }
        }

        return fixedGraphs;
    }

    /**
     * Removes each owner graph from the node's owner upward, stopping at the given graph, which is
     * kept. A node directly in that graph removes nothing.
     */
    private void removeOwnerChain(Set graphSet, TSDGraph graph, TSDNode node) {
        while (node.getOwnerGraph() != graph) {
            graphSet.remove(node.getOwnerGraph());
            node = TSNestingManager.nestedWithinNode((TSDGraph) node.getOwnerGraph());
        }
    }

    /**
     * Moves the index's dummy connectors on a nested graph's parent node to where the merged edges
     * now meet it. The position is normally the other piece's end center; for graphs where
     * isNestedOutsideTreeLayout holds, it is where a ray from the inner piece's transformed end
     * point toward the node center crosses the parent bounds.
     */
    private void updateConnectorOffsets(TSDGraph graph) {
        TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
        if (parentNode != null) {
            TSConstRect bounds = parentNode.getBounds();

            for (TSDEdge edge : (List<TSDEdge>) labelIndex.getSourceEdges(graph)) {
                TSDNode sourceNode = (TSDNode) edge.getSourceNode();
                TSConnector connector = labelIndex.getConnectorForNode(sourceNode);
                TSConstPoint center = edge.getTargetCenter();
                if (isNestedOutsideTreeLayout(graph)) {
                    TSPoint point = new TSPoint(edge.getSourceEdge().getLocalTargetPoint());
                    graph.expandedTransformPoint(point);
                    center = bounds.intersectionWithRay(point, sourceNode.getCenter());
                }

                setConnectorOffset(connector, center);
            }

            for (TSDEdge edge : (List<TSDEdge>) labelIndex.getTargetEdges(graph)) {
                TSDNode targetNode = (TSDNode) edge.getTargetNode();
                TSConnector connector = labelIndex.getConnectorForNode(targetNode);
                TSConstPoint center = edge.getSourceCenter();
                if (isNestedOutsideTreeLayout(graph)) {
                    TSPoint point = new TSPoint(edge.getTargetEdge().getLocalSourcePoint());
                    graph.expandedTransformPoint(point);
                    center = bounds.intersectionWithRay(point, targetNode.getCenter());
                }

                setConnectorOffset(connector, center);
            }
        }
    }

    /**
     * Pins the connector at the point with constant offsets from its owner's center and zeroes the
     * proportional offsets. An owner centered at (100,50) with point (130,50) gives offsets 30 and
     * 0.
     */
    private void setConnectorOffset(TSConnector connector, TSConstPoint point) {
        TSDNode owner = (TSDNode) connector.getOwner();
        connector.setConstantXOffset(point.getX() - owner.getCenterX());
        connector.setConstantYOffset(point.getY() - owner.getCenterY());
        connector.setProportionalXOffset(0.0);
        connector.setProportionalYOffset(0.0);
    }

    /**
     * Sorts the index's dummy nodes of a nested graph onto the side of the parent node they are
     * nearest, with ties going to left, then right, then bottom, then top. Left and right lists
     * are then ordered by local center y, and bottom and top lists by local center x. A graph with
     * no parent node leaves all lists unchanged.
     */
    private void classifyNodesBySide(TSDGraph graph, List leftNodes, List rightNodes, List bottomNodes, List topNodes) {
        TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
        if (parentNode != null) {
            TSConstRect bounds = parentNode.getBounds();

            for (TSDNode node : (List<TSDNode>) labelIndex.getDummyNodes(graph)) {
                TSConstPoint center = node.getCenter();
                double leftDistance = Math.abs(center.getX() - bounds.getLeft());
                double rightDistance = Math.abs(center.getX() - bounds.getRight());
                double bottomDistance = Math.abs(center.getY() - bounds.getBottom());
                double topDistance = Math.abs(center.getY() - bounds.getTop());
                double minDistance = leftDistance;
                if (rightDistance < minDistance) {
                    minDistance = rightDistance;
                }

                if (bottomDistance < minDistance) {
                    minDistance = bottomDistance;
                }

                if (topDistance < minDistance) {
                    minDistance = topDistance;
                }

                if (leftDistance == minDistance) {
                    leftNodes.add(node);
                } else if (rightDistance == minDistance) {
                    rightNodes.add(node);
                } else if (bottomDistance == minDistance) {
                    bottomNodes.add(node);
                } else {
                    topNodes.add(node);
                }
            }

            Comparator byX = new Comparator() {
                public int compare(Object first, Object second) {
                    TSDNode firstNode = (TSDNode) first;
                    TSDNode secondNode = (TSDNode) second;
                    double firstX = firstNode.getLocalCenterX();
                    double secondX = secondNode.getLocalCenterX();
                    if (firstX < secondX) {
                        return -1;
                    } else {
                        return firstX > secondX ? 1 : 0;
                    }
                }
            };
            Comparator byY = new Comparator() {
                public int compare(Object first, Object second) {
                    TSDNode firstNode = (TSDNode) first;
                    TSDNode secondNode = (TSDNode) second;
                    double firstY = firstNode.getLocalCenterY();
                    double secondY = secondNode.getLocalCenterY();
                    if (firstY < secondY) {
                        return -1;
                    } else {
                        return firstY > secondY ? 1 : 0;
                    }
                }
            };
            TSSort.sort(leftNodes, byY);
            TSSort.sort(rightNodes, byY);
            TSSort.sort(bottomNodes, byX);
            TSSort.sort(topNodes, byX);
        }
    }

    /**
     * Runs over a copy because constraints are removed from the manager while iterating. Kept
     * constraints go to the manager of the graph getConstraintGraph picks, which layoutGraph and
     * fulfillConstraints then read.
     */
    private void filterConstraints() {
        graphConstraintMap.clear();
        Set routedEdges = new ObjectHashSet();

        for (Object constraintObject : new TSArrayList(constraintManager.getConstraints())) {
            TSLayoutConstraint constraint = (TSLayoutConstraint) constraintObject;
            if (!constraint.checkValidity()) {
                constraintManager.removeConstraint(constraint);
            } else {
                TSDGraph graph = getConstraintGraph(constraint);
                int layoutStyle = layoutTailor.getLayoutStyle(graph);
                // A constraint is dropped when its type is unsupported for the graph's style or
                // when its style mask lacks that style's flag.
                if (!TSLayoutConstraints.isSupported(constraint, layoutStyle) || (constraint.getStyle() & TSLayoutConstraints.getStyleFlag(layoutStyle)) == 0) {
                    constraintManager.removeConstraint(constraint);
                } else if (constraint instanceof TSRouteConstraint) {
                    TSRouteConstraint routeConstraint = (TSRouteConstraint) constraint;
                    // Only the first route constraint per edge is kept, and only when
                    // isRouteOrthogonal holds. It is marked fulfilled right away, so
                    // fulfillConstraints never checks it.
                    if (routedEdges.contains(routeConstraint.getEdge()) || !isRouteOrthogonal(routeConstraint)) {
                        constraintManager.removeConstraint(constraint);
                    } else {
                        getConstraintManager(graph).addConstraint(constraint);
                        routedEdges.add(routeConstraint.getEdge());
                        constraint.setFulfilled(true);
                    }
                } else if (constraint instanceof TSBundleConstraint) {
                    if (!isBundleOrthogonal((TSBundleConstraint) constraint)) {
                        constraintManager.removeConstraint(constraint);
                    } else {
                        getConstraintManager(graph).addConstraint(constraint);
                    }
                } else if (constraint instanceof TSBandFloatingRegionConstraint) {
                    // In style 1 graphs a band is kept only when its orientation differs from the
                    // level orientation, which is 0 for level directions 1 and 3 and 1 otherwise.
                    // In other styles it is always kept.
                    if (layoutStyle == 1) {
                        TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData(), graph);
                        int levelDirection = tailor.getLevelDirection();
                        int orientation = ((TSBandFloatingRegionConstraint) constraint).getOrientation();
                        int levelOrientation;
                        if (levelDirection == 3 || levelDirection == 1) {
                            levelOrientation = 0;
                        } else {
                            levelOrientation = 1;
                        }

                        if (levelOrientation != orientation) {
                            getConstraintManager(graph).addConstraint(constraint);
                        } else {
                            constraintManager.removeConstraint(constraint);
                        }
                    } else {
                        getConstraintManager(graph).addConstraint(constraint);
                    }
                } else {
                    getConstraintManager(graph).addConstraint(constraint);
                }
            }
        }
    }

    /**
     * Chooses the graph whose manager receives a constraint; types matching none of the branches
     * give null. A bundle uses the deepest graph common to all its edges. With edges in G2 (chain
     * G2, G1, G0) and G3 (nested in G1), G3 climbs to G1 and G2 is dropped, which gives G1.
     */
    private TSDGraph getConstraintGraph(TSLayoutConstraint constraint) {
        TSDGraph graph = null;
        if (constraint instanceof TSRouteConstraint) {
            graph = (TSDGraph) ((TSRouteConstraint) constraint).getEdge().getTransformGraph();
        } else if (constraint instanceof TSBundleConstraint) {
            Iterator iterator = ((TSBundleConstraint) constraint).getEdgeList().iterator();
            TSDGraph transformGraph = (TSDGraph) ((TSDEdge) iterator.next()).getTransformGraph();
            LinkedObjectList ancestors = new LinkedObjectList();

            while (transformGraph != null) {
                ancestors.add(transformGraph);
                transformGraph = TSNestingManager.nestedWithinGraph(transformGraph);
            }

            Set ancestorSet = new ObjectHashSet(ancestors);

            // narrow the ancestor chain down to the closest graph shared by all edges
            while (iterator.hasNext()) {
                TSDGraph edgeGraph;
                for (edgeGraph = (TSDGraph) ((TSDEdge) iterator.next()).getTransformGraph(); !ancestorSet.contains(edgeGraph); edgeGraph = TSNestingManager.nestedWithinGraph(edgeGraph)) {
                }

                while (ancestors.getFirst() != edgeGraph) {
                    ancestorSet.remove(ancestors.removeFirst());
                }
            }

            graph = (TSDGraph) ancestors.getFirst();
        } else if (constraint instanceof TSHasSingleNodeConstraint) {
            // Node-list constraints use only their first node, so every node in them is expected
            // to share that owner graph.
            graph = (TSDGraph) ((TSHasSingleNodeConstraint) constraint).getNode().getOwnerGraph();
        } else if (constraint instanceof TSHasNodeListConstraint) {
            graph = (TSDGraph) ((TSDNode) ((TSHasNodeListConstraint) constraint).getNodeList().get(0)).getOwnerGraph();
        } else if (constraint instanceof TSHasTwoNodeListsConstraint) {
            graph = (TSDGraph) ((TSDNode) ((TSHasTwoNodeListsConstraint) constraint).getFirstNodeList().get(0)).getOwnerGraph();
        } else if (constraint instanceof TSHasEdgeListConstraint) {
            graph = (TSDGraph) ((TSDEdge) ((TSHasEdgeListConstraint) constraint).getEdgeList().get(0)).getTransformGraph();
        }

        return graph;
    }

    /**
     * Returns the graph's manager, creating and storing an empty one on first request, so the
     * result is never null.
     */
    private TSConstraintManager getConstraintManager(TSDGraph graph) {
        TSConstraintManager manager = (TSConstraintManager) graphConstraintMap.get(graph);
        if (manager == null) {
            manager = new TSLayoutConstraintManager();
            graphConstraintMap.put(graph, manager);
        }

        return manager;
    }

    /**
     * Lays out one non-style-2 graph through NestedLayoutRunner, passing margins, nesting spacing,
     * dummy-node sides, dummy connectors and the label index. Afterwards it restores replaced
     * edges, collects rank or weight results, refits margins and connectors, and puts the parent
     * node back at its earlier center.
     */
    private void layoutGraph(TSDGraph graph, boolean prearranged, boolean skipScaling) {
        TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
        // The parent node's center is saved so that resizing its nested graph does not move the
        // node within its owner.
        TSConstPoint parentCenter = null;
        if (parentNode != null) {
            parentCenter = parentNode.getLocalCenter();
        }

        NestedLayoutInput input = new NestedLayoutInput(graph, layoutContext.getInputData());
        input.setIncremental(layoutContext.isIncremental());
        input.setConstraintManager(getConstraintManager(graph));
        input.setPrearranged(prearranged);
        // Skipped graphs get no target size or drawing fitting; after the first run in execute the
        // targets are both zero anyway.
        if (!skipScaling) {
            input.setTargetWidth(scaledWidth);
            input.setTargetHeight(scaledHeight);
            input.setDrawingFitting(layoutTailor.getDrawingFitting());
        }

        LinkedObjectList leftNodes = new LinkedObjectList();
        LinkedObjectList rightNodes = new LinkedObjectList();
        LinkedObjectList bottomNodes = new LinkedObjectList();
        LinkedObjectList topNodes = new LinkedObjectList();
        classifyNodesBySide(graph, leftNodes, rightNodes, bottomNodes, topNodes);
        input.setLeftNodes(leftNodes);
        input.setRightNodes(rightNodes);
        input.setBottomNodes(bottomNodes);
        input.setTopNodes(topNodes);
        TSGraphTailor tailor = graph.getTailor();
        input.setLeftSpacing(tailor.getLeftMargin() + tailor.getLeftNestedViewSpacing());
        input.setRightSpacing(tailor.getRightMargin() + tailor.getRightNestedViewSpacing());
        input.setTopSpacing(tailor.getTopMargin() + tailor.getTopNestedViewSpacing());
        input.setBottomSpacing(tailor.getBottomMargin() + tailor.getBottomNestedViewSpacing());
        input.setHorizontalNestingSpacing(getNestingSpacing(graph, true));
        input.setVerticalNestingSpacing(getNestingSpacing(graph, false));
        input.setNestedConnectors(collectConnectors(graph));
        input.setEdgeTransformer(labelIndex);
        int layoutStyle = layoutTailor.getLayoutStyle(graph);
        // For styles 3 and 4, replacement edges get connectors at the original ends before the
        // run, and the original edges are brought back once it finishes.
        if (layoutStyle == 4 || layoutStyle == 3) {
            addConnectors(graph);
        }

        Task runner = new NestedLayoutRunner();
        runner.setInput(input);
        runner.start();

        // Connectors on this graph's edges are dropped from movableConnectors once placed, so
        // later bundle spreading cannot move them.
        for (TSDEdge edge : (List<TSDEdge>) graph.edges()) {
            movableConnectors.remove(edge.getSourceConnector());
            movableConnectors.remove(edge.getTargetConnector());
        }

        if (layoutStyle == 4 || layoutStyle == 3) {
            restoreIntergraphEdges(graph);
        }

        MapHolder result = (MapHolder) runner.getOutput();
        updateEdgeLabels(graph, result.getLabelItems());
        // The rank map must be filled here because fulfillConstraints, which runs right after,
        // reads it through computeLevelIndices.
        if (layoutTailor.getLayoutStyle(graph) == 1) {
            layoutCache.getRankMap().putAll(result.getPrimaryMap());
        }

        if (layoutTailor.getLayoutStyle(graph) == 4) {
            layoutCache.getWeightMap().putAll(result.getSecondaryMap());
        }

        // The old bounds, including dummy nodes, are taken before the dummies are removed, because
        // updateGraphMargins uses them to keep room for where edges left the graph.
        TSConstRect oldBounds = graph.getLocalBounds();
        labelIndex.removeDummyNodes(graph);
        graph.updateBounds();
        updateGraphMargins(graph, oldBounds, result);
        updateConnectorOffsets(graph);
        if (parentNode != null) {
            parentNode.setLocalCenter(parentCenter);
        }
    }

    /**
     * For each replacement edge with an expanded end node, adds a connector to that node at the
     * matching center of the original edge. This lets the layout see where the original edge
     * enters, and restoreIntergraphEdges discards these connectors again.
     */
    private void addConnectors(TSDGraph graph) {
        for (TSDEdge edge : (List<TSDEdge>) graph.edges()) {
            TSDEdge original = (TSDEdge) edgeCounterparts.get(edge);
            if (original != null) {
                TSDNode sourceNode = (TSDNode) edge.getSourceNode();
                TSDNode targetNode = (TSDNode) edge.getTargetNode();
                if (sourceNode.isExpanded()) {
                    TSConnector connector = sourceNode.addConnector();
                    connector.setCenter(original.getSourceCenter());
                    edge.setSourceConnector(connector);
                }

                if (targetNode.isExpanded()) {
                    TSConnector connector = targetNode.addConnector();
                    connector.setCenter(original.getTargetCenter());
                    edge.setTargetConnector(connector);
                }
            }
        }
    }

    /**
     * Gathers the index's dummy connectors on nodes whose nested graph satisfies
     * isNestedOutsideTreeLayout.
     */
    private List collectConnectors(TSDGraph graph) {
        List connectors = new LinkedObjectList();
        Iterator iterator = graph.nodes().iterator();

        while (iterator.hasNext()) {
            for (TSConnector connector : (List<TSConnector>) ((TSDNode) iterator.next()).connectors()) {
                if (labelIndex.isDummyConnector(connector) && isNestedOutsideTreeLayout(TSNestingManager.getNestedGraph((TSDNode) connector.getOwner()))) {
                    connectors.add(connector);
                }
            }
        }

        return connectors;
    }

    /**
     * Lays out a chain of style 2 graphs in one NestedLayoutProcessor run, with the first graph as
     * the root. The setup is the same as layoutGraph, plus per-graph parameters and labeling input
     * for every graph in the chain.
     */
    private void layoutBundledGraphs(List graphList, boolean prearranged, boolean skipScaling) {
        TSDGraph graph = (TSDGraph) graphList.get(0);
        TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
        TSConstPoint parentCenter = null;
        if (parentNode != null) {
            parentCenter = parentNode.getLocalCenter();
        }

        StyledElement input = new StyledElement();
        input.setGraph(graph);
        input.setSections(graphList);
        input.setIncremental(layoutContext.isIncremental());
        input.setPrearranged(prearranged);
        input.setVisible(layoutTailor.getBundleOppositeMultiEdges());
        input.setEnabled(layoutContext.isLabelingEnabled());
        if (!skipScaling) {
            input.setTargetHeight(scaledHeight);
            input.setTargetWidth(scaledWidth);
        }

        // The Y gap comes from the horizontal spacing between edges and the X gap from the
        // vertical spacing.
        input.setGapY(routingTailor.getHorizontalSpacingBetweenEdges());
        input.setGapX(routingTailor.getVerticalSpacingBetweenEdges());

        for (TSDGraph chainGraph : (List<TSDGraph>) graphList) {
            TSConstraintManager manager = getConstraintManager(chainGraph);
            if (manager == null) {
                manager = new TSLayoutConstraintManager();
            }

            LayoutParameters graphInput = LayoutParametersFactory.create(layoutContext.getInputData(), chainGraph, manager);
            graphInput.setSolverContext(LayoutInputFactory.createLabelingInput(layoutContext.getInputData(), chainGraph, false));
            input.putView(chainGraph, (NodeSizeAttributes) graphInput);
            graphInput.setIncremental(layoutContext.isIncremental());
        }

        LinkedObjectList leftNodes = new LinkedObjectList();
        LinkedObjectList rightNodes = new LinkedObjectList();
        LinkedObjectList bottomNodes = new LinkedObjectList();
        LinkedObjectList topNodes = new LinkedObjectList();
        classifyNodesBySide(graph, leftNodes, rightNodes, bottomNodes, topNodes);
        input.setLeftNodes(leftNodes);
        input.setRightNodes(rightNodes);
        input.setBottomNodes(bottomNodes);
        input.setTopNodes(topNodes);
        TSGraphTailor tailor = graph.getTailor();
        input.setLeftSpacing(tailor.getLeftMargin() + tailor.getLeftNestedViewSpacing());
        input.setRightSpacing(tailor.getRightMargin() + tailor.getRightNestedViewSpacing());
        input.setTopSpacing(tailor.getTopMargin() + tailor.getTopNestedViewSpacing());
        input.setBottomSpacing(tailor.getBottomMargin() + tailor.getBottomNestedViewSpacing());
        input.setHorizontalNestingSpacing(getNestingSpacing(graph, true));
        input.setVerticalNestingSpacing(getNestingSpacing(graph, false));
        NestedLayoutProcessor processor = new NestedLayoutProcessor(input);
        processor.start();

        // Connectors on both the intergraph edges and the local edges of every chain graph are
        // removed from the movable set.
        for (TSDGraph chainGraph : (List<TSDGraph>) graphList) {
            List edges = LayoutUtils.intergraphEdgesOf(chainGraph);
            edges.addAll(chainGraph.edges());

            for (TSDEdge edge : (List<TSDEdge>) edges) {
                movableConnectors.remove(edge.getSourceConnector());
                movableConnectors.remove(edge.getTargetConnector());
            }
        }

        PartitionLists result = (PartitionLists) processor.getOutput();
        TSConstRect oldBounds = graph.getLocalBounds();
        labelIndex.removeDummyNodes(graph);
        graph.updateBounds();
        updateGraphMargins(graph, oldBounds, result);
        updateConnectorOffsets(graph);
        if (parentNode != null) {
            parentNode.setLocalCenter(parentCenter);
        }
    }

    /**
     * Grows the graph's margins so that its bounds also cover the index's edge bends and labels
     * and, for graphs where isNestedOutsideTreeLayout holds, the old bounds adjusted around the
     * partitions' node groups. Each margin becomes its original value plus however far the
     * required bounds go past the current local bounds.
     */
    private void updateGraphMargins(TSDGraph graph, TSConstRect oldBounds, PartitionLists partitions) {
        TSConstRect localBounds = graph.getLocalBounds();
        TSGraphTailor tailor = graph.getTailor();
        TSRect requiredBounds = new TSRect(localBounds);
        if (isNestedOutsideTreeLayout(graph)) {
            double left = oldBounds.getLeft();
            double right = oldBounds.getRight();
            double top = oldBounds.getTop();
            double bottom = oldBounds.getBottom();
            // The gap is half the nesting spacing, but never below 5; a spacing of 6 gives 5 and
            // 20 gives 10.
            double horizontalGap = Math.max(5.0, getNestingSpacing(graph, true) / 2.0);
            double verticalGap = Math.max(5.0, getNestingSpacing(graph, false) / 2.0);
            TSRect sourceBounds = unionBounds(partitions.getSourceList());
            TSRect targetBounds = unionBounds(partitions.getTargetList());
            TSRect rightBounds = unionBounds(partitions.getRightList());
            TSRect leftBounds = unionBounds(partitions.getLeftList());
            // Each partition pushes the old top, bottom, left or right out to clear its node group
            // by the gap, but only when the partition on the opposing side is empty.
            if (sourceBounds != null && rightBounds == null) {
                top = Math.max(top, sourceBounds.getTop() + verticalGap);
            }

            if (sourceBounds != null && leftBounds == null) {
                bottom = Math.min(bottom, sourceBounds.getBottom() - verticalGap);
            }

            if (targetBounds != null && rightBounds == null) {
                top = Math.max(top, targetBounds.getTop() + verticalGap);
            }

            if (targetBounds != null && leftBounds == null) {
                bottom = Math.min(bottom, targetBounds.getBottom() - verticalGap);
            }

            if (rightBounds != null && sourceBounds == null) {
                left = Math.min(left, rightBounds.getLeft() - horizontalGap);
            }

            if (rightBounds != null && targetBounds == null) {
                right = Math.max(right, rightBounds.getRight() + horizontalGap);
            }

            if (leftBounds != null && sourceBounds == null) {
                left = Math.min(left, leftBounds.getLeft() - horizontalGap);
            }

            if (leftBounds != null && targetBounds == null) {
                right = Math.max(right, leftBounds.getRight() + horizontalGap);
            }

            // Subtracting each margin plus nested view spacing turns the old outer edges into
            // content edges, which extend requiredBounds only where they go past it.
            left += tailor.getLeftMargin() + tailor.getLeftNestedViewSpacing();
            right -= tailor.getRightMargin() + tailor.getRightNestedViewSpacing();
            top -= tailor.getTopMargin() + tailor.getTopNestedViewSpacing();
            bottom += tailor.getBottomMargin() + tailor.getBottomNestedViewSpacing();
            if (left < requiredBounds.getLeft()) {
                requiredBounds.setLeft(left);
            }

            if (right > requiredBounds.getRight()) {
                requiredBounds.setRight(right);
            }

            if (bottom < requiredBounds.getBottom()) {
                requiredBounds.setBottom(bottom);
            }

            if (top > requiredBounds.getTop()) {
                requiredBounds.setTop(top);
            }
        }

        List bendPoints = new TSDList();
        List labels = new TSDList();

        for (TSDEdge edge : (List<TSDEdge>) labelIndex.getTargetEdges(graph)) {
            bendPoints.addAll(edge.localBendPoints());
            labels.addAll(edge.labels());
        }

        for (TSDEdge edge : (List<TSDEdge>) labelIndex.getSourceEdges(graph)) {
            bendPoints.addAll(edge.localBendPoints());
            labels.addAll(edge.labels());
        }

        for (TSConstPoint point : (List<TSConstPoint>) bendPoints) {
            if (point.getX() < requiredBounds.getLeft()) {
                requiredBounds.setLeft(point.getX());
            }

            if (point.getX() > requiredBounds.getRight()) {
                requiredBounds.setRight(point.getX());
            }

            if (point.getY() < requiredBounds.getBottom()) {
                requiredBounds.setBottom(point.getY());
            }

            if (point.getY() > requiredBounds.getTop()) {
                requiredBounds.setTop(point.getY());
            }
        }

        for (TSEdgeLabel label : (List<TSEdgeLabel>) labels) {
            TSConstRect labelBounds = label.getLocalBounds();
            if (labelBounds.getLeft() < requiredBounds.getLeft()) {
                requiredBounds.setLeft(labelBounds.getLeft());
            }

            if (labelBounds.getRight() > requiredBounds.getRight()) {
                requiredBounds.setRight(labelBounds.getRight());
            }

            if (labelBounds.getBottom() < requiredBounds.getBottom()) {
                requiredBounds.setBottom(labelBounds.getBottom());
            }

            if (labelBounds.getTop() > requiredBounds.getTop()) {
                requiredBounds.setTop(labelBounds.getTop());
            }
        }

        // Example: local left 0, required left -12 and original left margin 10 give a left margin
        // of 22. A side that needs no more room keeps its current margin.
        if (requiredBounds.getLeft() < localBounds.getLeft()) {
            tailor.setLeftMargin(tailor.getOriginalLeftMargin() + localBounds.getLeft() - requiredBounds.getLeft());
        }

        if (requiredBounds.getRight() > localBounds.getRight()) {
            tailor.setRightMargin(tailor.getOriginalRightMargin() + requiredBounds.getRight() - localBounds.getRight());
        }

        if (requiredBounds.getBottom() < localBounds.getBottom()) {
            tailor.setBottomMargin(tailor.getOriginalBottomMargin() + localBounds.getBottom() - requiredBounds.getBottom());
        }

        if (requiredBounds.getTop() > localBounds.getTop()) {
            tailor.setTopMargin(tailor.getOriginalTopMargin() + requiredBounds.getTop() - localBounds.getTop());
        }

        TSDNode parentNode = TSNestingManager.nestedWithinNode(graph);
        // The nesting manager is told about the new bounds so that the parent node is resized to
        // fit.
        if (parentNode != null) {
            TSNestingManager.getManager(graphManager).updateOnNestedGraphBoundsChange(parentNode);
        }
    }

    /**
     * Returns the union of the nodes' local bounds, or null for an empty list, which
     * updateGraphMargins reads as an absent partition.
     */
    private TSRect unionBounds(List nodes) {
        TSRect bounds = null;
        if (!nodes.isEmpty()) {
            Iterator iterator = nodes.iterator();
            bounds = new TSRect(((TSDNode) iterator.next()).getLocalBounds());

            while (iterator.hasNext()) {
                bounds.merge(((TSDNode) iterator.next()).getLocalBounds());
            }
        }

        return bounds;
    }

    /**
     * Shifts this graph's labels and updates its bounds if there were any. When labeling is on, it
     * then runs a LabelCollector over the items the layout returned, without preserving order and
     * incremental as the context is.
     */
    private void updateEdgeLabels(TSDGraph graph, List items) {
        List labels = collectLabels(ListUtil.asList(graph));
        shiftLabels(labels);
        if (!labels.isEmpty()) {
            graph.updateBounds();
        }

        if (layoutContext.isLabelingEnabled()) {
            LabelCollector labeler = new LabelCollector();
            RenderOptions labelingInput = LayoutInputFactory.createLabelingInput(layoutContext.getInputData(), graph, false);
            labelingInput.setPreserveOrder(false);
            labelingInput.setIncremental(layoutContext.isIncremental());
            labelingInput.setItems(items);
            labelingInput.setShowNodes(true);
            labelingInput.setShowEdges(true);
            labelingInput.setShowLabels(true);
            labeler.setInput(labelingInput);
            labeler.start();
        }
    }

    /**
     * Labels that are not TSEdgeLabel are cast to TSRectangularObjectLabel, so the list must hold
     * only these two types.
     */
    private void shiftLabels(List labels) {
        for (Object label : labels) {
            if (label instanceof TSEdgeLabel) {
                ((TSEdgeLabel) label).ltShiftBounds();
            } else {
                ((TSRectangularObjectLabel) label).ltShiftBounds();
            }
        }
    }

    /**
     * Gathers connector, edge and node labels of each graph, using the argument 4096 for each,
     * plus the labels of the graph's intergraph edges that lie under the anchor graph.
     */
    private List collectLabels(List graphList) {
        List labels = new LinkedObjectList();

        for (TSDGraph graph : (List<TSDGraph>) graphList) {
            labels.addAll(graph.buildConnectorLabels(4096));
            labels.addAll(graph.buildEdgeLabels(4096));
            labels.addAll(graph.buildNodeLabels(4096));

            for (TSDEdge edge : (List<TSDEdge>) LayoutUtils.intergraphEdgesOf(graph)) {
                if (edge.isUnderAnchorGraph()) {
                    labels.addAll(edge.labels());
                }
            }
        }

        return labels;
    }

    /**
     * Rebuilt at the start of each runLayout; layoutGraph and layoutBundledGraphs then remove
     * connectors as they place them.
     */
    private void collectMovableConnectors() {
        movableConnectors = new ObjectHashSet();
        TSGeneralLayoutInputTailor tailor = new TSGeneralLayoutInputTailor(layoutContext.getInputData(), null);

        for (TSDGraph graph : (List<TSDGraph>) graphManager.graphs()) {
            for (TSDNode node : (List<TSDNode>) graph.nodes()) {
                for (TSConnector connector : (List<TSConnector>) node.connectors()) {
                    if (tailor.getMovable(connector)) {
                        movableConnectors.add(connector);
                    }
                }
            }
        }
    }

    private void resetLayout() {
        resetGraphLayout(graphManager.getAnchorGraph());
    }

    /**
     * Post-order: nested graphs are reset before their owner. Each graph then has its nodes, edges
     * and intergraph edges reset, its margins put back to the original values, and its bounds
     * updated.
     */
    private void resetGraphLayout(TSDGraph graph) {
        List nestedGraphs = new LinkedObjectList();
        TSNestingManager.buildNestedGraphList(graph, nestedGraphs, false);

        for (TSDGraph nestedGraph : (List<TSDGraph>) nestedGraphs) {
            resetGraphLayout(nestedGraph);
        }

        if (!graph.nodes().isEmpty()) {
            for (TSDNode node : (List<TSDNode>) graph.nodes()) {
                resetNode(node);
            }
        }

        if (!graph.edges().isEmpty()) {
            for (TSDEdge edge : (List<TSDEdge>) graph.edges()) {
                resetEdge(edge);
            }
        }

        for (TSDEdge edge : (List<TSDEdge>) LayoutUtils.intergraphEdgesOf(graph)) {
            resetEdge(edge);
        }

        TSGraphTailor tailor = graph.getTailor();
        tailor.setTopMargin(tailor.getOriginalTopMargin());
        tailor.setBottomMargin(tailor.getOriginalBottomMargin());
        tailor.setLeftMargin(tailor.getOriginalLeftMargin());
        tailor.setRightMargin(tailor.getOriginalRightMargin());
        graph.updateBounds();
    }

    /**
     * Clears bends and calculated clippings, then resets each label of the edge.
     */
    private void resetEdge(TSDEdge edge) {
        edge.discardAllPathNodes();
        edge.discardCalculatedClippings();
        if (!edge.labels().isEmpty()) {
            for (TSLabel label : (List<TSLabel>) edge.labels()) {
                resetLabel(label);
            }
        }
    }

    /**
     * Puts the node at the origin with its original size. An expanded node also gets original size
     * zero and a new transform for its nested graph, and the nesting manager is notified so the
     * node can size itself around that graph.
     */
    private void resetNode(TSDNode node) {
        node.assignBounds(0.0, 0.0, node.getOriginalWidth(), node.getOriginalHeight());
        if (node.isExpanded()) {
            node.setOriginalSize(0.0, 0.0);
            TSNestingManager.getNestedGraph(node).updateTransform(new TSExpTransform());
            TSNestingManager.getManager((TSDGraphManager) node.getOwner().getOwnerGraphManager()).updateOnNestedGraphBoundsChange(node);
        }

        if (!node.connectors().isEmpty()) {
            for (TSConnector connector : (List<TSConnector>) node.connectors()) {
                resetConnector(connector);
            }
        }

        if (!node.labels().isEmpty()) {
            for (TSLabel label : (List<TSLabel>) node.labels()) {
                resetLabel(label);
            }
        }
    }

    /**
     * Only movable connectors lose their offsets; labels on every connector are reset.
     */
    private void resetConnector(TSConnector connector) {
        if (movableConnectors.contains(connector)) {
            connector.setConstantXOffset(0.0);
            connector.setConstantYOffset(0.0);
            connector.setProportionalXOffset(0.0);
            connector.setProportionalYOffset(0.0);
        }

        if (!connector.labels().isEmpty()) {
            for (TSLabel label : (List<TSLabel>) connector.labels()) {
                resetLabel(label);
            }
        }
    }

    /**
     * Labels that the layout will place, meaning not fixed and labeling on, go to the origin with
     * offsets cleared. Every other label only has ltShiftBounds applied.
     */
    private void resetLabel(TSLabel label) {
        if (!labelingTailor.getFixed(label) && labelingTailor.getPerformLabeling()) {
            label.assignBounds(0.0, 0.0, label.getLocalWidth(), label.getLocalHeight());
            if (label instanceof TSEdgeLabel) {
                TSEdgeLabel edgeLabel = (TSEdgeLabel) label;
                edgeLabel.setDistanceFromSource(0.0);
                edgeLabel.setLocalOffset(0.0, 0.0);
            } else if (label instanceof TSRectangularObjectLabel) {
                ((TSRectangularObjectLabel) label).setDefaultOffset();
            }
        } else if (label instanceof TSEdgeLabel) {
            ((TSEdgeLabel) label).ltShiftBounds();
        } else {
            ((TSRectangularObjectLabel) label).ltShiftBounds();
        }
    }

    /**
     * The spacing comes from the parent graph's edge spacing: the orthogonal tailor for style 2,
     * the hierarchical tailor for style 1, and 0 for other styles or when there is no parent.
     */
    private double getNestingSpacing(TSDGraph graph, boolean horizontal) {
        double spacing = 0.0;
        TSDGraph parentGraph = TSNestingManager.nestedWithinGraph(graph);
        if (parentGraph != null) {
            int layoutStyle = layoutTailor.getLayoutStyle(parentGraph);
            double horizontalSpacing = 0.0;
            double verticalSpacing = 0.0;
            if (layoutStyle == 2) {
                TSOrthogonalLayoutInputTailor tailor = new TSOrthogonalLayoutInputTailor(layoutContext.getInputData(), parentGraph);
                horizontalSpacing = tailor.getHorizontalSpacingBetweenEdges();
                verticalSpacing = tailor.getVerticalSpacingBetweenEdges();
            } else if (layoutStyle == 1) {
                TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutContext.getInputData(), parentGraph);
                horizontalSpacing = tailor.getHorizontalSpacingBetweenEdges();
                verticalSpacing = tailor.getVerticalSpacingBetweenEdges();
            }

            if (horizontal) {
                spacing = horizontalSpacing;
            } else {
                spacing = verticalSpacing;
            }
        }

        return spacing;
    }

    /**
     * Turns per-graph node counts into totals that include every nested graph. With anchor A of 3
     * nodes, B of 4 nested in A and C of 2 nested in B, the totals become C 2, B 6 and A 9.
     */
    private void recordNodeCounts() {
        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            nodeCounts.put(graph, new Integer(graph.numberOfNodes()));
        }

        ListIterator iterator = graphs.listIterator(graphs.size());

        // accumulate node counts of nested graphs into their owners, innermost first
        while (iterator.hasPrevious()) {
            TSDGraph graph = (TSDGraph) iterator.previous();
            int count = (Integer) nodeCounts.get(graph);
            if (graph != graphManager.getAnchorGraph()) {
                TSDGraph owner = (TSDGraph) graph.getParent().getOwner();
                int ownerCount = (Integer) nodeCounts.get(owner);
                nodeCounts.put(owner, new Integer(ownerCount + count));
            }
        }
    }

    /**
     * The original margins of every graph are stored as Double values keyed by graph.
     */
    private void recordOriginalMargins() {
        leftMargins.clear();
        rightMargins.clear();
        bottomMargins.clear();
        topMargins.clear();

        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            TSGraphTailor tailor = graph.getTailor();
            leftMargins.put(graph, new Double(tailor.getOriginalLeftMargin()));
            rightMargins.put(graph, new Double(tailor.getOriginalRightMargin()));
            bottomMargins.put(graph, new Double(tailor.getOriginalBottomMargin()));
            topMargins.put(graph, new Double(tailor.getOriginalTopMargin()));
        }
    }

    /**
     * Writes back the margins stored by recordOriginalMargins; intValue truncates toward zero, so
     * a recorded 7.9 comes back as 7.
     */
    private void restoreOriginalMargins() {
        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            TSGraphTailor tailor = graph.getTailor();
            tailor.setOriginalLeftMargin(((Double) leftMargins.get(graph)).intValue());
            tailor.setOriginalRightMargin(((Double) rightMargins.get(graph)).intValue());
            tailor.setOriginalBottomMargin(((Double) bottomMargins.get(graph)).intValue());
            tailor.setOriginalTopMargin(((Double) topMargins.get(graph)).intValue());
        }
    }

    @Override
    protected void release() throws Throwable {
        leftMargins.clear();
        rightMargins.clear();
        bottomMargins.clear();
        topMargins.clear();
        intergraphEdgeMap.clear();
        graphConstraintMap.clear();
        edgeCounterparts.clear();
        nodeCounts.clear();
        super.release();
    }

    private LayoutInputContext layoutContext;
    /**
     * Anchor graph followed by all nested graphs, refilled by execute.
     */
    private List graphs = new LinkedObjectList();
    private TSConstraintManager constraintManager;
    private TSLayoutInputTailor layoutTailor;
    private TSLabelingInputTailor labelingTailor;
    private TSRoutingInputTailor routingTailor;
    /**
     * Replaced for each group in layoutGraphGroup; holds the merged intergraph edges, their
     * expanded pieces, dummy nodes and dummy connectors.
     */
    private EdgeLabelIndex labelIndex;
    private TSDGraphManager graphManager;
    /**
     * Maps each transform graph to its intergraph edges under the anchor; replaceIntergraphEdges
     * stores copies with replaced edges removed.
     */
    private Map intergraphEdgeMap = new TSHashMap();
    /**
     * Labels of edges whose paths computeEdgeBends simplified, queued for applyLabelPositions;
     * reset for each group.
     */
    private List edgeLabels;
    private Set movableConnectors;
    /**
     * Per-graph constraint managers filled by filterConstraints and created on demand by
     * getConstraintManager.
     */
    private Map graphConstraintMap = new TSHashMap();
    /**
     * Maps each replacement edge to its original and each original to its replacement.
     */
    private Map edgeCounterparts = new TSHashMap();
    /**
     * These three lists are filled by createSeparationConstraints and undone by
     * removeDummyElements.
     */
    private List addedNodes;
    private List removedEdges;
    private List separationConstraints;
    private NodeMetricsMap layoutCache;
    /**
     * These three lists are filled by createLevelConstraints and undone by restoreLevelEdges.
     */
    private List reroutedEdges = new LinkedObjectList();
    private List dummyNodes = new LinkedObjectList();
    private List dummyConstraints = new LinkedObjectList();
    private boolean fixedRoutingFlag = false;
    private Map leftMargins = new TSHashMap(1);
    private Map rightMargins = new TSHashMap(1);
    private Map topMargins = new TSHashMap(1);
    private Map bottomMargins = new TSHashMap(1);
    /**
     * Accumulated node totals per graph, including all nested graphs, from recordNodeCounts.
     */
    private Map nodeCounts = new TSHashMap();
    /**
     * Target dimensions for the second run; zero during the first.
     */
    private double scaledWidth = 0.0;
    private double scaledHeight = 0.0;

    /**
     * Orders nodes by rank, treating a missing rank as 0, and within a rank by center y, or by
     * center x when the direction is 1 or 3.
     */
    private static class NodeLevelComparator implements Comparator {
        public NodeLevelComparator(Map levels, int direction) {
            this.levels = levels;
            this.direction = direction;
        }

        public int compare(Object first, Object second) {
            TSDNode firstNode = (TSDNode) first;
            TSDNode secondNode = (TSDNode) second;
            Integer firstLevelValue = (Integer) levels.get(first);
            Integer secondLevelValue = (Integer) levels.get(second);
            int firstLevel = firstLevelValue != null ? firstLevelValue.intValue() : 0;
            int secondLevel = secondLevelValue != null ? secondLevelValue.intValue() : 0;
            double firstPosition;
            double secondPosition;
            if (direction != 1 && direction != 3) {
                firstPosition = firstNode.getCenterY();
                secondPosition = secondNode.getCenterY();
            } else {
                firstPosition = firstNode.getCenterX();
                secondPosition = secondNode.getCenterX();
            }

            if (firstLevel < secondLevel) {
                return -1;
            } else if (firstLevel == secondLevel) {
                if (firstPosition < secondPosition) {
                    return -1;
                } else if (firstPosition == secondPosition) {
                    return 0;
                } else {
                    return firstPosition > secondPosition ? 1 : 0;
                }
            } else {
                return firstLevel > secondLevel ? 1 : 0;
            }
        }

        private Map levels;
        private int direction;
    }

    /**
     * A point that distributeAlongRect moves in place, together with its signed distance from the
     * bottom center along the rect outline.
     */
    private static class PointOffset {
        PointOffset(TSPoint point) {
            this.point = point;
        }

        private TSPoint point;
        private double offset;
    }
}
