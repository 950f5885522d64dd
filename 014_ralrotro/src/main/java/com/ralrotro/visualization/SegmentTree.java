package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.drawing.geometry.TSSegment;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Iterator;
import java.util.List;

/**
 *  The SegmentTree class stores a list of line segments that do not intersect in
 *  an internal segment tree data structure.  The SegmentTree logically partitions space
 *  along the x-axis and stores the line segments in association with each partition.
 *  <p>The tree is built to partition space into subregions.  As segments are inserted into the
 *  tree data structure, they are cached and assigned to certain regions.  During queries, only the segments
 *  that were assigned to the same regions as the query path are reported.  This naturally reduces
 *  the number of segments that need to be checked.
  *
  
  */

public class SegmentTree {

    /**
     *  The root of the segment tree.  Nodes are set null when no more segments fall into the region defined by that node.
     */
    private SegmentTreeNode root;

    /**
     *  Cache of the breakpoints used to partition space.
     */
    private List breakpoints;

    /**
     *  The object querying the tree.
     */
    private SegmentListener context;


    /**
     *  Public constructor.
     *
     *  @param  segments    Input list containing non-intersecting line segments.
     *  @param context    Object querying the segment tree; used to record hits.
     */

    public SegmentTree(List segments, SegmentListener context) {
        this.context = context;

        // The list needs two endpoints per segment plus two sentinels.
        List pointList = new TSArrayList(segments.size() * 2 + 2);

        // get all end points
        pointList.add(new TSConstPoint(-Double.MAX_VALUE, 0.0D));
        // Sentinels at -MAX_VALUE and MAX_VALUE make the root's range cover every finite x.
        pointList.add(new TSConstPoint(Double.MAX_VALUE, 0.0D));

        for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
            TSSegment segment = (TSSegment)iter.next();
            pointList.add(segment.getFirst());
            pointList.add(segment.getLast());
        }

        // sort
        TSSort.sort(pointList, new PointComparator());

        // get rid of duplicates
        breakpoints = new ExtendedLinkedList();

        TSConstPoint lastPoint = null;

        for (Iterator iter = pointList.iterator(); iter.hasNext(); ) {
            TSConstPoint point = (TSConstPoint)iter.next();

            // Only neighbouring points are compared, and only by x. The first point with a given x
            // is kept and its y is ignored.
            if (lastPoint == null) {
                breakpoints.add(point);
                lastPoint = point;
            } else if (point.getX() != lastPoint.getX()) {
                breakpoints.add(point);
                lastPoint = point;
            }
        }

        // build skeletal tree
        root = buildNode(null, 0, breakpoints.size() - 1);

