package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * Defines the parameters for a node placement event.
 * 
 */
class NodePlacement extends GraphHolder
{
    /**
     * Sets the node whose placement is determined.
     * @param node the node whose placement is determined.
     */
    void setNode(TSGNode node)
    {
        // Plain holder; nothing here checks the node against the rectangle.
        this.node = node;
    }
    
    /**
     * Returns the node whose placement is determined.
     * @return the node whose placement is determined.
     */
    TSGNode getNode()
    {
        return node;
    }
    
    /**
     * Sets the rectangle where the node is placed.
     * @param rect the rectangle.
     */
    void setRect(TSConstRect rect)
    {
        // null until set.
        this.rect = rect;
    }
    
    /**
     * Returns the rectangle where the node is placed.
     * @return the rectangle.
     */
    TSConstRect getRect()
    {
        return rect;
    }
    
    /**
     * Sets the space required around each occupied rectangle.
     * @param margin the space required around each occupied rectangle.
     */
    void setMargin(double margin)
    {
        // The default of 20.0 matches LayoutSpacing's default spacing and NodeCompactor's default
        // gap.
        this.margin = margin;
    }
    
    /**
     * Returns the space required around each occupied rectangle.
     * @return the space required around each occupied rectangle.
     */
    double getMargin()
    {
        return margin;
    }
    
    /** the target node */
    private TSGNode node = null;
    /** the target rectangle */
    private TSConstRect rect = null;
    /** the margin around each rectangle region */
    private double margin = 20.0;
}
