// Stand-in: plain replacement for the graph library's missing input of the circle layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The circles (TSCircle) the circle layout moves apart.
 */
public class CircleListInput extends AbstractNodeMap
{
    private List circles;


    public List getCircles()
    {
        return this.circles;
    }


    public void setCircles(List circles)
    {
        this.circles = circles;
    }
}
