package com.ralrotro.drawing.geometry;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A class designed to represent the width and height of a rectangle defined
 * using <code>double</code>s.
 *
 */
public class TSConstSize implements Serializable, Cloneable {


    /**
     * Creates a new <code>TSConstSize</code> with given parameters. It uses
     * the given <code>TSConstSize</code> object to get the width and height of the
     * size it is creating.
     *
     * @param s The size to copy from.
     * @exception NullPointerException If the given size is <code>null</code>.
     */
    public TSConstSize(TSConstSize s) {
        // Both values are copied, and a null size throws NullPointerException.
        this(s.getWidth(), s.getHeight());
    }


    /**
     * Creates a new <code>TSConstSize</code> with given parameters.
     *
     * @param w The width of the size.
     * @param h The height of the size.
     */
    public TSConstSize(double w, double h) {
        width = w;
        height = h;
    }


    /**
     * Default zero argument constructor.
     */
    public TSConstSize() {
        // Width and height keep their default of 0.0.
        super();
    }


    /**
     * Returns the width of this <code>TSConstSize</code>.
     *
     * @return The width of this size.
     */
    public final double getWidth() {
        return width;
    }


    /**
     * Returns the height of this <code>TSConstSize</code>.
     *
     * @return The height of this size.
     */
    public final double getHeight() {
        return height;
    }


    /**
     * Clones the current instance of this <code>TSConstSize</code>.
     *
     * @return A clone of this <code>TSConstSize</code>.
     */
    @Override
    public Object clone() {
        try {
            // There are only primitive fields, so the shallow copy from Object.clone is a full
            // copy.
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            // this shouldn't happen, since we are
            // cloneable
            throw new InternalError(cnse.getMessage());
        }
    }


    /**
     * Copies the specified TSConstSize into this one. This does not create a
     * new <code>TSConstSize</code> object, it changes the attributes of this
     * <code>TSConstSize</code>, so that it becomes equal to the given
     * <code>TSConstSize</code>.
     *
     * @param other The <code>TSConstSize</code> to copy into this one.
     */
    public void copy(Object other) {
        TSConstSize s;

        // An object that is not a TSConstSize throws ClassCastException, and null throws
        // NullPointerException.
        s = (TSConstSize) other;
        this.width = s.width;
        this.height = s.height;
    }


    /**
     * Compares this <code>TSConstSize</code> with the given <code>Object</code>.
     * It returns true if the given Object is a <code>TSConstSize</code> and
     * it has the same width and height as this <code>TSConstSize</code>, and
     * <code>false</code> otherwise.
     *
     * @param o The <code>TSConstSize</code> to compare against.
     * @return <code>true</code> if the give <code>TSConstSize</code> is the same
     *    size as this, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TSConstSize) {
            TSConstSize other = (TSConstSize) o;

            // The comparison is exact. A subclass instance with the same values is also equal.
            return other.getWidth() == this.getWidth() &&
                    other.getHeight() == this.getHeight();
        }
        return false;
    }


    /**
     * Returns the hash code for this <code>TSConstSize</code> object.
     *
     * @return The hash code of this <code>TSConstSize</code> object.
     */
    @Override
    public int hashCode() {
        long _w = Double.doubleToLongBits(width);
        long _h = Double.doubleToLongBits(height);

        // >>> binds tighter than ^, so only the folded height bits are shifted. The result is the
        // folded width ^ (folded height >>> 16).
        return (int) (_w ^ (_w >>> 32))
                ^ (int) (_h ^ (_h >>> 32)) >>> 16;
    }


    /**
     * Returns the string representation of this <code>TSConstSize</code> object.
     *
     * @return The string representation of this <code>TSConstSize</code>.
     */
    @Override
    public String toString() {
        // This gives, for example, "3.0 x 4.0", the form fromString reads back.
        return width + " x " + height;
    }


    /**
     * Creates a new <code>TSConstSize</code> object from the given string. The
     * String must contain the size in one of the "toString" forms of
     * <code>width x height</code>.
     *
     * @param s The string with the height and width
     * @return A <code>TSConstSize</code> object created from the give String.
     * @exception IllegalArgumentException If the string is <code>null</code>
     *     or contains badly formated value.
     */
    public static TSConstSize fromString(String s) throws IllegalArgumentException {
        if (s == null) {
            throw new IllegalArgumentException("null size string");
        }
        try {
            // Tokens are split on whitespace. The middle token is skipped whatever it is, and
            // tokens after the third are ignored. "3.0 x 4.0" gives 3.0 by 4.0, while "3.0x4.0" is
            // a single token and fails. Missing tokens and unparsable numbers both come out as
            // IllegalArgumentException.
            StringTokenizer tokenizer = new StringTokenizer(s);
            String w = tokenizer.nextToken(); // assumes local whitespace
            tokenizer.nextToken();
            String h = tokenizer.nextToken();


            return new TSConstSize(Double.valueOf(w).doubleValue(),
                    Double.valueOf(h).doubleValue());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Badly formatted string: " + s);
        }
    }


    /**
     * The width of this <code>TSConstSize</code>.
     *
     */
    double width;


    /**
     * The height of this <code>TSConstSize</code>.
     *
     */
    double height;


    /**
     * For serialization.
     */
     private static final long serialVersionUID = 1;
}
