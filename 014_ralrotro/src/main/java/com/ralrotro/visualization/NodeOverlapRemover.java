/*
 * Pushes the nodes around one placed node back towards it. On each side of a target rectangle
 * centred on that node, it measures the free gap between the nearest facing node edges, then
 * shifts every node beyond that gap by no more than the gap minus two margins. The owning
 * NodePlacement supplies the graph, node, rectangle and margin. The four compute*Gap methods write
 * their results into the shared gapLeft, gapRight, gapBottom and gapTop fields, so shiftNodes must
 * read each result right after the call that made it, before the next call overwrites it. Top
 * edges are taken to lie above bottom edges, as the straddle tests assume.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Iterator;
import java.util.List;

/**
 * This action performs overlap removal in a given rectangle.
 *
 */
class NodeOverlapRemover extends OwnedAction {
    /**
     * Invoked during the execution of this action.
     */
    @Override
    protected void doExecute() {
        // The owner must be a NodePlacement or this cast throws ClassCastException; copying its
        // values into fields lets the private helpers use them without parameters.
        NodePlacement nodePlacement = (NodePlacement) getOwner();
        graph = nodePlacement.getGraph();
        node = nodePlacement.getNode();
        rect = nodePlacement.getRect();
        margin = nodePlacement.getMargin();

        // The placed node itself is in this list, so its own edges can bound the gaps found below.
        List nodes = GraphUtils.collectNodes(graph);

        shiftNodes(node, rect, nodes);
    }

    /**
     * Shifts nodes of overlap.
     */
    private void shiftNodes(TSGNode sourceNode, TSConstRect targetRect, List todoList) {
        // Right side: the probe is the rectangle's right edge, centre X plus half the rectangle
        // width; for example, centre 100 and width 100 give x = 150.
        computeRightGap(sourceNode.getLocalCenterX() + targetRect.getWidth() / 2, todoList);
        // Saved because computeLeftGap later overwrites gapRight. gapRight is the smallest left
        // edge at or beyond x, so every node whose left edge is at or beyond x also lies at or
        // beyond xRight.
        double xRight = gapRight;
        double rightShift = 0;

        // Example continued, with node edges 80..120, a neighbour starting at 170 and margin 20:
        // gapLeft is 120, so the shift is min(170-120-40, (100-40)/2) = min(10, 30) = 10. If pass
        // 2 invalidated the gap, gapLeft is still Double.MAX_VALUE, the first term is hugely
        // negative and the shift clamps to 0.
        if (gapRight < Double.MAX_VALUE) {
            // the node contribute only as much as possible to get it bounds inside
            rightShift = Math.max(0, Math.min(gapRight - gapLeft - 2 * margin,
                    (targetRect.getWidth() - sourceNode.getLocalWidth()) / 2));
        }

        // Left side mirrors the right: the probe is the rectangle's left edge, and gapLeft is the
        // largest right edge at or before it.
        computeLeftGap(sourceNode.getLocalCenterX() - targetRect.getWidth() / 2, todoList);
        double xLeft = gapLeft;
        double leftShift = 0;
        // If a node straddled gapLeft, gapRight stays -Double.MAX_VALUE, the first term is hugely
        // negative and leftShift clamps to 0.
        if (gapLeft > -Double.MAX_VALUE) {
            // the node contribute only as much as possible to get it bounds inside
            leftShift = Math.max(0, Math.min(gapRight - gapLeft - 2 * margin,
                    (targetRect.getWidth() - sourceNode.getLocalWidth()) / 2));
        }

        // Vertical probes repeat the scheme, with top in the role of right and bottom in the role
        // of left.
        computeTopGap(sourceNode.getLocalCenterY() + targetRect.getHeight() / 2, todoList);
        double yTop = gapTop;
        double topShift = 0;
        if (gapTop < Double.MAX_VALUE) {
            // the node contribute only as much as possible to get it bounds inside
            topShift = Math.max(0, Math.min(gapTop - gapBottom - 2 * margin,
                    (targetRect.getHeight() - sourceNode.getLocalHeight()) / 2));
        }

        computeBottomGap(sourceNode.getLocalCenterY() - targetRect.getHeight() / 2, todoList);
        double yBottom = gapBottom;
        double bottomShift = 0;
        if (gapBottom > -Double.MAX_VALUE) {
            // the node contribute only as much as possible to get it bounds inside
            bottomShift = Math.max(0, Math.min(gapTop - gapBottom - 2 * margin,
                    (targetRect.getHeight() - sourceNode.getLocalHeight()) / 2));
        }

        // Every node except the placed one gets at most one horizontal and one vertical shift,
        // because each else-if makes its two sides exclusive. If no node lies beyond a probe, the
        // saved bound stays at plus or minus Double.MAX_VALUE and matches nothing.
        for (Iterator it = todoList.iterator(); it.hasNext(); ) {
            TSGNode targetNode = (TSGNode) it.next();
            if (targetNode != sourceNode) {
                if (xRight <= targetNode.getLocalLeft()) {
                    // Nodes past the right gap move left by rightShift; in the example the
                    // neighbour at 170 ends at 160, leaving 40 = 2 * margin to the edge at 120.
                    targetNode.setLocalCenter(targetNode.getLocalCenterX() - rightShift, targetNode.getLocalCenterY());
                } else if (targetNode.getLocalRight() <= xLeft) {
                    targetNode.setLocalCenter(targetNode.getLocalCenterX() + leftShift, targetNode.getLocalCenterY());
                }

                if (yTop <= targetNode.getLocalBottom()) {
                    // Nodes above the top gap move down by topShift, and nodes below the bottom
                    // gap move up by bottomShift.
                    targetNode.setLocalCenter(targetNode.getLocalCenterX(), targetNode.getLocalCenterY() - topShift);
                } else if (targetNode.getLocalTop() <= yBottom) {
                    targetNode.setLocalCenter(targetNode.getLocalCenterX(), targetNode.getLocalCenterY() + bottomShift);
                }
            }
        }
    }

