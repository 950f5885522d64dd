// Stand-in: plain replacement for the graph library's missing input of GraphLayoutStep; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;

/**
 * Layout parameters of a GraphLayoutStep: besides the inherited graph, constraints, spacing and
 * edge weights, the layout passes run on the source and target side, and a few flags.
 */
public class GraphView extends LayoutParameters
{
    private LayoutPass source;

    private LayoutPass target;

    private boolean selected;

    private boolean enabled;

    private boolean skipIsolatedNodes;

    private double edgeSpacing;


    public GraphView(TSDGraph graph, TSConstraintManager manager)
    {
        super(graph, manager);
    }


    public void setSource(LayoutPass source)
    {
        this.source = source;
    }


    public LayoutPass getSource()
    {
        return this.source;
    }


    public void setTarget(LayoutPass target)
    {
        this.target = target;
    }


    public LayoutPass getTarget()
    {
        return this.target;
    }


    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }


    public boolean isSelected()
    {
        return this.selected;
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    public boolean isEnabled()
    {
        return this.enabled;
    }


    /**
     * Whether nodes without edges stay out of the global component; false, as nothing sets it.
     */
    public boolean isSkipIsolatedNodes()
    {
        return this.skipIsolatedNodes;
    }


    /**
     * The spacing between edges; 0, as nothing sets it.
     */
    public double getEdgeSpacing()
    {
        return this.edgeSpacing;
    }
}
