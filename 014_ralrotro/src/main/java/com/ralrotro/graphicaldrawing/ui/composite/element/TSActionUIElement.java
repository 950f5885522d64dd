package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * TSActionUIElement is a composite user interface element that is bound to an action command.
 * Child element can be any other user interface element such as an image or text.
 * <p>
 * The action command is only evaluated when the optional action condition
 * evaluates to <code>true</code>.
 */
public class TSActionUIElement extends TSUIElement
{
    /**
     * Serialized form version; changing it makes earlier serialized action elements unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a <code>TSActionUIElement</code> object with no user object and no child.
     */
    public TSActionUIElement() {
    }

    /**
     * Creates a <code>TSActionUIElement</code> object with the specified name and the specified action command.
     *
     * @param name    The name of this <code>TSActionUIElement</code> object.
     * @param action_command The action command associated with this <code>TSActionUIElement</code> object.
     * @see #setActionCommand(String)
     */
    public TSActionUIElement(String name, String action_command)
    {
        super(name);
        // The condition keeps its empty default, so this command is evaluated without any
        // condition check.
        actionCommand = action_command;
    }


    /**
     * Creates a <code>TSActionUIElement</code> object with the specified name, action command and condition.
     *
     * @param name    		The name of this <code>TSActionUIElement</code> object.
     * @param action_command The action command associated with this <code>TSActionUIElement</code> object.
     * @param action_condition The action condition associated with this <code>TSActionUIElement</code> object.
     * @see #setActionCommand(String)
     * @see #setActionCondition(String)
     */
    public TSActionUIElement(String name, String action_command,String action_condition) {
        super(name);
        actionCommand = action_command;
        actionCondition = action_condition;
    }


    /**
     * Draw the action UI element.
     * Draws the child UI element if not <code>null</code>.
     *
     * @param g       The target graphics object.
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    @Override
    public void draw(TSEGraphics g, TSUIData ui_data) {
        // Nothing of its own is drawn; without a child the element is invisible but still holds
        // its command and condition.
        if (getChild() != null) {
            getChild().draw(g, ui_data);
        }
    }


    /**
     * Return the left bound of the Action UI element.
     * Return the left bound of its child element if not <code>null</code>.
     * Return <code>Double.MAX_VALUE</code> if <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object containing
     *                     dynamic data, such as bounding box.
     * @param parent_child The immediate child UI element, if any,
     *                     of this UI element.
     */
    @Override
    public double getLeft(TSUIData ui_data, TSUIElement parent_child) {
        // These sentinels always lose a min or max comparison. Left and bottom start at
        // Double.MAX_VALUE, right and top at -Double.MAX_VALUE. A container that takes the minimum
        // left and bottom and the maximum right and top is then unchanged by a childless element.
        double left = Double.MAX_VALUE;

        if (getChild() != null) {
            // When the caller names this element as the immediate child, the marker is cleared
            // before delegating so it is not passed down to the child. Any other value, including
            // null, passes through unchanged.
            if (parent_child == this) {
                parent_child = null;
            }

            left = getChild().getLeft(ui_data, parent_child);
        }

        return left;
    }


    /**
     * Return the right bound of the Action UI element.
     * Return the right bound of its child element if not <code>null</code>.
     * Return <code>-Double.MAX_VALUE</code> if <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object containing
     *                     dynamic data, such as bounding box.
     * @param parent_child The immediate child UI element, if any,
     *                     of this UI element.
     */
    @Override
    public double getRight(TSUIData ui_data, TSUIElement parent_child) {
        // Neutral start value for a maximum; see getLeft.
        double right = -Double.MAX_VALUE;

        if (getChild() != null) {
            // Same marker clearing as in getLeft.
            if (parent_child == this) {
                parent_child = null;
            }

            right = getChild().getRight(ui_data, parent_child);
        }

        return right;
    }


