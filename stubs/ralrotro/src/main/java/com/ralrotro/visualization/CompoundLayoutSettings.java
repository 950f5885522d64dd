// Stand-in: plain replacement for the graph library's missing settings of the compound (nested) layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Layout settings of a graph with nested graphs. NestedGraphLayout2 only tests an input for
 * this type; ForceLayoutPass reads its spacings and flags (plain fields, 0 and false until set).
 */
public class CompoundLayoutSettings extends LayoutParameters
{
    private double spacingX;

    private double spacingY;

    private boolean nodeSeparation;

    private boolean uniformWeights;


    public double getSpacingX()
    {
        return this.spacingX;
    }


    public void setSpacingX(double spacingX)
    {
        this.spacingX = spacingX;
    }


    public double getSpacingY()
    {
        return this.spacingY;
    }


    public void setSpacingY(double spacingY)
    {
        this.spacingY = spacingY;
    }


    /**
     * @return whether each pass also separates the nodes along the sweep boundaries.
     */
    public boolean isNodeSeparation()
    {
        return this.nodeSeparation;
    }


    public void setNodeSeparation(boolean nodeSeparation)
    {
        this.nodeSeparation = nodeSeparation;
    }


    /**
     * @return whether every node is anchored with weight 1 instead of edge springs.
     */
    public boolean isUniformWeights()
    {
        return this.uniformWeights;
    }


    public void setUniformWeights(boolean uniformWeights)
    {
        this.uniformWeights = uniformWeights;
    }
}
