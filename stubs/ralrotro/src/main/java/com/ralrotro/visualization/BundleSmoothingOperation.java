// Stand-in: plain replacement for the graph library's missing bundle smoothing step of a layout sequence; holds only the members the existing code calls. It does not do the step's layout work.
package com.ralrotro.visualization;

/**
 * The step of a layout sequence that smooths bundled edge routes, up to the given maximal length.
 */
public class BundleSmoothingOperation implements LayoutOperation
{
    private final boolean enabled;

    private final SpacingCalculator spacing;

    private final double maxLength;


    public BundleSmoothingOperation(boolean enabled, SpacingCalculator spacing, double maxLength)
    {
        this.enabled = enabled;
        this.spacing = spacing;
        this.maxLength = maxLength;
    }


    public String getName()
    {
        return "Bundle smoothing";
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