    /**
     * Return the top bound of the Action UI element.
     * Return the top bound of its child element if not <code>null</code>.
     * Return <code>-Double.MAX_VALUE</code> if <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object containing
     *                     dynamic data, such as bounding box.
     * @param parent_child The immediate child UI element, if any,
     *                     of this UI element.
     */
    @Override
    public double getTop(TSUIData ui_data, TSUIElement parent_child) {
        // Neutral start value for a maximum; see getLeft.
        double top = -Double.MAX_VALUE;

        if (getChild() != null) {
            // Same marker clearing as in getLeft.
            if (parent_child == this) {
                parent_child = null;
            }

            top = getChild().getTop(ui_data, parent_child);
        }

        return top;
    }


    /**
     * Return the bottom bound of the Action UI element.
     * Return the bottom bound of its child element if not <code>null</code>.
     * Return <code>Double.MAX_VALUE</code> if <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data      The TSUIData object containing dynamic data, such as the bounding box.
     * @param parent_child The immediate child UI element, if any,
     *                     of this UI element.
     */
    @Override
    public double getBottom(TSUIData ui_data, TSUIElement parent_child) {
        // Neutral start value for a minimum; see getLeft.
        double bottom = Double.MAX_VALUE;

        if (getChild() != null) {
            // Same marker clearing as in getLeft.
            if (parent_child == this) {
                parent_child = null;
            }

            bottom = getChild().getBottom(ui_data, parent_child);
        }

        return bottom;
    }


    /**
     * Return the local bounds of the Action UI element.
     * Return the local bounds of its child element if not <code>null</code>.
     * Otherwise, return <code>null</code>.
     * <p>
     *
     * @param ui_data      The TSUIData object containing
     *                     dynamic data, such as bounding box.
     * @param parent_child The immediate child UI element, if any,
     *                     of this UI element.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData ui_data, TSUIElement parent_child) {
        // null rather than an empty rectangle means no local bounds, so callers must test for it.
        TSConstRect rect = null;

        if (getChild() != null) {
            // Same marker clearing as in getLeft.
            if (parent_child == this) {
                parent_child = null;
            }

            rect = getChild().getLocalBounds(ui_data, parent_child);
        }

        return rect;
    }


    /**
     * Return true if a rectangle between two points intersects
     * the Action UI element.
     * Return true if it intersects its child element, if not <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param x1       The x-coordinate of the first point.
     * @param y1       The y-coordinate of the first point.
     * @param x2       The x-coordinate of the second point.
     * @param y2       The y-coordinate of the second point.
     * @param data     The TSUIData object containing
     *                 dynamic data, such as bounding box.
     * @param xform    The transform operator, if any,
     *                 applied to the drawable object.
     */
    @Override
    public boolean intersects(double x1, double y1, double x2, double y2, TSUIData data, AffineTransform xform) {
        boolean intersects = false;

        // A childless element never intersects, so it cannot be picked by area.
        if (getChild() != null) {
            intersects = getChild().intersects(x1, y1, x2, y2, data, xform);
        }

        return intersects;
    }


    /**
     * Return the UI element which is hit by the point.
     * Return the one which is hit by the point in its child element,
     * if any, of this UI element if not <code>null</code>.  Otherwise, return <code>null</code>.
     * Return <code>null</code> if no object is hit.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param px  The point x-coordinate.
     * @param py  The point y-coordinate.
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    @Override
    public TSUIElement getUIElementAt(double px, double py, TSUIData ui_data) {
        // Returns the hit descendant rather than this element; this element itself is only
        // reported by the class-filtered variant.
        if (getChild() != null) {
            return getChild().getUIElementAt(px, py, ui_data);
        }

        return null;
    }


    /**
     * Return the UI element of the specified class which is hit by the point.
     * Note that if this UI element's class matches the given class and
     * its child element(s) does not match the class, this UI element
     * will be returned.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param class_obj The UI element class to be looked for.
     * @param px        The point x-coordinate.
     * @param py        The point y-coordinate.
     * @param ui_data   The TSUIData object containing
     *                  dynamic data, such as bounding box.
     */
    @Override
    public TSUIElement getUIElementAt(Class class_obj, double px, double py, TSUIData ui_data) {
        TSUIElement under_element = null;

        if (getChild() != null) {
            under_element = getChild().getUIElementAt(class_obj, px, py, ui_data);
        }

        // This element answers only when no descendant of the requested class was hit. The class
        // must also be exactly TSActionUIElement, so subclass class objects do not match. The
        // unfiltered test confirms the point lies on the child, which means a childless element is
        // never returned.
        if (under_element == null) {
            if (class_obj == TSActionUIElement.class) {
                if (getUIElementAt(px, py, ui_data) != null) {
                    return this;
                }
            }
        }

        return under_element;
    }


