// Stand-in: plain replacement for the graph library's missing compaction step of a layout sequence; holds only the members the existing code calls. It does not do the step's layout work.
package com.ralrotro.visualization;

/**
 * The step of a layout sequence that compacts the drawing of the given view.
 */
public class CompactionStep implements LayoutOperation
{
    private final DrawingView drawing;


    public CompactionStep(DrawingView drawing)
    {
        this.drawing = drawing;
    }


    public String getName()
    {
        return "Compaction";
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
