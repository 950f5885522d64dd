package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Aligns the segments of a path and builds routes from them. The segments
 * keep their relative order in the path.
 * @exclude
 */


public class ChainRouter {
	
	/**
	 *  The path and the items of its segments.
	 */
	private com.ralrotro.common.BaseList sequence;
	/**
	 * Each element maps to the ChartPair that holds it. An element listed in several segments
	 * keeps the pair from the last of them.
	 */
	private Map itemByKey;
	
	/**
	 *  Indexes built from the path.
	 */
	private Map nodeByKey;
	/**
	 * Maps each segment to its successor. The last segment has no entry, so nextOf returns null
	 * for it.
	 */
	private Map nextNode;
	
	/**
	 * Constructs the router and indexes the segments.
	 * 
	 * @param path the path to route.
	 */
	ChainRouter(com.ralrotro.common.BaseList path) {
		
		// store and index
		sequence = path;
		nodeByKey = new TSHashMap();
		nextNode = new TSHashMap();
		itemByKey = new TSHashMap();
		
		// index
		PathSegment prev = null;
		for (Iterator i = sequence.iterator(); i.hasNext();) {
			
			// index sequence
			PathSegment seg = (PathSegment) i.next();
			if (prev != null) {
				nextNode.put(prev, seg);
			}
			
			// index elements
			Iterable lists = seg.events;
			for (Iterator j = lists.iterator(); j.hasNext();) {
				ChartPair data = (ChartPair) j.next();
				// Both maps are keyed by graphView. A later put replaces an earlier one, so a
				// repeated element resolves to its last segment.
				nodeByKey.put(data.graphView, seg);
				itemByKey.put(data.graphView, data);
			}
			prev = seg;
		}
		
	}
	
	/**
	 * Aligns the routes at common ranks.
	 */
	public final void align() {
		
		// align
		spreadPositions(sequence, false);
		// Each pass moves only segments whose isHorizontal() equals the flag, so the two calls
		// touch disjoint sets of segments.
		spreadPositions(sequence, true);
		
		// refresh
		for (Iterator i = sequence.iterator(); i.hasNext();) {
			PathSegment node = (PathSegment) i.next();
			node.setMargin(-1);
		}
		
	}
	
	/**
	 * Builds a new route structure to contain bendpoints of the path.
	 * 
	 * @return an <code>EdgeRoute</code>.
	 */
	public final EdgeRoute buildRoute() {
		EdgeRoute rs = new EdgeRoute();
		fillRoute(rs);
		return rs;
	}
	
	/**
	 * Inserts points of the path into the route structure.
	 * 
	 * @param rs      an <code>EdgeRoute</code>.
	 */
	public final void fillRoute(EdgeRoute rs) {
		
		// get outer endpoints of the path
		ChartPair first = (ChartPair)((PathSegment)sequence.getFirst()) .events.getFirst();
		// The route runs from the first element of the first segment to the last element of the
		// last segment.
		ChartPair last = (ChartPair)((PathSegment)sequence.getLast())   .events.getLast();
		
		// call regular code
		fillRouteBetween(rs, first.graphView, last.graphView);
		
	}
	
	/**
	 * Inserts points of the path into the route structure between two of its elements.
	 * 
	 * @param rs      an <code>EdgeRoute</code>.
	 * @param from    an element.
	 * @param to      an element.
	 */
	public final void fillRouteBetween(EdgeRoute rs, LayoutLane from, LayoutLane to) {
		
		// find the segments and item references of both ends
		PathSegment seg0 = nodeFor(from);
		PathSegment seg1 = nodeFor(to);
		ItemRef ref0 = itemFor(from).layoutData;
		ItemRef ref1 = itemFor(to)  .layoutData;
		
		// iterate by list and add route points
		double oldX = 0.0;
		double oldY = 0.0;
		// Three coordinates slide one place per segment. Bendpoint k uses the previous position,
		// the current offset and the next offset, with the direction of the current segment. For
		// segments s0 and s1, the points are (dir s0: ref0, s0, s1) and then (dir s1: s0, s1,
		// ref1).
		double newX = ref0.getPosition();
		Direction dir = null;
		Direction newDir = ref0.getDirection();
		// The first visit only primes the window, so no bendpoint is added for it. If from and to
		// share a segment, the final point is the only one.
		int i = 0;
		// The walk follows nextOf from seg0. If seg1 is never reached, it stops at the end of the
		// path.
		for (PathSegment seg = seg0; seg != null;) {
			i++;
			
			// get direction and position information
			oldX = oldY; oldY = newX; newX = seg.getOffset();
			dir = newDir; newDir = seg.getDirection();
			
			// add segment
			if (i > 1) {
				EdgeRef bendpoint = EdgeRef.create(dir, oldX, oldY, newX);
				rs.addSegment(bendpoint);
			}
			
			// iterate
			if (seg == seg1) {
				seg = null;
			} else {
				seg = nextOf(seg);
			}
			
		}
		
		// get direction and new position information
		oldX = oldY; oldY = newX; newX = ref1.getPosition();
		dir = newDir; newDir = ref1.getDirection();
		
		// add last point
		EdgeRef bendpoint = EdgeRef.create(dir, oldX, oldY, newX);
		rs.addSegment(bendpoint);
		
		// add edge refs
		rs.setStartPort(ref0);
		rs.setEndPort(ref1);
		
		rs.isClosed();
		
	}
	
