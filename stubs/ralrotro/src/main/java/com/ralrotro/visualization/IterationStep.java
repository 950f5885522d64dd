// Stand-in: plain replacement for the graph library's missing iterative improvement step of a layout sequence; holds only the members the existing code calls. It does not do the step's layout work.
package com.ralrotro.visualization;

/**
 * The iterative step of a layout sequence, moving by the given fraction per iteration.
 */
public class IterationStep implements LayoutOperation
{
    private final double fraction;

    private final boolean fromScratch;


    /**
     * @param fraction the fraction of the distance moved per iteration.
     * @param fromScratch whether the step starts from scratch (true for a non-incremental layout).
     */
    public IterationStep(double fraction, boolean fromScratch)
    {
        this.fraction = fraction;
        this.fromScratch = fromScratch;
    }


    public String getName()
    {
        return "Iteration";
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
