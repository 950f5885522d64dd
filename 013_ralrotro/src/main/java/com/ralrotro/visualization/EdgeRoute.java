package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedList;
import com.ralrotro.common.LinkedDoubleEndedList;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

/**
 *   The <code>EdgeRoute</code> class holds the routing information
 *   of an edge.
 *   <p>
 *   A <code>EdgeRoute</code> is a connected chain of segments 
 *   between a start port and an end port.
 *   <p>
 *   <b>Note that all the index references into the route are zero-based indexes, 
 *   so index 0 refers to the first segment, not the Start Point of the route (with 
 *   the EdgeRoute containg n segments, indexes 0 - n-1 are valid).</b>
 *   
 *   @see EdgeRef
 */
public class EdgeRoute extends PointChain
{
        
        /**
         * The start port.
         */
        private ItemRef startPort;
        
        
        /**
         * The end port.
         */
        private ItemRef endPort;
        
        
        /**
         * List of bend points.
         */
        private List bendPoints;        
        
        
    /**
     *  Constructs a new <code>EdgeRoute</code>.
     */
    public EdgeRoute()
    {
        // do nothing.
    }
    
    
    /**
     *  Creates a copy of the <code>EdgeRoute</code>.
     */
    public EdgeRoute copy(){
        // The copy gets new EdgeRef objects built from each segment's position, user data and
        // direction, but the start and end ports are the same objects this route holds.
        EdgeRoute route = new EdgeRoute();
        
        Iterator itr = getSegments().iterator();
        ItemRef segment;
        while(itr.hasNext()){
            segment = (ItemRef)itr.next();
            route.addSegment(new EdgeRef(segment.getPosition() ,
                    segment.getUserData2() ,segment.getDirection()));
        }        
        route.setStartPort(getStartPort());
        route.setEndPort(getEndPort());
        if(getBendPoints() != null){
            route.setBendPoints(getBendPoints());
        }
        // Links the new segments to each other and to the copy, numbers them and sets the visible
        // flag. The returned boolean is not used here.
        route.isClosed();
        return route;
        
    }
    
    
    /**
     * Gets the start port of the route.
     * 
     * @return A port where the route begins.
     */
    public final ItemRef getStartPort(){
        return startPort;
    }
    
    
    /**
     * Sets the start port of the route.
     * 
     * @param item A port where the route begins.
     * @return A port where the route begins.
     */
    public final ItemRef setStartPort(ItemRef item){
        startPort = item;
        return item;
    }
    
    
    /**
     * Gets the end port of the route.
     * 
     * @return A port where the route ends.
     */
    public final ItemRef getEndPort(){
        return endPort;
    }
    
    
    /**
     * Gets the list of bend points.
     * 
     * @return A list of bend points.
     */
    public final java.util.List getBendPoints(){
        return bendPoints;
    }        
    
    
    /**
     * Sets the list of bend points.
     * 
     * @param list A list of bend points.
     * @return The number of bend points.
     */
    public final int setBendPoints(java.util.List list){
        bendPoints = list;
        // A null list throws a NullPointerException here, so callers must pass a list, which may
        // be empty.
        return bendPoints.size();
    }
    
    
    /**
     * Sets the end port of the route.
     * 
     * @param item A port where the route ends.
     * @return A port where the route ends.
     */
    public final ItemRef setEndPort(ItemRef item){
        endPort = item;
        return item;
    }
                
    
    /**
     * Denotes that this chain is a path.
     * @return <b>true</b>.
     */
    @Override
    public boolean isPath(){
        return true;
    }
    
    
    /**
     * Returns true if the ItemRef is the first segment
     * of the segment list. 
     * 
     * @param item The ItemRef to test.
     * @return true if the ItemRef is at the front end.
     */
    public final boolean isFirstEnd(ItemRef item){
        // Compares by identity, so an equal but distinct ItemRef gives false.
        return(item == getFirstSegment());        
    }

    
    /**
     * Returns true if the ItemRef is the last segment
     * of the segment list. 
     * 
     * @param item The ItemRef to test.
     * @return true if the ItemRef is at the back end.
     */
    public final boolean isLastEnd(ItemRef item){
        return(item == getLastSegment());        
    }        

    
    /**
     * Gets the segment in the middle of the route.
     * 
     * @return The segment at index getSegmentCount() / 2, or null for an empty route.
     */
    public final LayoutVertex getMidSegment(){
        return getSegment(getSegmentCount() / 2);
    }
    
    
    /**
     * Gets the segments between the first and the last segment, in their order.
     * 
     * @return A new list of the interior segments; empty for fewer than three segments.
     */
    public final java.util.List getInteriorNodes(){
        java.util.List interior = new TSArrayList();
        for(int i = 1; i < segments.size() - 1; i++){
            interior.add(segments.get(i));
        }
        return interior;
    }
    
    

