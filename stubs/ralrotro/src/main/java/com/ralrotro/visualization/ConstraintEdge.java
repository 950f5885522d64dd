// Stand-in: plain replacement for the graph library's missing edge of a constraint graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * An edge of a constraint graph: its target coordinate must lie at least the spacing beyond its
 * source coordinate. With the default spacing, 0, it only orders the two coordinates.
 */
public class ConstraintEdge extends TSEdge
{
    private double spacing;

    private boolean reversed;


    public double getSpacing()
    {
        return this.spacing;
    }


    public void setSpacing(double spacing)
    {
        this.spacing = spacing;
    }


    /**
     * @return the length the constraint keeps between its ends: its spacing.
     */
    public double getLength()
    {
        return this.spacing;
    }


    /**
     * @return whether this edge runs against the order of its ends.
     */
    public boolean isReversed()
    {
        return this.reversed;
    }


    public void useDefaultSpacing()
    {
        this.spacing = 0.0;
    }
}
