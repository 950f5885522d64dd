package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * Specifies that a node be placed on the circumference of a given circle.
 */
public class TSOnCircleConstraint extends TSCircleFixedRegionConstraint {
    /**
     * Creates a default instance of <code>TSOnCircleConstraint</code>.
     */
    public TSOnCircleConstraint() {
        this(-1, 0);
    }
    
    /**
     * Creates a default instance of <code>TSOnCircleConstraint</code> with the
     * given style and priority.
     * @param constraintStyle The constraint style.
     * @param constraintPriority The constraint priority.
     */
    public TSOnCircleConstraint(int constraintStyle, int constraintPriority) { 
        super(constraintStyle, constraintPriority);
    }

    /**
     * Creates a clone of this constraint with all attributes, such as priority,
     * style, etc.
     * @return A clone of this constraint.
     */
    @Override
    public TSConstraint cloneWithAttributes() {
        // Style, priority, center and radius are carried over. The clone is built with this
        // constraint's style and priority rather than the defaults.
        TSOnCircleConstraint clone = new TSOnCircleConstraint( getStyle(),
                getPriority() );
        clone.setCenter( getX(), getY() );
        clone.setRadius( getRadius() );
        return clone;
    }

}
