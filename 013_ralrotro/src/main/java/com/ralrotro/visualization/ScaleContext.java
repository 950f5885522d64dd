package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;

/**
 * Layout parameters with a scale value.
 */
public class ScaleContext
    extends LayoutParameters {

    /**
     * Instance constructor.
     */
    public ScaleContext() {
        super();
    }

    /**
     * Instance constructor that sets important properties.
     * @param graph TSDGraph
     * @param cons TSConstraintManager
     */
    public ScaleContext(TSDGraph graph, TSConstraintManager cons) {
    	super(graph, cons);
    }
    
    /**
     * Returns the stored scale value.
     * @return double
     */
    @Override
    public double getOffset() {
        // The offset accessors read and write the scale, which starts at 1.
        return scale;
    }

    /**
     * The scale value.
     */
    private double scale = 1;

    /**
     * Sets the stored scale value.
     * @param offset new value
     */
    @Override
    public void setOffset(double offset) {
    	scale = offset;
    }
    
    /**
     * Computes the scale value from a pair of values.
     * @param numerator
     * @param denominator
     */
    public void computeScale(double numerator, double denominator) {
    	// For example, 10 and 4 give 2.5. A zero denominator gives infinity or NaN, since nothing
    	// is checked.
    	scale = numerator / denominator;
    }
}
