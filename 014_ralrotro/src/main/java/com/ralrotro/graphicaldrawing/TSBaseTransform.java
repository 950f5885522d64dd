package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.util.TSSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * This class models the transformation between the model coordinates and the
 * (possibly different) integer-valued position units on the output device, or
 * vice versa.
 * <p/>
 * These transformations are combinations of
 * <ul>
 * <li><em>translations</em> of the device origin with respect to the base point
 * of model space, which are expressed as x and y offsets, and</li>
 * <li><em>scaling</em> of model space units to device units. It is possible to
 * have different scales for each axis.</li>
 * </ul>
 * <p/>
 * The correspondence between model and device coordinates is
 * 
 * <pre>
 *     device coord = round(model coord * scale + offset)
 * </pre>
 */
public class TSBaseTransform implements Serializable, Cloneable {

    /**
     * The version identification for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The scale factors in X-direction.
     */
    double scaleX;

    /**
     * The scale factors in Y-direction.
     */
    double scaleY;

    /**
     * The offset in the X-direction.
     */
    double offsetX;

    /**
     * The offset in the Y-direction.
     */
    double offsetY;

    /**
     * Instantiates a new transformation, initialized as the identity
     * transformation. Scales are initialized to 1.0, offsets to 0 and offsetY
     * to 0 also.
     */
    public TSBaseTransform() {
        // Offsets start at 0 from the field defaults, and the scales also default to 0. These
        // calls therefore actually assign 1.0 and make this the identity map.
        setScaleX(1.0);
        setScaleY(1.0);
    }

    // -------------------------------------------------------------------------
    //
    // Get methods
    //
    // -------------------------------------------------------------------------

    /**
     * Transforms the given model X coordinate value to its corresponding device
     * coordinate value.
     * 
     * @param modelX the model's X coordinate value to be transformed
     * @return the logical device X coordinate value based on the given model X
     *         coordinate value.
     */
    public int xToDevice(double modelX) {
        // Math.round rounds halves toward positive infinity (2.5 -> 3, -2.5 -> -2) and returns a
        // long. The int cast keeps only the low 32 bits, so results outside the int range wrap.
        // NaN input gives 0. Example: scale 2, offset 10, model 3.25 gives 16.5, rounded to 17.
        return (int) Math.round(modelX * scaleX + offsetX);
    }

    /**
     * Transforms the given model Y coordinate value to its corresponding device
     * coordinate value.
     * 
     * @param modelY the model's Y coordinate value to be transformed
     * @return the logical device Y coordinate value based on the given model Y
     *         coordinate value.
     */
    public int yToDevice(double modelY) {
        // Same rounding and int narrowing as xToDevice, using the y scale and offset.
        return (int) Math.round(modelY * scaleY + offsetY);
    }

    /**
     * Transforms the given model point's x and y coordinate values to its
     * corresponding logical point position.
     * 
     * @param modelPt the model's point to be transformed
     * @return the logical device point based on the given model point's x and y
     *         coordinate values.
     */
    public Point pointToDevice(TSConstPoint modelPt) {
        // Inlines the xToDevice and yToDevice formulas, so both must stay in step if the mapping
        // changes.
        return new Point((int) Math.round(modelPt.getX() * scaleX + offsetX),
                (int) Math.round(modelPt.getY() * scaleY + offsetY));
    }

    /**
     * Transforms the given model x and y coordinate values to their
     * corresponding logical device position values.
     * 
     * @param modelX the model's x coordinate value to be transformed
     * @param modelY the model's y coordinate value to be transformed
     * @return the logical device point based on the given model x and y
     *         coordinate value.
     * @see #pointToDevice(TSConstPoint)
     */
    public Point pointToDevice(double modelX, double modelY) {
        // Same inlined formulas as the TSConstPoint overload.
        return new Point((int) Math.round(modelX * scaleX + offsetX),
                (int) Math.round(modelY * scaleY + offsetY));
    }

