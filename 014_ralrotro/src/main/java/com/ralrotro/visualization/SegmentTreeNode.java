package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSTreeSet;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a node in a segment tree.
 */
public class SegmentTreeNode {

    // constructor: takes lower and upper interval limits, the parent node and the handler to be notified
    public SegmentTreeNode(double p_lowerLimit, double p_upperLimit, SegmentTreeNode p_parent, SegmentListener p_handler) {
        // minCoord and maxCoord both start at lowerLimit, an empty extent until set.
        setParent(p_parent);
        this.handler = p_handler;
        this.segments = new ExtendedLinkedList();
        this.segmentGroups = new ExtendedLinkedList();
        this.lowerLimit = p_lowerLimit;
        this.upperLimit = p_upperLimit;
        this.minCoord = p_lowerLimit;
        this.maxCoord = p_lowerLimit;
        this.visitCount = 0;
    }

    // parent node (null for the root)
    private SegmentTreeNode parent;
    // child node for x>='median' test, if intermediate
    private SegmentTreeNode highChild;
    //children nodes for endpoint proximity test and segment overlap test
    private SegmentTreeNode midChild;
    // child node for x<'median' test, if intermediate
    private SegmentTreeNode lowChild;

    /**
     * Returns the parent segmat tree node.
     *
     * @return Parent node of this segment tree node.
     */
    public SegmentTreeNode getParent() {
        return this.parent;
    }

    /**
     * Sets the parent of the segment tree node.
     *
     * @param p_parent Parent to set for this node.
     */
    public void setParent(SegmentTreeNode p_parent) {
        this.parent = p_parent;
    }

    /**
     * Gets the lower child segment tree node.
     *
     * @return Lower segment child tree node.
     */
    public SegmentTreeNode getLowChild() {
        return lowChild;
    }

    /**
     * Sets the lower segment child tree node.
     *
     * @param p_lowChild New lower segment child tree node to set.
     */
    public void setLowChild(SegmentTreeNode p_lowChild) {
        this.lowChild = p_lowChild;
    }

    /**
     * Gets the mid segment child tree node.
     *
     * @return Mid segment child tree node.
     */
    public SegmentTreeNode getMidChild() {
        return midChild;
    }

    /**
     * Sets the mid segment child tree node.
     *
     * @param p_midChild New mid segment child tree node to set.
     */
    public void setMidChild(SegmentTreeNode p_midChild) {
        this.midChild = p_midChild;
    }

    /**
     * Gets the high segment child tree node.
     *
     * @return High segment child tree node.
     */
    public SegmentTreeNode getHighChild() {
        return highChild;
    }

    /**
     * Sets the high segment child tree node.
     *
     * @param p_highChild New high segment child tree node to set.
     */
    public void setHighChild(SegmentTreeNode p_highChild) {
        this.highChild = p_highChild;
    }

    // segment projections added to this node
    private List<SegmentProjection> segments;

    // groups of segment projections, stored as arrays once buildGroups() has run
    private List segmentGroups;

    // limits are lower and upper bounds of region represented by subtree at this node
    private double lowerLimit;
    private double upperLimit;

    // these are the actual region covered by all segments in the subtree
    private double minCoord;
    private double maxCoord;

    // pointer to visitor used to callback when a segment is found
    private SegmentListener handler;
    // number of times a point query visits this nodes list
    private int visitCount;

    /**
     * Gets the lower limit of the segment tree node.
     *
     * @return Lower limit of this segment tree node.
     */
    public double getLowerLimit() {
        return this.lowerLimit;
    }

    /**
     * Gets the upper limit of the segment tree node.
     *
     * @return Upper limit of this segment tree node.
     */
    public double getUpperLimit() {
        return this.upperLimit;
    }

    /**
     * Gets the minimum coordinate of the segmant tree node.
     *
     * @return Minimum coordinate of this segment tree node.
     */
    public double getMinCoord() {
        return this.minCoord;
    }

    /**
     * Gets the maximum coordinate of the segment tree node.
     *
     * @return Maximum coordinate of this segment tree node.
     */
    public double getMaxCoord() {
        return this.maxCoord;
    }

