// Stand-in: plain replacement for the graph library's missing input of the constrained level layout (ConstrainedLayout); holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Input of ConstrainedLayout: the graph and its constraints (AnchorProblem), the nodes whose
 * levels are fixed, the level direction (0 to 3), the first level number, the spacing settings
 * that give the gap between two nodes, the layout mode (0 keeps the edges that fit the fixed
 * levels, any other value reverses the edges a depth-first search finds) and the desired aspect
 * ratio (0: no compaction). Mode and ratio stay 0 here, as no caller sets them.
 */
public class EdgeLevelData extends AnchorProblem
{
    private List nodes = new TSArrayList();

    private int level;

    private int weight;

    private SpacingSettings measure;

    private List auxiliaryList;

    private int layoutMode;

    private double nodeSpacing;


    public void setNodes(List nodes)
    {
        this.nodes = nodes;
    }


    /**
     * @return the nodes whose levels are fixed (empty unless set).
     */
    public List getNodes()
    {
        return this.nodes;
    }


    /**
     * Sets the level direction (0 to 3).
     */
    public void setLevel(int level)
    {
        this.level = level;
    }


    public int getLevel()
    {
        return this.level;
    }


    /**
     * Sets the number of the first level.
     */
    public void setWeight(int weight)
    {
        this.weight = weight;
    }


    public int getWeight()
    {
        return this.weight;
    }


    public void setMeasure(SpacingSettings measure)
    {
        this.measure = measure;
    }


    public SpacingSettings getMeasure()
    {
        return this.measure;
    }


    public void setAuxiliaryList(List auxiliaryList)
    {
        this.auxiliaryList = auxiliaryList;
    }


    public int getLayoutMode()
    {
        return this.layoutMode;
    }


    public double getNodeSpacing()
    {
        return this.nodeSpacing;
    }
}
