package com.ralrotro.drawing.geometry;

import com.ralrotro.util.TSSystem;

import java.io.Serializable;

/**
 * A transform made of independent x and y scaling and x and y offsets.
 *
 */
public class TSExpTransform implements Serializable, Cloneable {

/**
 * The scale factor along the x-axis for x-scaling.
 * 
 */
    double scaleX = 1;


    /**
     * The scale factor along the y-axis for y-scaling.
     * 
     */
    double scaleY = 1;


    /**
     * The shift along the x-axis for x-translation.
     * 
     */
    double offsetX = 0;


    /**
     * The shift along the y-axis for y-translation.
     * 
     */
    double offsetY = 0;


    /**
     * Default transform.
     *
     */
    private static final TSExpTransform defaultTransform = new TSExpTransform();

    /**
    * Transforms the given x coordinate.
    * @see #inverseTransformX
    *
    * @param x The coordinate to transform.
    * @return The transformed value of coordinate \attr{x}.
    */
    public double transformX(double x) {
        // Scale is applied before offset. Example: scaleX 2 and offsetX 3 map 5 to 13.
        return x * scaleX + offsetX;
    }


    /**
    * Transforms the given y coordinate.
    * @see #inverseTransformY
    *
    * @param y The coordinate to transform.
    * @return The transformed value of coordinate \attr{y}.
    */
    public double transformY(double y) {
        return y * scaleY + offsetY;
    }


    /**
    * Transforms the point specified by the given point into <code>TSPoint</code>
    * specified by given <code>TSPoint</code> instance.
    * @see #inverseTransformPoint
    *
    * @param srcPoint Source point.
    * @param dstPoint Destination point after transformation.
    */
    public void transformPoint(TSConstPoint srcPoint, TSPoint dstPoint) {
        // x is written before y is read, and each coordinate reads only its own source value, so
        // srcPoint and dstPoint may be the same object.
        dstPoint.x = transformX(srcPoint.x);
        dstPoint.y = transformY(srcPoint.y);
    }


    /**
    * Transforms the size specified by the given size into <code>TSSize</code>
    * specified by given <code>TSSize</code> instance.  Note that this does not
    *  clone  the given size, it modifies the state of the given size, so that it is
    *  the transformed size.
    *
    * @param srcSize Source size.
    * @param dstSize Destination size after transformation.
    */
    public void transformSize(TSConstSize srcSize, TSSize dstSize) {
        // Using the absolute scale keeps a mirroring transform from producing a negative size.
        // Offsets do not apply to sizes.
        dstSize.setSize(srcSize.getWidth() * Math.abs(scaleX), srcSize.getHeight() * Math.abs(scaleY));
    }




    /**
    * Returns a rectangle that is the result of transformation of the given rectangle.
    *
    * @param srcRect rectangle to transform.
    * @return The transformed rectangle.
    */
    public TSConstRect getTransformedRect(TSConstRect srcRect) {
        // Each edge uses the same formulas as transformX and transformY. With a negative scale,
        // the mapped left value is greater than the mapped right value.
        return new TSConstRect(
                srcRect.left * scaleX + offsetX,
                srcRect.bottom * scaleY + offsetY,
                srcRect.right * scaleX + offsetX,
                srcRect.top * scaleY + offsetY);
    }


    /**
    * Transforms the rectangle specified by the given rectangle into <code>TSRect</code>
    * specified by given <code>TSRect</code> instance.  Note that is does not clone
    * the given rectangle, it modifies the state of the given rectangle, so that it is
    * the transformed rectangle.
    *
    * @param srcRect Source rectangle.
    * @param dstRect Destination rectangle after transformation.
    */
    public void transformRect(TSConstRect srcRect, TSRect dstRect) {
        // All four values are computed before setBounds runs, so srcRect and dstRect may be the
        // same object.
        dstRect.setBounds(transformX(srcRect.left), transformY(srcRect.bottom),
                transformX(srcRect.right), transformY(srcRect.top));
    }


    /**
    * Implements a transformation which returns x coordinate of the transformed 
    * point given of a coordinate in the original coordinate system. Internally uses 
    * <pre><code>(coordX-offsetX)/scaleX</code></pre>
    * @see #transformX
    *
    * @param x a coordinate in the original coordinate system.
    * @return The coordinate coordinate in the new coordinate system.
    */
    public double inverseTransformX(double x) {
        // A zero scale has no inverse, so NaN is returned instead of dividing. Example: with
        // scaleX 2 and offsetX 3, 13 maps back to 5.
        if (scaleX == 0) {
            return Double.NaN;
        }
        return (x - offsetX) / scaleX;
    }