    /**
     * Sets the minimum coordinate of the segment tree node.
     *
     * @param p_minCoord New minimum coordinate of this segment tree node to set.
     */
    public void setMinCoord(double p_minCoord) {
        this.minCoord = p_minCoord;
    }

    /**
     * Sets the maximum coordinate of the segment tree node.
     *
     * @param p_maxCoord New maximum coordinate of this segment tree node to set.
     */
    public void setMaxCoord(double p_maxCoord) {
        this.maxCoord = p_maxCoord;
    }

    // called by SegmentTree (migrate segment to this node)
    public void addSegment(TSConstSegment p_segment) {
        // Projections added after buildGroups are not placed in any group.
        this.segments.add(new SegmentProjection(p_segment, this.lowerLimit, this.upperLimit));
    }

    // converts from segments to segmentGroups, once all segments to be added have been added via addSegment()
    public void buildGroups() {
        // sort the segments according to their y-coordinates at the lower limit
        TSSort.sort(this.segments, new PairComparator(this.lowerLimit, this.upperLimit));
        // create an auxiliary tree set, initially empty, that stores segment projections
        // keyed according to their y-coordinates at the upper limit of the interval
        TSTreeSet groupsByKey = new TSTreeSet(new DoubleComparator());
        // iterate over each segment projection in the sorted order.
        Iterator i = this.segments.iterator();

        while (i.hasNext()) {
            SegmentProjection thisProjection = (SegmentProjection) i.next();
            Double y = new Double(thisProjection.getYAtEnd());
            // The match found for this projection's end y receives it. Otherwise a new group
            // starts.
            Iterator j = groupsByKey.reverse_find(y);

            if (j.hasNext()) {
                KeyedList topSublist = (KeyedList) j.next();
                // The group is removed before its key changes and re-added afterwards, because the
                // set's order depends on the key.
                groupsByKey.remove(topSublist);
                ((List) topSublist.getItems()).add(thisProjection);
                topSublist.setKey(y);
                groupsByKey.add(topSublist);
            } else {
                List singletonSublist = new ExtendedLinkedList();
                this.segmentGroups.add(singletonSublist);
                singletonSublist.add(thisProjection);
                groupsByKey.add(new KeyedList(y, singletonSublist));
            }

        }

        // compress each sublist into an array
        for (int k = 0; k < this.segmentGroups.size(); k++) {
            // After this loop segmentGroups holds only arrays. reportIntersections and
            // countSingleGroups cast to arrays and so need buildGroups first. A second buildGroups
            // would fail casting those arrays to List.
            List sublist = (List) this.segmentGroups.get(k);
            SegmentProjection[] array = new SegmentProjection[sublist.size()];
            int l = 0;
            i = sublist.iterator();

            while (i.hasNext()) {
                SegmentProjection projection = (SegmentProjection) i.next();
                array[l] = projection;
                l++;
            }
            this.segmentGroups.set(k, array);
        }

    }

