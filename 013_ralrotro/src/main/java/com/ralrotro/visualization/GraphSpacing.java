package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * Holds the spacing between objects inside a graph.
 */
public class GraphSpacing
    extends LayoutParameters
{

    public GraphSpacing(TSDGraph graph)
    {
        super();
        // The spacing fields start at 20 and change only through their setters.
        setGraph(graph);
    }

    /**
     * Retrieves the horizontal spacing between objects inside the graph.
     *
     * @return the horizontal spacing between objects inside the graph.
     */
    public double getXSpacing()
    {
        return xSpacing;
    }

    /**
     * Sets the horizontal spacing between objects inside the graph.
     *
     * @param d
     *        the horizontal spacing between objects inside the graph.
     */
    public void setXSpacing(double d)
    {
        // Any value is accepted here, with no range check.
        xSpacing = d;
    }

    /**
     * Retrieves the vertical spacing between objects inside the graph.
     *
     * @return the vertical spacing between objects inside the graph.
     */
    public double getYSpacing()
    {
        return ySpacing;
    }

    /**
     * Sets the vertical spacing between objects inside the graph.
     *
     * @param d
     *        the vertical spacing between objects inside the graph.
     */
    public void setYSpacing(double d)
    {
        // The vertical spacing is kept independently of the horizontal spacing.
        ySpacing = d;
    }

    // Spacing between objects inside the graph.

    private double xSpacing = 20.0;

    private double ySpacing = 20.0;

}
