package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.List;

/**
 * Graph objects are given a visual representation through <i>elements</i>. An
 * element, represented by a subclass of this base element class, is a visual
 * construct that is made up of smaller elements, or is very basic (e.g., text,
 * image, primitive shape). User interface (UI) elements make up a UI
 * hierarchy, much like UI components in the Java platform.
 */
public abstract class TSUIElement implements Serializable, Cloneable {

    // serial version id
    private static final long serialVersionUID = 1L;

    /**
     * Name of this element.
     */
    private String name;

    /**
     * The parent element, if assigned.
     */
    private TSUIElement parentElement;


    /**
     * Instantiates a new <code>TSUIElement</code> without specifying the name.
     */
    public TSUIElement() {
        // Delegates so every element starts with a non-null name.
        this("");
    }


    /**
     * Instantiates a new <code>TSUIElement</code> with the specified name.
     *
     * @param name Name of element.
     */
    public TSUIElement(String name) {
        this.name = name;
    }


    /**
     * Draws this element on the specified graphics.
     *
     * @param graphics The graphics to draw on.
     * @param data     The data node containing element properties.
     */
    public abstract void draw(TSEGraphics graphics, TSUIData data);


    /**
     * Gets the left position of this element surrounded by the specified owner.
     * The position value is in the owner's local coordinate system.
     *
     * @param data  The data node containing element properties.
     * @param owner The owner element.
     * @return The left position of this element.
     */
    public abstract double getLeft(TSUIData data, TSUIElement owner);


    /**
     * Gets the right position of this element surrounded by the specified owner.
     * The position value is in the owner's local coordinate system.
     *
     * @param data  The data node containing element properties.
     * @param owner The owner element.
     * @return The right position of this element.
     */
    public abstract double getRight(TSUIData data, TSUIElement owner);


    /**
     * Gets the top position of this element surrounded by the specified owner.
     * The position value is in the owner's local coordinate system.
     *
     * @param data  The data node containing element properties.
     * @param owner The owner element.
     * @return The top position of this element.
     */
    public abstract double getTop(TSUIData data, TSUIElement owner);


    /**
     * Gets the bottom position of this element surrounded by the specified
     * owner. The position value is in the owner's local coordinate system.
     *
     * @param data  The data node containing element properties.
     * @param owner The owner element.
     * @return The bottom position of this element.
     */
    public abstract double getBottom(TSUIData data, TSUIElement owner);


    /**
     * Finds the bounds of this element in the local coordinate system
     * surrounded by the specified owner.
     *
     * @param data  The data node containing element properties.
     * @param owner The owner element.
     * @return The bounding rectangle of this element. A <code>null</code> value
     *         is returned if the data is <code>null</code>.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement owner) {
        // TSConstRect takes left, bottom, right, top. Subclasses only need to supply the four
        // edges. Null data yields null without calling them.
        return (data != null) ? new TSConstRect(getLeft(data, owner),
                getBottom(data, owner), getRight(data, owner),
                getTop(data, owner)) : null;
    }


    /**
     * Gets the UI element located at the specified point. The point is in the
     * local coordinate system of this element. A <code>null</code> value is
     * returned if no UI element is found at the specified point.
     *
     * @param pointX PointX.
     * @param pointY PointY.
     * @param data   The data node containing element properties.
     * @return UI element.
     */
    public abstract TSUIElement getUIElementAt(double pointX,
                                               double pointY, TSUIData data);


    /**
     * Gets the type of UI element at the specified point in the local
     * coordinate system. A <code>null</code> value is returned if no UI element
     * of the specified type is found at the specified point.
     *
     * @param classType The class type.
     * @param pointX    PointX.
     * @param pointY    PointY.
     * @param data      The data node containing element properties.
     * @return UI element.
     */
    public abstract TSUIElement getUIElementAt(Class classType, double pointX,
                                               double pointY, TSUIData data);


    /**
     * Gets the evaluator manager used to evaluate conditions on this element.
     *
     * @return The evaluator manager.
     */
    public TSEvaluatorManagerInterface getEvaluatorManager() {
        // Every element shares the one manager instance unless a subclass overrides this.
        return TSUIEvaluator.getEvaluatorManagerInstance();
    }


    /**
     * Gets all descending UI elements that satisfy the specified condition.
     * Unless otherwise specified, this element is checked against the condition
     * specified.
     *
     * @param listToAddTo List in which the UI elements are to be added.
     * @param condition   Condition that all the visited elements must satisfy;
     *                    <code>null </code> to accept any element.
     * @param recursive   <code>true</code> to visit all elements the children
     *                    recursively; <code>false</code> to visit the children
     *                    of only the root element.
     * @param data        The data node containing element properties.
     */
    public void getUIElements(List listToAddTo, TSCondition condition,
                              boolean recursive, TSUIData data) {
        // A null list makes this do nothing. The base class adds only this element and does not
        // use recursive. Subclasses with children add them after calling this.
        if (listToAddTo != null) {
            if (condition == null) {
                listToAddTo.add(this);
            } else {
                TSEvaluatorManagerInterface evaluatorManager = getEvaluatorManager();
                if (data == null) {
                    if (condition.isSatisfied(evaluatorManager, this, null)) {
                        listToAddTo.add(this);
                    }
                } else {
                    // The data reaches the condition under the key "data". With null data the
                    // condition gets a null context instead.
                    TSContext context = new TSContext(1);
                    context.put("data", data);
                    if (condition.isSatisfied(evaluatorManager, this, context)) {
                        listToAddTo.add(this);
                    }
                }
            }
        }
    }


