// Stand-in: plain replacement for the graph library's missing input of ConstraintGenerator; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * The input of ConstraintGenerator (filled by LayeredLayout): the graph, its constraints and
 * layered graph (AnchorProblem), the spacing settings, the level direction 0 to 3 (depth), the
 * anchor nodes of each side and the anchor node width and height, which ConstraintGenerator
 * reads as the horizontal and vertical anchor spacing. The setters carry LayeredLayout's names,
 * the getters ConstraintGenerator's; each pair keeps one value.
 */
public class LevelHolder extends AnchorProblem
{
    private SpacingSettings source;

    private int depth;

    private List topNodes = Collections.EMPTY_LIST;

    private List bottomNodes = Collections.EMPTY_LIST;

    private List leftNodes = Collections.EMPTY_LIST;

    private List rightNodes = Collections.EMPTY_LIST;

    private double nodeWidth;

    private double nodeHeight;


    public void setLayerGraph(LayeredGraph layerGraph)
    {
        this.setHierarchy(layerGraph);
    }


    public void setSource(SpacingSettings source)
    {
        this.source = source;
    }


    public SpacingSettings getSource()
    {
        return this.source;
    }


    public void setDepth(int depth)
    {
        this.depth = depth;
    }


    public int getDepth()
    {
        return this.depth;
    }


    public void setTopNodes(List topNodes)
    {
        this.topNodes = topNodes;
    }


    public List getTopAnchorNodes()
    {
        return this.topNodes;
    }


    public void setBottomNodes(List bottomNodes)
    {
        this.bottomNodes = bottomNodes;
    }


    public List getBottomAnchorNodes()
    {
        return this.bottomNodes;
    }


    public void setLeftNodes(List leftNodes)
    {
        this.leftNodes = leftNodes;
    }


    public List getLeftAnchorNodes()
    {
        return this.leftNodes;
    }


    public void setRightNodes(List rightNodes)
    {
        this.rightNodes = rightNodes;
    }


    public List getRightAnchorNodes()
    {
        return this.rightNodes;
    }


    public void setNodeWidth(double nodeWidth)
    {
        this.nodeWidth = nodeWidth;
    }


    public double getHorizontalAnchorSpacing()
    {
        return this.nodeWidth;
    }


    public void setNodeHeight(double nodeHeight)
    {
        this.nodeHeight = nodeHeight;
    }


    public double getVerticalAnchorSpacing()
    {
        return this.nodeHeight;
    }
}