    /**
     * Push all the UI elements matching the given condition to the list,
     * first from this element and then from its child.
     *
     * @param return_array The list which stores all the UI elements matching the given condition.
     * @param uicondition  The condition which this UI element must match.
     * @param recursive    Specify the specified uiCondition must
     *                     match children or any descendants.
     * @param ui_data      The TSUIData object containing
     *                     dynamic data, such as bounding box.
     */
    @Override
    public void getUIElements(List return_array, TSCondition uicondition, boolean recursive, TSUIData ui_data) {
        // This element is collected before its child, and the child receives the same ui_data.
        super.getUIElements(return_array, uicondition, recursive, ui_data);

        if (getChild() != null) {
            getChild().getUIElements(return_array, uicondition, recursive, ui_data);
        }
    }


    /**
     * Get the width of the owner that tightly fits around its appearance, which is the appearance of its child if not <code>null</code>.
     * Return 0 if <code>null</code>.
     * <p>
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    @Override
    public double getTightOwnerWidth(TSUIData ui_data) {
        if (getChild() != null) {
            return getChild().getTightOwnerWidth(ui_data);
        }

        // 0 for no child, while the minimum sizes below use -1.
        return 0.0;
    }


    /**
     * Get the height of the owner that tightly fits around its appearance, which is the appearance of its child if not <code>null</code>.
     * Return 0 if <code>null</code>.
     * <p>
     *
     * @param ui_data The TSUIData object containing dynamic data, such as bounding box.
     */
    @Override
    public double getTightOwnerHeight(TSUIData ui_data) {
        if (getChild() != null) {
            return getChild().getTightOwnerHeight(ui_data);
        }

        return 0.0;
    }


    /**
     * Get the minimum width of owner in which the child UI element must fit when the owner is resized, when its child is not <code>null</code>.
     * Otherwise, return <code>-1</code>.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    @Override
    public double getMinimumOwnerWidth(TSUIData ui_data) {
        if (getChild() != null) {
            return getChild().getMinimumOwnerWidth(ui_data);
        }

        // -1 means no minimum. The annotated image element ignores any child minimum that is not
        // positive.
        return -1.0;
    }


    /**
     * Get the minimum height of owner in which the child UI element must fit when the owner is resized, when its child is not <code>null</code>.
     * Otherwise, return <code>-1</code>.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    @Override
    public double getMinimumOwnerHeight(TSUIData ui_data) {
        if (getChild() != null) {
            return getChild().getMinimumOwnerHeight(ui_data);
        }

        return -1.0;
    }

    /**
     * The name of the property used to refer to the child.
     * Its value is a <code>TSUIElement</code> object.
     *
     * @see #getChild()
     * @see #setChild(TSUIElement)
     */
    public static final String CHILD = "child";
    private TSUIElement child;

    /**
     * Return the child of this element.
     *
     */
    public TSUIElement getChild() {
        return (child);
    }

    /**
     * Update the child of this element.
     *
     * @param new_child The new child of this element.
     *                  The parent element of the new child will be set
     *                  accordingly using {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#setParentElement(TSUIElement)}.
     * @see #getChild()
     */
    public void setChild(TSUIElement new_child) {
        // null is accepted and removes the child; a non-null child gets this element as its parent
        // element.
        child = new_child;

        if (child != null) {
            child.setParentElement(this);
        }
    }

    @Override
    public boolean insertElement(TSUIElement new_element, TSUIElement under_element)
    {
        // Only a null target or the current child is accepted, and the new element replaces the
        // child instead of being placed above it. Deeper targets are not searched, so they return
        // false.
        if(under_element == null || under_element == this.getChild())
        {
            setChild(new_element);
            return true;
        }
        return false;
    }

