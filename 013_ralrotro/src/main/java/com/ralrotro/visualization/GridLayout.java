package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Places all nodes either in a square-ish grid or through two one-axis constraint placements.
 * Parallel edges are spread only once positions are final.
 */
public class GridLayout extends LayoutPass
{
    @Override
    public void execute()
    {
        TSDGraph graph = getGraph();
        // Path nodes and connector offsets are cleared first, so neither the grid nor the solver
        // starts from stale routing.
        LayoutUtils.discardPathNodes(getGraph());
        LayoutUtils.clearGraphConnectorOffsets(getGraph(), getFixedConnectors());
        LayoutOptions4 options = (LayoutOptions4)getInput();

        if (options.isRotating())
        {
            if (!options.isIncremental())
            {
                // Routing runs before the rotation search, which measures the graph bounds after
                // each trial angle.
                GraphRenderer gre = new GraphRenderer();
                RoutingOptions routingOptions = new RoutingOptions();
                routingOptions.setGraph(graph);
                routingOptions.setRouteAllEdges(false);
                routingOptions.setFixedConnectors(getFixedConnectors());
                gre.setInput(routingOptions);
                gre.run();
                rotateToMinArea(graph);
            }
        }
        else
        {
            // Arrange the nodes in a grid unless the layout is incremental.
            if (!options.isIncremental())
                gridArrange(options.getHorizontalGap(), options.getVerticalGap(), false);
        }
        
        // Without constraints, a non-rotating, non-incremental layout is grid-arranged twice:
        // first unsorted, then sorted by the positions the first pass produced.
        if (options.isConstrained())
            arrangeWithConstraints(options.getHorizontalGap(), options.getVerticalGap(), options.isTrueSize(), options.isCompacting());
        else
            gridArrange(options.getHorizontalGap(), options.getVerticalGap(), true);

        LayoutUtils.separateParallelEdges(getGraph(), getFixedConnectors());
    }
    
    /**
     * Arranges the nodes in a regular grid layout. It does so by placing the nodes
     * in a grid with cells large enough to fit the largest node. Nodes can be placed
     * in any, up to a specified, order.
     * @param horizontalGap Extra space to separate nodes horizontally beyond the largest.
     * @param verticalGap Extra space to separate nodes vertically beyond the largest.
     * @param sort Determines whether to sort the nodes in a particular order.
     */
    private void gridArrange(double horizontalGap, double verticalGap, boolean sort)
    {
        TSDGraph graph = getGraph();
        double maxWidth = 0;
        double maxHeight = 0;
        for (TSDNode n : (List<TSDNode>)graph.nodes())
        {
            maxWidth = Math.max(maxWidth, n.getLocalWidth());
            maxHeight = Math.max(maxHeight, n.getLocalHeight());
        }
        
        // Column height is floor(sqrt(n)), so 10 nodes give columns of 3, 3, 3 and 1. With no
        // nodes the loop below never runs; with any node the count is at least 1, so each pass
        // places something.
        int verticalCount = (int)Math.sqrt(getGraph().numberOfNodes());
        List nodes = new TSArrayList(getGraph().nodes());
        Comparator cY = new Comparator()
        {
            
            public int compare(Object o1, Object o2)
            {
                TSGNode n1 = (TSGNode) o1;
                TSGNode n2 = (TSGNode) o2;
                
                // Differences are rounded to int, so centers within 0.5 of each other compare
                // equal.
                return (int) Math.round(n1.getCenterY() - n2.getCenterY());
            }
        };
        
        Comparator cX = new Comparator()
        {
            
            public int compare(Object o1, Object o2)
            {
                TSGNode n1 = (TSGNode) o1;
                TSGNode n2 = (TSGNode) o2;
                
                return (int) Math.round(n1.getCenterX() - n2.getCenterX());
            }
        };
        
        // Every cell is sized to the largest node. A largest width of 40 with a gap of 10 puts
        // columns 50 apart.
        double widthGap = maxWidth + horizontalGap;
        double heightGap = maxHeight + verticalGap;
        
        double startX = 0;
        double startY = 0;

        while (nodes.size() > 0)
        {
            // Each column takes the leftmost remaining nodes by x, then orders them top to bottom
            // by y. Unsorted, it takes them in list order.
            if (sort)
                TSSort.sort(nodes, cX);
            List vertical = new TSArrayList(nodes.subList(0, Math.min(verticalCount, nodes.size())));
            if (sort)
                TSSort.sort(vertical, cY);
            startY = 0;
            for (TSGNode node : (List<TSGNode>)vertical)
            {
                node.setCenter(startX, startY);
                startY += heightGap;
                // Removing placed nodes is what shrinks the list and ends the loop.
                nodes.remove(node);
            }
            
            startX += widthGap;
        }
    }
    
