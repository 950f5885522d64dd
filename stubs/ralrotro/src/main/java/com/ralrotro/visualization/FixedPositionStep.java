// Stand-in: plain replacement for the graph library's missing fixed position step of a layout sequence; holds only the members the existing code calls. It does not do the step's layout work.
package com.ralrotro.visualization;

/**
 * The step of a layout sequence that puts the fixed elements back at their positions, with the connector routing of the sequence.
 */
public class FixedPositionStep implements LayoutOperation
{
    private final ConnectorRouting routing;

    private final boolean reset;


    public FixedPositionStep(ConnectorRouting routing, boolean reset)
    {
        this.routing = routing;
        this.reset = reset;
    }


    public String getName()
    {
        return "Fixed positions";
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
