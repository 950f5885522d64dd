// Stand-in: plain replacement for the graph library's missing input of NodeBoundsUpdater; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * Task input that holds a drawing graph, an optional list of its nodes and a scale.
 */
public class WeightedRouteData extends ViewHost
{
    private List points;

    private double scale;


    public List getPoints()
    {
        return this.points;
    }


    public void setPoints(List points)
    {
        this.points = points;
    }


    public double getScale()
    {
        return this.scale;
    }


    public void setScale(double scale)
    {
        this.scale = scale;
    }
}
