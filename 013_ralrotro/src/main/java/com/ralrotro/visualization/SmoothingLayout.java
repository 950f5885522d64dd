package com.ralrotro.visualization;

import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;

/**
 * A local layout operation that works on the edges along each anchor node side.
 * Depending on the mode it either spaces out consecutive edges or adds gap
 * constraints between them.
 */
public class SmoothingLayout implements LayoutOperation {

    private double baseSpacing;
    private double minSpacing;
    private double defaultSpacing;

    public SmoothingLayout(double baseSpacing, double minSpacing,
                           double defaultSpacing, int mode) {
        this.baseSpacing = baseSpacing;
        this.minSpacing = minSpacing;
        this.defaultSpacing = defaultSpacing;
        this.mode = mode;
    }

    public String getName() {
        return "Smoothing";
    }

    /**
     * Adds the constraints for every anchor of the graph as a side effect and always returns true.
     */
    public boolean supports(LayoutGraph graph) {
        TSServiceInterruptHelper.isInterrupted();
        List anchors = graph.getAnchorNodes();
        double extent;
        double limit = 10.0;
        for (ItemRef anchor : (List<ItemRef>)anchors) {
            boolean vertical = anchor.isVertical();
            NodeBounds2 props = anchor.getElement();
            EdgeRef first = props.getFirstEdge(!vertical);
            EdgeRef last = props.getLastEdge(!vertical);
            // The anchor's own edge list drives the loop below, while first and last come from the
            // anchor bounds on the side opposite to its orientation.
            List edges = graph.getAnchorEdges(anchor);
            if (vertical)
                extent = last.getElement().getBounds().getHeight();
            else
                extent = last.getElement().getBounds().getWidth();

            //compute the spacing
            EdgeRef t1 = first;
            EdgeRef t2;
            // With one edge or none, the default spacing is kept unchanged.
            double spacing = defaultSpacing;
            if (edges.size() > 1) {
                spacing = baseSpacing;
                // Spacing shrinks with the square of how far the extent exceeds the limit. For
                // example, base 4 and extent 20 give 4 * 100 / 400 = 1, which is then raised to
                // minSpacing if lower.
                if (extent > limit)
                    spacing *= (limit * limit) / (extent * extent);

                // keep the spacing from falling below the minimum
                spacing = Math.max(spacing, minSpacing);
            }
            // operate on edge sequence
            for (Iterator it = edges.iterator(); it.hasNext();) {
                // t2 trails t1 by one edge, so the first pair joins the side's first edge with the
                // first listed edge.
                t2 = t1;
                t1 = (EdgeRef)it.next();
                if (mode == 1) {
                    if (!graph.hasSpacingConstraint(t2, t1)) {
                        graph.addSpacingConstraint(t2, t1, spacing);
                    }
                } else if (mode == 0) {
                    // The neighbour is whichever end of the edge is not the anchor.
                    ItemRef other = t1.getSource();
                    if (other == anchor) {
                        other = t1.getTarget();
                    }
                    // A gap is only added toward fixed neighbours or neighbours at the same or a
                    // deeper level number.
                    if (other.getElement().isFixed() || other.getLevel() >= anchor.getLevel()) {
                        graph.addGapConstraint(first, last, t1, t1, 50);
                    }
                }
            }
            // operate on last pair if needed
            if (mode == 1 && !graph.hasSpacingConstraint(last, t1)) {
                graph.addSpacingConstraint(t1, last, spacing);
            }
        }
        return true;
    }

    // 1 spaces out consecutive edges, 0 adds gap constraints
    private int mode = 0;

}
