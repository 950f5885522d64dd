package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSSort;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class determines the set of mutually-intersecting rectangles by a 
 * plane-sweeping algorithm. Override the visitPair() method to act on the 
 * pairs of rectangles that are found.
 */
public abstract class RectSweep
{
    /**
     * Visits each pair of intersecting rectangles.
     * 
     * @param rects  The <code>List</code> of <code>TSConstRect</code> rectangles to plane sweep.
     */
    public void sweep(List rects)
    {
        // Decompose rectangles into left and right sides.
        List sides = EndpointUtil.createEndpoints(rects);

        // Sort the sides on x-coordinate.
        TSSort.sort(sides);

        // Associate sides with rectangles.
        Map mapSides = EndpointUtil.buildStartEndpointMap(sides);

        // Create the interval tree.
        IntervalTree tree = new IntervalTree(sides);

        // Sweep over the sides.
        for (Iterator i = sides.iterator(); i.hasNext(); )
        {
            // Get the current x interval endpoint.
            RectSide side = (RectSide) i.next();
            
            // Handle right interval endpoints (left endpoints have side 0).
            if (side.getSide() != 0)
            {
                // Remove left endpoint from tree.
                RectSide left = (RectSide) mapSides.get(side.getRect());
                // The tree holds left sides, so the rectangle's left side, found through mapSides,
                // is what gets removed.
                tree.remove2(left);
            }
            // Handle left endpoints.
            else
            {
                // Loop over all intervals I that overlap this one.
                for (Iterator j = tree.findOverlapping(side).iterator();j.hasNext(); )
                {
                    // Process this overlapping rectangle pair.
                    RectSide otherSide = (RectSide) j.next();
                    // The rectangle whose left side is being handled comes first. Each pair is
                    // visited once, when the later of the two left sides in sort order is reached.
                    this.visitPair(side.getRect(), otherSide.getRect());
                }
                // Add this interval to the tree.
                tree.add2(side);
            }// else
        }// for
    }// sweep

    /**
     * Override this method to act on the intersecting pairs of rectangles.
     *  
     * @param rect1 <code>TSConstRect</code> rectangle
     * @param rect2 <code>TSConstRect</code> rectangle
     */
    protected abstract void visitPair(TSConstRect rect1, TSConstRect rect2);


} // RectSweep
