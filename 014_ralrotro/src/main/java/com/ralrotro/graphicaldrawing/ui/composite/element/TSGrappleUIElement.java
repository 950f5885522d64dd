package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A UI element that holds a single child element and an integer grapple ID. Drawing, bounds and hit testing are delegated
 * to the child.
 */
public class TSGrappleUIElement extends TSUIElement {

    /**
     * The child of the grapple.
     */
    private TSUIElement child;

    /**
     * The grapple ID.
     */
    private int grappleID = 0;

    /**
     * The identifier of the grapple's child element property; used for getting and setting properties.
     */
    public static final String CHILD = "child";

    /**
     * The identifier of the grapple ID property; used for getting and setting properties.
     */
    public static final String GRAPPLE_ID = "grappleID";

    private static final long serialVersionUID = 1L;


    /**
     * Create an empty grapple.
     */
    public TSGrappleUIElement() {
        super();
    }


    /**
     * Create a grapple with a given <code>grappleID</code>.
     * 
     * @param name
     *            The name of the new grapple
     * @param grappleID
     *            The new grapple ID
     */
    public TSGrappleUIElement(String name, int grappleID) {
        super(name);
        this.grappleID = grappleID;
    }


    /**
     * Draw the <code>TSUIElement</code> of the grapple.
     * 
     * @param paintGraphics
     *            The graphics object into which to draw the grapple.
     * @param data
     *            The <code>TSUIData</code> of the grapple.
     * @see #getChild()
     */
    @Override
    public void draw(TSEGraphics paintGraphics, TSUIData data) {
        if (getChild() != null) {
            getChild().draw(paintGraphics, data);
        }
    }


    /**
     * Get the leftmost point of the child of this grapple.
     * 
     * @param data
     *            The <code>TSUIData</code> of the grapple.
     * @param parentElement
     *            The element whose bounds are requested; this grapple is passed on to the child as <code>null</code>.
     * @return The leftmost point of the child, or <code>Double.MAX_VALUE</code> if there is no child.
     * @see #getRight(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     */
    @Override
    public double getLeft(TSUIData data, TSUIElement parentElement) {
        if (getChild() != null) {
            // The grapple passes itself on as null. The child then computes its own bounds, as it
            // does for a null parent element.
            if (parentElement == this) {
                parentElement = null;
            }
            return getChild().getLeft(data, parentElement);
        }
        // With no child, Double.MAX_VALUE never wins when a minimum is taken over siblings.
        return Double.MAX_VALUE;
    }


    /**
     * Get the rightmost point of the child of this grapple.
     * 
     * @param data
     *            The <code>TSUIData</code> of the grapple.
     * @param parentElement
     *            The element whose bounds are requested; this grapple is passed on to the child as <code>null</code>.
     * @return The rightmost point of the child, or <code>-Double.MAX_VALUE</code> if there is no child.
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     */
    @Override
    public double getRight(TSUIData data, TSUIElement parentElement) {
        if (getChild() != null) {
            if (parentElement == this) {
                parentElement = null;
            }
            return getChild().getRight(data, parentElement);
        }
        // -Double.MAX_VALUE is the neutral value for a maximum.
        return -Double.MAX_VALUE;
    }


    /**
     * Get the uppermost point of the child of this grapple.
     * 
     * @param data
     *            The <code>TSUIData</code> of the grapple.
     * @param parentElement
     *            The element whose bounds are requested; this grapple is passed on to the child as <code>null</code>.
     * @return The uppermost point of the child, or <code>-Double.MAX_VALUE</code> if there is no child.
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getRight(TSUIData, TSUIElement)
     */
    @Override
    public double getTop(TSUIData data, TSUIElement parentElement) {
        if (getChild() != null) {
            if (parentElement == this) {
                parentElement = null;
            }
            return getChild().getTop(data, parentElement);
        }
        return -Double.MAX_VALUE;
    }


