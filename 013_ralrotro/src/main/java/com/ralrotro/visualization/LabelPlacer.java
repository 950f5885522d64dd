package com.ralrotro.visualization;

import com.ralrotro.common.CommonSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSegment;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSPair;
import com.ralrotro.util.TSTreeSet;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for repositioning labels.
 *
 *
 */
class LabelPlacer
    extends DrawingGraphView
{
    //~ Instance fields --------------------------------------------------------

    private LabelLayoutBuilder2 settings;

    /**
     * This holds the candidate boxes (LabelRect2) of every linked label; handleOwnerLabels may
     * shrink it before the forces run.
     */
    private com.ralrotro.common.CommonCollection labels;

    /**
     * nodes, pathEdges, foreignLabels and connectors are filled only by collectGeometry, which is
     * called from computeForces.
     */
    private List nodes;

    private List pathEdges;

    private List foreignLabels;

    private List connectors;

    /**
     * This holds the smallest obstacle distance per candidate box and is filled only in mode 2.
     */
    private Map distanceByLabel;

    /**
     * This maps each segment built in pushFromEdges to its path edge for segment mode.
     */
    Map edgeBySegment;

    //~ Static fields/initializers ---------------------------------------------

    // Constants: Forces.
    private static final double NODE_REPEL_SCALE = 100.0;

    /**
     * This also scales the penalty resolveLabelPositions adds to candidates overlapping a chosen
     * box.
     */
    private static final double LABEL_REPEL_SCALE = 100.0;

    private static final double CONNECTOR_REPEL_SCALE = 100.0;

    private static final double EDGE_REPEL_SCALE = 50.0;

    /**
     * 50 / 30, about 1.67.
     */
    private static final double CONNECTOR_EDGE_STEP = EDGE_REPEL_SCALE / 30.0;

    private static final double NODE_EDGE_FORCE = 25.0;

    private static final double ANCHOR_PULL_SCALE = 50.0;

    private static final double EDGE_OWNER_FORCE = 25.0;

    /**
     * 50 / 60, about 0.83; this is the base unit for most sliding terms.
     */
    private static final double NODE_SIDE_STEP = ANCHOR_PULL_SCALE / 60.0;

    private static final double NODE_CENTER_SPAN = 20.833333333333336;

    private static final double NODE_VERTICAL_SPAN = 10.416666666666668;

    private static final double SIDE_SLIDE_STEP = 0.08333333333333334;

    private static final double CENTER_SLIDE_STEP = 0.08333333333333334;

    private static final double FINE_SLIDE_STEP = 0.008333333333333335;

    private static final double CONNECTOR_OFFSET = 10.0;

    private static final double PROXIMITY_STEP = 0.03333333333333333;

    private static final double UNIT_STEP = 1.0;

    private static final double SMALL_SHIFT = 5.0;

    // Label attribute name.
    private static final String DISTANCE_ATTRIBUTE = "DISTANCE_TO_OWNER";

    //~ Methods ----------------------------------------------------------------

    /**
     * Execute the main portion of the algorithm.
     *
     */
    @Override
    protected void execute()
    {
        // Initialization.
        settings = (LabelLayoutBuilder2) getBuilder();
        collectLabels();
        distanceByLabel = new TSHashMap();

        int mode = settings.getMode();

        // Mode 2 also adds the distance-to-owner term in computeForces.
        if (mode == 1
            || mode == 2)
        {
            // Drop labels that collide with the obstacles.
            handleOwnerLabels();

            computeForces();
        }

        // In modes other than 1 and 2, no obstacle check and no force runs. The boxes are ranked
        // by whatever angles they already hold.
        resolveLabelPositions();
    }

    /**
     * Collect the labels to lay out.
     *
     */
    private void collectLabels()
    {
        // Get the labels from the input settings.
        labels = new com.ralrotro.common.CommonList();
        Iterator i = settings.getLabels().iterator();

        while (i.hasNext())
        {
            labels.addAll(settings.getLinkedLabels((TSLabel) i.next()));
        }
    }

    /**
     * Collect the nodes, edges, and labels under the specified graph.
     *
     */
    private void collectGeometry()
    {
        // Get labels, nodes, and edges.
        List subgraphs = new com.ralrotro.common.CommonList();
        TSNestingManager.buildAllNestedGraphList(getGraph(), subgraphs, false);
        // The graph itself is added after its nested graphs so that its own nodes, edges and
        // labels are gathered too.
        subgraphs.add(getGraph());
        nodes = new com.ralrotro.common.CommonList();
        List edges = new com.ralrotro.common.CommonList();
        foreignLabels = new com.ralrotro.common.CommonList();

        // Gather foreign labels as well as nodes and edges from this graph
        // and all subgraphs.
        Set settingsLabels = new CommonSet(settings.getLabels());
        Iterator i = subgraphs.iterator();

        while (i.hasNext())
        {
            TSDGraph subgraph = (TSDGraph) i.next();
            nodes.addAll(subgraph.buildNodes(4096));
            edges.addAll(subgraph.buildEdges(4096));

            List graphLabels = subgraph.buildNodeLabels(
                4096);
            graphLabels.addAll(subgraph.buildEdgeLabels(
                4096));
            graphLabels.addAll(subgraph.buildConnectorLabels(
                4096));

            Iterator j = graphLabels.iterator();

            while (j.hasNext())
            {
                TSLabel label = (TSLabel) j.next();

                // Labels of the graph that are not being placed act as fixed obstacles in
                // pushFromLabels.
                if (!settingsLabels.contains(label))
                {
                    foreignLabels.add(label);
                }
            }
        }

        // Gather connectors.
        connectors = new com.ralrotro.common.CommonList();
        Iterator i1 = nodes.iterator();

        while (i1.hasNext())
        {
            TSDNode node = (TSDNode) i1.next();
            Iterator j = node.connectors().iterator();

            while (j.hasNext())
            {
                connectors.add(j.next());
            }
        }

        // Gather intergraph edges whose ends are both among the gathered
        // nodes.
        Set nodesSet = new CommonSet(nodes);
        TSDGraphManager manager = (TSDGraphManager)
            getGraph().getOwnerGraphManager();
        i = manager.buildIntergraphEdgesUnderAnchorGraph().iterator();

        while (i.hasNext())
        {
            TSDEdge edge = (TSDEdge) i.next();

            // Only intergraph edges with both ends among the gathered nodes count. Their labels
            // outside the settings become obstacles as well.
            if (nodesSet.contains(edge.getSourceNode())
                && nodesSet.contains(edge.getTargetNode()))
            {
                edges.add(edge);

                // Gather foreign labels on these edges as well.
                i1 = edge.labels().iterator();

                while (i1.hasNext())
                {
                    TSEdgeLabel label = (TSEdgeLabel) i1.next();

                    if (!settingsLabels.contains(label))
                    {
                        foreignLabels.add(label);
                    }
                }
            }
        }

        // Gather path edges.
        pathEdges = new com.ralrotro.common.CommonList();
        i = edges.iterator();

        while (i.hasNext())
        {
            TSDEdge physicalEdge = (TSDEdge) i.next();
            // The forces work on path edges, each treated as one straight segment from its source
            // point to its target point.
            pathEdges.addAll(physicalEdge.pathEdges());
        }
    }

    /**
     * Remove the labels that overlap the obstacles or whose anchor lies
     * inside an obstacle.
     *
     */
    private void handleOwnerLabels()
    {
        // One set collects results from both checks, so a label caught by either check is removed
        // once at the end.
        CommonSet gatheredLabels = new CommonSet();
        BoundsPairProcessor labelGatherer = new LabelGatherer(gatheredLabels);

        // Without obstacles neither check runs and no label is removed.
        if (settings.getObstacles() != null)
        {
            labelGatherer.run(labels, settings.getObstacles());
        }

        // Also gather labels whose anchor point lies inside an obstacle.
        List ownerLabels = new com.ralrotro.common.CommonList();
        Iterator i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 label = (LabelRect2) i.next();

            if (label.getAnchor() != null)
            {
                // A zero-area box at the anchor overlaps an obstacle only when the anchor lies
                // inside it.
                ownerLabels.add(new LabelBox(
                    label.getAnchor(), label.getAnchor(), label));
            }
        }

        BoundsPairProcessor labelCollector = new LabelCollector(
            gatheredLabels);

        if (settings.getObstacles() != null)
        {
            labelCollector.run(ownerLabels, settings.getObstacles());
        }

        // Removed boxes never enter the pool, so their labels are left out of the output.
        labels.removeAll(gatheredLabels);
    }

    /**
     * A degenerate rectangle at the anchor point of a label.
     *
     */
    private class LabelBox
        extends TSConstRect
    {
        //~ Instance fields ----------------------------------------------------

        private LabelRect2 label;

        //~ Constructors -------------------------------------------------------

        /**
         * Create a box for the specified label.
         *
         * @param essence first corner of the box.
         * @param anchor opposite corner of the box.
         * @param label the label represented by the box.
         *
         */
        public LabelBox(TSConstPoint essence, TSConstPoint anchor,
                        LabelRect2 label)
        {
            super(essence, anchor);
            this.label = label;
        }
    }

    /**
     * Calculate and apply the forces on the label boxes.
     *
     */
    private void computeForces()
    {
        // Reset the accumulated value of every box.
        Iterator i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 label = (LabelRect2) i.next();
            // The angle serves as the accumulated cost of a candidate box. resolveLabelPositions
            // takes the lowest cost first, so positive terms below penalize a box and negative
            // terms reward it. It is reset here so costs from an earlier run don't carry over.
            label.setAngle(0.0);
        }

        // Gather the nodes and edges under the graph.
        collectGeometry();

        // Apply custom force to keep label near owner.
        if (settings.getMode() == 2)
        {
            applyDistanceToOwnerForce();
        }

        if (!settings.isSkipForces())
        {
            // Repel from nodes.
            pushFromNodes();

            // Repel from non-private (usually edge) labels.
            pushFromLabels();

            // Repel from the edges.
            pushFromEdges();

            // Repel from the connectors.
            pushFromConnectors();
        }

        // Apply the label forces.
        applyLabelForces();

        if (settings.isFinalPass())
        {
            // Penalize labels that moved far from their current positions.
            applyProximityForce();
        }
    }

    /**
     * Penalize the label boxes that overlap nodes and reward those that
     * overlap the nested view of an expanded node.
     *
     */
    private void pushFromNodes()
    {
        // Gather the node boxes, including the nested view of expanded
        // nodes.
        List nodeBoxes = new com.ralrotro.common.CommonList();
        Set expandedNodeBoxes = new CommonSet();
        Iterator i = nodes.iterator();

        while (i.hasNext())
        {
            TSDNode node = (TSDNode) i.next();
            nodeBoxes.add(node.getBounds());

            if (node.isExpanded())
            {
                // Add nested view as well.
                TSGraphTailor tailor =
                    TSNestingManager.getNestedGraph(node).getTailor();
                TSConstRect bounds = new TSConstRect(
                    node.getLeft() + tailor.getLeftNestedViewSpacing(),
                    node.getBottom() + tailor.getBottomNestedViewSpacing(),
                    node.getRight() - tailor.getRightNestedViewSpacing(),
                    node.getTop() - tailor.getTopNestedViewSpacing());
                nodeBoxes.add(bounds);
                expandedNodeBoxes.add(bounds);
            }
        }

        // Apply normal node forces.
        BoundsPairProcessor repeller = new LabelRepeller(expandedNodeBoxes);
        repeller.run(labels, nodeBoxes);

        // Now take care of connector labels.
        i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 labelRect = (LabelRect2) i.next();

            if (labelRect.getLabel() instanceof TSConnectorLabel)
            {
                // Reward connector labels that overlap their node.
                TSDNode node = (TSDNode)
                    ((TSConnectorLabel) labelRect.getLabel()).getOwner().
                    getOwner();
                // Together with the repeller above, a connector label overlapping its own node
                // pays half the usual node penalty: +100 minus 50 gives +50 per unit of overlap
                // ratio.
                labelRect.setAngle(labelRect.getAngle()
                    + labelRect.overlapRatio(node.getBounds())
                    * -NODE_REPEL_SCALE / 2.0);
            }
            else if (labelRect.getLabel() instanceof TSNodeLabel)
            {
                // Pull the label toward the node.
                TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();

                if (settings.getLabelSide(label)
                    == 0)
                {
                    TSDNode node = (TSDNode) label.getOwner();
                    // The repeller above already added overlapRatio times NODE_REPEL_SCALE for the
                    // owner node, when that node is among the gathered nodes. Subtracting the same
                    // amount cancels it, so overlapping the own node costs nothing for side 0
                    // labels.
                    labelRect.setAngle(
                        labelRect.getAngle()
                        - labelRect.overlapRatio(
                            node.getBounds()) * NODE_REPEL_SCALE);
                }
            }
        }
    }

    /**
     * Penalize the label boxes that overlap connectors and reward connector
     * labels that overlap their own connector.
     *
     */
    private void pushFromConnectors()
    {
        // Gather the boxes and run the repeller.
        List connectorBoxes = new com.ralrotro.common.CommonList();
        Iterator i = connectors.iterator();

        while (i.hasNext())
        {
            TSConnector connector = (TSConnector) i.next();
            connectorBoxes.add(connector.getBounds());
        }

        BoundsPairProcessor repeller = new BoundsPairProcessor()
            {
                @Override
                protected void process(TSConstRect bounds1,
                                       TSConstRect bounds2)
                {
                    // Apply force to label.
                    LabelRect2 labelRect = (LabelRect2) bounds1;
                    labelRect.setAngle(labelRect.getAngle()
                        + labelRect.overlapRatio(bounds2)
                        * CONNECTOR_REPEL_SCALE);
                }
            };
        repeller.run(labels, connectorBoxes);

        // Apply attraction for the owner connector.
        i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 labelRect = (LabelRect2) i.next();

            if (labelRect.getLabel() instanceof TSConnectorLabel)
            {
                // Apply force to label.
                TSConnectorLabel label = (TSConnectorLabel)
                    labelRect.getLabel();
                TSConnector connector = (TSConnector) label.getOwner();
                // Together with the +100 from the repeller above, overlapping the owner connector
                // costs 25 per unit of overlap ratio instead of 100.
                labelRect.setAngle(labelRect.getAngle()
                    + labelRect.overlapRatio(connector.getBounds())
                    * -75.0);
            }
        }
    }

    /**
     * Penalize the label boxes that overlap labels not being placed.
     *
     */
    private void pushFromLabels()
    {
        // Gather the boxes of the labels that are not being placed.
        List nonPrivateLabelBoxes = new com.ralrotro.common.CommonList();
        Iterator i = foreignLabels.iterator();

        while (i.hasNext())
        {
            TSLabel label = (TSLabel) i.next();
            nonPrivateLabelBoxes.add(label.getBounds());
        }

        BoundsPairProcessor repeller = new BoundsPairProcessor()
            {
                @Override
                protected void process(TSConstRect bounds1,
                                       TSConstRect bounds2)
                {
                    // Apply force to label.
                    LabelRect2 labelRect = (LabelRect2) bounds1;
                    labelRect.setAngle(labelRect.getAngle()
                        + labelRect.overlapRatio(bounds2)
                        * LABEL_REPEL_SCALE);
                }
            };
        repeller.run(labels, nonPrivateLabelBoxes);
    }

    /**
     * Penalize the label boxes that are crossed by edges.
     *
     */
    private void pushFromEdges()
    {
        // Gather the edge boxes and segments for overlap detection.
        List edgeBoxes = new com.ralrotro.common.CommonList();
        List lines = new com.ralrotro.common.CommonList();
        edgeBySegment = new TSHashMap(pathEdges.size());
        Iterator i = pathEdges.iterator();

        while (i.hasNext())
        {
            TSPEdge edge = (TSPEdge) i.next();
            edgeBoxes.add(new EdgeBox(edge.getBounds(), edge));

            TSSegment segment = null;

            // The segment always starts at the end with the smaller X, or at the target when both
            // X values are equal. The same object is the key into edgeBySegment, so the visitor
            // can map a segment back to its path edge.
            if (edge.getSourcePoint().getX() < edge.getTargetPoint().getX())
            {
                segment = new TSSegment(
                    edge.getSourcePoint(), edge.getTargetPoint());
            }
            else
            {
                segment = new TSSegment(
                    edge.getTargetPoint(), edge.getSourcePoint());
            }

            lines.add(segment);
            edgeBySegment.put(segment, edge);
        }

        if (!settings.isSegmentMode())
        {
            // Overlapping the edge's bounding box only makes a pair a candidate;
            // applyEdgeRepulsion adds nothing when the segment itself misses the label.
            BoundsPairProcessor repeller = new BoundsPairProcessor()
                {
                    @Override
                    protected void process(TSConstRect bounds1,
                                           TSConstRect bounds2)
                    {
                        // Apply force to label.
                        LabelRect2 labelRect = (LabelRect2) bounds1;
                        TSPEdge edge = ((EdgeBox) bounds2).edge;
                        applyEdgeRepulsion(labelRect, edge);
                    }
                };
            repeller.run(labels, edgeBoxes);
        }
        else
        {
            // Use segment mode.
            SegmentRectVisitor handler = new SegmentRectVisitor()
                {
                    @Override
                    protected void process(TSConstSegment line,
                                           TSConstRect rect)
                    {
                        TSPEdge edge = (TSPEdge) edgeBySegment.get(line);

                        // Process once only.
                        TSPair labelEdge = new TSPair(rect, edge);

                        // The pair set limits the repulsion to one application per label box and
                        // path edge, however often the visitor reports them.
                        if (!visitedPairs.contains(labelEdge))
                        {
                            // Apply edge repulsion to label.
                            visitedPairs.add(labelEdge);
                            applyEdgeRepulsion((LabelRect2) rect, edge);
                        }
                    }
                };
            handler.run(lines, labels);
        }
    }

    /**
     * A rectangle used to perform the label/edge overlap detection.
     *
     */
    private class EdgeBox
        extends TSConstRect
    {
        //~ Instance fields ----------------------------------------------------

        private TSPEdge edge;

        //~ Constructors -------------------------------------------------------

        /**
         * Create a box for the specified edge.
         *
         * @param rect rectangle to use.
         * @param edge edge represented by the box.
         *
         */
        public EdgeBox(TSConstRect rect, TSPEdge edge)
        {
            super(rect);
            this.edge = edge;
        }
    }

    /**
     * Repel a label from an edge.
     *
     * @param labelRect label box.
     * @param edge overlapped edge.
     *
     */
    private void applyEdgeRepulsion(LabelRect2 labelRect, TSPEdge edge)
    {
        TSConstPoint sPoint = edge.getSourcePoint();
        TSConstPoint tPoint = edge.getTargetPoint();
        TSRect labelBounds = new TSRect(labelRect);

        if (labelRect.getLabel().getOwner() == edge.getOwner())
        {
            // Label belongs to the edge... near misses are okay.
            labelBounds.setWidth(labelBounds.getWidth() * 0.9333333333333333);
            labelBounds.setHeight(labelBounds.getHeight() * 0.9333333333333333);
        }

        double length = 0;

        // length ends up as the part of the segment inside the label box. That is the whole
        // segment, the piece from the inside end to the border, or the piece between entry and
        // exit points. It stays 0 when the segment misses the box.
        if (labelBounds.contains(sPoint))
        {
            if (labelBounds.contains(tPoint))
            {
                // Use largest space discovered.
                length = sPoint.distance(tPoint);
            }
            else
            {
                // Use length to target.
                TSConstPoint point = labelBounds.intersection(
                    sPoint.getX(), sPoint.getY(), tPoint.getX(), tPoint.getY());
                length = sPoint.distance(point);
            }
        }
        else
        {
            if (labelBounds.contains(tPoint))
            {
                // Use length to source.
                TSConstPoint point = labelBounds.intersection(
                    tPoint.getX(), tPoint.getY(), sPoint.getX(), sPoint.getY());
                length = tPoint.distance(point);
            }
            else
            {
                // If the line crosses the label, use the length of that line.
                TSConstPoint sPoint2 = labelBounds.intersection(
                    sPoint.getX(), sPoint.getY(), tPoint.getX(), tPoint.getY());

                if (sPoint2 != null)
                {
                    TSConstPoint tPoint2 = labelBounds.intersection(
                        tPoint.getX(), tPoint.getY(), sPoint.getX(),
                        sPoint.getY());

                    if (tPoint2 != null)
                    {
                        length = tPoint2.distance(sPoint2);
                    }
                }
            }
        }

        // Create force.
        double labelLength = Math.sqrt(labelRect.getWidth()
                * labelRect.getWidth()
        + labelRect.getHeight() * labelRect.getHeight());

        // A zero-size label skips the force, which also avoids dividing by zero. Example: a 30 by
        // 40 label has a diagonal of 50, so 25 units of a foreign edge inside it add 25 / 50 * 50
        // = 25.
        if (labelLength > 0)
        {
            double edgeScale = EDGE_REPEL_SCALE;

            // Connector labels use 50 / 30, about 1.67, so crossing edges hardly matter for them.
            // Labels of the crossing edge itself use 25, half the default.
            if (labelRect.getLabel() instanceof TSConnectorLabel)
            {
                edgeScale = CONNECTOR_EDGE_STEP;
            }
            else if (labelRect.getLabel().getOwner() == edge.getOwner())
            {
                edgeScale = EDGE_OWNER_FORCE;
            }

            labelRect.setAngle(
                labelRect.getAngle() + (length / labelLength) * edgeScale);
        }
    }

    /**
     * Measure how far a label is from a connector and record the closest
     * distance found so far.
     *
     * @param labelRect label bounds.
     * @param connector connector to measure.
     *
     */
    private void applyConnectorDistance(LabelRect2 labelRect,
                                        TSConnector connector)
    {
        // Ignore the label's own connector.
        if (labelRect.getLabel().getOwner() != connector)
        {
            double distance = labelRect.distanceToRect(connector.getLeft(),
                connector.getBottom(), connector.getRight(),
                connector.getTop());

            // This keeps the smallest distance seen per box; a missing entry means nothing has
            // been measured yet.
            if (distanceByLabel.get(labelRect) == null
                || distance < ((Double) distanceByLabel.get(labelRect)).
                doubleValue())
            {
                // Found closest so far.
                distanceByLabel.put(labelRect, new Double(distance));
            }
        }
    }

    /**
     * Measure how far a label is from a node and record the closest
     * distance found so far.
     *
     * @param labelRect label bounds.
     * @param node node to measure.
     *
     */
    private void measureNodeDistance(LabelRect2 labelRect, TSDNode node)
    {
        // Ignore the node that owns the label or its connector.
        if (node != labelRect.getLabel().getOwner()
            && node != labelRect.getLabel().getOwner().getOwner())
        {
            double distance = labelRect.distanceToRect(node.getLeft(),
                node.getBottom(), node.getRight(), node.getTop());

            if (distanceByLabel.get(labelRect) == null
                || distance < ((Double) distanceByLabel.get(labelRect)).
                doubleValue())
            {
                // Found closest so far.
                distanceByLabel.put(labelRect, new Double(distance));
            }
        }
    }

    /**
     * Measure how far a label is from an edge and record the closest
     * distance found so far.
     *
     * @param labelRect label bounds.
     * @param edge edge to measure.
     *
     */
    private void measureEdgeDistance(LabelRect2 labelRect, TSPEdge edge)
    {
        // Ignore the edge that owns the label.
        if (labelRect.getLabel().getOwner() != edge.getOwner())
        {
            double distance = labelRect.distanceToSegment(edge.getSourceX(),
                edge.getSourceY(), edge.getTargetX(), edge.getTargetY());

            if (distanceByLabel.get(labelRect) == null
                || distance < ((Double) distanceByLabel.get(labelRect)).
                doubleValue())
            {
                // Found closest so far.
                distanceByLabel.put(labelRect, new Double(distance));
            }
        }
    }

    /**
     * Apply the label forces.
     *
     */
    private void applyLabelForces()
    {
        Iterator i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 labelRect = (LabelRect2) i.next();

            if (labelRect.getLabel() instanceof TSNodeLabel)
            {
                applyNodeLabelForce(labelRect);
            }
            else if (labelRect.getLabel() instanceof TSEdgeLabel)
            {
                applyEdgeLabelForce(labelRect);
            }
            else if (labelRect.getLabel() instanceof TSConnectorLabel)
            {
                applyConnectorLabelForce(labelRect);
            }
        }
    }

    /**
     * Apply the node label forces.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyNodeLabelForce(LabelRect2 labelRect)
    {
        TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();

        if (settings.getLabelSide(label) == 0)
        {
            // Horizontal positioning.
            applyNodeHorizontalForce(labelRect);

            // Vertical positioning.
            applyNodeVerticalForce(labelRect);
        }
        else
        {
            // Node side slide.
            applyNodeSideForce(labelRect);

            // Node center slide.
            applyNodeCenterForce(labelRect);

            // Prefer allowed layouts.
            int side = settings.getLabelPlacement(label);
            int slot = settings.getLabelSlot(label);

            if (side == 4
                && slot == 1)
            {
                // Of these combinations, placement 4 with slot 1 costs 0.83, placement 4 with slot
                // 3 costs 2.5, and placement 4 or slot 3 alone costs 1.67. Every other combination
                // adds nothing.
                labelRect.setAngle(labelRect.getAngle() + NODE_SIDE_STEP);
            }
            else if (side == 4
                     && slot == 3)
            {
                labelRect.setAngle(labelRect.getAngle() + 2.5);
            }
            else if (side == 4
                     || slot == 3)
            {
                labelRect.setAngle(labelRect.getAngle()
                    + 1.6666666666666667);
            }
        }

        // applyNodeEdgeForce runs outside the final pass only, and acts only on labels of side 1.
        if (!settings.isFinalPass())
        {
            applyNodeEdgeForce(labelRect);
        }
    }

    /**
     * Apply the edge label forces.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyEdgeLabelForce(LabelRect2 labelRect)
    {
        TSEdgeLabel label = (TSEdgeLabel) labelRect.getLabel();
        EdgeLabelBounds rect = (EdgeLabelBounds) labelRect;
        TSDEdge edge = (TSDEdge) label.getOwner();
        double length = edge.length();

        // A zero-length edge skips the offset term to avoid dividing by zero. Example: length 200,
        // a side 1 target of 100 and a current offset of 150 add 50 / 200 * 0.83, about 0.21.
        if (length != 0.0)
        {
            // Keep the labels in the correct position on the edge.
            double edgeOffset = 0.0;

            switch (settings.getLabelSide(label))
            {
                case 0:

                    edgeOffset = 0;
                    break;

                case 1:

                    edgeOffset = length / 2;
                    break;

                case 2:

                    edgeOffset = length;
                    break;

                // Every side other than 0, 1 and 2 lands here.
                default:
                    // Keep the current offset in the final pass, else prefer
                    // the middle of the edge.
                    if (settings.isFinalPass())
                    {
                        edgeOffset = rect.getEdgeOffset();
                    }
                    else
                    {
                        edgeOffset = length / 2;
                    }

                    break;
            }

            labelRect.setAngle(labelRect.getAngle()
                + (Math.abs(edgeOffset - rect.getEdgeOffset()) / length)
                * NODE_SIDE_STEP);
        }

        // Penalize placements that do not suit the edge direction.
        TSPEdge physical = rect.getEdge();
        boolean isVertical = false;
        boolean isHorizontal = false;

        // A zero-length path edge counts as both vertical and horizontal.
        if (physical.getSourceX() == physical.getTargetX())
        {
            isVertical = true;
        }

        if (physical.getSourceY() == physical.getTargetY())
        {
            isHorizontal = true;
        }

        // Only sides 1 and 3 are checked. Placements 2 and 3 on a horizontal path edge, or 0 and 1
        // on a vertical one, add 20.83.
        if (settings.getLabelSide(label) == 1
            || settings.getLabelSide(label) == 3)
        {
            int placement = settings.getLabelPlacement(label);

            if ((placement == 2
                || placement == 3)
                    && isHorizontal)
            {
                labelRect.setAngle(labelRect.getAngle() + NODE_CENTER_SPAN);
            }

            if ((placement == 0
                || placement == 1)
                    && isVertical)
            {
                labelRect.setAngle(labelRect.getAngle() + NODE_CENTER_SPAN);
            }
        }
    }

    /**
     * Apply the connector label forces.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyConnectorLabelForce(LabelRect2 labelRect)
    {
        // Prefer labels close to the owner connector.
        TSConnectorLabel label = (TSConnectorLabel) labelRect.getLabel();
        TSConnector connector = (TSConnector) label.getOwner();
        TSDNode node = (TSDNode) connector.getOwner();
        double distance = Math.abs(connector.getCenterX() - labelRect.
            getCenterX())
        + Math.abs(connector.getCenterY() - labelRect.getCenterY());
        // The Manhattan distance is taken relative to the label's width plus height, floored at
        // 0.1 so an empty label doesn't divide by zero. Example: a 20 by 10 label 15 units from
        // the connector adds 2 * 15 / 30 * 0.83, about 0.83.
        double range = Math.max(label.getWidth() + label.getHeight(), 0.1);
        labelRect.setAngle(
            labelRect.getAngle() + 2 * distance / range
            * NODE_SIDE_STEP);

        int placement = settings.getLabelPlacement(label);
        int side = settings.getLabelSide(label);

        // Placement 0, and placement 2 with side 5, take the inside-the-node branch. Among the
        // other cases, only placement 1 with side 5 gets a side force; the rest get only the
        // distance term above.
        if (placement != 0
                && (placement != 2
                    || side != 5))
        {
            // Look for the ideal side label position.
            if (placement == 1
                && side == 5)
            {
                applyConnectorSideForce(labelRect);
            }
        }
        else
        {
            // Prefer labels that lie inward from the walls the connector
            // sits on.
            if (node.getBounds().contains(labelRect))
            {
                List srcDirections = findConnectorDirections(connector);
                Iterator j = srcDirections.iterator();
                double wallAttract = 0;

                while (j.hasNext())
                {
                    TSConstPoint direction = (TSConstPoint) j.next();

                    double dx = labelRect.getCenterX() - connector.getCenterX();
                    double dy = labelRect.getCenterY() - connector.getCenterY();
                    double vectorLength = Math.sqrt(dx * dx + dy * dy);

                    // length is the cosine between the inward wall direction and the
                    // connector-to-label vector. When the centers are within 0.001 of each other,
                    // it stays the raw dot product, which is near zero.
                    double length = dx * direction.getX()
                    + dy * direction.getY();

                    if (vectorLength > 0.001)
                    {
                        length /= vectorLength;
                    }

                    // Anything below 0.5, more than 60 degrees off the inward direction, counts as
                    // no alignment.
                    if (length < 0.5)
                    {
                        length = 0.0;
                    }

                    wallAttract = Math.max(length, wallAttract);
                }

                // The cost runs from 0, for a label straight inward from a wall, to 10 when no
                // wall is aligned. A label outside the node pays a flat 5 instead.
                labelRect.setAngle(
                    labelRect.getAngle() + (1.0 - wallAttract)
                    * CONNECTOR_OFFSET);
            }
            else
            {
                // Penalize labels that are not inside the node.
                labelRect.setAngle(labelRect.getAngle() + SMALL_SHIFT);
            }
        }
    }

    /**
     * Apply the connector label sliding force towards the side.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyConnectorSideForce(LabelRect2 labelRect)
    {
        TSConnectorLabel label = (TSConnectorLabel) labelRect.getLabel();
        TSConnector connector = (TSConnector) label.getOwner();
        TSDNode node = (TSDNode) connector.getOwner();
        TSConstRect nodeBounds = node.getBounds();
        boolean contain = false;
        boolean noOverlap = false;

        if (nodeBounds.contains(connector.getBounds()))
        {
            // Connector lies inside the node.
            contain = true;
        }
        else if (nodeBounds.intersects(connector.getBounds()))
        {
            // Connector partly overlaps the node.
        }
        else
        {
            // Connector lies outside the node.
            noOverlap = true;
        }

        // A connector entirely outside the node gets no side force.
        if (!noOverlap)
        {
            // Find the node side closest to the connector and pull the label
            // toward it.
            double left = connector.getLeft() - nodeBounds.getLeft();
            double right = nodeBounds.getRight() - connector.getRight();
            double top = nodeBounds.getTop() - connector.getTop();
            double bottom = connector.getBottom() - nodeBounds.getBottom();

            // A connector that only partly overlaps the node has negative distances on the sides
            // it sticks out of. Clamping them to 0 makes such a side the nearest.
            if (!contain)
            {
                // Check for impossible moves.
                left = Math.max(left, 0.0);
                right = Math.max(right, 0.0);
                top = Math.max(top, 0.0);
                bottom = Math.max(bottom, 0.0);
            }

            double horiz = StrictMath.min(left, right);
            double vert = StrictMath.min(bottom, top);

            // A tie between the horizontal and vertical distance goes to the left or right wall.
            // The second test is strict, so only one branch runs.
            if (horiz <= vert)
            {
                double adjustX = 0.0;

                // The term is 0 when the label's right border touches the node's left wall, or its
                // left border touches the right wall. This draws the label to sit just outside the
                // nearest wall. When left equals right, the right wall is used.
                if (left < right)
                {
                    // Closest to left edge.
                    adjustX = StrictMath.abs(labelRect.getRight()
                            - nodeBounds.getLeft());
                }
                else
                {
                    // Closest to right edge.
                    adjustX = StrictMath.abs(nodeBounds.getRight()
                            - labelRect.getLeft());
                }

                labelRect.setAngle(labelRect.getAngle() + adjustX
                        / label.getWidth() * NODE_SIDE_STEP);

                // This term turns negative, a reward, while the vertical offset from the connector
                // is below half the label width. The vertical branch below mirrors this with half
                // the height.
                labelRect.setAngle(labelRect.getAngle() + (Math.abs(
                    connector.getCenterY() - labelRect.getCenterY())
                - label.getWidth() / 2.0) / label.getHeight() * NODE_SIDE_STEP);
            }

            if (vert < horiz)
            {
                double adjustY = 0.0;

                if (top < bottom)
                {
                    // Closest to top edge.
                    adjustY = StrictMath.abs(nodeBounds.getTop()
                            - labelRect.getBottom());
                }
                else
                {
                    // Closest to bottom edge.
                    adjustY = StrictMath.abs(labelRect.getTop()
                            - nodeBounds.getBottom());
                }

                labelRect.setAngle(
                        labelRect.getAngle() + adjustY / label.getHeight()
                        * NODE_SIDE_STEP);

                labelRect.setAngle(labelRect.getAngle() + (Math.abs(
                    connector.getCenterX() - labelRect.getCenterX())
                - label.getHeight() / 2.0) / label.getWidth() * NODE_SIDE_STEP);
            }
        }
    }

    /**
     * Check if the given connector is on an edge of node and find
     * out what directions could be clear such an edge.
     *
     * @param connector connector to check.
     * @return list of directions.
     *
     */
    private List findConnectorDirections(TSConnector connector)
    {
        List directions = new com.ralrotro.common.CommonList();

        TSDNode node = (TSDNode) connector.getOwner();
        double centerX = connector.getLocalCenterX();
        double centerY = connector.getLocalCenterY();
        double distM;

        // The shortest distance from one of the walls to the connector
        // center.
        distM = Math.abs(centerX - node.getLocalRight());

        if (Math.abs(centerX - node.getLocalLeft()) < distM)
        {
            distM = Math.abs(centerX - node.getLocalLeft());
        }

        if (Math.abs(centerY - node.getLocalTop()) < distM)
        {
            distM = Math.abs(centerY - node.getLocalTop());
        }

        if (Math.abs(centerY - node.getLocalBottom()) < distM)
        {
            distM = Math.abs(centerY - node.getLocalBottom());
        }

        // The maximum distance allowed between the edge of the node
        // and the connector center to consider the connector
        // on the edge.

        double maxLeft = distM * 1.5 + node.getLocalWidth() / 20.0 + 1.0;
        double maxTop = distM * 1.5 + node.getLocalHeight() / 20.0 + 1.0;

        // Every wall closer than the threshold contributes its inward unit direction, with Y
        // growing upward, so the top wall points to -Y. The nearest wall always passes, because
        // distM is below distM * 1.5 + ... + 1, so the list is never empty. Example: on a 100 by
        // 60 node with the connector center 2 from the left wall, maxLeft is 3 + 5 + 1 = 9 and
        // maxTop is 3 + 3 + 1 = 7.
        if (Math.abs(centerX - node.getLocalLeft()) < maxLeft)
        {
            directions.add(new TSConstPoint(1.0, 0.0));
        }

        if (Math.abs(centerX - node.getLocalRight()) < maxLeft)
        {
            directions.add(new TSConstPoint(-1.0, 0.0));
        }

        if (Math.abs(centerY - node.getLocalTop()) < maxTop)
        {
            directions.add(new TSConstPoint(0.0, -1.0));
        }

        if (Math.abs(centerY - node.getLocalBottom()) < maxTop)
        {
            directions.add(new TSConstPoint(0.0, 1.0));
        }

        return directions;
    }

    /**
     * Apply the node label sliding force towards the side.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyNodeSideForce(LabelRect2 labelRect)
    {
        TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();
        TSDNode node = (TSDNode) label.getOwner();
        int side = settings.getLabelPlacement(label);
        double locDist = 0.0;
        double totalDist = -1.0;

        if (side == 2)
        {
            // The target is the label center just left of the node, at node.left - width / 2.
            // totalDist is the whole span the center can slide across the node. Example: a node
            // 100 wide and a label 20 wide centered on it give (50 + 10) / 120 * 20.83, about
            // 10.4.
            locDist = labelRect.getCenterX()
                - (node.getLeft() - label.getWidth() / 2.0);
            totalDist = node.getWidth() + label.getWidth();
        }
        else if (side == 3)
        {
            locDist = node.getRight() + label.getWidth() / 2.0
                - labelRect.getCenterX();
            totalDist = node.getWidth() + label.getWidth();
        }
        else if (side == 1)
        {
            locDist = labelRect.getCenterY()
                - (node.getBottom() - label.getHeight() / 2.0);
            totalDist = node.getHeight() + label.getHeight();
        }
        else if (side == 0)
        {
            locDist = node.getTop() + label.getHeight() / 2.0
                - labelRect.getCenterY();
            totalDist = node.getHeight() + label.getHeight();
        }

        // Distances under 0.1, including a label past the target, cost nothing. For placements
        // other than 0 to 3, locDist stays 0 and totalDist stays -1, so the term is zero.
        if (locDist < 0.1)
        {
            locDist = 0.0;
        }

        labelRect.setAngle(
            labelRect.getAngle() + (locDist / (double) totalDist)
            * NODE_CENTER_SPAN);
    }

    /**
     * Apply the node center sliding force.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyNodeCenterForce(LabelRect2 labelRect)
    {
        TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();
        TSDNode node = (TSDNode) label.getOwner();
        int side = settings.getLabelPlacement(label);
        int slot = settings.getLabelSlot(label);
        double locDist = 0;

        // There is no clamp here, so a label beyond the target position gets a negative term, a
        // reward. Slot 3 and any other slot add nothing.
        if (slot == 4)
        {
            locDist = labelRect.getCenterX()
                - (node.getLeft() - label.getWidth() / 2.0);
        }
        else if (slot == 5)
        {
            locDist = node.getRight() + label.getWidth() / 2.0
                - labelRect.getCenterX();
        }
        else if (slot == 2)
        {
            locDist = labelRect.getCenterY()
                - (node.getBottom() - label.getHeight() / 2.0);
        }
        else if (slot == 0)
        {
            locDist = node.getTop() + label.getHeight() / 2.0
                - labelRect.getCenterY();
        }
        else if (slot == 1)
        {
            double dx = Math.abs(node.getCenterX() - labelRect.getCenterX());
            double dy = Math.abs(node.getCenterY() - labelRect.getCenterY());

            // For a label on the left or right, only vertical centering counts; for top or bottom,
            // only horizontal. Otherwise the better-aligned axis counts.
            if (side == 2
                    || side == 3)
            {
                locDist = dy;
            }
            else if (side == 1
                     || side == 0)
            {
                locDist = dx;
            }
            else
            {
                locDist = Math.min(dx, dy);
            }
        }

        double total = Math.max(node.getWidth() + label.getWidth(),
            node.getHeight() + label.getHeight());

        labelRect.setAngle(
            labelRect.getAngle() + locDist / total * NODE_VERTICAL_SPAN);
    }

    /**
     * Apply the node label horizontal sliding forces.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyNodeHorizontalForce(LabelRect2 labelRect)
    {
        TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();
        TSConstRect bounds = LabelBoundsHelper.computeBounds(label);
        int side = settings.getLabelPlacement(label);
        double locDist = 0.0;

        switch (side)
        {
            case 2:
                locDist = labelRect.getCenterX() - bounds.getLeft();
                break;

            case 3:
                locDist = bounds.getRight() - labelRect.getCenterX();
                break;

            case 5:
                locDist = Math.abs(labelRect.getCenterX()
                        - bounds.getCenterX());
                break;
        }

        // A zero-width bounds box skips the force rather than dividing by zero. Placements other
        // than 2, 3 and 5 add nothing.
        if (bounds.getWidth() > 0.0)
        {
            labelRect.setAngle(labelRect.getAngle()
                + locDist / bounds.getWidth() * NODE_SIDE_STEP);
        }
    }

    /**
     * Apply the node label vertical sliding forces.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyNodeVerticalForce(LabelRect2 labelRect)
    {
        TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();
        TSConstRect bounds = LabelBoundsHelper.computeBounds(label);

        int side = settings.getLabelSlot(label);
        double locDist = 0.0;

        switch (side)
        {
            case 0:
                locDist = bounds.getTop() - labelRect.getCenterY();
                break;

            case 2:
                locDist = labelRect.getCenterY() - bounds.getBottom();
                break;

            case 1:
                locDist = Math.abs(labelRect.getCenterY()
                        - bounds.getCenterY());
                break;
        }

        if (bounds.getHeight() > 0.0)
        {
            labelRect.setAngle(labelRect.getAngle()
                + locDist / bounds.getHeight() * NODE_SIDE_STEP);
        }
    }

    /**
     * Apply slight forces on node labels of side 1 depending on their
     * placement and slot.
     *
     * @param labelRect label rectangle.
     *
     */
    private void applyNodeEdgeForce(LabelRect2 labelRect)
    {
        TSNodeLabel label = (TSNodeLabel) labelRect.getLabel();
        TSDNode node = (TSDNode) label.getOwner();

        if (settings.getLabelSide(label) == 1)
        {
            // External positioning.
            int side = settings.getLabelPlacement(label);
            int slot = settings.getLabelSlot(label);

            // Keep the label close to its owner.
            if (slot == 3
                    || (side == 4
                        && slot != 1))
            {
                pushAwayFromNode(labelRect, SIDE_SLIDE_STEP);
            }

            // Prefer labels toward the right side of the node.
            if (side == 4
                    && (slot == 3
                        || slot == 1))
            {
                // The target is the label center just right of the node. The weight of 1/120 makes
                // this a tie breaker.
                double distance = node.getRight() + labelRect.getWidth() / 2.0
                    - labelRect.getCenterX();
                labelRect.setAngle(labelRect.getAngle()
                    + distance / (node.getWidth() + labelRect.getWidth())
                    * FINE_SLIDE_STEP);
            }
        }
    }

    /**
     * Penalize the label by its distance from the center of its owner node.
     *
     * @param labelRect label rectangle.
     * @param repelConst weight of the penalty.
     *
     */
    private void pushAwayFromNode(LabelRect2 labelRect, double repelConst)
    {
        TSDNode node = (TSDNode) labelRect.getLabel().getOwner();
        // Only the better-aligned axis counts, so a label lined up with the node center on either
        // axis costs nothing. Example: for a node 100 by 40 and a label 20 by 10, wideness is
        // min(60, 25) = 25. A label offset 10 on both axes then costs 10 / 25 * repelConst.
        double distance = Math.min(Math.abs(node.getCenterX()
                    - labelRect.getCenterX()),
            Math.abs(node.getCenterY() - labelRect.getCenterY()));
        double wideness = Math.min(
            Math.abs((node.getWidth() + labelRect.getWidth()) / 2.0),
            Math.abs((node.getHeight() + labelRect.getHeight()) / 2.0));
        labelRect.setAngle(
            labelRect.getAngle() + distance / wideness * repelConst);
    }

    /**
     * Penalize each label box by its distance from the current position of
     * its label, relative to the farthest such distance.
     *
     */
    private void applyProximityForce()
    {
        // Find the farthest distance.
        double maxDistance = 0.0;
        Iterator i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 labelRect = (LabelRect2) i.next();
            double distance = labelRect.getCenter().distance(
                labelRect.getLabel().getCenter());

            if (distance > maxDistance)
            {
                maxDistance = distance;
            }
        }

        // Now penalize each label by its relative distance.
        if (maxDistance > 0.0)
        {
            i = labels.iterator();

            while (i.hasNext())
            {
                LabelRect2 labelRect = (LabelRect2) i.next();
                double distance = labelRect.getCenter().distance(
                    labelRect.getLabel().getCenter());
                labelRect.setAngle(labelRect.getAngle() + distance
                    / maxDistance * CENTER_SLIDE_STEP);
            }
        }
    }

    /**
     * Apply the label force to keep it as close to the owner as possible
     * without overlapping the near things (nodes, edges, connectors).
     *
     */
    private void applyDistanceToOwnerForce()
    {
        // Gather the bounds we are trying to stay close to the owner on.
        com.ralrotro.common.CommonCollection labelBoxes =
            new com.ralrotro.common.CommonList();
        Iterator i = labels.iterator();

        while (i.hasNext())
        {
            LabelRect2 labelRect = (LabelRect2) i.next();
            // Margin around the label box.
            double bringOut = 0;

            TSConstRect bounds = new TSConstRect(
                labelRect.getLeft() - bringOut,
                labelRect.getBottom() - bringOut,
                labelRect.getRight() + bringOut,
                labelRect.getTop() + bringOut);
            // This attribute does include the bringOut.
            labelRect.getLabel().setAttribute(
                DISTANCE_ATTRIBUTE, new Double(bringOut));
            labelBoxes.add(new LabelRect(bounds, labelRect));
        }

        // Gather all of the boxes to prevent overlap with.
        List overlap = new com.ralrotro.common.CommonList();
        List connectorBoxes = new com.ralrotro.common.CommonList();
        i = connectors.iterator();

        while (i.hasNext())
        {
            TSConnector connector = (TSConnector) i.next();
            connectorBoxes.add(new ConnectorRect(
                connector.getBounds(), connector));
        }

        List nodeBoxes = new com.ralrotro.common.CommonList();
        i = nodes.iterator();

        while (i.hasNext())
        {
            TSDNode node = (TSDNode) i.next();
            nodeBoxes.add(new NodeBounds(node.getBounds(), node));
        }

        List edgeRects = new com.ralrotro.common.CommonList();
        i = pathEdges.iterator();

        while (i.hasNext())
        {
            TSPEdge edge = (TSPEdge) i.next();
            edgeRects.add(new EdgeBox(edge.getBounds(), edge));
        }

        overlap.addAll(connectorBoxes);
        overlap.addAll(nodeBoxes);
        overlap.addAll(edgeRects);

        // Apply the process and find out how the label is positioned relative
        // to its owner and the obstacles.
        BoundsPairProcessor distanceProcessor = new BoundsPairProcessor()
            {
                @Override
                protected void process(TSConstRect bounds1,
                                       TSConstRect bounds2)
                {
                    LabelRect2 labelRect = ((LabelRect) bounds1).getLabel();
                    Double curr = (Double) distanceByLabel.get(labelRect);
                    double original = ((Double) labelRect.getLabel().
                            getAttributeValue(DISTANCE_ATTRIBUTE))
                            .doubleValue();

                    // Once a label's recorded minimum is within SMALL_SHIFT of its margin, later
                    // obstacles are not measured. The check below only needs to know that it is
                    // that close.
                    if (curr == null
                        || curr.doubleValue() > original + SMALL_SHIFT)
                    {
                        // No close obstacle found yet for this label.
                        if (bounds2 instanceof ConnectorRect)
                        {
                            TSConnector connector =
                                ((ConnectorRect) bounds2).getConnector();
                            applyConnectorDistance(labelRect, connector);
                        }
                        else if (bounds2 instanceof NodeBounds)
                        {
                            TSDNode node =
                                ((NodeBounds) bounds2).getNode();
                            measureNodeDistance(labelRect, node);
                        }
                        else if (bounds2 instanceof EdgeBox)
                        {
                            TSPEdge edge =
                                ((EdgeBox) bounds2).edge;
                            measureEdgeDistance(labelRect, edge);
                        }
                    }
                }
            };

        distanceProcessor.run(labelBoxes, overlap);

        // Finally, once we have found all of the distances, apply the
        // tightest value to the labels as a force.
        Iterator j = distanceByLabel.keySet().iterator();

        while (j.hasNext())
        {
            LabelRect2 labelRect = (LabelRect2) j.next();
            double curr = ((Double) distanceByLabel.get(labelRect))
                    .doubleValue();
            double original = ((Double) labelRect.getLabel().
                    getAttributeValue(DISTANCE_ATTRIBUTE))
                    .doubleValue();

            // Only labels whose nearest measured obstacle, other than their owner, lies within 5
            // of the margin pay 1. Labels with no entry pay nothing.
            if (curr < original + SMALL_SHIFT)
            {
                // Force toward distance.
                labelRect.setAngle(labelRect.getAngle() + UNIT_STEP);
            }
        }

        // Cleanup.
        i = settings.getLabels().iterator();

        while (i.hasNext())
        {
            TSLabel label = (TSLabel) i.next();
            label.removeAttribute(DISTANCE_ATTRIBUTE);
        }
    }

    /**
     * Resolve any overlaps in label boxes by selecting the best label from
     * the top and removing overlapping labels from consideration.
     *
     */
    private void resolveLabelPositions()
    {
        /**
         * Define a comparator for ordering the labels in the queue.
         */
        class LabelComparator
            implements Comparator
        {
            public int compare(Object o1, Object o2)
            {
                LabelRect2 labelRect1 = (LabelRect2) o1;
                LabelRect2 labelRect2 = (LabelRect2) o2;

                if (labelRect1.getAngle() < labelRect2.getAngle())
                {
                    return -1;
                }
                else if (labelRect1.getAngle() > labelRect2.getAngle())
                {
                    return 1;
                }
                else if (labelRect1.getId() < labelRect2.getId())
                {
                    // Break ties by ID.
                    return -1;
                }
                else if (labelRect1.getId() > labelRect2.getId())
                {
                    // Break ties by ID.
                    return 1;
                }
                else
                {
                    // These objects must be the same object.
                    return 0;
                }
            }
        }

        // Pre-calculate grid.
        TSTreeSet pool =
                new TSTreeSet(new LabelComparator());
        // The grid holds every remaining candidate so that a chosen box can find the ones near it.
        RectGridIndex grid = new RectGridIndex(labels);
        pool.addAll(labels);
        grid.insertAll(labels);

        // Get ready to output results to settings.
        LabelLayout output = new LabelLayout();
        setLabelLayout(output);
        List newLabels = new com.ralrotro.common.CommonList();

        while (!pool.isEmpty())
        {
            // Get the next label from the queue.
            LabelRect2 labelRect = (LabelRect2) pool.first();
            TSLabel label = labelRect.getLabel();

            // Update the label position with information about it.
            List sortedLabel = settings.getLinkedLabels(label);

            // Centering moves the real label now, before the layout object is saved.
            if (settings.shouldCenterLabels())
            {
                label.setCenter(labelRect.getCenter());
            }

            newLabels.add(label);
            // Every candidate box of the chosen label leaves the pool and the grid before the grid
            // query. That way its siblings are not penalized and re-queued, and each label is
            // output once. The loop ends only because the chosen box is among these linked boxes.
            pool.removeAll(sortedLabel);
            grid.removeAll(sortedLabel);

            // Examine nearby labels.
            List candidates = grid.query(labelRect);
            Iterator i = candidates.iterator();

            while (i.hasNext())
            {
                LabelRect2 candidate = (LabelRect2) i.next();
                // The pool is sorted by angle, so a box must leave the set before its angle
                // changes and be added back afterwards. Changing the angle while it is in the tree
                // would leave the set out of order, and later removals could miss the box.
                pool.remove(candidate);

                // Force toward separation and re-add to the queue.
                candidate.setAngle(candidate.getAngle()
                    + candidate.overlapRatio(labelRect) * LABEL_REPEL_SCALE);
                pool.add(candidate);
            }

            // Update data.
            output.setLabelPoint(label, labelRect.getAnchor());
            output.setLabelSpacing(label, labelRect.getPosition());

            if (label instanceof TSEdgeLabel)
            {
                EdgeLabelBounds edgeRect = (EdgeLabelBounds) labelRect;
                output.setEdgeLabelEdge((TSEdgeLabel) label,
                    edgeRect.getEdge());
            }

            if (label instanceof TSNodeLabel)
            {
                TSNodeLabel nodeLabel = (TSNodeLabel) label;

                if (settings.getLabelSide(nodeLabel)
                    == 1)
                {
                    // Side 1 node labels must have IndexedLabelPoint boxes for this cast.
                    output.setNodeLabelOffset(nodeLabel,
                        ((IndexedLabelPoint) labelRect).getIndex());
                }
            }
        }

        // Save the positioned labels to the output object.
        output.setLabels(newLabels);
    }

    //~ Inner Classes ----------------------------------------------------------

    /**
     * Gatherer for an overlap condition between labels and obstacles.
     *
     */
    private static class LabelGatherer
        extends BoundsPairProcessor
    {
        //~ Instance fields ----------------------------------------------------

        private final Set labelSet;

        //~ Constructors -------------------------------------------------------

        /**
         * Create a gatherer that gathers labels.
         *
         * @param labelSet set of labels to which to add each label in
         * an overlap condition.
         *
         */
        public LabelGatherer(Set labelSet)
        {
            this.labelSet = labelSet;
        }

        //~ Methods ------------------------------------------------------------

        /**
         * Process an overlap pair.
         *
         * @param labelRect the label bounds.
         * @param nodeRect the obstacle bounds.
         *
         */
        @Override
        protected void process(TSConstRect labelRect, TSConstRect nodeRect)
        {
            LabelRect2 label = (LabelRect2) labelRect;
            labelSet.add(label);
        }
    }

    /**
     * Gatherer for an overlap condition between label anchors and
     * obstacles.
     *
     */
    private class LabelCollector
        extends BoundsPairProcessor
    {
        //~ Instance fields ----------------------------------------------------

        private final Set labels;

        //~ Constructors -------------------------------------------------------

        /**
         * Create a gatherer that gathers labels.
         *
         * @param labelSet set of labels to which to add each label in
         * an overlap condition.
         *
         */
        public LabelCollector(Set labelSet)
        {
            // This is the gathered set passed in. It shadows the outer labels collection, so
            // process never changes the boxes being placed.
            this.labels = labelSet;
        }

        //~ Methods ------------------------------------------------------------

        /**
         * Process an overlap pair.
         *
         * @param labelRect the label anchor box.
         * @param nodeRect the obstacle bounds.
         *
         */
        @Override
        protected void process(TSConstRect labelRect, TSConstRect nodeRect)
        {
            LabelBox box = (LabelBox) labelRect;
            labels.add(box.label);
        }
    }

    /**
     * Overlap handler that repels labels from nodes.
     *
     */
    private static class LabelRepeller
        extends BoundsPairProcessor
    {
        //~ Instance fields ----------------------------------------------------

        private final Set labelSet;

        //~ Constructors -------------------------------------------------------

        /**
         * Create an overlap handler that treats the expanded set of
         * node bounds as special.
         *
         * @param labelSet special node boxes.
         *
         */
        public LabelRepeller(Set labelSet)
        {
            this.labelSet = labelSet;
        }

        //~ Methods ------------------------------------------------------------

        /**
         * Process an overlap pair.
         *
         * @param labelRect the label bounds.
         * @param nodeRect the node bounds.
         *
         */
        @Override
        protected void process(TSConstRect labelRect, TSConstRect nodeRect)
        {
            LabelRect2 label = (LabelRect2) labelRect;
            double adjust = label.overlapRatio(nodeRect) * NODE_REPEL_SCALE;

            // Membership relies on the nested view rectangles being the same objects pushFromNodes
            // put in both lists. A label inside an expanded node also overlaps the full node box,
            // so it pays for that box and gets back its overlap with the nested view.
            if (labelSet.contains(nodeRect))
            {
                // If overlaps an expanded node, invert to force towards.
                label.setAngle(label.getAngle() - adjust);
            }
            else
            {
                label.setAngle(label.getAngle() + adjust);
            }
        }
    }
}
