package com.ralrotro.visualization;

/**
 * A small utility subclass for putting targets in the object references.
 * The accessor is part of the public API, the setter is not.
 */

public class TargetHolder extends ObjectReference {

    /**
     * Constructor: Create a new TargetHolder instance.
     * 
     */
    public TargetHolder() {
    }

    /**
     * Get a reference to the target constraint graph.
     * 
     */
    public ConstraintGraph getTarget() {
        // Null until setTarget is called.
        return target;
    }

    /**
     * Set a reference to the target object.
     * 
     * @param eRef new target constraint graph
     */
    void setTarget(ConstraintGraph eRef) {
        // This is package-private, so only classes in this package can change the target.
        target = eRef;
    }

    /** Reference to the target constraint graph.
     */
    private ConstraintGraph target;
}
