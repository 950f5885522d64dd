// Stand-in: plain replacement for the graph library's missing label overlap removal step; holds only the members the existing code calls. It does not optimise.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSArrayList;

import java.util.List;
import java.util.Map;

/**
 * The layout step that separates overlapping label shapes. This stand-in makes one pass over the
 * shapes in their map's order: a shape that overlaps one before it moves up by the overlap
 * height, and its label counts as overlapping. It does not search better places.
 */
public class LabelOverlapRemover implements LayoutOperation
{
    private DrawingView drawing;

    private GraphContainer labeler;

    /**
     * The shape (TSConstRect) of each label, by label; shared with the label step.
     */
    private Map labelShapes;

    /**
     * The region (TSConstRect) of each label, by label; kept, not used by this stand-in.
     */
    private Map labelRegions;

    private final List overlappingLabels = new TSArrayList();


    public LabelOverlapRemover(DrawingView drawing, GraphContainer labeler, Map labelShapes, Map labelRegions)
    {
        this.drawing = drawing;
        this.labeler = labeler;
        this.labelShapes = labelShapes;
        this.labelRegions = labelRegions;
    }


    public String getName()
    {
        return "Label overlap removal";
    }


    /**
     * Moves each label shape that overlaps an earlier one up by the overlap height.
     *
     * @return whether a shape moved.
     */
    public boolean supports(LayoutGraph graph)
    {
        this.overlappingLabels.clear();
        List labels = new TSArrayList(this.labelShapes.keySet());
        for (int j = 1; j < labels.size(); j++)
        {
            TSLabel label = (TSLabel) labels.get(j);
            TSConstRect shape = (TSConstRect) this.labelShapes.get(label);
            for (int i = 0; i < j; i++)
            {
                TSConstRect other = (TSConstRect) this.labelShapes.get(labels.get(i));
                if (shape.intersects(other))
                {
                    double shift = other.getTop() - shape.getBottom();
                    shape = new TSConstRect(shape.getLeft(), shape.getBottom() + shift,
                        shape.getRight(), shape.getTop() + shift);
                    if (!this.overlappingLabels.contains(label))
                    {
                        this.overlappingLabels.add(label);
                    }
                }
            }
            this.labelShapes.put(label, shape);
        }
        return !this.overlappingLabels.isEmpty();
    }


    /**
     * @return the labels whose shapes overlapped an earlier one in the last run.
     */
    public List getOverlappingLabels()
    {
        return this.overlappingLabels;
    }
}