    /**
     * Transforms the given model width value to its corresponding device width
     * value.
     * 
     * @param modelWidth the model's width value to be transformed
     * @return the logical device width based on the given model width.
     */
    public int widthToDevice(double modelWidth) {
        // Sizes use the absolute scale and no offset, since they are extents rather than
        // positions. A mirrored axis still yields a non-negative size for a non-negative input.
        // Example: scaleX -2, width 3 gives 6.
        return (int) Math.round(modelWidth * Math.abs(scaleX));
    }

    /**
     * Transforms the given model height value to its corresponding device height
     * value.
     * 
     * @param modelHeight the model's height value to be transformed
     * @return the logical device height based on the given model height.
     */
    public int heightToDevice(double modelHeight) {
        // Absolute y scale and no offset, as in widthToDevice.
        return (int) Math.round(modelHeight * Math.abs(scaleY));
    }

    /**
     * Transforms the given model size with its width and height to a
     * corresponding device size.
     * 
     * @param modelSize the model's size to be transformed
     * @return the logical device size based on the given model width and height
     *         values.
     * @see #sizeToDevice(double, double)
     */
    public Dimension sizeToDevice(TSConstSize modelSize) {
        // Same absolute-scale rule as widthToDevice and heightToDevice, applied per axis.
        return new Dimension((int) Math.round(modelSize.getWidth()
                * Math.abs(scaleX)),
                (int) Math.round(modelSize.getHeight() * Math.abs(scaleY)));
    }

    /**
     * Transforms the given model's width and height to their corresponding
     * device size value.
     * 
     * @param modelWidth the model's width value to be transformed
     * @param modelHeight the model's height value to be transformed
     * @return the logical device size based on the given model width and height
     *         values.
     */
    public Dimension sizeToDevice(double modelWidth, double modelHeight) {
        return new Dimension((int) Math.round(modelWidth * Math.abs(scaleX)),
                (int) Math.round(modelHeight * Math.abs(scaleY)));
    }

    /**
     * Transforms the given model's bounds left, bottom, right and top value to
     * its corresponding logical device rectangle.
     * 
     * @param modelBounds a model rectangle to be transformed into a logical
     *            device rectangle.
     * @return the logical device rectangle corresponding to the given model
     *         bounds.
     * @see #boundsToDevice(double, double, double, double)
     */
    public Rectangle boundsToDevice(TSConstRect modelBounds) {
        return boundsToDevice(modelBounds.getLeft(), modelBounds.getBottom(),
                modelBounds.getRight(), modelBounds.getTop());
    }

