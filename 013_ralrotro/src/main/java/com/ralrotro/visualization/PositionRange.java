package com.ralrotro.visualization;

/**
 * Holds a lower and an upper limit for a layout vertex, and the group it belongs to.
 */
public final class PositionRange {
    /**
     * A reference to the vertex of this position.
     */
    final LayoutVertex node;

    /**
     * Group this coordinate belongs to.
     */
    ElementGroup group;

    /**
     * Lower limit.
     */
    double lowerLimit;

    /**
     * Upper limit.
     */
    double upperLimit;

    /**
     * Constructor for a position.
     */
    public PositionRange(LayoutVertex node) {
        this.node = node;
        // A new range starts with both limits at 0.0, which counts as set; only the clear methods
        // mark a limit unset.
        group = null;
        lowerLimit = 0.0;
        upperLimit = 0.0;
    }

    /**
     * Sets the lower limit of this position.
     */
    public final void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    /**
     * Gets the lower limit of this position.
     */
    public final double getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Clears the lower limit.
     */
    public final void clearLowerLimit() {
        // -Double.MIN_VALUE, the negative double closest to zero, marks an unset limit. Passing
        // that exact value to a setter also reads as unset, while 0.0 does not.
        lowerLimit = -Double.MIN_VALUE;
    }

    /**
     * Returns true if the lower limit is unset.
     */
    public final boolean isLowerLimitUnset() {
        return lowerLimit == -Double.MIN_VALUE;
    }

    /**
     * Sets the upper limit of this position.
     */
    public final void setUpperLimit(double limit) {
        upperLimit = limit;
    }

    /**
     * Gets the upper limit of this position.
     */
    public final double getUpperLimit() {
        return upperLimit;
    }

    /**
     * Clears the upper limit.
     */
    public final void clearUpperLimit() {
        upperLimit = -Double.MIN_VALUE;
    }

    /**
     * Returns true if the upper limit is unset.
     */
    public final boolean isUpperLimitUnset() {
        return upperLimit == -Double.MIN_VALUE;
    }

    // access methods
    // ------------------------------------------------------------------------------------------

    /**
     * Gets the vertex of this position.
     */
    public final LayoutVertex getNode() {
        return node;
    }

    /**
     * Gets the group of this position.
     */
    public final ElementGroup getGroup() {
        return group;
    }

    /**
     * Sets the group of this position.
     */
    public final void setGroup(ElementGroup group) {
        this.group = group;
    }

    // methods returning boolean values
    // -------------------------------------------------------------------------

    /**
     * Returns true if this position is valid, false otherwise.
     */
    public final boolean isValid() {
        // False when start, end or either limit fails BoundsChecker.isValidValue, a forward vertex
        // has start after end, or a backward vertex has end after start. Equal start and end pass,
        // and the limits are not compared with them.
        boolean positionIsValid = true;

        // Check the values.
        if (!(!BoundsChecker.isValidValue(node.getStart()) || !BoundsChecker.isValidValue(node.getEnd())
                || !BoundsChecker.isValidValue(lowerLimit) || !BoundsChecker.isValidValue(upperLimit))) {

            // Check the order of a forward vertex.
            if (!(node.isForward() && node.getStart() > node.getEnd())) {

                // Check the order of a backward vertex.
                if (node.isBackward() && node.getEnd() > node.getStart()) {
                    positionIsValid = false;
                }
            } else {
                positionIsValid = false;
            }
        } else {
            positionIsValid = false;
        }

        return positionIsValid;
    }
}
