/*
 * Moves the nodes of a canvas graph step by step from captured start positions to the centers held
 * by a layout output tailor; a timer calls run once per tick. A constructor first records the
 * start state in maps: centers, and in the four-argument form also sizes, edge clipping points,
 * and bend points padded or trimmed to the layout's count. run then reads those maps along with
 * the counters nodeIndex and groupNodeIndex, which only run advances. Each tick does at most one
 * step on the Swing event thread: first the node phase, then an optional group phase, and finally
 * a tick that clears the Animating attribute and cancels the task.
 */
package com.DORTAFEN.WAVE.application.RalroTro.Animation;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.layout.TSLayoutOutputTailor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Timer task that animates the nodes of a canvas from their current positions
 * to the positions determined by a layout, as found in the given
 * TSLayoutOutputTailor.
 * 
 * <p>
 * Every run moves the nodes (and, if requested, their sizes, edge clipping
 * points and bend points) one step closer to the layout result. The number of
 * steps controls how smooth and how long the animation is. When enabled, group
 * nodes are animated afterwards. At the end the "Animating" attribute is
 * removed from all nodes and the task cancels itself.
 * </p>
 * 
 * <p>
 * The animator has to be scheduled in a timer such as java.util.Timer.
 * </p>
 */

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government " +
        "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSGraphAnimatorNew extends TimerTask {

    /**
     * Shared boxed zero that dimensionHashMap returns in place of null, so callers can unbox
     * widths and heights without a null check.
     */
    public static final Double ZERODOUBLE = new Double(0.0);

    protected WAVECanvas currCanvas;

    /**
     * Start center of each node to animate, taken before the first step; its key set alone decides
     * which nodes the node phase moves.
     */
    protected HashMap<TSENode, TSConstPoint> nodeMap;

    /**
     * Start clipping points per edge; filled only by the four-argument constructor and read only
     * when animateEdges is true, so they stay null with the five-argument constructor.
     */
    protected HashMap<TSEEdge, TSConstPoint> edgeSourceClippingMap, edgeTargetClippingMap;

    /**
     * Start bend points per edge, already padded or trimmed to the layout's count so index i pairs
     * with the layout's point i; null with the five-argument constructor, which turns off bend
     * interpolation in run.
     */
    protected HashMap<TSEEdge, List<TSConstPoint>> bendingPointsMap;

    /**
     * Centers of all nodes at the start of the group animation
     */
    protected HashMap<TSENode, TSConstPoint> groupNodeMap;

    protected TSLayoutOutputTailor outputTailor;

    /**
     * Number of interpolation steps per phase. Zero or a negative value makes run skip the node
     * and group steps entirely, which also avoids dividing by nSteps.
     */
    protected int nSteps;

    /**
     * One-based step of the node phase drawn next; step nSteps gives weight 1 to the target, and
     * any value above nSteps means the node phase is done.
     */
    protected int nodeIndex = 1;

    /**
     * One-based step of the group phase, counted the same way as nodeIndex but advanced even when
     * a step throws.
     */
    protected int groupNodeIndex = 1;

    /**
     * Set one tick after the last group step, so the cleanup branch runs on the tick after that.
     */
    private boolean groupNodeAnimationFinished = false;

    /**
     * Only the five-argument constructor sets this; otherwise it stays false and the group phase
     * is skipped.
     */
    private boolean animateGroups;

    private boolean edgeAnimationFinished = false;

    /**
     * Turns on clipping-point interpolation in run; only the four-argument constructor sets it.
     */
    private boolean animateEdges;

    /**
     * Set only by the four-argument constructor, the only one that records start widths and
     * heights.
     */
    protected boolean shouldAnimateSizes = false;

    /**
     * Start widths; a node that was never recorded reads as 0.0 instead of null.
     */
    dimensionHashMap nodeWidthMap = new dimensionHashMap();

    dimensionHashMap nodeHeightMap = new dimensionHashMap();

    /**
     * Map that stores and returns ZERODOUBLE instead of null.
     */
    static class dimensionHashMap extends HashMap<TSENode, Double> {
        private static final long serialVersionUID = 1L;

        /**
         * Null values are stored as ZERODOUBLE, so the map never holds a null value.
         */
        @Override
        public Double put(TSENode key, Double valueIN) {
            Double value = valueIN;
            if (value == null) value = ZERODOUBLE;
            return super.put(key, value);
        }

        ;

        @Override
        public Double get(Object key) {
            // A missing key or a null value both yield ZERODOUBLE, which keeps the width and
            // height arithmetic in run free of unboxing errors.
            if (super.get(key) == null) return ZERODOUBLE;
            return super.get(key);
        }

        ;
    }

    ;

    /**
     * The class constructor.
     * 
     * @param canvas
     *            The canvas currently in use, required as we manipulate the
     *            nodes center positions
     * @param outputTailor
     *            The output tailor containing the new positions.
     * @param nSteps
     *            The number of steps to animate. The more steps, the smoother
     *            the animation, but also the longer it will occur
     * @param nodeMap
     *            The Map containing the nodes to be animated.
     * @param animateGroups
     *            Whether group nodes are animated after the nodes
     */
    public TSGraphAnimatorNew(WAVECanvas canvas, TSLayoutOutputTailor outputTailor, int nSteps,
            HashMap<TSENode, TSConstPoint> nodeMap, boolean animateGroups) {
        // The caller supplies the start centers; sizes, clipping points and bend points are not
        // recorded, so run interpolates centers only.
        this.currCanvas = canvas;
        this.outputTailor = outputTailor;
        this.nSteps = nSteps;
        this.nodeMap = nodeMap;
        this.animateGroups = animateGroups;
    }

    /**
     * Records the current center, width and height of every node in the canvas graph, plus
     * per-edge clipping and bend points, so that run can interpolate all of them; group animation
     * stays off.
     */
    public TSGraphAnimatorNew(WAVECanvas canvas, TSLayoutOutputTailor outputTailor, int nSteps, boolean animateEdges) {
        this.currCanvas = canvas;
        this.outputTailor = outputTailor;
        this.nSteps = nSteps;
        this.nodeMap = new HashMap<TSENode, TSConstPoint>();

        Iterator<?> nodeIter = currCanvas.getGraph().nodes().iterator();
        while (nodeIter.hasNext()) {
            TSENode node = (TSENode) nodeIter.next();
            TSConstPoint oldCenter = node.getCenter();
            nodeMap.put(node, oldCenter);
            nodeWidthMap.put(node, new Double(node.getWidth()));
            nodeHeightMap.put(node, new Double(node.getHeight()));
        }

        this.animateEdges = animateEdges;
        this.shouldAnimateSizes = true;

        this.edgeSourceClippingMap = new HashMap<TSEEdge, TSConstPoint>();
        this.edgeTargetClippingMap = new HashMap<TSEEdge, TSConstPoint>();
        this.bendingPointsMap = new HashMap<TSEEdge, List<TSConstPoint>>();

        // The graph returns a raw iterator; the unchecked cast only changes the static type, so a
        // non-edge element would fail at the next() assignment.
        Iterator<TSEEdge> edgeI = new UnCheckedObjectCaster<Iterator<TSEEdge>>().cast(currCanvas.getGraph().edges().iterator());

        while (edgeI.hasNext()) {
            TSEEdge tmpEdge = edgeI.next();

            edgeSourceClippingMap.put(tmpEdge, tmpEdge.getSourceClippingPoint());
            edgeTargetClippingMap.put(tmpEdge, tmpEdge.getTargetClippingPoint());

            UnCheckedObjectCaster<List<TSConstPoint>> pointListUncheckedCaster = new UnCheckedObjectCaster<List<TSConstPoint>>();

            List<TSConstPoint> oldBendingPoints = pointListUncheckedCaster.cast(tmpEdge.bendPoints());

            List<TSConstPoint> newBendingPoints = pointListUncheckedCaster.cast(outputTailor.getBendPoints(tmpEdge));
            // Bring the old bend points to the same count as the new ones
            if (oldBendingPoints.size() < newBendingPoints.size()) {
                for (int i = oldBendingPoints.size() ; i < newBendingPoints.size() ; i++)
                    oldBendingPoints.add(new TSConstPoint(tmpEdge.getSourceCenter()));
            }
            if (oldBendingPoints.size() > newBendingPoints.size()) {
                // Removal goes from the end downwards so earlier indices stay valid while the list
                // shrinks.
                for (int i = oldBendingPoints.size() - 1 ; i >= newBendingPoints.size() ; i--)
                    oldBendingPoints.remove(i);
            }
            bendingPointsMap.put(tmpEdge, oldBendingPoints);
        }
    }

    /**
     * Performs one animation step per timer run and cancels itself once the
     * animation is complete.
     */
    @Override
    public void run() {

        // The node phase lasts while nodeIndex runs from 1 to nSteps; after that every tick goes
        // to the group or cleanup branch.
        if (nodeIndex <= nSteps) {
            // First task: move nodes
            // If the map is empty, we don't do anything here
            if (nodeMap.size() == 0) {

                // An empty map skips straight past the node phase without touching the Swing
                // thread.
                nodeIndex = nSteps + 1;
            } else {
                try {
                    // invokeAndWait blocks the timer thread until the step has run on the event
                    // thread, so steps never queue up; for the same reason run must not itself be
                    // called on the event thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            Iterator<TSENode> nodeIter = nodeMap.keySet().iterator();
                            while (nodeIter.hasNext())
                            {
                                TSENode node = nodeIter.next();
                                TSConstPoint oldCenter = nodeMap.get(node);
                                TSConstPoint newCenter = outputTailor.getCenter(node);
                                // Linear interpolation with weight nodeIndex/nSteps on the target.
                                // For example, with nSteps 4, nodeIndex 1, old x 0 and new x 100,
                                // x is 0*0.75+100*0.25 = 25, and at nodeIndex 4 it is exactly 100.
                                double currentX = oldCenter.getX()
                                        * ((double) (nSteps - nodeIndex) / (double) nSteps) + newCenter.getX()
                                        * ((double) nodeIndex / (double) nSteps);
                                double currentY = oldCenter.getY()
                                        * ((double) (nSteps - nodeIndex) / (double) nSteps) + newCenter.getY()
                                        * ((double) nodeIndex / (double) nSteps);

                                // If the user drags the node during animation, we should not move
                                // the node
                                if (!node.isDragged()) node.setCenter(currentX, currentY);

                                if (shouldAnimateSizes) {
                                    // The size grows from the recorded start size by a fraction of
                                    // the total change. For example, with start width 40, target
                                    // 80, nSteps 4 and nodeIndex 2, widthDelta is 40/4*2 = 20,
                                    // giving width 60.
                                    double widthDelta = (outputTailor.getSize(node).getWidth() - nodeWidthMap.get(node))
                                            / (double) nSteps * (double) nodeIndex;
                                    double heightDelta = (outputTailor.getSize(node).getHeight() - nodeHeightMap.get(node))
                                            / (double) nSteps * (double) nodeIndex;

                                    // Also need to test for dragging
                                    if (!node.isDragged())
                                        node.setAdjustedSize(nodeWidthMap.get(node) + widthDelta,
                                                nodeHeightMap.get(node) + heightDelta);
                                }

                                /**
                                 * We now need to update the edge clipping for the edges
                                 */
                                if (animateEdges) {
                                    // Every graph edge is scanned once per node, so this part
                                    // costs nodes times edges per step; only edges attached to the
                                    // current node are changed.
                                    Iterator<?> edgeI = currCanvas.getGraph().edges().iterator();

                                    while (edgeI.hasNext()) {
                                        TSEEdge tmpEdge = (TSEEdge) edgeI.next();
                                        if (tmpEdge.getSourceNode().equals(node)) {
                                            TSConstPoint oldSourceClipping = edgeSourceClippingMap
                                                    .get(tmpEdge);
                                            // Without a clipping point computed by the layout, the
                                            // end goes toward the node's center, which already
                                            // holds this step's position, or its unmoved position
                                            // if the node is being dragged.
                                            TSConstPoint newSourceClipping = node.getCenter();

                                            if (outputTailor.isCalculatedSourceClippingPoint(tmpEdge))
                                                newSourceClipping = outputTailor.getSourceClippingPoint(tmpEdge);

                                            double currentSourceX = oldSourceClipping.getX()
                                                    * ((double) (nSteps - nodeIndex) / (double) nSteps)
                                                    + newSourceClipping.getX()
                                                    * ((double) nodeIndex / (double) nSteps);

                                            double currentSourceY = oldSourceClipping.getY()
                                                    * ((double) (nSteps - nodeIndex) / (double) nSteps)
                                                    + newSourceClipping.getY()
                                                    * ((double) nodeIndex / (double) nSteps);

                                            tmpEdge.setSourceClipping(
                                                    new TSConstPoint(currentSourceX, currentSourceY), true);
                                        }
                                        if (tmpEdge.getTargetNode().equals(node)) {
                                            TSConstPoint oldTargetClipping = edgeTargetClippingMap
                                                    .get(tmpEdge);
                                            TSConstPoint newTargetClipping = node.getCenter();

                                            if (outputTailor.isCalculatedTargetClippingPoint(tmpEdge))
                                                newTargetClipping = outputTailor.getTargetClippingPoint(tmpEdge);

                                            double currentTargetX = oldTargetClipping.getX()
                                                    * ((double) (nSteps - nodeIndex) / (double) nSteps)
                                                    + newTargetClipping.getX()
                                                    * ((double) nodeIndex / (double) nSteps);

                                            double currentTargetY = oldTargetClipping.getY()
                                                    * ((double) (nSteps - nodeIndex) / (double) nSteps)
                                                    + newTargetClipping.getY()
                                                    * ((double) nodeIndex / (double) nSteps);

                                            tmpEdge.setTargetClipping(
                                                    new TSConstPoint(currentTargetX, currentTargetY), true);
                                        }
                                    }

                                }

                            }

                            // Bend points are interpolated once per step, after all nodes have
                            // moved. This loop runs whether or not animateEdges is set, but only
                            // when start bend points were captured.
                            Iterator<TSEEdge> edgeI = new UnCheckedObjectCaster<Iterator<TSEEdge>>().cast(currCanvas.getGraph()
                                    .edges().iterator());
                            // A null bendingPointsMap, as with the five-argument constructor, ends
                            // the loop before any edge is read.
                            while (bendingPointsMap != null && edgeI.hasNext()) {
                                TSEEdge tmpEdge = edgeI.next();

                                List<TSConstPoint> oldBendPoints = bendingPointsMap
                                        .get(tmpEdge);

                                List<TSConstPoint> newBendPoints = new UnCheckedObjectCaster<List<TSConstPoint>>()
                                        .cast(outputTailor.getBendPoints(tmpEdge));

                                // When the layout gives no bend points, the edge is rerouted
                                // straight at once on every step rather than being interpolated.
                                if (newBendPoints.size() == 0) {
                                    tmpEdge.reroute(newBendPoints, true);
                                } else {
                                    List<TSConstPoint> currPointList = new ArrayList<TSConstPoint>();
                                    // Iterating over the old list relies on the constructor having
                                    // matched its length to the layout's list for this edge.
                                    for (int i = 0 ; i < oldBendPoints.size() ; i++) {
                                        TSConstPoint oldPoint = oldBendPoints.get(i);
                                        TSConstPoint newPoint = newBendPoints.get(i);

                                        double currentPointX = oldPoint.getX()
                                                * ((double) (nSteps - nodeIndex) / (double) nSteps)
                                                + newPoint.getX() * ((double) nodeIndex / (double) nSteps);

                                        double currentPointY = oldPoint.getY()
                                                * ((double) (nSteps - nodeIndex) / (double) nSteps)
                                                + newPoint.getY() * ((double) nodeIndex / (double) nSteps);

                                        currPointList.add(new TSConstPoint(currentPointX, currentPointY));
                                    }
                                    tmpEdge.reroute(currPointList, true);
                                }
                            }

                            // The canvas is refitted and redrawn once per step, after all nodes
                            // and edges have moved, not once per node.
                            currCanvas.fitInCanvas(true);
                            currCanvas.drawGraph();
                            currCanvas.fastRepaint();

                        } // run
                    });
                    // Increments only when the step finished without an exception; after a logged
                    // failure the same step is retried on the next tick.
                    nodeIndex++;
                } catch (Exception e) {
                    WAVEDebug.debugMsg(e);
                }
            }
        }

        else {
            if (animateEdges && !edgeAnimationFinished) {
                edgeAnimationFinished = true;
            }

            // Animate the group nodes towards their new centers
            if (animateGroups && !groupNodeAnimationFinished) {
                // Start centers for the group phase are captured once, on the first tick after the
                // node phase, so they reflect where the node phase left each top-level node.
                if (groupNodeMap == null) {
                    groupNodeMap = new HashMap<TSENode, TSConstPoint>();
                    Iterator<?> nodeI = currCanvas.getGraph().nodes().iterator();
                    while (nodeI.hasNext()) {
                        TSENode node = (TSENode) nodeI.next();
                        TSConstPoint oldCenter = node.getCenter();
                        groupNodeMap.put(node, oldCenter);
                    }
                }
                // Group steps run for groupNodeIndex 1 to nSteps. The last group step places
                // nodes exactly at the target.
                if (groupNodeIndex <= nSteps) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {

                            @Override
                            public void run() {
                                Iterator<TSENode> nodeIter = groupNodeMap.keySet().iterator();
                                while (nodeIter.hasNext()) {
                                    TSENode node = nodeIter.next();
                                    TSConstPoint oldCenter = groupNodeMap.get(node);
                                    TSConstPoint newCenter = outputTailor.getCenter(node);
                                    // Same interpolation as the node phase, but from the positions
                                    // captured after the node phase; the last group step again
                                    // lands exactly on the layout center.
                                    double currentX = oldCenter.getX()
                                            * ((double) (nSteps - groupNodeIndex) / (double) nSteps)
                                            + newCenter.getX() * ((double) groupNodeIndex / (double) nSteps);
                                    double currentY = oldCenter.getY()
                                            * ((double) (nSteps - groupNodeIndex) / (double) nSteps)
                                            + newCenter.getY() * ((double) groupNodeIndex / (double) nSteps);

                                    if (!node.isDragged()) node.setCenter(currentX, currentY);
                                }

                                currCanvas.fitInCanvas(true);
                                currCanvas.drawGraph();
                                currCanvas.fastRepaint();
                            }
                        });
                    } catch (Exception e) {
                        WAVEDebug.debugMsg(e);
                    }
                    // Advanced even after an exception, so a failing group step is skipped rather
                    // than retried.
                    groupNodeIndex++;
                } else {
                    // Reaching here costs one extra tick; the next tick falls through to the
                    // cleanup branch.
                    groupNodeAnimationFinished = true;
                }

            } else {
                // We will now go back and remove the "animating" attribute from all
                // nodes
                Iterator<?> nodeI = currCanvas.getGraph().nodes().iterator();
                // Clears the attribute on top-level nodes and on the nodes one level down in their
                // child graphs; deeper nesting is not visited.
                while (nodeI.hasNext()) {
                    TSENode tmpNode = (TSENode) nodeI.next();
                    tmpNode.removeAttribute("Animating");

                    if (tmpNode.hasChildGraph()) {
                        Iterator<?> childNodeI = tmpNode.getChildGraph().nodes().iterator();
                        while (childNodeI.hasNext())
                            ((TSENode) childNodeI.next()).removeAttribute("Animating");
                    }
                }
                currCanvas.drawGraph();
                currCanvas.repaint();

                // Cancelling stops the timer from calling run again; with groups off, this happens
                // on tick nSteps+1.
                this.cancel();
            }
        }
    }
};