    /**
     * Transforms the given model's bounds parameters, namely left, bottom,
     * right and top value to its corresponding logical device rectangle.
     * 
     * @param modelLeft the model's left bound.
     * @param modelBottom the model's bottom bound.
     * @param modelRight the model's right bound.
     * @param modelTop the model's top bound.
     * @return the logical device rectangle corresponding to the given model
     *         bounds parameter.
     */
    public Rectangle boundsToDevice(double modelLeft, double modelBottom,
            double modelRight, double modelTop) {

        int left = (int) Math.round(modelLeft * scaleX + offsetX);
        int right = (int) Math.round(modelRight * scaleX + offsetX);
        int top = (int) Math.round(modelTop * scaleY + offsetY);
        int bottom = (int) Math.round(modelBottom * scaleY + offsetY);

        // The Rectangle's height is bottom minus top in device units, so it is non-negative only
        // when scaleY is negative (y axis flipped) and the model top is at or above the bottom.
        // Width is non-negative only when scaleX is positive and left <= right. Example: scale (2,
        // -2), offset (10, 100), model (0, 0)-(5, 5) gives left 10, right 20, top 90, bottom 100,
        // i.e. Rectangle(10, 90, 10, 10).
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Transforms the given model points pt1 and pt2 into logical device
     * positions and determines their distance.
     * 
     * @param pt1, pt2 the model points used for distance calculation.
     * @return the distance between pt1 and pt2
     */
    public int distanceToDevice(TSConstPoint pt1, TSConstPoint pt2) {
        // Both points are rounded to device pixels before measuring, so the result is the distance
        // between the rounded pixels, not the scaled model distance. Example: scale 1, offset 0,
        // points (0.4, 0) and (2.6, 0) round to 0 and 3, giving 3 rather than 2.2.
        Point p1 = pointToDevice(pt1);
        Point p2 = pointToDevice(pt2);
        int dx = p2.x - p1.x;
        int dy = p2.y - p1.y;
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * Transforms the given logical device x position to its corresponding model
     * space x coordinate value.
     * 
     * @param deviceX the logical device position to be transformed
     * @return the model space X coordinate value based on the given logical
     *         device X position. If the scale is 0 it returns Not a Number.
     */
    public double xToWorld(int deviceX) {
        // A zero scale maps every model x to one device x, so no inverse exists and NaN is
        // returned instead of dividing by zero. Otherwise this inverts xToDevice up to rounding.
        // Example: scale 2, offset 10, device 15 gives 2.5.
        if (scaleX == 0) {
            return Double.NaN;
        }
        return (deviceX - offsetX) / scaleX;
    }

    /**
     * Transforms the given logical device y position to its corresponding model
     * space y coordinate value.
     * 
     * @param deviceY the logical device position to be transformed
     * @return the model space Y coordinate value based on the given logical
     *         device Y position. If the scale is 0 it returns Not a Number.
     */
    public double yToWorld(int deviceY) {
        // Same zero-scale rule as xToWorld, for the y axis.
        if (scaleY == 0) {
            return Double.NaN;
        }
        return (deviceY - offsetY) / scaleY;
    }

    /**
     * Transforms the given logical device point position and returns its
     * corresponding model point's x and y coordinate values.
     * 
     * @param pt the logical device position to be transformed
     * @return the model point based on the given logical device point's
     *         position.
     */
    public TSConstPoint pointToWorld(Point pt) {
        // Each coordinate may independently be NaN when its axis scale is 0.
        return new TSConstPoint(xToWorld(pt.x), yToWorld(pt.y));
    }

    /**
     * Transforms the given logical device x and y position to their
     * corresponding model point value.
     * 
     * @param deviceX the logical device position to be transformed
     * @param deviceY the logical device position to be transformed
     * @return the model point based on the given logical device x and y
     *         parameter.
     * @see #pointToWorld(java.awt.Point)
     */
    public TSConstPoint pointToWorld(int deviceX, int deviceY) {
        return new TSConstPoint(xToWorld(deviceX), yToWorld(deviceY));
    }

    /**
     * Transforms the given logical device width value to its corresponding
     * model space width value.
     * 
     * @param deviceWidth the width value to be transformed to model space
     * @return the model space width based on the given logical width value. If
     *         the scale is 0 it returns Not a Number.
     */
    public double widthToWorld(int deviceWidth) {
        // The absolute scale keeps a non-negative device width non-negative in the model. A zero
        // scale gives NaN, as in xToWorld.
        if (scaleX == 0) {
            return Double.NaN;
        }
        return deviceWidth / Math.abs(scaleX);
    }

    /**
     * Transforms the given logical device height value to its corresponding
     * model space height value.
     * 
     * @param deviceHeight the height value to be transformed to model space
     * @return the model space height based on the given logical height
     *         parameter. If the scale is 0 it returns Not a Number.
     */
    public double heightToWorld(int deviceHeight) {
        // Same absolute-scale and zero-scale rules as widthToWorld.
        if (scaleY == 0) {
            return Double.NaN;
        }
        return deviceHeight / Math.abs(scaleY);
    }

    /**
     * Transforms the given logical device dimension, i.e. the dimension's width
     * and height value to its corresponding model space size value.
     * 
     * @param deviceSize the logical device dimension to be transformed to model
     *            space
     * @return the model size based on the given logical device's width and
     *         height value.
     * @see #sizeToWorld(int, int)
     */
    public TSConstSize sizeToWorld(Dimension deviceSize) {
        return new TSConstSize(widthToWorld(deviceSize.width),
                heightToWorld(deviceSize.height));
    }

    /**
     * Transforms the given logical device's width and height values to its
     * corresponding model space size value.
     * 
     * @param deviceWidth the width value to be transformed to model space
     * @param deviceHeight the height value to be transformed to model space
     * @return the model size based on the given logical device's width and
     *         height value.
     * @see #sizeToWorld(Dimension)
     */
    public TSConstSize sizeToWorld(int deviceWidth, int deviceHeight) {
        return new TSConstSize(widthToWorld(deviceWidth),
                heightToWorld(deviceHeight));
    }

    /**
     * Transforms the given logical device rectangle to its corresponding model
     * space rectangle.
     * 
     * @param deviceBounds the logical device rectangle to be transformed
     * @return the model rectangle corresponding to the given logical device
     *         rectangle.
     * @see #boundsToWorld(int, int, int, int)
     */
    public TSConstRect boundsToWorld(Rectangle deviceBounds) {
        // The device rectangle's lower edge, y + height, becomes the model bottom, and its upper
        // edge y becomes the model top. This matches boundsToDevice, so with a negative scaleY a
        // round trip restores the bounds up to rounding. A zero scale on either axis makes the
        // matching coordinates NaN.
        return new TSConstRect(xToWorld(deviceBounds.x),
                yToWorld(deviceBounds.y + deviceBounds.height),
                xToWorld(deviceBounds.x + deviceBounds.width),
                yToWorld(deviceBounds.y));
    }

    /**
     * Transforms the given logical device rectangle parameters to a model space
     * rectangle.
     * 
     * @param deviceX the logical device rectangle's left x coordinate value
     * @param deviceY the logical device rectangle's top y coordinate value
     * @param deviceWidth the logical device rectangle's width value
     * @param deviceHeight the logical device rectangle's height value
     * @return the model rectangle corresponding to the given logical device
     *         parameters.
     * @see #boundsToWorld(java.awt.Rectangle)
     */
    public TSConstRect boundsToWorld(int deviceX, int deviceY,
            int deviceWidth, int deviceHeight) {
        // Same mapping as boundsToWorld(Rectangle): deviceY + deviceHeight becomes the model
        // bottom and deviceY the model top.
        return new TSConstRect(xToWorld(deviceX), yToWorld(deviceY
                + deviceHeight), xToWorld(deviceX + deviceWidth),
                yToWorld(deviceY));
    }

    /**
     * This method transforms both the p1 and p2 values to model space values
     * and determines their distance.
     * 
     * @param p1, p2 logical device values that are used in the distance
     *            calculation.
     * @return the model space distance between p1 and p2
     */
    public double distanceToWorld(Point p1, Point p2) {
        // Points are converted to model space first, so the distance honours differing x and y
        // scales. If either scale is 0, the result is NaN.
        TSConstPoint worldP1 = pointToWorld(p1);
        TSConstPoint worldP2 = pointToWorld(p2);
        double dx = worldP2.getX() - worldP1.getX();
        double dy = worldP2.getY() - worldP1.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Gets the scale factor in X direction.
     * 
     * @return the scaleX factor.
     * @see #getScaleY()
     * @see #setScale(double)
     * @see #setScaleX(double)
     * @see #setScaleY(double)
     */
    public double getScaleX() {
        return scaleX;
    }

    // ---------------------------------------------------------------
    // GROUP Scaling

    /**
     * Gets the scale factor in Y direction.
     * 
     * @return the scaleY factor.
     * @see #getScaleX()
     * @see #setScale(double)
     * @see #setScaleX(double)
     * @see #setScaleY(double)
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Sets the scale factors to the given scale factor.
     * 
     * @param scale sets the scale factor to this scale as the new scale factor.
     * @see #getScaleX()
     * @see #getScaleY()
     * @see #setScaleX(double)
     * @see #setScaleY(double)
     */
    public void setScale(double scale) {
        // Both axes get the same value, discarding any earlier difference between them.
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Sets the scale factor in X direction to the given scale.
     * 
     * @param newScaleX the new x scale factor.
     * @see #getScaleX()
     * @see #getScaleY()
     * @see #setScale(double)
     * @see #setScaleY(double)
     */
    public void setScaleX(double newScaleX) {
        // The inequality test only skips a redundant assignment, with no side effect either way. A
        // NaN argument is always written, because NaN never equals itself.
        if (scaleX != newScaleX) {
            scaleX = newScaleX;
        }
    }

    /**
     * Sets the scale factor in Y direction to the given scale.
     * 
     * @param newScaleY the new y scale factor.
     * @see #getScaleX()
     * @see #getScaleY()
     * @see #setScale(double)
     * @see #setScaleX(double)
     */
    public void setScaleY(double newScaleY) {
        if (scaleY != newScaleY) {
            scaleY = newScaleY;
        }
    }

    /**
     * Zooms in (magnifies) the x scale to the given factor.
     * 
     * @param factor a multiplication factor that should be applied to the
     *            current x scale factor.
     * @see #getScaleX()
     * @see #setScaleX(double)
     */
    public void magnifyX(double factor) {
        // This multiplies rather than sets, so repeated calls compound: magnifyX(2) twice
        // quadruples the scale. Offsets are untouched, so the model origin keeps its device
        // position. A factor of 0 makes the scale 0, after which xToWorld returns NaN and further
        // magnification cannot restore it.
        scaleX *= factor;
    }

    /**
     * Zooms in (magnifies) the y scale to the given factor.
     * 
     * @param factor y factor that should be applied to the current y scale.
     * @see #getScaleY()
     * @see #setScaleY(double)
     */
    public void magnifyY(double factor) {
        scaleY *= factor;
    }

    /**
     * Multiplies both the x and the y scale by the given magnification value.
     * 
     * @param factor the magnification factor that is applied to the x and y
     *            scale factor.
     * @see #getScaleX()
     * @see #setScaleX(double)
     * @see #setScaleY(double)
     */
    public void magnify(double factor) {
        // The same factor goes to both axes, so differing per-axis scales keep their ratio.
        magnifyX(factor);
        magnifyY(factor);
    }

    // ---------------------------------------------------------------
    // GROUP Offset

    /**
     * Gets the offset in X direction.
     * 
     * @return the offset in x direction.
     * @see #getOffsetY()
     * @see #setOffsetX(double)
     * @see #setOffsetY(double)
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Gets the offset in Y direction
     * 
     * @return the offset in y direction
     * @see #getOffsetX()
     * @see #setOffsetX(double)
     * @see #setOffsetY(double)
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the offset in X direction.
     * 
     * @param newOffsetX the new x offset
     * @see #getOffsetX()
     * @see #getOffsetY()
     * @see #setOffsetY(double)
     */
    public void setOffsetX(double newOffsetX) {
        if (offsetX != newOffsetX) {
            offsetX = newOffsetX;
        }
    }

    /**
     * Sets the offset in Y direction.
     * 
     * @param newOffsetY the new y offset
     * @see #getOffsetX()
     * @see #getOffsetY()
     * @see #setOffsetX(double)
     */
    public void setOffsetY(double newOffsetY) {
        if (offsetY != newOffsetY) {
            offsetY = newOffsetY;
        }
    }

    /**
     * Shifts the x offset parameter by the given shift value.
     * 
     * @param shiftX the shift value that is add to the current x offset value.
     * @see #getOffsetX()
     * @see #setOffsetX(double)
     */
    public void shiftX(double shiftX) {
        // The offset is in device units, so this moves every device x coordinate by the same
        // amount regardless of scale.
        offsetX += shiftX;
    }

    /**
     * Shifts the y offset parameter by the given shift value.
     * 
     * @param shiftY the shift value that is add to the current y offset value.
     * @see #getOffsetY()
     * @see #setOffsetY(double)
     */
    public void shiftY(double shiftY) {
        offsetY += shiftY;
    }

    /**
     * Shifts the x and y offset value by the given shift value.
     * 
     * @param shift the shift value that is added to the x and y offset value.
     * @see #setOffsetX(double)
     * @see #setOffsetY(double)
     * @see #shiftX(double)
     * @see #shiftY(double)
     */
    public void shift(double shift) {
        // Both axes get the same shift; use shiftX and shiftY for different amounts.
        shiftX(shift);
        shiftY(shift);
    }

    /**
     * Determines whether the parameter <code>o</code> is equal to this object.
     * 
     * @param o the object compared with this transformation object to determine
     *            whether both are equal.
     * @return <code>true</code> if both objects are of the type TSBaseTransform
     *         and contain same scale and offset value,<br>
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Any subclass instance with equal scales and offsets compares equal. The other object's
        // values are read through its getters and compared with ==.
        if (o instanceof TSBaseTransform) {
            TSBaseTransform coord = (TSBaseTransform) o;
            return (coord.getScaleX() == scaleX)
                    && (coord.getScaleY() == scaleY)
                    && (coord.getOffsetX() == offsetX)
                    && (coord.getOffsetY() == offsetY);
        }
        return false;
    }

    /**
     * Generates and returns the hash code for this object.
     * 
     * @return the hash code for this object.
     */
    @Override
    public int hashCode() {
        long lscalex = Double.doubleToLongBits(scaleX);
        long lscaley = Double.doubleToLongBits(scaleY);
        long loffsetx = Double.doubleToLongBits(offsetX);
        long loffsety = Double.doubleToLongBits(offsetY);
        // Operator precedence applies the unsigned shifts before the XORs. The scaleY, offsetX and
        // offsetY hashes are therefore shifted right by 8, 16 and 24 bits before combining, and
        // their low bits do not contribute. Each double is first folded to 32 bits as
        // Double.hashCode does.
        return (int) (lscalex ^ (lscalex >>> 32))
                ^ (int) (lscaley ^ (lscaley >>> 32)) >>> 8
                ^ (int) (loffsetx ^ (loffsetx >>> 32)) >>> 16
                ^ (int) (loffsety ^ (loffsety >>> 32)) >>> 24;
    }

    /**
     * Returns a string representation of this transformation object.
     * 
     * @return a string object that describes contents of this object.
     */
    @Override
    public String toString() {
        // Each field is printed on its own tab-indented line, separated by TSSystem.eol.
        return getClass().getName() + TSSystem.eol + '{'
                + TSSystem.eol + "\tscaleX = " + scaleX
                + TSSystem.eol + "\tscaleY = " + scaleY
                + TSSystem.eol + "\toffsetX = " + offsetX
                + TSSystem.eol + "\toffsetY = " + offsetY
                + TSSystem.eol + '}';
    }

    /**
     * Returns a clone of this transformation object. <b>Note</b>: there is a
     * new object created that is independent from this given object.
     * 
     * @return a new object created using the state of this object.
     * @see #copy(Object)
     */
    @Override
    public Object clone() {
        Object clone = null;

        try {
            // All fields are primitives, so the shallow copy from Object.clone is already
            // independent of this object.
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so this branch is not expected. It is rethrown
            // unchecked so clone needs no throws clause.
            throw new InternalError(e.getMessage());
        }

        return clone;
    }

    /**
     * Takes over the state of the given transformation object to this
     * transformation object.
     * 
     * @param object an object containing a state it should be copied to this
     *            transformation
     * @see #clone()
     */
    public void copy(Object object) {
        // The argument must be a TSBaseTransform, or the cast throws ClassCastException; null
        // fails on the first field read. Fields are assigned directly, bypassing the setters.
        TSBaseTransform trans = (TSBaseTransform) object;
        scaleX = trans.scaleX;
        scaleY = trans.scaleY;
        offsetX = trans.offsetX;
        offsetY = trans.offsetY;
    }
}
