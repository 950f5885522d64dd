package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

/**
 * Path of an edge through an ordered sequence of segments, each held by a {@link SortKey SortKey}.
 * 
 */
public final class RoutingEdgePath extends LayoutContext2 implements Comparable
{
    
    /**
     * Create a path for the given edge from its two end segments, its source and its interior segments.
     * 
     * @param layoutEdge
     *            The edge that the path represents.
     * @param fromSide
     *            The first segment of the path.
     * @param toSide
     *            The last segment of the path.
     * @param startNode
     *            The source of the path.
     * @param routeOptions
     *            The interior segments in their order, or null.
     */
    public RoutingEdgePath(TSDEdge layoutEdge, GraphOwner fromSide,
            GraphOwner toSide, GraphOwner startNode, List routeOptions)
    {
        // initPath replaces the settings object, so the edge can only be stored after it returns.
        initWithEndpoints(fromSide, toSide, startNode, routeOptions,
                new CoordinateTable());
        sides.edge = layoutEdge;
    }
    
    
    /**
     * Create a path from the given settings, source and segments.
     * 
     * @param routePathOptions
     *            The settings of the path.
     * @param firstNode
     *            The source of the path.
     * @param segmentList
     *            The segments of the path in their order.
     */
    public RoutingEdgePath(CoordinateTable routePathOptions, GraphOwner firstNode,
            List segmentList)
    {
        // The edge is whatever routePathOptions already holds; getEdge returns null if the
        // settings are null.
        initPath(firstNode, segmentList, routePathOptions);
    }
    
    
    /**
     * Initialize this path from its two end segments, its source and its interior segments.
     * 
     * @param fromSide
     *            The first segment of the path.
     * @param toSide
     *            The last segment of the path.
     * @param startNode
     *            The source of the path.
     * @param routingPreferences
     *            The interior segments in their order, or null.
     * @param routeOptions
     *            The settings of the path.
     */
    public final void initWithEndpoints(GraphOwner fromSide,
            GraphOwner toSide, GraphOwner startNode, List routingPreferences,
            CoordinateTable routeOptions)
    {
        // The order is fromSide, then the interior segments, then toSide. With null interior
        // segments the path has exactly two segments.
        com.ralrotro.common.ListDeque nodes = new com.ralrotro.common.LinkedListDeque();
        
        nodes.add(fromSide);
        
        /*
         * The interior segments go between the two end segments.
         */
        if (routingPreferences != null)
        {
            nodes.addAll(routingPreferences);
        }
        
        nodes.add(toSide);
        
        initPath(startNode, nodes, routeOptions);
    }
    
    
    /**
     * Initialize this path from its source, segments and settings.
     * 
     * @param firstNode
     *            The source of the path.
     * @param routingPreferences
     *            The segments of the path in their order.
     * @param routeOptions
     *            The settings of the path.
     */
    public final void initPath(GraphOwner firstNode, List routingPreferences,
            CoordinateTable routeOptions)
    {
        int i = 0;
        
        sourceNode = firstNode;
        sides = routeOptions;
        // x is reset on every initialization and is printed as the weight by printDebug.
        x = 0;
        listener = new DoublePoint();
        
        // This runs after sides is set, because buildSegments reads the source and target sides
        // from it.
        buildSegments(routingPreferences);
        
        // This must run before the length sum, which walks the segments through getOrderedNode and
        // so depends on inverted.
        checkOrder();
        
        /*
         * The length is the sum of the distances between adjacent segments.
         */
        y = 0;
        
        // Sums the distances between adjacent segments. For example, three segments at distances 5
        // and 7 give y = 12. Fewer than two segments give 0.
        for (i = 0; i < getSegmentCount() - 1; i++)
        {
            y += getOrderedNode(i).distanceTo(
                    getOrderedNode(i + 1));
        }
        
        // The length is computed before this reversal and does not change with it.
        if (inverted)
        {
            reverseSegments();
        }
    }
    
    
    /**
     * Build the segment list in the order of the given list. The first segment takes the source sides, the last one the target sides.
     * 
     * @param routingPreferences
     *            The segments in their order.
     */
    private void buildSegments(List routingPreferences)
    {
        int i = 0;

        segments = new com.ralrotro.common.LinkedListDeque();
        
        for (Iterator iter = routingPreferences.iterator(); iter.hasNext(); i++)
        {
            // Each segment wraps one list element and gets null for both bounds arguments. A
            // single element receives only the source sides, because i == 0 is tested first.
            SortKey seg = new SortKey((GraphOwner)iter
                    .next(), null, null);
            
            /*
             * Add the source sides to the first and the target sides to the
             * last segment.
             */
            if (i == 0)
            {
                seg.rightBounds.addVector(sides.getSourceSides());
            }
            else if (i == routingPreferences.size() - 1)
            {
                seg.leftBounds.addVector(sides.getTargetSides());
            }
            
            segments.addLast(seg);
        }
    }
    
    
    /**
     * Reverse the order of the segments and swap the bounds of each one.
     */
    private void reverseSegments()
    {
        // Each segment is pushed to the front, which reverses the order. The old list is cleared
        // only after the iteration ends.
        com.ralrotro.common.ListDeque sortedSegments = segments;
        segments = new com.ralrotro.common.LinkedListDeque();
                
        for (SortKey segment : (Iterable<SortKey>)sortedSegments)
        {
            segment.swapBounds();
            segments.addFirst(segment);
        }
        
        sortedSegments.clear();
    }
    
    
    /**
     * Get the number of segments in this path.
     * 
     * @return The number of segments.
     */
    public final int getSegmentCount()
    {
        return segments.size();
    }
    
    
    /**
     * Get the edge that is represented by this path.
     * 
     * @return The underlying edge.
     */
    public final TSDEdge getEdge()
    {
        TSDEdge edge = null;
        
        if (sides != null)
        {
            edge = sides.edge;
        }
        
        return edge;
    }
    
    
    /**
     * Get the owner of the first segment in the list.
     * 
     * @return The first segment.
     */
    public final GraphOwner getFirstNode()
    {
        // Throws if the path has no segments. The list is read as it is stored, regardless of
        // inverted.
        return ((SortKey)segments.getFirst()).owner;
    }
    
    
    /**
     * Get the owner of the last segment in the list.
     * 
     * @return The last segment.
     */
    public final GraphOwner getLastNode()
    {
        return ((SortKey)segments.getLast()).owner;
    }
    
    
    /**
     * Get the leading segment, accounting for whether the path is inverted.
     * 
     * @return The leading segment.
     * @see #getTrailingNode()
     */
    public final GraphOwner getLeadingNode()
    {
        // The leading and trailing ends swap when inverted is set.
        if (inverted)
        {
            return getLastNode();
        }
        else
        {
            return getFirstNode();
        }
    }
    
    
    /**
     * Get the trailing segment, accounting for whether the path is inverted.
     * 
     * @return The trailing segment.
     * @see #getLeadingNode()
     */
    public final GraphOwner getTrailingNode()
    {
        if (!inverted)
        {
            return getLastNode();
        }
        else
        {
            return getFirstNode();
        }
    }
    
    
    /**
     * Get the segment at the given index.
     * 
     * @param index
     *            The index into the list.
     * @return The segment at given index.
     */
    public final SortKey getSegment(int index)
    {
        return (SortKey)segments.get(index);
    }
    
    
    /**
     * Get the owner of the segment at the given index.
     * 
     * @param index
     *            The index into the list.
     * @return The node at given index.
     */
    public final GraphOwner getNodeAt(int index)
    {
        return getSegment(index).owner;
    }
    
    
    /**
     * Return the node at the given index, accounting for whether the path is inverted.
     * 
     * @param index
     *            The numeric position of the segment in the ordered set.
     * @return The <tt>GraphOwner</tt> instance located at the given index.
     */
    public final GraphOwner getOrderedNode(int index)
    {
        if (!inverted)
        {
            /*
             * Use the index as it is.
             */
        }
        else
        {
            /*
             * Count the index from the end of the list.
             */
            index = getSegmentCount() - 1 - index;
        }
        
        return getNodeAt(index);
    }
    
    
    /**
     * Add an extra segment at each end of the path whose connector lies next to its owner.
     * 
     * @param minAllowedGap
     *            The gap allowed between a connector and the side of its owner.
     */
    public final void extendEnds(double minAllowedGap)
    {
        // At the start, the first segment's right bounds give the direction to check; at the end,
        // the last segment's left bounds do.
        int sideIndex = findBendSide(getFirstNode(), getSegment(0).rightBounds,
                minAllowedGap);
        
        if (sideIndex >= 0)
        {
            // The end segment is removed and added back, so the new segment sits just inside it:
            // old first, new, then the rest.
            SortKey seg = (SortKey)segments.removeFirst();
            
            /*
             * The new segment is owned by the owner of the connector and is
             * bounded only on the found side.
             */
            DistanceVector partnerBounds = new DistanceVector(4);
            // All four bounds are infinite except the found side, which is bounded at 0.
            partnerBounds.fill(Double.POSITIVE_INFINITY);
            partnerBounds.set(LayoutMath.sideToIndex(sideIndex), 0.0);
            
            segments.addFirst(new SortKey(seg.owner.parent, partnerBounds, null));
            segments.addFirst(seg);
        }
        
        // This runs after the start may have grown, and segments.size() - 1 still names the last
        // segment.
        sideIndex = findBendSide(getLastNode(),
                getSegment(segments.size() - 1).leftBounds, minAllowedGap);
        
        if (sideIndex >= 0)
        {
            SortKey seg = (SortKey)segments.removeLast();
            
            /*
             * The new segment is owned by the owner of the connector and is
             * bounded only on the found side.
             */
            DistanceVector partnerBounds = new DistanceVector(4);
            partnerBounds.fill(Double.POSITIVE_INFINITY);
            partnerBounds.set(LayoutMath.sideToIndex(sideIndex), 0.0);
            
            segments.addLast(new SortKey(seg.owner.parent, null,
                    partnerBounds));
            segments.addLast(seg);
        }
    }
    
    
    /**
     * Find the side of its owner next to which the given connector lies in the direction of the given bounds.
     * 
     * @param midNode
     *            The end segment to check.
     * @param dPath
     *            The bounds of the end segment.
     * @param minAllowedGap
     *            The gap allowed between the connector and the side of its owner.
     * @return The side, or -1 if there is none.
     */
    private int findBendSide(GraphOwner midNode, DistanceVector dPath,
            double minAllowedGap)
    {
        int side = -1;
        
        if (midNode.isConnectorTerminal())
        {
            // The index of the single finite bound is the direction; only directions 0 to 3 can
            // match below.
            int directionIndex = dPath.findSingleFinite();
            
            ConnectorTerminal connector = (ConnectorTerminal)midNode;
            GraphOwner associates = connector.parent;
            
            // A connector whose parent is its own node is never extended.
            if (connector.parent != connector.getNode())
            {
                // Direction 1 needs the connector to extend past its parent vertically and its
                // right side to pass the parent's left, less half the connector width and the gap.
                // For example, left 100, width 10 and gap 2 require a right side above 93.
                if (connector.getSpanBottom() < associates.getSpanBottom()
                        && connector.getSpanTop() > associates.getSpanTop()
                        && connector.getSpanLeft() < associates.getSpanRight()
                        && connector.getRight() > associates.getLeft()
                                - connector.getConnector().getWidth()
                                / 2.0 - minAllowedGap && directionIndex == 1)
                {
                    side = directionIndex;
                }
                else if (connector.getSpanBottom() < associates.getSpanBottom()
                        && connector.getSpanTop() > associates.getSpanTop()
                        && connector.getSpanRight() > associates.getSpanLeft()
                        && connector.getLeft() < associates.getRight()
                                + connector.getConnector().getWidth()
                                / 2.0 + minAllowedGap && directionIndex == 3)
                {
                    side = directionIndex;
                }
                else if (connector.getSpanLeft() < associates.getSpanLeft()
                        && connector.getSpanRight() > associates.getSpanRight()
                        && connector.getSpanTop() >= associates.getSpanBottom()
                        && connector.getBottom() <= associates.getTop()
                                + connector.getConnector().getHeight()
                                / 2.0 + minAllowedGap && directionIndex == 2)
                {
                    side = directionIndex;
                }
                else if (connector.getSpanLeft() < associates.getSpanLeft()
                        && connector.getSpanRight() > associates.getSpanRight()
                        && connector.getSpanBottom() <= associates.getSpanTop()
                        && connector.getTop() >= associates.getBottom()
                                - connector.getConnector().getHeight()
                                / 2.0 - minAllowedGap && directionIndex == 0)
                {
                    side = directionIndex;
                }
            }
        }
        
        return side;
    }
    
    
    /**
     * Compare the segments pairwise from both ends of the list. The inverted flag is set when the first unequal pair compares greater, otherwise cleared.
     * 
     * @return Always false.
     */
    private boolean checkOrder()
    {
        int sourceToTargetOrder = 0;
        com.ralrotro.common.ListDeque segmentsCopy = new com.ralrotro.common.LinkedListDeque();
        segmentsCopy.addAll(segments);
        
        inverted = false;
        
        // Pairs are compared from the outside in; with an odd count the middle segment is never
        // compared.
        while (segmentsCopy.size() > 1)
        {
            SortKey firstSeg = (SortKey)segmentsCopy.removeFirst();
            SortKey lastSeg = (SortKey)segmentsCopy.removeLast();
            
            sourceToTargetOrder = firstSeg.compareTo(lastSeg);
            
            if (sourceToTargetOrder > 0)
            {
                inverted = true;
                
                return false;
            }
            
            /*
             * Quit at the first pair that is not equal.
             */
            else if (sourceToTargetOrder < 0)
            {
                return false;
            }
        }
        
        return false;
    }
    
    
    /**
     * Compare this path to the given path by length, then by number of segments, then segment by segment.
     * 
     * @param to
     *            The path to compare to this one.
     * @return A negative, zero or positive value as this path is less than, equal to or greater than the given one.
     */
    public final int compareLength(RoutingEdgePath to)
    {
        int segIndex = 0;
        int orderVal = 0;
        
        /*
         * Order the paths by their length.
         */
        if (y < to.y)
        {
            orderVal = -1;
        }
        else if (y > to.y)
        {
            orderVal = 1;
        }
        
        /*
         * If the lengths are the same, order the paths by the number of
         * segments.
         */
        else
        {
            if (getSegmentCount() < to.getSegmentCount())
            {
                orderVal = -1;
            }
            else if (getSegmentCount() > to.getSegmentCount())
            {
                orderVal = 1;
            }
            else
            {
                /*
                 * Compare each pair of segments until one is not equal.
                 */
                for (; segIndex < getSegmentCount() && orderVal == 0; segIndex++)
                {
                    orderVal = getSegment(segIndex).compareTo(
                            to.getSegment(segIndex));
                }
            }
        }
        
        return orderVal;
    }
    
    
    /**
     * Compare this path to the given object, first with {@link #compareLength(RoutingEdgePath) compareLength}, then by edge ID.
     * 
     * @param secondObject
     *            The object to compare.
     * @return 1 if the object is null, otherwise the order of this path and the given one.
     */
    public final int compareTo(Object secondObject)
    {
        /*
         * Paths are always greater than null.
         */
        if (secondObject == null)
        {
            return 1;
        }
        
        // An argument that is not a RoutingEdgePath throws ClassCastException.
        RoutingEdgePath toPath = (RoutingEdgePath)secondObject;
        
        // Comparing a path with itself returns 0 before any edge is read.
        if (toPath == this)
        {
            return 0;
        }
        
        int cmpValue = compareLength(toPath);
        
        if (cmpValue != 0)
        {
            return cmpValue;
        }
        
        /*
         * The edge ID is checked last of all.
         */
        if (getEdgeId() > toPath.getEdgeId())
        {
            return 1;
        }
        else if (getEdgeId() < toPath.getEdgeId())
        {
            return -1;
        }
        
        return 0;
    }
    
    
    /**
     * Compute the inverse of the estimated length of a path through the given chain of vertices: the distances between them plus the largest extent of each, but at least the length of this path.
     * 
     * @param vertices
     *            The first element of the chain.
     * @return The inverse of the estimated length, or 1 if it is zero.
     */
    public final double inverseLength(LayoutLane vertices)
    {
        // Each vertex counts its larger extent; for example, width 20 and height 30 count as 30.
        GraphOwner first = (GraphOwner)vertices.graph;
        double edgeLength = Math.max(first.getRight() - first.getLeft(),
                first.getTop() - first.getBottom());
        
        LayoutLane currentNode = vertices.next;
        
        while (currentNode != null)
        {
            GraphOwner second = (GraphOwner)currentNode.graph;
            
            edgeLength += first.distanceTo(second);
            edgeLength += Math.max(second.getRight() - second.getLeft(), second.getTop()
                    - second.getBottom());
            
            currentNode = currentNode.next;
            first = second;
        }
        
        // The estimate is never below this path's own length y.
        edgeLength = Math.max(edgeLength, y);
        
        // A zero length returns 1 instead of dividing by zero; for example, 40 gives 0.025.
        if (edgeLength == 0)
        {
            edgeLength = 1;
        }
        else
        {
            edgeLength = 1 / edgeLength;
        }
        
        return edgeLength;
    }
    
    
    /**
     * Get the list of segments of this path.
     * 
     * @return The segments.
     */
    public final com.ralrotro.common.ListDeque getSegments()
    {
        return segments;
    }
    
    
    /**
     * Purposely empty method.
     * 
     * @param listener
     *            Not used.
     */
    @Override
    public final void setListener(ConnectorRouter listener)
    {
        
    }
    
    
    /**
     * Copy the given bounds into the bounds at the leading end of this path.
     * 
     * @param to
     *            The object to get the new value from.
     */
    public final void setEndPoint(DistanceVector to)
    {
        // Values are copied into the existing bounds object; the given object is not kept.
        if (!inverted)
        {
            ((SortKey)segments.getFirst()).rightBounds.copyFrom(to);
        }
        else
        {
            ((SortKey)segments.getLast()).leftBounds.copyFrom(to);
        }
    }
    
    
    /**
     * Copy the given bounds into the bounds at the trailing end of this path.
     * 
     * @param to
     *            The object to get the new value from.
     */
    public final void setStartPoint(DistanceVector to)
    {
        if (!inverted)
        {
            ((SortKey)segments.getLast()).leftBounds.copyFrom(to);
        }
        else
        {
            ((SortKey)segments.getFirst()).rightBounds.copyFrom(to);
        }
    }
    
    
    /**
     * Get the bounds at the leading end of this path.
     * 
     * @return The bounds.
     */
    public final DistanceVector getEndPoint()
    {
        // Returns the live bounds object, so changes to it show in the path.
        if (!inverted)
        {
            return ((SortKey)segments.getFirst()).rightBounds;
        }
        else
        {
            return ((SortKey)segments.getLast()).leftBounds;
        }
    }
    
    
    /**
     * Get the bounds at the trailing end of this path.
     * 
     * @return The bounds.
     */
    public final DistanceVector getStartPoint()
    {
        if (!inverted)
        {
            return ((SortKey)segments.getLast()).leftBounds;
        }
        else
        {
            return ((SortKey)segments.getFirst()).rightBounds;
        }
    }
    
    
    /**
     * Return the owners of all segments except the first and the last, in their order.
     * 
     * @return The list of nodes.
     */
    public final com.ralrotro.common.ListDeque getInteriorNodes()
    {
        com.ralrotro.common.ListDeque vertices = new com.ralrotro.common.LinkedListDeque();
        
        Iterator segIter = segments.iterator();
        // Skips the first segment. At least two segments are needed, since the last owner is also
        // removed after the loop.
        segIter.next();
        
        for (; segIter.hasNext();)
        {
            SortKey seg = (SortKey)segIter.next();
            vertices.addLast(seg.owner);
        }
        
        vertices.removeLast();
        
        return vertices;
    }
    
    
    /**
     * Returns the ID of the edge that this path represents.
     * 
     * @return The ID number.
     */
    public final long getEdgeId()
    {
        // Throws NullPointerException when the path has no settings or no edge.
        return getEdge().getID();
    }
    
    
    /**
     * Get the source of this path.
     * 
     * @return The source of this path.
     */
    public final GraphOwner getSourceNode()
    {
        return sourceNode;
    }
    
    
    /**
     * Return the settings of this path.
     * 
     * @return The settings.
     */
    @Override
    public final CoordinateTable getOptions()
    {
        return sides;
    }
    
    
    /**
     * Return the route of this path: its edge, its source and its interior nodes.
     * 
     * @return The path information.
     */
    @Override
    public final EdgeRoute getBounds()
    {
        // Interior nodes are taken in list order, regardless of inverted.
        return new EdgeData2(getEdge(),
                getSourceNode(), getInteriorNodes());
    }
    
    
    /**
     * Return the owner of the first segment in the list.
     * 
     * @return The first segment.
     */
    @Override
    public final GraphOwner getXRange()
    {
        return ((SortKey)segments.getFirst()).owner;
    }
    
    
    /**
     * Return the owner of the last segment in the list.
     * 
     * @return The last segment.
     */
    @Override
    public final GraphOwner getYRange()
    {
        return ((SortKey)segments.getLast()).owner;
    }
    
    
    /**
     * Clear and release the segment list.
     */
    public final void dispose()
    {
        // After this, every method that reads segments throws NullPointerException.
        segments.clear();
        segments = null;
    }
    
    
    /**
     * Prints debug information about this object.
     * 
     * @param indentLevel
     *            The level to indent with.
     */
    public final void printDebug(int indentLevel)
    {
        TSSystem.println("TSRoutingEdge", indentLevel);
        TSSystem.print("Inveted=", indentLevel);
        TSSystem.println(inverted, indentLevel);
        TSSystem.print("Weight=", indentLevel);
        TSSystem.println(x, indentLevel);
        TSSystem.print("SourceSides:", indentLevel);
        // The settings must be present, or this line throws.
        TSSystem.print(sides.getSourceSides(), indentLevel);
        TSSystem.print(" TargetSides:", indentLevel);
        TSSystem.println(sides.getTargetSides(), indentLevel);
    }
    
    
    /**
     * The {@link SortKey SortKey} elements representing the segments of this path.
     */
    public com.ralrotro.common.ListDeque    segments = new com.ralrotro.common.LinkedListDeque();
    
    /**
     * Whether the segments of this path are in reverse order.
     */
    public boolean              inverted;
    
    /**
     * The settings of this path.
     */
    private CoordinateTable     sides;
    private GraphOwner          sourceNode;
}
