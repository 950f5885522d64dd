package com.ralrotro.visualization;

import com.ralrotro.common.CollectionUtil;
import com.ralrotro.common.SimpleList;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a separation problem and a constraint graph for the layers of a layout and applies the alignment, separation,
 * sequence and band constraints of the layout to them.
 */
public class ConstraintLayoutEngine extends DrawingGraphView {
    /**
     * The layout settings.
     */
    private LayoutSettings context;

    /**
     * The variables of this problem.
     */
    private List variables;

    /**
     * The separation constraint solver for this problem.
     */
    private SeparationSolver solver;

    /**
     * The constraint graph of this problem.
     */
    private ConstraintGraph constraintBuilder;

    /**
     * The alignment groups.
     */
    private List alignmentGroups;

    /**
     * A total map from the DNodes of this problem to their start variables in the constraint graph.
     */
    private Map startVariables;

    /**
     * A total map from the DNodes of this problem to their end variables in the constraint graph.
     */
    private Map endVariables;

    /**
     * Flag to indicate whether all the constraints are satisfied.
     */
    private boolean allSatisfied;

    /**
     * Sets up the layer and constraint problems and hands the results on in a ResultHolder.
     */
    @Override
    protected void execute() {
        // initVariables must run first, because it creates the solver, the constraint graph and
        // the node maps that every later step writes into.
        context = (LayoutSettings) getSettings();

        // Initialize constraint solver and building.
        initVariables();
        // Layer constraints go in before the user constraints, so each solver check in
        // applyConstraints runs against the layer separations already present; ordering alignments
        // are added last.
        buildLayerConstraints();
        applyConstraints();
        addOrderingConstraints();

        ResultHolder resultHolder = new ResultHolder();
        resultHolder.setOwner(solver);
        resultHolder.setItems(variables);
        resultHolder.setRenderer(constraintBuilder);
        resultHolder.setExtras(alignmentGroups);
        // allSatisfied is false when at least one fulfilled constraint could not be added and was
        // marked unfulfilled.
        resultHolder.setEnabled(allSatisfied);
        setResult(resultHolder);
    }

    // methods
    // ==========================================================================================

    /**
     * Creates variables for the constraint system.
     */
    private void initVariables() {
        // The layer count sizes the group list and the solver; the graph's node count sizes the
        // constraint graph and both maps.
        int groups = CollectionUtil.count(context.getEntries());
        variables = new TSArrayList(groups);
        solver = new SeparationSolver(groups);
        constraintBuilder = new ConstraintGraph(getGraph().numberOfNodes());

        startVariables = new TSHashMap(getGraph().numberOfNodes());
        endVariables = new TSHashMap(getGraph().numberOfNodes());
        // Every node of the graph gets a start and an end variable, so getStartVariable and
        // getEndVariable return null only for nodes outside this graph. Horizontal geometry uses
        // the bottom and top sides, otherwise the left and right sides.
        for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
            if (isHorizontal()) {
                startVariables.put(node, constraintBuilder.bottomNode(node));
                endVariables.put(node, constraintBuilder.topNode(node));
            } else {
                startVariables.put(node, constraintBuilder.leftNode(node));
                endVariables.put(node, constraintBuilder.rightNode(node));
            }
        }

