/*
 * Shows a single child element under an affine transform that pivots around the center of the
 * child's own bounds. Drawing, the bounds queries, intersection tests and hit-testing all call
 * applyTransform, which adds translate-to-center, the stored matrix and translate-back onto an
 * AffineTransform the caller passes in. The bounds methods push the child's four corners through
 * that transform and keep the axis-aligned extremes, while hit-testing maps the query point back
 * through the inverse. The owner-size hints go to the child unchanged, and the child and matrix
 * are saved as properties that setProperty reads back.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Applies an affine transformation to its child <code>TSUIElement</code>.
 */
public class TSTransformationUIElement extends TSUIElement {

    private static final long serialVersionUID = 1;

    /**
     * The transformation for this transformation element.
     */
    private AffineTransform transform;

    /**
     * The child of this element.
     */
    private TSUIElement child = null;

    /**
     * Property keys.
     */
    public static final String CHILD = "child";
    /**
     * The value is the six entries from AffineTransform.getMatrix, in the order m00 m10 m01 m11
     * m02 m12, separated by single spaces.
     */
    public static final String MATRIX = "matrix";

    /**
     * Default constructor.
     */
    public TSTransformationUIElement() {
        // When the transform is null, neither branch of applyTransform adds anything, so the
        // element measures, draws and hit-tests exactly like its child.
        transform = null;
    }

    /**
     * Parametric constructor.
     *
     * @param name      Name of element.
     * @param transform The transformation for this transformation element.
     */
    public TSTransformationUIElement(String name, AffineTransform transform) {
        super(name);
        // The reference is stored as given, so later changes the caller makes to that
        // AffineTransform also change this element.
        this.transform = transform;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#draw(com.ralrotro.graphicaldrawing.awt.TSEGraphics,
     *      com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public void draw(TSEGraphics graphics, TSUIData data) {
        if (this.getChild() != null) {
            // The graphics transform is cloned because applyTransform changes newAT in place, and
            // the untouched oldAT is needed to restore the graphics after the child draws.
            AffineTransform oldAT = graphics.getGraphics().getTransform();
            AffineTransform newAT = (AffineTransform) oldAT.clone();

            // The graphics' TSTransform is passed here, so the pivot comes from the child bounds
            // mapped by boundsToDevice rather than from the raw local bounds used by the measuring
            // methods.
            applyTransform(data, newAT, graphics.getTSTransform());

            graphics.getGraphics().setTransform(newAT);
            this.getChild().draw(graphics, data);
            // Restoring the saved transform keeps elements drawn after this one from inheriting
            // its rotation or scale.
            graphics.getGraphics().setTransform(oldAT);
        }
    }


    /**
     * @see TSUIElement#getLeft(com.ralrotro.graphicaldrawing.ui.composite.TSUIData,
     *      TSUIElement)
     */
    public double getLeft(TSUIData data, TSUIElement by) {
        // With no child, or when the child has no bounds, Double.MAX_VALUE is returned, which is
        // larger than any real left edge.
        double left = Double.MAX_VALUE;

        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            // A null TSTransform makes applyTransform pivot on the child's local center, so the
            // result is in this element's local units.
            applyTransform(data, at, null);

            // When the owner passed in is this element itself, the child is asked for its bounds
            // with a null owner instead.
            if (by == this) by = null;
            TSConstRect bounds = this.getChild().getLocalBounds(data, by);
            if (bounds != null) {
                // The four corners are stored as interleaved x,y pairs in the order left-top,
                // right-top, right-bottom, left-bottom; all four are needed because under rotation
                // or shear any corner can become the extreme.
                double[] tmpBounds = new double[8];
                tmpBounds[0] = bounds.getLeft();
                tmpBounds[1] = bounds.getTop();
                tmpBounds[2] = bounds.getRight();
                tmpBounds[3] = bounds.getTop();
                tmpBounds[4] = bounds.getRight();
                tmpBounds[5] = bounds.getBottom();
                tmpBounds[6] = bounds.getLeft();
                tmpBounds[7] = bounds.getBottom();
                at.transform(tmpBounds, 0, tmpBounds, 0, 4);
                // The smallest x among the four transformed corners, found at even indexes, gives
                // the left edge.
                left = Math.min(Math.min(Math.min(tmpBounds[0], tmpBounds[2]), tmpBounds[4]), tmpBounds[6]);
            }
        }
        return left;
    }


