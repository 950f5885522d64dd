/*
 * Moves graph nodes apart along one axis per pair, for pairs whose spacing-inflated bounds are
 * reported by a rectangle sweep and accepted by the owner's pair filter, so that each pair gains 2
 * * spacing of clearance. doExecute first ranks the nodes by centre X and centre Y.
 * collectConstraints then turns each accepted pair into a required separation on the cheaper axis,
 * plus links to nearest neighbours. propagateOffsets walks the rank orders to build per-node
 * offsets and moves every node once. Ranks, neighbours and gaps live in shared fields, so
 * sortNodes must run before buildConstraints.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This action moves nodes apart so that the requested spacing between them is kept.
 *
 */
class NodeSpacingCompactor extends OwnedAction {

    private TSDGraph graph;

    /**
     * Invoked during the execution of this action.
     */
    @Override
    protected void doExecute() {
        // The owner must be a LayoutSpacing; its target becomes the pair filter, and its spacing
        // replaces the default of 20.
        LayoutSpacing layoutSpacing = (LayoutSpacing) getOwner();
        graph = layoutSpacing.getGraph();
        spacing = layoutSpacing.getSpacing();
        pairFilter = layoutSpacing.getTarget();

        // Ranks must exist first, because addConstraint orders each pair and picks nearest
        // neighbours by rank.
        sortNodes();

        buildConstraints();
    }

