// Stand-in: plain replacement for the graph library's missing parameter step of a layout sequence; holds only the members the existing code calls. It does not do the step's layout work.
package com.ralrotro.visualization;

/**
 * A step of a layout sequence that, when enabled, runs with the value given (an iteration limit or 0). This stand-in keeps both.
 */
public class ParameterStep implements LayoutOperation
{
    private final boolean enabled;

    private int value;


    public ParameterStep(boolean enabled)
    {
        this.enabled = enabled;
    }


    public void setValue(int value)
    {
        this.value = value;
    }


    public String getName()
    {
        return "Parameter";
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
