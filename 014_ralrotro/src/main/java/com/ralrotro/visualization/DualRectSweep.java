package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSSort;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class determines the set of intersecting rectangles from two lists by a
 * plane-sweeping algorithm. Override the visitPair method, which should take two
 * rectangles as input, and visit the two rectangles when they intersect each other.
 */
public abstract class DualRectSweep
{
    /**
     * Visits each pair of intersecting rectangles from the two lists.
     * 
     * @param list1  The first <code>List</code> of <code>TSConstRect</code> objects.
     * @param list2  The second <code>List</code> of <code>TSConstRect</code>  objects.
     * 
     * This method decomposes rectangles from both lists into left and right sides and perform the intersecting based on the <code>RectSide</code> objects.
     * 
     * @see RectSide
     */
    public void sweep(List list1, List list2)
    {
        // Decompose rectangles into left and right sides.
        List sides1 = EndpointUtil.createEndpoints(list1);
        // Each list is decomposed separately, so each tree can be built over its own sides.
        List sides2 = EndpointUtil.createEndpoints(list2);

        // Sort the overall sides on x-coordinate.
        List allSides = new ExtendedLinkedList(sides1);
        allSides.addAll(sides2);
        // Both lists' sides are merged before sorting, so one sweep visits them in a single x
        // order.
        TSSort.sort(allSides);

        // Associate sides with rectangles.
        Map mapSides = EndpointUtil.buildStartEndpointMap(allSides);

        // Make a set out of the first list of rectangles.
        Set rectSet = new SizedHashSet(list1);

        // Create the interval trees.
        IntervalTree tree1 = new IntervalTree(sides1);
        // There is one tree per list. A left side is queried against the other list's tree and
        // added to its own.
        IntervalTree tree2 = new IntervalTree(sides2);

        // Sweep over the sides.
        for (Iterator i = allSides.iterator(); i.hasNext(); )
        {
            // Get this interval endpoint.
            RectSide side = (RectSide)i.next();

            // If this endpoint comes from the first list:
            if (rectSet.contains(side.getRect()))
            {
                // Handle right interval endpoints (left endpoints have side 0).
                if (side.getSide() != 0)
                {
                    // Remove left endpoint from tree1.
                    RectSide left = (RectSide)mapSides.get(side.getRect());
                    // mapSides was built from the merged list, so it resolves left sides for
                    // rectangles from either list.
                    tree1.remove2(left);
                }
                // Handle left interval endpoints.
                else
                {
                    // Loop over all intervals I that overlap this one.
                    for (Iterator j = tree2.findOverlapping(side).iterator(); j.hasNext(); )
                    {
                        // Process this overlapping interval pair.
                        RectSide otherSide = (RectSide)j.next();
                        // Only tree2 is queried, so two rectangles from the same list are never
                        // paired.
                        this.visitPair(side.getRect(), otherSide.getRect());
                    }

                    // Add this interval to the tree1.
                    tree1.add2(side);
                }
            }
            // If this endpoint comes from the second list:
            else
            {
                // Handle right interval endpoints (left endpoints have side 0).
                if (side.getSide() != 0)
                {
                    // Remove left endpoint from tree2.
                    RectSide left = (RectSide)mapSides.get(side.getRect());
                    // The same removal as in the first branch, applied to the second list's tree.
                    tree2.remove2(left);
                }
                // Handle left interval endpoints.
                else
                {
                    // Loop over all intervals I that overlap this one.
                    for (Iterator j = tree1.findOverlapping(side).iterator(); j.hasNext(); )
                    {
                        // Process this overlapping interval pair.
                        RectSide otherSide = (RectSide)j.next();
                        // The arguments are swapped so that visitPair always receives the
                        // first-list rectangle first.
                        this.visitPair(otherSide.getRect(), side.getRect());
                    }

                    // Add this interval to tree2.
                    tree2.add2(side);
                }
            }
        }
    }

    /**
     * Override this method to do whatever you want with the pair.
     * 
     * @param rect1  a <code>TSConstRect</code> rectangle from first rectangles set.
     * @param rect2  a <code>TSConstRect</code> rectangle from second rectangles set.
     */
    protected abstract void visitPair(TSConstRect rect1, TSConstRect rect2);


} // DualRectSweep