    /**
     * Arranges the nodes according to a linear placement procedure with given
     * constraints specified by the other parameters.
     * @param horizontalGap Spacing to insert horizontally between nodes.
     * @param verticalGap Spacing to insert vertically between nodes.
     * @param trueSize Passed on to the compaction that runs first.
     * @param compact Determines whether consecutive rows are separated
     *                instead of all nodes.
     */
    private void arrangeWithConstraints(double horizontalGap, double verticalGap, boolean trueSize, boolean compact)
    {
        // Compacts first, then places along axis 1 and transposes every node so the same machinery
        // handles axis 0, transposing back at the end. The gap arguments are swapped in the second
        // pass to follow the transposed axes.
        TSDGraph graph = getGraph();
        
        // Compact the graph before placing it.
        compactGraph(trueSize, graph, horizontalGap, verticalGap);

        // First add the constraints for one direction.
        SweepOwner frm = new SweepOwner(graph.numberOfNodes());
        SweepOwner frm2 = new SweepOwner(graph.numberOfNodes());
        LayoutOptions4 options = (LayoutOptions4)getInput();

        // Marked fulfilled before the constraints are applied. compactGraph does the same once per
        // call.
        options.getConstraints().setFulfilled(true);
        ConstraintUtil.applyConstraints(frm, options.getConstraints(), 1);
        
        addOrderingConstraints(frm, horizontalGap, verticalGap, compact);
        
        // Do placement in that direction.
        ConstraintUtil.place(frm, graph.nodes());
        // Created after the first placement and reused, so the second transposeAll undoes the
        // first.
        ConnectorFlipper flipper = new ConnectorFlipper(graph.nodes());
        flipper.transposeAll();
        
        // Reposition everything and do it in the other direction.
        ConstraintUtil.addNodeSeparation(frm2, graph.nodes(), verticalGap, horizontalGap / 2);
        // Unlike the first pass, the second always separates all nodes, whether or not compacting
        // is requested.
        ConstraintUtil.applyConstraints(frm2, options.getConstraints(), 0);
        addOrderingConstraints(frm2, verticalGap, horizontalGap, compact);

        // Do placement.
        ConstraintUtil.place(frm2, graph.nodes());
        flipper.transposeAll();
    }
    
    /**
     * Compacts the given graph in both directions.
     * @param trueSize True to add separation constraints between the nodes
     *                 and the edges.
     * @param graph The graph to run the compaction on.
     * @param horizontalGap Spacing to insert horizontally between nodes.
     * @param verticalGap Spacing to insert vertically between nodes.
     */
    private void compactGraph(boolean trueSize, TSDGraph graph, double horizontalGap, double verticalGap)
    {
        // Two placements, one per axis, each with its own SweepOwner. Without trueSize, only
        // compaction and the user constraints apply.
        SweepOwner frm = new SweepOwner(graph.numberOfNodes());
        SweepOwner frm2 = new SweepOwner(graph.numberOfNodes());
        LayoutOptions4 options = (LayoutOptions4)getInput();

        options.getConstraints().setFulfilled(true);
        ConstraintUtil.applyConstraints(frm, options.getConstraints(), 1);
        if (trueSize)
        {
            ConstraintUtil.addNodeSeparation(frm, graph.nodes(), horizontalGap, verticalGap / 2);
            ConstraintUtil.addEdgeSeparation(frm, new TSArrayList(graph.edges()), true);
        }
        
        ConstraintUtil.addCompaction(frm, graph.nodes());
        
        // Do placement in that direction.
        ConstraintUtil.place(frm, graph.nodes());
        ConnectorFlipper flipper = new ConnectorFlipper(graph.nodes());
        flipper.transposeAll();
        

        // Reposition everything and do it in the other direction.
        ConstraintUtil.applyConstraints(frm2, options.getConstraints(), 0);
        if (trueSize)
        {
            // Gaps are swapped against the first pass because the nodes are transposed at this
            // point.
            ConstraintUtil.addNodeSeparation(frm2, graph.nodes(), verticalGap, horizontalGap / 2);
            ConstraintUtil.addEdgeSeparation(frm2, new TSArrayList(graph.edges()), true);
        }
        ConstraintUtil.addCompaction(frm2, graph.nodes());

        // Do placement.
        ConstraintUtil.place(frm2, graph.nodes());
        flipper.transposeAll();
    }
    
