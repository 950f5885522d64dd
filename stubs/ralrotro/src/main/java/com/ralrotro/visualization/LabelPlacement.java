// Stand-in: plain replacement for the graph library's missing edge label placement; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Placement of edge labels in a layout graph; and, as a layout operation, the label step of a
 * layout sequence: it takes the current bounds of the movable labels of the labeling input's
 * graphs as their shapes (an overlap remover may move these shapes), and place() puts each label
 * at its shape. This stand-in does not search better label positions.
 */
public class LabelPlacement implements LayoutOperation
{
    private DrawingView drawing;

    private GraphContainer labeler;

    /**
     * The shape (TSConstRect) of each placed label.
     */
    private final Map labelShapes = new TSHashMap();

    /**
     * The region (TSConstRect) each placed label belongs to: the bounds of its owner.
     */
    private final Map labelRegions = new TSHashMap();

    /**
     * The labels handed back as overlapping another one.
     */
    private final List overlappingLabels = new TSArrayList();


    /**
     * Makes the label step on the given drawing for the labels of the given labeling input.
     */
    public LabelPlacement(DrawingView drawing, GraphContainer labeler)
    {
        this.drawing = drawing;
        this.labeler = labeler;
    }


    public String getName()
    {
        return "Labeling";
    }


    /**
     * Takes the bounds of each movable label of the labeling input's graphs as its shape, and
     * the bounds of its owner as its region.
     *
     * @return whether there was a label to place.
     */
    public boolean supports(LayoutGraph graph)
    {
        this.labelShapes.clear();
        this.labelRegions.clear();
        for (Iterator g = this.labeler.getGraphs().iterator(); g.hasNext();)
        {
            TSDGraph drawingGraph = (TSDGraph) g.next();
            for (Iterator l = drawingGraph.labels().iterator(); l.hasNext();)
            {
                TSLabel label = (TSLabel) l.next();
                if (this.labeler.isLabelMovable(label))
                {
                    this.labelShapes.put(label, new TSConstRect(label.getBounds()));
                    Object owner = label.getOwner();
                    if (owner instanceof com.ralrotro.drawing.TSSolidGeometricObject)
                    {
                        this.labelRegions.put(label,
                            new TSConstRect(((com.ralrotro.drawing.TSSolidGeometricObject) owner).getBounds()));
                    }
                }
            }
        }
        return !this.labelShapes.isEmpty();
    }


    /**
     * @return the shape (TSConstRect) of each placed label, by label.
     */
    public Map getLabelShapes()
    {
        return this.labelShapes;
    }


    /**
     * @return the region (TSConstRect) of each placed label, by label.
     */
    public Map getLabelRegions()
    {
        return this.labelRegions;
    }


    /**
     * Notes that the given label overlaps another one after placement.
     */
    public void handleOverlappingLabel(TSLabel label)
    {
        if (!this.overlappingLabels.contains(label))
        {
            this.overlappingLabels.add(label);
        }
    }


    /**
     * Puts each placed label at its shape.
     */
    public void place()
    {
        for (Iterator i = this.labelShapes.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            TSLabel label = (TSLabel) entry.getKey();
            TSConstRect shape = (TSConstRect) entry.getValue();
            label.setCenter(shape.getCenter());
        }
    }

    /**
     * Makes the layout element of the given label placed at the given point: a region of the
     * label's size with its lower left corner at the point, in the label's graph, lying in the
     * view of that graph in the given layout graph when it has one. The edge view and the item the
     * label is placed at are not used by this stand-in.
     */
    public static ElementType createElement(TSEdgeLabel label, TSPoint point, EdgeData2 edgeData, ItemRef item,
        LayoutGraph context)
    {
        TSDGraph graph = (TSDGraph) label.getTransformGraph();
        ElementType element = new ElementType(context, graph, new TSConstRect(point.getX(), point.getY(),
            point.getX() + label.getWidth(), point.getY() + label.getHeight()), false);
        Object graphView = context.getElement(graph);
        if (graphView instanceof GraphOwner)
        {
            element.attach((GraphOwner) graphView);
        }
        return element;
    }
}
