// Stand-in: plain replacement for the graph library's missing input of HierarchicalLayoutOptimizer (its own declarations name it LayoutOptions3, which is an unrelated existing class); holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The input of the level ordering (HierarchicalLayoutOptimizer), filled by LayeredLayout: the
 * graph, its layered graph and its constraints (AnchorProblem), the ordering mode (LayeredLayout
 * passes it as "spacing"), the orientation, the spacing settings and the node spacings
 * (LayeredLayout's node width and height). The setters carry LayeredLayout's names, the getters
 * HierarchicalLayoutOptimizer's; each pair keeps one value.
 */
public class LevelOrderingInput extends AnchorProblem
{
    private int layoutMode;

    private int orientation;

    private SpacingSettings separation;

    private double horizontalNodeSpacing;

    private double verticalNodeSpacing;


    public void setLayerGraph(LayeredGraph layerGraph)
    {
        this.setHierarchy(layerGraph);
    }


    public void setLayoutSteps(List layoutSteps)
    {
        this.setConstraints(layoutSteps);
    }


    public void setSpacing(int layoutMode)
    {
        this.layoutMode = layoutMode;
    }


    public int getLayoutMode()
    {
        return this.layoutMode;
    }


    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }


    public int getOrientation()
    {
        return this.orientation;
    }


    public void setSource(SpacingSettings separation)
    {
        this.separation = separation;
    }


    public SpacingSettings getSeparation()
    {
        return this.separation;
    }


    public void setNodeWidth(double horizontalNodeSpacing)
    {
        this.horizontalNodeSpacing = horizontalNodeSpacing;
    }


    public double getHorizontalNodeSpacing()
    {
        return this.horizontalNodeSpacing;
    }


    public void setNodeHeight(double verticalNodeSpacing)
    {
        this.verticalNodeSpacing = verticalNodeSpacing;
    }


    public double getVerticalNodeSpacing()
    {
        return this.verticalNodeSpacing;
    }
}