        // insert the line segments
        for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
            insertSegment(root, (TSConstSegment) iter.next());
        }

        // prune empty nodes
        pruneEmpty(root);
    }


    /**
     *  Recursive procedure for building tree data structure from the breakpoints instance variable.
     *  <p>Each internal node splits its range into three child ranges.
     *
     * @param parent  the parent segment tree node
     * @param low  the lower bound segment tree node
     * @param high  the upper  bound Segment Tree node
     * @return a SegmentTreeNode with the corresponding lower or higher bounds
     */

    private SegmentTreeNode buildNode(SegmentTreeNode parent, int low, int high) {
        // get the range of this node
        double nodeLow = ((TSConstPoint)breakpoints.get(low)).getX();
        // A node covers the breakpoints from index low to index high. Nodes with high - low <= 1
        // are leaves and get no children or split coordinates.
        double nodeHigh = ((TSConstPoint)breakpoints.get(high)).getX();

        // build the node
        SegmentTreeNode node = new SegmentTreeNode(nodeLow, nodeHigh, parent, context);

        // check if we are at a leaf node
        if (high - low > 1) {
            // set the max and min coordinates to split the interval into three subintervals
            double minCoord = ((TSConstPoint)
                               breakpoints.get((2 * low + high) / 3)).getX();
            // The two split indices divide the range into thirds. For example, low 0 and high 9
            // give 3 and 6, so the children cover [0,3], [3,6] and [6,9]. Low 0 and high 2 give 0
            // and 1, so the first child is the single point [0,0].
            double maxCoord = ((TSConstPoint)breakpoints.get((low + 2 * high) / 3)).getX();

            node.setMinCoord(minCoord);
            node.setMaxCoord(maxCoord);

            // build the lowChild, highChild, and middle child
            node.setLowChild(buildNode(node, low, (2 * low + high) / 3));
            // The middle third is stored as the high child and the top third as the mid child.
            // insertSegment and applyToPath rely on the same assignment.
            node.setHighChild(buildNode(node, (2 * low + high) / 3, (low + 2 * high) / 3));
            node.setMidChild(buildNode(node, (low + 2 * high) / 3, high));
        }

        return node;
    }


    /**
     *  Inserts segment into tree data structure.
     *
     *  @param node               Current internal / leaf node in tree data structure.
     *  @param segment            Segment to store.
     */

    private void insertSegment(SegmentTreeNode node, TSConstSegment segment) {
        // X1 is treated as the low end and X2 as the high end, so segments are expected with X1 <=
        // X2.
        double lowX = segment.getX1();
        double highX = segment.getX2();

        // This stops the recursion at the missing children of a leaf.
        if (node == null) {
            return;
        }

        // check if the new segment lies on the current node
        if (node.getLowerLimit() >= lowX && node.getUpperLimit() <= highX) {
            // A node whose whole range lies inside [lowX, highX] stores the segment, and its
            // children are not visited for it.
            node.addSegment(segment);
        } else if (node.getMinCoord() >= lowX) {
            // descend left: check if we need to insert in the high child
            if (node.getMinCoord() <= highX) {
                insertSegment(node.getHighChild(), segment);
            }

            // descend left: check if we need to insert in the midchild
            if (node.getMaxCoord() <= highX) {
                insertSegment(node.getMidChild(), segment);
            }

            // descend left: insert inthe low child
            insertSegment(node.getLowChild(), segment);
        } else if (node.getMaxCoord() >= lowX) {
            if (node.getMaxCoord() <= highX) {
                insertSegment(node.getMidChild(), segment);
            }

            // descend right subtree
            insertSegment(node.getHighChild(), segment);
        } else if (node.getMaxCoord() <= lowX) {
            // This branch covers a segment lying entirely above maxCoord, which goes only into the
            // top third.
            insertSegment(node.getMidChild(), segment);
        }
    }


    /**
     *  Builds the groups of each node and prunes empty leaf nodes from the segment tree.
	 *  @param node the segment tree node to be pruned.
     */

    private void pruneEmpty(SegmentTreeNode node) {
        if (node != null) {
            // Groups are built on every node before its children are pruned, including nodes that
            // are cut out afterwards.
            node.buildGroups();

            pruneEmpty(node.getLowChild());
            pruneEmpty(node.getHighChild());
            pruneEmpty(node.getMidChild());

            // Children are pruned first, so a node whose children were all cut can itself be cut
            // in the same pass. The root is never cut because it has no parent.
            if (node.getLowChild() == null &&
                    node.getMidChild() == null &&
                    node.getHighChild() == null &&
                    node.isEmpty() &&
                    node.getParent() != null) {
                // cut node out of parent's child list
                if (node.getParent().getLowChild() == node) {
                    node.getParent().setLowChild(null);
                } else if (node.getParent().getHighChild() == node) {
                    node.getParent().setHighChild(null);
                } else if (node.getParent().getMidChild() == node) {
                    node.getParent().setMidChild(null);
                }
            }

        }

    }


    /**
     *  Applies the current query path to the segment tree. If the path is a vertical segment (2 nodes with same x but
     *  different y), then for every region in the tree that the line falls in, intersections are generated.
     *  The intersection result is set into the context, which must implement the {@link SegmentListener SegmentListener}
     *  interface.
     *
     *  @param  x       query x
     *  @param firstY query first Y
     *  @param secondY query second Y
     */

    public void applyToPath(double x, double firstY, double secondY) {
        // search the current side's segment tree

        SegmentTreeNode node = root;
        // The query walks one path from the root and stops at the first missing child, with every
        // node on the path reporting its stored segments. An x equal to minCoord goes to the low
        // child, and an x equal to maxCoord goes to the high child, which is the middle third.
        while (node != null) {
            node.reportIntersections(x, firstY, secondY);
            if (x <= node.getMinCoord()) {
                node = node.getLowChild();
            } else if (x <= node.getMaxCoord()) {
                node = node.getHighChild();
            } else {
                node = node.getMidChild();
            }
        }
    }


    /**
     *  Returns the total segment count in the tree.
     * @return the total count of segments in the current tree
     */
    public int countSegments() {
        return countSegmentsIn(root);
    }

    /**
     *  Returns the segment count of a given tree node. The count consists
     *  of the segments contained in suntree branches node and its low, high and mid-child.
     * @param node the segment tree node the count applies to
     * @return the segment count for the current node
     */
    private int countSegmentsIn(SegmentTreeNode node) {
        if (node == null) {
            return 0;
        } else {
            // This sums getSegmentCount over the nodes that are left after pruning.
            return node.getSegmentCount() +
                countSegmentsIn(node.getLowChild()) +
                countSegmentsIn(node.getHighChild()) +
                countSegmentsIn(node.getMidChild());
        }
    }

}
