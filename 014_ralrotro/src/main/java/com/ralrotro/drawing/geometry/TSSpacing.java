package com.ralrotro.drawing.geometry;

/**
 * The Spacing class attempts to provide a consistent
 * set of spacing functions by allowing each unit of
 * spacing to be constant and/or proportional to the
 * distance it separates.
 */
public class TSSpacing extends TSConstSpacing
    {

    /**
     * Public constructor.
     */
    public TSSpacing()
        {
        super();
        }


    /**
     * Public constructor.
     * <p>
     * @param constantSpacing the constant factor.
     * <p>
     * @param proportionalSpacing the proportional factor.
     */
    public TSSpacing( double constantSpacing,
        double proportionalSpacing )
        {
        super( constantSpacing, proportionalSpacing );
        }


    /**
     * Public constructor.  Make a copy of the specified spacing.
     * <p>
     * @param orig the spacing to base this on.
     */
    public TSSpacing( TSConstSpacing orig )
        {
        super( orig );
        }


    /**
     * Sets the number to be added regardless of distance.
     * <p>
     * @param constant The new constant spacing.
     * 
     * @see TSConstSpacing#getConstantSpacing()
     */
    public void setConstantSpacing( double constant )
        {
        constantSpacing = constant;
        }


    /**
     * Sets the number that is multiplied by the distance.
     * <p>
     * @param proportionalSpacing The new proportional spacing.
     * 
     * @see TSConstSpacing#getProportionalSpacing()
     */
    public void setProportionalSpacing( double proportionalSpacing )
        {
        this.proportionalSpacing = proportionalSpacing;
        }


    /**
     * Copies the values of the specified Spacing object into this one.
     * Nothing is changed if it is null.
     * <p>
     * @param newSpacing The new spacing to set to this one.
     */
    public void setSpacing( TSConstSpacing newSpacing )
        {
        // A null argument leaves both factors unchanged rather than failing.
        if ( newSpacing != null )
            {
            constantSpacing = newSpacing.constantSpacing;
            proportionalSpacing = newSpacing.proportionalSpacing;
            }
        }


    /**
     * Calculate the outer size of the shape that consists of:
     * <ul>
     *   <li>an inner rectangle of the given size</li>
     *   <li>lead-in/lead-out spacings, one on each side</li>
     * </ul>
     * <p>
     * @param spacing1 the lead-in/lead-out spacing on one side.
     * @param spacing2 the lead-in/lead-out spacing on the other side.
     * @param before the size of the inner rectangle.
     * @return the outer size of the described shape.
     */
    public static double calculateOuterSize(
        TSConstSpacing spacing1,
        TSConstSpacing spacing2,
        double before )
        {
        // Stays 0 and is returned as is when offset is zero or negative, so no search runs in that
        // case.
        double after = 0;
        // offset is the inner size plus both constant spacings; both spacings must be non-null.
        double offset = before +
            spacing1.constantSpacing + spacing2.constantSpacing;
        double proportion1 = spacing1.proportionalSpacing;
        double proportion2 = spacing2.proportionalSpacing;
        double total;
        double low;
        double high;
        double lowInverse;

        if ( offset > 0 )
            {
            // Estimate the inverse at two nearby values, widen the
            // resulting interval and then bisect it until the
            // computed total matches the offset exactly.

            // Inverse at bottom of guess interval.
            lowInverse = 1.0d + ( offset - 2.0d ) * 1000.0d / ( 1000.0d - proportion1 - proportion2 );

            // Inverse at top of guess interval.
            total = 1.0d + ( offset - 1.0d ) * 1000.0d / ( 1000.0d - proportion1 - proportion2 );

            // The interval is widened by the gap between the two estimates. With both proportions
            // 0, before 10 and constants 1 and 1, offset is 12, lowInverse 11, total 12, so high
            // becomes 13 and low 9.
            high = ( total - lowInverse ) + total;
            low = lowInverse - ( high - lowInverse );

            do
                {
                after = ( low + high ) / 2.0d;

                // The proportional factors are scaled by 1/1000 here: proportion1 and proportion2
                // both lower the total for a given after. With both 0, total equals after,
                // so the search ends at after == offset.
                total = after - after * proportion1 / 1000.0d - after * proportion2 / 1000.0d;

                if ( total > offset )
                    {
                    high = after;
                    }
                else if ( total < offset )
                    {
                    low = after;
                    }
                } while ( total != offset );
            }
        return after;
        }
    }
