package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSLayoutConstraints;
import com.ralrotro.service.layout.TSNodeListConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LayeredLayout extends LayoutPass {

    /**
     * Default constructor.
     */
    public LayeredLayout() {
    }

    @Override
    protected void execute() {
        // Most other methods read the options field, so it is set before anything else.
        options = (LayoutSettings3)getOptions();
        TSDGraph graph = getGraph();

        // An empty graph gets an empty result but still reaches the styler and updateBounds below.
        if (graph.numberOfNodes() == 0) {
            setResult(new NodeValueMap(0));
        } else if (
                graph.numberOfNodes() == 1 &&
                graph.numberOfEdges() == 0 &&
                options.getMinPasses() != 1) {

            // A single node goes on layer zero
            NodeValueMap out = new NodeValueMap(getGraph().numberOfNodes());
            // With minPasses 1, even a lone node goes through the full layout.
            out.putValue((TSDNode)graph.nodes().get(0), 0);
            setResult(out);
        } else {

            // Get orientation
            orientation = axisOf(options.getMaxPasses());

            // See if side-node-lists are null - if so, set to empty
            if (options.getTopNodes() == null) {
                // Later steps iterate all four side lists, so null is replaced by an empty list
                // before they are read.
                options.setTopNodes(Collections.EMPTY_LIST);
            }
            if (options.getBottomNodes() == null) {
                options.setBottomNodes(Collections.EMPTY_LIST);
            }
            if (options.getLeftNodes() == null) {
                options.setLeftNodes(Collections.EMPTY_LIST);
            }
            if (options.getRightNodes() == null) {
                options.setRightNodes(Collections.EMPTY_LIST);
            }

            // Get nodes of each side
            topNodes = new com.ralrotro.common.ObjectList(options.getTopNodes());
            bottomNodes = new com.ralrotro.common.ObjectList(options.getBottomNodes());
            leftNodes = new com.ralrotro.common.ObjectList(options.getLeftNodes());
            rightNodes = new com.ralrotro.common.ObjectList(options.getRightNodes());

            // This must run before buildSeparationConstraints, which builds its constraints from
            // the lists as moved here.
            partitionSideNodes();

            // Create constraint list
            buildSeparationConstraints();

            // Fulfill all constraints
            Iterator cIter = constraints.iterator();
            // Every constraint restarts as fulfilled. Later steps only ever clear the flag, and
            // only fulfilled constraints take part in grouping and layering.
            while (cIter.hasNext()) {
                ((TSConstraint)cIter.next()).setFulfilled(true);
            }

            // Drop unfulfilled BandFloatingRegionConstraints
            dropUnsatisfiedBands();

            // Assign each node to any open groups that it may satisfy
            assignGroupNodes();

            // Assign layers until the ranking is feasible
            do {
                // Each try re-layers from scratch and recomputes the ranking. solveRanking runs
                // only when the ranking is enabled, and the loop ends when the ranking is not
                // enabled or the solver reports it feasible.
                spreadAllNodes();
                computeRanks();
            } while (ranking.isEnabled() && !solveRanking());

            // Order and place the nodes within the layers
            runLayerPhases();

            // With minPasses 1, finalizeLayout has already reported the label moves.
            if (options.getMinPasses() != 1) {
                LayoutUtils.graphLabelsMoved(getGraph());
            }

            // Sort nodes on each side by coordinate
            sortNodesByCoordinate();

            // Create output
            applyLayoutResults();
        }

        // Run post layout styler
        if (options.getMinPasses() != 1
                && options.isEnabled()
                && options.getPostLayoutInput() != null) {
            PostLayoutRunner styler = new PostLayoutRunner();
            RenderOptions styleIn = options.getPostLayoutInput();
            // The styler input gets this graph for the run and its own graph back afterwards.
            TSDGraph savedGraph = styleIn.getGraph();
            styleIn.setGraph(getGraph());
            styler.setInput(styleIn);
            styler.start();
            styleIn.setGraph(savedGraph);
        }

        // Recompute graph bounds
        graph.updateBounds();
    }

    /**
     * Assigns a layer to every node, laying out each group of related nodes
     * separately.
     */
    private void spreadAllNodes() {
        TSDGraph graph = getGraph();

        // Create group data
        List groups = collectNodeLists();
        Integer groupID = new Integer(0);
        Map gNodeToID = new TSHashMap(
                com.ralrotro.common.CollectionUtils.totalSize(groups));
        Iterator gIter = groups.iterator();
        while (gIter.hasNext()) {
            List gNodes = (List)gIter.next();
            Iterator nIter = gNodes.iterator();
            while (nIter.hasNext()) {
                Object node = nIter.next();
                gNodeToID.put(node, groupID);
            }
            // Each node maps to the index of its group. A node listed in two groups would keep the
            // later index.
            groupID = new Integer(groupID.intValue() + 1);
        }

        // Organize constraints into group sets
        Map gConstraints = new TSHashMap();
        Iterator cIter = constraints.iterator();
        while (cIter.hasNext()) {
            // Add constraints which are active and not locked
            TSConstraint constraint = (TSConstraint)cIter.next();

            // Locked constraints are the side-node separations. They are left out here because
            // layoutSubgraph adds separations of its own for each group.
            if (
                    constraint.isFulfilled() &&
                    isActiveConstraint(constraint) &&
                    !lockedConstraints.contains(constraint)) {

                // Add to group constraints
                List first =
                        TSLayoutConstraints.buildFirstNodeList(constraint);
                // A constraint goes to the group of the first node of its first node list.
                // Constraints whose first list is empty take no part in this pass.
                if (!first.isEmpty()) {
                    Integer id = (Integer)gNodeToID.get((TSDNode)first.get(0));
                    List gList = (List)gConstraints.get(id);
                    if (gList == null) {
                        gList = new com.ralrotro.common.ObjectList();
                        gConstraints.put(id, gList);
                    }
                    gList.add(constraint);
                }
            }
        }

        // Save graph nodes
        List allNodes = new TSArrayList(graph.nodes());

        // Remove the nodes from the graph
        Iterator nIter = allNodes.iterator();
        // All nodes leave the graph so that layoutSubgraph can insert one group at a time and lay
        // it out alone.
        while (nIter.hasNext()) {
            graph.remove((TSDNode)nIter.next());
        }

        // Prepare node-index hashing
        layerAssignment = new NodeIndexMap(allNodes.size());

        // Create node sets for fixed and side nodes
        ObjectSet
                fixedNodeSet =
                new ObjectSet(options.getFixedNodes());
        ObjectSet
                topNodeSet =
                new ObjectSet(topNodes);
        ObjectSet
                bottomNodeSet =
                new ObjectSet(bottomNodes);
        ObjectSet
                leftNodeSet =
                new ObjectSet(leftNodes);
        ObjectSet
                rightNodeSet =
                new ObjectSet(rightNodes);

        // Lay out each group separately
        Iterator pIter = groups.iterator();
        while (pIter.hasNext()) {
            // Get nodes belonging to group
            List gNodes = (List)pIter.next();
            Integer id = (Integer)gNodeToID.get(gNodes.get(0));

            // Swap in the sizes used for layering, saving the current ones
            Map labelSizes = options.getLabelMap();
            Map oldSize = new TSHashMap(gNodes.size());
            nIter = gNodes.iterator();
            while (nIter.hasNext()) {
                TSDNode node = (TSDNode)nIter.next();
                oldSize.put(node, node.getOriginalSize());
                // During layering each node takes its size from the label map. Its own size is
                // restored right after its group is laid out.
                node.setOriginalSize((TSConstSize)labelSizes.get(node));
            }

            // Acquire layer levels
            NodeIndexMap lMap = layoutSubgraph(
                    gNodes,
                    (List)gConstraints.get(id),
                    fixedNodeSet,
                    topNodeSet,
                    bottomNodeSet,
                    leftNodeSet,
                    rightNodeSet);

            // Restore sizes, get back levels
            nIter = gNodes.iterator();
            while (nIter.hasNext()) {
                TSDNode node = (TSDNode)nIter.next();
                node.setOriginalSize((TSConstSize)oldSize.get(node));
                // The group's layers are copied out here, because lMap covers this group only.
                layerAssignment.putValue(node, lMap.getValue(node));
            }
        }

        // Put graph back together
        nIter = allNodes.iterator();
        while (nIter.hasNext()) {
            graph.insert((TSDNode)nIter.next());
        }

        // Arrange multiple groups against each other
        if (groups.size() > 1) {
            // A single group keeps its layers as solved. Several groups are arranged into bands by
            // unionBounds.
            unionBounds(groups);
        }

        // Place side-node-list nodes
        placeBoundaryNodes();

        // Renumber layer indices
        renumberLayers();
    }

    /**
     * Computes the layers of one group of nodes.
     * @param nodes The nodes of the group being laid out.
     * @param constraints List of constraints on the set of nodes for this
     * group, or null.
     * @param fixedNodes Set of fixed nodes.
     * @param topNodes Set of nodes on the top side.
     * @param bottomNodes Set of nodes on the bottom side.
     * @param leftNodes Set of nodes on the left side.
     * @param rightNodes Set of nodes on the right side.
     * @return Node-index map of the computed layers.
     */
    private NodeIndexMap layoutSubgraph(
            List nodes,
            List constraints,
            Set fixedNodes,
            Set topNodes,
            Set bottomNodes,
            Set leftNodes,
            Set rightNodes) {

        // Add nodes to graph (temporarily)
        TSDGraph graph = getGraph();
        if (constraints == null) {
            constraints = new com.ralrotro.common.ObjectList();
        }
        List fixedList = new com.ralrotro.common.ObjectList();
        Iterator nIter = nodes.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            graph.insert(node);
            // Side-list nodes are never passed as fixed, even when they are in the fixed set,
            // since placeBoundaryNodes sets their layers later.
            if (fixedNodes.contains(node) &&
                    !topNodes.contains(node) &&
                    !bottomNodes.contains(node) &&
                    !leftNodes.contains(node) &&
                    !rightNodes.contains(node)) {
                fixedList.add(node);
            }
        }

        // Add floating separation constraints for side nodes
        Set firstNodes = topNodes;
        Set secondNodes = bottomNodes;
        int bandLevel = 0;

        // Reset if horizontal orientation
        if (orientation == 0) {
            firstNodes = leftNodes;
            secondNodes = rightNodes;
            bandLevel = 1;
        }

        // Separate the side nodes from the other nodes
        TSSeparationConstraint tSeparation1 = new TSSeparationConstraint();
        TSSeparationConstraint tSeparation2 = new TSSeparationConstraint();
        tSeparation1.setDirection(bandLevel);
        tSeparation1.setSpacing(0.0);
        tSeparation2.setDirection(bandLevel);
        tSeparation2.setSpacing(0.0);
        nIter = nodes.iterator();
        while (nIter.hasNext()) {
            // Determine which band to place into, if any
            TSDNode node = (TSDNode)nIter.next();

            // The first separation keeps the first-side nodes apart from all others, and the
            // second keeps all others apart from the second-side nodes. Both use zero spacing.
            if (firstNodes.contains(node)) {
                tSeparation1.addNodeToFirstList(node);
            } else if (secondNodes.contains(node)) {
                tSeparation2.addNodeToSecondList(node);
            } else {
                tSeparation1.addNodeToSecondList(node);
                tSeparation2.addNodeToFirstList(node);
            }
        }

        // Add constraints
        if (tSeparation1.checkValidity()) {
            // These are appended to the caller's list, which is the group's list in gConstraints,
            // or to a new list when that was null.
            constraints.add(tSeparation1);
        }
        if (tSeparation2.checkValidity()) {
            constraints.add(tSeparation2);
        }

        // Solve constraints
        ConstrainedLayout transClayout = new ConstrainedLayout();
        EdgeLevelData transClayoutIn = new EdgeLevelData();
        transClayoutIn.setGraph(graph);
        transClayoutIn.setConstraints(constraints);
        transClayoutIn.setNodes(fixedList);
        transClayoutIn.setLevel(options.getMaxPasses());
        transClayoutIn.setWeight(options.getStepCount());
        transClayoutIn.setSource(options.getCompactor());
        transClayoutIn.setOffset(options.getOffset2());
        transClayoutIn.setSpacing(0.0);

        transClayout.setInput(transClayoutIn);
        transClayout.start();

        // Remove nodes from graph
        nIter = nodes.iterator();
        // The group's nodes leave the graph again, so the next group starts from an empty graph.
        while (nIter.hasNext()) {
            graph.remove((TSDNode)nIter.next());
        }

        return (NodeIndexMap)transClayout.getOutput();
    }

    /**
     * Splits the nodes into groups that are linked by active constraints.
     * @return A list of lists of nodes.
     */
    private List collectNodeLists() {
        List results;
        TSDGraph graph = getGraph();

        // When grouping is off or the layout is locked, all nodes form one group.
        if (options.isGroupingEnabled() && !(this.isLayoutLocked())) {
            // Temporarily add edges between constrained nodes
            List edges = createGroupEdges();

            // Find components
            GroupCollector grouper = new GroupCollector();
            DefaultVisualBase grouperIn = new DefaultVisualBase();
            BaseContainerImpl grouperOut = new BaseContainerImpl();
            grouperIn.setGraph(graph);
            grouper.setInput(grouperIn);
            grouper.setOutput(grouperOut);
            grouper.start();

            // Remove edges
            Iterator eIter = edges.iterator();
            while (eIter.hasNext()) {
                graph.discard((TSDEdge)eIter.next());
            }

            results = new TSArrayList(grouperOut.getGroups());
        } else {
            // Put all nodes into one group
            results = new TSArrayList(1);
            results.add(new TSArrayList(graph.nodes()));
        }

        return results;
    }

    /**
     * Adds temporary edges linking the nodes of each active constraint.
     * @return The added edges.
     */
    private List createGroupEdges() {
        List edges = new com.ralrotro.common.ObjectList();
        TSDGraph graph = getGraph();

        Iterator cIter = constraints.iterator();
        while (cIter.hasNext()) {
            // Add constraints which are active and not locked
            TSConstraint constraint = (TSConstraint)cIter.next();

            if (
                    constraint.isFulfilled() &&
                    isActiveConstraint(constraint) &&
                    !lockedConstraints.contains(constraint)) {

                // Link the first node to all others
                List all = TSLayoutConstraints.buildAllNodeLists(constraint);
                // Links the first node to each other node, so n nodes give n - 1 edges and join
                // into one component. Constraints with fewer than two nodes add nothing. The
                // filter above is the same as in spreadAllNodes.
                if (all.size() > 1) {
                    Iterator aIter = all.iterator();
                    TSDNode n1 = (TSDNode)aIter.next();
                    TSDNode n2;

                    while (aIter.hasNext()) {
                        n2 = (TSDNode)aIter.next();

                        // Temporarily add edge
                        edges.add(graph.addEdge(n1, n2));
                    }
                }
            }
        }

        return edges;
    }

    /**
     * @param constraint Constraint being checked.
     * @return True if constraint is active in this step of the layout.
     */
    private boolean isActiveConstraint(TSConstraint constraint) {
        // Group and alignment constraints are always active. Bands are active only when their
        // orientation differs from the layout axis. Separation and sequence constraints are active
        // only when their direction lies on the same axis as maxPasses. Any other type is
        // inactive.
        boolean result = false;
        if (constraint instanceof TSClosedGroupConstraint ||
                constraint instanceof TSOpenGroupConstraint ||
                constraint instanceof TSAlignmentConstraint) {
            result = true;
        } else if (constraint instanceof TSBandFloatingRegionConstraint) {
            // If band orientation unequal to layout orientation
            result = ((TSBandFloatingRegionConstraint)constraint)
                    .getOrientation() != orientation;
        } else
                if (
                constraint instanceof TSSeparationConstraint ||
                constraint instanceof TSSequenceConstraint) {
            int dir = ((TSHasDirectionConstraint)constraint).getDirection();
            int lev = options.getMaxPasses();
            result = axisOf(dir) == axisOf(lev);
        }
        return result;
    }

    /**
     * Arranges the layers of multiple unconnected groups against each other.
     * @param groups List of lists of all node groups.
     */
    private void unionBounds(List groups) {
        // Collect side nodes
        ObjectSet first = new ObjectSet(firstSideList());
        ObjectSet second = new ObjectSet(secondSideList());

        // Sort sets from longest to shortest in layer span
        List sets = orderGroupsByWidth(groups);

        // Split into bands
        List bands = splitIntoBands(sets, first, second);

        // Arrange the sets within each band
        Iterator bIter = bands.iterator();
        while (bIter.hasNext()) {
            List band = (List)bIter.next();
            shiftBranches(band, first, second);
        }

        // Chain each band after the previous one
        bIter = bands.iterator();
        // splitIntoBands always returns at least one band, so this first next() has an element.
        // Each later band is stacked after the one before it.
        List band1 = (List)bIter.next();
        while (bIter.hasNext()) {
            List band2 = (List)bIter.next();

            // Stack next band
            alignLayerPair(band1, band2, first, second);

            // Advance
            band1 = band2;
        }
    }

    /**
     * Shifts the second band to start on the layer after the first band.
     * @param s1 First band.
     * @param s2 Second band.
     * @param first Nodes of the first side-node-list.
     * @param second Nodes of the second side-node-list.
     */
    private void alignLayerPair(
            List s1,
            List s2,
            Set first,
            Set second) {

        // Get node sets
        List nodes1 = new com.ralrotro.common.ObjectList();
        Iterator gIter = s1.iterator();
        while (gIter.hasNext()) {
            nodes1.addAll((List)gIter.next());
        }
        nodes1.removeAll(first);
        nodes1.removeAll(second);
        List nodes2 = new com.ralrotro.common.ObjectList();
        gIter = s2.iterator();
        while (gIter.hasNext()) {
            nodes2.addAll((List)gIter.next());
        }
        nodes2.removeAll(first);
        nodes2.removeAll(second);

        // Align s2 after s1
        shiftLayers(nodes2, maxLayer(nodes1) + 1 - minLayer(nodes2));
    }

    /**
     * Shifts the layer range of each set of a band.
     * @param sets Sets of nodes in the band.
     * @param first Nodes of the first side-node-list.
     * @param second Nodes of the second side-node-list.
     */
    private void shiftBranches(List sets, Set first, Set second) {
        // Hold sets of nodes in left, right, and middle
        List sideLeft = new com.ralrotro.common.ObjectList();
        List sideRight = new com.ralrotro.common.ObjectList();
        List sideMiddle = new com.ralrotro.common.ObjectList();
        int maxWidth = Integer.MIN_VALUE;

        // Prepare set data
        Iterator sIter = sets.iterator();
        while (sIter.hasNext()) {
            // Get nodes, find side of bands to which it belongs
            List nodes = new com.ralrotro.common.ObjectList((List)sIter.next());
            // The list here has the side nodes removed, so the shifts below move only the other
            // nodes. Side nodes get their layers later in placeBoundaryNodes.
            boolean touchesFirst = nodes.removeAll(first);
            boolean touchesSecond = nodes.removeAll(second);

            // A set touching only the first side goes to layer 0, and one touching only the second
            // side goes to the last layer. Sets touching both sides or neither are placed by load
            // in placeLayer.
            if (touchesFirst && !touchesSecond) {
                sideLeft.add(nodes);
            } else if (touchesSecond && !touchesFirst) {
                sideRight.add(nodes);
            } else {
                sideMiddle.add(nodes);
            }

            // Keep track of the widest set
            maxWidth = Math.max(maxWidth, layerSpan(nodes));
        }

        // Node count per layer
        int[] whiteSpace = new int[maxWidth];

        // Place all nodes in left side set on the left
        sIter = sideLeft.iterator();
        while (sIter.hasNext()) {
            // Shift set to left edge
            List nodes = (List)sIter.next();
            shiftLayers(nodes, -minLayer(nodes));

            // Record usage
            countLayerUsage(nodes, whiteSpace);
        }

        // Place all nodes in right side set on the right
        sIter = sideRight.iterator();
        while (sIter.hasNext()) {
            // Shift set to right edge
            List nodes = (List)sIter.next();
            // Moves the set's highest layer onto the band's last layer. Example: with band width
            // 5, a set on layers 2 to 3 shifts by 1 to layers 3 to 4.
            shiftLayers(nodes, maxWidth - 1 - maxLayer(nodes));

            // Record usage
            countLayerUsage(nodes, whiteSpace);
        }

        // Now place all middle sets where they go best
        sIter = sideMiddle.iterator();
        // Left and right sets are already counted, so middle sets are placed around them.
        while (sIter.hasNext()) {
            List nodes = (List)sIter.next();
            placeLayer(nodes, whiteSpace);
        }
    }

    /**
     * Shifts a set of nodes to the offset that keeps the fullest layer as
     * small as possible, then records its layer usage.
     * @param nodes Nodes of the set.
     * @param usage Node count per layer.
     */
    private void placeLayer(List nodes, int[] usage) {
        // Current fullest layer
        int peak = Integer.MIN_VALUE;
        for (int i = 0; i < usage.length; i++) {
            peak = Math.max(peak, usage[i]);
        }

        List layers = bucketNodesByLayer(nodes);
        int span = layerSpan(nodes);
        int bestOffset = 0;
        int bestPeak = Integer.MAX_VALUE;
        // Tries every start layer that keeps the whole set inside the band. If the set were wider
        // than usage, no offset would be tried and the set would land at offset zero. Ties keep
        // the earliest offset, because only a strictly smaller peak replaces the best one.
        for (int offset = 0; offset <= usage.length - span; offset++) {
            // Starting from the band's current peak means an offset is judged only by whether it
            // raises the fullest layer. Example: with usage [2, 0, 1] and a set with one node on
            // each of two layers, offset 0 gives peak 3 and offset 1 gives peak 2, so offset 1
            // wins.
            int offsetPeak = peak;
            int layer = 0;
            Iterator lIter = layers.iterator();
            // Stops scanning an offset as soon as it can no longer beat the best peak found so
            // far.
            while (lIter.hasNext() && offsetPeak < bestPeak) {
                offsetPeak = Math.max(
                        offsetPeak,
                        ((List)lIter.next()).size() + usage[layer + offset]);
                layer++;
            }
            if (offsetPeak < bestPeak) {
                bestOffset = offset;
                bestPeak = offsetPeak;
            }
        }

        // Moves the set's lowest layer onto the chosen offset. The set is then counted, so later
        // middle sets see it.
        shiftLayers(nodes, bestOffset - minLayer(nodes));
        countLayerUsage(nodes, usage);
    }

    /**
     * Adds the nodes to the per-layer node counts.
     * @param nodes Nodes to count.
     * @param usage Node count per layer.
     */
    private void countLayerUsage(List nodes, int[] usage) {
        Iterator nIter = nodes.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            usage[layerAssignment.getValue(node)]++;
        }
    }

    /**
     * Splits the sets into bands, choosing the band count that brings the
     * ratio of band width to height closest to one.
     */
    private List splitIntoBands(List sets, Set first, Set second) {
        // Detect set spanning both side-node-lists
        boolean linked = false;
        Iterator gIter = sets.iterator();
        while (gIter.hasNext() && !linked) {
            // Copy, remove overlap
            List nodes = (List)gIter.next();
            List nodesCopy = new com.ralrotro.common.ObjectList(nodes);
            boolean touchesFirst = nodesCopy.removeAll(first);
            boolean touchesSecond = nodesCopy.removeAll(second);
            linked = touchesFirst && touchesSecond;
        }

        // If any set touches both sides, one band
        List results = new com.ralrotro.common.ObjectList();
        // If any set holds nodes of both side-node-lists, all sets go into one band and no band
        // count is computed.
        if (linked) {
            results.add(sets);
            return results;
        }

        // Calculate total width and maximum layer width
        int totalWidth = 0;
        int maxWidth = Integer.MIN_VALUE;
        double averageHeight = 0.0;
        gIter = sets.iterator();
        while (gIter.hasNext()) {
            List nodes = (List)gIter.next();
            int span = peakLayerCount(nodes);
            totalWidth += span;
            maxWidth = Math.max(maxWidth, span);
            averageHeight += layerSpan(nodes);
        }
        // sets is not empty here, because unionBounds only runs with more than one group.
        averageHeight = averageHeight / sets.size();

        // Find the number of bands
        int bands = 1;
        boolean flag = false;
        // Adds bands while the band shape gets closer to square. Width is the summed peak layer
        // counts divided among the bands, and height is the average layer span times the band
        // count. Each ratio is folded to at most one. Example: with total width 12 and average
        // height 3, one band gives 0.25, two give 1.0 and three give about 0.44, so two bands are
        // kept.
        while (!flag) {
            // Compute ratio
            double width = (double)totalWidth / (double)bands;
            double height = averageHeight * bands;
            double aspect = width / height;
            if (aspect > 1.0) {
                aspect = 1.0 / aspect;
            }

            // Compute ratio for one more band
            bands++;
            width = (double)totalWidth / (double)bands;
            height = averageHeight * bands;
            double aspect2 = width / height;
            if (aspect2 > 1.0) {
                aspect2 = 1.0 / aspect2;
            }

            // Draw back if necessary, abort
            if (aspect2 <= aspect) {
                bands--;
                flag = true;
            }
        }

        // Create set of lists to hold bands
        int target = Math.max(totalWidth / bands, maxWidth);
        List curBand = new com.ralrotro.common.ObjectList();
        int curWidth = 0;

        // Add first band
        results.add(curBand);

        // Keep adding bands and add sets to them
        gIter = sets.iterator();
        while (gIter.hasNext()) {
            List set = (List)gIter.next();
            int span = peakLayerCount(set);

            // See if size adds to target better by itself or with this band
            if (curWidth >= target ||
                    target - curWidth < curWidth + span - target) {
                // Start new band
                curBand = new com.ralrotro.common.ObjectList();
                results.add(curBand);
                curWidth = 0;
            }

            // Add set to band, update width
            curBand.add(set);
            curWidth += span;
        }

        return results;
    }

    /**
     * @return The largest number of the given nodes on a single layer.
     */
    private int peakLayerCount(List nodes) {
        // Populate data, note max width
        int min = minLayer(nodes);
        // Counts are relative to the lowest layer. Example: nodes on layers 3, 3 and 4 give counts
        // [2, 1] and a result of 2.
        int[] layerUsage = new int[layerSpan(nodes)];
        Iterator nIter = nodes.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            layerUsage[layerAssignment.getValue(node) - min]++;
        }

        int maxWidth = Integer.MIN_VALUE;
        for (int i = 0; i < layerUsage.length; i++) {
            maxWidth = Math.max(maxWidth, layerUsage[i]);
        }
        return maxWidth;
    }

    /**
     * @return The number of layers spanned by the given nodes.
     */
    private int layerSpan(List nodes) {
        // Example: layers 2 to 5 give a span of 4.
        return maxLayer(nodes) - minLayer(nodes) + 1;
    }

    /**
     * Orders node sets from longest to shortest, with the sets touching only
     * the first side first and those touching only the second side last.
     */
    private List orderGroupsByWidth(List groups) {
        // Collect side nodes
        ObjectSet first = new ObjectSet(firstSideList());
        ObjectSet second = new ObjectSet(secondSideList());

        // Separate lists for left, right, and middle
        List sideLeft = new com.ralrotro.common.ObjectList();
        List sideRight = new com.ralrotro.common.ObjectList();
        List sideMiddle = new com.ralrotro.common.ObjectList();

        // Place groups in these lists
        Iterator gIter = groups.iterator();
        while (gIter.hasNext()) {
            // Add the group to a list based on its location
            List nodes = (List)gIter.next();

            // If nodes overlap with either or both sides
            List nCopy = new com.ralrotro.common.ObjectList(nodes);
            boolean touchesFirst = nCopy.removeAll(first);
            boolean touchesSecond = nCopy.removeAll(second);

            if (touchesFirst && !touchesSecond) {
                sideLeft.add(nodes);
            } else if (touchesSecond && !touchesFirst) {
                sideRight.add(nodes);
            } else {
                sideMiddle.add(nodes);
            }
        }

        // Prepare groups for sorting
        List nodeCount = new TSArrayList(sideMiddle.size());
        gIter = sideMiddle.iterator();
        while (gIter.hasNext()) {
            List nodes = (List)gIter.next();

            // Add both the span and the nodes
            int delta = maxLayer(nodes) - minLayer(nodes) + 1;
            List pair = new TSArrayList(2);
            pair.add(nodes);
            pair.add(new Integer(delta));
            nodeCount.add(pair);
        }

        // Sort groups on layer span, longest first
        Comparator comp = new Comparator() {
            public int compare(Object o1, Object o2) {
                List e1 = (List)o1;
                List e2 = (List)o2;
                Integer c1 = (Integer)e1.get(1);
                Integer c2 = (Integer)e2.get(1);

                return -c1.compareTo(c2);
            }
        };
        // The comparator is negated, so the longest span comes first.
        TSSort.sort(nodeCount, comp);

        // Rebuild the middle list in sorted order
        sideMiddle.clear();
        gIter = nodeCount.iterator();
        while (gIter.hasNext()) {
            sideMiddle.add(((List)gIter.next()).get(0));
        }

        // Add left level to master list
        if (!sideLeft.isEmpty()) {
            List set = new com.ralrotro.common.ObjectList();

            // Shift each set to put lowest layer at zero, add in nodes
            gIter = sideLeft.iterator();
            while (gIter.hasNext()) {
                List nodes = (List)gIter.next();
                shiftLayers(nodes, -minLayer(nodes));
                set.addAll(nodes);
            }

            sideMiddle.add(0, set);
        }

        // Add right level to master list
        if (!sideRight.isEmpty()) {
            List set = new TSArrayList();

            // Shift each set to put highest layer at zero, add in nodes
            gIter = sideRight.iterator();
            while (gIter.hasNext()) {
                List nodes = (List)gIter.next();
                shiftLayers(nodes, -maxLayer(nodes));
                set.addAll(nodes);
            }

            sideMiddle.add(set);
        }

        return sideMiddle;
    }

    /**
     * @return One list of nodes per layer spanned by the given nodes.
     */
    private List bucketNodesByLayer(List nodes) {
        // Initialize buckets
        int minIndex = minLayer(nodes);
        List[] buckets = new List[maxLayer(nodes) - minIndex + 1];
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] =
                    new com.ralrotro.common.ObjectList();
        }

        // Populate buckets from nodes
        Iterator nIter = nodes.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            buckets[layerAssignment.getValue(node) - minIndex].add(node);
        }

        // List arrays to ordered list
        List results = new com.ralrotro.common.ObjectList();
        for (int i = 0; i < buckets.length; i++) {
            results.add(buckets[i]);
        }

        return results;
    }

    /**
     * Adds the gap to the layer of each node.
     */
    private void shiftLayers(List nodes, int gap) {
        Iterator nIter = nodes.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            layerAssignment.putValue(node, layerAssignment.getValue(node) + gap);
        }
    }

    /**
     * @return The lowest layer of the given nodes.
     */
    private int minLayer(List layers) {
        // An empty list yields Integer.MAX_VALUE here, and maxLayer yields Integer.MIN_VALUE.
        int min = Integer.MAX_VALUE;
        Iterator nIter = layers.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            if (layerAssignment.getValue(node) < min) {
                min = layerAssignment.getValue(node);
            }
        }
        return min;
    }

    /**
     * @return The highest layer of the given nodes.
     */
    private int maxLayer(List layers) {
        int max = Integer.MIN_VALUE;
        Iterator nIter = layers.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            if (layerAssignment.getValue(node) > max) {
                max = layerAssignment.getValue(node);
            }
        }
        return max;
    }

    /**
     * Returns the side-node-list placed before the first layer.
     */
    private List firstSideList() {
        // maxPasses 0 gives top, 2 bottom, 1 left and 3 right, and secondSideList gives the
        // opposite list. Any other value yields topNodes from both.
        List front = topNodes;
        if (options.getMaxPasses() == 2) {
            front = bottomNodes;
        } else if (options.getMaxPasses() == 1) {
            front = leftNodes;
        } else if (options.getMaxPasses() == 3) {
            front = rightNodes;
        }
        return front;
    }

    /**
     * Returns the side-node-list placed after the last layer.
     */
    private List secondSideList() {
        List front = topNodes;
        if (options.getMaxPasses() == 0) {
            front = bottomNodes;
        } else if (options.getMaxPasses() == 3) {
            front = leftNodes;
        } else if (options.getMaxPasses() == 1) {
            front = rightNodes;
        }
        return front;
    }

    /**
     * Shifts node layer indices so that the lowest layer is zero.
     */
    private void normalizeLayers() {
        // Find minimum index, lower all down
        TSDGraph graph = getGraph();
        // Example: a lowest layer of -1 moves every node up by one.
        int minLayer = minLayer(graph.nodes());
        Iterator nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            layerAssignment.putValue(node, layerAssignment.getValue(node) - minLayer);
        }
    }

    /**
     * Places nodes that are part of side-node-lists onto their own layer
     * before or after the other nodes.
     */
    private void placeBoundaryNodes() {
        // Find min and max layers
        TSDGraph graph = getGraph();
        List f1 = firstSideList();
        List f2 = secondSideList();
        List mainNodes = new com.ralrotro.common.ObjectList(graph.nodes());
        mainNodes.removeAll(new ObjectSet(f1));
        mainNodes.removeAll(new ObjectSet(f2));
        // Measured without side nodes, so first-side nodes all share the layer before the lowest
        // and second-side nodes all share the layer after the highest.
        int minNodeLayer = minLayer(mainNodes);
        int maxNodeLayer = maxLayer(mainNodes);

        Iterator nIter = f1.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            layerAssignment.putValue(node, minNodeLayer - 1);
        }
        nIter = f2.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            layerAssignment.putValue(node, maxNodeLayer + 1);
        }

        normalizeLayers();
    }

    /**
     * Renumbers the layers into contiguous indices starting at zero.
     */
    private void renumberLayers() {
        // Sort nodes by layer
        TSDGraph graph = getGraph();
        List nodes = new TSArrayList(graph.nodes());
        Comparator comp = new Comparator() {
            public int compare(Object o1, Object o2) {
                TSNode n1 = (TSNode)o1;
                TSNode n2 = (TSNode)o2;
                return layerAssignment.getValue(n1) -
                        layerAssignment.getValue(n2);
            }
        };
        TSSort.sort(nodes, comp);

        // Rebuild master list
        int newLayer = 0;
        // Each node gets the running index, which advances only when the next node in sorted order
        // is on another layer. Example: layers 0, 0, 3 and 5 become 0, 0, 1 and 2.
        for (int i = 0; i < nodes.size(); i++) {
            boolean adv = true;
            TSNode node1 = (TSNode)nodes.get(i);

            if (i < nodes.size() - 1) {
                int loc1 = layerAssignment.getValue(node1);
                int loc2 =
                        layerAssignment.getValue((TSNode)nodes.get(i + 1));
                if (loc1 == loc2) {
                    adv = false;
                }
            }

            layerAssignment.putValue(node1, newLayer);

            // Advance when the next node is on another layer
            if (adv) {
                newLayer++;
            }
        }
    }

    /**
     * Generates the layered graph from the current drawing graph and layers.
     * @param reversed Passed to the layered graph.
     * @param nodes If true, all nodes are fixed, else the option's fixed
     * nodes.
     * @param usePseudo If true, no edges are fixed, else the option's fixed
     * edges.
     */
    private void buildLayerGraph(
            boolean reversed,
            boolean nodes,
            boolean usePseudo) {
        TSDGraph graph = getGraph();

        List fixedNodes;
        // true fixes every graph node. usePseudo true leaves no edge fixed.
        if (nodes) {
            fixedNodes = graph.nodes();
        } else {
            fixedNodes = options.getFixedNodes();
        }

        List lockedEdges;
        if (usePseudo) {
            lockedEdges = new com.ralrotro.common.ObjectList();
        } else {
            lockedEdges = options.getFixedEdges();
        }

        // Generate virtual data for layout
        layerGraph = new LayeredGraph(
                graph,
                layerAssignment.getValues(),
                reversed,
                fixedNodes,
                lockedEdges,
                options.getMaxPasses(),
                topNodes,
                bottomNodes,
                leftNodes,
                rightNodes);

        // Create pointers from drawing nodes to layer nodes
        BindingTask binder = new BindingTask();
        // Each call replaces layerGraph, so the drawing nodes are bound again to the new layered
        // graph.
        NodeBinding binderIn = new NodeBinding();
        binderIn.setGraph(graph);
        binderIn.setPartner(layerGraph);
        binderIn.setLimit(options.getMaxPasses());
        binder.setInput(binderIn);
        binder.start();
    }

    /**
     * Solves the ranking problem.
     * @return True if the ranking is feasible.
     */
    private boolean solveRanking() {
        // Solve constraints
        ConstraintSolver3 solver = new ConstraintSolver3();
        LayoutSettings4 solverIn = new LayoutSettings4();
        solverIn.setGraph(getGraph());
        solverIn.setNodes(constraints);
        solverIn.setLevel(options.getMaxPasses());
        solverIn.setIndexMap(layerAssignment.getValues());

        solver.setInput(solverIn);
        solver.start();

        // Get solver data
        ConstraintData solverOut = (ConstraintData)solver.getOutput();
        // Both values are replaced on every call and are read later by ordering, crossing checks
        // and placement.
        activeConstraints = solverOut.getActiveConstraints();
        constraintIndex = solverOut.getConstraintIndex();
        return solverOut.isFeasible();
    }

    /**
     * Generates the layout steps for the layered graph.
     */
    private void buildOrderingData() {
        // Generate Layout Steps
        GraphCopier copier = new GraphCopier();
        GraphOwnerHolder copierIn = new GraphOwnerHolder();
        copierIn.setOwner(layerGraph);
        copierIn.setActiveConstraints(activeConstraints);

        copier.setInput(copierIn);
        copier.start();

        // Get data
        MapHolder2 copierOut = (MapHolder2)copier.getOutput();

        // Acquire data
        layoutSteps = copierOut.getLayoutSteps();
        // keyIndex maps each step to its solver constraint. removeCrossingConstraints follows it
        // and then constraintIndex to reach the original constraint.
        keyIndex = copierOut.getValues2();
    }

    /**
     * Orders the nodes within each layer.
     * @param orientation Mode passed to the optimizer.
     */
    private void applyOrdering(
            int orientation) {
        // Duplicate edges lose their virtual nodes before the steps are built and the optimizer
        // runs, and get them back afterwards. The orientation parameter reaches the optimizer as
        // its spacing.
        List removed = reverseBackEdges();

        buildOrderingData();

        // Sort graph
        HierarchicalLayoutOptimizer sorter = new HierarchicalLayoutOptimizer();
        LayoutOptions3 sorterIn = new LayoutOptions3();
        sorterIn.setGraph(getGraph());
        sorterIn.setLayerGraph(layerGraph);
        sorterIn.setLayoutSteps(layoutSteps);
        sorterIn.setSpacing(orientation);
        sorterIn.setOrientation(options.getMaxPasses());
        sorterIn.setSource(options.getCompactor());
        sorterIn.setNodeWidth(options.getNodeWidth());
        sorterIn.setNodeHeight(options.getNodeHeight());

        sorter.setInput(sorterIn);
        sorter.start();

        // Re-add nodes previously removed
        restoreEdges(removed);

        // Remove crossing group steps
        removeCrossingConstraints();
    }

    /**
     * Removes the virtual nodes of edges that repeat an earlier edge between
     * the same nodes and connectors, linking each to the matching virtual
     * node of the earlier edge.
     * @return The removed virtual nodes.
     */
    private List reverseBackEdges() {
        TSDGraph graph = getGraph();
        Set exists = new ObjectSet(graph.numberOfNodes());
        Map edgeToName = new TSHashMap(graph.numberOfEdges());
        List lostNodes = new com.ralrotro.common.ObjectList();

        Iterator eIter = graph.edges().iterator();
        while (eIter.hasNext()) {
            TSDEdge edge = (TSDEdge)eIter.next();
            TSDNode n1 = (TSDNode)edge.getSourceNode();
            TSDNode n2 = (TSDNode)edge.getTargetNode();

            // Generate names for edge
            String n1Name = "" + n1.getID();
            String n2Name = "" + n2.getID();
            String c1Name = ".null";
            String c2Name = ".null";
            if (edge.getSourceConnector() != null) {
                c1Name = "." + edge.getSourceConnector().getID();
            }
            if (edge.getTargetConnector() != null) {
                c2Name = "." + edge.getTargetConnector().getID();
            }
            // The name starts with the lower node ID, so an edge and its reverse between the same
            // nodes and connectors get the same name. Example: an edge from node 7 without a
            // connector to node 3 on connector 5 gives "3.5.7.null".
            String name1to2 = n1Name + c1Name + "." + n2Name + c2Name;
            String name2to1 = n2Name + c2Name + "." + n1Name + c1Name;
            String name = null;
            if (n1.getID() < n2.getID()) {
                name = name1to2;
            } else if (n1.getID() > n2.getID()) {
                name = name2to1;
            }

            // First edge with this name
            if (exists.add(name)) {
                edgeToName.put(name, edge);
            } else {
                // Get pointer to virtual nodes
                List activeDummies = new TSArrayList(
                        layerGraph.getVirtualNodes(edge));
                List frozenDummies = null;
                if (n1.getID() < n2.getID()) {
                    frozenDummies = new TSArrayList(
                            layerGraph.getVirtualNodes(
                                    (TSDEdge)edgeToName.get(name1to2)));
                } else if (n1.getID() > n2.getID()) {
                    frozenDummies = new TSArrayList(
                            layerGraph.getVirtualNodes(
                                    (TSDEdge)edgeToName.get(name2to1)));
                }

                // Link dummy nodes to those of the earlier edge
                for (int i = 0; i < activeDummies.size(); i++) {
                    ((LayerNode)activeDummies.get(i)).
                            setUserObject((LayerNode)frozenDummies.get(i));
                }

                // Mark nodes to remove
                lostNodes.addAll(activeDummies);
            }
        }

        // Remove nodes chosen earlier
        Iterator nIter = lostNodes.iterator();
        while (nIter.hasNext()) {
            LayerNode node = (LayerNode)nIter.next();

            // Get level list for node, remove
            layerGraph.getLevelNodes(node.getLayer()).remove(node);
            layerGraph.remove(node);
        }

        return lostNodes;
    }

    /**
     * Reinserts the virtual nodes removed earlier, next to the nodes they
     * were linked to.
     * @param lostNodes The removed virtual nodes.
     */
    private void restoreEdges(List lostNodes) {
        // Assign current positions based on order within list
        for (int index = 0; index < layerGraph.getLevelCount(); index++) {
            List row = layerGraph.getLevelNodes(index);
            for (int i = 0; i < row.size(); i++) {
                ((LayerNode)row.get(i)).setPosition((double)i);
            }
        }

        // Add nodes at the position of the linked node
        Iterator nIter = lostNodes.iterator();
        while (nIter.hasNext()) {
            // Get node, level list
            LayerNode node = (LayerNode)nIter.next();
            List row = (layerGraph.getLevelNodes(node.getLayer()));

            // Add node to position, graph
            node.setPosition(
                    ((LayerNode)node.getUserObject()).getPosition());
            row.add(node);
            layerGraph.insert(node);
        }

        // Re-sort graph levels on position
        for (int index = 0; index < layerGraph.getLevelCount(); index++) {
            List row = layerGraph.getLevelNodes(index);
            TSSort.sort(row, new Comparator() {
                public int compare(Object a, Object b) {
                    double pos1 = ((LayerNode)a).getPosition();
                    double pos2 = ((LayerNode)b).getPosition();

                    if (pos1 < pos2) {
                        return -1;
                    } else if (pos1 > pos2) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Removes group steps whose positions cross those of an earlier group
     * step, and marks their constraints as unfulfilled.
     */
    private void removeCrossingConstraints() {
        Map active = new TSHashMap();
        Set unsettled = new ObjectSet();

        // Groups are checked in step order, so a group kept earlier always wins over a later one
        // that crosses it.
        Iterator iter = layoutSteps.iterator();
        while (iter.hasNext()) {
            Object root = iter.next();
            if (root instanceof ComponentGroup2) {
                ComponentGroup2 comp = (ComponentGroup2)root;

                // Get layer-position map of group
                TreeMap data = new TreeMap();
                Iterator cIter = comp.getMembers().iterator();
                while (cIter.hasNext()) {
                    LayerNode node = (LayerNode)cIter.next();
                    Integer layer =
                            new Integer(node.getLayer());
                    if (!data.containsKey(layer)) {
                        data.put(layer,
                                new Double(node.getPosition()));
                    }
                }

                // Check against all saved components
                int minLayer = (Integer)data.firstKey();
                int maxLayer = (Integer)data.lastKey();
                boolean crossed = false;
                Iterator dataIter = active.keySet().iterator();
                while (!crossed && dataIter.hasNext()) {
                    // Get data, find layer range
                    TreeMap compare = (TreeMap)active.get(dataIter.next());
                    // Only the layers both groups cover are compared. When they share none, the
                    // loop does not run and the pair does not count as crossing.
                    int layerMin = Math.max(
                            minLayer,
                            ((Integer)compare.firstKey()).intValue());
                    int layerMax = Math.min(
                            maxLayer,
                            ((Integer)compare.lastKey()).intValue());

                    // Compare positions
                    boolean lessThan = false;
                    boolean greaterThan = false;
                    for (int index = layerMin; index <= layerMax; index++) {
                        Integer layer = new Integer(index);
                        double diff = ((Double)data.get(layer)).doubleValue() -
                                ((Double)compare.get(layer)).doubleValue();

                        // See if they cross each other
                        if (diff < 0) {
                            lessThan = true;
                        } else {
                            greaterThan = true;
                        }
                    }

                    // If crossed, set flag
                    if (lessThan && greaterThan) {
                        crossed = true;
                    }
                }

                if (crossed) {
                    // Remove from set, set as unsettled constraint
                    iter.remove();
                    Object original = keyIndex.get(comp);
                    unsettled.add(original);
                    ((TSConstraint)constraintIndex.get(original)).
                            setFulfilled(false);
                } else {
                    active.put(comp, data);
                }
            }
        }

        // Remove unfulfilled constraints
        activeConstraints.removeAll(unsettled);
    }

    /**
     * Runs the ordering and placement passes chosen by pass mode and
     * quality.
     */
    private void runLayerPhases() {
        // Get basic data
        TSDGraph graph = getGraph();
        int quality = options.getQuality();
        int layers = options.getMinPasses();

        if (layers == 2) {
            // Quality 1 on a small enough graph uses quality 2
            double nodeScale = graph.numberOfNodes();
            double edgeScale = graph.numberOfEdges();
            double best = 100000;
            // Quality 1 on a graph with n nodes and e edges switches to quality 2 when n × (e − n)
            // is below 100000. Example: 100 nodes and 150 edges give 5000 and switch. With fewer
            // edges than nodes the product is negative, so the switch always happens.
            if (quality == 1 &&
                    nodeScale * (edgeScale - nodeScale) < best) {
                quality = 2;
            }

            if (quality == 2) {
                buildLayerGraph(true, false, false);
                applyOrdering(1);
                applyPlacement(false);
            } else if (quality == 1) {
                buildLayerGraph(false, false, false);
                applyOrdering(1);
                applyPlacement(false);

                // Second pass with all nodes fixed
                buildLayerGraph(true, true, false);
                applyOrdering(3);
                applyPlacement(false);
            } else {
                buildLayerGraph(false, false, true);
                applyOrdering(5);
                applyPlacement(false);

                // Second pass with all nodes fixed
                buildLayerGraph(true, true, false);
                // The ordering from the first pass is kept here. Only the steps are rebuilt for
                // the layered graph with all nodes fixed before the final placement.
                buildOrderingData();
                applyPlacement(true);
            }
        } else if (layers == 1) {
            if (quality == 2) {
                buildLayerGraph(true, false, true);
                applyOrdering(1);
                applyPlacement(false);
            } else if (quality == 1) {
                buildLayerGraph(false, false, true);
                applyOrdering(1);
                applyPlacement(false);

                // Second pass with all nodes fixed
                buildLayerGraph(true, true, true);
                applyOrdering(4);
                applyPlacement(false);
            } else {
                buildLayerGraph(false, false, true);
                applyOrdering(1);
                applyPlacement(false);

                // Second pass with all nodes fixed
                buildLayerGraph(true, true, false);
                buildOrderingData();
                applyPlacement(true);
            }

            // Only minPasses 1 assigns connector sides and stores the node snapshots.
            finalizeLayout();
        } else {
            if (quality == 2) {
                buildLayerGraph(false, false, true);
                applyOrdering(1);
                applyPlacement(false);

                // Second pass with all nodes fixed
                buildLayerGraph(true, true, true);
                applyOrdering(4);
                applyPlacement(false);
            } else if (quality == 1) {
                buildLayerGraph(false, false, true);
                applyOrdering(1);
                applyPlacement(false);
            } else {
                buildLayerGraph(false, false, true);
                applyOrdering(0);
                applyPlacement(false);
            }
        }

        // Mark violated group constraints
        unfulfillStaleGroups();
    }

    /**
     * Computes node positions for the current layered graph.
     * @param lastPass Passed to the step runner.
     */
    private void applyPlacement(boolean lastPass) {
        // Add side sequence and balance constraints
        TSDGraph graph = getGraph();
        // Appends to the current layoutSteps on each call. runLayerPhases rebuilds layoutSteps
        // through buildOrderingData before every placement.
        addBalanceConstraints(layoutSteps);
        // begin, and later finish and close, bracket the ranking owner around the step runner.
        ranking.getOwner().begin();

        LayoutStepRunner stepRunner = new LayoutStepRunner();
        LayoutOptions2 stepRunnerIn = new LayoutOptions2();
        stepRunnerIn.setGraph(graph);
        stepRunnerIn.setFixedConnectors(getFixedConnectors());
        stepRunnerIn.setConfig(ranking.getOwner());
        stepRunnerIn.setEntries(ranking.getItems());
        stepRunnerIn.setSource(options.getCompactor());
        stepRunnerIn.setNodeWidth(options.getNodeWidth());
        stepRunnerIn.setNodeHeight(options.getNodeHeight());
        stepRunnerIn.setDetectComponents(options.isDetectComponents());
        stepRunnerIn.setWeight(options.getStepCount());
        stepRunnerIn.setOrientation(options.getMaxPasses());
        stepRunnerIn.setCount(options.getMinPasses());
        stepRunnerIn.setLayerGraph(layerGraph);
        stepRunnerIn.setLayoutSteps(layoutSteps);
        stepRunnerIn.setReverse(lastPass);
        stepRunnerIn.setCounted(options.isCounted());

        stepRunner.setInput(stepRunnerIn);
        stepRunner.start();

        ranking.getOwner().finish();
        ranking.getOwner().close();
    }

    /**
     * Computes the ranking for the current layers.
     */
    private void computeRanks() {
        LayoutSettings configIn = new LayoutSettings();
        // Layers must start at 0 and have no negatives; spreadAllNodes renumbers them before this
        // runs.
        List entries = groupNodesByLayer();
        configIn.setGraph(getGraph());
        configIn.setEntries(entries);
        configIn.setMaxDepth(options.getMaxPasses());
        configIn.setDepthOffset(options.getStepCount());
        configIn.setExtraEntries(constraints);
        configIn.setSource(options.getCompactor());

        ConstraintLayoutEngine rankSolver = new ConstraintLayoutEngine();
        rankSolver.setInput(configIn);
        rankSolver.start();

        // Get data
        ranking = (ResultHolder)rankSolver.getOutput();
    }

    /**
     * @return One list of graph nodes per layer.
     */
    private List groupNodesByLayer() {
        // Get layer counts
        TSDGraph graph = getGraph();
        // Creates max layer + 1 lists, and a layer with no nodes gets an empty list.
        int layers = 0;
        Iterator nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            if (layerAssignment.getValue(node) >= layers) {
                layers = layerAssignment.getValue(node) + 1;
            }
        }

        // Create layers
        List results = new com.ralrotro.common.ObjectList();
        for (int i = 0; i < layers; i++) {
            results.add(new com.ralrotro.common.ObjectList());
        }

        // Place nodes in layers
        nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            ((List)results.get(layerAssignment.getValue(node))).
                    add(node);
        }

        return results;
    }

    /**
     * Marks group constraints as unfulfilled when their nodes are not
     * isolated.
     */
    private void unfulfillStaleGroups() {
        Iterator cIter = constraints.iterator();
        while (cIter.hasNext()) {
            // Skip non-group constraints
            Object cons = cIter.next();
            if (!(cons instanceof TSClosedGroupConstraint) &&
                    !(cons instanceof TSOpenGroupConstraint)) {
                continue;
            }
            TSNodeListConstraint group = (TSNodeListConstraint)cons;

            // See if other nodes have intruded
            if (group.isFulfilled() &&
                    !ConvexHullIsolationChecker.isIsolatedFromHull(group)) {
                group.setFulfilled(false);
            }
        }
    }

    /**
     * Assigns connector sides to the edges and reorders the nodes of the
     * first and last layer.
     */
    private void finalizeLayout() {
        TSDGraph graph = getGraph();

        // Drop steps on side nodes only, add side constraints
        removeSideNodes(activeConstraints);
        addSequenceConstraints(activeConstraints);

        LayoutUtils.graphLabelsMoved(graph);
        graph.updateBounds();

        // Reorder connectors as necessary
        EdgeConnectorLayout connector = new EdgeConnectorLayout();
        EdgeRouting connectorIn = new EdgeRouting();
        configureLayout(connectorIn);
        GraphContainer labelIn = new GraphContainer();
        com.ralrotro.common.ListBase graphs = new TSDList();
        graphs.add(getGraph());
        labelIn.setGraph(getGraph());
        configureLayout(labelIn);
        labelIn.addAllGraphs(graphs);
        labelIn.setLayoutLocked(this.isLayoutLocked());
        labelIn.setRestricted(true);
        labelIn.mapLayout(getGraph(), options.getPostLayoutInput());
        labelIn.setReversedY(true);
        labelIn.setAligned(true);
        connectorIn.setOwner(labelIn);
        connectorIn.loadAllEdges();

        // Add direction, quality, spacing
        DirectionConfig config = new DirectionConfig();
        config.setTarget(layerGraph);
        config.setMode(options.getMaxPasses());
        connectorIn.setDirection(config);
        connectorIn.setQuality(options.getQuality());
        connectorIn.setRightOffset(0.0);
        connectorIn.setBottomOffset(1e-10);
        connectorIn.setLeftOffset(0.0);
        connectorIn.setTopOffset(1e-15);

        // Add attributes
        connectorIn.putSourceAttributes(
                ((LayoutSettings3)getOptions()).getNodeAttributes());
        connectorIn.putTargetAttributes(
                ((LayoutSettings3)getOptions()).getEdgeAttributes());

        // Map all edge sides; 15 means the side is not assigned
        buildNeighborMap();
        // buildNeighborMap runs first because the port sides below read nextNodeMap.
        Iterator eIter = graph.edges().iterator();
        TSDEdge edge = null;
        while (eIter.hasNext()) {
            edge = (TSDEdge)eIter.next();

            int sourceSide = options.getSourceSide(edge);
            // A side is derived from the layers only when none is given and the connector is
            // missing or fixed. assignEdgeSides below then overrides the ends at side-list nodes.
            if (sourceSide == 15 &&
                    (edge.getSourceConnector() == null ||
                    getFixedConnectors()
                    .contains(edge.getSourceConnector()))) {
                sourceSide = sourcePortSide(edge);
            }
            connectorIn.putSourceSide(edge, sourceSide);

            int targetSide = options.getTargetSide(edge);
            if (targetSide == 15 &&
                    (edge.getTargetConnector() == null ||
                    getFixedConnectors()
                    .contains(edge.getTargetConnector()))) {
                targetSide = targetPortSide(edge);
            }
            connectorIn.putTargetSide(edge, targetSide);
        }

        // Assign sides of edges at side-list nodes
        assignEdgeSides(connectorIn);

        // Mark which side-node-lists are used
        int savedMask = 0;
        // One bit per non-empty side list: 1 for top, 2 for bottom, 4 for left and 8 for right.
        if (!topNodes.isEmpty()) {
            savedMask |= 1;
        }
        if (!bottomNodes.isEmpty()) {
            savedMask |= 2;
        }
        if (!leftNodes.isEmpty()) {
            savedMask |= 4;
        }
        if (!rightNodes.isEmpty()) {
            savedMask |= 8;
        }
        connectorIn.setMode(savedMask);

        connector.setInput(connectorIn);
        connector.start();

        // Sort first and last layer by position
        sortLayerByCenter(0);
        sortLayerByCenter(layerGraph.getLevelCount() - 1);

        // Store sorted node order
        storeNodeSnapshots();
    }

    /**
     * Assigns the sides of edges attached to side-list nodes.
     */
    protected void assignEdgeSides(EdgeRouting connectorIn) {
        if (topNodes.isEmpty() && bottomNodes.isEmpty() &&
                rightNodes.isEmpty() && leftNodes.isEmpty()) {
            return;
        }

        TSDGraph graph = getGraph();

        // Collect nodes on each side
        Set topSet = new ObjectSet(topNodes);
        Set bottomSet = new ObjectSet(bottomNodes);
        Set rightSet = new ObjectSet(rightNodes);
        Set leftSet = new ObjectSet(leftNodes);

        // Place all edges by side
        Iterator eIter = graph.edges().iterator();
        while (eIter.hasNext()) {
            TSDEdge edge = (TSDEdge)eIter.next();
            TSDNode n1 = (TSDNode)edge.getSourceNode();
            TSDNode n2 = (TSDNode)edge.getTargetNode();

            // Add source
            if (topSet.contains(n1)) {
                connectorIn.putSourceSide(edge, 2);
            } else if (bottomSet.contains(n1)) {
                connectorIn
                        .putSourceSide(edge, 1);
            } else if (rightSet.contains(n1)) {
                connectorIn.putSourceSide(edge, 4);
            } else if (leftSet.contains(n1)) {
                connectorIn.putSourceSide(edge, 8);
            }

            // Add target
            if (topSet.contains(n2)) {
                connectorIn.putTargetSide(edge, 2);
            } else if (bottomSet.contains(n2)) {
                connectorIn
                        .putTargetSide(edge, 1);
            } else if (rightSet.contains(n2)) {
                connectorIn.putTargetSide(edge, 4);
            } else if (leftSet.contains(n2)) {
                connectorIn.putTargetSide(edge, 8);
            }
        }
    }

    private void storeNodeSnapshots() {
        TSDGraph graph = getGraph();
        int pass = options.getStepCount();
        int orient = options.getMaxPasses();

        // See if horizontal or vertical
        boolean horizontal = false;
        if (orient == 0 || orient == 2) {
            horizontal = true;
        }

        // Pass 1 fills the first and fourth lists, and pass 2 the second and third. Pass 0 fills
        // the first and second unless maxPasses is 0 or 2, which fill the third and fourth. Other
        // pass values leave all four lists as they were.
        if (pass == 1 ||
                (pass == 0 && !horizontal)) {
            allNodesFirst = new com.ralrotro.common.ObjectList();
            Iterator gIter = graph.nodes().iterator();
            while (gIter.hasNext()) {
                allNodesFirst.add(gIter.next());
            }
        }
        if (pass == 2 ||
                (pass == 0 && !horizontal)) {
            allNodesSecond = new com.ralrotro.common.ObjectList();
            Iterator gIter = graph.nodes().iterator();
            while (gIter.hasNext()) {
                allNodesSecond.add(gIter.next());
            }
        }
        if (pass == 2 ||
                (pass == 0 && horizontal)) {
            allNodesThird = new com.ralrotro.common.ObjectList();
            Iterator gIter = graph.nodes().iterator();
            while (gIter.hasNext()) {
                allNodesThird.add(gIter.next());
            }
        }
        if (pass == 1 ||
                (pass == 0 && horizontal)) {
            allNodesFourth = new com.ralrotro.common.ObjectList();
            Iterator gIter = graph.nodes().iterator();
            while (gIter.hasNext()) {
                allNodesFourth.add(gIter.next());
            }
        }
    }

    /**
     * Sorts a layer of the graph by center coordinate.
     * @param layer Index of the layer.
     */
    private void sortLayerByCenter(int layer) {
        Comparator comp = new Comparator() {
            public int compare(Object o1, Object o2) {
                LayerNode node1 = (LayerNode)o1;
                LayerNode node2 = (LayerNode)o2;
                double c1 = 0;
                double c2 = 0;

                if (orientation == 0) {
                    // Get center X coordinates of nodes
                    c1 = node1.getNode().getLocalCenterX();
                    c2 = node2.getNode().getLocalCenterX();
                } else {
                    // Get center Y coordinates of nodes
                    c1 = node1.getNode().getLocalCenterY();
                    c2 = node2.getNode().getLocalCenterY();
                }

                if (c1 < c2) {
                    return -1;
                } else if (c1 > c2) {
                    return 1;
                }
                return 0;
            }
        };

        // Sorts layerGraph's own level list, so the level order itself changes.
        TSSort.sort(layerGraph.getLevelNodes(layer), comp);
    }

    /**
     * Sets up the common input of a routing step.
     * @param layout The input to set up.
     */
    private void configureLayout(DrawingView layout) {
        TSDGraph graph = getGraph();

        // Set options
        layout.setGraph(graph);
        layout.setFixedConnectors(getFixedConnectors());
        layout.setMarginX(options.getCompactor().getSpacingX());
        layout.setMarginY(options.getCompactor().getSpacingY());
        layout.setBandSpacing(ranking.getBandSpacing());

        // Orientation 0 takes the spacing graph horizontally and the ranking renderer vertically;
        // any other orientation does the reverse.
        if (orientation == 0) {
            layout.setHorizontalConstraints(createSpacingConfig());
            layout.setVerticalConstraints(ranking.getRenderer());
            layout.setReversedY(true);
        } else {
            layout.setHorizontalConstraints(ranking.getRenderer());
            layout.setVerticalConstraints(createSpacingConfig());
            layout.setAligned(true);
        }
        layout.setCompact(true);

        // Apply settings
        layout.setLabelMarginX(options.getCompactor().getSpacingX());
        layout.setLabelMarginY(options.getCompactor().getSpacingY());
        layout.setLabelGapX(options.getCompactor().getOffsetX());
        layout.setLabelGapY(options.getCompactor().getOffsetY());

        // Add in grouped node alignments
        configureAlignments(layout);

        // Restrict node sides to the layer axis
        if (!options.isDetectComponents()) {
            // Without component detection, one axis loses its constraints and every node is held
            // to two sides: 12 is 4 | 8 and 3 is 1 | 2.
            int mask;
            if (orientation == 0) {
                mask = 12;
                layout.setVerticalConstraints((ConstraintGraph)null);
            } else {
                mask = 3;
                layout.setHorizontalConstraints((ConstraintGraph)null);
            }

            // Lock all nodes to mask
            Iterator nIter = graph.nodes().iterator();
            while (nIter.hasNext()) {
                TSDNode node = (TSDNode)nIter.next();
                layout.setNodeSide(node, mask, true);
            }
        }

        // Convert side-node-lists to node sets
        Set topSet = new ObjectSet(topNodes);
        Set bottomSet = new ObjectSet(bottomNodes);
        Set rightSet = new ObjectSet(rightNodes);
        Set leftSet = new ObjectSet(leftNodes);

        // Size nodes of first, second side
        double smallSizeX =
                Math.max(
                options.getCompactor().getSpacingX(), options.getNodeWidth() / 2.0);
        double smallSizeY =
                Math.max(
                options.getCompactor().getSpacingY(), options.getNodeHeight() / 2.0);
        SpacingSettings config = options.getCompactor();
        double offsetX = config.getOffsetX();
        double scaleX = config.getScaleX();
        double offsetY = config.getOffsetY();
        double scaleY = config.getScaleY();

        // Size all nodes
        Iterator nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();

            if (topSet.contains(node) || bottomSet.contains(node)) {
                layout.setNodeSize(node, smallSizeY, true);
            } else if (leftSet.contains(node) || rightSet.contains(node)) {
                layout.setNodeSize(node, smallSizeX, false);
            } else {
                // Scaled and offset original size
                layout.setNodeSize(
                        node,
                        node.getOriginalHeight() * scaleY + offsetY,
                        true);
                layout.setNodeSize(
                        node, node.getOriginalWidth() * scaleX + offsetX, false);
            }
        }
    }

    /**
     * Configures fixed nodes from alignment constraints and side-node-lists.
     */
    private void configureAlignments(DrawingView layout) {
        // With preserved order, neither the alignments nor the side-node fixing below are applied.
        if (options.isPreserveOrder()) {
            layout.setPreserveOrder(true);
        } else {
            // Loop through constraints
            Iterator cIter = constraints.iterator();
            while (cIter.hasNext()) {
                TSConstraint rawAlign = (TSConstraint)cIter.next();

                if (rawAlign.isFulfilled() &&
                        rawAlign instanceof TSAlignmentConstraint) {
                    TSAlignmentConstraint align =
                            (TSAlignmentConstraint)rawAlign;
                    // Only alignment value 0 fixes nodes. Orientation 0 fixes X, and any other
                    // orientation fixes Y.
                    if (align.getAlignment() == 0) {
                        Iterator nIter = align.getNodeList().iterator();
                        while (nIter.hasNext()) {
                            TSDNode node = (TSDNode)nIter.next();
                            if (align.getOrientation() == 0) {
                                layout.setFixedX(node, true);
                            } else {
                                layout.setFixedY(node, true);
                            }
                        }
                    }
                }
            }

            // Also fix all side-list nodes
            List nodes = new TSArrayList(topNodes);
            nodes.addAll(bottomNodes);
            nodes.addAll(leftNodes);
            nodes.addAll(rightNodes);
            Iterator nIter = nodes.iterator();
            while (nIter.hasNext()) {
                TSDNode node = (TSDNode)nIter.next();
                layout.setFixed(node, true);
            }
        }
    }

    // Maps each node to the next real node in its layer
    private void buildNeighborMap() {
        int orient = options.getMaxPasses();
        nextNodeMap = new TSHashMap();
        boolean reverse = orient == 1 ||
                orient == 2;

        for (int index = 0; index < layerGraph.getLevelCount(); index++) {
            // Get layer nodes, flip if needed
            List nodes;
            // For maxPasses 1 and 2 the layer is walked backwards, so "next" means the node before
            // in level order.
            if (reverse) {
                nodes = new TSArrayList(layerGraph.getLevelNodes(index));
                Collections.reverse(nodes);
            } else {
                nodes = layerGraph.getLevelNodes(index);
            }

            TSDNode node1 = null;
            Iterator nIter = nodes.iterator();
            while (nIter.hasNext()) {
                LayerNode node2 = (LayerNode)nIter.next();

                // Skip virtual nodes
                if (node2.isVirtual()) {
                    // Real nodes are linked across virtual ones. Example: level [a, v, b] with v
                    // virtual maps a to b. The last real node of a level gets no entry.
                    continue;
                }

                // Add connection between adjacent nodes
                if (node1 != null) {
                    nextNodeMap.put(node1, node2.getNode());
                }

                // Advance pointer
                node1 = (TSDNode)node2.getNode();
            }
        }
    }

    /**
     * Checks if the second node follows the first one within its layer.
     * @param node1 a node in the graph.
     * @param node2 a neighbor node in the graph.
     */
    private boolean isNeighbor(TSNode node1, TSNode node2) {
        // A node without an entry yields null, which never equals a graph node.
        return nextNodeMap.get(node1) == node2;
    }

    /**
     * Rotates a side value by quarter turns.
     * @param side The side value.
     * @param rotation Rotation in degrees.
     * @return The rotated side value.
     */
    private int rotateDirection(int side, int rotation) {
        int degree = 0;
        int result = side;

        // Each quarter turn maps 1 to 8, 8 to 2, 2 to 4 and 4 to 1; any other value is returned as
        // is. The loop turns once per started 90 degrees, so a rotation of 100 turns twice.
        // Example: 4 rotated by 270 goes to 1, then 8, then 2.
        while (degree < rotation) {
            // Rotate a quarter turn
            switch (side) {
                case 1:
                    result = 8;
                    break;
                case 2:
                    result = 4;
                    break;
                case 4:
                    result = 1;
                    break;
                case 8:
                    result = 2;
                    break;
                default:
                    result = side;
                    break;
            }
            side = result;
            degree += 90;
        }

        return side;
    }

    /**
     * Gives the source side for an edge.
     */
    private int sourcePortSide(TSDEdge edge) {
        int result;

        // Across layers, the source leaves on side 4 when the layout is incremental or the source
        // is on the lower layer, and on side 8 otherwise.
        if (layerAssignment.getValue(edge.getSourceNode()) !=
                layerAssignment.getValue(edge.getTargetNode())) {
            if (options.isIncremental()) {
                result = 4;
            } else if (layerAssignment.getValue(edge.getSourceNode()) <
                    layerAssignment.getValue(edge.getTargetNode())) {
                result = 4;
            } else {
                result = 8;
            }
        } else {
            // Get relative position
            if (isNeighbor(edge.getSourceNode(), edge.getTargetNode())) {
                result = 2;
            } else if (isNeighbor(edge.getTargetNode(), edge.getSourceNode())) {
                result = 1;
            } else {
                result = 4;
            }
        }

        // Adjust for orientation
        switch (options.getMaxPasses()) {
            case 0:
                result = rotateDirection(result, 270);
                break;
            case 1:
                result = rotateDirection(result, 180);
                break;
            case 2:
                result = rotateDirection(result, 90);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Gives the target side for an edge.
     */
    private int targetPortSide(TSDEdge edge) {
        int result;

        // Mirrors sourcePortSide with the source and target sides swapped. Example: maxPasses 0
        // turns target side 8 into 1.
        if (layerAssignment.getValue(edge.getSourceNode()) !=
                layerAssignment.getValue(edge.getTargetNode())) {
            if (options.isIncremental()) {
                result = 8;
            } else if (layerAssignment.getValue(edge.getSourceNode()) <
                    layerAssignment.getValue(edge.getTargetNode())) {
                result = 8;
            } else {
                result = 4;
            }
        } else {
            // Get relative position
            if (isNeighbor(edge.getSourceNode(), edge.getTargetNode())) {
                result = 1;
            } else if (isNeighbor(edge.getTargetNode(), edge.getSourceNode())) {
                result = 2;
            } else {
                result = 4;
            }
        }

        // Adjust for orientation
        switch (options.getMaxPasses()) {
            case 0:
                result = rotateDirection(result, 270);
                break;
            case 1:
                result = rotateDirection(result, 180);
                break;
            case 2:
                result = rotateDirection(result, 90);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Generates the constraint graph for the layer axis.
     */
    private ConstraintGraph createSpacingConfig() {
        ConstraintGenerator config = new ConstraintGenerator();
        LevelHolder genIn = new LevelHolder();
        genIn.setGraph(getGraph());
        genIn.setConstraints(activeConstraints);
        genIn.setLayerGraph(layerGraph);
        genIn.setSource(options.getCompactor());
        genIn.setDepth(options.getMaxPasses());
        genIn.setTopNodes(topNodes);
        genIn.setBottomNodes(bottomNodes);
        genIn.setLeftNodes(leftNodes);
        genIn.setRightNodes(rightNodes);
        genIn.setNodeWidth(options.getNodeWidth());
        genIn.setNodeHeight(options.getNodeHeight());

        // Start and process
        config.setInput(genIn);
        config.start();

        TargetHolder genOut = (TargetHolder)config.getOutput();
        return genOut.getTarget();
    }

    /**
     * Runs two post-processing layouts on the graph.
     */
    private void runPostProcessing() {
        // Set up input
        GraphSizeSettings resizeConfig = new GraphSizeSettings();
        resizeConfig.setGraph(getGraph());
        List graphs = new com.ralrotro.common.ObjectList();
        graphs.add(getGraph());
        resizeConfig.setGraphs(graphs);
        resizeConfig.setWidth(getGraph(), options.getCompactor().getOffsetX());
        resizeConfig.setHeight(
                getGraph(), options.getCompactor().getOffsetY());
        resizeConfig.setMargin(
                getGraph(), options.getCompactor().getSpacingX());
        resizeConfig.setGap(getGraph(), options.getCompactor().getSpacingY());
        resizeConfig.setTopNodes(topNodes);
        resizeConfig.setBottomNodes(bottomNodes);
        resizeConfig.setLeftNodes(leftNodes);
        resizeConfig.setRightNodes(rightNodes);
        resizeConfig.setNodeWidth(options.getNodeWidth());
        resizeConfig.setNodeHeight(options.getNodeHeight());

        BaseView
                forceLayout =
                new ForceLayoutStrategy();
        forceLayout.setInput(resizeConfig);
        forceLayout.start();

        BaseView align = new NodeAlignmentLayout();
        align.setInput(resizeConfig);
        align.start();
    }

    /**
     * Removes the steps whose nodes all belong to the side-node-lists along
     * the layer axis.
     * @param list The steps to filter.
     */
    private void removeSideNodes(List list) {
        Set sideSet;
        // maxPasses 1 and 3 use left and right, and any other value uses top and bottom. A step
        // with an empty node list counts as all side nodes and is removed.
        if (options.getMaxPasses() != 1 && options.getMaxPasses() != 3) {
            sideSet = new ObjectSet(topNodes.size() + bottomNodes.size());
            sideSet.addAll(topNodes);
            sideSet.addAll(bottomNodes);
        } else {
            sideSet = new ObjectSet(rightNodes.size() + leftNodes.size());
            sideSet.addAll(rightNodes);
            sideSet.addAll(leftNodes);
        }

        List remaining = new com.ralrotro.common.ObjectList(list);
        Iterator sIter = remaining.iterator();
        while (sIter.hasNext()) {
            Object step = sIter.next();
            if (step instanceof SolverNodeConstraint &&
                    containsAll(sideSet, ((SolverNodeConstraint)step).getNodes())) {
                sIter.remove();
            }
        }
        // The list is refilled in place, so holders of the same reference, such as
        // activeConstraints, see the result.
        list.clear();
        list.addAll(remaining);
    }

    /**
     * @return True if the set contains every element of the list.
     */
    private boolean containsAll(Set set, List list) {
        // An empty list gives true.
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            if (!set.contains(iter.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the nodes of the side-node-lists across the layer axis to the
     * lists along it.
     */
    private void partitionSideNodes() {
        // Only the lists across the layer axis are emptied: left and right for maxPasses 0 and 2,
        // top and bottom for 1 and 3. For 2 and 3 the source lists are reversed first, which flips
        // the order routeSideNodes gives. Any other value leaves all four lists unchanged.
        if (options.getMaxPasses() == 0) {
            routeSideNodes(leftNodes, topNodes, bottomNodes, true);
            routeSideNodes(rightNodes, topNodes, bottomNodes, false);
        } else if (options.getMaxPasses() == 2) {
            Collections.reverse(leftNodes);
            Collections.reverse(rightNodes);
            routeSideNodes(leftNodes, bottomNodes, topNodes, true);
            routeSideNodes(rightNodes, bottomNodes, topNodes, false);
        } else if (options.getMaxPasses() == 1) {
            routeSideNodes(topNodes, leftNodes, rightNodes, true);
            routeSideNodes(bottomNodes, leftNodes, rightNodes, false);
        } else if (options.getMaxPasses() == 3) {
            Collections.reverse(topNodes);
            Collections.reverse(bottomNodes);
            routeSideNodes(topNodes, rightNodes, leftNodes, true);
            routeSideNodes(bottomNodes, rightNodes, leftNodes, false);
        }
    }

    /**
     * Moves the nodes of a side node list to two other lists.
     * @param sideList List to empty.
     * @param left Receives the nodes with outgoing edges.
     * @param right Receives the remaining nodes.
     * @param reverse If true, nodes are added at the front.
     */
    private void routeSideNodes(
            List sideList,
            List left,
            List right,
            boolean reverse) {
        // The first pass moves the nodes with outgoing edges, and the second drains the rest from
        // the end. With reverse, the moved nodes end up reversed at the front of left while the
        // rest keep their order at the front of right. Without reverse, the moved nodes keep their
        // order and the rest are appended reversed. Example: sideList [a, b, c] where only b has
        // outgoing edges, with reverse true, puts b at the front of left and a, c at the front of
        // right. sideList always ends empty.
        Iterator nIter = sideList.iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();

            // Nodes with outgoing edges go to the first list
            if (node.outDegree() > 0) {
                if (reverse) {
                    left.add(0, node);
                } else {
                    left.add(node);
                }
                nIter.remove();
            }
        }

        // Move the rest, starting from the end
        while (!sideList.isEmpty()) {
            Object node = sideList.remove(sideList.size() - 1);

            if (reverse) {
                right.add(0, node);
            } else {
                right.add(node);
            }
        }
    }

    /**
     * Builds the constraint list: sequence constraints for the side-node-lists,
     * separation constraints for the sides along the layer axis, and the
     * manager's constraints.
     */
    private void buildSeparationConstraints() {
        // Initialize constraint list
        TSDGraph graph = getGraph();
        constraints = new com.ralrotro.common.ObjectList();

        // Each side list with at least two nodes gets a zero-spaced sequence: direction 1 for top
        // and bottom, 0 for left and right.
        if (topNodes.size() >= 2) {
            TSSequenceConstraint seq = new TSSequenceConstraint();
            seq.setDirection(1);
            seq.setSpacing(0.0);
            seq.addAll(topNodes);
            constraints.add(seq);
        }
        if (bottomNodes.size() >= 2) {
            TSSequenceConstraint seq = new TSSequenceConstraint();
            seq.setDirection(1);
            seq.setSpacing(0.0);
            seq.addAll(bottomNodes);
            constraints.add(seq);
        }
        if (leftNodes.size() >= 2) {
            TSSequenceConstraint seq = new TSSequenceConstraint();
            seq.setDirection(0);
            seq.setSpacing(0.0);
            seq.addAll(leftNodes);
            constraints.add(seq);
        }
        if (rightNodes.size() >= 2) {
            TSSequenceConstraint seq = new TSSequenceConstraint();
            seq.setDirection(0);
            seq.setSpacing(0.0);
            seq.addAll(rightNodes);
            constraints.add(seq);
        }

        // Collect side nodes
        Set first = new ObjectSet(firstSideList());
        Set second = new ObjectSet(secondSideList());

        // Spacing on each side
        double sep1 = options.getVerticalSpacingA();
        double sep2 = options.getVerticalSpacingB();

        // Spacings default to vertical A then B, which also covers maxPasses 3. maxPasses 0 uses
        // horizontal A then B, 2 uses horizontal B then A, and 1 uses vertical B then A.
        if (options.getMaxPasses() == 0) {
            sep1 = options.getHorizontalSpacingA();
            sep2 = options.getHorizontalSpacingB();
        } else if (options.getMaxPasses() == 2) {
            sep1 = options.getHorizontalSpacingB();
            sep2 = options.getHorizontalSpacingA();
        } else if (options.getMaxPasses() == 1) {
            sep1 = options.getVerticalSpacingB();
            sep2 = options.getVerticalSpacingA();
        }

        TSSeparationConstraint tSeparation1 = new TSSeparationConstraint();
        TSSeparationConstraint tSeparation2 = new TSSeparationConstraint();
        tSeparation1.setDirection(options.getMaxPasses());
        tSeparation1.setSpacing(sep1);
        tSeparation2.setDirection(options.getMaxPasses());
        tSeparation2.setSpacing(sep2);
        Iterator nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            // Determine which band to place into, if any
            TSDNode node = (TSDNode)nIter.next();

            // tSeparation1 puts the first side before all other nodes, and tSeparation2 puts all
            // other nodes before the second side.
            if (first.contains(node)) {
                tSeparation1.addNodeToFirstList(node);
            } else if (second.contains(node)) {
                tSeparation2.addNodeToSecondList(node);
            } else {
                tSeparation1.addNodeToSecondList(node);
                tSeparation2.addNodeToFirstList(node);
            }
        }
        // ..and add the new constraints.
        lockedConstraints.clear();
        if (tSeparation1.checkValidity()) {
            lockedConstraints.add(tSeparation1);
            constraints.add(tSeparation1);
        }

        if (tSeparation2.checkValidity()) {
            lockedConstraints.add(tSeparation2);
            constraints.add(tSeparation2);
        }

        if (getConstraintManager() != null) {
            // ..and the manager's constraints
            constraints.addAll(getConstraintManager().getConstraints());
        }
    }

    /**
     * Adds sequence and separation steps for the side-list nodes.
     * @param list The list receiving the steps.
     */
    private void addSequenceConstraints(List list) {
        TSDGraph graph = getGraph();

        List front;
        List back;
        int dir;
        // Orientation 0 uses top and bottom with direction 0; any other orientation uses left and
        // right with direction 1. This works on graph nodes, while addBalanceConstraints does the
        // same with layer nodes.
        if (orientation == 0) {
            front = topNodes;
            back = bottomNodes;
            dir = 0;
        } else {
            front = leftNodes;
            back = rightNodes;
            dir = 1;
        }

        // Add sequence constraints
        if (front.size() >= 2) {
            NodeGroup set1 = new NodeGroup();
            List nodes = new com.ralrotro.common.ObjectList();
            Iterator nIter = front.iterator();
            while (nIter.hasNext()) {
                nodes.add(nIter.next());
            }
            set1.setNodes(nodes);
            set1.setLevel(dir);
            list.add(set1);
        }
        if (back.size() >= 2) {
            NodeGroup set2 = new NodeGroup();
            List nodes = new com.ralrotro.common.ObjectList();
            Iterator nIter = back.iterator();
            while (nIter.hasNext()) {
                nodes.add(nIter.next());
            }
            set2.setNodes(nodes);
            set2.setLevel(dir);
            list.add(set2);
        }

        // Separate the side nodes from all other nodes
        EdgeEndpoints con1 = new EdgeEndpoints();
        EdgeEndpoints con2 = new EdgeEndpoints();
        con1.setWeight(0.0);
        con2.setWeight(0.0);

        Set side1 = new ObjectSet(front);
        Set side2 = new ObjectSet(back);
        Iterator nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            if (side1.contains(node)) {
                con1.addSourceNode(node);
            } else if (side2.contains(node)) {
                con2.addTargetNode(node);
            } else {
                con1.addTargetNode(node);
                con2.addSourceNode(node);
            }
        }
        // Separations are added only for non-empty sides.
        if (!front.isEmpty()) {
            list.add(con1);
        }
        if (!back.isEmpty()) {
            list.add(con2);
        }
    }

    /**
     * Adds sequence and separation steps for the side-list nodes of the
     * layered graph.
     * @param list The list receiving the steps.
     */
    private void addBalanceConstraints(List list) {
        List side1;
        List side2;
        if (orientation == 0) {
            side1 = topNodes;
            side2 = bottomNodes;
        } else {
            side1 = leftNodes;
            side2 = rightNodes;
        }

        // Add sequence constraints
        NodeGroup set1 = new NodeGroup();
        NodeGroup set2 = new NodeGroup();
        List nodes = new com.ralrotro.common.ObjectList();
        Iterator nIter = side1.iterator();
        while (nIter.hasNext()) {
            nodes.add(layerGraph.getLayerNode((TSDNode)nIter.next()));
        }
        set1.setNodes(nodes);
        list.add(set1);
        nodes = new com.ralrotro.common.ObjectList();
        nIter = side2.iterator();
        while (nIter.hasNext()) {
            nodes.add(layerGraph.getLayerNode((TSDNode)nIter.next()));
        }
        set2.setNodes(nodes);
        list.add(set2);

        // Separate the side nodes from all other nodes
        EdgeEndpoints con1 = new EdgeEndpoints();
        EdgeEndpoints con2 = new EdgeEndpoints();
        con1.setWeight(0.0);
        con2.setWeight(0.0);

        Set first = new ObjectSet(side1);
        Set second = new ObjectSet(side2);
        Iterator nIter2 = layerGraph.nodes().iterator();
        while (nIter2.hasNext()) {
            LayerNode layerNode = (LayerNode)nIter2.next();
            TSDNode node = layerNode.getNode();
            if (first.contains(node)) {
                con1.addSourceNode(layerNode);
            } else if (second.contains(node)) {
                con2.addTargetNode(layerNode);
            } else {
                con1.addTargetNode(layerNode);
                con2.addSourceNode(layerNode);
            }
        }
        // Unlike addSequenceConstraints, both groups and both separations are always added, even
        // for empty sides.
        list.add(con1);
        list.add(con2);
    }

    /**
     * Sorts the side-node-lists by node coordinate.
     */
    private void sortNodesByCoordinate() {
        // Sort on x coordinates
        Comparator cx = new Comparator() {
            public int compare(Object o1, Object o2) {
                TSDNode node1 = (TSDNode)o1;
                TSDNode node2 = (TSDNode)o2;

                if (node1.getLocalCenterX() < node2.getLocalCenterX()) {
                    return -1;
                } else if (node1.getLocalCenterX() > node2.getLocalCenterX()) {
                    return 1;
                }
                return 0;
            }
        };
        // Sort on y coordinates
        Comparator cy = new Comparator() {
            public int compare(Object o1, Object o2) {
                TSDNode node1 = (TSDNode)o1;
                TSDNode node2 = (TSDNode)o2;

                if (node1.getLocalCenterY() < node2.getLocalCenterY()) {
                    return -1;
                } else if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
                    return 1;
                }
                return 0;
            }
        };

        // Top and bottom lists are ordered by Y, and left and right lists by X.
        TSSort.sort(topNodes, cy);
        TSSort.sort(bottomNodes, cy);
        TSSort.sort(leftNodes, cx);
        TSSort.sort(rightNodes, cx);
    }

    /**
     * Marks band constraints across the layer axis as unfulfilled when one
     * of their nodes is larger than the band.
     */
    private void dropUnsatisfiedBands() {
        Iterator cIter = constraints.iterator();
        while (cIter.hasNext()) {
            TSConstraint con = (TSConstraint)cIter.next();
            if (con instanceof TSBandFloatingRegionConstraint) {
                TSBandFloatingRegionConstraint bCon =
                        (TSBandFloatingRegionConstraint)con;

                // If band orientation differs from the layout axis
                if (bCon.getOrientation() != orientation) {
                    // Compare to sizes of nodes in list
                    Iterator nIter = bCon.getNodeList().iterator();
                    while (nIter.hasNext() && bCon.isFulfilled()) {
                        TSDNode node = (TSDNode)nIter.next();
                        double dia = node.getLocalHeight();
                        if (orientation == 1) {
                            dia = node.getLocalWidth();
                        }

                        // If too big, drop the constraint
                        if (dia > bCon.getDistance()) {
                            bCon.setFulfilled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds ungrouped nodes whose neighbors are mostly in one open group to
     * that group, while their total area stays within a fifth of the group's
     * area.
     */
    private void assignGroupNodes() {
        TSDGraph graph = getGraph();
        Set boxed = new ObjectSet();
        Map gNodeMatch = new TSHashMap();
        Map gNeighborHood = new TSHashMap();
        Map gNeighborhoods = new TSHashMap();

        // Get group constraints
        Iterator cIter = constraints.iterator();
        while (cIter.hasNext()) {
            TSConstraint con = (TSConstraint)cIter.next();

            // Nodes of every fulfilled node-list constraint count as boxed and are never
            // candidates. Only open groups collect neighbors and area, and a node in two open
            // groups is matched to the later one.
            if (con.isFulfilled() && con instanceof TSNodeListConstraint) {
                List run = ((TSNodeListConstraint)con).getNodeList();
                boxed.addAll(run);

                // Add open group data
                if (con instanceof TSOpenGroupConstraint) {
                    double surface = 0.0;
                    Iterator nIter = run.iterator();
                    while (nIter.hasNext()) {
                        TSDNode node = (TSDNode)nIter.next();
                        gNodeMatch.put(node, con);
                        surface += node.getWidth() * node.getHeight();
                    }

                    gNeighborHood.put(con, new com.ralrotro.common.ObjectList());
                    gNeighborhoods.put(con, new Double(surface));
                }
            }
        }

        // Collect side-list nodes
        int boundSize = rightNodes.size() +
                leftNodes.size() +
                topNodes.size() +
                bottomNodes.size();
        Set side = new ObjectSet(boundSize);
        side.addAll(rightNodes);
        side.addAll(leftNodes);
        side.addAll(topNodes);
        side.addAll(bottomNodes);

        // Find all nodes that have enough neighbors in a group
        Iterator nIter = graph.nodes().iterator();
        while (nIter.hasNext()) {
            TSDNode node = (TSDNode)nIter.next();
            if (!boxed.contains(node) && !side.contains(node)) {
                double degree = node.degree();
                // Neighbor count per open group
                Map candidates = new TSHashMap();

                Iterator vIter = node.adjacentNodeIterator();
                TSDNode aNode = null;
                while (vIter.hasNext()) {
                    aNode = (TSDNode)vIter.next();
                    Object open = gNodeMatch.get(aNode);
                    if (open instanceof TSOpenGroupConstraint) {
                        if (candidates.get(open) != null) {
                            candidates.put(
                                    open,
                                    new Integer(
                                    ((Integer)candidates.get(open)).intValue() +
                                    1));
                        } else {
                            candidates.put(open, new Integer(1));
                        }
                    }
                }

                // See which open group the node could join
                Iterator openIter = candidates.keySet().iterator();
                while (openIter.hasNext()) {
                    // Match by ratio
                    Object openKey = openIter.next();
                    // The 0.001 keeps the division defined for the ratio and makes exactly 60
                    // percent fall short. Example: degree 5 with 4 neighbors in the group gives
                    // about 0.80 and qualifies, while 3 gives about 0.5999 and does not.
                    double ratio =
                            ((Integer)candidates.get(openKey)).intValue() /
                            (degree + 0.001);

                    if (ratio > 0.60) {
                        ((List)gNeighborHood.get(openKey))
                                .add(new ConstraintPair(
                                new Double(ratio),
                                node));
                    }
                }
            }
        }

        // Add candidate nodes to each group
        Iterator oIter = gNeighborHood.keySet().iterator();
        while (oIter.hasNext()) {
            // Order by ratio
            TSOpenGroupConstraint open =
                    (TSOpenGroupConstraint)oIter.next();
            List nodes = (List)gNeighborHood.get(open);
            Comparator comp = new Comparator() {
                public int compare(Object o1, Object o2) {
                    ConstraintPair p1 = (ConstraintPair)o1;
                    ConstraintPair p2 = (ConstraintPair)o2;

                    // Rank greater pairs higher
                    double w1 = ((Double)p1.getWeight()).doubleValue();
                    double w2 = ((Double)p2.getWeight()).doubleValue();
                    if (w1 > w2) {
                        return -1;
                    } else if (w1 < w2) {
                        return 1;
                    }
                    return 0;
                }
            };
            TSSort.sort(nodes, comp);

            // Area budget is a fifth of the group's area
            double limit = ((Double)gNeighborhoods.get(open)).
                    doubleValue() / 5.00;
            // Candidates are taken in order of falling ratio. One that does not fit the remaining
            // budget is skipped, but smaller ones after it can still be added. Example: a group
            // area of 1000 gives a budget of 200, so candidates of area 150, 80 and 40 add the
            // first and the last.
            Iterator pIter = nodes.iterator();

            while (pIter.hasNext()) {
                // Add up to a limit
                ConstraintPair pair = (ConstraintPair)pIter.next();
                TSDNode node = (TSDNode)pair.getNode();
                double node2S = node.getWidth() * node.getHeight();
                if (node2S <= limit) {
                    open.addNode(node);
                    limit -= node2S;
                }
            }
        }
    }

    /**
     * Determines which axis a given level will organize nodes along.
     * @param level
     * @return 0 for levels 1 and 3, else 1.
     */
    private int axisOf(int level) {
        int axis = 1;
        if (level == 1 || level == 3) {
            axis = 0;
        }
        return axis;
    }

    /**
     * Saves computed layout levels to the output.
     */
    private void applyLayoutResults() {
        // Save result
        NodeValueMap result =
                new NodeValueMap(layerGraph.numberOfNodes());
        // The result carries the side lists as sorted by sortNodesByCoordinate.
        result.setValues(layerAssignment.getValues());
        result.setTopNodes(topNodes);
        result.setBottomNodes(bottomNodes);
        result.setLeftNodes(leftNodes);
        result.setRightNodes(rightNodes);

        setResult(result);
    }

    /**
     * Layout settings.
     */
    private LayoutSettings3 options;
    /**
     * The list of each side of the graph.
     */
    private List topNodes;
    private List bottomNodes;
    private List leftNodes;
    private List rightNodes;

    /**
     * Constraints being applied.
     */
    private List constraints;
    /**
     * Layered graph.
     */
    private LayeredGraph layerGraph = null;
    /**
     * Constraint data generated by solver.
     */
    private List activeConstraints;
    /**
     * Maps solver constraints to the original constraints.
     */
    private Map constraintIndex;
    /**
     * Layout steps for ordering and placement.
     */
    private List layoutSteps;
    /**
     * Maps layout steps to solver constraints.
     */
    private Map keyIndex;
    /**
     * Level indices assigned to nodes in graph.
     */
    private NodeIndexMap layerAssignment;
    /**
     * Result of the rank computation.
     */
    private ResultHolder ranking;
    /**
     * Axis of the current layout.
     */
    private int orientation;
    /**
     * Maps each node to the next real node in its layer.
     */
    private Map nextNodeMap;
    /**
     * Separation constraints of the side-node-lists.
     */
    private Set lockedConstraints = new ObjectSet();
    /**
     * Node snapshots taken after the final layout pass.
     */
    private List allNodesThird;
    private List allNodesFourth;
    private List allNodesFirst;
    private List allNodesSecond;
}