    /**
    * Implements a transformation which returns y coordinate of the transformed 
    * point given of a coordinate in the original coordinate system. Internally uses 
    * <pre><code>(coordY-offsetY)/scaleY</code></pre>
    * @see #transformY
    *
    * @param y a coordinate in the original coordinate system.
    * @return The coordinate coordinate in the new coordinate system.
    */
    public double inverseTransformY(double y) {
        if (scaleY == 0) {
            return Double.NaN;
        }
        return (y - offsetY) / scaleY;
    }


    /**
    * Implements a transformation which returns transformed point given of a point  
    * in the original coordinate system.
    *
    * @param srcPoint Geometry of the point in the original coordinate system.
    * @param dstPoint Geometry of the point in the new coordinate system.
    */
    public void inverseTransformPoint(TSConstPoint srcPoint, TSPoint dstPoint) {
        // The ordering is the same as in transformPoint, so the two points may be the same object.
        dstPoint.x = inverseTransformX(srcPoint.x);
        dstPoint.y = inverseTransformY(srcPoint.y);
    }


    /**
    * Implements a transformation which returns scaled version of the original
    * value as the value of 'width' along x-axis.
    *
    * @param w A dimension value in the original coordinate system.
    * @return The transformed value of dimension \attr{w}.
    */
    public double inverseTransformWidth(double w) {
        if (scaleX == 0) {
            return Double.NaN;
        }
        // Dividing by the absolute scale undoes transformSize, and a zero scale gives NaN.
        return w / Math.abs(scaleX);
    }


    /**
    * Implements a transformation which returns scaled version of the original
    * value as the value of 'height' along y-axis.
    * @see #inverseTransformWidth
    *
    * @param h A dimension value in the original coordinate system.
    * @return The transformed value of dimension \attr{h}.
    */
    public double inverseTransformHeight(double h) {
        if (scaleY == 0) {
            return Double.NaN;
        }
        return h / Math.abs(scaleY);
    }


    /**
    * Implements a transformation which returns scaled version of the original <code>TSSize</code>.
    *
    * @param srcSize Original <code>TSSize</code> in the original coordinate system.
    * @param dstSize <code>TSSize</code> in the original coordinate system.
    */
    public void inverseTransformSize(TSConstSize srcSize, TSSize dstSize) {
        dstSize.setSize(inverseTransformWidth(srcSize.getWidth()), inverseTransformHeight(srcSize.getHeight()));
    }


    /**
    * Implements a transformation which returns 'inverse-transformed' point given of 
    * a rectangle in the output coordinate system.
    * this does not modify the source rectangle.
    *
    * @param srcRect Rectangle in the original coordinate system.
    * @param dstRect Geometry of the rectangle in the new coordinate system.
    */
    public void inverseTransformRect(TSConstRect srcRect, TSRect dstRect) {
        // Each edge is mapped independently, and with a zero scale they all become NaN.
        dstRect.setBounds(inverseTransformX(srcRect.left), inverseTransformY(srcRect.bottom),
                inverseTransformX(srcRect.right), inverseTransformY(srcRect.top));
    }


    /**
    * Returns the scale factor along the x-axis.
    *
    * @return The x scale factor.
    */
    public final double getScaleX() {
        return scaleX;
    }


    /**
    * Returns the scale factor along the y-axis.
    *
    * @return The y scale factor.
    */
    public final double getScaleY() {
        return scaleY;
    }


    /**
    * Sets the x and y scale factors to the same given value.
    *
    * @param s The new x and y scale factor.
    */
    public void setScale(double s) {
        setScaleX(s);
        setScaleY(s);
    }


    /**
    * Sets the scale factor along the x-axis.
    *
    * @param s The new x scale factor.
    */
    public void setScaleX(double s) {
        if (scaleX != s) {
            scaleX = s;
        }
    }


    /**
    * Sets the scale factor along the y-axis.
    *
    * @param s The new y scale factor.
    */
    public void setScaleY(double s) {
        if (scaleY != s) {
            scaleY = s;
        }
    }


