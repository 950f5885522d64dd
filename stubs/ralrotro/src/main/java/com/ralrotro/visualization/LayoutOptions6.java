// Stand-in: plain replacement for the graph library's missing options of the subgraph packer; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSRect;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The options of a GraphPacker run: the graph, its subgraphs with their bounds, and how they are
 * spaced and packed.
 */
public class LayoutOptions6 extends ViewHost
{
    private double scaleFactor;

    private boolean fixedLayout;

    private double nodeSpacing;

    private double edgeSpacing;

    private boolean animate;

    private boolean keepPositions;

    private double minSpacing;

    private double tolerance;

    private TSRect[] subgraphBounds;

    private List subgraphs;

    private boolean useRects;

    private boolean spreadBoth;

    private double singleScale;

    private double singleMargin;

    private double groupScale;

    private double groupMargin;

    private boolean groupSingles;

    private Set exemptNodes = new HashSet();


    /**
     * @return the zoom of the packing: the height to width ratio of its cells; 0 counts as 1.
     */
    public double getScaleFactor()
    {
        return this.scaleFactor;
    }


    /**
     * Sets the zoom of the packing: the height to width ratio of its cells; 0 counts as 1.
     */
    public void setScaleFactor(double scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }


    /**
     * Sets whether the layout of each subgraph stays fixed.
     */
    public void setFixedLayout(boolean fixedLayout)
    {
        this.fixedLayout = fixedLayout;
    }


    /**
     * Sets the spacing between nodes.
     */
    public void setNodeSpacing(double nodeSpacing)
    {
        this.nodeSpacing = nodeSpacing;
    }


    /**
     * Sets the spacing between edges.
     */
    public void setEdgeSpacing(double edgeSpacing)
    {
        this.edgeSpacing = edgeSpacing;
    }


    /**
     * Sets whether the packing is animated.
     */
    public void setAnimate(boolean animate)
    {
        this.animate = animate;
    }


    /**
     * Sets whether the subgraphs keep their positions.
     */
    public void setKeepPositions(boolean keepPositions)
    {
        this.keepPositions = keepPositions;
    }


    /**
     * Sets the least spacing between subgraphs.
     */
    public void setMinSpacing(double minSpacing)
    {
        this.minSpacing = minSpacing;
    }


    /**
     * Sets the tolerance of the packing.
     */
    public void setTolerance(double tolerance)
    {
        this.tolerance = tolerance;
    }


    /**
     * @return the bounds of each subgraph, in the order of the subgraphs.
     */
    public TSRect[] getSubgraphBounds()
    {
        return this.subgraphBounds;
    }


    /**
     * Sets the bounds of each subgraph, in the order of the subgraphs.
     */
    public void setSubgraphBounds(TSRect[] subgraphBounds)
    {
        this.subgraphBounds = subgraphBounds;
    }


    /**
     * @return the subgraphs (TSDGraphs) to pack.
     */
    public List getSubgraphs()
    {
        return this.subgraphs;
    }


    /**
     * Sets the subgraphs (TSDGraphs) to pack.
     */
    public void setSubgraphs(List subgraphs)
    {
        this.subgraphs = subgraphs;
    }


    /**
     * @return whether the subgraphs are placed at their given bounds instead of packed.
     */
    public boolean isUseRects()
    {
        return this.useRects;
    }


    /**
     * @return whether the subgraphs placed at their bounds are also pulled toward their common center.
     */
    public boolean isSpreadBoth()
    {
        return this.spreadBoth;
    }


    /**
     * @return the share of its size added on each side of a single-node subgraph.
     */
    public double getSingleScale()
    {
        return this.singleScale;
    }


    /**
     * @return the margin added on each side of a single-node subgraph.
     */
    public double getSingleMargin()
    {
        return this.singleMargin;
    }


    /**
     * @return the share of its size added on each side of any other subgraph.
     */
    public double getGroupScale()
    {
        return this.groupScale;
    }


    /**
     * @return the margin added on each side of any other subgraph.
     */
    public double getGroupMargin()
    {
        return this.groupMargin;
    }


    /**
     * @return whether single-node subgraphs are gathered into one.
     */
    public boolean isGroupSingles()
    {
        return this.groupSingles;
    }


    /**
     * @return the nodes whose single-node subgraphs are not gathered.
     */
    public Set getExemptNodes()
    {
        return this.exemptNodes;
    }
}