    /**
     * Adds ordering constraints between the rows of nodes.
     * @param frm The structure to add the constraints into.
     * @param horizontalGap Gap to add between nodes of different groups.
     * @param verticalGap Gap to add between nodes in the same group.
     * @param compact True to separate consecutive rows, false to separate all nodes.
     */
    private void addOrderingConstraints(SweepOwner frm, double horizontalGap, double verticalGap, boolean compact)
    {
        // Rows come from NodeRowGrouper. The code below expects at least one row, and every row
        // must hold at least one node.
        TSDGraph graph = getGraph();
        
        SpacingOptions so = new SpacingOptions(graph);
        ListAttribute attr = new ListAttribute();
        NodeRowGrouper nrs = new NodeRowGrouper();
        nrs.setInput(so);
        nrs.setOutput(attr);
        nrs.run();
        List order = attr.getRows();
        List previous = null;
        
        if (compact)
        {
            // Aggregate rows so that nodes in separate rows are ordered.     
            for (List row : (List<List>)order)
            {
                // Only consecutive pairs of rows get a separation.
                List pr = previous;
                previous = row;
                if (pr != null)
                    ConstraintUtil.addRowSeparation(frm, pr, previous, horizontalGap, false);
            }
        }
        else
        {
            // Separate all nodes.
            ConstraintUtil.addNodeSeparation(frm, graph.nodes(), verticalGap,
                    horizontalGap / 2);            
        }
        
        // Aggregate nodes in the same row.
        TSGNode last = null;
        for (List row : (List<List>)order)
        {
            // The first node of each row is kept horizontalGap from the first node of the previous
            // row, and every row is aligned at offset 0.
            TSGNode p = last;
            last = (TSGNode)row.get(0);
            if (p != null)
                ConstraintUtil.addNodeGap(frm, p, last, horizontalGap);
                
            ConstraintUtil.alignNodes(frm, row, 0, 0);
        }
        
        // Impose that the start and end appear in the proper rows.
        ValueWrapper start = frm.getVariable(new Object()); 
        // Fresh Object keys make variables tied to no node. start bounds the first row and end
        // bounds the last row, so minimizing their distance shrinks the overall extent.
        ValueWrapper end = frm.getVariable(new Object());
        List startRow = (List)order.get(0);
        List endRow = (List)order.get(order.size() - 1);
        
        for (TSGNode n : (List<TSGNode>)startRow)
            frm.addConstraint(start, frm.getVariable(n), 0);
        
        for (TSGNode n : (List<TSGNode>)endRow)
            frm.addConstraint(frm.getVariable(n), end, 0);
        
        frm.minimizeDistance(start, end);
        // orig is fixed at 0 and start is pulled toward it, anchoring the result at the origin.
        ValueWrapper orig = frm.getVariable(new Object());
        frm.fixValue(orig, 0);
        frm.minimizeDistance(start, orig);
    }
    
    /**
     * Rotates the graph to minimize its area.
     * @param graph The graph to be rotated.
     */
    private void rotateToMinArea(TSDGraph graph)
    {
        // Tries 16 angles, from 0 to 15π/8 in steps of π/8, undoing each trial before the next.
        // Only a strictly smaller area replaces the current best, so ties keep the earlier angle
        // and the drawing stays unrotated unless some rotation is smaller.
        RotationStep rot = new RotationStep();
        GraphRotation rotator = new GraphRotation(graph);
        rot.setInput(rotator);
        graph.updateBounds();
        // The center is set once, so every trial and its undo rotate about the same point.
        rotator.setCenter(graph.getLocalCenter());
        double angle = 0;
        double minArea = areaOf(graph);
        double nextAngle = 0;
        
        // Search through the space of angles from 0 to 2PI.
        while (nextAngle < 2 * Math.PI)
        {
            rotator.setAngle(nextAngle);
            rot.run();
            graph.updateBounds();
            double area = areaOf(graph);
            if (area < minArea)
            {
                minArea = area;
                angle = nextAngle;
            }
            
            // Undo the rotation.
            rotator.setAngle(-nextAngle);
            // Undoes the trial with the negative angle before the next angle is tried.
            rot.run();
            nextAngle += Math.PI / 8;
        }
        
        // Repeat the rotation with the angle that produced the minimizing area.
        rotator.setAngle(angle);
        // Reapplies the winning rotation to the restored drawing.
        rot.run();
        graph.updateBounds();
    }
    
    /**
     * Gets the area of the given graph.
     */
    private double areaOf(TSDGraph graph)
    {
        // Uses the stored local bounds, so callers update bounds before asking for the area.
        return graph.getLocalWidth() * graph.getLocalHeight(); 
    }
}
