package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * Represents the spacing option attached to graphs.
 *
 */
public class SpacingOptions extends ViewHost
{
    /**
     * Spacing starts at 2 and the options start enabled.
     */
    public SpacingOptions(TSDGraph graph)
    {
        setGraph(graph);
    }

    /**
     * Returns the spacing of this SpacingOptions object.
     *
     * @return the spacing value associated with this SpacingOptions object.
     */
    public double getSpacing()
    {
        return spacing;
    }


    /**
     * Any value is stored as given, including zero or negative.
     */
    public void setSpacing(double value)
    {
        spacing = value;
    }

    /**
     * Returns a value indicating whether these options are enabled.
     *
     * @return the enabled state of SpacingOptions object.
     */
    public boolean isEnabled()
    {
        return enabled;
    }


    public void setEnabled(boolean state)
    {
        this.enabled = state;
    }


    /**
     * The spacing. The default value is 2.
     */
    private double spacing = 2;

    /**
     * Options are enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
}
