// Stand-in: plain replacement for the graph library's missing rotation settings; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstPoint;

/**
 * The input of a rotation step: the graph whose drawing is rotated, the point it is rotated
 * about and the angle, in radians, of the next rotation.
 */
public class GraphRotation extends ViewHost
{
    private TSConstPoint center;

    private double angle;


    public GraphRotation(TSDGraph graph)
    {
        this.setGraph(graph);
    }


    public TSConstPoint getCenter()
    {
        return this.center;
    }


    public void setCenter(TSConstPoint center)
    {
        this.center = center;
    }


    public double getAngle()
    {
        return this.angle;
    }


    public void setAngle(double angle)
    {
        this.angle = angle;
    }


    /**
     * Sets the angle of the next rotation: the same as setAngle.
     */
    public void rotate(double angle)
    {
        this.setAngle(angle);
    }
}
