package com.ralrotro.visualization;

import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.drawing.geometry.TSSegment;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Collects segments near the given rectangles using segment trees.
 */
public abstract class SegmentCollector
        implements SegmentListener {

    /**
     * Set of segments that were collected from the splitter.
     */
    protected Set resultSet;

    /**
     * Current rectangle being used in the current collection.
     */
    private TSConstRect currentRect;

    /**
     * p_segments are changed in place. On return each has its original coordinates, with the
     * endpoint of smaller x first.
     */
    public void collectSegments(List p_segments, List p_rectangles) {
        // A fresh set on every call drops results from earlier calls.
        resultSet = new SizedHashSet();
        SegmentTree tree = new SegmentTree(p_segments, this);
        Iterator i = p_rectangles.iterator();

        while (i.hasNext()) {
            // currentRect must be set before querying, because onSegment reads it during
            // applyToPath.
            this.currentRect = (TSConstRect) i.next();
            tree.applyToPath(this.currentRect.getLeft(), this.currentRect.getBottom(), this.currentRect.getTop());
            tree.applyToPath(this.currentRect.getRight(), this.currentRect.getBottom(), this.currentRect.getTop());
            tree.applyToPath(this.currentRect.getCenterX(), this.currentRect.getBottom(), this.currentRect.getTop());
        }

        // Swapping axes lets the second tree answer horizontal lines. The first query argument
        // becomes a y value.
        normalizeSegments(p_segments);
        tree = new SegmentTree(p_segments, this);
        i = p_rectangles.iterator();

        while (i.hasNext()) {
            this.currentRect = (TSConstRect) i.next();
            tree.applyToPath(this.currentRect.getTop(), this.currentRect.getLeft(), this.currentRect.getRight());
            tree.applyToPath(this.currentRect.getBottom(), this.currentRect.getLeft(), this.currentRect.getRight());
            tree.applyToPath(this.currentRect.getCenterY(), this.currentRect.getLeft(), this.currentRect.getRight());
        }

        // The second swap restores the original axes.
        normalizeSegments(p_segments);
    }

    // swap the x and y coordinates of each segment, putting the end with the lesser y coordinate first
    private void normalizeSegments(List p_segments) {
        Iterator i = p_segments.iterator();

        while (i.hasNext()) {
            TSSegment segment = (TSSegment) i.next();

            // (5,9)-(2,1) becomes (1,2)-(9,5): x and y swap, and the smaller-y end goes first.
            if (segment.getY1() < segment.getY2()) {
                segment.setLine(segment.getY1(), segment.getX1(), segment.getY2(), segment.getX2());
            } else {
                segment.setLine(segment.getY2(), segment.getX2(), segment.getY1(), segment.getX1());
            }
        }
    }

    // implement SegmentListener
    // callback for tree code
    public void onSegment(TSConstSegment p_segment) {
        clipSegment(p_segment, this.currentRect);
    }

    // called for each segment found near the current rectangle
    protected abstract void clipSegment(TSConstSegment p_segment, TSConstRect p_rectangle);
}