        alignmentGroups = new SimpleList();
    }

    /**
     * Chains the layers in order: each layer gets a group object in the solver and a start and end
     * free node in the constraint graph, and each layer is kept at least gap after the end of the
     * previous one.
     */
    private void buildLayerConstraints() {
        List layers = getSortedLayers();

        Object previousGroupEnd = null;
        double prevSpan = 0;
        TypedNode previousEnd = null;
        Iterator layerIterator = layers.iterator();

        while (layerIterator.hasNext()) {
            List layer = (List) layerIterator.next();
            double maxSize = 0;
            // Stays infinite for an empty layer, but is then never read, because it is only used
            // inside the per-node loop.
            double minSize = Double.POSITIVE_INFINITY;
            for (TSDNode node : (List<TSDNode>) layer) {
                double localHeight = node.getLocalHeight();
                if (!isHorizontal()) {
                    localHeight = node.getLocalWidth();
                }
                maxSize = Math.max(maxSize, localHeight);
                minSize = Math.min(minSize, localHeight);
            }
            // The gap depends on the largest extent of the previous layer and of this one; for the
            // first layer prevSpan is 0 and the gap is never used.
            double gap = context.getSource().getHeightSpacing(prevSpan, maxSize);
            if (!isHorizontal()) {
                gap = context.getSource().getWidthSpacing(prevSpan, maxSize);
            }

            // The linear groups.
            Object groupStart = new Object();
            // Only the start object of each layer goes into variables, so its size equals the
            // number of layers.
            variables.add(groupStart);
            TypedNode startNode = constraintBuilder.addFreeNode();
            Object groupEnd = new Object();
            TypedNode endNode = constraintBuilder.addFreeNode();

            for (TSDNode node : (List<TSDNode>) layer) {
                double localHeight = node.getLocalHeight();
                if (!isHorizontal()) {
                    localHeight = node.getLocalWidth();
                }
                // The two opposite separations tie each node to the layer's group object. For
                // extents 40 and 80 in one layer, minSize is 40 and the distances are -20 + 5 =
                // -15 and -40 + 5 = -35.
                solver.isSeparable(node, groupStart, -localHeight / 2.0 + minSize / 8.0);
                solver.isSeparable(groupStart, node, -localHeight / 2.0 + minSize / 8.0);
                constraintBuilder.addSpacedEdge(getStartVariable(node), startNode, 0.0);
                constraintBuilder.addSpacedEdge(startNode, getEndVariable(node), 0.0);

                if (previousGroupEnd != null) {
                    // The node's centre is kept half its extent plus the gap after the previous
                    // layer's end: an extent of 40 with a gap of 30 gives 50.
                    solver.isSeparable(previousGroupEnd, node, localHeight / 2.0 + gap);
                    constraintBuilder.addSpacedEdge(previousEnd, getStartVariable(node), gap);
                }
                // The last layer has no following layer, so its nodes are not bound to groupEnd.
                if (layerIterator.hasNext()) {
                    solver.isSeparable(node, groupEnd, localHeight / 2.0);
                    constraintBuilder.addSpacedEdge(getEndVariable(node), endNode, 0.0);
                }
            }

            // An empty layer links its start and end objects directly, so the chain from the
            // previous layer to the next one is not broken.
            if (layer.isEmpty()) {
                if (previousGroupEnd != null) {
                    solver.isSeparable(previousGroupEnd, groupStart, gap);
                    constraintBuilder.addSpacedEdge(previousEnd, startNode, gap);
                }
                if (layerIterator.hasNext()) {
                    solver.isSeparable(groupStart, groupEnd, 0.0);
                    constraintBuilder.addSpacedEdge(startNode, endNode, 0.0);
                }
            }

            previousGroupEnd = groupEnd;
            previousEnd = endNode;
            prevSpan = maxSize;
        }

        // getSortedLayers reversed the layers for these depths; reversing the group list puts it
        // back into the order of getEntries.
        if (context.getMaxDepth() == 3 || context.getMaxDepth() == 2) {
            Collections.reverse(variables);
        }
    }

    /**
     * Returns a copy of the layers of the settings, reversed for the directions 2 and 3.
     */
    private List getSortedLayers() {
        TSArrayList layers = new TSArrayList(context.getEntries());
        if (context.getMaxDepth() == 3 || context.getMaxDepth() == 2) {
            Collections.reverse(layers);
        }
        return layers;
    }

    /**
     * Adds ordering constraints for alignment of layers.
     */
    private void addOrderingConstraints() {
        // Orientation 1 is used for horizontal geometry, 0 otherwise. With a non-zero depth
        // offset, addAlignment tags an anchor with the first node of each entry; an empty entry
        // gets no anchor.
        int orientation = 0;
        if (isHorizontal()) {
            orientation = 1;
        }
        for (List g : (List<List>) context.getEntries()) {
            addAlignment(g, orientation, context.getDepthOffset());
        }
    }

    /**
     * Applies the fulfilled 2D constraints of the graph.
     */
    private void applyConstraints() {
        // Only constraints that are fulfilled on entry are tried; one that cannot be added is
        // marked unfulfilled and clears allSatisfied. Alignment and band constraints are applied
        // only when isOrientationSatisfied is false, separation and sequence constraints only when
        // isDirectionSatisfied is true.
        allSatisfied = true;
        for (TSConstraint constraint : (List<TSConstraint>) context.getExtraEntries()) {
            if (constraint.isFulfilled()) {
                if (constraint instanceof TSAlignmentConstraint) {
                    TSAlignmentConstraint alignmentConstraint = (TSAlignmentConstraint) constraint;
                    if (!isOrientationSatisfied((TSHasOrientationConstraint) alignmentConstraint)) {
                        applyAlignmentConstraint(alignmentConstraint);
                    }
                } else if (constraint instanceof TSSeparationConstraint) {
                    TSSeparationConstraint separationConstraint = (TSSeparationConstraint) constraint;
                    if (isDirectionSatisfied((TSHasDirectionConstraint) separationConstraint)) {
                        applySeparationConstraint(separationConstraint);
                    }
                } else if (constraint instanceof TSSequenceConstraint) {
                    TSSequenceConstraint sequenceConstraint = (TSSequenceConstraint) constraint;
                    if (isDirectionSatisfied((TSHasDirectionConstraint) sequenceConstraint)) {
                        applySequenceConstraint(sequenceConstraint);
                    }
                } else if (constraint instanceof TSBandFloatingRegionConstraint) {
                    TSBandFloatingRegionConstraint bandConstraint = (TSBandFloatingRegionConstraint) constraint;
                    if (!isOrientationSatisfied((TSHasOrientationConstraint) bandConstraint)) {
                        applyBandConstraint(bandConstraint);
                    }
                }
            }
        }
    }

    private void applyAlignmentConstraint(TSAlignmentConstraint constraint) {
        if (!solveAlignment(constraint.getNodeList(), constraint.getOrientation(), constraint.getAlignment())) {
            constraint.setFulfilled(false);
            allSatisfied = false;
        }
    }

    /**
     * Adds an alignment of the nodes within one solver transaction and returns false, with the
     * solver rolled back, if any node cannot be joined. The first loop adds one direction of each
     * separation and the second the opposite one with the negated distance, so together they fix
     * each node at the same offset from the group; only the second loop's results decide success.
     */
    private boolean solveAlignment(List nodes, int orientation, int alignment) {
        solver.begin();

        // Set up the problem to solve equivalence of coordinates.
        Object group = new Object();
        TypedNode anchor = null;
        // Alignment 0 aligns the centres and needs no anchor; any other alignment ties the start
        // or end variables of all nodes to one free anchor by zero-length edges in both
        // directions.
        if (alignment != 0) {
            anchor = constraintBuilder.addFreeNode();
        }
        for (TSDNode node : (List<TSDNode>) nodes) {
            double localWidth = node.getLocalWidth();
            if (orientation == 1) {
                localWidth = node.getLocalHeight();
            }

            if (alignment == 0) {
                solver.isSeparable(group, node, 0);
            } else if ((orientation == 0 && alignment == 1) || (orientation == 1 && alignment == 2)) {
                solver.isSeparable(group, node, localWidth / 2);
                constraintBuilder.addSpacedEdge(anchor, getStartVariable(node), 0);
            } else {
                solver.isSeparable(group, node, -localWidth / 2);
                constraintBuilder.addSpacedEdge(anchor, getEndVariable(node), 0);
            }
        }

        // Unify the group.
        boolean ok = true;
        Iterator iterator = nodes.iterator();
        // Stops at the first failure; the anchor is discarded only when one was created.
        while (iterator.hasNext() && ok) {
            TSDNode node = (TSDNode) iterator.next();
            double localWidth = node.getLocalWidth();
            if (orientation == 1) localWidth = node.getLocalHeight();

            if (alignment == 0) {
                if (!solver.isSeparable(node, group, 0)) {
                    ok = false;
                    solver.rollback();
                }
            } else if ((orientation == 0 && alignment == 1) || (orientation == 1 && alignment == 2)) {
                if (!solver.isSeparable(node, group, -localWidth / 2)) {
                    ok = false;
                    solver.rollback();
                    constraintBuilder.discard(anchor);
                } else {
                    constraintBuilder.addSpacedEdge(getStartVariable(node), anchor, 0);
                }
            } else {
                if (!solver.isSeparable(node, group, localWidth / 2)) {
                    ok = false;
                    solver.rollback();
                    constraintBuilder.discard(anchor);
                } else {
                    constraintBuilder.addSpacedEdge(getEndVariable(node), anchor, 0);
                }
            }
        }
        // end is called on both paths, so it stays paired with begin after a rollback.
        solver.end();

        // Only centre alignments that succeeded are recorded, with the orientation kept in the
        // count.
        if (ok && alignment == 0) {
            ItemState item = new ItemState();
            item.setItems(nodes);
            item.setCount(orientation);
            alignmentGroups.add(item);
        }

        return ok;
    }

    /**
     * Like solveAlignment, but without a solver transaction or rollback: relaxSeparation returns
     * the distance it could reach, and the edge back to the anchor uses that distance, so the
     * result only reports whether every node reached its offset. With alignment 0 the group is
     * recorded before any check, whatever the result.
     */
    private boolean addAlignment(List nodes, int orientation, int alignment) {
        // Set up the problem to solve equivalence of coordinates.
        Object group = new Object();
        TypedNode anchor = null;
        if (alignment == 0) {
            ItemState item = new ItemState();
            item.setItems(nodes);
            item.setCount(orientation);
            alignmentGroups.add(item);
        } else if (!nodes.isEmpty()) {
            anchor = constraintBuilder.addFreeNode();
            TSDNode first = (TSDNode) nodes.get(0);
            ConnectorTag tag = new ConnectorTag();
            tag.setNode(first);
            // Orientation 0 maps alignments 1 and 2 to tag values 1 and 2, orientation 1 maps them
            // to 3 and 4; any other alignment leaves the tag alignment unset.
            if (orientation == 0) {
                if (alignment == 1) {
                    tag.setAlignment(new Integer(1));
                } else if (alignment == 2) {
                    tag.setAlignment(new Integer(2));
                }
            } else {
                if (alignment == 1) {
                    tag.setAlignment(new Integer(3));
                } else if (alignment == 2) {
                    tag.setAlignment(new Integer(4));
                }
            }
            anchor.setUserObject(tag);
        }

        for (TSDNode node : (List<TSDNode>) nodes) {
            double localWidth = node.getLocalWidth();
            if (orientation == 1) {
                localWidth = node.getLocalHeight();
            }

            if (alignment == 0) {
                solver.isSeparable(group, node, 0);
            } else if ((orientation == 0 && alignment == 1) || (orientation == 1 && alignment == 2)) {
                solver.isSeparable(group, node, localWidth / 2);
                constraintBuilder.addSpacedEdge(anchor, getStartVariable(node), 0);
            } else {
                solver.isSeparable(group, node, -localWidth / 2);
                constraintBuilder.addSpacedEdge(anchor, getEndVariable(node), 0);
            }
        }

        // Unify the group.
        boolean ok = true;
        for (TSDNode node : (List<TSDNode>) nodes) {
            double localWidth = node.getLocalWidth();
            if (orientation == 1) localWidth = node.getLocalHeight();

            if (alignment == 0) {
                if (solver.relaxSeparation(node, group, 0) != 0) {
                    ok = false;
                }
            } else if ((orientation == 0 && alignment == 1) || (orientation == 1 && alignment == 2)) {
                // For an extent of 40 the wanted distance is -20; if the solver reaches only -15,
                // the edge gets spacing 5 and ok becomes false. An exact result gives spacing 0,
                // as in solveAlignment.
                double pos = solver.relaxSeparation(node, group, -localWidth / 2);
                constraintBuilder.addSpacedEdge(getStartVariable(node), anchor, pos + localWidth / 2);
                if (pos != -localWidth / 2) {
                    ok = false;
                }
            } else {
                double pos = solver.relaxSeparation(node, group, localWidth / 2);
                constraintBuilder.addSpacedEdge(getEndVariable(node), anchor, pos - localWidth / 2);
                if (pos != localWidth / 2) {
                    ok = false;
                }
            }
        }

        return ok;
    }

    private void applySeparationConstraint(TSSeparationConstraint constraint) {
        if (!solveSeparation(constraint.getFirstNodeList(), constraint.getSecondNodeList(), constraint.getDirection(),
                constraint.getSpacing())) {
            constraint.setFulfilled(false);
            allSatisfied = false;
        }
    }

    /**
     * Places every node of the second list at least spacing after the nodes of the first list
     * along the axis of the direction, within one solver transaction.
     */
    private boolean solveSeparation(List first, List second, int direction, double spacing) {
        solver.begin();

        // Extract the orientation of the separation.
        int axis = 1;
        // Directions 1 and 3 measure with node heights, all others with node widths.
        if (direction == 1 || direction == 3) {
            axis = 0;
        }

        // Swap the node lists for the directions 2 and 3.
        if (direction == 2 || direction == 3) {
            List tmp = first;
            first = second;
            second = tmp;
        }

        // First set up the problem to solve equivalence of coordinates.
        Object group = new Object();
        TypedNode anchor = constraintBuilder.addFreeNode();
        // The group is placed half an extent after each first node, and the anchor after each
        // first node's end; these results are not checked.
        for (TSDNode node : (List<TSDNode>) first) {
            // Set up the group.
            double localWidth = node.getLocalWidth();
            if (axis == 0) {
                localWidth = node.getLocalHeight();
            }
            solver.isSeparable(node, group, localWidth / 2);
            constraintBuilder.addSpacedEdge(getEndVariable(node), anchor, 0);
        }

        // Unify the groups.
        boolean ok = true;
        Iterator iterator = second.iterator();
        while (iterator.hasNext() && ok) {
            TSDNode node = (TSDNode) iterator.next();
            double localWidth = node.getLocalWidth();
            if (axis == 0) {
                localWidth = node.getLocalHeight();
            }
            // A second node's centre must be half its extent plus spacing after the group: a width
            // of 30 with spacing 10 gives 25. An empty second list succeeds and keeps the anchor.
            if (!solver.isSeparable(group, node, localWidth / 2 + spacing)) {
                ok = false;
                solver.rollback();
                constraintBuilder.discard(anchor);
            } else {
                constraintBuilder.addSpacedEdge(anchor, getStartVariable(node), spacing);
            }
        }

        solver.end();

        return ok;
    }

    private void applySequenceConstraint(TSSequenceConstraint constraint) {
        if (!solveSequence(constraint.getNodeList(), constraint.getDirection(), constraint.getSpacing())) {
            constraint.setFulfilled(false);
            allSatisfied = false;
        }
    }

    /**
     * Keeps each node at least spacing after its predecessor, with the order reversed for
     * directions 2 and 3. Lists with fewer than two nodes add nothing and succeed.
     */
    private boolean solveSequence(List nodes, int direction, double spacing) {
        solver.begin();

        // Extract the orientation of the separation.
        int axis = 1;
        if (direction == 1 || direction == 3) {
            axis = 0;
        }

        // Copy the nodes and reverse them for the directions 2 and 3.
        List ordered = new TSArrayList(nodes);
        if (direction == 2 || direction == 3) {
            Collections.reverse(ordered);
        }

        // Set up the consecutive separation.
        boolean ok = true;
        List edges = new SimpleList();
        // Guards the first next call, which would throw NoSuchElementException on an empty list.
        if (!ordered.isEmpty()) {
            Iterator iterator = ordered.iterator();
            TSDNode node = (TSDNode) iterator.next();
            while (iterator.hasNext() && ok) {
                TSDNode next = (TSDNode) iterator.next();
                double localWidth = node.getLocalWidth();
                double nextWidth = next.getLocalWidth();
                if (axis == 0) {
                    localWidth = node.getLocalHeight();
                    nextWidth = next.getLocalHeight();
                }

                // Centres are kept half of both extents plus spacing apart: widths 20 and 40 with
                // spacing 10 give 40.
                if (!solver.isSeparable(node, next, localWidth / 2 + nextWidth / 2 + spacing)) {
                    ok = false;
                    solver.rollback();
                    // undo constraints
                    for (TSEdge edge : (List<TSEdge>) edges) {
                        constraintBuilder.discard(edge);
                    }
                } else {
                    edges.add(constraintBuilder.addSpacedEdge(getEndVariable(node), getStartVariable(next), spacing));
                }

                node = next;
            }
        }

        solver.end();

        return ok;
    }

    /**
     * Ties the start of every node to one free anchor and adds an edge from each node's end back
     * to it with spacing minus getDistance. The constraint is fulfilled on entry, as
     * applyConstraints checks that.
     */
    private void applyBandConstraint(TSBandFloatingRegionConstraint constraint) {
        solver.begin();

        // Set up bands and add the constraints of the node group.
        Object group = new Object();
        TypedNode anchor = constraintBuilder.addFreeNode();
        for (TSDNode node : (List<TSDNode>) constraint.getNodeList()) {
            double localWidth = node.getLocalWidth();
            if (constraint.getOrientation() == 1) {
                localWidth = node.getLocalHeight();
            }
            solver.isSeparable(group, node, localWidth / 2.0);
            constraintBuilder.addSpacedEdge(anchor, getStartVariable(node), 0.0);
        }

        // Add individual constraints for the nodes.
        Iterator iterator = constraint.getNodeList().iterator();
        // The fulfilled flag ends the loop at the first failure, after the rollback.
        while (iterator.hasNext() && constraint.isFulfilled()) {
            TSDNode node = (TSDNode) iterator.next();
            // A distance of 100 and an extent of 40 ask for -100 + 20 = -80 between node and
            // group.
            double localWidth = node.getLocalWidth();
            if (constraint.getOrientation() == 1)
                localWidth = node.getLocalHeight();

            // Attempt separation.
            if (!solver.isSeparable(node, group, -constraint.getDistance() + localWidth / 2)) {
                constraint.setFulfilled(false);
                allSatisfied = false;
                solver.rollback();
                constraintBuilder.discard(anchor);
            } else {
                constraintBuilder.addSpacedEdge(getEndVariable(node), anchor, -constraint.getDistance());
            }
        }

        solver.end();
    }

    /**
     * Returns the start variable for the specified node of the solver.
     *
     * @param node The node to get the variable of.
     * @return The variable.
     */
    private TypedNode getStartVariable(TSDNode node) {
        return (TypedNode) startVariables.get(node);
    }

    /**
     * Returns the end variable for the specified node of the solver.
     *
     * @param node The node to get the variable of.
     * @return The variable.
     */
    private TypedNode getEndVariable(TSDNode node) {
        return (TypedNode) endVariables.get(node);
    }

    // helper methods for checking the context of the separation
    // --------------------------------------------------------------------------

    /**
     * Returns true if the geometry of the layout is horizontal.
     *
     * @return True if the geometry is horizontal.
     */
    private boolean isHorizontal() {
        // Depths 1 and 3 count as horizontal, all others as vertical.
        return context.getMaxDepth() == 1 || context.getMaxDepth() == 3;
    }

    /**
     * Returns true if the orientation of the specified constraint corresponds to the geometry of the layout.
     *
     * @param constraint The constraint to check.
     * @return True if the orientation corresponds to the geometry.
     */
    private boolean isOrientationSatisfied(TSHasOrientationConstraint constraint) {
        // Orientation 0 matches horizontal geometry and 1 vertical; any other orientation never
        // matches.
        return constraint.getOrientation() == 0 && isHorizontal()
                || constraint.getOrientation() == 1 && !isHorizontal();
    }

    /**
     * Returns true if the direction of the specified constraint corresponds to the geometry of the layout.
     *
     * @param constraint The constraint to check.
     * @return True if the direction corresponds to the geometry.
     */
    private boolean isDirectionSatisfied(TSHasDirectionConstraint constraint) {
        // True when a direction of 1 or 3 meets horizontal geometry, or any other direction meets
        // vertical geometry.
        return isForwardDirection(constraint) == isHorizontal();
    }

    /**
     * Returns true if the direction of the specified constraint is 1 or 3.
     *
     * @param constraint The constraint to check.
     * @return True if the direction is 1 or 3.
     */
    private boolean isForwardDirection(TSHasDirectionConstraint constraint) {
        return (constraint.getDirection() == 1 ||
                constraint.getDirection() == 3);
    }
}