    /**
     * @see TSUIElement#getRight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData,
     *      TSUIElement)
     */
    public double getRight(TSUIData data, TSUIElement by) {
        // The result starts at -Double.MAX_VALUE, which is below any real right edge, and stays
        // there when there is no child or no child bounds.
        double right = -Double.MAX_VALUE;

        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            applyTransform(data, at, null);

            if (by == this) by = null;
            TSConstRect bounds = this.getChild().getLocalBounds(data, by);
            if (bounds != null) {
                double[] tmpBounds = new double[8];
                tmpBounds[0] = bounds.getLeft();
                tmpBounds[1] = bounds.getTop();
                tmpBounds[2] = bounds.getRight();
                tmpBounds[3] = bounds.getTop();
                tmpBounds[4] = bounds.getRight();
                tmpBounds[5] = bounds.getBottom();
                tmpBounds[6] = bounds.getLeft();
                tmpBounds[7] = bounds.getBottom();
                at.transform(tmpBounds, 0, tmpBounds, 0, 4);
                right = Math.max(Math.max(Math.max(tmpBounds[0], tmpBounds[2]), tmpBounds[4]), tmpBounds[6]);
            }
        }
        return right;
    }


    /**
     * @see TSUIElement#getTop(com.ralrotro.graphicaldrawing.ui.composite.TSUIData,
     *      TSUIElement)
     */
    public double getTop(TSUIData data, TSUIElement by) {
        // Top is the largest transformed y (odd indexes), because in these rectangles top is
        // greater than bottom, matching the left, bottom, right, top order used to build
        // TSConstRect and TSRect.
        double top = -Double.MAX_VALUE;

        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            applyTransform(data, at, null);

            if (by == this) by = null;
            TSConstRect bounds = this.getChild().getLocalBounds(data, by);
            if (bounds != null) {
                double[] tmpBounds = new double[8];
                tmpBounds[0] = bounds.getLeft();
                tmpBounds[1] = bounds.getTop();
                tmpBounds[2] = bounds.getRight();
                tmpBounds[3] = bounds.getTop();
                tmpBounds[4] = bounds.getRight();
                tmpBounds[5] = bounds.getBottom();
                tmpBounds[6] = bounds.getLeft();
                tmpBounds[7] = bounds.getBottom();
                at.transform(tmpBounds, 0, tmpBounds, 0, 4);
                top = Math.max(Math.max(Math.max(tmpBounds[1], tmpBounds[3]), tmpBounds[5]), tmpBounds[7]);
            }
        }

        return top;
    }


    /**
     * @see TSUIElement#getBottom(com.ralrotro.graphicaldrawing.ui.composite.TSUIData,
     *      TSUIElement)
     */
    public double getBottom(TSUIData data, TSUIElement by) {
        // Bottom is the smallest transformed y, starting from Double.MAX_VALUE when nothing can be
        // measured.
        double bottom = Double.MAX_VALUE;

        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            applyTransform(data, at, null);

            if (by == this) by = null;
            TSConstRect bounds = this.getChild().getLocalBounds(data, by);
            if (bounds != null) {
                double[] tmpBounds = new double[8];
                tmpBounds[0] = bounds.getLeft();
                tmpBounds[1] = bounds.getTop();
                tmpBounds[2] = bounds.getRight();
                tmpBounds[3] = bounds.getTop();
                tmpBounds[4] = bounds.getRight();
                tmpBounds[5] = bounds.getBottom();
                tmpBounds[6] = bounds.getLeft();
                tmpBounds[7] = bounds.getBottom();
                at.transform(tmpBounds, 0, tmpBounds, 0, 4);
                bottom = Math.min(Math.min(Math.min(tmpBounds[1], tmpBounds[3]), tmpBounds[5]), tmpBounds[7]);
            }
        }
        return bottom;
    }


    /**
     * @see TSUIElement#getLocalBounds(com.ralrotro.graphicaldrawing.ui.composite.TSUIData,
     *      TSUIElement)
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement by) {
        TSConstRect bounds = null;

        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            applyTransform(data, at, null);

            if (by == this) by = null;
            // When the child returns null bounds, null is returned as-is and no transform is
            // computed.
            bounds = this.getChild().getLocalBounds(data, by);
            if (bounds != null) {
                double[] tmpBounds = new double[8];
                tmpBounds[0] = bounds.getLeft();
                tmpBounds[1] = bounds.getTop();
                tmpBounds[2] = bounds.getRight();
                tmpBounds[3] = bounds.getTop();
                tmpBounds[4] = bounds.getRight();
                tmpBounds[5] = bounds.getBottom();
                tmpBounds[6] = bounds.getLeft();
                tmpBounds[7] = bounds.getBottom();
                // Example: a child spanning x 0..10 and y 0..4 under a 90-degree quadrant rotation
                // pivots on (5,2); the corner (0,0) maps to (7,-3) and (10,4) maps to (3,7),
                // giving left 3, right 7, bottom -3 and top 7.
                at.transform(tmpBounds, 0, tmpBounds, 0, 4);
                double left = Math.min(Math.min(Math.min(tmpBounds[0], tmpBounds[2]), tmpBounds[4]), tmpBounds[6]);
                double right = Math.max(Math.max(Math.max(tmpBounds[0], tmpBounds[2]), tmpBounds[4]), tmpBounds[6]);
                double top = Math.max(Math.max(Math.max(tmpBounds[1], tmpBounds[3]), tmpBounds[5]), tmpBounds[7]);
                double bottom = Math.min(Math.min(Math.min(tmpBounds[1], tmpBounds[3]), tmpBounds[5]), tmpBounds[7]);

                // The rectangle is built in left, bottom, right, top order, the same argument
                // order the base class uses for TSConstRect.
                bounds = new TSRect(left, bottom, right, top);
            }
        }

        return bounds;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#intersects(double,
     *      double, double, double,
     *      com.ralrotro.graphicaldrawing.ui.composite.TSUIData,
     *      java.awt.geom.AffineTransform)
     */
    public boolean intersects(double x1, double y1, double x2,
                              double y2, TSUIData data, AffineTransform at) {
        boolean ok = false;

        if (this.getChild() != null) {
            if (at != null) {
                // The caller's transform is cloned so that applyTransform does not change the
                // caller's instance.
                at = (AffineTransform) at.clone();
            } else {
                at = new AffineTransform();
            }
            applyTransform(data, at, null);
            // The child gets the combined transform, not a transformed rectangle, so the region
            // stays in the caller's coordinates and the child applies the mapping itself.
            ok = this.getChild().intersects(x1, y1, x2, y2, data, at);
        }
        return ok;
    }


    /**
     * @see TSUIElement#getUIElementAt(double, double, TSUIData)
     */
    public TSUIElement getUIElementAt(double pointX, double pointY,
                                      TSUIData data) {
        TSUIElement child = null;

        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            applyTransform(data, at, null);

            try {
                double[] point = new double[2];
                point[0] = pointX;
                point[1] = pointY;
                // The inverse maps the point from this element's space into the child's space. For
                // example, a scale of 2 about the origin turns (4,6) into (2,3). A singular matrix
                // such as a zero scale throws, and the result stays null.
                at.inverseTransform(point, 0, point, 0, 1);

                child = this.getChild().getUIElementAt(point[0], point[1], data);
            } catch (NoninvertibleTransformException ex) {
                // no element can be found through a non-invertible transform
            }
        }
        return child;
    }


    /**
     * @see TSUIElement#getUIElementAt(Class, double, double, TSUIData)
     */
    public TSUIElement getUIElementAt(Class classType, double pointX,
                                      double pointY, TSUIData data) {
        TSUIElement child = null;
        if (this.getChild() != null) {
            AffineTransform at = new AffineTransform();
            applyTransform(data, at, null);

            try {
                double[] point = new double[2];
                point[0] = pointX;
                point[1] = pointY;
                at.inverseTransform(point, 0, point, 0, 1);

                child = this.getChild().getUIElementAt(classType, point[0],
                        point[1], data);
            } catch (NoninvertibleTransformException ex) {
                // no element can be found through a non-invertible transform
            }
        }
        // When a TSTransformationUIElement is requested and the child search found nothing, this
        // element counts as the hit if an untyped search through it finds any element at the
        // point.
        if (child == null && classType == TSTransformationUIElement.class) {
            if (this.getUIElementAt(pointX, pointY, data) != null)
                child = this;
        }
        return child;
    }


    /**
     * @see TSUIElement#getUIElements(List, TSCondition, boolean, TSUIData)
     */
    public void getUIElements(List list, TSCondition finder, boolean recursive, TSUIData data) {
        // The base class adds this element if it meets the condition, and then the child is always
        // searched, whatever the recursive flag; the flag is only passed down.
        super.getUIElements(list, finder, recursive, data);

        if (this.getChild() != null) {
            this.getChild().getUIElements(list, finder, recursive, data);
        }
    }


    /**
     * Gets the thickness that should be added to the widest element on
     * <code>Left</code> and <code>Right</code>.
     *
     * @param data The data node containing element properties.
     * @return Thickness.
     */
    public double getTightOwnerWidth(TSUIData data) {
        double retVal = 0;

        if (this.getChild() != null) {
            // The sizing hints pass straight through from the child with no transform applied;
            // with no child they keep the base defaults of 0 here and -1 for the minimum sizes.
            retVal = this.getChild().getTightOwnerWidth(data);
        }

        return retVal;
    }


    /**
     * @see TSUIElement#getTightOwnerHeight(TSUIData)
     */
    public double getTightOwnerHeight(TSUIData data) {
        double retVal = 0;

        if (this.getChild() != null) {
            retVal = this.getChild().getTightOwnerHeight(data);
        }

        return retVal;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getMinimumOwnerWidth(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public double getMinimumOwnerWidth(TSUIData data) {
        double retVal = -1;

        if (this.getChild() != null) {
            retVal = this.getChild().getMinimumOwnerWidth(data);
        }

        return retVal;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getMinimumOwnerHeight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public double getMinimumOwnerHeight(TSUIData data) {
        double retVal = -1;

        if (this.getChild() != null) {
            retVal = this.getChild().getMinimumOwnerHeight(data);
        }

        return retVal;
    }



    /**
     * Applies the transform of this element, around the center of the
     * child's bounds, on the given affine transform.
     *
     * @param data      The UI data encapsulating the UI information.
     * @param at        The affine transform on which to apply the transformation.
     * @param transform The <code>TSTransform</code> to apply on the
     *                  transformation.
     */
    protected void applyTransform(TSUIData data, AffineTransform at,
                                  TSTransform transform) {

        // Precondition: the child is non-null, and every caller in this class checks this first.
        // When the child has no bounds, at is left exactly as it was given.
        TSConstRect bounds = this.getChild().getLocalBounds(data, null);
        if (bounds == null) {
            return;
        }

        // The device branch runs even for an identity matrix. The local branch skips an identity
        // matrix, because its result would equal the input.
        if (transform != null && getTransform() != null) {
            Rectangle rBounds = transform.boundsToDevice(bounds);
            // Each new operation applies to points before the earlier ones, so a point moves so
            // the center is the origin, then takes the matrix, then moves back. Example: center
            // (5,2) with a scale of 2 maps (6,2) to (1,0), then (2,0), then (7,2), while the
            // center stays fixed.
            at.translate(rBounds.getCenterX(), rBounds.getCenterY());
            at.concatenate(getTransform());
            at.translate(-rBounds.getCenterX(), -rBounds.getCenterY());
        } else if (getTransform() != null && !getTransform().isIdentity()) {
            at.translate(bounds.getCenterX(), bounds.getCenterY());
            at.concatenate(getTransform());
            at.translate(-bounds.getCenterX(), -bounds.getCenterY());
        }
    }


    /**
     * Gets the child element of the transformation element.
     *
     * @return TSUIElement.
     */
    public TSUIElement getChild() {
        return child;
    }


    /**
     * Sets the child element for the transformation element.
     *
     * @param child The child to set.
     */
    public void setChild(TSUIElement child) {
        this.child = child;
        if (child != null) {
            // The parent link is set so the child can find this element through getParentElement.
            child.setParentElement(this);
        }
    }


    /**
     * Gets the transformation for this transformation element.
     *
     * @return The transformation for this transformation element.
     */
    public AffineTransform getTransform() {
        return transform;
    }


    /**
     * Sets the transformation for this transformation element.
     *
     * @param transform The transformation for this transform element.
     */
    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }


    /**
     * There is only one child slot. Insertion succeeds, replacing the child, only when before is
     * null or is the current child; otherwise false is returned and nothing changes.
     */
    public boolean insertElement(TSUIElement child, TSUIElement before) {
        boolean result = false;

        if (before == null || before == getChild()) {
            setChild(child);
            result = true;
        }

        return result;
    }


    public Object clone() {
        // super.clone copies only the references to the child and the matrix, so both are replaced
        // with clones here. setChild then points the cloned child's parent at the new element.
        TSTransformationUIElement newEl = (TSTransformationUIElement) super.clone();
        if (getChild() != null) {
            newEl.setChild((TSUIElement) getChild().clone());
        }
        if (getTransform() != null) {
            newEl.setTransform((AffineTransform) getTransform().clone());
        }

        return newEl;
    }


    public List getProperties() {
        List props = super.getProperties();
        // Room is reserved for the child and matrix entries at most.
        if (props instanceof CapacityList) {
            ((CapacityList) props).ensureCapacity(props.size() + 2);
        }

        if (getChild() != null) {
            props.add(new TSProperty(CHILD, getChild()));
        }

        if (getTransform() != null) {
            double[] transform = new double[6];
            getTransform().getMatrix(transform);

            // The initial length is only a size hint, and the buffer grows as the six numbers are
            // appended.
            StringBuffer value = new StringBuffer(transform.toString().length() + transform.length);
            value.append(transform[0]);
            value.append(' ');
            value.append(transform[1]);
            value.append(' ');
            value.append(transform[2]);
            value.append(' ');
            value.append(transform[3]);
            value.append(' ');
            value.append(transform[4]);
            value.append(' ');
            value.append(transform[5]);

            // For example, a uniform scale of 2 with no translation is saved as "2.0 0.0 0.0 2.0
            // 0.0 0.0".
            props.add(new TSProperty(MATRIX, value.toString()));
        }

        return props;
    }


    public void setProperty(TSProperty prop) {
        // A CHILD property whose value is not a TSUIElement fails this test, is not MATRIX, and is
        // passed to the base class.
        if (CHILD.equals(prop.getName()) &&
                prop.getValue() instanceof TSUIElement) {
            setChild((TSUIElement) prop.getValue());
        } else if (MATRIX.equals(prop.getName())) {
            String value = prop.getValue().toString();
            StringTokenizer st = new StringTokenizer(value);
            // The six tokens are read in getMatrix order, which is the argument order of this
            // AffineTransform constructor. Any other token count leaves the transform unchanged,
            // and a token that is not a number makes parseDouble throw NumberFormatException.
            if (st.countTokens() == 6) {
                AffineTransform newTransform = new AffineTransform(Double.parseDouble(st.nextToken()),
                        Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()),
                        Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()),
                        Double.parseDouble(st.nextToken()));
                setTransform(newTransform);
            }
        } else {
            super.setProperty(prop);
        }
    }

}
