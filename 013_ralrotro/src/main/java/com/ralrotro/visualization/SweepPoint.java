package com.ralrotro.visualization;

/**
 * Wrapper of a segment endpoint.
 */
public final class SweepPoint implements Comparable {
    
    /**
     * Primary sort coordinate of the wrapped point.
     */
    public double sweepX;
    
    /**
     * Sort key taken from the owning segment.
     */
    public double sweepY;
    
    /**
     * Order index used as tie breaker for deterministic sorting.
     */
    public int order;
    
    /**
     * Segment the wrapped point is a part of.
     */
    public SegmentRecord owner;
    
    /**
     * The vertex the wrapped point starts from.
     */
    public LayoutVertex startNode;
    
    /**
     * Tie breaker taken from the owning segment.
     */
    public int rank;
    
    /**
     * Phase of the point; 0 for points created by attach.
     */
    public int phase;
    
    /**
     * -1 or 1, depending on how the point was attached.
     */
    public int direction;
    
    /**
     * Vertex at the other side of the wrapped point.
     */
    public LayoutVertex endNode;
    
    /**
     * Grouping data of the point.
     */
    public LinkedSortKey edgeGroup;
    
    /**
     * The point this point is linked to, or null.
     */
    public SweepPoint parent;
    
    
    /**
     * Links this point to a point of the segment at the other end,
     * creating that point if the segment does not have one yet.
     * 
     * @param registry the registry that maps items to their segments.
     */
    void attach(EdgeBundleRegistry registry) {
        
        // check edge or node
        ItemRef edge = startNode.getItem();
        // When the start vertex's item is the end vertex itself, this point gets no parent, and a
        // mirror point is added to the opposite segment only if the start vertex has no sibling.
        if (edge == endNode) {  
            
            parent = null;
            
            if (startNode.getSibling() == null) {
                
                ItemRef neighbour = startNode.getOpposite();
                SegmentRecord other = registry.getBundle(neighbour);
                
                // create
                SweepPoint result = new SweepPoint();
                // The mirror point copies sweepX and order, so it sorts to the same place as this
                // point; its sort key and tie breaker come from the opposite segment.
                result.sweepX = sweepX;
                result.sweepY = other.sortKey;
                result.owner = other;
                result.endNode = (LayoutVertex) neighbour;
                result.startNode = startNode;
                result.phase = 0;
                result.order = order;
                result.rank = other.tieBreaker;
                // Here the new point links back to this one with direction -1. In the other branch
                // this point links to the new one, which gets direction 1.
                result.parent = this;
                result.direction = -1;
                
                // add
                other.endpoints.add(result);
            } // if
        } // if
        else {
            // An existing forward or backward end with the same start vertex becomes the parent,
            // so that segment never gets a second point for this vertex.
            SegmentRecord other = registry.getBundle(edge);
            
            // avoid duplication, link these points to the owner
            if (other.forwardEnd.startNode == startNode) {
                parent = other.forwardEnd;
            } // if
            else if (other.backwardEnd.startNode == startNode) {
                parent = other.backwardEnd;
            } // else if
            else {
                // create the point and link it as representative
                SweepPoint result = new SweepPoint();
                result.sweepX = sweepX;
                result.sweepY = other.sortKey;
                result.owner = other;
                result.endNode = (LayoutVertex) edge;
                result.startNode = startNode;
                result.phase = 0;
                result.order = order;
                result.rank = other.tieBreaker;
                // The new point is the representative: it has no parent, and this point refers to
                // it.
                result.parent = null;
                parent = result;
                result.direction = 1;
                
                // add
                other.endpoints.add(result);
            } // else
        } // else
    }
    
    /**
     * Allows the gc to collect the object.
     */
    public final void release() {
        
        // parent and the numeric fields are left as they are.
        owner = null;
        edgeGroup = null;
        endNode = null;
        startNode = null;
    }
    
    // see base doc.
    public final int compareTo(Object rhs) {
        
        // Throws ClassCastException for anything but a SweepPoint.
        SweepPoint that = (SweepPoint) rhs;
        
        int result;
        // Orders by sweepX, then by order. Two distinct points with equal values in both compare
        // as 0; for example (2.0, 3) sorts before (2.0, 5).
        if (that == this) {
            result = 0;
        }
        else if (sweepX > that.sweepX) {
            result = 1;
        }
        else if (sweepX < that.sweepX) {
            result = -1;
        }
        else if (order < that.order) {
            result = -1;
        }
        else if (order > that.order) {
            result = 1;
        }
        else {
            result = 0;
        }
        
        return result;
    }
}
