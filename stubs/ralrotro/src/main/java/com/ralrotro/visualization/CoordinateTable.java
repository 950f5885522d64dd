// Stand-in: plain replacement for the graph library's missing routed edge coordinate data; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;

/**
 * The coordinates of one edge that a router routes.
 */
public class CoordinateTable
{
    /**
     * The coordinates by level: column 0 is x, column 1 is y.
     */
    public double[][] coordinates;

    /**
     * The edge these coordinates are for.
     */
    public TSDEdge edge;

    public Corner topLeft = new Corner();

    public Corner bottomRight = new Corner();

    /**
     * Whether bounds holds the bounds of the edge: top, right, bottom, left.
     */
    public boolean hasBounds;

    public double[] bounds = new double[4];

    /**
     * Row 0 holds the maximum spacings, row 1 the minimum ones.
     */
    public double[][] spacing = new double[2][2];

    public double length;

    private int sourceIndex;

    private int targetIndex;

    private DistanceVector sourceSides = new DistanceVector(4);

    private DistanceVector targetSides = new DistanceVector(4);


    /**
     * Sets every value back to 0 and drops the edge and its bounds.
     */
    public void reset()
    {
        this.edge = null;
        this.topLeft = new Corner();
        this.bottomRight = new Corner();
        this.hasBounds = false;
        this.bounds = new double[4];
        this.spacing = new double[2][2];
        this.length = 0;
        this.sourceIndex = 0;
        this.targetIndex = 0;
        this.sourceSides = new DistanceVector(4);
        this.targetSides = new DistanceVector(4);
    }


    /**
     * Takes the values of the given table.
     */
    public void copyFrom(CoordinateTable table)
    {
        this.edge = table.edge;
        this.topLeft.x = table.topLeft.x;
        this.topLeft.y = table.topLeft.y;
        this.bottomRight.x = table.bottomRight.x;
        this.bottomRight.y = table.bottomRight.y;
        this.hasBounds = table.hasBounds;
        this.bounds = table.bounds.clone();
        this.spacing = new double[][] {table.spacing[0].clone(), table.spacing[1].clone()};
        this.length = table.length;
        this.sourceIndex = table.sourceIndex;
        this.sourceSides = new DistanceVector(table.sourceSides);
        this.targetSides = new DistanceVector(table.targetSides);
        this.targetIndex = table.targetIndex;
    }


    public void setSourceIndex(int index)
    {
        this.sourceIndex = index;
    }


    public void setTargetIndex(int index)
    {
        this.targetIndex = index;
    }


    /**
     * @return the bounds of the sides a path may leave its source by (one value per side).
     */
    public DistanceVector getSourceSides()
    {
        return this.sourceSides;
    }


    /**
     * @return the bounds of the sides a path may reach its target by (one value per side).
     */
    public DistanceVector getTargetSides()
    {
        return this.targetSides;
    }


    /**
     * A corner point of the table.
     */
    public static class Corner
    {
        public double x;

        public double y;


        /**
         * Sets x for the horizontal axis, y for the vertical one.
         */
        public void setCoordinate(double value, Orientation axis)
        {
            if (axis == Orientation.HORIZONTAL)
            {
                this.x = value;
            }
            else
            {
                this.y = value;
            }
        }
    }
}
