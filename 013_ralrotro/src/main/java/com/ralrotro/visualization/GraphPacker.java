/*
 * Arranges a list of subgraphs without overlap. Each graph is rasterized onto a shared cell grid
 * into a ClusterInfo of occupied cells. ShapePacker then packs those clusters, or, in rectangle
 * mode, each cluster is snapped to its given rectangle and spread apart by repeated quadratic
 * solves. The resulting startIndex and endIndex act as grid column and row for each graph's
 * lower-left corner. Single-node graphs can first be gathered into one graph and laid out
 * together, then moved back into their own fragments once packing is done. The rasterizing helpers
 * share the occupancy grid, origin and cell size fields, which rasterize resets for each graph.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphPacker extends DrawingGraphView
{

    public GraphPacker()
    {
        // Maps each single node moved into the shared graph to the fragment it came from, so
        // execute can put it back.
        singleGraphs = new TSHashMap();
    }

    @Override
    protected void execute()
    {
        options = (LayoutOptions6)getInput();
        useRects = options.isUseRects();
        spreadBoth = options.isSpreadBoth();
        singleScale = options.getSingleScale();
        singleMargin = options.getSingleMargin();
        groupScale = options.getGroupScale();
        groupMargin = options.getGroupMargin();
        rects = options.getSubgraphBounds();
        zoom = options.getScaleFactor();
        // A zero scale factor means 1, and the value is clamped to [0.02, 50]; for example 100
        // becomes 50 and any negative value becomes 0.02.
        if(zoom == 0.0D)
            zoom = 1.0D;
        if(zoom < 0.02D)
            zoom = 0.02D;
        if(zoom > 50D)
            zoom = 50D;
        graphs = options.getSubgraphs();

        // Single nodes are only gathered outside rectangle mode.
        if (options.isGroupSingles() && useRects == false){
            groupSingleNodes();
        }
        packGraphs();

        TSDGraph singles_graph = null;
        if (singleNodes != null){
            // Each gathered node leaves the shared graph for its original fragment. singles_graph
            // records the shared graph so its bounds are refreshed once after all moves.
            for (Iterator iterator = singleNodes.iterator(); iterator.hasNext();)
            {
                TSDNode singleNode = (TSDNode)iterator.next();
                TSDGraph all_nested_graph_below_single_node = (TSDGraph)singleGraphs.get(singleNode);
                if(all_nested_graph_below_single_node != null)
                {
                    TSDGraph parent_graph = (TSDGraph)singleNode.getOwnerGraph();
                    parent_graph.remove(singleNode);
                    all_nested_graph_below_single_node.insert(singleNode);
                    all_nested_graph_below_single_node.setBoundsStale(true);
                    all_nested_graph_below_single_node.updateBounds();
                    singles_graph = parent_graph;
                }
            }
        }

        if (singles_graph != null){
            singles_graph.setBoundsStale(true);
            singles_graph.updateBounds();
        }
    }

    private void packGraphs()
    {
        count = graphs.size();
        double total_area = 0.0D;
        double total_width_height = 0.0D;
        for(Iterator iterator = graphs.iterator(); iterator.hasNext();)
        {
            TSDGraph subgraph = (TSDGraph)iterator.next();
            double subgraph_width = graphWidth(subgraph);
            double subgraph_height = graphHeight(subgraph);
            total_area += subgraph_height * subgraph_width;
            total_width_height += subgraph_height + subgraph_width;
        }

        // This is half of the summed widths plus heights over all graphs, not a per-graph mean.
        double average_width_height = total_width_height / 2D;

        int zoom_level = 100;
        // r1 is the positive root of k·z·r² − s·r − A = 0, where k is the graph count, z is 100, s
        // is the value above and A is the total area. For a single 10×10 graph, r = (10 + √(100 +
        // 40000)) / 200 ≈ 1.05, so the graph spans about ten cells per side.
        double r1 = (average_width_height + Math.sqrt(average_width_height * average_width_height + 4D * (double)count * (double)zoom_level * total_area)) / (2D * (double)count * (double)zoom_level);
        // With modifier 2/(1+zoom), cell width plus height always equals 2·r1. Zoom 1 gives square
        // r1×r1 cells, while zoom 2 gives height ≈1.33·r1 and width ≈0.67·r1.
        double x_zoom_level_modifier = 2D / (1.0D + zoom);
        cellHeight = r1 * zoom * x_zoom_level_modifier;
        cellWidth = r1 * x_zoom_level_modifier;
        clusters = new ClusterInfo[count];

        int graph_index = 0;
        for(Iterator graphIter = graphs.iterator(); graphIter.hasNext();)
        {
            TSDGraph graph = (TSDGraph)graphIter.next();
            // Clusters are filled in list order, so clusters[i] matches graphs.get(i) and, in
            // rectangle mode, rects[i].
            clusters[graph_index++] = rasterize(graph);
        }
        if(useRects)
            applyRects(graphs, rects);
        else
            (new ShapePacker()).pack(clusters, count);

        // With rectangles and exactly one graph, the graph keeps its place and only its bounds are
        // refreshed.
        if (useRects && graphs.size() == 1){
            TSDGraph singleGraph = (TSDGraph)graphs.get(0);

            singleGraph.setCenter(singleGraph.getCenter());
            singleGraph.setBoundsStale(true);
            singleGraph.updateBounds();
        }
        else{
            graph_index = 0;
            for(Iterator graphIter = graphs.iterator(); graphIter.hasNext();)
            {
                TSDGraph graph = (TSDGraph)graphIter.next();
                double graph_width = graphWidth(graph);
                double graph_height = graphHeight(graph);
                // The grid cell is turned into a center by adding half the padded size; for
                // example column 3, cell width 2 and width 4 give x = 8.
                graph.setCenter((double)clusters[graph_index].startIndex * cellWidth + graph_width / 2D, (double)clusters[graph_index].endIndex * cellHeight + graph_height / 2D);
                graph.setBoundsStale(true);
                graph.updateBounds();
                graph_index++;
            }
        }
    }

    /**
     * The origin is the graph's lower-left corner, and rows are indexed by y. Adding 0.1 to each
     * padded size means a zero-size graph still gets at least one cell. bends is sized for a fully
     * occupied grid, and count records how many cells were stored, each as column x and row y.
     */
    private ClusterInfo rasterize(TSDGraph graph)
    {
        TSConstRect graph_bounds = graph.getBounds();
        originX = graph_bounds.getLeft();
        originY = graph_bounds.getBottom();
        double graph_width = graphWidth(graph) + 0.10000000000000001D;
        double graph_height = graphHeight(graph) + 0.10000000000000001D;
        int num_cells_x = (int)Math.ceil(graph_width / cellWidth);
        int num_cells_y = (int)Math.ceil(graph_height / cellHeight);
        occupancy = new byte[num_cells_y][];
        for(int j = 0; j < num_cells_y; j++)
            occupancy[j] = new byte[num_cells_x];

        markGraphOccupancy(graph);
        fillGaps(num_cells_x, num_cells_y);
        ClusterInfo cluster_info = new ClusterInfo();
        cluster_info.bends = new IntPoint[num_cells_x * num_cells_y];
        int current_cell_index = 0;
        for(int j = 0; j < num_cells_y; j++)
        {
            for(int k = 0; k < num_cells_x; k++)
                if(occupancy[j][k] == 1)
                {
                    cluster_info.bends[current_cell_index] = new IntPoint();
                    cluster_info.bends[current_cell_index].setX(k);
                    cluster_info.bends[current_cell_index++].setY(j);
                }

        }

        cluster_info.count = current_cell_index;
        return cluster_info;
    }

    /**
     * delta_x and delta_y are the padding that scale and margin add beyond the raw bounds. Nodes,
     * node labels, connectors, connector labels and edge labels are marked as rectangles, and edge
     * paths are marked segment by segment.
     */
    private void markGraphOccupancy(TSDGraph graph)
    {
        TSConstRect current_graph_bounds = graph.getBounds();
        double delta_x = graphWidth(graph) - current_graph_bounds.getWidth();
        double delta_y = graphHeight(graph) - current_graph_bounds.getHeight();
        for(Iterator iterator = graph.nodes().iterator(); iterator.hasNext();)
        {
            TSDNode graph_node = (TSDNode)iterator.next();
            markRect(graph_node.getBounds(), delta_x, delta_y);
            for(Iterator iter = graph_node.labels().iterator(); iter.hasNext(); markRect(((TSNodeLabel)iter.next()).getBounds(), delta_x, delta_y));
            for(Iterator iter = graph_node.connectors().iterator(); iter.hasNext();)
            {
                TSConnector connector = (TSConnector)iter.next();
                markRect(connector.getBounds(), delta_x, delta_y);
                for(Iterator iter1 = connector.labels().iterator(); iter1.hasNext(); markRect(((TSConnectorLabel)iter1.next()).getBounds(), delta_x, delta_y));
            }

        }

        for(Iterator edgeIter = graph.edges().iterator(); edgeIter.hasNext();)
        {
            TSDEdge graph_edge = (TSDEdge)edgeIter.next();
            for(Iterator iter = graph_edge.labels().iterator(); iter.hasNext(); markRect(((TSEdgeLabel)iter.next()).getBounds(), delta_x, delta_y));

            for(Iterator path_iter = graph_edge.pathIterator(); path_iter.hasNext();)
            {
                TSPEdge edge_segment = (TSPEdge)path_iter.next();
                markSegment(edge_segment.getSourceX(), edge_segment.getSourceY(), edge_segment.getTargetX(), edge_segment.getTargetY(), delta_x, delta_y);
            }

        }

    }

    private void markRect(TSConstRect r, double dx, double dy)
    {
        // Starts truncate and ends round up after adding the padding, and marking stops at the
        // grid edge. For example, left offset 2.5 and right offset plus padding 4.2 with cell
        // width 1 mark columns 2 to 4.
        int startX = (int)((r.getLeft() - originX) / cellWidth);
        int startY = (int)((r.getBottom() - originY) / cellHeight);
        int endX = (int)Math.ceil((r.getRight() - originX + dx) / cellWidth);
        int endY = (int)Math.ceil((r.getTop() - originY + dy) / cellHeight);
        for(int j = startY; j < endY && j < occupancy.length; j++)
        {
            int row_length = occupancy[j].length;
            for(int k = startX; k < endX && k < row_length; k++)
                occupancy[j][k] = 1;

        }

    }

    /**
     * Orders the endpoints left to right and shifts them by half the padding. The walk then goes
     * one column at a time: at each column's right border it projects the segment and marks the
     * rows from the previous projection row to the new one. The target cell is marked separately.
     */
    private void markSegment(double edge_source_x, double edge_source_y, double edge_target_x, double edge_target_y, double delta_x, double delta_y)
    {
        double shrink_x = delta_x / 2D;
        double shrink_y = delta_y / 2D;
        if(edge_source_x > edge_target_x)
        {
            double aux_x = edge_source_x;
            edge_source_x = edge_target_x;
            edge_target_x = aux_x;

            // swap x's and y's if the segment is not from left to right
            double aux_y = edge_source_y;
            edge_source_y = edge_target_y;
            edge_target_y = aux_y;
        }

        int startX = (int)Math.floor((edge_source_x - originX + shrink_x) / cellWidth);
        int startY = (int)Math.floor((edge_source_y - originY + shrink_y) / cellHeight);
        int endX = (int)Math.floor((edge_target_x - originX + shrink_x) / cellWidth);
        int endY = (int)Math.floor((edge_target_y - originY + shrink_y) / cellHeight);
        // A segment inside one cell only marks that cell; this also covers zero-length segments.
        if(endX - startX == 0 && endY - startY == 0) {
            // just one cell is covered by the segment
            markCell(startY,startX);
            return;
        }
        // When both ends share a row the step stays 1 and each projection lands on that same row.
        int y_increment = 1;
        if(endY > startY)
            y_increment = 1;
        else
        if(endY < startY)
            y_increment = -1;

        markCell(endY, endX);
        int start_row_index = startY;
        // The loop only runs when endX > startX, which needs target x > source x, so the slope
        // never divides by zero. A vertical segment skips the loop and is marked entirely by the
        // final loop.
        for(int col = startX; col < endX; col++)
        {
            double distance_x = (double)(col+1) * cellWidth + originX - shrink_x - edge_source_x;		// distance from source to the right of current column
            double slope = (edge_target_y - edge_source_y) / (edge_target_x - edge_source_x);	        // slope of the segment
            double project_y = edge_source_y + slope * distance_x;										// vertical projection of (current column)'s right border on segment
            int end_row_index = (int)Math.floor((project_y - originY + shrink_y) / cellHeight);			// row of the projection point

            for(int row = start_row_index; row != end_row_index + y_increment; row += y_increment)		// mark cells between projection cells and start point's cell
                markCell(row, col);

            start_row_index = end_row_index;															// update start row for next iteration
        }

        // Marks the last column from the final projection row up to, but not including, endY,
        // which was marked before the walk.
        for(int j2 = start_row_index; j2 != endY; j2 += y_increment)									// mark cells from last segmental projection point to target
            markCell(j2, endX);

    }

    /**
     * Indices above the grid are clamped to its last row or column, so a projection just past the
     * top or right edge marks the border cell. Every row has the same length, so row 0 gives the
     * width.
     */
    private void markCell(int y, int x)
    {
        int x_index = Math.min(x, occupancy[0].length - 1);
        int y_index = Math.min(y, occupancy.length - 1);
        occupancy[y_index][x_index] = 1;
    }

    /**
     * Fills the cells between the first and last occupied cell of each row, then of each column,
     * so the column pass also sees the cells filled by rows. A row or column with zero or one
     * occupied cell is unchanged.
     */
    private void fillGaps(int num_cells_x, int num_cells_y)
    {
        for(int row_index = 0; row_index < num_cells_y; row_index++)
        {
            int first_occupied_cell = -1;
            int last_occupied_cell = -1;
            for(int col_index = 0; col_index < num_cells_x; col_index++)
                if(occupancy[row_index][col_index] == 1)
                {
                    if(first_occupied_cell == -1)
                        first_occupied_cell = col_index;
                    last_occupied_cell = col_index;
                }

            for(int k1 = first_occupied_cell + 1; k1 < last_occupied_cell; k1++)
                occupancy[row_index][k1] = 1;

        }

        for(int col_index = 0; col_index < num_cells_x; col_index++)
        {
            int first_occupied_cell = -1;
            int last_occupied_cell = -1;
            for(int row_index = 0; row_index < num_cells_y; row_index++)
                if(occupancy[row_index][col_index] == 1)
                {
                    if(first_occupied_cell == -1)
                        first_occupied_cell = row_index;
                    last_occupied_cell = row_index;
                }

            for(int i2 = first_occupied_cell + 1; i2 < last_occupied_cell; i2++)
                occupancy[i2][col_index] = 1;

        }

    }

    /**
     * Converts each rectangle center to the grid cell of the graph's lower-left corner, using
     * rects in the same order as graphs. For example center x 50, width 20 and cell width 2 give
     * column round(40/2) = 20. The clusters are then spread along x and then y, with two more
     * rounds per axis in spread-both mode.
     */
    private void applyRects(List graphs, TSRect rects[])
    {
        int graph_index = 0;
        for(Iterator iter = graphs.iterator(); iter.hasNext();)
        {
            TSDGraph graph = (TSDGraph)iter.next();
            double graph_width = graphWidth(graph);
            double graph_height = graphHeight(graph);
            clusters[graph_index].startIndex = (int)Math.round((rects[graph_index].getCenterX() - graph_width / 2D) / cellWidth);
            clusters[graph_index].endIndex = (int)Math.round((rects[graph_index].getCenterY() - graph_height / 2D) / cellHeight);
            graph_index++;
        }

        spreadAlong(true, false);
        spreadAlong(false, false);
        if(spreadBoth)
        {
            spreadAlong(true, true);
            spreadAlong(false, true);
            spreadAlong(true, true);
            spreadAlong(false, true);
        }
    }

    /**
     * PackingSolver fills up to 4·count constraint rows into va, vb and d and returns how many it
     * used. r holds the current column or row of each cluster, and the smoother's result is
     * rounded back into it.
     */
    private void spreadAlong(boolean spread_on_x, boolean spread_on_both)
    {
        ArraySmoother smoother = new ArraySmoother();
        double r[] = new double[count];
        double b[] = new double[count];
        double c[] = new double[count];
        double d[] = new double[count * 4];
        int va[] = new int[count * 4];
        int vb[] = new int[count * 4];
        boolean use_spread_on_both_parameter = spread_on_x && !spread_on_both;
        int m = (new PackingSolver()).buildConstraints(count, clusters, va, vb, d, spread_on_x, use_spread_on_both_parameter);
        for(int i = 0; i < count; i++)
            if(spread_on_x)
                r[i] = clusters[i].startIndex;
            else
                r[i] = clusters[i].endIndex;

        // b = 1 and c = −2·r make each term (x − r)² up to a constant, so each cluster is held
        // near its current cell.
        if(!spread_on_both)
        {
            for(int j = 0; j < count; j++)
            {
                b[j] = 1.0D;
                c[j] = -2D * r[j];
            }

        } else
        {
            // Here every cluster's center x + e/2 is pulled toward the mean center C: (x + e/2 −
            // C)² expands to x² + (e − 2C)·x plus a constant. For example C = 10 and e = 4 give c
            // = −16.
            double optimal_center = 0.0D;
            for(int k = 0; k < count; k++)
                optimal_center += r[k] + (double)extentOf(clusters[k], spread_on_x) / 2D;

            optimal_center /= count;
            for(int l = 0; l < count; l++)
            {
                b[l] = 1.0D;
                c[l] = -2D * optimal_center + (double)extentOf(clusters[l], spread_on_x);
            }

        }
        smoother.smooth(count, r, 0, null, null, null, b, c, m, va, vb, d, 0.01D, 0.01D);
        for(int i1 = 0; i1 < count; i1++)
        {
            int coord_index = (int)Math.round(r[i1]);
            if(spread_on_x)
                clusters[i1].startIndex = coord_index;
            else
                clusters[i1].endIndex = coord_index;
        }

    }

    /**
     * Returns the largest occupied column or row plus one, which is the cluster's span from 0; an
     * empty cluster gives 1.
     */
    private int extentOf(ClusterInfo cluster, boolean spread_on_x)
    {
        int max_coord = 0;
        for(int k = 0; k < cluster.count; k++)
        {
            int coord;
            if(spread_on_x)
                coord = cluster.bends[k].getX();
            else
                coord = cluster.bends[k].getY();
            if(coord > max_coord)
                max_coord = coord;
        }

        return max_coord + 1;
    }

    /**
     * Scale pads each side, so width w becomes w·(1 + 2·scale) + 2·margin; for example 10 with
     * scale 0.1 and margin 5 gives 22. Single-node values apply only to edge-less, non-exempt
     * single-node graphs while grouping is on.
     */
    private double graphWidth(TSDGraph graph)
    {
        TSConstRect bounds = graph.getBounds();
        // if the graph has only one node and the option of grouping singles is set,
        // then check the scale and margin of single nodes
        if (graph.numberOfNodes() == 1 && graph.numberOfEdges() == 0  && options.isGroupSingles() && options.getExemptNodes().contains(graph.nodes().get(0)) == false) {
            return bounds.getWidth() * (1.0D + 2D * singleScale) + singleMargin * 2D;
        }
        return bounds.getWidth() * (1.0D + 2D * groupScale) + groupMargin * 2D;
    }

    private double graphHeight(TSDGraph graph)
    {
        TSConstRect bounds = graph.getBounds();

        // if the graph has only one node and the option of grouping singles is set,
        // then check the scale and margin of single nodes
        if (graph.numberOfNodes() == 1 && graph.numberOfEdges() == 0 && options.isGroupSingles() && options.getExemptNodes().contains(graph.nodes().get(0)) == false) {
            return bounds.getHeight() * (1.0D + 2D * singleScale) + singleMargin * 2D;
        }
        return bounds.getHeight() * (1.0D + 2D * groupScale) + groupMargin * 2D;
    }

    /**
     * When more than one non-exempt, edge-less single-node graph exists, the first becomes the
     * shared graph. The nodes of the others move into it, and those fragments leave the graph list
     * but stay empty in singleGraphs until execute returns their nodes.
     */
    private void groupSingleNodes()
    {
        List singleFragments = new TSArrayList(graphs.size());
        Set exemptNodes = options.getExemptNodes();
        for(Iterator iterator = graphs.iterator(); iterator.hasNext();)
        {
            TSDGraph graph = (TSDGraph)iterator.next();
            if(graph.numberOfNodes() == 1 && graph.numberOfEdges() == 0
                    && exemptNodes.contains(graph.nodes().get(0)) == false)
                singleFragments.add(graph);
        }

        if(singleFragments.size() > 1)
        {
            TSDGraph singleGraph = (TSDGraph)singleFragments.get(0);
            singleFragments.remove(singleGraph);
            singleNodes = new TSVector(singleFragments.size());
            // The map is only replaced when it is null or empty; otherwise its current entries are
            // kept and added to.
            if(singleGraphs == null || singleGraphs.isEmpty())
                singleGraphs = new TSHashMap(singleFragments.size());
            for(Iterator fragmentIter = singleFragments.iterator(); fragmentIter.hasNext();)
            {
                TSDGraph singleFragment = (TSDGraph)fragmentIter.next();
                graphs.remove(singleFragment);
                TSDNode singleNode = (TSDNode)singleFragment.nodes().get(0);
                singleFragment.remove(singleNode);
                singleGraph.insert(singleNode);
                singleGraphs.put(singleNode, singleFragment);
                singleNodes.add(singleNode);
            }

            repositionNodes(singleGraph);
            LayoutUtils.graphLabelsMoved(singleGraph);
            singleGraph.updateBounds();
        }
    }

    /**
     * Lays out the shared graph's nodes with RectSpreadLayout, using each node's local bounds with
     * argument 2 as its rectangle. Afterwards each node is centered on its rectangle's center,
     * shifted by the gap between its own center and the center of its bounds(2), so that gap is
     * kept. The loop reads back the same rect objects that were handed to the layout in
     * nodeBounds.
     */
    private void repositionNodes(TSDGraph singleGraph)
    {
        List nodeBounds = new TSArrayList(singleGraph.numberOfNodes());
        Map nodeGridRects = new TSHashMap(singleGraph.numberOfNodes());
        TSConstRect bounds;
        for(Iterator iterator = singleGraph.nodes().iterator(); iterator.hasNext(); nodeBounds.add(bounds))
        {
            TSDNode singleNode = (TSDNode)iterator.next();
            bounds = singleNode.getLocalBounds(2);
            nodeGridRects.put(singleNode, bounds);
        }

        TransformParams layoutParams = new TransformParams();
        int totalNodes = 0;
        for(Iterator graphIter = graphs.iterator(); graphIter.hasNext();)
        {
            TSDGraph graph = (TSDGraph)graphIter.next();
            totalNodes += graph.numberOfNodes();
        }

        // && binds tighter than ||, so zoom is used when the singles exceed half of all nodes and
        // exceed 1.3 times the node count per graph. For example 8 singles out of 12 nodes in 3
        // graphs give 8/12 > 0.5 and 8 > 1.3·12/4 = 3.9.
        if((double)singleGraph.numberOfNodes() / (double)totalNodes > 0.5D && singleGraph.numberOfNodes() > (1.3D * (double)totalNodes) / (double)(graphs.size() + 1) || graphs.size() == 0)
            layoutParams.setScale(zoom);
        else
            layoutParams.setScale(1.0D);
        layoutParams.setMargin(singleMargin);
        layoutParams.setOffset(singleScale);
        layoutParams.setRects(nodeBounds);
        RectSpreadLayout rectSpreadLayout = new RectSpreadLayout();
        rectSpreadLayout.setParams(layoutParams);
        rectSpreadLayout.start();
        for(Iterator nodeIter = singleGraph.nodes().iterator(); nodeIter.hasNext();)
        {
            TSDNode singleNode = (TSDNode)nodeIter.next();
            TSConstRect rect = (TSConstRect)nodeGridRects.get(singleNode);
            TSConstPoint np = singleNode.getCenter();
            TSConstPoint nc = singleNode.getBounds(2).getCenter();
            TSConstPoint offset = new TSConstPoint(np.getX() - nc.getX(), np.getY() - nc.getY());
            singleNode.setCenter(rect.getCenter().getX() + offset.getX(), rect.getCenter().getY() + offset.getY());
        }

        singleGraph.setBoundsStale(true);
        singleGraph.updateBounds();
    }

    private LayoutOptions6 options;
    private List graphs;
    private boolean useRects;
    private TSRect rects[];
    private double zoom;
    private double groupMargin;
    private double groupScale;
    private double singleMargin;
    private double singleScale;
    private boolean spreadBoth;
    private double cellWidth;
    private double cellHeight;
    /**
     * Scratch grid of the graph being rasterized, indexed [row][column], where 1 marks an occupied
     * cell.
     */
    private byte occupancy[][];
    private double originX;
    private double originY;
    private ClusterInfo clusters[];
    private int count;
    private Map singleGraphs;
    private List singleNodes;
}