	/**
	 * Builds a sub-list of the path spanning the given interval of elements.
	 * 
	 * @param rs1     an element.
	 * @param rs2     an element.
	 * @return the <code>com.ralrotro.common.BaseList</code> containing the section.
	 */
	public final com.ralrotro.common.BaseList subSequence(LayoutLane rs1, LayoutLane rs2) {
		
		// Both end segments are included. Each entry is a new RankRange built from a segment. An
		// unmapped rs1 gives an empty list.
		com.ralrotro.common.BaseList sub = new com.ralrotro.common.DefaultList();
		
		PathSegment seg  = nodeFor(rs1);
		PathSegment seg2 = nodeFor(rs2);
		
		while (seg != null) {
			RankRange r = new RankRange(seg);
            sub.add(r);
            if (seg == seg2)
                seg = null;
            else
                seg = nextOf(seg);
		}
		
		return sub;
		
	}
	
	/**
	 * Gets the segment following the given one in the path.
	 * 
	 * @param seg     a segment of the path.
	 * @return the next <code>PathSegment</code>, or <code>null</code> for the last one.
	 */
	private PathSegment nextOf(PathSegment seg) {
		// Returns null for the last segment and for any segment not indexed by this router.
		return (PathSegment) nextNode.get(seg);
	}
	
	/**
	 * Gets one segment of the route structure.
	 * 
	 * @param item    a route structure element.
	 * @return the <code>PathSegment</code> corresponding to the element.
	 */
	private PathSegment nodeFor(LayoutLane item) {
		return (PathSegment) nodeByKey.get(item);
	}
	
	/**
	 * Gets one data structure from the route structure.
	 * 
	 * @param item    a route structure element.
	 * @return the <code>ChartPair</code> corresponding to the element.
	 */
	private ChartPair itemFor(LayoutLane item) {
		return (ChartPair) itemByKey.get(item);
	}
	
	/**
	 * Gets the next matching entry in the given iterator.
	 * 
	 * @param it 	an <code>Iterator</code>.
	 * @param horz if <code>true</code>, find a horizontal segment.
	 * @return the next matching entry or <code>null</code> if no matching entry exists.
	 */
	private PathSegment nextMatching(Iterator it, boolean horz) {
		
		// Mismatching segments are skipped until a match or the end of the iterator.
		PathSegment seg = null;
		if (it != null && it.hasNext()) {
			seg = (PathSegment) it.next();
			
			// do we have a match?
			while (seg != null && seg.isHorizontal() != horz) {
				
				// no; try again
				if (it.hasNext()) {
					seg = (PathSegment) it.next();
				} else {
					seg = null;
				}
				
			}
			
		}
		return seg;
		
	}
	