    /**
    * Multiplies the x scale factor by an argument multiplier.
    *
    * @param multiplier The multiplier.
    */
    public void magnifyX(double multiplier) {
        // Only the scale changes, not the offset, so the image is not scaled about the origin.
        // Example: scaleX 2 and offsetX 3 magnified by 2 map 5 to 23, not 26.
        scaleX *= multiplier;
    }


    /**
    * Multiplies the y scale factor by an argument multiplier.
    *
    * @param multiplier The multiplier.
    */
    public void magnifyY(double multiplier) {
        scaleY *= multiplier;
    }


    /**
    * Multiplies both the x and y scale factors by an argument
    * multiplier.
    *
    * @param multiplier The multiplier.
    */
    public void magnify(double multiplier) {
        magnifyX(multiplier);
        magnifyY(multiplier);
    }


    /**
    * Returns the shift along the x-axis for x-translation.
    *
    * @return The shift along the x-axis.
    */
    public final double getOffsetX() {
        return offsetX;
    }


    /**
    * Returns the shift along the y-axis for y-translation.
    *
    * @return The shift along the y-axis.
    */
    public final double getOffsetY() {
        return offsetY;
    }


    /**
     * Sets x offset.
     * @see #setOffsetY 
     * @see #shiftX
     * @see #shiftY
     * @see #shift
     * @see #setScaleX
     * @see #setScaleY
     * @see #magnifyX
     * @see #magnifyY
     * @see #magnify
     *
     * @param o The new x offset.
     */
    public void setOffsetX(double o) {
        if (offsetX != o) {
            offsetX = o;
        }


    }


    /**
    * Sets y offset.
    * @see #setOffsetX 
    * @see #shiftX
    * @see #shiftY
    * @see #shift
    * @see #setScaleX
    * @see #setScaleY
    * @see #magnifyX
    * @see #magnifyY
    * @see #magnify
    *
    * @param o New y offset.
    */
    public void setOffsetY(double o) {
        if (offsetY != o) {
            offsetY = o;
        }


    }


    /**
    * Shifts x offset by the amount provided as the argument.
    * @see #setOffsetX 
    * @see #setOffsetY 
    * @see #shiftY
    * @see #shift
    * @see #setScaleX
    * @see #setScaleY
    * @see #magnifyX
    * @see #magnifyY
    * @see #magnify
    *
    * @param shift The amount of shift.
    */
    public void shiftX(double shift) {
        // This adds to the offset already set, whereas setOffsetX replaces it.
        offsetX += shift;
    }


    /**
    * Shifts y offset by the amount provided as the argument.
    * @see #setOffsetX 
    * @see #setOffsetY 
    * @see #shiftX
    * @see #shift
    * @see #setScaleX
    * @see #setScaleY
    * @see #magnifyX
    * @see #magnifyY
    * @see #magnify
    *
    * @param shift The amount of shift.
    */
    public void shiftY(double shift) {
        offsetY += shift;
    }


    /**
    * Shifts both x and y offsets by the amount provided as the argument.
    * @see #setOffsetX 
    * @see #setOffsetY 
    * @see #shiftX
    * @see #shiftY
    * @see #setScaleX
    * @see #setScaleY
    * @see #magnifyX
    * @see #magnifyY
    * @see #magnify
    *
    * @param shift The amount of shift.
    */
    public void shift(double shift) {
        // The same amount is added to both offsets.
        shiftX(shift);
        shiftY(shift);
    }


    /**
    * Returns a copy of t0 composed with t1: the scale factors are
    * multiplied and the offsets are added.
    *
    * @param t0 The transform to start from.  It is <B>not</B> modified by this method.
    * @param t1 The transform whose scale and offset values are
    * to be combined.  It is <B>not</B> modified by this method.
    * @return The combined TSExpTransform.
    */
    public static TSExpTransform compose(TSExpTransform t0, TSExpTransform t1) {
        // The work is done on a clone, so t0 is left unchanged. A null for either argument throws
        // NullPointerException.
        TSExpTransform t = (TSExpTransform) t0.clone();


        t.compose(t1);
        return t;
    }