    /**
     * Computes the right gap.
     */
    private void computeRightGap(double x, List todoList) {
        // Both ends start at Double.MAX_VALUE; gapLeft keeps that value when pass 2 finds the gap
        // invalid, which makes the caller's shift 0.
        gapLeft = Double.MAX_VALUE;
        gapRight = Double.MAX_VALUE;

        // pass #1: find next big enough gap
        for (Iterator it = todoList.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();
            if (x <= node.getLocalLeft()) {
                gapRight = Math.min(gapRight, node.getLocalLeft());
            }
        }

        // pass #2: check the gap wasn't skipped by another rectangle
        boolean leftGapValid = true;
        for (Iterator it = todoList.iterator(); it.hasNext() && leftGapValid; ) {
            TSGNode node = (TSGNode) it.next();
            // A node strictly spanning gapRight means the gap's right end lies inside a node, so
            // no free interval ends there.
            if (node.getLocalLeft() < gapRight && gapRight < node.getLocalRight()) {
                // next gap was skipped by another rectangle, leftGap invalid
                leftGapValid = false;
            }
        }

        // pass #3: if leftGap is valid, find big enough gap
        if (leftGapValid) {
            gapLeft = -Double.MAX_VALUE;
            for (Iterator it = todoList.iterator(); it.hasNext(); ) {
                TSGNode node = (TSGNode) it.next();
                // gapLeft becomes the largest right edge not beyond gapRight, so gapLeft..gapRight
                // is the free span before the first node past x; if no node qualifies, gapLeft
                // stays -Double.MAX_VALUE and the caller's min picks the width term.
                if (node.getLocalRight() <= gapRight && node.getLocalLeft() < gapRight) {
                    gapLeft = Math.max(gapLeft, node.getLocalRight());
                }
            }
        }
    }

