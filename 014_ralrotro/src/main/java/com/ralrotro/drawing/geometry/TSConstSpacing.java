package com.ralrotro.drawing.geometry;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Represents the collection of spacing parameters for layout algorithms.
 * Spacing parameters are constant, actual spacing will depend on the
 * objects to be laid out.
 *
 */
public class TSConstSpacing implements Serializable, Cloneable {


    /**
     * Creates a spacing collection with given parameters. It uses the given
     * <code>TSConstSpacing</code> object to get the constant and proportional
     * spacing.
     *
     * @param s A <code>TSConstSpacing</code> object to that specifies spacing
     *     constants.
     * @exception NullPointerException If the given spacing is <code>null</code>.
     */
    public TSConstSpacing(TSConstSpacing s) {
        // Both values are copied, and a null spacing throws NullPointerException.
        this(s.getConstantSpacing(), s.getProportionalSpacing());
    }


    /**
     * Creates a spacing collection with given parameters.
     *
     * @param s A constant spacing parameter.
     * @param e The proportional spacing rate.
     */
    public TSConstSpacing(double s, double e) {
        constantSpacing = s;
        proportionalSpacing = e;
    }


    /**
     * Default zero argument constructor.
     */
    public TSConstSpacing() {
        // Both spacing values keep their default of 0.0.
        super();
    }


    /**
     * Returns the constant spacing.
     *
     * @return The constant spacing value.
     */
    public final double getConstantSpacing() {
        return constantSpacing;
    }


    /**
     * Returns linearly combined spacing with the given dependent factor.
     *
     * @param k The multiplication factor for the proportional spacing.
     * @return The resolved spacing.
     */
    public final double getCombinedSpacing(double k) {
        // The proportional value is used as is, not divided by 100. Example: constant 10,
        // proportional 5 and k = 2 give 20.
        return getConstantSpacing() + k * getProportionalSpacing();
    }


    /**
     * Returns the expansion rate as a percentage.
     *
     * @return The expansion rate as a percentage.
     */
    public double getProportionalSpacing() {
        return proportionalSpacing;
    }


    /**
     * Clones the current instance of this <code>TSConstSpacing</code>.
     *
     * @return A clone of this <code>TSConstSpacing</code>.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            // we are cloneable, so this should never happen
            throw new InternalError(cnse.getMessage());
        }
    }


    /**
     * Compares this <code>TSConstSpacing</code> with the given <code>Object</code>.
     * It returns true if the given Object is a <code>TSConstSpacing</code> and
     * it has the same attributes as this <code>TSConstSpacing</code>, and
     * <code>false</code> otherwise.
     *
     * @param o The <code>TSConstSpacing</code> to compare against.
     * @return <code>true</code> if the give <code>TSConstSpacing</code> is the same
     *    spacing as this, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Both values are compared exactly. A subclass instance with the same values is also
        // equal.
        boolean result = false;

        if (o instanceof TSConstSpacing) {
            TSConstSpacing s = (TSConstSpacing) o;

            result = s.getConstantSpacing() == getConstantSpacing()
                    && s.getProportionalSpacing() == getProportionalSpacing();
        }
        return result;
    }


    /**
     * Returns the hash code for this <code>TSConstSpacing</code> object.
     *
     * @return The hash code of this <code>TSConstSpacing</code> object.
     */
    @Override
    public int hashCode() {
        long cHash; // constant spacing hash code.
        long pHash; // proportional spacing hash code.

        cHash = Double.doubleToLongBits(constantSpacing);
        pHash = Double.doubleToLongBits(proportionalSpacing);

        // As in the size hash, >>> binds tighter than ^, so the result is the folded constant hash
        // ^ (folded proportional hash >>> 16).
        return (int) (cHash ^ (cHash >>> 32)) ^
                (int) (pHash ^ (pHash >>> 32)) >>> 16;
    }


    /**
     * Returns the string representation of this <code>TSConstSpacing</code> object.
     *
     * @return The string representation of this <code>TSConstSpacing</code>.
     */
    @Override
    public String toString() {
        // Only the constant value goes through numberFormat, which always prints a sign and three
        // decimals. Constant 10 and proportional 5 give "+10.000: 5.0%".
        return numberFormat.format(constantSpacing) + ": " +
                proportionalSpacing + "%";
    }


    /**
     * Format for numeric values.
     */
    static final NumberFormat numberFormat = new DecimalFormat("+0.000;-0.000");


    /**
     * The constant spacing value.
     *
     */
    double constantSpacing;


    /**
     * The proportional spacing rate, as a percentage.
     *
     */
    double proportionalSpacing;
}
