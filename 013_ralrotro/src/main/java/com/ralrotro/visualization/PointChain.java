package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * <p>
 * A chain of connected segments together with an origin point.
 * </p>
 *
 */
public class PointChain extends PathShape {
        
    //////////////////////////////////////////////////////////////////////
    // Constructors /////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Constructs a new view without a context.
     */
    public PointChain() {
        // owner2 starts null and segmentIndex starts at 0. setViewContext fills the inherited
        // owner, not owner2.
        super();
        this.owner2 = null;
        segmentIndex = 0;
    }
    
    
    //////////////////////////////////////////////////////////////////////
    // Methods /////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Adds the new given segment to the extents of this view. The segment must
     * be attachable in order for the view to contain it properly. If the view is
     * empty or the segment is attachable and not already attached to the last
     * segment, the view will add the segment and return true.
     * Otherwise, the method will return false.
     * 
     * @param newVertex
     *            a new vertex to be added to this view.
     * @return <code>true</code> if the segment was successfully added,
     *         <code>false</code> otherwise.
     */
    public final boolean addSegment(LayoutVertex newVertex) {
        boolean result = false;
        // Null is rejected. The first segment is always accepted; later ones must be attachable
        // and not already attached to the current last segment.
        if (newVertex != null) {
            if ((segments.size() == 0)
                    || (newVertex.isAttachable() && !newVertex
                            .isAttachedTo(getLastSegment()))) {
                segments.add(newVertex);
                result = true;
            }
        }
        return result;
    }
    
    
    /**
     * Adds an open segment with the given endpoints and given direction.
     * 
     * @param start
     *            the start endpoint of the segment.
     * @param end
     *            the end endpoint of the segment.
     * @param segmentDirection
     *            the arc direction of the segment.
     * @return <code>true</code> if the segment was successfully added,
     *         <code>false</code> otherwise.
     */
    public final boolean addSegmentBetween(TSConstPoint start,
            TSConstPoint end, Direction segmentDirection) {
        // The new segment passes the same checks as in addSegment, so false means it was not kept.
        return addSegment(new LayoutVertex(start, end, segmentDirection));
    }
    
    
    /**
     * Specifies whether the shape is closed.
     * 
     * @return <code>false</code>.
     */
    public boolean isClosed() {
        return false;
    }
    
    
    /**
     * Specifies whether this chain has no routing layer of its own, so that routes through it
     * start and end on its owner.
     * 
     * @return <code>true</code>; a routing layer returns <code>false</code>.
     */
    public boolean hasNoLayers() {
        return true;
    }
    
    
    /**
     * Specifies whether this chain sets its own spacing for routes through it.
     * 
     * @return <code>false</code>; a routing layer with a spacing set returns <code>true</code>.
     */
    public boolean hasOwnSpacing() {
        return false;
    }
    
    
    /**
     * Specifies whether the chain runs forward.
     * 
     * @return <code>true</code> if the chain runs forward.
     */
    public boolean isForward() {
        return forward;
    }
    
    
    /**
     * Specifies whether the chain keeps its place.
     * 
     * @return <code>true</code> if the chain is fixed.
     */
    public boolean isFixed() {
        return fixed;
    }
    
    
    /**
     * Gets the number of segments contained by this view.
     * 
     * @return number of segments contained by this view.
     */
    public final int getSegmentCount() {
        return segments.size();
    }
    
    
    /**
     * Gets the segment at the given index of the segments collected in this
     * view.
     * 
     * @param segmentIndex
     *            the index of a segment within this view.
     * @return the segment at the index if valid, otherwise <code>null</code>.
     */
    public final LayoutVertex getSegment(int segmentIndex) {
        LayoutVertex result = null;
        // An index out of range gives null instead of an exception.
        if (segmentIndex >= 0 && segmentIndex < segments.size()) {
            result = (LayoutVertex) segments.get(segmentIndex);
        }
        return result;
    }
    
    
    /**
     * Gets the given point along the segments at the index specified.
     * 
     * @param pointIndex
     *            the point's index within the view.
     * @return the point at the index if valid, otherwise <code>null</code>.
     */
    public final TSConstPoint getSegmentPoint(int pointIndex) {
        TSPoint result = null;
        
        // A chain of n segments has n + 1 points. An index i below n is the start of segment i,
        // and index n is the end of the last segment. Example: with 3 segments, index 3 gives the
        // end point of segment 2. A new point is built on each call.
        if ((pointIndex <= getSegmentCount()) && (pointIndex >= 0)) {
            result = new TSPoint();
            if (pointIndex < this.getSegmentCount()) {
                ((LayoutVertex) segments.get(pointIndex)).fillStartPoint(result);
            } else {
                ((LayoutVertex) segments.get(pointIndex - 1)).fillEndPoint(result);
            }
        }
        
        return result;
    }
    
    
    
    /**
     * Sets the <code>Context</code> which utilizes the view and owns the
     * underlying shape path.
     * 
     * @param viewContext
     *            the context owner the view represents.
     */
    public final void setViewContext(NodeBounds2 viewContext) {
        this.owner = viewContext;
    }
    
    
    
    /**
     * Sets the origin. If the given coordinate is <code>-1</code>, the origin
     * is loaded from the coordinate table, otherwise both origin coordinates
     * are set to the given value.
     * 
     * @param originCoordinate The value of the coordinate to use as origin
     * @param coordinates      the table with the coordinates of points in the layout
     */
    public void setOriginFrom(double originCoordinate, 
                              CoordinateTable coordinates) {
        
        // -1 is the marker for loading from the table; any other value, 0 included, becomes both x
        // and y.
        if (originCoordinate == -1) {
            loadOrigin(coordinates);
        } else {
            originX = originCoordinate;
            originY = originCoordinate;
        }
        
    }
    
    
    
    /**
     * Loads the origin coordinates from the row of the <code>Table</code>
     * at this object's level.
     * 
     * @param coordinates
     *            the table containing the position coordinates.
     */
    public final void loadOrigin(CoordinateTable coordinates) {
        // This object must be a LeveledElement. Its level picks the row, with column 0 as x and
        // column 1 as y.
        originX = coordinates.coordinates[((LeveledElement) this).getLevel()][0];
        originY = coordinates.coordinates[((LeveledElement) this).getLevel()][1];
    }
    
    
    
    /**
     * Gets the point origin coordinate at the given index.
     * 
     * @param coordIndex
     *            <code>1</code> for the <em>y</em> coordinate,
     *            <code>2</code> for the <em>x</em> coordinate.
     * @return the coordinate value or <code>0</code> if the index is invalid.
     */
    public final double getOriginCoord(int coordIndex) {
        double result = 0;
        // Index 1 is y and index 2 is x; any other index, including 0, returns 0.
        if (coordIndex == 1) {
            result = originY;
        }
        if (coordIndex == 2) {
            result = originX;
        }
        return result;
    }
    
    
    //////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////

    /**
     * A user value associated with the view object.
     */
    public Object userData2 = null;
    
    /**
     * The associated constraint/node.
     */
    public SideNode owner2;
    
    /**
     * The calculated <em>x</em> coordinate of the view.
     */
    public double originX;
    
    /**
     * The calculated <em>y</em> coordinate of the view.
     */
    public double originY;
    
    /**
     * the index of the segment.
     */
    public int segmentIndex;
    
    /**
     * Whether the chain runs forward.
     */
    boolean forward;
    
    /**
     * Whether the chain keeps its place.
     */
    boolean fixed;
}