    // perform the segment-find operation (via callback to handler)
    public void reportIntersections(double p_x, double p_lowY, double p_highY) {
        // Report all segments intersecting a given ray projection ({x}x[lowY,highY]),
        // where x is within the limits of the interval.

        for (Iterator i = this.segmentGroups.iterator(); i.hasNext(); ) {
            SegmentProjection[] sublist = (SegmentProjection[]) i.next();
            // Counts groups scanned, summed over all queries.
            this.visitCount++;

            // Groups of up to 4 projections are scanned linearly; groups of 5 or more use the
            // binary search.
            if (sublist.length < THRESHOLD) {
                // handle sublist as though it is a linked list of segment projections,
                // reporting segments that intersect the query ray projection
                int finished = 0;

                // A projection with lowY below it starts a run of reports. The run continues while
                // highY is not below the current projection, or until the group ends.
                for (int index = 0; index < sublist.length; index++) {
                    SegmentProjection currentProjection = sublist[index];

                    // skip over all segment projections entirely below lowY
                    if (isBelow(currentProjection, p_x, p_lowY)) {
                        // report intersecting segments until one entirely above highY is encountered
                        while (finished == 0 && !isBelow(currentProjection, p_x, p_highY)) {
                            // get the next intersecting segment and report it
                            this.handler.onSegment(currentProjection.getSegment());
                            if (index + 1 < sublist.length) {
                                index++;
                                currentProjection = sublist[index];
                            } else {
                                finished = 1;
                            }
                        }
                    }
                }
            } else {
                // handle sublist as though it is an array of sorted segment projections,
                // reporting segments that intersect the query segment
                int finished = 0;
                // find index of segment just below lowY
                int index = findFirstIndex(sublist, p_x, p_lowY);
                // iterate through sublist segments intersecting query segment

                for (int k = index; k < sublist.length && finished == 0; k++) {
                    // Relies on the group's order: once highY is below one projection, no later
                    // one is reported.
                    if (!isBelow(sublist[k], p_x, p_highY)) {
                        this.handler.onSegment(sublist[k].getSegment());
                    } else {
                        finished = 1;
                    }

                }

            }

        }

    }


    // binary search to get index of smallest y-coordinate[x] > lowY in given array of segment projections
    private int findFirstIndex(SegmentProjection[] p_projections, double p_x, double p_y) {
        // Returns how many leading projections the point is not below, or the array length if
        // none. For results F,F,T,T it returns 2.
        int minIndex = 0;
        int maxIndex = p_projections.length;

        while (maxIndex > minIndex) {
            int midIndex = (minIndex + maxIndex) / 2;

            if (!isBelow(p_projections[midIndex], p_x, p_y)) {
                // This equals midIndex + 1 when the sum is odd and midIndex when it is even. In
                // the even case midIndex > minIndex, so each step makes progress.
                minIndex = (minIndex + maxIndex + 1) / 2;
            } else {
                maxIndex = (minIndex + maxIndex) / 2;
            }
        }

        return minIndex;
    }

    // test if query point is below the segment by computing the "cross product" (y1-y2,x2-x1)x(qx-x1,qy-y1)
    boolean isBelow(Object p_objSegmentProjection, double p_queryX, double p_queryY) {
        // Segment (0,0)-(10,10) with query (5,0): 10*0 - 10*5 = -50, which is below. A zero-length
        // segment gives 0 and is never below.
        SegmentProjection projection = (SegmentProjection) p_objSegmentProjection;
        double vertX = (projection.getSegment().getX2() - projection.getSegment().getX1());
        double xDiff = (p_queryX - projection.getSegment().getX1());
        double vertY = (projection.getSegment().getY2() - projection.getSegment().getY1());
        return (vertX * (p_queryY - projection.getSegment().getY1()) - vertY * xDiff < 0.0D);
    }

    /**
     * Returns whether the segment tree node has segments owned by it.
     *
     * @return True if this segment tree node has no segments owned.
     */
    public boolean isEmpty() {
        // Counts added projections, not groups, and buildGroups does not change it.
        return this.segments.size() == 0;
    }

    /**
     * Returns the number of segments owned by the segment tree node.
     *
     * @return Number of segments owned by this segment tree node.
     */
    public int getSegmentCount() {
        return this.segments.size();
    }

    // Return the number of segment groups.
    public int getGroupCount() {
        // 0 until buildGroups runs.
        return this.segmentGroups.size();
    }

    // Return the number of groups holding exactly one segment projection.
    // Pre:  buildGroups() was previously called.
    public int countSingleGroups() {
        int count = 0;

        for (Iterator i = this.segmentGroups.iterator(); i.hasNext(); ) {
            SegmentProjection[] sublist = (SegmentProjection[]) i.next();
            if (sublist.length == 1) {
                count++;
            }
        }

        return count;
    }

    /**
     * Gets the visited count of the segment tree node.
     *
     * @return Visited count for this segment tree node.
     */
    public int getVisitCount() {
        return this.visitCount;
    }

    // groups shorter than this are scanned linearly instead of by binary search
    private static final int THRESHOLD = 5;
}