	/**
	 * Performs alignment of the route.
	 * <p>
	 * Consecutive segments of one orientation whose intervals overlap form a window. All
	 * segments of a window get one common offset, chosen from the bounds of the window
	 * depending on the side on which the neighbouring windows lie.
	 *
	 * @param positions the list of segments.
	 * @param bindX	the orientation of the segments to align.
	 */
	private void spreadPositions(List positions, boolean bindX) {
		
		if (positions != null && positions.size() > 0) {
			
			// define type of segments and interval for processing
			Iterator it = positions.iterator();
			// Two iterators over the same list. it runs ahead to find where a window ends, and old
			// trails behind to write the chosen offset into that window's segments.
			Iterator old = positions.iterator();
			double lowerLimit = Double.NEGATIVE_INFINITY;
			double upperLimit = Double.POSITIVE_INFINITY;
			PathSegment seg = nextMatching(it, bindX);
			PathSegment old2 = nextMatching(old, bindX);
			
			int oldAlign = 0;
			
			// iterate...
			while (seg != null) { // sliding
									// window
				
				// reset bounds
				lowerLimit = Double.NEGATIVE_INFINITY;
				// Each window starts unbounded, so only its own segments narrow it.
				upperLimit = Double.POSITIVE_INFINITY;
				
				// step window forward
				while (seg != null &&
						lowerLimit < seg.getUpperBound() &&
						seg.getLowerBound() < upperLimit) {
					
					// tighten bounds
					lowerLimit = Math.max(lowerLimit, seg.getLowerBound());
					// A segment joins while its interval overlaps the running intersection. For
					// example, [0,10] and [5,20] give [5,10]; a following [12,15] starts a new
					// window.
					upperLimit = Math.min(upperLimit, seg.getUpperBound());
					
					// step one forward
					seg = nextMatching(it, bindX);
					
				}
				
				// determine the alignment for the entire window;
				// the side of the previous window counts opposite
				int align = -oldAlign;
				
				oldAlign = 0;
				
				if (seg != null) {
					
					// out of top or right?
					if (lowerLimit >= seg.getUpperBound()) {
						// (bottom|left)
						oldAlign = -1;
					}
					// out of bottom or left?
					else if (upperLimit <= seg.getLowerBound()) {
						// (top|right)
						oldAlign = 1;
					}
					
				}
				
				// Sums the side of the previous window and the side of the next window, giving a
				// range of -2..2. Both on one side give ±2, which is capped to ±1. Opposite sides
				// give 0, which centers the offset.
				align += oldAlign;
				
				// cap aligning coordinate
                if (Math.abs(align) == 2) {
                    align /= 2;
                }
				
				// compute new position
				double newPos = 1E200;
				switch (align) {
					// center
					case +0 :
						// if one side is extreme, take the least
						// extreme side
						if (lowerLimit < -1E100) {
							// top/right is inner side
							newPos = upperLimit;
						} else if (upperLimit > 1E100) {
							// bottom/left is inner side
							newPos = lowerLimit;
						}
						// else take middle of possible interval
						else {
							newPos = (lowerLimit + upperLimit) / 2;
						}
						break;
					// (top|right)
					case +1 :
						newPos = upperLimit;
						break;
					// (bottom|left)
					case -1 :
						newPos = lowerLimit;
						break;
					
				}
				
				// apply new position behind the sliding window
				while (old2 != seg) {
					
					// assign the new position
					old2.setOffset(newPos);
					
					// step further
					old2 = nextMatching(old, bindX);
					
				}
			}
		}
	}
	
    /**
     * Returns the rank range of the segment holding the given element.
     * @param rs		an element of the path.
     * @return the range of the matching segment, or <code>null</code> if there is none.
     */
	public final RankRange routeFor(LayoutLane rs) {
		
		// find matching segment
		PathSegment node = nodeFor(rs);
		RankRange newRange = null;
		if (node != null) {
			
			// Returns a new RankRange, or null for an element that maps to no segment.
			newRange = new RankRange(node);
			
		}
		
		// return result
		return newRange;
		
	}
	
    /**
     * Sets a new rank range for a mapped element.
     * @param rs element which is mapped and whose range is locked.
     * @param r new rank range for the element.
     */
	public final void setRoute(LayoutLane rs, RankRange r) {
		
		// find matching segment
		PathSegment node = nodeFor(rs);
		
		// apply new positioning to it
		RankRange r2 = new RankRange(r);
		// The copy is permuted to the segment's direction before merging; r itself is not changed.
		if (node.direction != r2.direction) {
			r2.permute();
		}
		node.mergeWith(r2);
		
	}
	
	/**
	 * Gets the route structure sequence.
	 * 
	 * @return the <code>com.ralrotro.common.BaseList</code> containing the route sequence.
	 */
	public final com.ralrotro.common.BaseList getSequence() {
		// Returns the same list given to the constructor.
		return sequence;
	}
	
}