    /**
     * Links the segments to each other, numbers them and returns
     * whether the chain is consistent, i.e. every direction is horizontal or
     * vertical, adjacent directions are not parallel and adjacent segments share
     * their items.
     * 
     * @return True if the route is closed.
     */
    @Override
    public boolean isClosed(){
        
        EdgeRef from;
        EdgeRef to;
        int index = 0;
        boolean result = false;
        // An empty route counts as not closed, and visible is set to false.
        if(segments.size() > 0){
            result = true;
            
            Iterator iter = segments.iterator();
    
            from = (EdgeRef)iter.next();        
            // The first segment has no predecessor, so its from item is cleared. Numbering starts
            // at 0.
            from.setIndex(index++);
            from.setRoute(this);
            result = result && from.getDirection().isAxisAligned();
            from.setFromItem(null);        
        
            // The walk stops at the first failed check. Segments after that point are neither
            // linked nor renumbered, and they keep their old links and index.
            while(result && iter.hasNext()){
                to = (EdgeRef)iter.next();        
                from.setNext(to);
                to.setPrevious(from);
                to.setIndex(index++);
                to.setRoute(this);
                result = result && to.getDirection().isAxisAligned()
                        && (! from.getDirection().isParallelTo(to.getDirection())) &&
                    (from.toItem == to.fromItem);        
                from = to;          
            }
            // Only the segment where the walk ended has its to item cleared. In a closed route
            // that is the last segment.
            from.setToItem(null);
        }
        // visible always equals the consistency result of this call.
        this.visible = result;                        
        return result;
    }    
    
    
    /**
     * Reverses the order of edges in the route. Source becomes target
     * and vice versa.
     */
    public final void reverse(){
        int length = getSegmentCount();
    
        java.util.List edgeRefs = new TSArrayList(length);
        EdgeRef from = null;
        EdgeRef to;
        // Collects the segments into a new list in reverse order and reverses each one. The old
        // list object is replaced, not modified, so anything still holding it sees the old order.
        for(int i = length - 1; i >= 0; i--){
            to = (EdgeRef)segments.get(i);
            edgeRefs.add(to);
            to.reverse();
        }
        segments = edgeRefs;
        
        // Swap ports
        ItemRef tmp = startPort;
        startPort = endPort;
        endPort = tmp;
        
        // Each bend point is prepended, which reverses their order. A null bend list stays null.
        if(getBendPoints() != null){
            DoubleEndedList newBends = new LinkedDoubleEndedList();
            Iterator itr = getBendPoints().iterator();
            while(itr.hasNext()){
                newBends.addFirst(itr.next());
            }
            setBendPoints(newBends);
        }
        // Refresh the "threading".
        isClosed();
    }
    
    
    /**
     * Merges two segments of a route. The neighbor of <b>edgeRef</b> and
     * <b>segment2</b> are removed from the route and <b>edgeRef</b> is linked
     * to the neighbor of <b>segment2</b>. After this operation, the indexes of 
     * segments in the EdgeRoute might have changed.
     * 
     * @param edgeRef The <b>EdgeRef</b> that stays in the route.
     * @param segment2 The <b>EdgeRef</b> that is removed from the route.
     * @return The removed neighbor of <b>edgeRef</b>.
     */
    public EdgeRef mergeSegments(EdgeRef edgeRef, EdgeRef segment2){
        EdgeRef merged = null;
        EdgeRef result = null;
        // Merges forward when segment2 starts at edgeRef's end segment with the same link kind.
        // Otherwise the previous neighbours are used.
        if(segment2.getFromItem() == edgeRef.getEndSegment() && 
        segment2.getLinkKind() == segment2.getFromItem().getLinkKind()){
            merged = (EdgeRef)edgeRef.getNextNeighbor();
            result = (EdgeRef)segment2.getNextNeighbor();
            // segment2 has no next neighbour, so its end segment is linked to edgeRef, and only
            // edgeRef's offset changes.
            if(result == null){
                result = segment2.getEndSegment();
                edgeRef.setPrevious(result);
                edgeRef.setEndOffset(result.getCoordinate());
                
            }else{
                edgeRef.setPrevious(result);
                result.setNext(edgeRef);
                edgeRef.setEndOffset(result.getCoordinate());
                result.setStartOffset(edgeRef.getCoordinate());
            }
            
        }else{
            merged = (EdgeRef)edgeRef.getPrevNeighbor();
            result = (EdgeRef)segment2.getPrevNeighbor();
            if(result == null){
                result = segment2.getFromItem();
                edgeRef.setNext(result);
                edgeRef.setStartOffset(result.getCoordinate());
                
            }else{
                edgeRef.setNext(result);
                result.setPrevious(edgeRef);
                edgeRef.setStartOffset(result.getCoordinate());
                result.setEndOffset(edgeRef.getCoordinate());
            }
        }
        // edgeRef must have a neighbour on the merge side, because merged is used here without a
        // null check. Labels of both removed segments move to edgeRef so they stay on the route.
        merged.setRoute(null);
        merged.setFromItem(null);
        merged.setToItem(null);
        if(merged.getAttachedLabels() != null){
            Iterator itr = merged.getAttachedLabels().iterator();
            EdgeLabelObject interval;
            while(itr.hasNext()){
                interval = (EdgeLabelObject)itr.next();
                interval.retarget(edgeRef);
            }
        }
        segment2.setRoute(null);        
        segment2.setFromItem(null);
        segment2.setToItem(null);
        if(segment2.getAttachedLabels() != null){
            Iterator itr = segment2.getAttachedLabels().iterator();
            EdgeLabelObject interval;
            while(itr.hasNext()){
                interval = (EdgeLabelObject)itr.next();
                interval.retarget(edgeRef);
            }
        }             
        // Removal shifts positions, so indexes are recomputed. Indexes taken before the merge are
        // stale.
        segments.remove(merged);
        segments.remove(segment2);
        renumberSegments();
        return merged;
    }
    
    
    /**
     * Aligns the last segment of the route to the point and clears
     * the end port. If the segment has a next neighbor, the neighbor
     * is aligned as well; otherwise a new segment reaching the point
     * is appended, if needed.
     * Returns either the appended segment or the last
     * segment in the route.
     *
     * @param pt The point to which to extend route.
     * @return The edge reference at the end.
     */
    public EdgeRef extendStart(TSConstPoint pt){
        
        EdgeRef from = getLastSegment();         
        EdgeRef result = null;
        // Extending the end detaches the route from its end port, so isComplete returns false
        // until a new end port is set.
        endPort = null;
        
        alignSegment(from, pt, true);         
        if(from.getNextNeighbor() != null){
            alignNeighbor(from, pt);
        }
        else
        {            
            Direction dir = null;
            // A segment is added only when the point lies off the last segment's coordinate. A
            // smaller y gives DOWN and a larger y gives UP; for a horizontal segment, a smaller x
            // gives LEFT and a larger x gives RIGHT.
            if(from.isVertical()){
                if(pt.getY() != from.getCoordinate()){
                    dir = Direction.UP;
                    if(pt.getY() < from.getCoordinate())
                        dir = Direction.DOWN;
                    result = new EdgeRef(from.getUserData2(), pt, dir);                    
                }
            }else if(pt.getX() != from.getCoordinate()){
                dir = Direction.RIGHT;                
                if(pt.getX() < from.getCoordinate())
                    dir =  Direction.LEFT;
                result = new EdgeRef(from.getUserData2(), pt, dir);
            }
            // The new segment is linked through its fields and appended. For a route that had 3
            // segments, renumbering gives it index 3.
            if(result != null)
            {                
                result.route = this;
                result.previous = from;
                result.next = null;
                from.next = result;
                from = result;
                segments.add(segments.size(), from);
                renumberSegments();
            }
        }                
        return from;        
    }   
    
    
    /**
     * Aligns the first segment of the route to the point and clears
     * the start port. If the segment has a next neighbor, the neighbor
     * is aligned as well; otherwise a new segment starting at the point
     * is prepended, if needed.
     * Returns either the prepended segment or the first
     * segment in the route.
     *
     * @param pt The point to which to extend route.
     * @return The edge reference at the front.
     */
    public EdgeRef extendEnd(TSConstPoint pt){
        
        EdgeRef to = getFirstSegment();         
        EdgeRef result = null;
        // Clearing the start port makes isComplete return false until a new start port is set.
        startPort = null;
        
        alignSegment(to, pt, false);         
        if(to.getNextNeighbor() != null){
            alignNeighbor(to, pt);
        }
        else
        {            
            Direction dir = null;
            // The comparisons are inverted compared with extendStart, because the new segment runs
            // from the point towards the first segment.
            if(to.isVertical()){
                if(pt.getY() != to.getCoordinate()){
                    dir = Direction.UP;
                    if(pt.getY() > to.getCoordinate())
                        dir = Direction.DOWN;
                    result = new EdgeRef(pt, to.getPosition(), dir);                    
                }
            }else if(pt.getX() != to.getCoordinate()){
                dir = Direction.RIGHT;
                if(pt.getX() > to.getCoordinate())
                    dir =  Direction.LEFT;                
                result = new EdgeRef(pt, to.getPosition(), dir);
            }
            if(result != null)
            {
                result.route = this;
                result.previous = null;
                to.previous = result;
                result.next = to;
                to = result;
                // Prepending shifts every index by one. With 3 segments, the old first segment
                // becomes index 1.
                segments.add(0, to);
                renumberSegments();
            }
        }                
        return to;
    }    
    
    
    /**
     * Aligns a segment to a point.
     * @param segment The <b>EdgeRef</b> object to align.
     * @param pt The point to align to.
     * @param asStartSegment True to set the start offset, false to set the end offset.
     */
    private void alignSegment(EdgeRef segment, TSConstPoint pt, boolean asStartSegment){
        double pos = 0;
        // A Y-aligned segment takes the point's y as its offset. Any other segment takes the x.
        if(segment.isYAligned())
            pos = pt.getY();
        else
            pos = pt.getX();
        setSegmentOffset(segment, pos, asStartSegment);        
    }
    
    
    /**
     * Sets the start offset if asStartSegment is true, otherwise sets the end offset.
     * @param segment The edge ref to process.
     * @param pos The position for the offset value.
     * @param asStartSegment True to set the start offset.
     */
    private void setSegmentOffset(EdgeRef segment, double pos, boolean asStartSegment){
        
        if(asStartSegment){
            segment.setStartOffset(pos);            
            
        } else{
            segment.setEndOffset(pos);            
        }  
        segment.refresh();
    }        
    
    
    /**
     *  Aligns a segment's neighbours to the point.
     *  @param segment The EdgeRef to process.     
     *  @param pt The point to align to.
     */
    private void alignNeighbor(EdgeRef segment, TSConstPoint pt)
    {
        double pos = 0;
        // Uses the opposite axis to alignSegment: the segment's own position moves to the point,
        // and its neighbours' touching offsets follow.
        if(segment.isYAligned())
            pos = pt.getX();
        else
            pos = pt.getY();
        setNeighborOffset(segment, pos);                     
    }
    
    
    /**
     *  Sets the position of the segment and the offsets of its neighbors.
     *  @param segment The EdgeRef to process.     
     *  @param pos The position to align neighbor.
     */
    private void setNeighborOffset(EdgeRef segment , double pos)
    {
        // Both neighbours get the same value as this segment's position, so the chain stays joined
        // at both ends.
        segment.setPosition(pos);
        if(segment.getNextNeighbor() != null)
        {
            ((EdgeRef)segment.getNextNeighbor()).setStartOffset(pos);
            ((EdgeRef)segment.getNextNeighbor()).refresh();
        }
                
        if(segment.getPrevNeighbor() != null)
        {
            ((EdgeRef)segment.getPrevNeighbor()).setEndOffset(pos);        
            ((EdgeRef)segment.getPrevNeighbor()).refresh();
        }
        
    }
    
    
    /**
     * Recalculates the segment indexes.
     * @see #segments
     */
    private void renumberSegments(){
        Iterator iter = segments.iterator();
        int index = 0;
        while(iter.hasNext()){
           
            ((EdgeRef)iter.next()).setIndex(index);
            index++;
        }
    }
    
    
    /**
     * Returns true if the edge's route is well-formed, i.e. both
     * ports are set, the end segments lie within the ports' bounds
     * and all segment coordinates are finite.
     * 
     * @return True if the route is well-formed.
     */
    @Override
    public boolean isComplete(){
    
        boolean result = true;
        ItemRef source = getStartPort();
        ItemRef target = getEndPort();
        
        if(source == null || target == null){ 
            result = false;
        }
        else
        {
            // first check the positions of the end segments.
            // they should align with the ports
            ItemRef segment = getFirstSegment();
            // End segments may lie up to 1e-06 outside the port bounds to absorb rounding. For
            // example, with a lower bound of 10.0, a coordinate of 9.9999995 passes.
            result = result && (segment.getCoordinate() - 
                source.getLowerBound() > -1e-06) && 
                (source.getUpperBound() - segment.getCoordinate() > -1e-06);
            
            segment = getLastSegment();
            result = result && ((segment.getCoordinate() - 
                target.getLowerBound()) > -1e-06) && 
                ((target.getUpperBound() - segment.getCoordinate()) > -1e-06);
            
            // second check whether the coordinates of all segments are finite
            Iterator itr = getSegments().iterator();
            ItemRef item;
            // Coordinates at or beyond plus or minus 1e10 count as not finite, and this also
            // rejects real infinities.
            double infiniNum = 1e10;
            while(result && itr.hasNext()){
                item = (ItemRef)itr.next();
                if(item.getCoordinate() >= infiniNum || item.getCoordinate() 
                                                         <= -infiniNum)
                    result = false;
            }
        }
        // The non-short-circuit & means the superclass check always runs, even after this check
        // has failed.
        return result & super.isComplete();
    }
}
