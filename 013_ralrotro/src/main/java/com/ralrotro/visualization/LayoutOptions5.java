package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

import java.util.List;

/**
 * Layout options holding a path list, minimum and maximum levels, an enabled
 * flag and horizontal and vertical weights.
 */
public class LayoutOptions5 extends NodeEdgeValues
{

    /**
     * Constructor.
     * 
     * @param graph the graph for which the layout options are created.
     */
    public LayoutOptions5(TSGraph graph)
    {
        super(graph);
        // Defaults are assigned after the superclass constructor has run.
        resetDefaults();
    }

    /**
     * Resets to default.
     */
    private void resetDefaults()
    {
        // A null path list means none has been set.
        pathList = null;
        minLevel = 1;
        // Integer.MAX_VALUE / 2 is 1073741823, so adding two such values, 2147483646, still fits
        // in an int.
        maxLevel = Integer.MAX_VALUE / 2;
        enabled = true;
        verticalWeight = 1.0;
        horizontalWeight = 1.0;
    }

    //
    // public methods
    //

    /**
     * Sets the path list.
     * 
     * @param pathList the path list to set
     */
    public void setPathList(List pathList)
    {
        // The list is stored by reference, so later changes by the caller are visible here.
        this.pathList = pathList;
    }

    /**
     * Returns the path list.
     * 
     * @return the path list
     */
    public List getPathList()
    {
        return pathList;
    }

    /**
     * Returns the minimum layer.
     * 
     * @return int the minimum layer
     */
    public int getMinLevel()
    {
        return minLevel;
    }

    //
    // properties
    //

    /**
     * Returns the maximum layer.
     * 
     * @return int the maximum layer
     */
    public int getMaxLevel()
    {
        return maxLevel;
    }

    /**
     * Sets the maximum layer.
     * 
     * @param maxLevel the upper layer to set.
     */
    public void setMaxLevel(int maxLevel)
    {
        // Any int is stored as is, including values below minLevel.
        this.maxLevel = maxLevel;
    }

    /**
     * Sets the minimum layer.
     * 
     * @param minLevel the lower layer to set
     */
    public void setMinLevel(int minLevel)
    {
        // No check keeps minLevel at or below maxLevel, or either value non-negative.
        this.minLevel = minLevel;
    }

    /**
     * Sets a flag identifying whether or not this layout operation is enabled
     * for layout or not.
     * 
     * @param enabled the flag identifying whether this operation is enabled for
     *            layout of not to set
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Gets a flag identifying whether or not this layout operation is enabled
     * for layout or not.
     * 
     * @return the flag identifying whether this operation is enabled for layout
     *         of not
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Sets the object property.
     * 
     * @param iWeight the horizontal weight to set
     */
    public void setHorizontalWeight(double iWeight)
    {
        // Weights default to 1.0, and no range is enforced.
        horizontalWeight = iWeight;
    }

    /**
     * Gets the object property.
     * 
     * @return double the horizontal weight
     */
    public double getHorizontalWeight()
    {
        return horizontalWeight;
    }

    /**
     * Sets the object property.
     * 
     * @param iWeight the vertical weight to set
     */
    public void setVerticalWeight(double iWeight)
    {
        verticalWeight = iWeight;
    }

    /**
     * Gets the object property.
     * 
     * @return double the vertical weight
     */
    public double getVerticalWeight()
    {
        return verticalWeight;
    }

    /**
     * The vertical weight.
     */
    private double verticalWeight;

    /**
     * The horizontal weight.
     */

    private double horizontalWeight;

    /**
     * The lower layer for a node may be placed.
     */
    private int minLevel;

    /**
     * The upper layer for a node may be placed.
     */
    private int maxLevel;

    /**
     * The flag indicating whether or not this layout operation is enabled or
     * not.
     */
    private boolean enabled;

    /**
     * The path list.
     */
    private List pathList;

}
