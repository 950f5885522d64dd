package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * A separate group constraint is used to specify that two groups of nodes
 * are located apart in the final layout. You can specify a constraint priority to
 * prevent this constraint and other constraints from being in conflict and to prevent
 * the layout algorithm from improperly placing nodes.
 * 
 */
public class TSSeparateGroupConstraint extends TSNodeListConstraint {

    /*
     * Constructors
     */
    /**
     * Initializes a newly created <code>TSSeparateGroupConstraint</code>.
     */
    public TSSeparateGroupConstraint() {
    }

    /**
     * Initializes a newly created <code>TSSeparateGroupConstraint</code> with the given style and
     * priority.
     * 
     * @param style the constraint style.
     * @param priority the constraint priority.
     */
    public TSSeparateGroupConstraint(int style, int priority) {
        super(style, priority);
    }

    // implement the abstract method in its parent

    /**
     * Creates and returns a copy of the constraint configured with the
     * identical style and priority as this object.
     * 
     * @return a clone of this object.
     */
    @Override
    public TSConstraint cloneWithAttributes() {

        // Only style and priority are carried over, through the setters; this method copies no
        // nodes.
        TSSeparateGroupConstraint constraint = new TSSeparateGroupConstraint();

        constraint.setStyle(getStyle());
        constraint.setPriority(getPriority());

        return constraint;
    }
}
