// Stand-in: plain replacement for the graph library's missing input of the Delaunay triangulation; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The points to triangulate (IntPoint objects).
 */
public class DrawingModel extends AbstractNodeMap
{
    private List points;

    public void setPoints(List points)
    {
        this.points = points;
    }

    public List getPoints()
    {
        return this.points;
    }
}