    /**
     * Computes the left gap.
     */
    private void computeLeftGap(double x, List todoList) {
        // Mirror of computeRightGap: gapLeft is the largest right edge at or before x, then,
        // unless a node straddles it, gapRight becomes the smallest left edge at or after it.
        gapLeft = -Double.MAX_VALUE;
        gapRight = -Double.MAX_VALUE;

        for (Iterator it = todoList.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();

            if (node.getLocalRight() <= x) {
                gapLeft = Math.max(gapLeft, node.getLocalRight());
            }
        }

        boolean rightGapValid = true;

        for (Iterator it = todoList.iterator(); it.hasNext() && rightGapValid; ) {
            TSGNode node = (TSGNode) it.next();

            // A straddling node leaves gapRight at -Double.MAX_VALUE, which the caller turns into
            // a zero shift.
            if (node.getLocalLeft() < gapLeft && gapLeft < node.getLocalRight()) {
                rightGapValid = false;
            }
        }

        if (rightGapValid) {
            gapRight = Double.MAX_VALUE;

            for (Iterator it = todoList.iterator(); it.hasNext(); ) {
                TSGNode node = (TSGNode) it.next();

                if (gapLeft <= node.getLocalLeft()
                        && gapLeft < node.getLocalRight()) {
                    gapRight = Math.min(gapRight, node.getLocalLeft());
                }
            }
        }
    }


    /**
     * Computes the top gap.
     */
    private void computeTopGap(double y, List todoList) {

        // The same three passes on Y: gapTop is the lowest bottom edge at or above y, invalid if a
        // node spans it, and gapBottom is the highest top edge at or below it.
        gapBottom = Double.MAX_VALUE;
        gapTop = Double.MAX_VALUE;

        for (Iterator it = todoList.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();

            if (y <= node.getLocalBottom()) {
                gapTop = Math.min(gapTop, node.getLocalBottom());
            }
        }

        boolean bottomGapValid = true;

        for (Iterator it = todoList.iterator(); it.hasNext() && bottomGapValid; ) {
            TSGNode node = (TSGNode) it.next();

            if (node.getLocalBottom() < gapTop
                    && gapTop < node.getLocalTop()) {
                bottomGapValid = false;
            }
        }

        if (bottomGapValid) {
            gapBottom = -Double.MAX_VALUE;

            for (Iterator it = todoList.iterator(); it.hasNext(); ) {
                TSGNode node = (TSGNode) it.next();

                if (node.getLocalTop() <= gapTop
                        && node.getLocalBottom() < gapTop) {
                    gapBottom = Math.max(gapBottom, node.getLocalTop());
                }
            }
        }
    }


    /**
     * Computes the bottom gap.
     */
    private void computeBottomGap(double y, List todoList) {
        // Mirror of computeTopGap: gapBottom is the highest top edge at or below y, and gapTop is
        // the lowest bottom edge at or above it, unless a node spans gapBottom.
        gapBottom = -Double.MAX_VALUE;
        gapTop = -Double.MAX_VALUE;

        for (Iterator it = todoList.iterator(); it.hasNext(); ) {
            TSGNode node = (TSGNode) it.next();

            if (node.getLocalTop() <= y) {
                gapBottom = Math.max(gapBottom, node.getLocalTop());
            }
        }

        boolean topGapValid = true;

        for (Iterator it = todoList.iterator(); it.hasNext() && topGapValid; ) {
            TSGNode node = (TSGNode) it.next();

            if (node.getLocalBottom() < gapBottom
                    && gapBottom < node.getLocalTop()) {
                topGapValid = false;
            }
        }

        if (topGapValid) {
            gapTop = Double.MAX_VALUE;

            for (Iterator it = todoList.iterator(); it.hasNext(); ) {
                TSGNode node = (TSGNode) it.next();

                if (gapBottom <= node.getLocalBottom()
                        && gapBottom < node.getLocalTop()) {
                    gapTop = Math.min(gapTop, node.getLocalBottom());
                }
            }
        }
    }

    /**
     * Filled from the owner on each execute, which replaces the margin default of 20.
     */
    private TSDGraph graph = null;
    private TSGNode node = null;
    private TSConstRect rect = null;
    private double margin = 20;

    /**
     * Scratch results of the compute*Gap methods, overwritten by every call.
     */
    private double gapLeft;
    private double gapRight;
    private double gapBottom;
    private double gapTop;
} // NodeOverlapRemover
