package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Represents a point for elements.
 * <p>
 * This point can be extrapolated to a specific position in the coordinate
 * system of an <code>TSUIElement</code> in the hierarchy.
 *
 */
public class TSUIElementPoint implements Serializable, Cloneable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Horizontal relationship to width of owner.
     */
    private double proportionalX;

    /**
     * Vertical relationship to the height of the owner.
     */
    private double proportionalY;

    /**
     * Horizontal offset.
     */
    private double constantX;

    /**
     * Vertical offset.
     */
    private double constantY;


    /**
     * Default constructor.
     */
    public TSUIElementPoint() {
    }


    /**
     * Constructor that accepts nominal values.
     *
     * @param proportionalX Proportion of X.
     * @param constantX     Constant X.
     * @param proportionalY Proportion of Y.
     * @param constantY     Constant Y.
     */
    public TSUIElementPoint(double proportionalX, double constantX,
                            double proportionalY, double constantY) {
        // Arguments come in the order proportionalX, constantX, proportionalY, constantY, matching
        // the string form.
        this.constantX = constantX;
        this.constantY = constantY;
        this.proportionalX = proportionalX;
        this.proportionalY = proportionalY;
    }


    /**
     * Constructor that accepts a string based on nominal values.
     *
     * @param value Delimited String.
     */
    public TSUIElementPoint(String value) {
        StringTokenizer st = new StringTokenizer(value);
        // Expects four tokens in the order toString writes them, so a point survives a round trip
        // through its string form. Any other count gives all zeros, which is the center of the
        // bounds. A non-numeric token throws NumberFormatException.
        if (st.countTokens() == 4) {
            this.proportionalX = Double.parseDouble(st.nextToken());
            this.constantX = Double.parseDouble(st.nextToken());
            this.proportionalY =Double.parseDouble(st.nextToken());
            this.constantY = Double.parseDouble(st.nextToken());
        } else {
            this.proportionalX = 0;
            this.constantX = 0;
            this.proportionalY = 0;
            this.constantY = 0;
        }
    }


    /**
     * Gets the X-coordinate of this point based on the specified bounds.
     *
     * @param bounds The bounds used to extrapolate the X-coordinate.
     * @return The X-coordinate.
     */
    public double getX(TSConstRect bounds) {
        // Measured from the center: proportionalX -0.5 is the left edge and 0.5 the right edge.
        // Example: bounds from 0 to 10 give center 5 and width 10, so proportionalX -0.5 with
        // constantX 2 gives 5 - 5 + 2 = 2.
        return bounds.getCenterX() + proportionalX * bounds.getWidth()
                + constantX;
    }


    /**
     * Gets the Y-coordinate of this point based on the specified bounds.
     *
     * @param bounds The bounds used to extrapolate the Y-coordinate.
     * @return The Y-coordinate.
     */
    public double getY(TSConstRect bounds) {
        // Same rule vertically, using the center and height of the bounds.
        return bounds.getCenterY() + proportionalY * bounds.getHeight()
                + constantY;
    }


    /**
     * Gets the constant X offset.
     *
     * @return Offset value.
     */
    public double getConstantX() {
        return constantX;
    }


    /**
     * Sets the constant X offset.
     *
     * @param constantX The new offset.
     */
    public void setConstantX(double constantX) {
        this.constantX = constantX;
    }


    /**
     * Gets the constant y offset.
     *
     * @return Offset value.
     */
    public double getConstantY() {
        return constantY;
    }


    /**
     * Sets the constant y offset.
     *
     * @param constantY The new offset.
     */
    public void setConstantY(double constantY) {
        this.constantY = constantY;
    }


    /**
     * Gets the proportion of the X based on the owner's bounds.
     *
     * @return Modifier.
     */
    public double getProportionalX() {
        return proportionalX;
    }


    /**
     * Sets the proportion of the X based on the owner's bounds.
     *
     * @param proportionalX Proportion value.
     */
    public void setProportionalX(double proportionalX) {
        this.proportionalX = proportionalX;
    }


    /**
     * Gets the proportion of the Y based on the owner's bounds.
     *
     * @return Modifier.
     */
    public double getProportionalY() {
        return proportionalY;
    }


    /**
     * Sets the proportion of the Y based on the owner's bounds.
     *
     * @param proportionalY Proportion value.
     */
    public void setProportionalY(double proportionalY) {
        this.proportionalY = proportionalY;
    }


    /**
     * Copy this object.
     */
    public Object clone() {
        TSUIElementPoint newObject = null;

        try {
            newObject = (TSUIElementPoint) super.clone();
            newObject.setConstantX(constantX);
            newObject.setConstantY(constantY);
            newObject.setProportionalX(proportionalX);
            newObject.setProportionalY(proportionalY);
        } catch (CloneNotSupportedException ex) {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(ex.getMessage());
        }

        return newObject;
    }


    /**
     * Gives a string representation of this point.
     */
    public String toString() {
        return proportionalX + " " + constantX + " " + proportionalY + " "
                + constantY;
    }
}
