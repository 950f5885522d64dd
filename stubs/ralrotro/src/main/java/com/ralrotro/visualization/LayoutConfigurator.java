// Stand-in: plain replacement for the graph library's missing configurator of the layout parameters shared by the styles; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSServiceInputData;

import java.util.Iterator;

/**
 * Fills the parameters of a graph that do not depend on the layout style from the service input
 * data: the sides each edge may attach to at its source and at its target, as LayoutUtils reads
 * them from the routing options.
 */
public class LayoutConfigurator
{
    public static void configure(TSServiceInputData data, TSDGraph graph, NodeSizeAttributes parameters)
    {
        Iterator edges = graph.edges().iterator();
        while (edges.hasNext())
        {
            TSDEdge edge = (TSDEdge) edges.next();
            parameters.setSourceFlags(edge, LayoutUtils.sourceAttachmentSide(data, edge));
            parameters.setTargetFlags(edge, LayoutUtils.targetAttachmentSide(data, edge));
        }
    }
}
