// Stand-in: plain replacement for the graph library's missing edge label placement; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * Placement of edge labels in a layout graph.
 */
public class LabelPlacement
{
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
