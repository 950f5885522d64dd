/*
 * Abstract holder of public fields x, y and listener, with y starting at 1.0 and listener null,
 * leaving ranges, bounds, options and listener wiring to subclasses.
 */
package com.ralrotro.visualization;

public abstract class LayoutContext2
{

    public final int weight = 1;
    public abstract GraphOwner getXRange();

    public abstract GraphOwner getYRange();

    public abstract EdgeRoute getBounds();

    public abstract void setListener(ConnectorRouter layoutlistener);

    public abstract CoordinateTable getOptions();

    public double x;
    public double y = 1.0D;
    public DoublePoint listener;

    public LayoutContext2()
    {
        listener = null;
    }
}