    /**
     * Returns the action command evaluated against the given object.
     * The command is only evaluated when it is not empty and the action
     * condition, if any, evaluates to <code>true</code>.
     *
     * @param attributed_object The object against which the command and condition are evaluated.
     * @return The evaluated action command, or <code>null</code> if it is not evaluated or is not a string.
     */
    public String getEvaluatedActionCommand(TSAttributedObject attributed_object) {
        // Stays null unless the command is evaluated and yields a String.
        String evaluated_action_command = null;
        boolean evaluate = false;
        // A null or empty command yields null without evaluating the condition at all.
        if (actionCommand != null && actionCommand.length() > 0) {
            // A null or empty condition means the command is evaluated unconditionally.
            if (actionCondition != null && actionCondition.length() > 0) {
                // The condition must evaluate to a Boolean; a null result counts as false.
                Boolean ret_value = (Boolean) TSUIEvaluator.evaluate(actionCondition, attributed_object);
                if (ret_value != null) {
                    evaluate = ret_value.booleanValue();
                }
            } else {
                evaluate = true;
            }
        }
        if (evaluate) {
            Object ret_value = TSUIEvaluator.evaluate(actionCommand, attributed_object);
            // A command result that is not a String, including null, yields null.
            if (ret_value instanceof String) {
                evaluated_action_command = (String) ret_value;
            }
        }
        return evaluated_action_command;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String action) {
        this.actionCommand = action;
    }

    /**
     * The empty default means an element built with the no-argument constructor never produces a
     * command.
     */
    private String actionCommand = "";

    public static final String ACTION_COMMAND = "actionCommand";

    public String getActionCondition() {
        return actionCondition;
    }

    public void setActionCondition(String action) {
        this.actionCondition = action;
    }

    /**
     * The empty default means no condition; see getEvaluatedActionCommand.
     */
    private String actionCondition = "";

    public static final String ACTION_CONDITION = "actionCondition";

     /**
     * Create and return a copy of this object.
     */
    @Override
    public Object clone() {
        // Command and condition are set again on the copy through their setters.
        TSActionUIElement clone = (TSActionUIElement)super.clone();
        clone.setActionCommand(actionCommand);
        clone.setActionCondition(actionCondition);
        // The child is cloned rather than shared, so the copy owns its own child and that child's
        // parent element is the copy.
        if (getChild() != null) {
            clone.setChild((TSUIElement) getChild().clone());
        }
        return clone;
    }


    /**
     * This method returns a <code>List</code> of properties that
     * represent the UI element. Typically, it is used by the
     * drawing engine to save the UI element into an XML file.
     */
    @Override
    public List getProperties() {
        List props = super.getProperties();

        // The child is listed first; null or empty command and condition are omitted. On restore
        // they keep their empty defaults, which behaves the same.
        if (getChild() != null) {
            props.add(new TSProperty(CHILD, getChild()));
        }
        if (actionCommand != null && actionCommand.length() > 0) {
            props.add(new TSProperty(ACTION_COMMAND, actionCommand));
        }
        if (actionCondition != null && actionCondition.length() > 0) {
            props.add(new TSProperty(ACTION_CONDITION, actionCondition));
        }
        return props;
    }


    /**
     * Apply the property to the UI element. Typically, this method
     * is used by the drawing engine to restore a list of properties
     * previously saved for a UI element to an XML file.
     */
    @Override
    public void setProperty(TSProperty prop) {
        // A child value that is not a TSUIElement falls through to the superclass. Command and
        // condition values are stored through toString, so any non-null value is accepted.
        if (CHILD.equals(prop.getName()) && (prop.getValue() instanceof TSUIElement)) {
            setChild((TSUIElement) prop.getValue());
        } else if (ACTION_COMMAND.equals(prop.getName()) && prop.getValue() != null) {
            setActionCommand(prop.getValue().toString());
        } else if (ACTION_CONDITION.equals(prop.getName()) && prop.getValue() != null) {
            setActionCondition(prop.getValue().toString());
        } else {
            super.setProperty(prop);
        }
    }
}
