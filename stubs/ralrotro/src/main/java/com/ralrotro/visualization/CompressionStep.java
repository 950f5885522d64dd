// Stand-in: plain replacement for the graph library's missing compression step of a layout sequence; holds only the members the existing code calls. It does not do the step's layout work.
package com.ralrotro.visualization;

/**
 * The step of a layout sequence that compresses the drawing along the x and/or y axis by the given factor.
 */
public class CompressionStep implements LayoutOperation
{
    private final double ratio;

    private final boolean horizontal;

    private final boolean vertical;

    private final double factor;


    public CompressionStep(double ratio, boolean horizontal, boolean vertical, double factor)
    {
        this.ratio = ratio;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.factor = factor;
    }


    public String getName()
    {
        return "Compression";
    }


    /**
     * Leaves the graph as it is: this stand-in does not do the step's work.
     *
     * @return false: nothing applied to the graph.
     */
    public boolean supports(LayoutGraph graph)
    {
        return false;
    }
}
