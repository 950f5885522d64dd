package com.ralrotro.visualization;

import com.ralrotro.util.TSTreeSet;

import java.util.Comparator;

/**
 * A node of an interval tree.
 *
 */
class IntervalNode {

    /**
     * The value on which the two child nodes are split.
     */
    private double split;

    /**
     * The left child interval node.
     */
    private IntervalNode left;

    /**
     * the right child interval node
     */
    private IntervalNode right;

    /**
     * The set of all the ranges that span the interval of this
     * node.  This set is sorted by start or minimum (ascending) values of the
     * ranges.
     */
    private TSTreeSet startSortedSet;

    /**
     * The set of all the ranges that span the interval of this
     * node.  This set is sorted by end or maximum (descending) values of the
     * ranges.
     */
    private TSTreeSet endSortedSet;


    /** public constructor
      * @param split Mid point.
      * @param left left interval node.
      * @param right right interval node.
     */
    public IntervalNode(double split, IntervalNode left, IntervalNode right) {
        this.split = split;
        this.left = left;
        this.right = right;
        // Ranges are sorted by ascending min, and ties are broken by id so that distinct ranges
        // with the same min still have a fixed order. Two ranges with equal min and equal id
        // compare as equal.
        this.startSortedSet = new TSTreeSet(new Comparator() {
            public int compare(Object node1, Object node2) {
                Range range1 = (Range)node1;
                Range range2 = (Range)node2;
                if (range1.getMin() < range2.getMin()) {
                    return -1;
                } else if (range1.getMin()>range2.getMin()) {
                    return 1;
                } else {
                    return range1.getId() - range2.getId();
                }
            }
        });
        // Ranges are sorted by descending max, with ascending id on ties. For example, ranges (max
        // 5, id 3), (max 9, id 1) and (max 9, id 2) are ordered (9, 1), (9, 2), (5, 3).
        this.endSortedSet = new TSTreeSet(new Comparator() {
            public int compare(Object node1, Object node2) {
                Range range1 = (Range)node1;
                Range range2 = (Range)node2;
                if (range1.getMax() > range2.getMax()) {
                    return -1;
                } else if (range1.getMax() < range2.getMax()) {
                    return 1;
                } else {
                    return range1.getId() - range2.getId(); // sort in ascending order with respect to id when max is equal
                }
            }
        });
    }


    /**
     * Returns the split coordinate.
     *
     * @return split Mid point.
     */
    public double getSplit() {
        return split;
    }


    /**
     * Returns the left interval node.
     *
     * @return IntervalNode left node.
     */
    public IntervalNode getLeft() {
        return left;
    }


    /**
     * Returns the right interval node.
     * @return IntervalNode right node.
     */
    public IntervalNode getRight() {
        return right;
    }


    /**
     * Returns set of ranges sorted in ascending order by the start values.
     *
     * @return  the set of ranges sorted in ascending order by the start values
     */
    public TSTreeSet getStartSortedSet() {
        return startSortedSet;
    }

    /**
     * Returns set of ranges sorted in descending order by end values.
     *
     * @return the set of ranges  sorted in descending order by end values
     */
    public TSTreeSet getEndSortedSet() {
        return endSortedSet;
    }

}
