package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;

/**
 * A separation constraint is used to separate two sets of
 * nodes by ensuring that one node set is either below, above, left of or right of
 * the other set of nodes. This is done so that the specific direction is between
 * every two pairs of nodes. For instance, if you specify the separation direction
 * as left to right, it means that if you are to start at a node in one
 * node set, moving from left to right, you will not encounter any node in the other 
 * set.
 */
public class TSSeparationConstraint extends TSTwoNodeListsConstraint
implements TSHasDirectionConstraint, TSHasSpacingConstraint {

    /*
     * Class constants
     */
    /**
     * The version identification for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The separation constraint direction.
     */
    private int direction = 0;
    /**
     * The default spacing of 40.0 points is assigned directly and never passes through
     * checkSpacing.
     */
    private double spacing = 40.0;

    /*
     * Constructors
     */
    /**
     * Initializes a newly created separation constraint.
     */
    public TSSeparationConstraint() {
        // The defaults are style -1, priority 0 and direction 0; 0 is an accepted direction, so
        // this call never throws.
        this(-1, 0, 0);
    }

    /**
     * Initializes a newly created separation constraint.
     * 
     * @param style the constraint style.
     * @param priority the constraint priority.
     * @param direction the direction to separate the two sets of nodes.
     */
    public TSSeparationConstraint(int style, int priority, int direction) {
        super(style, priority);

        // Validation precedes the assignment, so an invalid direction throws before the field
        // changes.
        checkDirection(direction);

        this.direction = direction;
    }

    /*
     * Class methods
     */
    /**
     * Returns the separation direction.
     * 
     * @return the direction used to separate the two sets of nodes.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Sets the separation direction.
     * 
     * @param direction the direction used to separate the two sets of nodes.
     */
    public void setDirection(int direction) {
        checkDirection(direction);

        // A change event fires only when the value actually differs, so setting the same direction
        // twice notifies once.
        int currentDirection = this.direction;
        this.direction = direction;
        if (currentDirection != direction) {
            fireConstraintChangedEvent();
        }
    }
    
    /**
     * Returns the spacing (in points) used by this constraint.
     *
     * @return the spacing used by this constraint.
     */
    public double getSpacing() {
        return spacing;
    }
   
    /**
     * Sets the spacing (in points) used by this constraint.
     *
     * @param spacing the spacing used by this constraint.
     */
    public void setSpacing(double spacing) {
    	checkSpacing(spacing);
    	
    	// Same pattern as setDirection: a negative value throws before the field changes, and only
    	// a real change fires an event.
    	double currentSpacing = this.spacing;
        this.spacing = spacing;
        if (currentSpacing != spacing) {
            fireConstraintChangedEvent();
        }
    }

    // Implement TSConstraint methods

    /**
     * Creates and returns a copy of the constraint configured with the
     * identical style, priority, direction and spacing as this object.
     * 
     * @return a clone of this object.
     */
    @Override
    public TSConstraint cloneWithAttributes() {

        // Passing the direction through the constructor re-checks it. setSpacing fires a change
        // event on the new copy only when the spacing differs from the 40.0 default.
        TSSeparationConstraint constraint =
            new TSSeparationConstraint(getStyle(), getPriority(), getDirection());

        constraint.setSpacing(getSpacing());
        
        return constraint;
    }

    /**
     * Updates the properties of this TSSeparationConstraint instance
     * to be identical to the properties of the given TSSeparationConstraint instance.
     *
     * @param constraint the TSSeparationConstraint from which to get the properties.
     */
    @Override
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Fields are assigned directly here, so copying skips the range checks and fires no change
        // event. A source of another type leaves direction and spacing as they were.
        if (constraint instanceof TSSeparationConstraint) {
            direction = ((TSSeparationConstraint)constraint).getDirection();
            spacing = ((TSSeparationConstraint)constraint).getSpacing();
        }
    }
    
    // private methods
    /**
     * Checks whether the spacing is within acceptable values.
     * Current implementation checks if the value is greater than
     * or equal to 0.0.
     * 
     * @param spacing to check
     */
    private void checkSpacing(double spacing) {
    	// Zero is allowed; only a negative spacing throws, with code 32.
    	if (spacing < 0.0){
    		throw new TSServiceException(32, "Invalid spacing specified!");
    	}
    }

    /**
     * Checks whether the direction constant is within the acceptable range.
     */
    private void checkDirection(int direction) {
        // Only 0, 1, 2 and 3 pass; any other value throws with code 29.
        if (direction != 0 && direction != 2 && direction != 1 && direction != 3) {
            throw new TSServiceException(29, "Invalid direction specified!");
        }
    }
}