    /**
    * Multiplies the current scaleX by the scaleX of t1 and
    * sets the product as the new value of this.scaleX.
    * Multiplies the current scaleY by the scaleY of t1 and
    * sets the product as the new value of this.scaleY.
    * Adds the current offsetY to the offsetY of t1 and
    * sets the sum as the new value of this.offsetY.
    * Adds the current offsetX to the offsetX of t1 and
    * sets the sum as the new value of this.offsetX.
    *
    * @param t1 The transform whose scale and offset values are
    * to be combined.  It is <B>not</B> modified by this method.
    */
    public void compose(TSExpTransform t1) {
        // Scales multiply and offsets add, which differs from applying one transform after the
        // other whenever a scale is not 1. Example: scale 2 with offset 3, composed with scale 3
        // with offset 1, gives x*6 + 4, while applying the first and then the second gives x*6 +
        // 10. Swapping the two transforms gives the same result.
        setScaleX(scaleX * t1.scaleX);
        setScaleY(scaleY * t1.scaleY);
        setOffsetX(offsetX + t1.offsetX);
        setOffsetY(offsetY + t1.offsetY);
    }


    /**
     * Indicates whether to obj1 is the same transform as this, that is, whether
     * its scale and offset values match those of this.
     *
     * @param obj1 The transform to compare with this.
     * @return <code>true</code> if obj1 is the same transform as this; <code>false</code> if it is not.
     */
    @Override
    public boolean equals(Object obj1) {
        if (obj1 == this) {
            return true;
        }
        if (obj1 instanceof TSExpTransform) {
            TSExpTransform t1 = (TSExpTransform) obj1;


            // All four values are compared exactly.
            return t1.scaleX == scaleX && t1.scaleY == scaleY &&
                    t1.offsetX == offsetX && t1.offsetY == offsetY;
        }
        return false;
    }


    /**
    * Returns a hash code for the scale and offset values of
    * this transform.
    *
    * @return The hash code of this transform.
    */
    @Override
    public int hashCode() {
        long sX = Double.doubleToLongBits(scaleX),
                sY = Double.doubleToLongBits(scaleY),
                oX = Double.doubleToLongBits(offsetX),
                oY = Double.doubleToLongBits(offsetY);


        // Shifts bind tighter than ^, so the folded y-scale, x-offset and y-offset hashes are
        // shifted right by 8, 16 and 24 before the XOR.
        return (int) (sX ^ (sX >>> 32))
                ^ (int) (sY ^ (sY >>> 32)) >>> 8
                ^ (int) (oX ^ (oX >>> 32)) >>> 16
                ^ (int) (oY ^ (oY >>> 32)) >>> 24;
    }


    /**
     * Returns a string describing this transform's scale and offset parameters.
     *
     * @return A string showing this transform's scale and offset parameters.
     */
    @Override
    public String toString() {
        return getClass().getName() + TSSystem.eol +
                '{' + TSSystem.eol +
                "\tscaleX = " + scaleX + TSSystem.eol +
                "\tscaleY = " + scaleY + TSSystem.eol +
                "\toffsetX = " + offsetX + TSSystem.eol +
                "\toffsetY = " + offsetY + TSSystem.eol +
                '}';
    }


    /**
     * Clones the current instance of this <code>TSExpTransform</code>.
     *
     * @return A cloned <code>TSExpTransform</code>.
     */
    @Override
    public Object clone() {
        try {
            // There are only primitive fields, so the shallow copy is a full copy.
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            // this shouldn't happen
            throw new InternalError(cnse.getMessage());
        }
    }


    /**
     * Copies the argument transform into this transform.  Sets
     * scaleX, scaleY, offsetX and offsetY of this transform to
     * be the same as t1.  However, t1 is not modified.
     *
     * @param t1 The transform to copy into this transform.
     */
    public void copy(Object t1) {
        // A non-transform argument throws ClassCastException, and null throws
        // NullPointerException.
        TSExpTransform t = (TSExpTransform) t1;


        this.scaleX = t.scaleX;
        this.scaleY = t.scaleY;
        this.offsetX = t.offsetX;
        this.offsetY = t.offsetY;
    }


    /**
     * Indicates whether this transform is a default transform, i.e. 
     * whether its values are the same as those of the default transform,
     * which has a scaleX of 1, scaleY of 1, offsetX of 0, and offsetY of 0.
     *
     * @return <code>true</code> if this transform is a default transform; <code>false</code>
     *	   if it is not.
     */
    public boolean isDefaultTransform() {
        // The values are compared exactly against scale 1 and offset 0, so a scale of 1.0000001 is
        // not default. This class never changes defaultTransform.
        return defaultTransform.equals(this);
    }




    /**
     * For serialization.
     */
     private static final long serialVersionUID = 1;
}
