// Stand-in: plain replacement for the graph library's missing numeric inspector property; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

/**
 * A numeric inspector property with a lower and an upper bound.
 */
public class TSENumericInspectorProperty extends TSEInspectorProperty {

    private Number lowerBound;
    private Number upperBound;

    public TSENumericInspectorProperty(Number value, Number lowerBound, Number upperBound) {
        super(value);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public Number getLowerBound() {
        return lowerBound;
    }

    public Number getUpperBound() {
        return upperBound;
    }

    /**
     * Accepts a number within the bounds.
     */
    public boolean validateValue(Object newValue) {
        if (!(newValue instanceof Number)) {
            return false;
        }
        double v = ((Number) newValue).doubleValue();
        return (lowerBound == null || v >= lowerBound.doubleValue())
            && (upperBound == null || v <= upperBound.doubleValue());
    }
}