    /**
     * Checks whether this UI element intersects the specified region given in
     * the local coordinate system. This method should be overridden by UI
     * elements for their specific purposes and geometry.
     *
     * @param x1         X1.
     * @param y1         Y1.
     * @param x2         X2.
     * @param y2         Y2.
     * @param data       The data node containing element properties.
     * @param transform Affine transform.
     * @return <code>true</code> if the defined region intersects this UI element;
     *         <code>false</code> otherwise.
     */
    public abstract boolean intersects(double x1, double y1,
                                       double x2, double y2, TSUIData data,
                                       AffineTransform transform);


    /**
     * Gets the thickness that should be added to the widest element on
     * <code>Left</code> and <code>Right</code> sides of this element's owner.
     * <p>
     * A value of zero means that the owner should not be shrunk for this UI
     * element.
     * <p>
     * The default implementation of this method returns 0.
     *
     * @param data The data node containing element properties.
     * @return Thickness.
     */
    public double getTightOwnerWidth(TSUIData data) {
        return 0;
    }


    /**
     * Gets the thickness that should be added to the widest element on
     * <code>Top</code> and <code>Bottom</code> sides of this element's owner.
     * <p>
     * A value of zero means that the owner should not be shrunk for this UI
     * element.
     * <p>
     * The default implementation of this method returns 0.
     *
     * @param data The data node containing element properties.
     * @return Thickness.
     */
    public double getTightOwnerHeight(TSUIData data) {
        return 0;
    }


    /**
     * Gets the minimum width of this element's owner if its width was lower
     * than this value.
     * <p>
     * A value of -1 means that the owner does not have a minimum width for this
     * UI element.
     * <p>
     * The default implementation of this method returns -1.
     *
     * @param data The data node containing element properties.
     * @return Width.
     */
    public double getMinimumOwnerWidth(TSUIData data) {
        return -1;
    }


    /**
     * Gets the minimum height of this element's owner if its height was lower
     * than this value.
     * <p>
     * A value of -1 means that the owner does not have a minimum height for
     * this UI element.
     * <p>
     * The default implementation of this method returns -1.
     *
     * @param data The data node containing element properties.
     * @return Height.
     */
    public double getMinimumOwnerHeight(TSUIData data) {
        return -1;
    }


    /**
     * Gets the properties of this element that can be persisted.
     *
     * @return A list of properties.
     */
    public List getProperties() {
        // A new list is returned on each call, so subclasses can append their own properties to
        // it.
        return new TSArrayList();
    }


    /**
     * Sets a property of this element to the specified value. The default
     * implementation ignores the property.
     *
     * @param property The property and its target value.
     */
    public void setProperty(TSProperty property) {
    }


    /**
     * Sets the name for this element.
     *
     * @param name Name of element.
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Gets the name of this element.
     *
     * @return Name of element.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Sets the parent element of this element.
     *
     * @param parentElement Parent element of this element.
     */
    public void setParentElement(TSUIElement parentElement) {
        // Only the link on this element is set. Any child references held by the parent are not
        // changed here.
        this.parentElement = parentElement;
    }


    /**
     * Gets the parent element of this element.
     *
     * @return Parent element.
     */
    public TSUIElement getParentElement() {
        return this.parentElement;
    }


    /**
     * Adds the specified child element before the given child element. By
     * default, it is not implemented.
     *
     * @param child       The child element. (Type: <code>
     *                    {@link TSUIElement}</code>)
     * @param beforeChild The child element where the specified child should be
     *                    added.
     * @return Whether the specified child could be inserted before the child
     *         specified.
     */
    public boolean insertElement(TSUIElement child, TSUIElement beforeChild) {
        // Elements without children refuse insertion.
        return false;
    }


    /**
     * Copies this UI element. The owner of the element is not cloned.
     */
    public Object clone() {
        TSUIElement newElement = null;
        try {
            // super.clone copies all fields, including the parent reference, so the copy points at
            // the same parent as the original. Children held in subclass fields stay shared until
            // the subclass replaces them.
            newElement = (TSUIElement) super.clone();
            newElement.setName(getName());
            newElement.setParentElement(getParentElement());
        } catch (CloneNotSupportedException x) {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(x.getMessage());
        }
        return newElement;
    }
}
