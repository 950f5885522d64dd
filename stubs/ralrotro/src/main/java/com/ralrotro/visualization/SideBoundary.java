// Stand-in: plain replacement for the graph library's missing side boundary of routing settings; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A boundary of an edge: a length on each axis. A value of -1 means that it is not set.
 */
public class SideBoundary
{
    private double horizontalLength = -1.0;

    private double verticalLength = -1.0;


    /**
     * Takes the values of the given boundary.
     */
    public void assign(SideBoundary boundary)
    {
        this.horizontalLength = boundary.horizontalLength;
        this.verticalLength = boundary.verticalLength;
    }


    /**
     * Takes the values of the given boundary that are not set here.
     */
    public void fillFrom(SideBoundary boundary)
    {
        this.horizontalLength = LayoutMath.mergeValue(this.horizontalLength, boundary.horizontalLength);
        this.verticalLength = LayoutMath.mergeValue(this.verticalLength, boundary.verticalLength);
    }


    /**
     * Returns the length of this boundary on the given axis.
     */
    public double length(Orientation axis)
    {
        return axis == Orientation.VERTICAL ? this.verticalLength : this.horizontalLength;
    }


    /**
     * Returns the distance of the point to the end of the extent that starts at 0 on the given
     * axis, less the length of this boundary on that axis.
     */
    public double distance(double point, double extent, Orientation axis)
    {
        return Math.min(point, extent - point) - length(axis);
    }
}