    /**
     * Get the lowest point of the child of this grapple.
     * 
     * @param data
     *            The <code>TSUIData</code> of the grapple.
     * @param parentElement
     *            The element whose bounds are requested; this grapple is passed on to the child as <code>null</code>.
     * @return The lowest point of the child, or <code>Double.MAX_VALUE</code> if there is no child.
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     */
    @Override
    public double getBottom(TSUIData data, TSUIElement parentElement) {
        if (getChild() != null) {
            if (parentElement == this) {
                parentElement = null;
            }
            return getChild().getBottom(data, parentElement);
        }
        return Double.MAX_VALUE;
    }


    /**
     * Get the bounds of this <code>TSUIElement</code>.
     * 
     * @return The bounds of this <code>TSUIElement</code> or <code>null</code> if the grapple has no child.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement parentElement) {
        if (getChild() != null) {
            if (parentElement == this) {
                parentElement = null;
            }
            // This returns null from here only when the child itself gives no bounds.
            return getChild().getLocalBounds(data, parentElement);
        }
        return null;
    }


    /**
     * Check if the child intersects with the given rectangular region.
     * 
     * @param x
     *            The x coordinate of one corner of the rectangular region.
     * @param y
     *            The y coordinate of one corner of the rectangular region.
     * @param w
     *            The x coordinate of the opposite corner of the rectangular region.
     * @param h
     *            The y coordinate of the opposite corner of the rectangular region.
     * @param data
     *            The <code>TSUIData</code> of the current UI element.
     * @param globalTransform
     *            The transform passed on to the child.
     * @return <ul>
     *         <li>True if the rectangular region intersects with the child</li>
     *         <li>Otherwise, false.</li>
     *         </ul>
     */
    @Override
    public boolean intersects(double x, double y, double w, double h, TSUIData data, AffineTransform globalTransform) {
        if (getChild() != null) {
            // The region and transform reach the child unchanged. The grapple adds no area of its
            // own.
            return getChild().intersects(x, y, w, h, data, globalTransform);
        }
        return false;
    }


    /**
     * Tell the viewer which UI element of the child the point <code>(x, y)</code> is over.
     * 
     * @param x
     *            The x-coordinate of the point to be located.
     * @param y
     *            The y-coordinate of the point to be located.
     * @param data
     *            The <code>TSUIData</code> of the element at location <code>(x, y)</code>.
     * @return The UI element the point <code>(x, y)</code> is over.
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {

        if (getChild() != null) {
            return getChild().getUIElementAt(x, y, data);
        }
        return null;
    }


    /**
     * Return one element whose class or type is the given class and get the element the point <code>(x, y)</code> is over.
     * 
     * @param c
     *            The specified class or type to filter with.
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param data
     *            {@link TSUIData} object that knows where the actual geometric object is.
     * @return The specified <code>Class</code> object the point <code>(x, y)</code> is over.
     */
    @Override
    public TSUIElement getUIElementAt(Class c, double x, double y, TSUIData data) {

        // A grapple-class query succeeds when the child is hit anywhere. Other classes are
        // searched in the child, so a matching element under the grapple can still be found.
        if (c == TSGrappleUIElement.class && getUIElementAt(x, y, data) != null) {
            return this;
        }

        if (getChild() != null) {
            return getChild().getUIElementAt(c, x, y, data);
        }

        return null;
    }


    /**
     * Add the <code>TSUIElement</code> objects of this grapple and of its child to the given list.
     * 
     * @param uiElements
     *            A list to which to add the <code>TSUIElement</code> objects.
     * @param filter
     *            A condition to be satisfied by the <code>TSUIElement</code> objects before they are added to
     *            <code>uiElements</code>.
     * @param onlyVisible
     *            To filter in only visible elements, <code>true</code>; to filter in any element, <code>false</code>.
     * @param data
     *            The <code>TSUIData</code> of this grapple.
     * @see #getChild()
     */
    @Override
    public void getUIElements(List uiElements, TSCondition filter, boolean onlyVisible, TSUIData data) {

        // The grapple's own entry is added before the child's, so the grapple precedes its child
        // in the list.
        super.getUIElements(uiElements, filter, onlyVisible, data);

        if (getChild() != null) {
            getChild().getUIElements(uiElements, filter, onlyVisible, data);
        }
    }


