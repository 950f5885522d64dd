// Stand-in: plain replacement for the graph library's missing spacing settings of the hierarchical layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;

/**
 * The spacing kept between two nodes: a horizontal and a vertical spacing, the same for every
 * pair of nodes.
 */
public class SpacingSettings
{
    private double spacingX;

    private double spacingY;


    public void setSpacingX(double spacingX)
    {
        this.spacingX = spacingX;
    }


    public double getSpacingX()
    {
        return this.spacingX;
    }


    public void setSpacingY(double spacingY)
    {
        this.spacingY = spacingY;
    }


    public double getSpacingY()
    {
        return this.spacingY;
    }


    /**
     * @return the horizontal spacing between the two nodes.
     */
    public double measureHorizontal(TSDNode node1, TSDNode node2)
    {
        return this.spacingX;
    }


    /**
     * @return the vertical spacing between the two nodes.
     */
    public double measureVertical(TSDNode node1, TSDNode node2)
    {
        return this.spacingY;
    }
}
