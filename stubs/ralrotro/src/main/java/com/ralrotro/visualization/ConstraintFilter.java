// Stand-in: plain replacement for the graph library's missing input of the sweep constraint builder; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * The graph whose nodes the sweep constraint builder orders, and whether it sweeps along x
 * (horizontal) or along y.
 */
public class ConstraintFilter extends ViewHost
{
    private boolean horizontal;


    public ConstraintFilter(TSDGraph graph, boolean horizontal)
    {
        setGraph(graph);
        this.horizontal = horizontal;
    }


    public boolean isHorizontal()
    {
        return this.horizontal;
    }
}
