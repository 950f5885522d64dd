package com.ralrotro.visualization;

/**
 * Holds a scale factor for a node. The default scale is 1.
 * 
 */
public class NodeScale extends ViewHost
{
    
    /**
     * Set the factor by which the node is scaled.
     * 
     * @param scaleValue
     *            The scale value.
     * @category Property
     */
    public void setScale( double scaleValue )
    {
        scale = scaleValue;
    }
    
    
    /**
     * Get the factor by which the node is scaled.
     * 
     * @return The scale value.
     * @category Property
     */
    public double getScale()
    {
        return scale;
    }
    
    
    /**
     * Defaults to 1.0, so a node keeps its size until setScale is called; any value is accepted.
     */
    private double scale = 1.0;
}
