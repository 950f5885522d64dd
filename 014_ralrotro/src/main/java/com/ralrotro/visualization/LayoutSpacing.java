package com.ralrotro.visualization;

/**
 * Defines the target parameters for inter-node spacing in layouts.
 *    
 */
class LayoutSpacing extends GraphHolder
{
    /**
     * Sets the layout spacing value.
     * @param spacing the layout spacing value.
     */
    void setSpacing(double spacing) 
    {
        // Stored as given; zero and negative values are not rejected.
        this.spacing = spacing;
    }
    
    /**
     * Gets the layout spacing value.
     * @return the layout spacing value.
     */
    double getSpacing() 
    {
        return spacing;
    }
    
    /**
     * Sets the method used to determine which nodes require spacing.
     * @param target the method for determining which nodes require spacing.
     */
    void setTarget(NodePairFilter target) 
    {
        // Stays null until set; no default filter is supplied.
        this.target = target;
    }
    
    /**
     * Gets the method used to determine which nodes require spacing.
     * @return the method for determining which nodes require spacing.
     */
    NodePairFilter getTarget() 
    {
        return target;
    }
    
    /** the layout spacing value */
    private double spacing = 20.0;
    /** the target for determining which nodes require spacing */
    private NodePairFilter target;
}
