package com.ralrotro.visualization;

/**
 * Holds a horizontal and a vertical offset.
 * 
 */
public final class Range2D {

    /**
     * Constructor
     * 
     * Both offsets start at positive infinity, so that any included value
     * lowers them.
     */
    public Range2D() {
        // The value stays infinite until the first include lowers it.
        setToInfinity();
    }
    
    /**
     * Sets both offsets to positive infinity.
     */
    public final void setToInfinity(
    ){
        offsetX = Double.POSITIVE_INFINITY;
        offsetY = Double.POSITIVE_INFINITY;
    }
    
    /**
     * Sets both offsets to zero.
     */
    public final void setToZero(
    ){
        // After this, include lowers an offset only below zero.
        offsetX = 0;
        offsetY = 0;
    }
    
    /**
     * Adds the specified value to the horizontal offset.
     * 
     * @param offset value to add.
     */
    public final void translateX(
        double offset
    ){
        // An offset still at infinity stays infinite when translated.
        offsetX += offset;
    }
    
    /**
     * Adds the specified values to the offsets.
     * 
     * @param offsetX value to add along X-axis.
     * @param offsetY value to add along Y-axis.
     */
    public final void translate(
        double offsetX,
        double offsetY
    ){
        this.offsetX += offsetX;
        this.offsetY += offsetY;
    }
    
    /**
     * Adds the offsets of the specified range to this range.
     * 
     * @param range range to add.
     */
    public final void add(
        Range2D range
    ){
        offsetX += range.offsetX;
        offsetY += range.offsetY;
    }
    
    /**
     * Lowers the horizontal offset to the specified value if it is smaller.
     * 
     * @param value value to include.
     */
    public final void includeX(
        double value
    ){
        // Keeps the minimum of all included values.
        if(offsetX>value){
            offsetX = value;
        }
    }
    
    /**
     * Lowers the vertical offset to the specified value if it is smaller.
     * 
     * @param value value to include.
     */
    public final void includeY(
        double value
    ){
        if(offsetY>value){
            offsetY = value;
        }
    }
    
    /**
     * Lowers each offset to the specified value if it is smaller.
     * 
     * @param offsetX value to include along X-axis.
     * @param offsetY value to include along Y-axis.
     */
    public final void include(
        double offsetX,
        double offsetY
    ){
        if(this.offsetX > offsetX){
            this.offsetX = offsetX;
        }
        if(this.offsetY > offsetY){
            this.offsetY = offsetY;
        }
    }
    
    /**
     * Horizontal offset.
     */
    double offsetX;

    /**
     * Vertical offset.
     */
    double offsetY;
}