    /**
     * Sorts nodes.
     */
    private void sortNodes() {
        // order nodes according to center X coordinate
        nodesByX = new TSArrayList(GraphUtils.collectNodes(graph));
        xRank = new TSHashMap(nodesByX.size());
        // Sorted by the sign of the centre-X difference; the relative order of nodes with equal
        // centres is left to TSSort.
        TSSort.sort(nodesByX, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                TSGNode node1 = (TSGNode) obj1;
                TSGNode node2 = (TSGNode) obj2;

                return (GraphUtils.sign(node1.getLocalCenterX()
                        - node2.getLocalCenterX()));
            }
        });

        // compute centerXRank's
        for (int i = 0; i < nodesByX.size(); i++) {
            // xRank maps each node to its index in nodesByX, giving the left-to-right order that
            // addConstraint relies on.
            TSGNode node = (TSGNode) nodesByX.get(i);
            xRank.put(node, Integer.valueOf(i));
        }

        // order nodes according to center Y coordinate
        nodesByY = new TSArrayList(nodesByX);
        // nodesByY starts as a copy of the X order and is re-sorted by centre Y; yRank records the
        // resulting indices.
        yRank = new TSHashMap(nodesByY.size());
        TSSort.sort(nodesByY, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                TSGNode node1 = (TSGNode) obj1;
                TSGNode node2 = (TSGNode) obj2;

                return (GraphUtils.sign(node1.getLocalCenterY()
                        - node2.getLocalCenterY()));
            }
        });

        // compute centerYRank's
        for (int i = 0; i < nodesByY.size(); i++) {
            TSGNode node = (TSGNode) nodesByY.get(i);
            yRank.put(node, Integer.valueOf(i));
        }
    }

    /**
     * Builds node constraints.
     */
    private void buildConstraints() {
        // All constraints must be gathered before propagation, since offsets read every gap and
        // neighbour entry.
        collectConstraints();

        propagateOffsets();
    }

    /**
     * Collects constraints.
     */
    private void collectConstraints() {

        // next neighbors in X & Y
        rightNeighbor = new TSHashMap();
        // For each node, a neighbour map keeps the closest constrained node by rank on that side;
        // the maps start empty, so a missing entry means no constraint on that side.
        leftNeighbor = new TSHashMap();
        upperNeighbor = new TSHashMap();
        lowerNeighbor = new TSHashMap();

        // min distances needed
        leftGap = new TSHashMap(nodesByX.size());
        // For each node, a gap map holds the largest separation demanded by any of its constraints
        // on that side.
        rightGap = new TSHashMap(nodesByX.size());
        this.bottomGap = new TSHashMap(nodesByX.size());
        topGap = new TSHashMap(nodesByX.size());

        rectToNode = new TSHashMap(nodesByX.size());

        // pass #1: collect spacing constraints
        List rectList = new ExtendedLinkedList();
        for (Iterator it = nodesByX.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();

            // Zero defaults let addConstraint and propagateOffsets unbox every node's entries
            // without null checks.
            leftGap.put(node, Double.valueOf(0.0));
            rightGap.put(node, Double.valueOf(0.0));
            bottomGap.put(node, Double.valueOf(0.0));
            topGap.put(node, Double.valueOf(0.0));

            // compute requested spacing into node boundaries
            TSConstRect rect = new TSConstRect(
                    node.getLocalLeft() - spacing,
                    node.getLocalBottom() - spacing,
                    node.getLocalRight() + spacing,
                    node.getLocalTop() + spacing);

            // Bounds are grown by spacing on every side, so nodes closer than 2 * spacing get
            // intersecting rectangles; for example, spacing 20 turns edges 0..50 into -20..70.
            rectList.add(rect);
            // The sweep reports rectangles, so this map recovers the node behind each one.
            rectToNode.put(rect, node);
        }

        // sweep rectangles for overlap
        RectSweep rectSweep = new RectSweep() {
            @Override
            protected void visitPair(TSConstRect iRect, TSConstRect jRect) {
                TSGNode node1 = (TSGNode) rectToNode.get(iRect);
                TSGNode node2 = (TSGNode) rectToNode.get(jRect);
                // Only pairs the owner's filter accepts add a constraint; all other reported pairs
                // are ignored.
                if (pairFilter.accepts(node1, node2)) {
                    addConstraint(node1, node2);
                }
            }
        };
        // Every constraint is gathered through visitPair during this call.
        rectSweep.sweep(rectList);
    }

    /**
     * Adds a constraint between the given two nodes.
     */
    private void addConstraint(TSGNode node1, TSGNode node2) {

        // handle constraint
        if (chooseAxis(node1, node2) == HORIZONTAL_AXIS) {
            // setup X-based spacing constraint
            double separation =
                    computeSeparation(HORIZONTAL_AXIS, node1, node2);

            // keep left to right order
            if (((Integer) xRank.get(node2)).intValue() < ((Integer) xRank.get(node1)).intValue()) {
                // The axis was chosen as the one with the smaller separation, with ties going to
                // X. Swapping makes node1 the pair member with the lower X rank, so node1 is the
                // left node.
                TSGNode node = node1;
                node1 = node2;
                node2 = node;
            }

            // node1 wants node2 to its right
            leftGap.put(node1, Double.valueOf(Math.max(
                    ((Double) leftGap.get(node1)).doubleValue(), separation)));

            // leftGap keeps node1's largest demand, but rightNeighbor keeps only its nearest right
            // partner by rank, so a farther partner's demand still raises leftGap and is applied
            // through that nearest neighbour.
            TSGNode rightNode = (TSGNode) rightNeighbor.get(node1);
            if (rightNode == null
                    || ((Integer) xRank.get(rightNode)).intValue() > ((Integer) xRank.get(node2)).intValue()) {
                rightNeighbor.put(node1, node2);
            }

            // node2 wants node1 to its left
            rightGap.put(node2, Double.valueOf(Math.max(
                    ((Double) rightGap.get(node2)).doubleValue(), separation)));

            // Mirror for node2: rightGap keeps its largest demand, and leftNeighbor keeps the left
            // partner with the highest X rank.
            TSGNode leftNode = (TSGNode) leftNeighbor.get(node2);
            if (leftNode == null
                    || ((Integer) xRank.get(leftNode)).intValue() < ((Integer) xRank.get(node1)).intValue()) {
                leftNeighbor.put(node2, node1);
            }
        } else {
            // setup Y-based spacing constraint
            double separation =
                    computeSeparation(VERTICAL_AXIS, node1, node2);

            // keep bottom to top order
            if (((Integer) yRank.get(node2)).intValue() < ((Integer) yRank.get(node1)).intValue()) {
                // The vertical case uses Y ranks: node1 becomes the lower node, bottomGap and
                // upperNeighbor describe what lies above it, and topGap and lowerNeighbor describe
                // what lies below node2.
                TSGNode node = node1;
                node1 = node2;
                node2 = node;
            }

            // node1 wants node2 above it
            this.bottomGap.put(node1, Double.valueOf(Math.max(
                    ((Double) this.bottomGap.get(node1)).doubleValue(), separation)));

            TSGNode upperNode = (TSGNode) upperNeighbor.get(node1);
            if (upperNode == null
                    || ((Integer) yRank.get(upperNode)).intValue() > ((Integer) yRank.get(node2)).intValue()) {
                upperNeighbor.put(node1, node2);
            }

            // node2 wants node1 below it
            topGap.put(node2, Double.valueOf(Math.max(
                    ((Double) topGap.get(node2)).doubleValue(), separation)));

            TSGNode lowerNode = (TSGNode) lowerNeighbor.get(node2);
            if (lowerNode == null
                    || ((Integer) yRank.get(lowerNode)).intValue() < ((Integer) yRank.get(node1)).intValue()) {
                lowerNeighbor.put(node2, node1);
            }
        }
    }

    /**
     * Chooses the given axis.
     */
    private int chooseAxis(TSGNode node1, TSGNode node2) {

        // choose axis: minimum separation axis
        if (computeSeparation(HORIZONTAL_AXIS, node1, node2)
                <= computeSeparation(VERTICAL_AXIS, node1, node2)) {
            // choose X axis
            return (HORIZONTAL_AXIS);
        } else {
            // choose Y axis
            return (VERTICAL_AXIS);
        }
    }

    /**
     * Computes separation.
     */
    private double computeSeparation(
            int axis, TSGNode node1, TSGNode node2) {

        // compute length of intersection
        if (axis == HORIZONTAL_AXIS) {
            // Overlap along X is the smaller of the two cross differences, and adding 2 * spacing
            // gives the total move that opens that clearance. Example: edges 0..50 and 40..100
            // with spacing 20 give min(50-40, 100-0) = 10, plus 40 = 50; moved 50 apart, the gap
            // is 90 - 50 = 40.
            return (Math.min(node1.getLocalRight() - node2.getLocalLeft(),
                    node2.getLocalRight() - node1.getLocalLeft())
                    + 2 * spacing);
        } else {
            // The same measure on Y, using top and bottom edges; any axis code other than
            // HORIZONTAL_AXIS lands here.
            return (Math.min(node1.getLocalTop() - node2.getLocalBottom(),
                    node2.getLocalTop() - node1.getLocalBottom())
                    + 2 * spacing);
        }

    }

    /**
     * Propagates offsets.
     */
    private void propagateOffsets() {

        // pass #2: propagate info

        // -- temp data
        Map leftOffsets = new TSHashMap();
        Map rightOffsets = new TSHashMap();
        Map bottomOffsets = new TSHashMap();
        Map topOffsets = new TSHashMap();
        // -- end temp data

        for (Iterator it = nodesByX.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();

            // Every node starts at zero; nodes without constraints can still gain offsets from the
            // running maxima below.
            leftOffsets.put(node, Double.valueOf(0.0));
            rightOffsets.put(node, Double.valueOf(0.0));
            bottomOffsets.put(node, Double.valueOf(0.0));
            topOffsets.put(node, Double.valueOf(0.0));
        }

        // pass #2.1: visit in X and up for left offsets
        double xLeft = 0;
        // Ascending X pass. xLeft is a running maximum, so offsets never decrease from left to
        // right, and a pushed node carries every later node along.
        for (int i = 0; i < nodesByX.size(); i++) {
            TSGNode node = (TSGNode) nodesByX.get(i);

            // this keeps counting the left/right offsets so far
            xLeft = Math.max(xLeft,
                    ((Double) leftOffsets.get(node)).doubleValue());
            leftOffsets.put(node, Double.valueOf(xLeft));

            // look for a right neighbor
            TSGNode rightNode = (TSGNode) rightNeighbor.get(node);
            if (rightNode != null) {
                // The right neighbour must move at least half the separation past this node's
                // offset, and the right pass supplies the other half; with separation 50, node2
                // gets left offset 25 and node1 gets right offset 25.
                double checkLeft = xLeft + ((Double) leftGap.get(node)).doubleValue() / 2;

                leftOffsets.put(rightNode, Double.valueOf(
                        Math.max(checkLeft, ((Double) leftOffsets.get(rightNode)).doubleValue())));
            }
        }

        // pass #2.2: visit in X and down for right offsets
        double xRight = 0;
        // Descending X pass mirroring the one above, accumulating how far each node moves left.
        for (int i = nodesByX.size() - 1; i > -1; i--) {
            TSGNode node = (TSGNode) nodesByX.get(i);

            // this keeps counting the left/right offsets so far
            xRight = Math.max(xRight,
                    ((Double) rightOffsets.get(node)).doubleValue());
            rightOffsets.put(node, Double.valueOf(xRight));

            // look for a left neighbor
            TSGNode leftNode = (TSGNode) leftNeighbor.get(node);
            if (leftNode != null) {
                double checkRight = xRight + ((Double) rightGap.get(node)).doubleValue() / 2;

                rightOffsets.put(leftNode, Double.valueOf(
                        Math.max(checkRight, ((Double) rightOffsets.get(leftNode)).doubleValue())));
            }
        }

        // pass #2.3: visit in Y and up for bottom offsets
        double yBottom = 0;
        // Ascending Y pass: the bottom offsets push upper neighbours up by half of bottomGap.
        for (int i = 0; i < nodesByY.size(); i++) {
            TSGNode node = (TSGNode) nodesByY.get(i);

            // this keeps counting the bottom/top offsets so far
            yBottom = Math.max(yBottom,
                    ((Double) bottomOffsets.get(node)).doubleValue());
            bottomOffsets.put(node, Double.valueOf(yBottom));

            // look for a upper neighbor
            TSGNode upperNode = (TSGNode) upperNeighbor.get(node);
            if (upperNode != null) {
                double checkBottom = yBottom + ((Double) this.bottomGap.get(node)).doubleValue() / 2;

                bottomOffsets.put(upperNode, Double.valueOf(
                        Math.max(checkBottom, ((Double) bottomOffsets.get(upperNode)).doubleValue())));
            }
        }

        // pass #2.4: visit in Y and down for top offsets
        double yTop = 0;
        // Descending Y pass: the top offsets push lower neighbours down by half of topGap.
        for (int i = nodesByY.size() - 1; i > -1; i--) {
            TSGNode node = (TSGNode) nodesByY.get(i);

            // this keeps counting the bottom/top offsets so far
            yTop = Math.max(yTop,
                    ((Double) topOffsets.get(node)).doubleValue());
            topOffsets.put(node, Double.valueOf(yTop));

            // look for a lower neighbor
            TSGNode lowerNode = (TSGNode) lowerNeighbor.get(node);
            if (lowerNode != null) {
                double checkTop = yTop + ((Double) topGap.get(node)).doubleValue() / 2;

                topOffsets.put(lowerNode, Double.valueOf(
                        Math.max(checkTop, ((Double) topOffsets.get(lowerNode)).doubleValue())));
            }
        }

        // pass #3: translate according to offsets
        for (Iterator it = nodesByX.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();

            double left = ((Double) leftOffsets.get(node)).doubleValue();
            double right = ((Double) rightOffsets.get(node)).doubleValue();
            double bottom = ((Double) bottomOffsets.get(node)).doubleValue();
            double top = ((Double) topOffsets.get(node)).doubleValue();

            // A left offset moves a node right and a right offset moves it left, and likewise
            // bottom moves it up and top moves it down; in the example the pair ends 25 + 25 = 50
            // further apart. Each node moves once, after all offsets are known.
            node.setLocalCenter(node.getLocalCenterX() + left - right,
                    node.getLocalCenterY() + bottom - top);
        }
    }

    /**
     * Clears all maps.
     */
    protected void releaseMaps() throws Throwable {
        // Each map is null until collectConstraints runs, hence the checks; only the neighbour
        // maps, gap maps and rectToNode are cleared, not the node lists or ranks.
        if (rightNeighbor != null) {
            rightNeighbor.clear();
        }

        if (leftNeighbor != null) {
            leftNeighbor.clear();
        }

        if (upperNeighbor != null) {
            upperNeighbor.clear();
        }

        if (lowerNeighbor != null) {
            lowerNeighbor.clear();
        }

        if (leftGap != null) {
            leftGap.clear();
        }

        if (rightGap != null) {
            rightGap.clear();
        }

        if (bottomGap != null) {
            bottomGap.clear();
        }

        if (topGap != null) {
            topGap.clear();
        }

        if (rectToNode != null) {
            rectToNode.clear();
        }

    }

    /**
     * Finalizes this object when it's garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Replaced by the owner's value in doExecute.
     */
    private double spacing = 20;
    private NodePairFilter pairFilter;
    private List nodesByX;
    private List nodesByY;
    /**
     * Map each node to its index in nodesByX and nodesByY respectively.
     */
    private Map xRank;
    private Map yRank;

    private Map rightNeighbor;
    private Map leftNeighbor;
    private Map upperNeighbor;
    private Map lowerNeighbor;

    private Map leftGap;
    private Map rightGap;
    private Map bottomGap;
    private Map topGap;

    private Map rectToNode;

    /**
     * Axis codes for chooseAxis and computeSeparation; only HORIZONTAL_AXIS is ever tested, so any
     * other value means Y.
     */
    private static final int HORIZONTAL_AXIS = 1;
    static final int VERTICAL_AXIS = 2;
} // NodeSpacingCompactor
