package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;

/**
 * A constraint that places a sequence of nodes along a
 * linear track, with each node following its predecessor in the direction 
 * specified.
 */
public class TSSequenceConstraint extends TSNodeListConstraint
implements TSHasDirectionConstraint, TSHasSpacingConstraint {

    /*
     * Instance variables
     */

    /**
     * The sequence constraint direction.
     */
    private int direction;

    /**
     * The spacing between the nodes in the sequence.
     */
    private double spacing = 40.0;

    /*
     * Constructors
     */

    /**
     * Creates an instance of <code>TSSequenceConstraint</code>.
     */
    public TSSequenceConstraint() {
        // The defaults are style -1, priority 0 and direction 0, which passes checkDirection.
        this(-1, 0, 0);
    }

    /**
     * Creates an instance of <code>TSSequenceConstraint</code>.
     * 
     * @param style the constraint style.
     * @param priority the constraint priority.
     * @param direction the direction to place nodes in the given sequence.
     */
    public TSSequenceConstraint(int style, int priority, int direction) {
        super(style, priority);

        // Must come after the super call and before the field is set, so an invalid direction
        // throws with the field untouched.
        checkDirection(direction);

        this.direction = direction;
    }

    // implement methods of the TSHasDirectionConstraint interface

    /**
     * Returns the sequencing direction.
     * 
     * @return the direction for this sequence.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Sets the sequencing direction to the specified direction.
     * 
     * @param direction the new direction for this sequence.
     */
    public void setDirection(int direction) {
        checkDirection(direction);

        // The event fires only on a real change; repeating the current direction is silent.
        int currentDirection = this.direction;
        this.direction = direction;
        if (currentDirection != direction) {
            fireConstraintChangedEvent();
        }
    }

    // implement methods of the TSHasSpacingConstraint interface

    /**
     * Returns the spacing (in points) between two consecutive
     * nodes in the sequence placed on the same linear track in the sequence.
     *
     * @return the spacing between two consecutive nodes in the sequence.
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing (in points) between two consecutive
     * nodes in the sequence placed on the same linear track in the sequence.
     *
     * @param spacing the spacing between two consecutive nodes in the sequence.
     */
    public void setSpacing(double spacing) {
        checkSpacing(spacing);

        // A negative spacing throws before this point; an unchanged value fires no event.
        double currentSpacing = this.spacing;
        this.spacing = spacing;
        if (currentSpacing != spacing) {
            fireConstraintChangedEvent();
        }
    }

    // implement abstract methods of the parent class

    /**
     * Checks whether a sequence constraint is valid or not.
     * A sequence constraint must contain at least two nodes to be valid.
     * 
     * @return <code>true</code> if the constraint is valid;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean checkValidity() {
        // The size test runs first, so the parent check is skipped when the list has fewer than
        // two nodes. A one-node sequence is always invalid.
        return (getNodeList().size() >= 2) && super.checkValidity();
    }

    /**
     * Creates and returns a copy of the constraint configured with the
     * identical style, priority, direction and spacing as this object.
     * 
     * @return the constraint copy.
     */
    @Override
    public TSConstraint cloneWithAttributes() {

        TSSequenceConstraint constraint =
            new TSSequenceConstraint(getStyle(),
                    getPriority(),
                    getDirection());

        // Spacing is set after construction. The copy fires a change event only if the spacing
        // differs from the 40.0 default.
        constraint.setSpacing(getSpacing());

        return constraint;
    }

    /**
     * Updates the properties of this TSSequenceConstraint instance
     * to be identical to the properties of the given TSSequenceConstraint instance.
     *
     * @param constraint The TSSequenceConstraint from which to get the properties.
     */
    @Override
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Direct assignment skips the checks and fires no event. A source of another type leaves
        // direction and spacing unchanged.
        if (constraint instanceof TSSequenceConstraint) {
            direction = ((TSSequenceConstraint)constraint).getDirection();
            spacing = ((TSSequenceConstraint)constraint).getSpacing();
        }
    }

    // private methods
    private void checkSpacing(double spacing) {
        // Zero spacing is accepted; only negative values throw, with code 32.
        if (spacing < 0.0) {
            throw new TSServiceException(32, "Invalid spacing specified!");
        }
    }

    /**
     * Only 0, 1, 2 and 3 are accepted, the same set as TSSeparationConstraint; anything else
     * throws with code 29.
     */
    private void checkDirection(int direction) {
        if (direction != 0 && direction != 2 && direction != 1 && direction != 3) {
            throw new TSServiceException(29, "Invalid direction specified!");
        }
    }
}
