package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A superclass for annotation UI elements that are drawn beside a point of a
 * {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSPathUIElement TSPathUIElement}.
 * Subclasses decide where the annotation goes by implementing {@link #setupData(TSUIData)}.
 */
public abstract class TSAnnotationUIElement extends TSPathUIElement
{
    private static final long serialVersionUID = 1;
    private TSUIElement child;

    /**
     * Constructs an annotation UI element that has no user object.
     */
    public TSAnnotationUIElement() {
    }

    /**
     * Constructs an annotation UI element
     * with the specified name.
     *
     * @param name the name of the annotation UI element.
     */
    public TSAnnotationUIElement(String name) {
        super(name);
    }

    /**
     * Draws the annotation UI element. If there is a child and the path has points,
     * the child is drawn with the data computed by <code>setupData</code>.
     *
     * @param g The target {@link TSEGraphics} object.
     * @param ui_data The TSUIData object.
     */
    public void draw(TSEGraphics g, TSUIData ui_data) {
        // Nothing is drawn without a child or with an empty point list. Every query here checks
        // both before calling setupData, so implementations can assume at least one point.
        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            getChild().draw(g, setupData(ui_data));
        }
    }

    /**
     * Returns the left bound of the annotation UI element.
     * If the child element is not <code>null</code> and the path has points,
     * the left bound of the placed child
     * is returned; otherwise, returns <code>Double.MAX_VALUE</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data The TSUIData object.
     * @param parent_child The immediate child UI Element of this UI element.
     */
    public double getLeft(TSUIData ui_data, TSUIElement parent_child) {
        // Neutral start value for a minimum; right and top use -Double.MAX_VALUE and bottom uses
        // Double.MAX_VALUE. A missing annotation therefore never widens combined bounds.
        double left = Double.MAX_VALUE;

        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            // When the caller names this element as the immediate child, the marker is cleared
            // before it reaches the child.
            if (parent_child == this) {
                parent_child = null;
            }

            left = getChild().getLeft(setupData(ui_data), parent_child);
        }

        return left;
    }


    /**
     * Returns the right bound of the annotation UI element.
     * If the child element is not <code>null</code> and the path has points,
     * the right bound of the placed child
     * is returned; otherwise, returns <code>-Double.MAX_VALUE</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object.
     * @param parent_child The immediate child UI Element of this UI element.
     */
    public double getRight(TSUIData ui_data, TSUIElement parent_child) {
        double right = -Double.MAX_VALUE;

        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            if (parent_child == this) {
                parent_child = null;
            }

            right = getChild().getRight(setupData(ui_data), parent_child);
        }

        return right;
    }

    /**
     * Returns the top bound of the annotation UI element.
     * If the child element is not <code>null</code> and the path has points,
     * the top bound of the placed child
     * is returned; otherwise, returns <code>-Double.MAX_VALUE</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object.
     * @param parent_child The immediate child UI Element of this UI element.
     */
    public double getTop(TSUIData ui_data, TSUIElement parent_child) {
        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            if (parent_child == this) {
                parent_child = null;
            }

            return getChild().getTop(setupData(ui_data), parent_child);
        }

        return -Double.MAX_VALUE;
    }

    /**
     * Returns the bottom bound of the annotation UI element.
     * If the child element is not <code>null</code> and the path has points,
     * the bottom bound of the placed child
     * is returned; otherwise, returns <code>Double.MAX_VALUE</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object.
     * @param parent_child The immediate child UI Element of this UI element.
     */
    public double getBottom(TSUIData ui_data, TSUIElement parent_child) {

        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            if (parent_child == this) {
                parent_child = null;
            }

            return getChild().getBottom(setupData(ui_data), parent_child);
        }

        return Double.MAX_VALUE;
    }

    /**
     * Returns the local bounds of the Annotation UI element.
     * If the child element is not <code>null</code> and the path has points,
     * the local bounds of the placed child
     * are returned; otherwise, returns <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object.
     * @param parent_child The immediate child UI Element of this UI element.
     */
    public TSConstRect getLocalBounds(TSUIData ui_data, TSUIElement parent_child) {
        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            if (parent_child == this) {
                parent_child = null;
            }

            return getChild().getLocalBounds(setupData(ui_data), parent_child);
        }

        return null;
    }

    /**
     * Returns <code>true</code> if the rectangle with the given coordinates
     * intersects with the placed child of the annotation UI element;
     * returns <code>false</code> otherwise.
     *
     * @param x1 First rectangle coordinate.
     * @param y1 Second rectangle coordinate.
     * @param x2 Third rectangle coordinate.
     * @param y2 Fourth rectangle coordinate.
     * @param ui_data The TSUIData object.
     * @param xform The transform operator applied to the drawable object,
     *              if any.
     */
    public boolean intersects(double x1, double y1, double x2, double y2,
                              TSUIData ui_data, AffineTransform xform) {

        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            return getChild().intersects(x1, y1, x2, y2, setupData(ui_data), xform);
        }
        return false;
    }

    /**
     * Returns the UI element hit by the point, or null if no object
     * is hit by the point.
     * The hit test is delegated to the placed child, if any.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param px      The x-coordinate of the point.
     * @param py      The y-coordinate of the point.
     * @param ui_data The TSUIData object.
     */
    public TSUIElement getUIElementAt(double px, double py, TSUIData ui_data) {

        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            return getChild().getUIElementAt(px, py, setupData(ui_data));
        }

        return null;
    }

    /**
     * Returns the UI element of the specified class which is hit by the point;
     * returns <code>null</code> otherwise.
     * If this UI element's class matches the given class, but
     * the child element's class does not match the given class,
     * this UI element is returned.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param class_obj The class object of a UI element.
     * @param px        The x-coordinate of the point.
     * @param py        The y-coordinate of the point.
     * @param ui_data   The TSUIData object.
     */
    public TSUIElement getUIElementAt(Class class_obj, double px, double py, TSUIData ui_data) {
        TSUIElement under_element = null;

        if (getChild() != null && !ui_data.getPoints().isEmpty()) {
            under_element = getChild().getUIElementAt(class_obj, px, py, setupData(ui_data));
        }

        if (under_element == null) {
            // Only an exact match on TSAnnotationUIElement returns this element, and only if the
            // placed child is hit.
            if (class_obj == TSAnnotationUIElement.class) {
                if (getUIElementAt(px, py, ui_data) != null) {
                    return this;
                }
            }
        }

        return under_element;
    }


    /**
     * Pushes all the UI elements matching the given condition to the list,
     * first from this element and then from its child.
     *
     * @param return_array The list to which all the returned UI elements
     *                     are pushed to.
     * @param uicondition  The condition which this UI element must match.
     * @param recursive    Specifies whether uiCondition must
     *                     match children or any descendants.
     * @param data         The TSUIData object.
     */
    public void getUIElements(List return_array, TSCondition uicondition,
                              boolean recursive, TSUIData data) {
        // Collection does not depend on the point list, so the child is visited even when the path
        // is empty.
        super.getUIElements(return_array, uicondition, recursive, data);

        if (getChild() != null) {
            getChild().getUIElements(return_array, uicondition, recursive, data);
        }
    }

    /**
     * Creates a TSUIData instance from the specified UI data instance.
     * @param data The TSUIData instance.
     * @return A new TSUIData instance with the bounds of the annotation.
     */
    public abstract TSUIData setupData(TSUIData data);

    /**
     * Creates a TSUIData instance for the same owner whose bounds place the
     * annotation beside the point (x, y). The side is chosen from the
     * direction of the segment from (x, y) to (next_x, next_y).
     */
    protected TSUIData setupData(TSUIData ui_data, double x, double y, double next_x, double next_y) {
        // Direction of the segment leaving the point; it decides which side the annotation goes
        // on.
        double dx = next_x - x;
        double dy = next_y - y;

        double rad45 = Math.PI / 4.0;

        // Child size comes from this element's style width and height, truncated to whole units.
        double childWidth = getWidth(ui_data);
        double childHeight = getHeight(ui_data);

        // Gap between the point and the nearest corner of the annotation.
        double buffer = 4.0;

        double angle;

        // First determine the angle of the given line segment
        if (dx == 0) {
            // A vertical segment maps to +90 degrees when dy is zero or positive, -90 otherwise. A
            // zero-length segment therefore counts as +90 degrees.
            if (dy >= 0) {
                angle = rad45 * 2;
            } else {
                angle = -rad45 * 2;
            }
        } else {
            angle = Math.atan(dy / dx);
            // The angle from atan(dy/dx) gives the angle
            // assuming that dx is positive
            if (dx <= 0) {
                // Here dx is negative, so adding pi moves the angle to the left half-plane.
                // Together with the other cases, the angle always lies in [-pi/2, 3pi/2).
                angle = Math.PI + angle;
            }
        }

        // Example: point (0, 0), next point (10, 10) and a child of 10 by 6 give angle pi/4, which
        // falls in the (0, pi/4] sector, so the bounds run from (4, -10) to (14, -4). A next point
        // (-10, 0) gives angle pi and the smaller-x, smaller-y corner. Angles in [pi/2, 3pi/4] and
        // (-pi/4, 0] reach the last branch.
        double newMinX, newMixY;

        // Use the angle to pick the side of the point for the annotation
        if((angle > (3 * rad45) && angle <= (4 * rad45)) ||
                (angle  >= (-2 * rad45) && angle <= (-rad45))
        ) {
            // smaller x and smaller y than the point
            newMinX = x - buffer - childWidth;
            newMixY = y - buffer - childHeight;
        } else if ( (angle > (4 * rad45) && angle <= (5 * rad45)) ||
                (angle  > rad45 && angle < (2 * rad45))
        ) {
            // smaller x and larger y than the point
            newMinX = x - buffer - childWidth;
            newMixY = y + buffer;
        } else  if ( (angle > (5 * rad45) && angle <= (6 * rad45)) ||
                (angle  > 0 && angle <= rad45)
        ) {
            // larger x and smaller y than the point
            newMinX = x + buffer;
            newMixY = y - buffer - childHeight;
        } else {
            // larger x and larger y than the point
            newMinX = x + buffer;
            newMixY = y + buffer;
        }

        TSUIData new_ui_data = new TSUIData(ui_data.getOwner());
        // The bounds keep the child's measured size, offset from the point by the buffer.
        new_ui_data.setBounds(newMinX, newMixY, newMinX + childWidth, newMixY + childHeight);
        return new_ui_data;
    }

    public int getWidth(TSUIData data) {
        // Truncation to int turns a style width of 10.7 into 10. The 10.0 passed here equals
        // DEFAULT_ANNOTATION_WIDTH.
        return (int)TSUIStyleHelper.getWidth(this, TSUIStyleHelper.getStyle(data), data.getOwner(), null, 10.0);
    }

    public int getHeight(TSUIData data) {
        // Truncated like getWidth; the 6.0 passed here equals DEFAULT_ANNOTATION_HEIGHT.
        return (int)TSUIStyleHelper.getHeight(this, TSUIStyleHelper.getStyle(data), data.getOwner(), null, 6.0);
    }

    public TSUIElement getChild() {
        return child;
    }

    public void setChild(TSUIElement new_child) {
        // null is accepted and removes the child; a non-null child gets this element as its parent
        // element.
        child = new_child;

        if (child != null) {
            child.setParentElement(this);
        }
    }

    public boolean insertElement(TSUIElement new_element, TSUIElement under_element) {
        // Only a null target or the current child is accepted; the new element replaces the child
        // and deeper targets are not searched.
        if(under_element == null || under_element == this.getChild()) {
            setChild(new_element);
            return true;
        }
        return false;
    }

    public Object clone() {
        TSAnnotationUIElement clone = (TSAnnotationUIElement) super.clone();
        if(getChild() != null) {
            clone.setChild((TSUIElement)getChild().clone() );
        }
        return clone;
    }

    public static final double DEFAULT_ANNOTATION_WIDTH = 10.0;
    public static final double DEFAULT_ANNOTATION_HEIGHT = 6.0;

    public static final String CHILD = "child";

    /**
     * This method returns a <code>List</code> of properties that represent the annotation UI element.
     * <p>
     * User applications typically have no need to call this method.
     */
    public List getProperties() {
        List props = super.getProperties();
        // Room for the child property is reserved when the list type supports it.
        if (props instanceof CapacityList) {
            ((CapacityList) props).ensureCapacity(props.size() + 1);
        }
        if (getChild() != null) {
            props.add(new TSProperty(CHILD, getChild()));
        }
        return props;
    }


    /**
     * This method sets a property to the annotation UI element.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param prop  The given property.
     */
    public void setProperty(TSProperty prop) {
        // A child value that is not a TSUIElement falls through to the superclass along with all
        // other properties.
        if( CHILD.equals(prop.getName()) && (prop.getValue() instanceof TSUIElement)) {
            setChild((TSUIElement)prop.getValue());
        } else {
            super.setProperty(prop);
        }
    }
}