    /**
     * Get the child <code>TSUIElement</code> of this grapple.
     * 
     * @return The child <code>TSUIElement</code> of this grapple.
     * @see #setChild(TSUIElement)
     */
    public TSUIElement getChild() {
        return child;
    }


    /**
     * Set the child <code>TSUIElement</code> of this grapple.
     * 
     * @param child
     *            The child <code>TSUIElement</code> to set.
     * @see #getChild()
     * @see #insertElement(TSUIElement, TSUIElement)
     */
    public void setChild(TSUIElement child) {
        // The child is stored even when null. Only a non-null child gets its parent link set to
        // this grapple.
        this.child = child;
        if (child != null) {
            child.setParentElement(this);
        }
    }


    /**
     * Set this grapple's <i>child</i> if the given previous element is <code>null</code> or the current child.
     * 
     * @param newValue
     *            The <code>TSUIElement</code> value to set the <i>child</i> of this grapple to.
     * @param previousElement
     *            <code>null</code> or the current child, which is then replaced.
     * @return boolean
     * @see #getChild()
     * @see #setChild(TSUIElement)
     */
    @Override
    public boolean insertElement(TSUIElement newValue, TSUIElement previousElement) {

        // Only set this grapple's child if the previous element argument
        // is null or matches the current child.
        if (previousElement == null || previousElement == getChild()) {

            // A null previous element always replaces whatever child is present.
            setChild(newValue);

            return true;
        }

        return false;
    }


    /**
     * Get the grapple ID for this <code>TSGrappleUIElement</code>.
     * 
     * @return The grapple ID for this <code>TSGrappleUIElement</code>.
     * @see #setGrappleID(int)
     */
    public int getGrappleID() {
        return grappleID;
    }


    /**
     * Set the grapple ID for this <code>TSGrappleUIElement</code>.
     * 
     * @param grappleID
     *            The grapple ID to set for this grapple.
     * @see #getGrappleID()
     */
    public void setGrappleID(int grappleID) {
        this.grappleID = grappleID;
    }


    /**
     * Return a copy of this grapple.
     * 
     * @return A copy of this grapple.
     * 
     */
    @Override
    public Object clone() {
        TSGrappleUIElement uiElement = (TSGrappleUIElement) super.clone();
        // The grapple ID is copied explicitly onto the clone.
        uiElement.setGrappleID(getGrappleID());
        if (getChild() != null) {
            // The child is cloned, not shared, so the copy owns its own child. setChild points
            // that copy's parent link at the new grapple.
            TSUIElement child = (TSUIElement) getChild().clone();
            uiElement.setChild(child);

        }
        return uiElement;
    }


    /**
     * Get the properties of this <code>TSUIElement</code>, including the child and the grapple ID.
     * 
     * @return The properties of this <code>TSUIElement</code>.
     * @see #setProperty(TSProperty)
     */
    @Override
    public List getProperties() {
        List ret = super.getProperties();
        // Room is reserved for at most two added entries.
        if (ret instanceof CapacityList) {
            ((CapacityList) ret).ensureCapacity(ret.size() + 2);
        }
        // The child property appears only when a child exists. The grapple ID is always listed.
        if (getChild() != null) {
            ret.add(new TSProperty(TSGrappleUIElement.CHILD, getChild()));
        }
        ret.add(new TSProperty(TSGrappleUIElement.GRAPPLE_ID, new Integer(getGrappleID())));
        return ret;
    }


    /**
     * Set the given <code>TSProperty</code> within this <code>TSUIElement</code>.
     * 
     * @param property
     *            The property to set.
     * @see #getProperties()
     * @see TSProperty
     */
    @Override
    public void setProperty(TSProperty property) {
        // A child property whose value is not a TSUIElement falls through to the superclass.
        if (TSGrappleUIElement.CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
            setChild((TSUIElement) property.getValue());
        }
        else if (TSGrappleUIElement.GRAPPLE_ID.equals(property.getName())) {
            // The ID is parsed from the value's string form, so an Integer or a numeric String
            // both work. A non-numeric value throws NumberFormatException.
            setGrappleID(Integer.parseInt(property.getValue().toString()));
        }
        else {
            super.setProperty(property);
        }
    }
}
